/*
 * Gathers the integer message-type codes passed between the web server, the page server, the F3
 * platform and third parties. Web-server configuration codes use the 0xA0xx range, page-server
 * notices and reports use the 0xC0xx range, and 808 and 809 messages keep their own protocol
 * numbers. Each constant is only a number, so senders and receivers agree only through these
 * shared values. Several of them appear with the same value in HwMessageConstant, such as 0xA015,
 * 0xA00D and 0xA030.
 */
package com.zw.mq.constant;

public class ConstantUtil {

    /**
     * web-server上下线 begin
     */
    public final static int ADD_MONITOR = 0xA001;//添加监控对象
    /**
     * These are numbered out of declaration order, with remove at 0xA002 and update at 0xA003, so
     * always match on the constant and not on its position.
     */
    public final static int UPDATE_MONITOR = 0xA003;//修改监控对象
    public final static int REMOVE_MONITOR = 0xA002;//移除监控对象
    public final static int ADD_ORGANIZATION = 0xA004;//添加组织结构
    public final static int UPDATE_ORGANIZATION = 0xA005;//修改组织机构
    public final static int REMOVE_ORGANIZATION = 0xA006;//移除组织结构
    public final static int ADD_GROUP = 0xA007;//添加分组结构
    public final static int UPDATE_GROUP = 0xA008;//修改分组结构
    public final static int REMOVE_GROUP = 0xA009;//移除分组结构
    public final static int ADD_PROFESSIONALS = 0xA00A;//添加从业人员
    public final static int UPDATE_PROFESSIONALS = 0xA00B;//修改从业人员
    public final static int REMOVE_PROFESSIONALS = 0xA00C;//移除从业人员
    /**
     * Paired with ALARM_PARAM_VALUE_SET_REMOVE below, which uses the separate value 0xA030 rather
     * than the next number.
     */
    public final static int ALARM_PARAM_VALUE_SET = 0XA00D;//设置告警提报参数

    public final static int ALARM_PARAM_VALUE_SET_REMOVE = 0XA030;//设置告警提报参数-解绑

    public final static int ALARM_PARAM_PUSH_TYPE_SET = 0XA00E;//设置告警推送参数
    /**
     * Binding and unbinding a vehicle to a loading dispatch order use the consecutive codes 0xA021
     * and 0xA022.
     */
    public final static int MONITOR_AND_TASK_BINDING_SET = 0XA021;//设置车辆与装车派车单绑定状态
    public final static int MONITOR_AND_TASK_UNTYING_SET = 0XA022;//设置车辆与装车派车单解绑状态

    /**
     * The matching page-server report for abnormal vehicle data is VEHICLE_ABNORMAL_DATA_NOTICE at
     * 0xC015.
     */
    public final static int VEHICLE_ABNORMAL_DATA_SET_ADD = 0XA028;//设置车辆异常数据-添加
    public final static int VEHICLE_ABNORMAL_DATA_SET_REMOVE = 0XA029;//设置车辆异常数据-解绑

    public final static int FENCE_ADD = 0XA017;//电子围栏新增
    public final static int FENCE_REMOVE = 0XA018;//电子围栏删除
    public final static int FENCE_MONITOR_BIDING = 0XA019;//电子围栏监控对象绑定关系
    /**
     * Follows 0xA019 with 0xA020, so the fence codes skip 0xA01A through 0xA01F.
     */
    public final static int FENCE_MONITOR_REMOVE = 0XA020;//电子围栏监控对象解绑关系

    /**
     * The subscription codes 0xA015 and 0xA016 are lower than the fence codes, although they are
     * declared after them.
     */
    public final static int WEB_ADD_SUBSCRIPTION = 0xA015;//监控对象添加订阅
    public final static int WEB_REMOVE_SUBSCRIPTION = 0xA016;//监控对象移除订阅

    /**
     * page-server上下线
     */
    public final static int MONITOR_STATUS_CHANGE_NOTICE = 0xC002;//上下线通知
    public final static int MONITOR_ALARM_INFO_NOTICE = 0xC004;//报警通知
    public final static int MONITOR_WORK_STATUS_CHANGE_NOTICE = 0xC005;//工况变化通知
    public final static int MONITOR_DISPATCH_STATUS_CHANGE_NOTICE = 0xC007;//调度状态变更通知
    public final static int CLEAR_ST_MONITOR_STATUS = 0XC008;//清除车辆上下线状态

    /**
     * page-server设备上报
     */
    public final static int UNREGISTERED_DEVICE = 0xC001;//未注册设备
    /**
     * Page-server report codes are not declared in sequence here: 0xC001, then 0xC006, then
     * 0xC003.
     */
    public final static int RAW_DATA = 0xC006;//原始数据
    public final static int BASIC_INFO_SYNCHRONOUS_REQUEST = 0xC003;//基础信息同步请求


    public final static int VEHICLE_ABNORMAL_DATA_NOTICE = 0XC015;//车辆异常数据上报


    /**
     * F3平台转发 808
     */
    public final static int T808_GPS_INFO = 0x0200;//定位
    /**
     * In this block the codes starting with 0x8 are commands sent to the device, while the 0x0xxx
     * entries below are the device's replies and reports.
     */
    public final static int T808_SET_PARAM = 0x8103;//设置参数
    public final static int T808_QUERY_PARAMS = 0x8106;//查询参数
    public final static int T808_QUERY_LOCATION_COMMAND = 0x8201;//位置查询

