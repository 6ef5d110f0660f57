/*
 * Checks that commands from SendPlatformInnerInstructUtil.sendCommand and from
 * MessageKafkaProducer.sendToF3 land on the CLBS-to-F3 topic, read back with KafkaRecords. A
 * sendCommand record is keyed by the first comma-separated id and carries a desc with type 1, the
 * given msgId, this client's id, the full id string and a msgSn that differs between calls.
 * sendToF3 writes the F3Message with no key.
 */
package com.zw.mq.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.mq.config.KafkaScope;
import com.zw.mq.config.KafkaTopic;
import com.zw.mq.dto.f3.F3Message;
import com.zw.mq.support.ExampleContextTest;
import com.zw.mq.support.KafkaRecords;

import java.util.List;
import java.util.UUID;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

@ExampleContextTest
class SendPlatformInnerInstructUtilTest {

    @Autowired
    private SendPlatformInnerInstructUtil sendPlatformInnerInstructUtil;

    @Autowired
    private KafkaTopic kafkaTopic;

    @Autowired
    private KafkaScope kafkaScope;

    @Test
    void platformCommandsReachTheF3TopicKeyedByTheFirstVehicle() {
        String marker = UUID.randomUUID().toString();
        // The second argument ends up in the record value, which is why it carries the marker. The
        // third is the id string: "12,34" gives key "12" and identificationId "12,34".
        sendPlatformInnerInstructUtil.sendCommand(40981, marker + "-a", "12,34");
        sendPlatformInnerInstructUtil.sendCommand(40981, marker + "-b", "56");
        MessageKafkaProducer.sendToF3(F3Message.of(marker + "-c", 7));

        List<ConsumerRecord<String, String>> records = KafkaRecords.read(kafkaTopic.getClbsToF3Topic(), marker, 3);
        assertEquals("12", records.get(0).key());
        assertEquals("56", records.get(1).key());
        // sendToF3 sets no key, so the record key is null.
        assertNull(records.get(2).key());
        JSONObject first = JSON.parseObject(records.get(0).value()).getJSONObject("desc");
        JSONObject second = JSON.parseObject(records.get(1).value()).getJSONObject("desc");
        assertEquals(1, first.getIntValue("type"));
        assertEquals(40981, first.getIntValue("msgId"));
        assertEquals(kafkaScope.getClientId(), first.getString("clientId"));
        assertEquals("12,34", first.getString("identificationId"));
        // Only the inequality of the two msgSn values is checked, not how they are assigned.
        assertNotEquals(first.getInteger("msgSn"), second.getInteger("msgSn"));
        assertEquals(7, JSON.parseObject(records.get(2).value()).getJSONObject("desc").getIntValue("msgType"));
    }
}
