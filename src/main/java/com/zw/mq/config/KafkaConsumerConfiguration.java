/*
 * Builds Kafka consumer settings from two Spring properties and the platform's KafkaScope.
 * consumerProps creates a new map on each call, so a caller may change what it gets back without
 * affecting later calls. The broker list and the offset reset policy have defaults. Group id and
 * registry id are read from KafkaScope on every call.
 */
package com.zw.mq.config;

import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * kafka消费者配置
 */
@Component
public class KafkaConsumerConfiguration {

    private final KafkaScope kafkaScope;

    private final String bootstrapServers;

    private final String autoOffsetReset;

    public KafkaConsumerConfiguration(KafkaScope kafkaScope,
                                      @Value("${spring.kafka.bootstrap-servers:localhost:9092}") String bootstrapServers,
                                      @Value("${spring.kafka.consumer.auto-offset-reset:latest}") String autoOffsetReset) {
        this.kafkaScope = kafkaScope;
        this.bootstrapServers = bootstrapServers;
        this.autoOffsetReset = autoOffsetReset;
    }

    /**
     * Sized 16, which leaves room for the seven entries put below.
     */
    public Map<String, Object> consumerProps() {
        Map<String, Object> props = new HashMap<>(16);
        props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
        // 客户端id即消费组，KafkaConsumerThread以它比对消息的接收方
        props.put(ConsumerConfig.GROUP_ID_CONFIG, kafkaScope.getClientId());
        // 注册标识，KafkaConsumerThread以它比对消息的scope
        props.put("registry.id", kafkaScope.getRegistryId());
        // Defaults to latest, so a new consumer group starts at the end of each partition instead
        // of reading older records.
        props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, autoOffsetReset);
        // Keys and values are both decoded as UTF-8 strings.
        props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
        props.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
        return props;
    }
}
