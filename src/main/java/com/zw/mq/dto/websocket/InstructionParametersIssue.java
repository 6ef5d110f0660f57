package com.zw.mq.dto.websocket;

import lombok.Data;

import java.util.List;

/**
 * 指令参数查询入参
 */
@Data
public class InstructionParametersIssue {
    /**
     * 监控对象 ID 列表	数组	是	无
     */
    List<Long> monitorIds;
    /**
     * 指令类型	数字	是	无
     */
    private Integer commandType;
}
