/*
 * Video server client handler that replaces the parent's read handling with a hand-off to
 * VideoMessageDispatcher.
 */
package com.zw.mq.netty.handler;

import com.zw.mq.dto.video.VideoMessage;
import com.zw.mq.handler.VideoMessageDispatcher;
import com.zw.mq.netty.starter.AbstractTcpClientExecutor;

import io.netty.channel.ChannelHandlerContext;

/**
 * 视频服务器客户端处理器：注册、空闲重发注册与断线重连同 WebClientHandler，收到的消息交给视频分发器
 */
public class VideoClientHandler extends WebClientHandler {

    private final VideoMessageDispatcher dispatcher;

    public VideoClientHandler(VideoMessageDispatcher dispatcher, AbstractTcpClientExecutor executor) {
        super(null, executor);
        this.dispatcher = dispatcher;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        if (msg == null) {
            return;
        }
        // Each non-null message is cast to VideoMessage, so a message of any other type throws
        // ClassCastException. ctx.fireChannelRead is not called, so handlers later in the pipeline
        // never see the message.
        dispatcher.dispatch((VideoMessage) msg);
    }
}
