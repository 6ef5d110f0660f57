package com.zw.mq.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.zw.mq.dto.delayed.DelayedMsgDesc;
import com.zw.mq.subscribe.DisposableFallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DisposableFallbackDeserializerTest {

    private static final List<String> CALLS = new CopyOnWriteArrayList<>();

    @Test
    void serializedFallbackIsReadBackAndRuns() throws Exception {
        DelayedMsgDesc desc = new DelayedMsgDesc();
        desc.setFallback((type, monitorId, subType, sessionId, data) -> CALLS.add(type + "," + monitorId + "," + subType + "," + sessionId + "," + data));
        desc.serializeFallback();
        ObjectMapper mapper = new ObjectMapper().registerModule(new SimpleModule()
                .addDeserializer(DisposableFallback.class, new DisposableFallbackDeserializer(DisposableFallback.class)));

        DisposableFallback fallback = mapper.readValue("{\"fallback\":\"" + desc.getFallbackStr() + "\"}", DisposableFallback.class);
        fallback.fallback(1, 2L, 3, "s", "d");

        assertEquals("1,2,3,s,d", String.join(";", CALLS));
    }
}
