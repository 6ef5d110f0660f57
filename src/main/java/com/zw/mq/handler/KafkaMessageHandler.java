package com.zw.mq.handler;

import com.zw.mq.dto.AbstractMessage;

import java.util.List;

/**
 * 处理kafka消息
 */
public interface KafkaMessageHandler<T extends AbstractMessage<?, ?>> extends KafkaTopicConsumer, GenericInterface {

    /**
     * 处理接收到的消息
     * @return 处理结果
     */
    Boolean handle(List<T> messages);

}
