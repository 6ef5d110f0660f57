/*
 * Consumes batches from the send-parameter topic and passes each message to every registered
 * CommandParametersHandler whose supportsMessage accepts its msgId. The constructor pairs each
 * handler with the type argument resolved from its class. Before a handler runs, JSONObject data
 * is converted in place to that type. The bean is created only when at least one
 * CommandParametersHandler bean is registered.
 */
package com.zw.mq.handler;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableSet;
import com.zw.mq.config.KafkaTopic;
import com.zw.mq.dto.commandparameter.CommandParametersMessage;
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
 * 指令参数下发数据处理器
 */
@Component
@ConditionalOnBean(CommandParametersHandler.class)
public class CommandParametersDispatcher implements KafkaDataHandler<CommandParametersMessage<Object>> {

    private static final Logger log = LoggerFactory.getLogger(CommandParametersDispatcher.class);

    private final KafkaTopic kafkaTopic;
    private final List<Pair<? extends CommandParametersHandler<?>, Type>> commandParametersHandlers;

    public CommandParametersDispatcher(KafkaTopic kafkaTopic, List<CommandParametersHandler<?>> commandParametersHandlers) {
        this.kafkaTopic = kafkaTopic;
        // The type arguments are resolved once here, so reflection does not run per message; a
        // handler class whose first implemented interface is not parameterized fails at this
        // point.
        this.commandParametersHandlers = commandParametersHandlers.stream().map(this::convert).collect(Collectors.toList());
    }

    private <T> Pair<CommandParametersHandler<T>, Type> convert(CommandParametersHandler<T> handler){
        return Pair.of(handler, handler.resolveGenericType());
    }

    @Override
    public Collection<String> topics() {
        return Collections.singletonList(kafkaTopic.getSendParameterTopic());
    }

    @Override
    public void handle(List<CommandParametersMessage<Object>> data) {
        data.forEach(this::dispatch);
    }

    private void dispatch(CommandParametersMessage<Object> message){
        try {
            // Every supporting handler runs, in list order. An exception from one skips the
            // remaining handlers for this message and is logged, and the next message in the batch
            // still proceeds.
            commandParametersHandlers.stream().filter(pair -> pair.getFirst().supportsMessage(message.getMsgId())).forEach(pair -> {
                pair.getFirst().handle(CommandParametersDispatcher.parseDataType(message, pair.getSecond()));
            });
        } catch (Exception e) {
            log.error("指令参数下发数据出错", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> CommandParametersMessage<T> parseDataType(CommandParametersMessage<Object> message, Type messageType) {
        // Data that is not a JSONObject is passed through unconverted. Because the message is
        // changed in place, a later matching handler sees the already converted object.
        if (message.getData() instanceof JSONObject) {
            message.setData(((JSONObject) message.getData()).toJavaObject(messageType));
        }
        return (CommandParametersMessage<T>) message;
    }

    @Override
    public Optional<Set<String>> threadNames() {
        return Optional.of(ImmutableSet.of("kafka-command-0"));
    }
}
