/*
 * Drives SubscribeHelper in the example context and checks the subscribe commands it writes to the
 * CLBS-to-F3 topic, along with the white-list state it reads from and writes to SubscribeStore.
 * Location subscribes go out for monitors with no recent send, and location unsubscribes only for
 * monitors no session holds. Third-party subscriptions add and remove type 25 white-list entries
 * and send commands for every monitor given. Raw-data assembly lists only monitors without a type
 * 19 session. Ids come from AbstractSubscribeStoreTest.newId, so records from other runs do not
 * match.
 */
package com.zw.mq.subscribe.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.zw.mq.config.KafkaTopic;
import com.zw.mq.domain.paas.AddOrRemoveSubscribeDo;
import com.zw.mq.subscribe.SubscribeHelper;
import com.zw.mq.subscribe.SubscribeStore;
import com.zw.mq.support.ExampleContextTest;
import com.zw.mq.support.KafkaRecords;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static com.zw.mq.subscribe.impl.AbstractSubscribeStoreTest.newId;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

@ExampleContextTest
class SubscribeHelperImplTest {

    @Autowired
    private SubscribeHelper subscribeHelper;

    @Autowired
    private SubscribeStore subscribeStore;

    @Autowired
    private KafkaTopic kafkaTopic;

    /**
     * 发往F3的订阅命令中含该监控对象的记录：命令号 监控对象ids
     */
    private List<String> commandsFor(long monitorId, int count) {
        // The trailing comma in the match stops id 12 from matching 123. Each record becomes the
        // desc msgId, a space, then its data entries as monitorId followed by msgIds, for example
        // "40981 5[512],6[512]".
        List<ConsumerRecord<String, String>> records =
                KafkaRecords.read(kafkaTopic.getClbsToF3Topic(), "\"monitorId\":" + monitorId + ",", count);
        return records.stream().map(r -> {
            JSONObject message = JSON.parseObject(r.value());
            return message.getJSONObject("desc").getInteger("msgId") + " "
                    + message.getJSONArray("data").toJavaList(AddOrRemoveSubscribeDo.class).stream()
                    .map(d -> d.getMonitorId() + "" + d.getMsgIds()).collect(Collectors.joining(","));
        }).collect(Collectors.toList());
    }

    @Test
    void locationSubscribesGoOutForMonitorsNotHeldOrNotSentLately() {
        long a = newId();
        long b = a + 1;
        // The type 18 session on b is what later keeps b out of the unsubscribe.
        subscribeStore.addWhite(18, b, UUID.randomUUID().toString());
        // b 有会话订阅但从未发送过：仍要发送
        subscribeHelper.addSubscribeLocationInfos(ImmutableList.of(a, b));
        // b 有会话订阅且刚发送过：不再发送
        subscribeHelper.addSubscribeLocationInfos(ImmutableList.of(b));
        // 只有无人订阅的 a 取消订阅
        subscribeHelper.unsubscribeLocationInfos(ImmutableList.of(a, b));

        // a appears in two records, the first add (together with b) and the unsubscribe (alone). b
        // appears only in that first add, so neither the second add nor the unsubscribe sent
        // anything for it.
        assertEquals(ImmutableList.of("40981 " + a + "[512]," + b + "[512]", "40982 " + a + "[512]"),
                commandsFor(a, 2));
        assertEquals(1, commandsFor(b, 1).size());
    }

    @Test
    void thirdPartySubscriptionsKeepTheType25WhiteList() {
        long c = newId();
        long d = c + 1;
        String session = UUID.randomUUID().toString();
        // Adding writes type 25 entries for the session, and removing them empties that session's
        // type 25 list.
        subscribeHelper.addThirdSubscribe(ImmutableList.of(c, d), session);
        assertEquals(ImmutableSet.of(c, d), subscribeStore.white(25, session));
        subscribeHelper.unsubscribeThird(ImmutableList.of(c, d), session);
        assertEquals(ImmutableSet.of(), subscribeStore.white(25, session));

        // Both c and d appear in both the add command and the remove command.
        assertEquals(ImmutableList.of("40981 " + c + "[512]," + d + "[512]", "40982 " + c + "[512]," + d + "[512]"),
                commandsFor(c, 2));
    }

    @Test
    void rawDataSubscribeListsMonitorsWithoutAType19Session() {
        long e = newId();
        long f = e + 1;
        subscribeStore.addWhite(19, e, UUID.randomUUID().toString());
        // e has a type 19 session, so only f is listed, with the single msgId 49158.
        List<AddOrRemoveSubscribeDo> raw = subscribeHelper.assembleAddOrRemoveSubscribeRawData(ImmutableList.of(e, f));
        assertEquals(ImmutableList.of(new AddOrRemoveSubscribeDo(f, Collections.singletonList(49158))), raw);
        // An empty input gives null rather than an empty list.
        assertNull(subscribeHelper.assembleAddOrRemoveSubscribeRawData(Collections.emptyList()));
    }
}
