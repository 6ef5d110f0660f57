/*
 * Consumes the pull topic and routes WebSocket messages by their websocket topic name to the
 * single WebSocketMessageHandler registered for that name. Subscribe and push messages go to
 * handle, and unsubscribe messages go to unsubscribe. In both cases the body's JSONObject data is
 * first converted in place to the handler's type argument. A disconnect message is instead
 * broadcast to every handler with its session id. The handler map is built once, in the
 * constructor, and is only read afterwards.
 */
package com.zw.mq.handler;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableSet;
import com.zw.mq.config.KafkaTopic;
import com.zw.mq.constant.MqConstant;
import com.zw.mq.dto.websocket.WebSocketMessage;
import com.zw.mq.dto.websocket.WebSocketMsgBody;
import com.zw.mq.util.Pair;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BinaryOperator;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

/**
 * Zw-WebSocket消息的分发器
 */
@Component
@ConditionalOnBean(WebSocketMessageHandler.class)
public class WebSocketMessageDispatcher implements KafkaMessageHandler<WebSocketMessage<Object>> {

    private static final Logger log = LoggerFactory.getLogger(WebSocketMessageDispatcher.class);

    private final KafkaTopic kafkaTopic;

    /** topic名称, Pair<订阅消息处理器, 数据类型> */
    private final Map<String, Pair<WebSocketMessageHandler<?>, Type>> handlerMap;

    public WebSocketMessageDispatcher(KafkaTopic kafkaTopic, List<WebSocketMessageHandler<?>> handlers) {
        this.kafkaTopic = kafkaTopic;
        // If two handlers return the same topic name, construction fails with an
        // IllegalStateException naming both classes, so each topic has at most one handler.
        BinaryOperator<Pair<WebSocketMessageHandler<?>, Type>> abortOnDuplicateName = (o, p) -> {
            throw new IllegalStateException(String.format("检测到两个handler[%s、%s]处理同一个websocket topic[%s]！",
                    o.getFirst().getClass().getSimpleName(), p.getFirst().getClass().getSimpleName(), o.getFirst().topic().getTopicName()));
        };

        // Keys come from topic().getTopicName(). ConcurrentHashMap rejects a null name with a
        // NullPointerException, and the map is presized to the number of handlers.
        this.handlerMap = handlers.stream().collect(
                Collectors.toMap(
                        o ->o.topic().getTopicName(),
                        o -> Pair.of(o, o.resolveGenericType()),
                        abortOnDuplicateName,
                        () -> new ConcurrentHashMap<>(handlers.size())
                )
        );
    }

    @Override
    public Collection<String> topics() {
        return Collections.singleton(kafkaTopic.getPullTopic());
    }

    @Override
    public Boolean handle(List<WebSocketMessage<Object>> messages) {
        messages.forEach(this::dispatch);
        return Boolean.TRUE;
    }

    private void dispatch(WebSocketMessage<Object> message) {
        log.debug("收到WebSocket消息: {}", message);
        if (null == message || null == message.getDesc() || null == message.getDesc().getMsgType()) {
            log.error("WebSocket数据格式有误{}", message);
            return;
        }

        // 0、1-推送数据 2-取消订阅 3-连接关闭
        String webSocketTopic = message.getDesc().getWebSocketTopic();
        // This is checked before the topic lookup, so a disconnect reaches every handler whatever
        // topic the message carries, or if it carries none.
        if (MqConstant.WS_MSG_TYPE_DISCONNECT == message.getDesc().getMsgType()) {
            String sessionId = message.getDesc().getSessionId();
            handlerMap.forEach((k, v) -> v.getFirst().disconnect(sessionId));
            return;
        }

        Pair<WebSocketMessageHandler<?>, Type> pair = handlerMap.get(webSocketTopic);
        // A topic with no registered handler is ignored without logging.
        if (null == pair) {
            return;
        }

        WebSocketMessageHandler<?> handler = pair.getFirst();
        Type dataType = pair.getSecond();
        try {
            switch (message.getDesc().getMsgType()) {
                case MqConstant.WS_MSG_TYPE_SUBSCRIBE:
                case MqConstant.WS_MSG_TYPE_MESSAGE:
                    handler.handle(parseDataType(message, dataType));
                    break;
                case MqConstant.WS_MSG_TYPE_UNSUBSCRIBE:
                    handler.unsubscribe(parseDataType(message, dataType));
                    break;
                // Other message types are ignored.
                default:
            }
        } catch (Exception e) {
            log.error("解析WebSocket消息出错: " + JSONObject.toJSONString(message), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> WebSocketMessage<T> parseDataType(WebSocketMessage<Object> message, Type dataType) {
        WebSocketMsgBody<Object> body = message.getData();
        // Only the body's inner data is converted. A null body throws a NullPointerException,
        // which dispatch catches and logs.
        if (body.getData() instanceof JSONObject) {
            body.setData(((JSONObject) body.getData()).toJavaObject(dataType));
        }
        return (WebSocketMessage<T>) message;
    }

    @Override
    public Optional<Set<String>> threadNames() {
        return Optional.of(ImmutableSet.of("kafka-ws-receive"));
    }

}
