/*
 * Command-parameter message carrying a message id, a user name and typed data. Unlike
 * AbstractMessage it has no description and is not Serializable. of sets all three fields exactly
 * as given, nulls included.
 */
package com.zw.mq.dto.commandparameter;

import lombok.Data;

/**
 * 指令参数消息
 */
@Data
public class CommandParametersMessage<T> {

    private Integer msgId;

    private String userName;

    private T data;

    public static <T> CommandParametersMessage<T> of(Integer msgId, String userName, T data) {
        CommandParametersMessage<T> message = new CommandParametersMessage<>();
        message.setMsgId(msgId);
        message.setUserName(userName);
        message.setData(data);
        return message;
    }
}
