package com.zw.mq.dto.websocket;

import lombok.Data;

/**
 * 视频参数下发入参DTO
 */
@Data
public class VideoParametersIssue {
    /**
     * 监控对象 ID	数字	是	无
     */
    Long monitorId;
}
