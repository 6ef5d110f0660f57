/*
 * Sends three operation logs through PlatformLoggerEntity's builder and reads them back from the
 * logger topic to check the defaults applied. A random marker in each log's content lets the test
 * find its own three records.
 */
package com.zw.mq.domain;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.dto.LoggerModule;
import com.zw.common.dto.LoggerSource;
import com.zw.mq.config.KafkaTopic;
import com.zw.mq.support.ExampleContextTest;
import com.zw.mq.support.KafkaRecords;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

@ExampleContextTest
class PlatformLoggerEntityTest {

    @Autowired
    private KafkaTopic kafkaTopic;

    @Test
    void operationLogsLandOnTheLoggerTopicWithTheirDefaults() {
        String marker = UUID.randomUUID().toString();
        // With no module and plate color 2, the log is expected to default to show type 1, the
        // DEFAULT module and the platform-operation source, with the color turned into text.
        PlatformLoggerEntity.newBuilder().logContent(marker + "-none").plateColor(2).buildAndSendLog();
        PlatformLoggerEntity.newBuilder().logContent(marker + "-default").module(LoggerModule.DEFAULT).buildAndSendLog();
        PlatformLoggerEntity.newBuilder().logContent(marker + "-monitor").module(LoggerModule.MONITOR)
                .plateColor((Integer) null).buildAndSendLog();

        // The indexes below assume the records come back in the order they were sent.
        List<JSONObject> logs = KafkaRecords.readJson(kafkaTopic.getLoggerTopic(), marker, 3);
        JSONObject none = logs.get(0).getJSONObject("data");
        assertEquals(1, none.getIntValue("showType"));
        assertEquals(LoggerModule.DEFAULT.getModule(), none.getString("module"));
        assertEquals(LoggerSource.PLATFORM_OPERATION.getLoggerSource(), none.getInteger("logSource"));
        assertEquals("黄色", none.getString("plateColor"));
        assertEquals(1, logs.get(1).getJSONObject("data").getIntValue("showType"));
        JSONObject monitor = logs.get(2).getJSONObject("data");
        assertEquals(2, monitor.getIntValue("showType"));
        assertEquals("", monitor.getString("plateColor"));
    }
}
