/*
 * Descriptor fields for an F3 message. Each new instance gets a random UUID and a system time
 * formatted with MqConstant.DATE_FORMAT when it is constructed, and type defaults to "0" and
 * messageType to 0. All other fields stay null until set through the Lombok setters. Equality also
 * compares the inherited MsgDesc fields.
 */
package com.zw.mq.dto.f3;

import com.zw.mq.constant.MqConstant;
import com.zw.mq.dto.MsgDesc;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;
import java.util.UUID;

/**
 * @Description: F3消息描述对象
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class F3MsgDesc extends MsgDesc {

    /**
     * A fixed version id keeps serialized descriptors readable after recompiling. Changing it
     * breaks reading instances that were written earlier.
     */
    private static final long serialVersionUID = -3313794723904355731L;


    /**
     * 消息唯一标识，uuid 生成方式
     */
    private String uuid = UUID.randomUUID().toString();

    /**
     * 系统接收时间
     */
    private String sysTime = MqConstant.DATE_FORMAT.format(new Date());



    /**
     * 协议类型
     */
    private String protocol;

    /**
     * 被监控者
     */
    private String monitorName;

    /**
     * 被监管者类型
     */
    private Integer monitorType;

    /**
     * 消息类型，默认 0
     */
    private String type = "0";

    /**
     * 消息执行方式，默认 0
     */
    protected Integer messageType = 0;

    /**
     * 设备号
     */
    private String deviceNo;

    /**
     * 车辆唯一识别号
     */
    private String vId;

    /**
     * 车牌号
     */
    private String vNo;

    /**
     * 从属标识
     */
    private String dId;

    /**
     * 平台应答或接收到的流水号
     */
    private String msgSNAck;

    /**
     * 平台id
     */
    private String t809PlatId;

    /**
     * 车牌颜色
     */
    private Integer plateColor;

}
