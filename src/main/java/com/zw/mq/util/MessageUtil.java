/*
 * Hands out message serial numbers from one counter held by this bean.
 */
package com.zw.mq.util;

import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.stereotype.Component;

/**
 * 消息工具
 */
@Component
public class MessageUtil {

    private final AtomicInteger msgSn = new AtomicInteger();

    /**
     * 下一个消息流水号，16位循环
     */
    public Integer getCommonMsgSn() {
        // Keeps the low 16 bits, giving 1, 2 … 65535, then 0 and onward. The result stays between
        // 0 and 65535 even after the int counter overflows, because its low bits keep counting.
        return msgSn.incrementAndGet() & 0xFFFF;
    }
}
