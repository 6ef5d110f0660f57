/*
 * Wraps a single list of task IDs, which may be null.
 */
package com.zw.mq.dto.websocket;

import lombok.Data;

import java.util.List;

/**
 * 任务相关详情
 */
@Data
public class TaskRelatedInfoSubs {
    private List<Long> taskIds;
}
