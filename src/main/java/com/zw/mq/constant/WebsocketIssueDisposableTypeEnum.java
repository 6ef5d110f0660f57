/*
 * Maps each numeric issue type to the WebSocket topic it is tied to, so other code can look up a
 * topic from a bare type code. Each constant pairs a type code with a topic; the parameter-setting
 * types share INSTRUCTION_PARAM_ISSUE, and most instruction types between 40 and 74 carry a null
 * topic. A static block copies every constant into a map once, when the class initialises, and
 * getWebSocketTopic answers from that map. A null result means either an unknown type or a type
 * with no topic.
 */
package com.zw.mq.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * type 枚举类
 */
public enum WebsocketIssueDisposableTypeEnum {

    /**
     * 向终端下发视频参数,  type=0
     */
    VIDEO_PARAMETERS_ISSUE_TYPE(0, WebSocketTopic.Default.ISSUE_VIDEO_PARAMETERS),


    /**
     * 向终端下发读取参数type = 1
     */
    INSTRUCTION_PARAMETERS_READ(1, WebSocketTopic.Default.INSTRUCTION_PARAM_READ),
    /***************************************** 设置参数 设置模块Type 参数配置信息 ***************************************************************/
    /**
     * 通信模块参数
     */
    COMMUNICATION_PARAM(11, WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE),
    /**
     * 终端参数
     */
    DEVICE_PARAM(12, WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE),
    /**
     * 无线升级参数
     */
    WIRELESS_UPDATE_PARAM(131, WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE),
    /**
     * 连接服务器参数
     */
    DEVICE_CONNECT_SERVER_PARAM(132, WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE),
    /**
     *  终端关机
     */
    DEVICE_CLOSE(133, WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE),
    /**
     *  终端复位
     */
    DEVICE_RESET(134, WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE),
    /**
     *  终端恢复出厂设置参数
     */
    DEVICE_FACTORY_RESET(135, WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE),
    /**
     *  关闭数据通信参数
     */
    TURN_OFF_DATA_COMMUNICATION(136, WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE),
    /**
     *  关闭无线通话
     */
    TURN_OFF_WIRELESS_COMMUNICATION(137, WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE),
    /**
     *  位置汇报方案
     */
    LOCATION_REPORT_PARAM(14, WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE),
    /**
     *  终端电话本参数
     */
    PHONE_PARAM(16, WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE),
    /**
     *  视频和拍照参数
     */
    VIDEO_PHOTOGRAPH_PARAM(17, WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE),
    /**
     *  GNSS模块参数
     */
    GNSS_PARAM(18, WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE),
    /**
     *  事件参数
     */
    EVENT_PARAM(19, WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE),
    /**
     *  0x20 参数 = 20
     */
    PHONE_BOOK_PARAM(20, WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE),
    /**
     *  0x21 是信息点播参数 = 21
     */
    INFOMATION_ON_DEMAND_PARAM(21, WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE),
    /**
     *  0X22 是基站参数 = 22
     */
    BASE_STATION_PARAM(22, WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE),
    /**
     *  0x24 是RS232参数 =24
     */
    RS232_PARAM(24, WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE),
    /**
     *  0x25 是RS485参数 = 25
     */
    RS485_PARAM(25, WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE),
    /**
     *  0x26 是CAN总线参数 = 26
     */
    CAN_PARAM(26, WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE),
    /**
     *  电子围栏数据删除 命令,
     */
    DELETE_DEVICE_FENCE(31, WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE),
    /***************************************** 指令参数 (除批量文本信息下发外topic为空) ***************************************************************/
    /**
     * 设置OBD车型, type=40
     */
    INSTRUCTION_PARAMETERS_SET_OBD_VEHICLE_MODEL(40, null),
    /**
     * 车辆信息呼叫(OBD开关),  type=41
     */
    INSTRUCTION_PARAMETERS_VEHICLE_ROLL_CALL(41, null),
    /**
     * 车辆临时位置跟踪,  type = 42
     */
    INSTRUCTION_PARAMETERS_VEHICLE_TEMPORARY_LOCATION_TRACKING(42, null),
    /**
     * 车辆连续回传,  type = 43
     */
    INSTRUCTION_PARAMETERS_VEHICLE_CONTINUOUS_RETURNS(43, null),
    /**
     * 设置车辆入网号牌,  type = 44
     */
    INSTRUCTION_PARAMETERS_SET_DEVICE_PLATE_NUMBER(44, null),
    /**
     *  拍照 type = 45
     */
    INSTRUCTION_PARAMETERS_TAKE_PHOTO(45, null),
    /**
     *  远程监听, type = 46
     */
    INSTRUCTION_PARAMETERS_MONITORING(46, null),
    /**
     * 录像,  type = 47
     */
    INSTRUCTION_PARAMETERS_PICTURE_RECORDING(47, null),
    /**
     * 车辆OBD速度监测,  type = 48
     */
    INSTRUCTION_PARAMETERS_SET_OVER_SPEED(48, null),
    /**
     * 透传命令,  type = 49
     */
    INSTRUCTION_PARAMETERS_ORIGINAL_COMMAND(49, null),
    /**
     * 批量文本信息下发,  type = 50
     */
    INSTRUCTION_PARAMETERS_BATCH_TEXT_INFORMATION_ISSUE(50, WebSocketTopic.Default.REALTIME_MONITORING_BATCH_TEXT_INFORMATION),
    /**
     * 链路检测,  type = 51
     */
    INSTRUCTION_PARAMETERS_LINK_CHECK(51, null),
    /**
     * 信息服务,  type = 52
     */
    INSTRUCTION_PARAMETERS_INFORMATION_SERVICE(52, null),
    /**
     * 查询电子围栏,  type = 53
     */
    INSTRUCTION_PARAMETERS_QUERY_FENCE_DATA(53, null),
    /**
     * 下发提问,  type = 61
     */
    INSTRUCTION_PARAMETERS_SEND_QUESTION(61, null),
    /**
     * 电话回拨,  type = 62
     */
    INSTRUCTION_PARAMETERS_TEL_BACK(62, null),
    /**
     * 终端复位,  type = 63
     */
    INSTRUCTION_PARAMETERS_TERMINAL_RESET(63, null),
    /**
     * 车门加锁,  type = 64
     */
    INSTRUCTION_PARAMETERS_LOCK(64, null),
    /**
     * 车门解锁,  type = 65
     */
    INSTRUCTION_PARAMETERS_UNLOCK(65, null),
    /**
     * 断开油/电,  type = 66
     */
    INSTRUCTION_PARAMETERS_CUT_OIL_ELECTRICITY(66, null),
    /**
     * 恢复设置
     */
    INSTRUCTION_PARAMETERS_RESTORE_SETTING(67, null),
    /**
     * 行驶记录数据采集,  type = 68
     */
    INSTRUCTION_PARAMETERS_DRIVING_RECORDS_DATA_ACQUISITION(68, null),
    /**
     * 行驶记录参数下传,  type = 69
     */
    INSTRUCTION_PARAMETERS_DRIVING_RECORD_SEND(69, null),
    /**
     * 多媒体检索,  type =70
     */
    INSTRUCTION_PARAMETERS_MULTIMEDIA_SEARCH(70, null),
    /**
     * 多媒体上传,  type =71
     */
    INSTRUCTION_PARAMETERS_MULTIMEDIA_UPLOAD(71, null),
    /**
     * 录音开始,  type =72
     */
    INSTRUCTION_PARAMETERS_RECORD_UPLOAD(72, null),
    /**
     * 设备主动拨打
     */
    INSTRUCTION_PARAMETERS_DEVICE_ACTIVE_REPORT(73, null),
    /**
     * 设备命令参数
     */
    INSTRUCTION_PARAMETERS_DEVICE_PARAMETER_COMMAND(74, null),