    //透传下发: 便携式计量设备控制
    public final static int T808_PENETRATE_DOWN = 0x8900;
    public final static int T808_VEHICLE_CONTROL_ACK = 0x0500;//车辆控制应答
    public final static int T808_GPS_INFO_ACK = 0x0201;//定位应答
    public final static int T808_PARAM_ACK = 0x0104;//参数应答

    public final static int VIDEO_DOWN_EXG_MSG_RETURN_RESOURCE_ACK = 0x1205;//主动安全上传资源

    public final static int T808_REGISTER = 0x0100;//注册
    public final static int T808_FENCE_QUERY_RESP = 0x0608;//查询区域或线路数据应答
    public final static int T808_DEVICE_GE_ACK = 0x0001;//终端通用应答

    /**
     * F3平台推送
     */
    public final static int F3_UNIVERSAL_RESPOND = 0x0C00;//F3通用应答
    public final static int T808_DATA_PERMEANCE_REPORT = 0x0900;//数据渗透上报


    /**
     * 第三方离线
     */
    public final static int WEB_DEVICE_OFF_LINE = 0x0D09;//第三方离线

    /**
     * 809
     */
    public final static int T809_DOWN_PLATFORM_MSG = 0x9300;//平台业务交互消息
    /**
     * Group heads such as 0x9300, 0x9400 and 0x9C00 have sub-requests declared below that share
     * the same high byte, for example 0x9301 and 0x9302 under 0x9300.
     */
    public final static int T809_DOWN_WARN_MSG = 0x9400;//报警督办消息
    public final static int T809_DOWN_PREVENTION_MSG = 0x9C00;//应急接入监管平台上报车辆行为
    public final static int T809_UP_BASE_MSG = 0x1600;//上报车辆基础信息
    public final static int T809_DOWN_BASE_MSG = 0x9600;//企业信息下发请求
    /**
     * Carries a T808 prefix but sits in the 809 block at 0x1208, close to
     * VIDEO_DOWN_EXG_MSG_RETURN_RESOURCE_ACK at 0x1205.
     */
    public final static int T808_RSP_MEDIA_STORAGE_FTP_1208 = 0x1208;//上报媒体存储服务器地址

    public final static int T809_DOWN_BASE_MSG_ENTERPRISE_ADDED = 0x9602;//企业驾驶员新增请求
    public final static int T809_DOWN_PLATFORM_MSG_POST_QUERY_REQ = 0x9301;//岗位104职务查询请求
    public final static int T809_DOWN_PLATFORM_MSG_INFO_REQ = 0x9302;//事故疑似报警请求
    public final static int T809_DOWN_ENTERPRISE_ON_DUTY_REQ = 0x9305;//驾驶员上下岗请求
    public final static int T809_DOWN_ENTERPRISE_HANDLE_REQ = 0x9306;//企业处置重大报警请求818
    public final static int T809_UP_WARN_MSG_ADPT_TODO_INFO = 0x1403;//补报车辆报警信息
    public final static int T809_UP_EXG_MSG_FACE_PHOTO_REQ = 0x9242;//上传司机识别记录（人脸识别）
    public final static int T809_DOWN_WARN_MSG_URGE_TODO_REQ = 0x9401;//报警信息直接上报
    public final static int T809_DOWN_WARN_MSG_FILELIST_REQ = 0x9404;//报警文件列表查询请求
    public final static int T809_DOWN_WARN_MSG_CHECK_RE = 0x9405;//报警驳回审核通知
    public final static int T809_DOWN_EXG_MSG_RETURN_STARTUP = 0x9205;//实时数据追加视频启动
    public final static int T809_DOWN_PREVENTION_MSG_FILELIST_REQ = 0x9C01;//自动接入回传文件列表查询请求
    public final static int T809_DOWN_WARN_MSG_STATICS_REQ = 0x9406;//报警处理总数查询请求


    /**
     * F3转发第三方
     */
    public final static int WEB_ALARM_DATA = 0x0C10;//报警数据实时数据转发

    /**
     * F3第三方请求添加 从缓存表转到车辆详情表
     */
    public final static int BS_CLIENT_REQUEST_VEHICLE_CACHE_ADD_INTO = 0x8888;//第三方添加车辆时 车辆已在缓存表(存在于缓存表则修改车辆名称,车牌颜色等)
    /**
     * Together with 0x8888 above, this code falls outside the hex ranges used by the rest of the
     * class.
     */
    public final static int BS_CLIENT_REQUEST_VEHICLE_CACHE_UP_INTO = 0x7777;//F3修改车辆 车辆已在缓存表修改车辆车牌号等信息v

    /**
     * page -server下发
     */
    //实时视频
    public final static int DEVICE_UPLOAD_VIDEO_PARAM = 0x1003;//上报音视频属性-视频
    public final static int DEVICE_UPLOAD_RIDERSHIP = 0x1005;//上传乘客流量


    /**
     * IO路数状态
     */
    public final static int IO_SETTING_UPDATE = 0xA040;//监控对象IO路数修改
    /**
     * IO channel update and delete use the adjacent codes 0xA040 and 0xA041 in the web-server
     * range.
     */
    public final static int IO_SETTING_DELETE = 0xA041;//监控对象IO路数删除
}
