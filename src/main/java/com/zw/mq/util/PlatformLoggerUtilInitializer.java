/*
 * Fills the two static fields of PlatformLoggerUtil.
 */
package com.zw.mq.util;

import com.zw.mq.message.KafkaProducer;

/**
 * 设置平台操作日志的发送通道
 */
public final class PlatformLoggerUtilInitializer {

    private PlatformLoggerUtilInitializer() {
    }

    /**
     * Each call overwrites both fields, so the latest call applies to every later user of
     * PlatformLoggerUtil.
     */
    public static void init(KafkaProducer kafkaProducer, String loggerTopic) {
        PlatformLoggerUtil.kafkaProducer = kafkaProducer;
        PlatformLoggerUtil.loggerTopic = loggerTopic;
    }
}
