package com.zw.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zw.pluginmodules.redis.constant.RedisKeys;

import io.lettuce.core.RedisClient;
import io.lettuce.core.api.sync.RedisCommands;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;

/**
 * 替身：代替平台的延时服务（另一台服务器）。消费延时消息 topic，到每条消息的 desc.endTime 时，
 * 除非它在 Redis 的有效标志（RedisKeys.DELAYED_MESSAGE_VALID）已变为 false，把它发到延时事件 topic，接收方为 desc.receiver。
 * 运行：java -cp 类路径 com.zw.stubs.DelayServiceStandIn [kafka地址 延时消息topic 延时事件topic redis地址]
 */
public class DelayServiceStandIn implements Runnable {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final String bootstrapServers;

    private final String messageTopic;

    private final String eventTopic;

    private final RedisCommands<String, String> redis;

    private final KafkaProducer<String, String> producer;

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public DelayServiceStandIn(String bootstrapServers, String messageTopic, String eventTopic, String redisUri) {
        this.bootstrapServers = bootstrapServers;
        this.messageTopic = messageTopic;
        this.eventTopic = eventTopic;
        this.redis = RedisClient.create(redisUri).connect().sync();
        Map<String, Object> props = new HashMap<>();
        props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
        props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        this.producer = new KafkaProducer<>(props);
    }

    @Override
    public void run() {
        Map<String, Object> props = new HashMap<>();
        props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
        props.put(ConsumerConfig.GROUP_ID_CONFIG, "delay-service-stand-in");
        props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
        props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
        props.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(props)) {
            consumer.subscribe(Collections.singleton(messageTopic));
            while (!Thread.currentThread().isInterrupted()) {
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(500))) {
                    schedule(record.value());
                }
            }
        }
    }

    private void schedule(String value) {
        try {
            ObjectNode message = (ObjectNode) MAPPER.readTree(value);
            ObjectNode desc = (ObjectNode) message.get("desc");
            desc.putArray("clients").add(desc.path("receiver").asText());
            String validKey = RedisKeys.DELAYED_MESSAGE_VALID.build(desc.path("identificationId").asLong(), desc.path("serialNo").asInt());
            long delay = desc.path("endTime").asLong() - System.currentTimeMillis();
            scheduler.schedule(() -> {
                if (!"false".equals(redis.get(validKey))) {
                    producer.send(new ProducerRecord<>(eventTopic, message.toString()));
                }
            }, Math.max(delay, 0), TimeUnit.MILLISECONDS);
        } catch (IOException | RuntimeException e) {
            System.err.println("无效的延时消息：" + value);
        }
    }

    public static void main(String[] args) {
        new DelayServiceStandIn(
                args.length > 0 ? args[0] : "localhost:9092",
                args.length > 1 ? args[1] : "zw-delayed-message",
                args.length > 2 ? args[2] : "zw-delayed-event",
                args.length > 3 ? args[3] : "redis://localhost:6379").run();
    }
}
