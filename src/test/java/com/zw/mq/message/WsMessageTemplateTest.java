/*
 * Checks that each WsMessageTemplate.send overload writes one record to the push topic, whose data
 * object holds destination, data, destinationType and sessionIds. A push to a
 * WebSocketTopic.Default with no sessions has destinationType 1 and no sessionIds. Pushes to one
 * session, to a session list or to a literal destination string have destinationType 0 and list
 * their sessions. SEND_LOCATION must resolve to /monitor/location.
 */
package com.zw.mq.message;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.zw.mq.config.KafkaTopic;
import com.zw.mq.constant.WebSocketTopic;
import com.zw.mq.support.ExampleContextTest;
import com.zw.mq.support.KafkaRecords;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

@ExampleContextTest
class WsMessageTemplateTest {

    @Autowired
    private WsMessageTemplate wsMessageTemplate;

    @Autowired
    private KafkaTopic kafkaTopic;

    @Test
    void pushesLandOnThePushTopicForATopicOrForSessions() {
        String marker = UUID.randomUUID().toString();
        WebSocketTopic.Default topic = WebSocketTopic.Default.SEND_LOCATION;
        wsMessageTemplate.send(topic, marker + "-all");
        wsMessageTemplate.send(topic, marker + "-one", "s1");
        wsMessageTemplate.send("/custom/topic", marker + "-named", "s2");
        wsMessageTemplate.send(topic, marker + "-many", ImmutableList.of("s3", "s4"));

        // Four records, in send order: all, one, named and many.
        List<JSONObject> pushes = KafkaRecords.readJson(kafkaTopic.getPushTopic(), marker, 4);
        JSONObject all = pushes.get(0).getJSONObject("data");
        assertEquals(1, all.getIntValue("destinationType"));
        assertEquals("/monitor/location", all.getString("destination"));
        assertEquals(marker + "-all", all.getString("data"));
        assertNull(all.get("sessionIds"));
        assertPush(pushes.get(1), "/monitor/location", marker + "-one", Collections.singletonList("s1"));
        assertPush(pushes.get(2), "/custom/topic", marker + "-named", Collections.singletonList("s2"));
        assertPush(pushes.get(3), "/monitor/location", marker + "-many", ImmutableList.of("s3", "s4"));
    }

    /**
     * Checks shared by the three session-addressed pushes. A single session id still comes out as
     * a one-element array.
     */
    private static void assertPush(JSONObject record, String destination, String data, List<String> sessionIds) {
        JSONObject push = record.getJSONObject("data");
        assertEquals(0, push.getIntValue("destinationType"));
        assertEquals(destination, push.getString("destination"));
        assertEquals(data, push.getString("data"));
        assertEquals(sessionIds, push.getJSONArray("sessionIds"));
    }
}
