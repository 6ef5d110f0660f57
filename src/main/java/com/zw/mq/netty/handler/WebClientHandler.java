/*
 * Sits at the end of the web client pipeline and receives each decoded F3Message. When the channel
 * becomes active and on every idle event, it sends an F3Message carrying the client id. It hands
 * incoming messages to the F3MessageDispatcher and logs errors. Ten seconds after the channel is
 * unregistered, it asks the shared executor to connect again. setClientId must be called before
 * the channel becomes active, since channelActive sends the field's current value.
 */
package com.zw.mq.netty.handler;

import com.zw.mq.constant.MqConstant;
import com.zw.mq.dto.f3.F3Message;
import com.zw.mq.handler.F3MessageDispatcher;
import com.zw.mq.netty.starter.AbstractTcpClientExecutor;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleStateEvent;

import java.io.IOException;
import java.net.SocketAddress;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebClientHandler extends ChannelInboundHandlerAdapter {
    private static final Logger LOG = LoggerFactory.getLogger(WebClientHandler.class);
    private F3MessageDispatcher component;
    private AbstractTcpClientExecutor executor;
    private String clientId;

    public WebClientHandler(F3MessageDispatcher component, AbstractTcpClientExecutor executor) {
        this.component = component;
        this.executor = executor;
    }

    /**
     * Returns this so the call can be chained onto the constructor inside initChannel.
     */
    public WebClientHandler setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }
    public void channelActive(ChannelHandlerContext ctx) {
        ctx.fireChannelActive();
        ctx.channel().writeAndFlush(F3Message.of(clientId, MqConstant.WEB_INFORM_CLIENT_ID));
    }

    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        if (msg == null) {
            return;
        }
        F3Message<Object> message = (F3Message<Object>) msg;
        // Each message is handed over alone, wrapped in a one-element list.
        component.handle(Collections.singletonList(message));
    }

    public void exceptionCaught(ChannelHandlerContext context, Throwable cause) {
        // A forced close by the remote host is logged by its message only, without a stack trace,
        // and nothing more is done.
        if (cause.getMessage() != null && cause.getMessage().contains("远程主机强迫关闭了一个现有的连")) {
            LOG.error("Unexpected exception from downstream, cause={}", cause.getMessage());
            return;
        }

        LOG.error("Unexpected exception from downstream, cause={}", cause.getMessage(), cause);
        if (cause instanceof IOException) {
            LOG.warn("Channel is closed, remote address={}...", getRemoteAddress(context));
        }
    }

    /**
     * Each unregistered channel schedules one reconnect through the executor after 10 s, run on
     * that channel's event loop.
     */
    public void channelUnregistered(ChannelHandlerContext ctx) {
        // 连接断开后 10 秒重连
        ctx.channel().eventLoop().schedule(() -> executor.connect(), 10, TimeUnit.SECONDS);
    }

    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        // In WebNettyClient only all-idle events arise, after 180 s without traffic; resending the
        // id message puts traffic on the link again.
        if (evt instanceof IdleStateEvent) {
            ctx.channel().writeAndFlush(F3Message.of(clientId, MqConstant.WEB_INFORM_CLIENT_ID));
        }
    }

    public SocketAddress getLocalAddress(ChannelHandlerContext context) {
        return context.channel().localAddress();
    }

    public SocketAddress getRemoteAddress(ChannelHandlerContext context) {
        return context.channel().remoteAddress();
    }
}
