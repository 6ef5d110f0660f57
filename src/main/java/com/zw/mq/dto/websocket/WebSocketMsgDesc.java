/*
 * WebSocket description that adds topic, session id and user id to MsgDesc; equality and hash code
 * also include the MsgDesc fields.
 */
package com.zw.mq.dto.websocket;

import com.zw.mq.dto.MsgDesc;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * WebSocket消息描述
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class WebSocketMsgDesc extends MsgDesc {

    private String webSocketTopic;

    private String sessionId;

    private Long userId;
}
