/*
 * Tests F3 dispatch. The first test publishes location data as a map on the topic from
 * getF3ToClbsTopic and waits for LocationHandler to log it as ExampleApplication.Location. The
 * second calls the dispatcher directly with three handlers and two messages. It shows that
 * handlers are tried in order, only the first whose supportsMessage is true receives a message,
 * and a message without a description reaches no handler.
 */
package com.zw.mq.handler;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.zw.example.ExampleApplication;
import com.zw.mq.config.KafkaTopic;
import com.zw.mq.dto.commandparameter.F3MessageDesc;
import com.zw.mq.dto.f3.F3Message;
import com.zw.mq.message.KafkaProducer;
import com.zw.mq.support.Await;
import com.zw.mq.support.ExampleContextTest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

@ExampleContextTest
class F3MessageDispatcherTest {

    @Autowired
    private KafkaProducer kafkaProducer;

    @Autowired
    private KafkaTopic kafkaTopic;

    @Test
    void f3DataFromKafkaReachesTheHandlerTyped(CapturedOutput output) {
        // A random monitor name makes the expected log line unique to this run.
        String monitorName = "monitor-" + UUID.randomUUID();
        // 0x0200 is the id LocationHandler supports, and the map keys match Location's fields.
        F3Message<Object> message = F3Message.of(ImmutableMap.of("longitude", 106.5, "latitude", 29.5),
                "f3", 0x0200, 1, 7L, monitorName);
        kafkaProducer.send(kafkaTopic.getF3ToClbsTopic(), message);
        Await.logged(output, "F3 handler received " + monitorName
                + ": ExampleApplication.Location(longitude=106.5, latitude=29.5)");
    }

    @Test
    void onlyTheFirstSupportingHandlerGetsTheMessageAndOneWithoutDescIsDropped() {
        List<Object> first = new ArrayList<>();
        List<Object> second = new ArrayList<>();
        // Declines every message, so "unsupported" showing up in first would mean supportsMessage
        // had been ignored.
        F3MessageHandler<ExampleApplication.Location> unsupported = new F3MessageHandler<ExampleApplication.Location>() {
            @Override
            public boolean supportsMessage(F3MessageDesc desc) {
                return false;
            }

            @Override
            public void handle(F3Message<ExampleApplication.Location> message) {
                first.add("unsupported");
            }
        };
        F3MessageHandler<ExampleApplication.Location> firstSupporting = new F3MessageHandler<ExampleApplication.Location>() {
            @Override
            public boolean supportsMessage(F3MessageDesc desc) {
                return desc.getMsgId() == 0x0200;
            }

            @Override
            public void handle(F3Message<ExampleApplication.Location> message) {
                first.add(message.getData());
            }
        };
        // Accepts everything yet must receive nothing, because firstSupporting comes earlier in
        // the list.
        F3MessageHandler<Object> secondSupporting = new F3MessageHandler<Object>() {
            @Override
            public boolean supportsMessage(F3MessageDesc desc) {
                return true;
            }

            @Override
            public void handle(F3Message<Object> message) {
                second.add(message.getData());
            }
        };
        F3MessageDispatcher dispatcher = new F3MessageDispatcher(kafkaTopic,
                ImmutableList.of(unsupported, firstSupporting, secondSupporting));
        // Round-trips through fastjson into the raw F3Message class, so the data arrives as an
        // untyped JSON object and the dispatcher must convert it.
        String json = JSON.toJSONString(F3Message.of(ImmutableMap.of("longitude", 1.5), "f3", 0x0200, 1, 7L, "m"));

        // new F3Message<>() has no description; it is the message expected to be dropped.
        dispatcher.handle(ImmutableList.of(JSON.parseObject(json, F3Message.class), new F3Message<>()));

        // A single entry shows both that the unsupported handler was skipped and that the empty
        // message was dropped.
        assertEquals(1, first.size());
        // The cast succeeds only if the dispatcher converted the data into the handler's declared
        // type.
        assertEquals(1.5, ((ExampleApplication.Location) first.get(0)).getLongitude());
        assertTrue(second.isEmpty());
    }
}
