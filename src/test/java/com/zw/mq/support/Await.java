/*
 * Polling helpers that block a test until a condition holds and fail it on timeout or interrupt.
 */
package com.zw.mq.support;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.springframework.boot.test.system.CapturedOutput;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * 等待异步结果：example 的处理器把收到的内容写进日志
 */
public final class Await {

    private Await() {
    }

    public static void until(Duration timeout, String what, BooleanSupplier condition) {
        // The condition is evaluated before each deadline check, so a result that turns true right
        // at the deadline is still accepted. Conditions that do work per call, such as the poll in
        // KafkaRecords.read, run about every 100 ms.
        long deadline = System.currentTimeMillis() + timeout.toMillis();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing the test.
                Thread.currentThread().interrupt();
                fail("interrupted waiting for " + what);
            }
        }
    }

    public static void logged(CapturedOutput output, String text) {
        // Fixed 30 s limit. The text may appear anywhere in the captured standard output.
        until(Duration.ofSeconds(30), "log: " + text, () -> output.getOut().contains(text));
    }
}
