/*
 * Static factories that pair a payload with an F3MessageDesc descriptor. The six-argument of fills
 * the addressing fields: client id, message id, serial number and the monitored object's id and
 * name. The interaction builders reuse it and then stamp a type constant on the returned
 * descriptor. The platform variant also records a formatted system time and an identification id.
 * The two short of overloads set only the message-type fields and leave every other descriptor
 * field untouched.
 */
package com.zw.mq.dto.f3;

import com.zw.common.util.LocalDateUtils;
import com.zw.mq.config.PaasClientId;
import com.zw.mq.dto.AbstractMessage;
import com.zw.mq.dto.commandparameter.F3MessageDesc;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

@EqualsAndHashCode(callSuper = true)
@ToString
public class F3Message<T> extends AbstractMessage<T, F3MessageDesc> {

    private static final long serialVersionUID = -141888337514317346L;


    /**
     * 构建F3Message
     *
     * @param data    业务数据
     * @param msgType 必填性消息描述字段 msgType :消息类型
     */
    public static <T> F3Message<T> of(T data, Integer msgType) {
        F3Message<T> message = new F3Message<T>();
        message.setData(data);
        F3MessageDesc f3MessageDesc = new F3MessageDesc();
        f3MessageDesc.setMsgType(msgType);
        message.setDesc(f3MessageDesc);
        return message;
    }


    public static <T> F3Message<T> ofPlatformInteraction(T data, String clientId,
                                                         Integer msgId, Integer msgSn,
                                                         Long monitorId, String monitorName, String identificationId) {
        F3Message<T> f3Message = of(data, clientId, msgId, msgSn, monitorId, monitorName);
        F3MessageDesc f3MessageDesc = f3Message.getDesc();
        // The descriptor is fetched back from the message and changed in place, so these values
        // land on the object the message carries.
        f3MessageDesc.setType(F3MessageDesc.MESSAGE_TYPE_PLATFORM_INNER_INTERACTION);
        // The current instant is converted using the JVM's default zone before formatting, so the
        // stamped time depends on the host's time zone.
        f3MessageDesc.setSysTime(LocalDateUtils.dateTimeFormatYYMM(LocalDateTime.ofInstant(new Date().toInstant(), ZoneId.systemDefault())));
        f3MessageDesc.setIdentificationId(identificationId);
        return f3Message;
    }


    /**
     *
     * @param data 业务数据
     * @param clientId 终端标识
     * @param msgId 终端消息接口Id
     * @param msgSn 消息流水号
     * @param monitorId 被监管者Id
     * @param monitorName 被监管者名称
     * @return 终端互动消息
     */
    public static <T> F3Message<T> ofDeviceInteraction(T data, String clientId,
                                                         Integer msgId, Integer msgSn,
                                                         Long monitorId, String monitorName) {
        F3Message<T> f3Message = of(data, clientId, msgId, msgSn, monitorId, monitorName);
        // Same addressing as the platform variant, but it takes the device-interaction type
        // constant and sets no system time or identification id.
        f3Message.getDesc().setType(F3MessageDesc.MESSAGE_TYPE_DEVICE_INTERACTION);
        return f3Message;
    }


    public static <T> F3Message<T> ofDeviceInteraction(T data, PaasClientId paasClientId,
                                                       Integer msgId, Integer msgSn,
                                                       Long monitorId) {
        // Only the client id is read from paasClientId, which must be non-null. The monitor name
        // is left null.
        F3Message<T> f3Message = of(data, paasClientId.getClientId(), msgId, msgSn, monitorId, null);
        f3Message.getDesc().setType(F3MessageDesc.MESSAGE_TYPE_DEVICE_INTERACTION);
        return f3Message;
    }


    public static <T> F3Message<T> of(T data, String clientId,
                                      Integer msgId, Integer msgSn,
                                      Long monitorId, String monitorName) {
        F3Message<T> message = new F3Message<T>();
        message.setData(data);
        F3MessageDesc f3MessageDesc = new F3MessageDesc();
        f3MessageDesc.setClientId(clientId);
        f3MessageDesc.setMsgId(msgId);
        f3MessageDesc.setMsgSn(msgSn);
        f3MessageDesc.setMonitorId(monitorId);
        f3MessageDesc.setMonitorName(monitorName);
        message.setDesc(f3MessageDesc);
        return message;
    }

    /**
     * 构建F3Message
     *
     * @param data    业务数据
     * @param msgType 必填性消息描述字段 msgType :消息类型
     * @param messageType 消息执行方式
     */
    public static <T> F3Message<T> of(T data, Integer msgType, Integer messageType) {
        F3Message<T> message = new F3Message<T>();
        message.setData(data);
        F3MessageDesc f3MessageDesc = new F3MessageDesc();
        f3MessageDesc.setMsgType(msgType);
        // msgType and messageType are separate descriptor fields, and in this class only this
        // overload sets the second one.
        f3MessageDesc.setMessageType(messageType);
        message.setDesc(f3MessageDesc);
        return message;
    }
}
