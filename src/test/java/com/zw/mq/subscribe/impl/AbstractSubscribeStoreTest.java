/*
 * Contract tests for SubscribeStore that every subclass inherits. They cover white lists kept per
 * type and looked up by monitor and by session, black-list entries that expire or are deleted,
 * one-off disposable entries whose fallback runs once after expiry unless deleted first, and
 * session pages kept per monitor and serial number. Each test starts from fresh random ids and
 * UUID sessions, because the store keeps its data between tests.
 */
package com.zw.mq.subscribe.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.zw.mq.domain.SessionPageEntity;
import com.zw.mq.subscribe.DisposableFallback;
import com.zw.mq.subscribe.SubscribeStore;
import com.zw.mq.support.Await;

import java.time.Duration;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 两种订阅存储共同的行为，子类给出各自的上下文（zw-subscribe.store）
 */
abstract class AbstractSubscribeStoreTest {

    /**
     * Every fallback call is recorded here as "type,monitorId,serialNo,sessionId,data". The list
     * is never cleared, so assertions search for their own ids, and it is copy-on-write because
     * the test polls it while fallbacks add to it.
     */
    static final List<String> FALLBACKS = new CopyOnWriteArrayList<>();

    @Autowired
    SubscribeStore subscribeStore;

    static long newId() {
        // A random id in [1, 2^40). Tests also use a + 1 and a + 2, so ids from different tests or
        // runs are unlikely to collide.
        return ThreadLocalRandom.current().nextLong(1, 1L << 40);
    }

    @Test
    void whiteListsAndTheirSessionIndex() {
        long a = newId();
        long b = a + 1;
        long c = a + 2;
        String s1 = UUID.randomUUID().toString();
        String s2 = UUID.randomUUID().toString();
        // Builds type 18 as a:{s1,s2}, b:{s1}, c:{s1}, and type 2 as a:{s1}.
        subscribeStore.addWhite(18, a, s1);
        subscribeStore.addWhite(18, ImmutableList.of(b, c), s1);
        subscribeStore.addWhite(2, a, s1);
        subscribeStore.addWhite(18, a, s2);

        assertTrue(subscribeStore.isWhite(18, a, s1));
        // b is white only under type 18, so type 2 lists are separate.
        assertFalse(subscribeStore.isWhite(2, b, s1));
        assertEquals(ImmutableSet.of(s1, s2), subscribeStore.white(18, a));
        assertEquals(ImmutableSet.of(a, b, c), subscribeStore.white(18, s1));
        // The batch lookup maps each given monitor to its session set.
        assertEquals(ImmutableMap.of(a, ImmutableSet.of(s1, s2), b, ImmutableSet.of(s1)),
                subscribeStore.white(18, ImmutableList.of(a, b)));

        subscribeStore.delWhite(18, b, s1);
        subscribeStore.delWhite(18, ImmutableList.of(c), s1);
        assertEquals(ImmutableSet.of(a), subscribeStore.white(18, s1));
        assertEquals(ImmutableSet.of(), subscribeStore.white(18, b));
        // delWhite(type, session) removes s2 from type 18 only, leaving a with s1.
        subscribeStore.delWhite(18, s2);
        assertEquals(ImmutableSet.of(s1), subscribeStore.white(18, a));
        assertEquals(ImmutableSet.of(), subscribeStore.white(18, s2));
        // delWhite(session) clears s1 from every type, so both types 18 and 2 end up empty,
        // whether looked up by monitor or by session.
        subscribeStore.delWhite(s1);
        assertEquals(ImmutableSet.of(), subscribeStore.white(18, a));
        assertEquals(ImmutableSet.of(), subscribeStore.white(2, a));
        assertEquals(ImmutableSet.of(), subscribeStore.white(18, s1));
        assertEquals(ImmutableSet.of(), subscribeStore.white(2, s1));
    }

    @Test
    void blackListEntriesExpireOrAreDeleted() {
        long a = newId();
        long b = a + 1;
        // a is left to expire on its own with a lifetime of 1, while b (600) is removed with
        // delBlack. The 40 s wait leaves room for the store's expiry to happen.
        subscribeStore.addBlack(7, a, 1);
        subscribeStore.addBlack(7, b, 600);
        assertTrue(subscribeStore.isBlack(7, a));
        subscribeStore.delBlack(7, b);
        assertFalse(subscribeStore.isBlack(7, b));
        Await.until(Duration.ofSeconds(40), "black list expiry", () -> !subscribeStore.isBlack(7, a));
    }

    @Test
    void disposableFallbackRunsOnceAfterExpiryUnlessDeletedFirst() throws InterruptedException {
        long a = newId();
        long b = a + 1;
        String session = UUID.randomUUID().toString();
        // The fallback only records its arguments in FALLBACKS.
        DisposableFallback fallback = (type, monitorId, serialNo, sessionId, data) ->
                FALLBACKS.add(type + "," + monitorId + "," + serialNo + "," + sessionId + "," + data);
        // Three entries with a lifetime of 1: a is left to expire, b is deleted first, and b + 1
        // has null data, which must still reach the fallback and print as "null".
        subscribeStore.addDisposable(3, a, 11, session, 1, "data", fallback);
        subscribeStore.addDisposable(3, b, 12, session, 1, "data", fallback);
        subscribeStore.addDisposable(3, b + 1, 13, session, 1, null, fallback);
        // A live entry is found by monitor and serial number and reads back as "session,type".
        assertEquals(Optional.of(session + ",3"), subscribeStore.disposable(a, 11));
        subscribeStore.delDisposable(b, 12);

        String expected = "3," + a + ",11," + session + ",data";
        Await.until(Duration.ofSeconds(20), "fallback", () -> FALLBACKS.contains(expected));
        Await.until(Duration.ofSeconds(20), "fallback without data",
                () -> FALLBACKS.contains("3," + (b + 1) + ",13," + session + ",null"));
        // Once both fallbacks have fired, a further 4 s gives any second firing time to show up
        // before a's entry is counted exactly once.
        Thread.sleep(4000);
        assertEquals(1, FALLBACKS.stream().filter(expected::equals).count());
        // b was deleted before expiry, so no record may hold its id between commas.
        assertFalse(FALLBACKS.stream().anyMatch(f -> f.contains("," + b + ",")));
    }

    @Test
    void sessionPagesAreKeptPerMonitorAndSerialNumber() {
        long a = newId();
        // A page stored for (a, 5) reads back intact, while serial 6 of the same monitor gives
        // null, so the serial number is part of the key.
        subscribeStore.addSessionPage(a, 5, new SessionPageEntity("s", "page-1", 9L), 10);
        SessionPageEntity page = subscribeStore.getSessionPage(a, 5);
        assertEquals("page-1", page.getPage());
        assertEquals(9L, page.getDirectId());
        assertEquals(null, subscribeStore.getSessionPage(a, 6));
    }
}
