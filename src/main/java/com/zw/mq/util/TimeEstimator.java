/*
 * Runs tasks, sums their wall-clock time and reports the mean as the expected duration.
 */
package com.zw.mq.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 执行时间估算：记录每次执行的耗时，以平均耗时作为预计执行时间
 */
public final class TimeEstimator {

    private final AtomicLong totalMillis = new AtomicLong();

    private final AtomicLong count = new AtomicLong();

    private TimeEstimator() {
    }

    public static TimeEstimator newEstimator() {
        return new TimeEstimator();
    }

    /**
     * 执行并记录耗时
     */
    public void record(Runnable runnable) {
        // If the runnable throws, neither total nor count is updated, so failed runs are left out
        // of the average.
        long begin = System.currentTimeMillis();
        runnable.run();
        totalMillis.addAndGet(System.currentTimeMillis() - begin);
        count.incrementAndGet();
    }

    /**
     * 预计执行时间(ms)，没有记录时为0
     */
    public long estimate() {
        long n = count.get();
        // Integer division truncates; runs of 10, 10 and 11 ms give 31 / 3 = 10.
        return n == 0 ? 0 : totalMillis.get() / n;
    }
}
