package com.zw.mq.constant;

/**
 * Interface constants are implicitly public static final. Several repeat values in ConstantUtil:
 * 0x0200, 0xA015-0xA018, 0xA00D and 0xA030.
 */
public interface HwMessageConstant {

    /**
     * 排班 [发布]
     */
    int ADD_SCHEDULING_WORK = 0xA031;

    /**
     * 排班 [删除]
     */
    int REMOVE_SCHEDULING_WORK = 0xA032;

    /**
     * 临时工作班次 [发布]
     */
    int ADD_TMP_WORK = 0xA033;

    /**
     * 临时工作班次 [删除]
     */
    int REMOVE_TMP_WORK = 0xA034;

    /**
     * 排班 [同步班次明细]
     */
    int SYNC_MONITOR_SHIFT_RECORD = 0xA035;

    /**
     * 定位消息
     */
    int T808_GPS_INFO = 0x0200;


    /**
     * 工况状态 [123协议]
     */
    int WORK_STATUS = 0xC013;

    /**
     * 签到状态
     */
    int SIGN_STATUS = 0xC016;

    /**
     * base_monitor 监控对象自动订阅
     */
    int MONITOR_ADD_SUBSCRIPTION = 0xA015;
    /**
     * Same value as ConstantUtil.WEB_REMOVE_SUBSCRIPTION.
     */
    int MONITOR_REMOVE_SUBSCRIPTION = 0xA016;

    /**
     * 电子围栏上下线
     */
    int REMOVE_FENCE = 0XA018;
    int ADD_FENCE = 0XA017;

    /**
     * 设置告警推送参数
     */
    int ADD_ALARM_SETTING = 0xA00D;
    /**
     * Same value as ConstantUtil.ALARM_PARAM_VALUE_SET_REMOVE.
     */
    int REMOVE_ALARM_SETTING = 0XA030;

}
