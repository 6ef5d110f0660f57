/*
 * Manages one TCP client connection with Netty. start must run first: it stores the server,
 * creates a single-threaded event loop group and a bootstrap with Nagle's algorithm disabled, then
 * makes the first connect attempt. connect can be called again later to reconnect, and does
 * nothing once close has started shutting the group down. On success the subclass's
 * registerChannel hook runs; a failure is only logged.
 */
package com.zw.mq.netty.starter;

import com.zw.mq.domain.ApplicationEntity;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TCP客户端连接：建立、重连与释放
 */
public abstract class AbstractTcpClientExecutor {

    private static final Logger log = LoggerFactory.getLogger(AbstractTcpClientExecutor.class);

    private EventLoopGroup group;

    private Bootstrap bootstrap;

    private ApplicationEntity applicationEntity;

    public void start(ApplicationEntity applicationEntity, ChannelInitializer<?> channelInitializer) {
        this.applicationEntity = applicationEntity;
        // One event loop thread serves the channel, so all of its handlers run on that single
        // thread.
        this.group = new NioEventLoopGroup(1);
        this.bootstrap = new Bootstrap()
                .group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .handler(channelInitializer);
        connect();
    }

    /**
     * 连接服务端；连接失败或断开时，channel注销后由处理器10秒后再调用
     */
    public void connect() {
        // Returns early after close, so a late reconnect does not start a connection on a group
        // that is shutting down. This check also needs start to have run, since group is null
        // before that.
        if (group.isShuttingDown()) {
            return;
        }
        // The connect is asynchronous: this method returns at once and the outcome is handled in
        // the listener.
        bootstrap.connect(applicationEntity.getHost(), applicationEntity.getPort())
                .addListener((ChannelFutureListener) future -> {
                    if (future.isSuccess()) {
                        log.info("已连接服务端{}:{}", applicationEntity.getHost(), applicationEntity.getPort());
                        // Only a successful connection triggers the subclass hook. A failure logs
                        // the cause message and starts no retry from here.
                        registerChannel();
                    } else {
                        log.error("连接服务端{}:{}失败：{}", applicationEntity.getHost(), applicationEntity.getPort(), future.cause().getMessage());
                    }
                });
    }

    public void close() {
        // The null check lets close be called before start; shutdownGracefully returns without
        // waiting for the shutdown to finish.
        if (group != null) {
            group.shutdownGracefully();
        }
    }

    /**
     * 连接成功后调用
     */
    protected abstract void registerChannel();
}
