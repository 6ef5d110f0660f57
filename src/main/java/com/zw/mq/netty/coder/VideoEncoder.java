/*
 * Writes any outgoing object as JSON text behind a 4-byte big-endian byte count, the layout the
 * framers in the client pipelines read.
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
 * 带长度前缀的JSON编码器
 *
 */
public class VideoEncoder extends MessageToByteEncoder<Object> {
    private Logger log = LoggerFactory.getLogger(VideoEncoder.class);

    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) throws Exception {
        //解决半包 粘包
        String msgStr = JSON.toJSONString(msg);
        ByteBuf bout = Unpooled.buffer();
        //使用此种方式 并在前面加上长度字节 避免粘包半包
        byte[] bytes = msgStr.getBytes(MqConstant.T808_STRING_CODE);
        // The count is in encoded bytes, not characters: a body that encodes to 2 bytes is sent as
        // 00 00 00 02 followed by those 2 bytes.
        bout.writeInt(bytes.length);
        bout.writeBytes(bytes);
        //将结果输出到 out 中
        out.writeBytes(bout);
        bout.release();
    }
}
