/*
 * Consumes the delayed-event topic. For each message it rebuilds the fallback stored in the
 * descriptor, then invokes it with the descriptor's message type, identification id, serial number
 * and session id, plus the message data. The bean is created only when zw-subscribe.store is set
 * to redis.
 */
package com.zw.mq.handler;

import com.google.common.collect.ImmutableSet;
import com.zw.mq.config.KafkaTopic;
import com.zw.mq.dto.delayed.DelayedMessage;
import com.zw.mq.dto.delayed.DelayedMsgDesc;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * 延时事件处理
 */
@ConditionalOnProperty(value = "zw-subscribe.store",havingValue = "redis")
@Component
public class DelayedEventHandler implements KafkaMessageHandler<DelayedMessage> {

    private static final Logger log = LoggerFactory.getLogger(DelayedEventHandler.class);

    private final KafkaTopic kafkaTopic;

    @Override
    public Boolean handle(List<DelayedMessage> messages) {

        messages.forEach(message -> {
            // Each message has its own try block, so a failing fallback is logged and the rest of
            // the batch still runs.
            try {
                DelayedMsgDesc desc = message.getDesc();
                desc.deserializeFallback();
                desc.getFallback().fallback(desc.getMsgType(), desc.getIdentificationId(), desc.getSerialNo(), desc.getSessionId(), message.getData());
            } catch (Exception e) {
                log.error("延时事件消费异常", e);
            }
        });
        // The batch always reports success, even when some fallbacks threw.
        return Boolean.TRUE;
    }

    @Override
    public Collection<String> topics() {
        return Collections.singleton(kafkaTopic.getDelayedEvent());
    }

    @Override
    public Optional<Set<String>> threadNames() {
        return Optional.of(ImmutableSet.of("kafka-clbs-event"));
    }

    public DelayedEventHandler(KafkaTopic kafkaTopic) {
        this.kafkaTopic = kafkaTopic;
    }
}
