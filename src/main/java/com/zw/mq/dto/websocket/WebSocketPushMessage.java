/*
 * Describes a push of a payload to a WebSocket destination, addressed either to a topic or to
 * specific sessions. The of() overloads choose destinationType from the arguments. Without
 * sessions it is the topic constant and sessionIds stays null. With one or many sessions it is the
 * user constant.
 */
package com.zw.mq.dto.websocket;

import com.zw.mq.constant.MqConstant;
import lombok.Data;

import java.util.Collection;
import java.util.Collections;

@Data
public class WebSocketPushMessage {

    private Collection<String> sessionIds;
    private Integer destinationType;
    private String destination;
    private Object data;

    public static WebSocketPushMessage of(String destination,Object data){
        WebSocketPushMessage pushMessage = new WebSocketPushMessage();
        pushMessage.setDestinationType(MqConstant.DESTINATION_TYPE_TOPIC);
        pushMessage.setDestination(destination);
        pushMessage.setData(data);
        return pushMessage;
    }

    /**
     * The given collection reference is stored as-is, so later changes by the caller show through.
     */
    public static WebSocketPushMessage of(String destination, Object data, Collection<String> sessionIds){
        WebSocketPushMessage pushMessage = new WebSocketPushMessage();
        pushMessage.setDestinationType(MqConstant.DESTINATION_TYPE_USER);
        pushMessage.setDestination(destination);
        pushMessage.setData(data);
        pushMessage.setSessionIds(sessionIds);
        return pushMessage;
    }

    public static WebSocketPushMessage of(String destination, Object data,String sessionId){
        WebSocketPushMessage pushMessage = new WebSocketPushMessage();
        pushMessage.setDestinationType(MqConstant.DESTINATION_TYPE_USER);
        pushMessage.setDestination(destination);
        pushMessage.setData(data);
        // Collections.singleton gives an immutable one-element set, and a null sessionId still
        // yields a set holding null.
        pushMessage.setSessionIds(Collections.singleton(sessionId));
        return pushMessage;
    }
}
