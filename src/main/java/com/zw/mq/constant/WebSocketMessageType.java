/*
 * Lists the integer type tags carried by websocket pushes, grouped in separate numeric bands. Tags
 * 1 and 2 are for general monitoring, 12 to 25 for the dispatching client, 77 for instruction
 * reads and 100 to 103 for realtime monitoring. The numbers between these bands, and 101, are not
 * assigned here.
 */
package com.zw.mq.constant;

/**
 * Some tags are variants of earlier ones: 24 is the global form of alarm-and-remind tag 14, and 25
 * is the third-party form of location tag 15.
 */
public class WebSocketMessageType {

    // 监控员状态
    public static final int ST_MONITOR_RUNNING_STATUS = 1;
    // 车辆实时位置
    public static final int VEHICLE_LOCATION = 2;

    /** 调度端websocket推送类型 */
    // 运输状态变更
    public static final int ST_DISPATCH_STATUS = 12;
    // 调度运输单状态变更
    public static final int ST_DISPATCH_ORDER_STATUS = 13;
    // 越限告警和提醒 登录人PC和登录人Device通知
    public static final int ST_ALARM_AND_REMIND = 14;
    // 车辆实时位置，工况状态 登录人PC和登录人设备推送
    public static final int ST_MONITOR_LOCATION_STATUS = 15;
    // 派车单信息
    public static final int ST_TASK_INFO = 16;
    // 树形监控对象状态
    public static final int ST_TREE_MONITOR_RUNNING_STATUS = 17;
    // 车辆实时位置、工况状态
    public static final int ST_MONITOR_LOCATION = 18;
    // 车辆原始定位数据
    public static final int MONITOR_RAW_DATA = 19;
    // 调度告警
    public static final int ST_DISPATCH_ALARM = 20;
    //公局用户在线状态通知
    public static final int USER_GLOBAL = 21;
    //离线导出任务状态通知
    public static final int USER_OFF_LINE_EXPORT_STATUS = 22;
    //树形监控对象状态
    public static final int HW_TREE_MONITOR_RUNNING_STATUS = 23;
    // 越限告警和提醒 登录人PC和登录人Device通知(全局)
    public static final int ST_GLOBAL_ALARM_AND_REMIND = 24;
    // 车辆实时位置，工况状态 登录人PC和登录人设备推送(第三方)
    public static final int ST_THIRD_PARTY_MONITOR_LOCATION = 25;

    //指令
    public static final int INSTRUCTION_PARAMETERS_READ = 77;

    /** 实时监控 **/
    //实时监控, 监控对象状态
    public static final int REALTIME_MONITORING_MONITOR_STATUS = 100;
    //实时监控, 告警记录通知
    public static final int REALTIME_MONITORING_ALARM_RECORD = 102;
    //实时监控, obd数据通知
    public static final int REALTIME_MONITORING_OBD_DATA = 103;
}
