/*
 * Runs one Kafka client on behalf of several handlers. The constructor indexes the handlers by
 * topic. run subscribes to all of those topics and polls in a loop. Each poll's records are parsed
 * as JSON, filtered by the desc's scope and client list, grouped by topic, and handed as one batch
 * per topic to every handler of that topic. shutdown, called from another thread, sets the closed
 * flag and wakes the poll, so the loop exits and the client is closed in run's finally block.
 */
package com.zw.mq.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.zw.mq.dto.MsgDesc;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.errors.WakeupException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实现多个消费者共用一个Client
 */
public class KafkaConsumerThread implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(KafkaConsumerThread.class);

    /**
     * Written by shutdown on another thread and read by the poll loop; the atomic makes that
     * change visible to the polling thread.
     */
    private final AtomicBoolean closed = new AtomicBoolean(false);

    private final KafkaConsumer<String, String> consumer;

    // 注册标识，用于比对消息的scope
    private final String scope;

    /**
     * Comes from group.id, so a message's desc.clients list is matched against the consumer group
     * name.
     */
    private final String clientId;

    // <主题，处理器>
    private final Multimap<String, KafkaMessageConsumer<?, ?>> consumerMap;

    public KafkaConsumerThread(Map<String, Object> props, List<KafkaMessageConsumer<?, ?>> consumers) {
        // 客户端生成（kafka），用于消息接收
        this.consumer = new KafkaConsumer<>(props);
        // 注册标识，用于比对消息的scope
        this.scope = (String) props.get("registry.id");
        // 设置当前客户端属于哪个接收方
        this.clientId = (String) props.get("group.id");

        // A HashMultimap keeps each topic and handler pair once, so a handler listing the same
        // topic twice still receives each batch once.
        this.consumerMap = HashMultimap.create();
        // 遍历传进来的消息数据处理器
        for (KafkaMessageConsumer<?, ?> kafkaMessageConsumer : consumers) {
            // 每个处理器，对多个主题进行消费；<主题，处理器>
            for (String topic : kafkaMessageConsumer.topics()) {
                consumerMap.put(topic, kafkaMessageConsumer);
            }
        }
    }

    @Override
    public void run() {
        // With no topics there is nothing to subscribe to, so run returns without subscribing or
        // polling.
        if (CollectionUtils.isEmpty(consumerMap.keys())) {
            return;
        }
        try {
            // 订阅主题
            consumer.subscribe(consumerMap.keys());
            // 循环的消费消息
            while (!closed.get()) {
                // 拉取服务器上的消息；最多阻塞1s
                ConsumerRecords<String, String> records = consumer.poll(Duration.ofSeconds(1));
                // 创建一个ListMultiMap容器。 <主题,List<消息>>
                ArrayListMultimap<String, String> topicMessagesMap = ArrayListMultimap.create();
                // 遍历每条消息
                for (ConsumerRecord<String, String> record : records) {
                    // A value that is not JSON, or whose desc is not an object, is skipped like one
                    // without desc, so one such record does not end this thread.
                    try {
                        // 转化目标格式
                        JSONObject message = JSON.parseObject(record.value());

                        MsgDesc desc;
                        // Without a desc there is no scope or client list to filter on, so the
                        // record is logged and skipped rather than delivered.
                        if (null == message || null == (desc = message.getObject("desc", MsgDesc.class))) {
                            log.error("Kafka消费者[clientId={}]发现无效消息：{}", clientId, message);
                            continue;
                        }

                        // 消息的scope为空或与当前scope一致
                        boolean correctScope = StringUtils.isEmpty(desc.getScope()) || desc.getScope().equals(scope);
                        // 消息的接收方为空或包含当前clientId
                        boolean correctClient = CollectionUtils.isEmpty(desc.getClients()) || desc.getClients().contains(clientId);

                        // 符合规则的消息
                        if (correctScope && correctClient) {
                            // Reached only when both filters pass. With scope A and group g1, a
                            // desc of scope A with clients [g2] is dropped, while an empty scope
                            // with an empty client list is accepted.
                            log.debug("收到Kafka消息：{}", record.value());

                            // 维护到topicMessagesMap中
                            topicMessagesMap.put(record.topic(), record.value());
                        }
                    } catch (RuntimeException e) {
                        log.error("Kafka消费者[clientId={}]发现无效消息：{}", clientId, record.value(), e);
                    }
                }
                // 获取key和key所对应的集合
                Map<String, List<String>> topicMessages = Multimaps.asMap(topicMessagesMap);
                // Handlers get one list per topic per poll, in the order the poll returned the
                // records. Topics with no accepted records have no key here, so a handler is never
                // called with an empty batch.
                topicMessages.forEach((topic, messages) -> {
                    // 交给订阅该topic的每个处理器处理这批消息
                    consumerMap.get(topic).forEach(consumer -> {
                        // A handler's exception is logged and swallowed, so the other handlers of
                        // the topic still get the batch and the loop keeps polling.
                        try {
                            // 消息处理
                            consumer.accept(messages);
                        } catch (Exception e) {
                            log.error("消息消费异常：", e);
                        }
                    });
                });
            }
        } catch (WakeupException ex) { // 正常关闭项目时
            // A wakeup while closed is still false did not come from shutdown, so it is rethrown
            // after the finally block closes the client.
            if (!closed.get()) {
                throw ex;
            }
        } finally {
            // Runs on every exit from the loop, whether normal or by exception, so the client's
            // connections are released.
            consumer.close();
        }
    }

    // 正常关闭项目时
    public void shutdown() {
        // The flag is set before wakeup so that the WakeupException thrown by poll is recognised
        // as a shutdown. If no poll is in progress, the next poll throws instead.
        closed.set(true);
        consumer.wakeup();
    }
}
