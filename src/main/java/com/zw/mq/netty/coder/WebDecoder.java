/*
 * Parses one unprefixed frame as JSON into an F3Message and logs its message type as four hex
 * digits along with the full text; a type of 258 logs as 0x0102.
 */
package com.zw.mq.netty.coder;

import com.alibaba.fastjson.JSON;
import com.zw.mq.constant.MqConstant;
import com.zw.mq.dto.f3.F3Message;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebDecoder extends LengthFieldBasedFrameDecoder {
    private Logger log = LoggerFactory.getLogger(WebDecoder.class);

    public WebDecoder(int maxFrameLength) {
        super(maxFrameLength, 0, 4, 0, 4);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) {

        // As in VideoDecoder, the overridden decode skips the inherited framing and reads all
        // readable bytes.
        byte[] bytes = new byte[in.readableBytes()];
        in.readBytes(bytes);
        String msg = new String(bytes, MqConstant.T808_STRING_CODE);
        try {
            F3Message<?> ret = JSON.parseObject(msg, F3Message.class);
            log.info("收到消息, ID:{}, 内容:{}", String.format("0x%04X", ret.getDesc().getMsgType()), msg);
            return ret;
        } catch (Exception e) {
            log.error("无法解析此数据", e);
        }
        return null;
    }
}
