/*
 * Builds and starts the TCP client for F3 messages. run creates a WebClientExecutor whose
 * per-channel pipeline frames length-prefixed bytes, converts JSON to and from F3Message, and ends
 * in a WebClientHandler holding the dispatcher, the executor and the inherited clientId. The
 * dispatcher must be set before a channel is initialized.
 */
package com.zw.mq.netty.client;

import com.zw.mq.handler.F3MessageDispatcher;
import com.zw.mq.netty.coder.WebDecoder;
import com.zw.mq.netty.coder.WebEncoder;
import com.zw.mq.netty.handler.WebClientHandler;
import com.zw.mq.netty.starter.WebClientExecutor;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Web端客户端,
 * 相当于客户端
 */
public class WebNettyClient extends AbstractNettyClient {
    private static final Logger log = LoggerFactory.getLogger(WebNettyClient.class);

    private WebClientExecutor executor;
    protected F3MessageDispatcher handler;

    @Override
    public void setHandler(Object dispatcher) {
        this.handler = (F3MessageDispatcher) dispatcher;
    }
    @Override
    public void run() {
        executor = new WebClientExecutor();
        ChannelInitializer<?> channelInitializer = new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) {
                // Only the all-idle timer is on: after 180 s with neither read nor write,
                // WebClientHandler resends its client-id message. The framer reads a 4-byte length
                // at offset 0 and strips it, so 00 00 00 05 plus five bytes reaches WebDecoder as
                // just those five bytes.
                ch.pipeline()
                        .addLast(new IdleStateHandler(0, 0, 180000, TimeUnit.MILLISECONDS))//读写超时
                        //粘包处理
                        .addLast(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 4, 0, 4))
                        .addLast(new WebDecoder(Integer.MAX_VALUE))//解码器
                        .addLast(new WebEncoder())//编码器
                        .addLast(new WebClientHandler(handler, executor).setClientId(clientId));
            }
        };

        try {
            executor.start(applicationEntity, channelInitializer);
        } catch (Exception e) {
            log.error("WebNettyClient启动异常", e);
        }
    }

    @Override
    public void close() {
        if (executor != null){
            executor.close();
        }
    }
}
