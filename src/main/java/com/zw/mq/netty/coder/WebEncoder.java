/*
 * Encodes each outgoing object, such as the client-id F3Message sent by WebClientHandler, as JSON
 * bytes preceded by their 4-byte length, matching the framer in WebNettyClient's pipeline.
 */
package com.zw.mq.netty.coder;

import com.alibaba.fastjson.JSON;
import com.zw.mq.constant.MqConstant;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 编码方式，使用JSON方式
 * */
public class WebEncoder extends MessageToByteEncoder<Object> {
    private static final Logger log = LoggerFactory.getLogger(WebEncoder.class);
    @Override
    protected void encode(ChannelHandlerContext context, Object obj, ByteBuf out) {
        String msgStr = JSON.toJSONString(obj);
        ByteBuf bout = Unpooled.buffer();
        byte[] bytes = msgStr.getBytes(MqConstant.T808_STRING_CODE);
        //处理半包 粘包
        bout.writeInt(bytes.length);
        bout.writeBytes(bytes);
        out.writeBytes(bout);
        // The temporary buffer has already been copied into out, so releasing it does not affect
        // what is sent.
        bout.release();
    }
}
