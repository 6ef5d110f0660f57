/*
 * Builds messages whose data slot holds a WebSocketMsgBody and whose desc slot holds a
 * WebSocketMsgDesc with type and routing fields. Both of() factories copy the message type from
 * the body's own desc and set the topic. The longer one also records session and user.
 * ofDisconnect sends no body at all, only a disconnect type and a session ID.
 */
package com.zw.mq.dto.websocket;

import com.zw.mq.constant.MqConstant;
import com.zw.mq.dto.AbstractMessage;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class WebSocketMessage<T> extends AbstractMessage<WebSocketMsgBody<T>, WebSocketMsgDesc> {
    private static final long serialVersionUID = -831876140556356991L;


    /**
     * data and data.getDesc() must be non-null, because the type is read from them here; session
     * ID and user ID are left null.
     */
    public static <T> WebSocketMessage<T> of(WebSocketMsgBody<T> data, String topic) {
        WebSocketMessage<T> message = new WebSocketMessage<>();
        message.setData(data);
        WebSocketMsgDesc webSocketMsgDesc = new WebSocketMsgDesc();
        webSocketMsgDesc.setMsgType(data.getDesc().getType());
        webSocketMsgDesc.setWebSocketTopic(topic);
        message.setDesc(webSocketMsgDesc);
        return message;
    }

    public static <T> WebSocketMessage<T> of(WebSocketMsgBody<T> data, String topic, String sessionId, Long userId) {
        WebSocketMessage<T> message = new WebSocketMessage<>();
        message.setData(data);
        WebSocketMsgDesc webSocketMsgDesc = new WebSocketMsgDesc();
        webSocketMsgDesc.setMsgType(data.getDesc().getType());
        webSocketMsgDesc.setWebSocketTopic(topic);
        webSocketMsgDesc.setSessionId(sessionId);
        webSocketMsgDesc.setUserId(userId);
        message.setDesc(webSocketMsgDesc);
        return message;
    }

    /**
     * T is unconstrained because the data is null, so callers may pick any type to fit the target
     * variable.
     */
    public static <T> WebSocketMessage<T> ofDisconnect(String sessionId) {
        WebSocketMessage<T> message = new WebSocketMessage<>();
        message.setData(null);
        WebSocketMsgDesc webSocketMsgDesc = new WebSocketMsgDesc();
        webSocketMsgDesc.setMsgType(MqConstant.WS_MSG_TYPE_DISCONNECT);
        webSocketMsgDesc.setSessionId(sessionId);
        message.setDesc(webSocketMsgDesc);
        return message;
    }

    @Override
    public String toString() {
        // Returns a constant, so logged messages show neither the payload nor the routing fields.
        return "WebSocketMessage()";
    }
}
