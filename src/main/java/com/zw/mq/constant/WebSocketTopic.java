/*
 * Maps each push destination to the string path of its topic. Default is the enum of paths and
 * Topic is the contract it implements. Code that sends to a topic can therefore take a Topic and
 * read the path through getTopicName.
 */
package com.zw.mq.constant;

public class WebSocketTopic {

    /**
     * Each constant stores its path once, at construction, and returns it unchanged.
     */
    public enum Default implements Topic {

        //下发音视频参数
        ISSUE_VIDEO_PARAMETERS("/video/parameters"),
        SEND_LOCATION("/monitor/location"),
        /**
         * Dispatch location updates use their own path, separate from the /monitor/location path
         * used by SEND_LOCATION.
         */
        DISPATCH_LOCATION("/dispatch/monitor/location"),
        MONITOR_LOCATION_STATUS("/monitor/locationStatus"),
        MONITOR_RUNNING_STATUS("/monitor/runningStatus"),
        TREE_MONITOR_RUNNING_STATUS("/tree/monitor/runningStatus"),
        /**
         * Kept apart from the plain tree-status path by the /hw prefix.
         */
        HW_TREE_MONITOR_RUNNING_STATUS("/hw/tree/monitor/runningStatus"),
        DISPATCH_STATUS("/monitor/dispatchStatus"),
        DISPATCH_ORDER_STATUS("/monitor/dispatchOrderStatus"),
        ALARM_AND_REMIND("/monitor/alarmAndRemind"),
        DISPATCH_ALARM("/monitor/dispatch/alarm"),
        TASK_INFO("/task/info"),
        DEVICE_REPORT("/monitor/deviceProperty"),
        RAW_DATA("/monitor/rawData"),
        TERMINAL_PARAM("/monitor/command"),
        VIDEO_REPLAY("/monitor/videoReplay"),
        SENSOR_PARAM("/monitor/sensor"),
        CALIBRATION_PARAM("/monitor/calibration"),
        //指令参数下发
        INSTRUCTION_PARAM_ISSUE("monitor/instruction/issue"),
        //指令参数读取
        INSTRUCTION_PARAM_READ("monitor/instruction/read"),
        QUERY_POSITION("/monitor/queryPosition"),
        POLLING("/monitor/polling"),
        //全局消息通知
        USER_GLOBAL("/user/global"),
        //用户的离线导出的任务状态推送
        USER_OFF_LINE_EXPORT_STATUS("/user/offline/export/status"),
        //-----------realtime_monitor  begin-----------
        //批量文字排班消息
        REALTIME_MONITORING_BATCH_TEXT_INFORMATION("/realtime/monitoring/batchTextInformation"),
        //实时监控, 监控对象状态, 目前只会通知到用户
        REALTIME_MONITORING_MONITOR_STATUS("/realtime/monitoring/monitorStatus"),
        //实时监控, 告警记录通知, 目前只会通知到用户
        REALTIME_MONITORING_ALARM_RECORD("/realtime/monitoring/alarmRecord"),
        //实时监控, obd数据通知, 目前只会通知到用户
        REALTIME_MONITORING_OBD_DATA("/realtime/monitoring/obdData"),
        //-----------realtime_monitor  end-----------

        //告警参数模板下发时,用户在线则消息进行主动推送.
        ALARM_SET_TEMPLATE_PARAM("/monitor/alarmParam/issue");

        private final String topicName;

        Default(String topicName) {
            this.topicName = topicName;
        }

        @Override
        public String getTopicName() {
            return this.topicName;
        }
    }

    /**
     * Any type that implements this can be passed wherever a topic is expected; Default is its
     * only implementer in this class.
     */
    public interface Topic {
        String getTopicName();
    }

}
