/*
 * Decides when platform location and raw-data subscription commands are sent, by checking which
 * monitors already have a holder in SubscribeStore whitelists. Subscribing sends
 * WEB_ADD_SUBSCRIPTION for monitors that no session holds, or whose last command is past the
 * resend interval, and then stores the send time in SubscribeDataMaintenance. Unsubscribing sends
 * WEB_REMOVE_SUBSCRIPTION only for monitors with no holder left in any of the three location
 * whitelists. Whitelist changes therefore have to happen before an unsubscribe. The third-party
 * path adds its whitelist entry after sending and removes it before unsubscribing.
 */
package com.zw.mq.subscribe.impl;

import com.zw.mq.constant.ConstantUtil;
import com.zw.mq.constant.WebSocketMessageType;
import com.zw.mq.domain.paas.AddOrRemoveSubscribeDo;
import com.zw.mq.message.SendPlatformInnerInstructUtil;
import com.zw.mq.subscribe.SubscribeDataMaintenance;
import com.zw.mq.subscribe.SubscribeHelper;
import com.zw.mq.subscribe.SubscribeStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

/**
 * 数据订阅辅助类
 */
@Component
@ConditionalOnBean(SubscribeStore.class)
public class SubscribeHelperImpl implements SubscribeHelper {

    private static final Logger log = LoggerFactory.getLogger(SubscribeHelperImpl.class);

    /**
     * Read for whitelists; in this class it is written only by addThirdSubscribe and
     * unsubscribeThird.
     */
    private final SubscribeStore subscribeStore;

    /**
     * Holds per-monitor send timestamps, used for the resend decision.
     */
    private final SubscribeDataMaintenance subscribeDataMaintenance;

    private final SendPlatformInnerInstructUtil sendPlatformInnerInstructUtil;

    public SubscribeHelperImpl(SubscribeStore subscribeStore, SubscribeDataMaintenance subscribeDataMaintenance, SendPlatformInnerInstructUtil sendPlatformInnerInstructUtil) {
        this.subscribeStore = subscribeStore;
        this.subscribeDataMaintenance = subscribeDataMaintenance;
        this.sendPlatformInnerInstructUtil = sendPlatformInnerInstructUtil;
    }

    /**
     * 订阅位置信息
     * @param monitorIds 订阅的监控对象
     */
    @Override
    public void addSubscribeLocationInfos(Collection<Long> monitorIds) {
        // CollectionUtils.isEmpty is true for null, so null or empty input sends nothing.
        if (CollectionUtils.isEmpty(monitorIds)) {
            return;
        }
        // One timestamp serves both the resend check and the stored send time, so the two agree.
        long nowTime = System.currentTimeMillis();
        List<AddOrRemoveSubscribeDo> addSubscribeDos = assembleAddOrRemoveSubGpsList(monitorIds, true, nowTime);
        if (CollectionUtils.isNotEmpty(addSubscribeDos)) {
            // The set collapses ids, but the list still repeats any id passed twice. The last
            // argument joins the set with commas, e.g. {12, 40} becomes "12,40" in set iteration
            // order.
            Set<Long> needSendSubMoIds = addSubscribeDos.stream().map(AddOrRemoveSubscribeDo::getMonitorId).collect(Collectors.toSet());
            sendPlatformInnerInstructUtil.sendCommand(ConstantUtil.WEB_ADD_SUBSCRIPTION, addSubscribeDos, needSendSubMoIds.stream().map(String::valueOf).distinct().collect(Collectors.joining(",")));
            //发送订阅指令后更新内存中订阅时间
            subscribeDataMaintenance.batchUpdateMonitorLastSendSubGpsCommandTime(needSendSubMoIds, nowTime);
            log.info("订阅位置信息，监控对象id：{}", needSendSubMoIds);
        }
    }

    /**
     * 第三方接口设备白名单
     *
     * @param monitorIds 监控对象ID
     * @param sessionId  sessionId
     */
    @Override
    public void addThirdSubscribe(Collection<Long> monitorIds, String sessionId) {
        //订阅位置信息
        List<AddOrRemoveSubscribeDo> subscribes = monitorIds.stream()
                .map(id -> new AddOrRemoveSubscribeDo(id, Collections.singletonList(ConstantUtil.T808_GPS_INFO)))
                .collect(Collectors.toList());
        // Sent for every id with no whitelist or interval check. monitorIds must hold at least one
        // id, because the last argument is the first entry's id alone.
        sendPlatformInnerInstructUtil.sendCommand(ConstantUtil.WEB_ADD_SUBSCRIPTION, subscribes, String.valueOf(subscribes.get(0).getMonitorId()));  //下发订阅命令
        // After this, the monitors count as already subscribed in assembleAddOrRemoveSubGpsList.
        subscribeStore.addWhite(WebSocketMessageType.ST_THIRD_PARTY_MONITOR_LOCATION, monitorIds, sessionId);
        log.info("第三方接口订阅位置信息，监控对象id：{}", monitorIds);
    }

    @Override
    public void unsubscribeThird(Collection<Long> monitorIds, String sessionId) {
        // The type 25 whitelist entries are removed first, so monitors that no other session holds
        // are unsubscribed here.
        subscribeStore.delWhite(WebSocketMessageType.ST_THIRD_PARTY_MONITOR_LOCATION, monitorIds, sessionId);
        // Example: if monitor 9 is still in the VEHICLE_LOCATION whitelist, no remove command is
        // sent for it.
        unsubscribeLocationInfos(monitorIds);
    }

