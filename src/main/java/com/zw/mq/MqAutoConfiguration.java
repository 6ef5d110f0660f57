/*
 * Spring configuration that scans the com.zw.mq package and, once the Kafka producer and topic
 * settings are injected through the constructor, passes the producer and the configured logger
 * topic name to PlatformLoggerUtilInitializer.
 */
package com.zw.mq;

import com.zw.mq.config.KafkaTopic;
import com.zw.mq.message.KafkaProducer;
import com.zw.mq.util.PlatformLoggerUtilInitializer;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan("com.zw.mq")
public class MqAutoConfiguration {

    private final KafkaProducer kafkaProducer;

    private final KafkaTopic kafkaTopic;

    @PostConstruct
    public void init() {
        PlatformLoggerUtilInitializer.init(kafkaProducer, kafkaTopic.getLoggerTopic());
    }

    public MqAutoConfiguration(KafkaProducer kafkaProducer, KafkaTopic kafkaTopic) {
        this.kafkaProducer = kafkaProducer;
        this.kafkaTopic = kafkaTopic;
    }

}
