package com.zw.mq.handler;

import com.google.common.collect.ImmutableMap;
import com.zw.example.ExampleApplication;
import com.zw.mq.config.KafkaTopic;
import com.zw.mq.dto.f3.F3Message;
import com.zw.mq.message.KafkaProducer;
import com.zw.mq.support.Await;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@SpringBootTest(classes = ExampleApplication.class)
@ExtendWith(OutputCaptureExtension.class)
class F3MessageDispatcherTest {

    @Autowired
    private KafkaProducer kafkaProducer;

    @Autowired
    private KafkaTopic kafkaTopic;

    @Test
    void f3DataFromKafkaReachesTheHandlerTyped(CapturedOutput output) {
        String monitorName = "monitor-" + UUID.randomUUID();
        F3Message<Object> message = F3Message.of(ImmutableMap.of("longitude", 106.5, "latitude", 29.5),
                "f3", 0x0200, 1, 7L, monitorName);
        kafkaProducer.send(kafkaTopic.getF3ToClbsTopic(), message);
        Await.logged(output, "F3 handler received " + monitorName
                + ": ExampleApplication.Location(longitude=106.5, latitude=29.5)");
    }
}
