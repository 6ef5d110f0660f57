/*
 * Turns a JSON object whose fallback field holds Base64 text back into a DisposableFallback. The
 * text is decoded to bytes, and those bytes are read with Java object serialization through
 * DisposableFallbackInputStream. The three constructors only pass their argument on to
 * StdDeserializer.
 */
package com.zw.mq.config;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.zw.mq.subscribe.DisposableFallback;
import com.zw.mq.subscribe.DisposableFallbackInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 一次性订阅回调序列化出来后，lambda对象反序列化器
 */
public class DisposableFallbackDeserializer extends StdDeserializer<DisposableFallback> {
    private static final Logger log = LoggerFactory.getLogger(DisposableFallbackDeserializer.class);
    private static final long serialVersionUID = 7216997613774110295L;

    public DisposableFallbackDeserializer(Class<?> vc) {
        super(vc);
    }

    public DisposableFallbackDeserializer(JavaType valueType) {
        super(valueType);
    }

    public DisposableFallbackDeserializer(StdDeserializer<?> src) {
        super(src);
    }

    @SuppressWarnings("all")
    @Override
    public DisposableFallback deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonNode node = jp.getCodec().readTree(jp);
        // The field must be present and hold standard Base64, because reading it and decoding it
        // happen outside the try block, so errors at this stage propagate to the caller.
        String fallbackStr = node.get("fallback").asText();
        byte[] data = Base64.getDecoder().decode(fallbackStr);
        try (ObjectInputStream ois
                     = new DisposableFallbackInputStream(new ByteArrayInputStream(data))) {
            return (DisposableFallback) ois.readObject();
        } catch (Exception e) {
            log.error("反序列化一次性订阅回调lambda异常", e);
            return null;
        }
    }
}
