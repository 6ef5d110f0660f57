/*
 * Consumes the F3-to-clbs topic and routes each F3 message to a registered F3MessageHandler whose
 * supportsMessage accepts the message descriptor. Before that handler runs, JSONObject data is
 * converted in place to the handler's type argument. Handlers are paired with their types once, in
 * the constructor. A message that reached a handler is logged with its id in hex, in full at debug
 * level and by monitor name otherwise. The bean exists only when an F3MessageHandler bean is
 * registered.
 */
package com.zw.mq.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableSet;
import com.zw.mq.config.KafkaTopic;
import com.zw.mq.dto.f3.F3Message;
import com.zw.mq.util.Pair;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

/**
 * F3数据处理分发器
 *
 */
@Component
@ConditionalOnBean(F3MessageHandler.class)
public class F3MessageDispatcher implements KafkaMessageHandler<F3Message<Object>> {

    private static final Logger log = LoggerFactory.getLogger(F3MessageDispatcher.class);

    private final KafkaTopic kafkaTopic;

    private final List<Pair<? extends F3MessageHandler<?>, Type>> f3MessageHandlers;

    public F3MessageDispatcher(KafkaTopic kafkaTopic, List<F3MessageHandler<?>> f3MessageHandlers) {
        this.kafkaTopic = kafkaTopic;
        this.f3MessageHandlers = f3MessageHandlers.stream().map(this::convert).collect(Collectors.toList());
    }

    private <T> Pair<F3MessageHandler<T>, Type> convert(F3MessageHandler<T> handler) {
        return Pair.of(handler, handler.resolveGenericType());
    }

    @Override
    public Collection<String> topics() {
        return Collections.singleton(kafkaTopic.getF3ToClbsTopic());
    }

    @Override
    public Boolean handle(List<F3Message<Object>> messages) {
        messages.forEach(this::dispatch);
        return Boolean.TRUE;
    }

    protected void dispatch(F3Message<Object> message) {
        // Without a message or descriptor there is nothing to match on, so the input is logged as
        // malformed and skipped.
        if (null == message || null == message.getDesc()) {
            log.error("F3数据格式有误{}", JSON.toJSONString(message));
            return;
        }
        try {
            // findAny short-circuits this sequential stream, so peek hands the message only to the
            // first supporting handler in list order. An empty result means no handler took it,
            // and nothing more is logged.
            Optional<?> anyMatch = f3MessageHandlers.stream().filter(pair -> pair.getFirst().supportsMessage(message.getDesc()))
                    .peek(pair -> pair.getFirst().handle(parseDataType(message, pair.getSecond())))
                    .findAny();

            anyMatch.ifPresent(o -> {
                // For example, msgId 258 is logged as 0x102.
                String hexMsgId = Integer.toHexString(message.getDesc().getMsgId());
                if (log.isDebugEnabled()) {
                    log.debug("收到F3数据[0x{}]，内容：{}", hexMsgId, JSON.toJSONString(message));
                } else {
                    log.info("收到F3数据[0x{}]，监控对象：[{}]", hexMsgId, message.getDesc().getMonitorName());
                }
            });
        } catch (Exception e) {
            // Exceptions from a handler or from the conversion are logged here, and the rest of
            // the batch goes on.
            log.error("协议解析数据出错", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> F3Message<T> parseDataType(F3Message<Object> message, Type messageType) {
        if (message.getData() instanceof JSONObject) {
            message.setData(((JSONObject) message.getData()).toJavaObject(messageType));
        }
        return (F3Message<T>) message;
    }

    @Override
    public Optional<Set<String>> threadNames() {
        return Optional.of(ImmutableSet.of("kafka-f3-1", "kafka-f3-2", "kafka-f3-3"));
    }
}
