/*
 * Base description shared by messages: scope, target clients, message type codes, the client and
 * video server concerned, and creation time. Lombok @Data supplies accessors, equals and hashCode.
 * By default messageType is 0 and timestamp is set from System.currentTimeMillis() when an
 * instance is built.
 */
package com.zw.mq.dto;

import java.util.Collection;

import lombok.Data;

@Data
public class MsgDesc {

    private static final long serialVersionUID = -3313794723904355731L;

    /**
     * 作用域
     */
    protected String scope;

    /**
     * 目标客户端
     */
    protected Collection<String> clients;

    /**
     * 子消息类型
     */
    protected Integer msgType;

    /**
     * 客户端标识
     */
    protected Long monitorId;

    /**
     * 视频服务器标识
     */
    protected Long deviceId;


    /**
     * 视频服务器设备编号
     */
    protected String deviceNumber;
    /**
     * 主消息类型： 0：无特定含义   1：平台内部交互    2：设备交互导致消息     3：第三方交互消息
     */
    protected Integer messageType = 0;

    /**
     * 消息产生时间
     */
    protected Long timestamp = System.currentTimeMillis();

}
