/*
 * Runs the inherited store tests in a separate context with zw-subscribe.store=redis and its own
 * application name, and checks that the Redis store is the one chosen. Before the tests, a thread
 * runs a delay service against Kafka and Redis on localhost, using the topics zw-delayed-message
 * and zw-delayed-event.
 */
package com.zw.mq.subscribe.impl;

import com.zw.example.ExampleApplication;
import com.zw.stubs.DelayServiceStandIn;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/**
 * Redis 存储，一次性订阅经延时服务替身回到 DelayedEventHandler
 */
@SpringBootTest(classes = ExampleApplication.class,
        properties = {"zw-subscribe.store=redis", "spring.application.name=zw-mq-example-redis"})
class SubscribeStoreRedisImplTest extends AbstractSubscribeStoreTest {

    @BeforeAll
    static void startDelayService() {
        Thread delayService = new Thread(new DelayServiceStandIn(
                "localhost:9092", "zw-delayed-message", "zw-delayed-event", "redis://localhost:6379"));
        // Daemon, so the thread cannot keep the JVM running once the tests finish.
        delayService.setDaemon(true);
        delayService.start();
    }

    @Test
    void redisStoreIsChosen() {
        assertInstanceOf(SubscribeStoreRedisImpl.class, subscribeStore);
    }
}
