/*
 * Pairs a video message header with an untyped body payload.
 */
package com.zw.mq.dto.video;

import lombok.Data;

@Data
public class RtpMessage {

    private VideoMsgHead msgHead;

    private Object msgBody;
}
