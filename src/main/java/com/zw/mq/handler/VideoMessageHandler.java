/*
 * Handler chosen by message id; it receives the raw RTP message.
 */
package com.zw.mq.handler;

import com.zw.mq.dto.video.RtpMessage;

/**
 * 音视频消息处理器
 */
public interface VideoMessageHandler {

    boolean supportsMessage(Integer messageId);

    void handle(RtpMessage message);
}
