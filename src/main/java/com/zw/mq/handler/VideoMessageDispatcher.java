/*
 * Routes the RTP payload of each audio/video message, unconverted, to every VideoMessageHandler
 * whose supportsMessage accepts the msgID from its header. It lists no topics of its own and
 * returns an empty collection. The bean exists only when a VideoMessageHandler bean is registered.
 */
package com.zw.mq.handler;

import com.google.common.collect.ImmutableSet;
import com.zw.mq.dto.video.RtpMessage;
import com.zw.mq.dto.video.VideoMessage;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

/**
 * 音视频消息分发器
 */
@Component
@ConditionalOnBean(VideoMessageHandler.class)
public class VideoMessageDispatcher implements KafkaMessageHandler<VideoMessage> {

    private static final Logger log = LoggerFactory.getLogger(VideoMessageDispatcher.class);

    private final List<VideoMessageHandler> videoMessageHandlers;

    @Override
    public Collection<String> topics() {
        return Collections.emptyList();
    }

    @Override
    public Boolean handle(List<VideoMessage> messages) {
        messages.forEach(this::dispatch);
        return Boolean.TRUE;
    }

    public void dispatch(VideoMessage message) {
        if (log.isDebugEnabled()) {
            log.debug("收到音视频数据: {}", message);
        }
        RtpMessage rtpMessage = message.getData();
        // Without a payload, a header or a msgID there is no id to match, so the message is logged
        // and dropped.
        if(null == rtpMessage || null == rtpMessage.getMsgHead() || null == rtpMessage.getMsgHead().getMsgID()) {
            log.error("音视频数据格式有误{}", message);
            return;
        }

        Integer msgId = rtpMessage.getMsgHead().getMsgID();
        // An exception from one handler stops the remaining handlers for this message; it is
        // logged, and the batch continues.
        try {
            for (VideoMessageHandler handler : videoMessageHandlers) {
                if (handler.supportsMessage(msgId)) {
                    handler.handle(rtpMessage);
                }
            }
        } catch (Exception e) {
            log.error("协议解析数据出错", e);
        }
    }

    @Override
    public Optional<Set<String>> threadNames() {
        return Optional.of(ImmutableSet.of("kafka-video"));
    }

    /**
     * Spring supplies every VideoMessageHandler bean, and the list is kept as given.
     */
    public VideoMessageDispatcher(List<VideoMessageHandler> videoMessageHandlers) {
        this.videoMessageHandlers = videoMessageHandlers;
    }
}
