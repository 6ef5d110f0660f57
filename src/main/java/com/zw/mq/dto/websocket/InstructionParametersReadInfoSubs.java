package com.zw.mq.dto.websocket;

import lombok.Data;

/**
 * 指令参数读取详细信息订阅
 */
@Data
public class InstructionParametersReadInfoSubs {

    /**
     * 指令类型	数字	是	无
     */
    private Integer commandType;

    /**
     * 监控对象 ID	数字	是	无
     */
    private Long monitorId;
}
