/*
 * Handler bound to one websocket topic, which keys the dispatcher's map. Its unsubscribe and
 * disconnect do nothing by default, so implementations override only what they need.
 */
package com.zw.mq.handler;

import com.zw.mq.constant.WebSocketTopic;
import com.zw.mq.dto.websocket.WebSocketMessage;

/**
 * WebSocket消息处理器
 */
public interface WebSocketMessageHandler<T> extends GenericInterface {

    /**
     * 返回支持的topic
     * @return 支持的topic
     */
    WebSocketTopic.Topic topic();

    void handle(WebSocketMessage<T> message);

    default void unsubscribe(WebSocketMessage<T> message){

    }

    default void disconnect(String sessionId){

    }
}
