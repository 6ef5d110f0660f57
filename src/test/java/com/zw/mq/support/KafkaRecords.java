/*
 * Gives tests a Kafka client of their own on localhost:9092. send writes unkeyed string records,
 * and read scans every partition of a topic and keeps records whose value contains a marker until
 * a count is reached; readJson parses those values. Each call opens and closes its own producer or
 * consumer, sets no group id and assigns partitions by hand, so calls share no state.
 */
package com.zw.mq.support;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * 测试自己的 Kafka 客户端：直接发原始记录，从头读取某个 topic 上的记录
 */
public final class KafkaRecords {

    private static final String BOOTSTRAP_SERVERS = "localhost:9092";

    private KafkaRecords() {
    }

    public static void send(String topic, String... values) {
        Map<String, Object> props = new HashMap<>();
        props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, BOOTSTRAP_SERVERS);
        props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        // Closing the producer in try-with-resources waits for the pending sends, so the records
        // have been written when send returns.
        try (KafkaProducer<String, String> producer = new KafkaProducer<>(props)) {
            for (String value : values) {
                producer.send(new ProducerRecord<>(topic, value));
            }
        }
    }

    /**
     * 读取值中含 marker 的记录，等到正好 count 条
     */
    public static List<ConsumerRecord<String, String>> read(String topic, String marker, int count) {
        Map<String, Object> props = new HashMap<>();
        props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, BOOTSTRAP_SERVERS);
        props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
        props.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
        List<ConsumerRecord<String, String>> found = new ArrayList<>();
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(props)) {
            // Every partition is assigned directly and rewound, so records from before this call,
            // including earlier runs, are read too, and only the marker filters them.
            List<TopicPartition> partitions = consumer.partitionsFor(topic).stream()
                    .map(p -> new TopicPartition(topic, p.partition())).collect(Collectors.toList());
            consumer.assign(partitions);
            consumer.seekToBeginning(partitions);
            // Each check polls for up to 200 ms and keeps matching records, stopping once at least
            // count are found. The assertEquals below then also fails on too many: with count 3,
            // polls yielding 2 and then 2 matches give 4 and fail.
            Await.until(Duration.ofSeconds(30), count + " records on " + topic, () -> {
                consumer.poll(Duration.ofMillis(200)).forEach(r -> {
                    if (r.value().contains(marker)) {
                        found.add(r);
                    }
                });
                return found.size() >= count;
            });
        }
        assertEquals(count, found.size());
        return found;
    }

    public static List<JSONObject> readJson(String topic, String marker, int count) {
        // Every matched value must be a JSON object, and the list keeps the order in which read
        // returned the records.
        return read(topic, marker, count).stream().map(r -> JSON.parseObject(r.value())).collect(Collectors.toList());
    }
}
