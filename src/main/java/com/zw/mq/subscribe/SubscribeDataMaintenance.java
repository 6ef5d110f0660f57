/*
 * Keeps an in-memory record of when each monitor last had a location subscription command sent. It
 * uses this record to decide whether the command is due again. Callers first ask
 * judgeIsNeedSendSubGpsCommand, send the command, and then record the send time with
 * batchUpdateMonitorLastSendSubGpsCommandTime. This class only adds or overwrites entries.
 */
package com.zw.mq.subscribe;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 订阅数据维护
 */
@Component
public class SubscribeDataMaintenance {

    private static final Logger log = LoggerFactory.getLogger(SubscribeDataMaintenance.class);

    /**
     * 存储监控对象id最后一次发送订阅命令时间
     * key：监控对象id
     * value：发送时间的时间戳
     */
    private final Map<Long, Long> moLastSendSubGpsCommandTimeMap = new ConcurrentHashMap<>(16);

    /**
     * 判断是否需要发送订阅位置信息的命令
     * @param monitorId -监控对象id
     * @param nowTime -当前时间
     * @return true：需要 false：不需要
     */
    public boolean judgeIsNeedSendSubGpsCommand(Long monitorId, Long nowTime) {
        // ConcurrentHashMap.get throws NullPointerException for a null monitorId. When no time is
        // stored, the || short-circuits, so nowTime is not unboxed.
        Long lastSendSubscribeCommandTime = moLastSendSubGpsCommandTimeMap.get(monitorId);
        /*
         * 1、如果没发送过订阅指令的话需要发送
         * 2、如果大于30分钟发送一次订阅位置信息指令
         */
        long sendSubscribeLocationTimeThreshold = 30 * 60 * 1000;
        // The threshold is 1,800,000 ms. With a last send at 1,000,000, a nowTime of 2,800,001
        // returns true, and a nowTime of exactly 2,800,000 returns false.
        return lastSendSubscribeCommandTime == null || nowTime - lastSendSubscribeCommandTime > sendSubscribeLocationTimeThreshold;
    }

    /**
     * 批量更新订阅了位置信息的监控对象的上次发送发送命令的时间
     * @param monitorIds -需要发送指令的监控对象id
     * @param nowTime -当前时间
     */
    public void batchUpdateMonitorLastSendSubGpsCommandTime(Collection<Long> monitorIds, Long nowTime) {
        // Each id gets the same timestamp, overwriting any earlier one.
        for (Long monitorId : monitorIds) {
            moLastSendSubGpsCommandTimeMap.put(monitorId, nowTime);
        }
    }
}
