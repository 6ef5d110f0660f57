package com.zw.common.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 替身：代替平台未发布的 com.zw.common 模块的id生成器
 */
public final class IdUtil {

    /**
     * 以启动时刻的毫秒数*1000起步递增，同一进程内不重复
     */
    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis() * 1000);

    private IdUtil() {
    }

    public static Long next() {
        return SEQUENCE.incrementAndGet();
    }
}
