/*
 * Carries a set of mapping IDs together with an object type.
 */
package com.zw.mq.dto.websocket;

import lombok.Data;

import java.util.Set;

/**
 * 报警参数下发
 */
@Data
public class AlarmParametersIssue {

    private Set<Long> mappingIds;

    private Integer objectType;
}
