/*
 * Sends objects to Kafka topics as JSON through one lazily created client. Every send path builds
 * its record with assembleRecord. That method wraps plain payloads in a Message or reuses an
 * AbstractMessage's own desc, stamps the configured registry id as scope and, when withClientId is
 * set, adds this service's client id as the recipient list. Single sends decide per object, while
 * batch sends decide once from the first element. All methods return the client's Futures without
 * waiting, and preDestroy closes the client if one was built.
 */
package com.zw.mq.message;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.zw.mq.config.KafkaProducerConfiguration;
import com.zw.mq.dto.AbstractMessage;
import com.zw.mq.dto.Message;
import com.zw.mq.dto.MsgDesc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import javax.annotation.PreDestroy;

import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 消息发送客户端
 */
@Component
public class KafkaProducer {

    private static final Logger log = LoggerFactory.getLogger(KafkaProducer.class);

    // kafka client
    private volatile org.apache.kafka.clients.producer.KafkaProducer<String, String> producer;
    // 当前项目标识
    private final String scope;
    // 消息接收方标识
    private final Collection<String> clients;

    private final KafkaProducerConfiguration kafkaProducerConfiguration;

    /**
     * scope and clients are read once here; clients is a one-element set, and this same instance
     * is put into every outer message's desc.
     */
    public KafkaProducer(KafkaProducerConfiguration kafkaProducerConfiguration) {
        this.kafkaProducerConfiguration = kafkaProducerConfiguration;

        // 项目标识
        this.scope = kafkaProducerConfiguration.getRegistryId();
        // 接收方标识
        this.clients = Collections.singleton(kafkaProducerConfiguration.getClientId());
    }

    @PreDestroy
    public void preDestroy() {
        // The client is built only on first send, so it is null if nothing was ever sent and there
        // is nothing to close.
        if (null != producer) {
            producer.close();
        }
    }

    /**
     * Double-checked lazy creation; producer is volatile, so no thread sees it before it is built.
     */
    private org.apache.kafka.clients.producer.KafkaProducer<String, String> getKafkaProducer() {
        if (null == producer) {
            synchronized (this) {
                if (null == producer) {
                    // Built from producerProps only on the first send, so a service that never
                    // sends opens no producer connection.
                    producer = new org.apache.kafka.clients.producer.KafkaProducer<String, String>(kafkaProducerConfiguration.producerProps());
                }
            }
        }
        return producer;
    }

    /**
     * 组装发送到kafka的消息
     *
     * @param topic          主题
     * @param key            消息主键
     * @param body           消息体
     * @param withClientId   是否附带接收方标识
     * @param messageType    消息类型
     * @param <T>            消息体类型
     * @return
     */
    private <T> ProducerRecord<String, String> assembleRecord(String topic, String key, T body, boolean withClientId, MessageType messageType) {
        // 当前消息类型是否是携带了描述的。
        boolean isMessage = MessageType.MESSAGE == messageType || (!MessageType.NON_MESSAGE.equals(messageType) && body instanceof AbstractMessage);

        // 组装消息体
        @SuppressWarnings("unchecked")
        AbstractMessage<?, MsgDesc> message = isMessage ? (AbstractMessage<?, MsgDesc>) body : Message.of(body);

        // 当前客户端标识，用于接收方对消息的甄别。
        message.getDesc().setScope(scope);

        // 填充消息接收方标识
        if (withClientId) {
            // Only the outer paths and explicit withClientId=true set recipients; otherwise an
            // AbstractMessage body keeps whatever clients it already carried.
            message.getDesc().setClients(clients);
        }

        // 组装消息体
        return new ProducerRecord<>(topic, key, JSON.toJSONString(message));
    }

    /**
     * 发送消息
     * @param topic        主题
     * @param body         消息体
     * @param <T>
     * @return
     */
    public <T> Future<RecordMetadata> send(String topic, T body) {
        return send(topic, body, null);
    }

    /**
     * 推组装消息，再批量发送
     * @param topic        主题
     * @param data         原始数据
     * @param num          一批消息大小，如100
     * @param <T>
     * @return
     */
    public <T> List<Future<RecordMetadata>> sendBatchByNum(String topic, List<T> data, int num) {
        // Lists.partition gives consecutive slices of num elements, the last possibly shorter: 250
        // items with num 100 go out as 100, 100 and 50, with futures in input order. num must be
        // positive or partition throws.
        List<Future<RecordMetadata>> result = new ArrayList<>(data.size());

        // 将数据按数量num拆分开来，一次发送num条消息
        Lists.partition(data, num).forEach(e -> {
            // 批量发送
            result.addAll(batchSend(topic, e));
        });

        return result;
    }

    /**
     * 指定消息key发送
     * @param topic
     * @param body
     * @param key
     * @param <T>
     * @return
     */
    public <T> Future<RecordMetadata> send(String topic, T body, String key) {
        // A null key leaves partition choice to the client's partitioner.
        return send(topic, body, key, false);
    }

    /**
     * Consumers check desc.clients against their group.id, so only consumers whose group id equals
     * this service's configured client id accept the message.
     */
    public <T> Future<RecordMetadata> sendOuter(String topic, T body) {
        return send(topic, body, null, true);
    }

    public <T> Future<RecordMetadata> send(String topic, T body, String key, boolean withClientId) {
        // AUTO decides per object: an AbstractMessage body is sent with its own desc, while
        // anything else, such as a String or a map, is wrapped by Message.of.
        return getKafkaProducer().send(assembleRecord(topic, key, body, withClientId, MessageType.AUTO));
    }

    /**
     * 批量发送。发送一个List的消息
     */
    public <T> List<Future<RecordMetadata>> batchSend(String topic, Collection<T> bodies) {
        return batchSend(topic, bodies, null, false);
    }

    public <T> List<Future<RecordMetadata>> batchSend(String topic, Collection<T> bodies, String key) {
        return batchSend(topic, bodies, key, false);
    }

    public <T> List<Future<RecordMetadata>> batchSendOuter(String topic, Collection<T> bodies) {
        return batchSend(topic, bodies, null, true);
    }

    public <T> List<Future<RecordMetadata>> batchSend(String topic, Collection<T> bodies, String key, boolean withClientId) {
        // The client and the message type are resolved once before streaming, and every element is
        // assembled with that same type.
        org.apache.kafka.clients.producer.KafkaProducer<String, String> kafkaProducer = getKafkaProducer();
        MessageType messageType = getMessageType(bodies);
        // When a key is given, all records share it, so the default partitioner puts them in one
        // partition and they keep their order.
        return bodies.stream()
                .map(body -> kafkaProducer.send(assembleRecord(topic, key, body, withClientId, messageType)))
                // 收集的容器是ArrayList
                .collect(Collectors.toCollection(() -> new ArrayList<>(bodies.size())));
    }

    /**
     * 根据第一个元素判断当前集合的消息类型，集合为空时返回null
     * @param bodies
     * @param <T>
     * @return
     */
    private <T> MessageType getMessageType(Collection<T> bodies) {
        Iterator<T> iterator = bodies.iterator();
        // Any AbstractMessage keeps its own desc, as in a single send. An empty collection yields
        // null, which assembleRecord treats as AUTO.
        return iterator.hasNext() ? (iterator.next() instanceof AbstractMessage ? MessageType.MESSAGE : MessageType.NON_MESSAGE) : null;
    }

    /**
     * Batch sends use MESSAGE and NON_MESSAGE to fix the type for all elements; AUTO, used by
     * single sends, checks each body.
     */
    private enum MessageType {
        MESSAGE, NON_MESSAGE, AUTO
    }
}
