/*
 * Video message header whose numeric fields default to zero, not null.
 */
package com.zw.mq.dto.video;

import lombok.Data;

@Data
public class VideoMsgHead {

    protected Integer msgID = 0;

    protected String mobile;

    protected Integer subNumber = 0;

    protected Integer channelNum = 0;


}
