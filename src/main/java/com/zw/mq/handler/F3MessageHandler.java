/*
 * Handler chosen by inspecting the F3 descriptor; it receives data converted to T.
 */
package com.zw.mq.handler;

import com.zw.mq.dto.commandparameter.F3MessageDesc;
import com.zw.mq.dto.f3.F3Message;

/**
 * F3数据处理器接口
 *
 */
public interface F3MessageHandler<T> extends GenericInterface{

    boolean supportsMessage(F3MessageDesc desc);

    void handle(F3Message<T> message);
}
