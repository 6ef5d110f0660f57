package com.zw.mq.dto.delayed;

import com.zw.mq.dto.AbstractMessage;
import com.zw.mq.subscribe.DisposableFallback;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * @description: 延迟消息
 **/
@EqualsAndHashCode(callSuper = true)
@ToString
public class DelayedMessage extends AbstractMessage<Object, DelayedMsgDesc> {

    private static final long serialVersionUID = -6619429986462414714L;

    /**
     * @param type 消息类型
     * @param identificationId 标识id
     * @param serialNo 消息流⽔号
     * @param sessionId 会话id
     * @param endTime 业务时效性截⽌时间
     * @param receiver 接收消息实体
     * @param data 业务对象消息
     * @param fallback 任务成功执行后的回调
     * @return 延迟消息
     */
    public static DelayedMessage of(Integer type,Long identificationId,Integer serialNo,String sessionId,Long endTime,String receiver,Object data,DisposableFallback fallback){
        DelayedMsgDesc desc = new DelayedMsgDesc();
        desc.setEndTime(endTime);
        desc.setSessionId(sessionId);
        desc.setSerialNo(serialNo);
        desc.setReceiver(receiver);
        desc.setFallback(fallback);
        desc.setMsgType(type);
        desc.setIdentificationId(identificationId);
        // Must run after setFallback: fallback is transient, so only the Base64 text in
        // fallbackStr travels with the message. A null fallback still encodes to a non-empty
        // string, and a non-serializable one fails here as a RuntimeException.
        desc.serializeFallback();
        DelayedMessage message = new DelayedMessage();
        message.setData(data);
        message.setDesc(desc);
        return message;
    }


}
