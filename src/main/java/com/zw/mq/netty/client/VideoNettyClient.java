/*
 * Builds and starts the TCP client for video messages. run creates a VideoClientExecutor and gives
 * it an initializer. For each channel, that initializer builds a pipeline which frames
 * length-prefixed bytes, converts JSON to and from VideoMessage, and ends in a VideoClientHandler
 * bound to the dispatcher and the same executor. setHandler must be called before any channel is
 * initialized, because initChannel reads the handler field at that moment.
 */
package com.zw.mq.netty.client;

import com.zw.mq.handler.VideoMessageDispatcher;
import com.zw.mq.netty.coder.VideoDecoder;
import com.zw.mq.netty.coder.VideoEncoder;
import com.zw.mq.netty.handler.VideoClientHandler;
import com.zw.mq.netty.starter.VideoClientExecutor;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *相当于netty中的客户端
 */
public class VideoNettyClient extends AbstractNettyClient {
    private static final Logger log = LoggerFactory.getLogger(VideoNettyClient.class);
    private VideoClientExecutor executor;//netty客户端连接

    protected VideoMessageDispatcher handler;

    @Override
    public void setHandler(Object dispatcher) {
        this.handler = (VideoMessageDispatcher) dispatcher;
    }

    @Override
    public void run() {
        executor = new VideoClientExecutor();
        ChannelInitializer<?> channelInitializer = new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) throws Exception {
                // Inbound bytes pass the idle check, the length framer and VideoDecoder before
                // reaching VideoClientHandler, while outbound writes go through VideoEncoder. The
                // read, write and all-idle limits are each 180000 ms, that is 180 s.
                ch.pipeline()
                        .addLast(new IdleStateHandler(180000, 180000, 180000, TimeUnit.MILLISECONDS))//读写超时
                        //粘包处理
                        .addLast(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 4, 0, 4))
                        .addLast(new VideoDecoder(Integer.MAX_VALUE))//解码器
                        .addLast(new VideoEncoder())//编码器
                        .addLast(new VideoClientHandler(handler, executor).setClientId(clientId));
            }
        };
        try {
            // A startup failure is logged and not rethrown, so run returns normally and executor
            // stays set for a later close.
            executor.start(applicationEntity, channelInitializer);
        } catch (Exception e) {
            log.error("VideoNettyClient启动异常", e);
        }
    }

    @Override
    public void close() {
        // close does nothing if run has never created an executor.
        if (executor == null) {
            return;
        }
        executor.close();
    }
}
