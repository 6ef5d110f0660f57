/*
 * Lets static code send F3 messages: the Spring-built instance stores its injected producer and
 * topic config in static fields, and sendToF3 reads them, so a call made before the bean exists
 * meets null fields.
 */
package com.zw.mq.message;

import com.zw.mq.config.KafkaTopic;
import com.zw.mq.dto.f3.F3Message;

import org.springframework.stereotype.Component;

@Component
public final class MessageKafkaProducer {

    private static KafkaProducer producer;

    private static KafkaTopic topic;

    public MessageKafkaProducer(KafkaProducer kafkaProducer, KafkaTopic kafkaTopic) {
        MessageKafkaProducer.producer = kafkaProducer;
        MessageKafkaProducer.topic = kafkaTopic;
    }

    public static void sendToF3(F3Message<?> message) {
        // Sent without a key, with KafkaProducer's per-object type check.
        producer.send(topic.getClbsToF3Topic(), message);
    }
}
