/*
 * Audio and video message whose data is an RtpMessage with a plain MsgDesc; it adds no fields of
 * its own.
 */
package com.zw.mq.dto.video;

import com.zw.mq.dto.AbstractMessage;
import com.zw.mq.dto.MsgDesc;

/**
 * 音视频消息
 */
public class VideoMessage extends AbstractMessage<RtpMessage, MsgDesc> {

    private static final long serialVersionUID = 3306581916432658719L;
}
