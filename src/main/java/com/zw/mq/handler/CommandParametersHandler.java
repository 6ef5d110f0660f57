/*
 * Handler chosen by msgId; the dispatcher converts its data to the type argument T.
 */
package com.zw.mq.handler;

import com.zw.mq.dto.commandparameter.CommandParametersMessage;

/**
 * 指令参数处理器
 */
public interface CommandParametersHandler<T> extends GenericInterface {

    boolean supportsMessage(Integer msgId);

    void handle(CommandParametersMessage<T> message);

}
