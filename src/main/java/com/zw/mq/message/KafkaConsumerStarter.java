/*
 * Builds the Kafka consumer threads at startup and stops them at shutdown. Each data handler and
 * message handler is wrapped in a KafkaMessageConsumer and grouped by thread name, so handlers
 * that share a name share one KafkaConsumerThread and so one Kafka client. A handler with no
 * thread names is placed under a generated name. One plain Thread is started per name, and the
 * KafkaConsumerThread it creates is recorded in a static list that shutdown later walks to stop
 * each poll loop.
 */
package com.zw.mq.message;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Streams;
import com.zw.mq.config.KafkaConsumerConfiguration;
import com.zw.mq.handler.KafkaDataHandler;
import com.zw.mq.handler.KafkaMessageHandler;
import com.zw.security.context.HystrixContextHolder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Component;

/**
 * Kafka client 多实例。入口
 */
@Component
@ConditionalOnClass(HystrixContextHolder.class)
public class KafkaConsumerStarter {

    private static final Logger log = LoggerFactory.getLogger(KafkaConsumerStarter.class);

    /**
     * Supplies the client properties; the same props map is handed to every KafkaConsumerThread
     * built in run.
     */
    private final KafkaConsumerConfiguration kafkaConsumerConfiguration;

    private final List<KafkaDataHandler<?>> dataHandlers;

    private final List<KafkaMessageHandler<?>> messageHandlers;

    /**
     * 内存存放的全部kafka消费者线程，用于关闭项目时关闭所有的消费者线程
     */
    private static final List<KafkaConsumerThread> ALL_KAFKA_CONSUMER_THREADS = new CopyOnWriteArrayList<>();

    /**
     * 初始化多个kafka client 消费者
     */
    @PostConstruct
    public void run() {
        // 组装线程名和消费者（consumers）的映射。绑定线程名和所属的consumers
       ArrayListMultimap<String, KafkaMessageConsumer<?, ?>> consumers = ArrayListMultimap.create();
       // 合并dataHandlers和messageHandlers
       Streams.
               concat(dataHandlers.stream().map(KafkaMessageConsumer::new), messageHandlers.stream().map(KafkaMessageConsumer::new))
               // 遍历所有的消息、数据 处理器；并附加自定义线程名
               .forEach(consumer -> {
                   // 获取消费者处理器中配置的线程名，没有则随机生成
                    if (consumer.threadNames().isPresent()) {
                        // A handler naming several threads is registered under each name, so it is
                        // subscribed by each of those threads' clients; for example, names {a, b}
                        // put it in two threads.
                        consumer.threadNames().get().forEach(threadName -> consumers.put(threadName, consumer));
                    } else {
                        // 生成一个随机的线程名
                        String randomStr;
                        // A handler without configured names is registered alone under kafka-
                        // followed by six random alphanumerics.
                        do {
                            randomStr = RandomStringUtils.randomAlphanumeric(6);
                        } while (consumers.containsKey(randomStr));
                        consumers.put("kafka-" + randomStr, consumer);
                   }
               });

        // 获取消费者配置Map
        Map<String, Object> props = kafkaConsumerConfiguration.consumerProps();
        // <线程名，对应多个kafka处理（消费）器>
        Map<String, List<KafkaMessageConsumer<?, ?>>> consumerMap = Multimaps.asMap(consumers);
        // 清空全局的kafka client 消费者线程（清空之前的）
        ALL_KAFKA_CONSUMER_THREADS.clear();

        // 遍历consumerMap中的每个条目
        consumerMap.forEach((threadName, kafkaMessageConsumers) -> new Thread(() -> {
            // 设置线程名
            Thread.currentThread().setName(threadName);
            // The KafkaConsumerThread, and with it the KafkaConsumer client, is created inside the
            // new thread. KafkaConsumer allows only one thread to use it, and wakeup, which
            // shutdown relies on, is the exception.
            KafkaConsumerThread thread = new KafkaConsumerThread(props, kafkaMessageConsumers);
            // 加入全局的kafka client 消费者线程
            ALL_KAFKA_CONSUMER_THREADS.add(thread);
            // 在当前线程中运行消费循环
            thread.run();
        }).start());
    }

    /**
     * Sets each recorded thread's closed flag and wakes its poll, then returns without waiting for
     * the loops to close their clients.
     */
    @PreDestroy
    public void shutdown() {
        ALL_KAFKA_CONSUMER_THREADS.forEach(KafkaConsumerThread::shutdown);
    }

    /**
     * Spring injects every bean of each handler type as a list, and run uses them once
     * construction is done because of PostConstruct.
     */
    public KafkaConsumerStarter(KafkaConsumerConfiguration kafkaConsumerConfiguration,
                                List<KafkaDataHandler<?>> dataHandlers,
                                List<KafkaMessageHandler<?>> messageHandlers) {
        this.kafkaConsumerConfiguration = kafkaConsumerConfiguration;
        this.dataHandlers = dataHandlers;
        this.messageHandlers = messageHandlers;
    }
}
