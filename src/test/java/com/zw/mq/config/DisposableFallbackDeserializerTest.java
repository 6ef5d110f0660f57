/*
 * Tests the Jackson deserializer for DisposableFallback. A lambda stored on DelayedMsgDesc is
 * serialized to a string, wrapped in a JSON object under "fallback", and read back through MAPPER.
 * The first test runs the restored callback. The second expects a callback that captures a class
 * from outside the platform and the basic JDK packages to be refused.
 */
package com.zw.mq.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.zw.mq.dto.delayed.DelayedMsgDesc;
import com.zw.mq.subscribe.DisposableFallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class DisposableFallbackDeserializerTest {

    /**
     * Shared by both tests. Only the first test's callback is expected to run, so its assertion
     * sees exactly one entry.
     */
    private static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private static final ObjectMapper MAPPER = new ObjectMapper().registerModule(new SimpleModule()
            .addDeserializer(DisposableFallback.class, new DisposableFallbackDeserializer(DisposableFallback.class)));

    @Test
    void serializedFallbackIsReadBackAndRuns() throws Exception {
        DelayedMsgDesc desc = new DelayedMsgDesc();
        desc.setFallback((type, monitorId, subType, sessionId, data) -> CALLS.add(type + "," + monitorId + "," + subType + "," + sessionId + "," + data));
        desc.serializeFallback();

        // The deserializer registered on MAPPER, not DelayedMsgDesc, turns the string back into a
        // callable object.
        DisposableFallback fallback = MAPPER.readValue("{\"fallback\":\"" + desc.getFallbackStr() + "\"}", DisposableFallback.class);
        fallback.fallback(1, 2L, 3, "s", "d");

        assertEquals("1,2,3,s,d", String.join(";", CALLS));
    }

    @Test
    void classesOutsideThePlatformAndJdkBasicsAreNotRead() throws Exception {
        // The lambda captures this commons-lang3 Pair, so its serialized form names a class from
        // org.apache.commons.lang3.tuple.
        Pair<String, String> pair = Pair.of("a", "b");
        DelayedMsgDesc desc = new DelayedMsgDesc();
        desc.setFallback((type, monitorId, subType, sessionId, data) -> CALLS.add(pair.getLeft()));
        desc.serializeFallback();

        // Read through Jackson, the refused class is expected to give null, while DelayedMsgDesc's
        // own reading is expected to throw.
        assertNull(MAPPER.readValue("{\"fallback\":\"" + desc.getFallbackStr() + "\"}", DisposableFallback.class));
        assertThrows(RuntimeException.class, desc::deserializeFallback);
    }
}
