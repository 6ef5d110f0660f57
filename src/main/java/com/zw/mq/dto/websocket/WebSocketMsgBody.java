/*
 * WebSocket message body made of a desc that holds only the numeric message type, plus payload
 * data of type T.
 */
package com.zw.mq.dto.websocket;

import lombok.Data;

/**
 * WebSocket消息体
 */
@Data
public class WebSocketMsgBody<T> {

    private Desc desc;

    private T data;

    @Data
    public static class Desc {
        /**
         * 消息类型，取值见 MqConstant.WS_MSG_TYPE_*
         */
        private Integer type;
    }
}
