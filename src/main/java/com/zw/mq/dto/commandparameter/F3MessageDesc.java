/*
 * Extends MsgDesc with message ids, serial numbers, a source message reference, client, platform
 * and status fields, plus constants for main message type codes 1 to 3.
 */
package com.zw.mq.dto.commandparameter;

import com.zw.mq.dto.MsgDesc;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@Data
@EqualsAndHashCode(callSuper = true)
public class F3MessageDesc extends MsgDesc {

    private String clientId;
    private Integer msgId;
    private Integer msgSn;
    private Integer type;
    private Integer sourceMsgId;
    private Integer sourceMsgSn;
    /**
     * Redeclaring monitorId makes this class's Lombok getter and setter use this field instead of
     * the inherited protected one.
     */
    private Long monitorId;
    private String monitorName;
    private String platformId;
    private Integer status;
    private String sysTime;
    private String identificationId;



    /**
     * 平台内部交互的消息  1
     */
    public static final int MESSAGE_TYPE_PLATFORM_INNER_INTERACTION = 1;

    /**
     * 设备交互导致的消息 2
     */
    public static final int MESSAGE_TYPE_DEVICE_INTERACTION = 2;

    /**
     * 与第三方交互的消息 3
     */
    public static final int MESSAGE_TYPE_THIRD_PLATFORM_INTERACTION = 3;
}