    /******************************** 设置模板下发 *************************************/
    /**
     * 向设备下发报警模板, type=75
     */
    ALARM_TEMPLATE_PARAMETERS_ISSUE_TYPE(75, WebSocketTopic.Default.ALARM_SET_TEMPLATE_PARAM),

    /**
     * This semicolon closes the constant list, so new constants must be declared above it; each
     * needs a type code not used elsewhere.
     */
    ;

    /**
     * The capacity is twice the number of constants, which stays under HashMap's 0.75 load factor,
     * so filling the map never triggers a resize.
     */
    private final static Map<Integer, WebSocketTopic.Topic> TYPE_AND_TOPIC = new HashMap<>(values().length * 2);

    static {
        // Constants are put in declaration order, so if two constants ever shared a type code, the
        // later one would silently replace the earlier one's topic.
        for (WebsocketIssueDisposableTypeEnum value : values()) {
            // Null topics are stored as null values, which HashMap allows; a lookup for type 45
            // and a lookup for an unlisted type such as 99 both return null.
            TYPE_AND_TOPIC.put(value.getType(), value.getTopic());
        }
    }

    /**
     * Finds the topic by the Integer's value in constant time. It returns null for a null type, an
     * unknown code, or a type whose topic is null, so callers must check before using the result.
     */
    public static WebSocketTopic.Topic getWebSocketTopic(Integer type) {
        return TYPE_AND_TOPIC.get(type);
    }

    /**
     * Type codes are not contiguous: 131 to 137 are declared between 12 and 14, and the gaps are
     * not filled. The lookup depends only on the value, never on declaration order.
     */
    private final Integer type;
    /**
     * May be null, as with the instruction types 40 to 74 except 50.
     */
    private final WebSocketTopic.Topic topic;

    public Integer getType() {
        return type;
    }

    public WebSocketTopic.Topic getTopic() {
        return topic;
    }

    /**
     * Enum constructors are implicitly private and run before the enum's static fields are set.
     * For that reason a constant cannot register itself in TYPE_AND_TOPIC here, and the static
     * block does it instead.
     */
    WebsocketIssueDisposableTypeEnum(Integer type, WebSocketTopic.Topic topic) {
        this.type = type;
        this.topic = topic;
    }
}
