/*
 * Supplies Kafka producer settings and exposes the platform's registry and client ids from
 * KafkaScope. producerProps returns a new map on each call that holds only the broker list and the
 * string serializers. The two ids are not in that map and are read through the getters instead.
 */
package com.zw.mq.config;

import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * kafka生产者配置
 */
@Component
public class KafkaProducerConfiguration {

    private final KafkaScope kafkaScope;

    private final String bootstrapServers;

    public KafkaProducerConfiguration(KafkaScope kafkaScope,
                                      @Value("${spring.kafka.bootstrap-servers:localhost:9092}") String bootstrapServers) {
        this.kafkaScope = kafkaScope;
        this.bootstrapServers = bootstrapServers;
    }

    /**
     * Delegates to KafkaScope on each call, so it returns whatever KafkaScope holds at that
     * moment.
     */
    public String getRegistryId() {
        return kafkaScope.getRegistryId();
    }

    public String getClientId() {
        return kafkaScope.getClientId();
    }

    public Map<String, Object> producerProps() {
        Map<String, Object> props = new HashMap<>(8);
        props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
        // Keys and values must already be strings when they reach a producer built from these
        // settings.
        props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        return props;
    }
}
