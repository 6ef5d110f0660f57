/*
 * Turns one frame, already stripped of its length prefix by the framer ahead of it in the
 * pipeline, into a VideoMessage by parsing its JSON text.
 */
package com.zw.mq.netty.coder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.mq.constant.MqConstant;
import com.zw.mq.dto.video.VideoMessage;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoDecoder extends LengthFieldBasedFrameDecoder {
    private Logger log = LoggerFactory.getLogger(VideoDecoder.class);

    public VideoDecoder(int maxFrameLength) {
        super(maxFrameLength, 0, 4, 0, 4);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        // Because decode is overridden, the inherited length-field framing does not run here;
        // every readable byte is taken as one JSON body.
        byte[] bytes = new byte[in.readableBytes()];
        in.readBytes(bytes);
        String jsonStr = new String(bytes, MqConstant.T808_STRING_CODE);
        JSONObject msg = null;
        try {
            msg = JSONObject.parseObject(jsonStr);
        } catch (Exception e) {
            log.error("无法解析此数据");
        } finally {
            in.clear();
        }
        // Invalid JSON is logged without its cause and yields null, so nothing is passed down the
        // pipeline.
        if (msg != null) {
            return JSON.parseObject(msg.toJSONString(), VideoMessage.class);
        }
        return null;
    }
}
