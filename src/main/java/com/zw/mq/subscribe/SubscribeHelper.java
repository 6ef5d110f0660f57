package com.zw.mq.subscribe;

import com.zw.mq.domain.paas.AddOrRemoveSubscribeDo;

import java.util.Collection;
import java.util.List;

/**
 * 订阅辅助接口
 */
public interface SubscribeHelper {

    /**
     * 订阅位置信息
     * @param monitorIds 订阅的监控对象
     */
    void addSubscribeLocationInfos(Collection<Long> monitorIds);

    /**
     * 第三方接口设备白名单
     * @param monitorIds 监控对象ID
     * @param sessionId sessionId
     */
    void addThirdSubscribe(Collection<Long> monitorIds, String sessionId);


    /**
     * 取消第三方接口订阅并删除白名单
     * @param monitorIds 监控对象ids集合
     * @param sessionId sessionId
     */
    void unsubscribeThird(Collection<Long> monitorIds, String sessionId);

    /**
     * 取消订阅位置信息
     * @param monitorIds 取消订阅的监控对象
     */
    void unsubscribeLocationInfos(Collection<Long> monitorIds);

    /**
     * 组装订阅/取消订阅原始数据
     * @param monitorIds 监控对象ids
     * @return 订阅/取消订阅原始数据
     */
    List<AddOrRemoveSubscribeDo> assembleAddOrRemoveSubscribeRawData(Collection<Long> monitorIds);
}
