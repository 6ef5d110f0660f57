/*
 * Serializable generic message that pairs payload data of type T with a description type that
 * subclasses fix.
 */
package com.zw.mq.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 带描述的消息：data为业务数据，desc为消息描述
 */
@Data
public abstract class AbstractMessage<T, D extends MsgDesc> implements Serializable {

    private static final long serialVersionUID = 5129377411338419731L;

    private T data;

    private D desc;
}
