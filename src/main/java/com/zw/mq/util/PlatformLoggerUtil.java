/*
 * Static holder for the producer and topic used to send platform operation logs; both stay null
 * until the initializer sets them.
 */
package com.zw.mq.util;

import com.zw.mq.message.KafkaProducer;

/**
 * 平台操作日志的发送通道，由 PlatformLoggerUtilInitializer 设置
 */
public final class PlatformLoggerUtil {

    public static KafkaProducer kafkaProducer;

    public static String loggerTopic;

    private PlatformLoggerUtil() {
    }
}
