/*
 * Batch consumer whose handle, unlike KafkaMessageHandler's, returns no result.
 */
package com.zw.mq.handler;

import java.util.List;

/**
 * kafka数据处理
 */
public interface KafkaDataHandler<T> extends KafkaTopicConsumer, GenericInterface{

    void handle(List<T> messages);

}
