/*
 * Sends through the library's KafkaProducer to a test topic and reads the records back with
 * KafkaRecords, checking the JSON envelope that each send method writes. Each record has a data
 * field with the body and a desc stamped with this registry's id as scope. Plain bodies get a desc
 * with no clients, and F3Message keeps its own desc fields such as msgType. The Outer variants
 * also put this client's id in clients. Every value carries a random marker, so records left on
 * the topic by earlier runs or by the other test are ignored.
 */
package com.zw.mq.message;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.zw.mq.config.KafkaScope;
import com.zw.mq.dto.Message;
import com.zw.mq.dto.f3.F3Message;
import com.zw.mq.support.ExampleContextTest;
import com.zw.mq.support.KafkaRecords;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

@ExampleContextTest
class KafkaProducerTest {

    /**
     * Shared by both tests and read from its beginning, so only each test's marker keeps their
     * records apart.
     */
    private static final String TOPIC = "zw-test-producer";

    @Autowired
    private KafkaProducer kafkaProducer;

    @Autowired
    private KafkaScope kafkaScope;

    @Test
    void sendWrapsPlainBodiesKeepsMessagesAndStampsScopeAndClients() {
        String marker = UUID.randomUUID().toString();
        kafkaProducer.send(TOPIC, marker + "-plain");
        kafkaProducer.send(TOPIC, F3Message.of(marker + "-f3", 0x0200));
        kafkaProducer.sendOuter(TOPIC, marker + "-outer");

        // The assertions index the records in send order: 0 is the plain send, 1 is the F3Message
        // and 2 is sendOuter.
        List<JSONObject> records = KafkaRecords.readJson(TOPIC, marker, 3);
        JSONObject plain = records.get(0).getJSONObject("desc");
        assertEquals(marker + "-plain", records.get(0).getString("data"));
        assertEquals(kafkaScope.getRegistryId(), plain.getString("scope"));
        // A plain send leaves clients absent, unlike sendOuter, whose clients are checked at index
        // 2.
        assertNull(plain.get("clients"));
        // F3Message 保留自己的 desc
        assertEquals(marker + "-f3", records.get(1).getString("data"));
        // 0x0200 (512) is the value passed to F3Message.of above, and it must come back as
        // desc.msgType.
        assertEquals(0x0200, records.get(1).getJSONObject("desc").getIntValue("msgType"));
        assertEquals(kafkaScope.getRegistryId(), records.get(1).getJSONObject("desc").getString("scope"));
        assertEquals(Collections.singletonList(kafkaScope.getClientId()),
                records.get(2).getJSONObject("desc").getJSONArray("clients"));
    }

    @Test
    void batchSendsDecideWrappingByTheFirstElementAndSendEveryElement() {
        String marker = UUID.randomUUID().toString();
        // Ten records in all: two Message values, one F3Message, two outer strings and five
        // numbered strings.
        kafkaProducer.batchSend(TOPIC, ImmutableList.of(Message.of(marker + "-m1"), Message.of(marker + "-m2")));
        kafkaProducer.batchSend(TOPIC, ImmutableList.of(F3Message.of(marker + "-f3", 0x0200)));
        kafkaProducer.batchSendOuter(TOPIC, ImmutableList.of(marker + "-o1", marker + "-o2"));
        List<String> numbered = IntStream.range(0, 5).mapToObj(i -> marker + "-n" + i).collect(Collectors.toList());
        // The five numbered strings are sent with a count of 2, and the assertion below still
        // needs all five to arrive, in order, after o1 and o2.
        kafkaProducer.sendBatchByNum(TOPIC, numbered, 2);

        // 10 = 2 + 1 + 2 + 5, the records from the four calls above.
        List<JSONObject> records = KafkaRecords.readJson(TOPIC, marker, 10);
        List<String> data = records.stream().map(r -> r.getString("data")).collect(Collectors.toList());
        assertEquals(ImmutableList.builder().add(marker + "-m1", marker + "-m2", marker + "-f3", marker + "-o1", marker + "-o2")
                .addAll(numbered).build(), data);
        // Every record, whichever call sent it, gets this registry's id as scope.
        records.forEach(r -> assertEquals(kafkaScope.getRegistryId(), r.getJSONObject("desc").getString("scope")));
        // Index 0 is m1 from batchSend, which has no clients. Index 4 is o2 from batchSendOuter,
        // which carries this client's id.
        assertNull(records.get(0).getJSONObject("desc").get("clients"));
        assertEquals(Collections.singletonList(kafkaScope.getClientId()),
                records.get(4).getJSONObject("desc").getJSONArray("clients"));
        // 非 Message 的消息批量发送时同样保留自己的 desc
        assertEquals(0x0200, records.get(2).getJSONObject("desc").getIntValue("msgType"));
    }
}
