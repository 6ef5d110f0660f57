/*
 * Pushes data toward the browser side by sending WebSocketPushMessage objects to the configured
 * push topic. The send overloads differ only in their recipients: no session list, one session id
 * wrapped as a one-element set, or a caller-given collection of session ids. The topic name comes
 * from a WebSocketTopic.Topic or a raw string. Every overload goes through doSend, which uses
 * KafkaProducer without a key.
 */
package com.zw.mq.message;

import com.zw.mq.config.KafkaTopic;
import com.zw.mq.constant.WebSocketTopic;
import com.zw.mq.dto.websocket.WebSocketPushMessage;

import java.util.Collection;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 【推送消息到前端】
 */
@Component
public class WsMessageTemplate {

    private static final Logger log = LoggerFactory.getLogger(WsMessageTemplate.class);

    private final KafkaProducer kafkaProducer;
    private final KafkaTopic kafkaTopic;

    public <T> void send(WebSocketTopic.Topic topic, T data) {
        doSend(WebSocketPushMessage.of(topic.getTopicName(), data));
    }

    public <T> void send(WebSocketTopic.Topic topic, T data, String sessionId) {
        doSend(WebSocketPushMessage.of(topic.getTopicName(), data, Collections.singleton(sessionId)));
    }

    public <T> void send(String topicName, T data, String sessionId) {
        doSend(WebSocketPushMessage.of(topicName, data, Collections.singleton(sessionId)));
    }

    public <T> void send(WebSocketTopic.Topic topic, T data, Collection<String> sessionIds) {
        doSend(WebSocketPushMessage.of(topic.getTopicName(), data, sessionIds));
    }

    /**
     * No key is given, so pushes meant for the same session may land in different partitions of
     * the push topic.
     */
    private void doSend(WebSocketPushMessage pushMessage) {
        // 发送到推送主题
        kafkaProducer.send(kafkaTopic.getPushTopic(), pushMessage);
    }

    public WsMessageTemplate(KafkaProducer kafkaProducer, KafkaTopic kafkaTopic) {
        this.kafkaProducer = kafkaProducer;
        this.kafkaTopic = kafkaTopic;
    }
}