    /**
     * 取消订阅位置信息
     * @param monitorIds 取消订阅的监控对象
     */
    @Override
    public void unsubscribeLocationInfos(Collection<Long> monitorIds) {
        if (CollectionUtils.isEmpty(monitorIds)) {
            return;
        }
        // nowTime can be null here because the remove branch never calls
        // judgeIsNeedSendSubGpsCommand, which would unbox it.
        List<AddOrRemoveSubscribeDo> removeSubscribeDos = assembleAddOrRemoveSubGpsList(monitorIds, false, null);
        if (CollectionUtils.isNotEmpty(removeSubscribeDos)) {
            Set<Long> needSendUnsubMoIds = removeSubscribeDos.stream().map(AddOrRemoveSubscribeDo::getMonitorId).collect(Collectors.toSet());
            // Nothing is sent when every monitor still has a holder.
            sendPlatformInnerInstructUtil.sendCommand(ConstantUtil.WEB_REMOVE_SUBSCRIPTION, removeSubscribeDos, needSendUnsubMoIds.stream().map(String::valueOf).distinct().collect(Collectors.joining(",")));
            log.info("取消订阅位置信息，监控对象id：{}", needSendUnsubMoIds);
        }
    }

    /**
     * 组装需要订阅新增或删除的服务
     *
     * @param monitorIds 监控对象ids
     * @param subscribeFlag 是否为新增订阅标识
     * @param nowTime 当前时间戳
     * @return 组装后需要订阅的数据
     */
    private List<AddOrRemoveSubscribeDo> assembleAddOrRemoveSubGpsList(Collection<Long> monitorIds, boolean subscribeFlag, Long nowTime) {
        // Builds one GPS entry per qualifying monitor in input order; duplicate ids give duplicate
        // entries.
        List<AddOrRemoveSubscribeDo> addOrRemoveSubscribeDos = new ArrayList<>();
        //查询哪些已经被订阅了
        Map<Long, Set<String>> stWhite = subscribeStore.white(WebSocketMessageType.ST_MONITOR_LOCATION, monitorIds);
        //查询监控对象是否被地图订阅了
        Map<Long, Set<String>> mapMonitorWhite = subscribeStore.white(WebSocketMessageType.VEHICLE_LOCATION, monitorIds);
        //查询第三方接口是否订阅了
        Map<Long, Set<String>> thirdPartyWhite = subscribeStore.white(WebSocketMessageType.ST_THIRD_PARTY_MONITOR_LOCATION, monitorIds);
        //如果没有任何一个人订阅，或者订阅时已超过发送间隔时间，则需要发送
        for (Long monitorId : monitorIds) {
            // A monitor missing from a result map yields null, which CollectionUtils.isNotEmpty
            // treats as empty.
            Set<String> stSessionIds = stWhite.get(monitorId);
            Set<String> mapMonitorSessionIds = mapMonitorWhite.get(monitorId);
            Set<String> thirdPartySessionIds = thirdPartyWhite.get(monitorId);
            //存在一个人订阅了就表示已经发送订阅指令了
            boolean isAlreadySub = CollectionUtils.isNotEmpty(stSessionIds) || CollectionUtils.isNotEmpty(mapMonitorSessionIds) || CollectionUtils.isNotEmpty(thirdPartySessionIds);
            // Example when subscribing: monitor 7 is held only by a map session and its last
            // command was 10 minutes ago, so isAlreadySub is true, the judge returns false, and it
            // is skipped. At 31 minutes it is included. An unheld monitor is always included. When
            // removing, only unheld monitors are included.
            if (subscribeFlag ? (!isAlreadySub || subscribeDataMaintenance.judgeIsNeedSendSubGpsCommand(monitorId, nowTime)) : !isAlreadySub) {  //订阅位置信息时，定时任务进入后需要在这里进行判断是否需要重新发送订阅消息，判断方法为距离上次发送消息间隔30分钟以上则重新发送
                addOrRemoveSubscribeDos.add(new AddOrRemoveSubscribeDo(monitorId, Collections.singletonList(ConstantUtil.T808_GPS_INFO)));
            }
        }
        return addOrRemoveSubscribeDos;
    }

    /**
     * 组装订阅/取消订阅原始数据
     *
     * @param monitorIds 监控对象ids
     * @return 订阅/取消订阅原始数据
     */
    @Override
    public List<AddOrRemoveSubscribeDo> assembleAddOrRemoveSubscribeRawData(Collection<Long> monitorIds) {
        // Returns null, not an empty list, for null or empty input. A non-empty input can still
        // return an empty list.
        if (CollectionUtils.isEmpty(monitorIds)) {
            return null;
        }
        List<AddOrRemoveSubscribeDo> addOrRemoveSubscribeDos = new ArrayList<>();
        //查询哪些已经被订阅了
        Map<Long, Set<String>> white = subscribeStore.white(WebSocketMessageType.MONITOR_RAW_DATA, monitorIds);

        for (Long monitorId : monitorIds) {
            Set<String> sessions = white.get(monitorId);
            // Only monitors with no MONITOR_RAW_DATA session get a RAW_DATA entry; nothing here
            // sends a command or changes a whitelist.
            if (CollectionUtils.isEmpty(sessions)) {
                //尚未被订阅的监控对象需要组装订阅数据
                addOrRemoveSubscribeDos.add(new AddOrRemoveSubscribeDo(monitorId, Collections.singletonList(ConstantUtil.RAW_DATA)));
            }
        }
        return addOrRemoveSubscribeDos;
    }
}
