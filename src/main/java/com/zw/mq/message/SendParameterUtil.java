/*
 * Publishes command-parameter messages. sendCommand wraps the message id, user name and payload in
 * a CommandParametersMessage and sends it without a key to the configured send-parameter topic
 * through the shared KafkaProducer. The returned Future is not kept, so the call does not wait for
 * delivery.
 */
package com.zw.mq.message;

import com.zw.mq.config.KafkaTopic;
import com.zw.mq.dto.commandparameter.CommandParametersMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public final class SendParameterUtil {

    private static final Logger log = LoggerFactory.getLogger(SendParameterUtil.class);

    // 消息发送客户端
    private final KafkaProducer kafkaProducer;

    // 主题配置
    private final KafkaTopic kafkaTopic;

    /**
     * 发送指令参数消息。
     * @param msgId
     * @param userName
     * @param data
     * @param <T>
     */
    public <T> void sendCommand(Integer msgId, String userName, T data) {
        // 将参数放进消息中发送到指令参数主题。
        kafkaProducer.send(kafkaTopic.getSendParameterTopic(), CommandParametersMessage.of(msgId, userName, data));
    }

    public SendParameterUtil(KafkaProducer kafkaProducer, KafkaTopic kafkaTopic) {
        this.kafkaProducer = kafkaProducer;
        this.kafkaTopic = kafkaTopic;
    }
}
