/*
 * Defines integer alarm-type codes and sorts them into three lists: dispatching alarms, ordinary
 * alarms and reminders. A type counts as part of a group only by being in one of these lists, so a
 * new code needs both a constant and an entry in the right list. The dispatching list is a subset
 * of the ordinary list, so any dispatching alarm is also an ordinary one. The reminder list shares
 * no values with either of the other lists.
 */
package com.zw.mq.constant;

import com.google.common.collect.Lists;

import java.util.List;

public class AlarmTypeUtil {

    public final static int ST_TRANSPORT_TIMEOUT_ALARM_TYPE = 14000; //运输超时
    public final static int ST_UNLOADING_TIMEOUT_ALARM_TYPE = 14001;//卸料超时
    public final static int ST_STOP_TIMEOUT_ALARM_TYPE = 14002;//停车超时
    public final static int ST_ABNORMAL_UNLOADING_ALARM_TYPE = 14003;//异常卸料
    /**
     * Sits numerically among the reminder codes but is listed only as an ordinary alarm, not as a
     * dispatching one.
     */
    public final static int ST_NO_DISPATCH_OUT_FACTORY_ALARM_TYPE = 14010;//无调出出厂

    /**
     * Reminder codes run from 14004 to 14009 and resume at 14011, skipping the alarm code 14010.
     */
    public final static int ST_OPENING_TIME_REMIND_ALARM_TYPE = 14004;//开盘时刻提醒
    public final static int ST_END_TIME_REMIND_ALARM_TYPE = 14005;//收盘时刻提醒
    public final static int ST_DISPATCHING_INTERVAL_REMIND_ALARM_TYPE = 14006;//调度间隔提醒
    public final static int ST_PLAN_CARRY_TIMES_REMIND_ALARM_TYPE = 14007;//计划放方提醒
    public final static int ST_ACCUMULATED_VOLUME_REMIND_ALARM_TYPE = 14008;//累计放方提醒
    public final static int ST_SUPPLY_MANTISSA_REMIND_ALARM_TYPE = 14009;//供货小数提醒

    public final static int ST_LAST_DELIVERY_DATE_REMIND_ALARM_TYPE = 14011;//最后到货时刻（即计划方量）提醒
    public final static int ST_ESTIMATED_SQUARE_VOLUME_REMIND_ALARM_TYPE = 14012;//预计累计层次提醒
    public final static int ST_ESTIMATED_AMOUNT_REMIND_ALARM_TYPE = 14013;//预计累计方量提醒
    /**
     * Lies outside the 140xx range but is still listed among the ordinary alarms.
     */
    public final static int ST_OVER_SPEED_ALARM_TYPE = 91002;//超速报警


    /**
     * 调度告警
     */
    public final static List<Integer> DISPATCHING_ALARM_TYPE_LIST = Lists.newArrayList(
            ST_TRANSPORT_TIMEOUT_ALARM_TYPE,
            ST_UNLOADING_TIMEOUT_ALARM_TYPE,
            ST_STOP_TIMEOUT_ALARM_TYPE,
            ST_ABNORMAL_UNLOADING_ALARM_TYPE
    );

    /**
     * 普通告警
     */
    public final static List<Integer> ALARM_TYPE_LIST = Lists.newArrayList(
            ST_TRANSPORT_TIMEOUT_ALARM_TYPE,
            ST_UNLOADING_TIMEOUT_ALARM_TYPE,
            ST_STOP_TIMEOUT_ALARM_TYPE,
            ST_ABNORMAL_UNLOADING_ALARM_TYPE,
            ST_NO_DISPATCH_OUT_FACTORY_ALARM_TYPE,
            ST_OVER_SPEED_ALARM_TYPE
    );

    /**
     * 提醒类型
     */
    public final static List<Integer> REMIND_ALARM_TYPE_LIST = Lists.newArrayList(
            ST_OPENING_TIME_REMIND_ALARM_TYPE,
            ST_END_TIME_REMIND_ALARM_TYPE,
            ST_DISPATCHING_INTERVAL_REMIND_ALARM_TYPE,
            ST_PLAN_CARRY_TIMES_REMIND_ALARM_TYPE,
            ST_ACCUMULATED_VOLUME_REMIND_ALARM_TYPE,
            ST_SUPPLY_MANTISSA_REMIND_ALARM_TYPE,
            ST_LAST_DELIVERY_DATE_REMIND_ALARM_TYPE,
            ST_ESTIMATED_SQUARE_VOLUME_REMIND_ALARM_TYPE,
            ST_ESTIMATED_AMOUNT_REMIND_ALARM_TYPE
    );

}
