/*
 * Runs the inherited store tests in the default example context, where the chosen store must be
 * the in-memory one, and adds a check that its session pages expire on their own.
 */
package com.zw.mq.subscribe.impl;

import com.zw.mq.domain.SessionPageEntity;
import com.zw.mq.support.Await;
import com.zw.mq.support.ExampleContextTest;

import java.time.Duration;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

@ExampleContextTest
class SubscribeStoreMemoryImplTest extends AbstractSubscribeStoreTest {

    @Test
    void memoryStoreIsChosenAndItsSessionPagesExpire() {
        assertInstanceOf(SubscribeStoreMemoryImpl.class, subscribeStore);
        long a = newId();
        // Stored with a last argument of 0, the page must disappear without being deleted; the
        // test polls up to 40 s for that.
        subscribeStore.addSessionPage(a, 5, new SessionPageEntity("s", "page", 1L), 0);
        Await.until(Duration.ofSeconds(40), "session page expiry", () -> subscribeStore.getSessionPage(a, 5) == null);
    }
}
