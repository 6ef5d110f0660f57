package com.zw.mq.subscribe;

import com.zw.mq.domain.SessionPageEntity;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.lang.NonNull;

/**
 * 订阅存储
 */
public interface SubscribeStore {

    /**
     * 查询白名单
     * @param type 类型
     * @param monitorId 监控对象ID
     * @param sessionId SessionId
     * @return true=白名单
     */
    boolean isWhite(Integer type, Long monitorId, String sessionId);

    /**
     * 获取监控对象白名单
     * @param type data type
     * @param monitorId 监控对象
     * @return 监控对象白名单
     */
    @NonNull
    Set<String> white(Integer type, Long monitorId);

    /**
     * 获取部标client白名单列表
     * @param type data type
     * @param sessionId 监控对象
     * @return 部标client 白名单列表
     */
    @NonNull
    Set<Long> white(Integer type, String sessionId);

    /**
     * 批量获取监控对象白名单
     * @param type type
     * @param monitorIds monitorIds
     * @return monitor-session 映射
     */
    Map<Long, Set<String>> white(Integer type, Collection<Long> monitorIds);

    /**
     * 查询黑名单
     * @param type data type
     * @param monitorId 监控对象ID
     * @return true = 黑名单
     */
    boolean isBlack(Integer type, Long monitorId);

    /**
     * 获取黑名单
     * @param type type
     * @param monitorIds monitorIds
     * @return monitor-是否是黑名单
     */
    Map<Long, Boolean> black(Integer type, Collection<Long> monitorIds);

    /**
     * 获取监控对象的失效处理记录
     * @param monitorId 监控对象id
     * @param subType 订阅类型
     * @return 失效处理记录，不存在时为空
     */
    Optional<String> disposable(Long monitorId, Integer subType);

    /**
     * 增加到白名单
     * @param type 白名单类型
     * @param monitorId  监控对象ID
     * @param sessionId sessionId
     */
    void addWhite(Integer type, Long monitorId, String sessionId);

    /**
     * 批量增加白名单
     * @param type type
     * @param monitorIds 新增白名单的监控对象
     * @param sessionId sessionId
     */
    void addWhite(Integer type, Collection<Long> monitorIds, String sessionId);

    /**
     * 添加监控对象进入黑名单
     * @param type 数据订阅类型
     * @param monitorId 监控对象
     * @param expire 过期时间
     */
    void addBlack(Integer type, Long monitorId, int expire);

    /**
     * 执行失效时间
     * @param type 数据类型
     * @param monitorId 监控对象id
     * @param subType 订阅类型
     * @param sessionId sessionId
     * @param expire 过期时间
     * @param data 附加数据
     * @param fallback 过期回调
     */
    void addDisposable(Integer type, Long monitorId, Integer subType, String sessionId, int expire, Object data, DisposableFallback fallback);

    /**
     * 从白名单里摘除
     * @param type 白名单类型
     * @param monitorId 监控对象ID
     * @param sessionId sessionId
     */
    void delWhite(Integer type, Long monitorId, String sessionId);

    /**
     * 从白名单批量摘除
     * @param type 数据类型
     * @param monitorIds 白名单监控对象IDs
     * @param sessionId sessionId
     */
    void delWhite(Integer type, Collection<Long> monitorIds, String sessionId);

    /**
     * 删除监控对象白名单
     * @param type 数据类型
     * @param sessionId sessionId
     */
    void delWhite(Integer type, String sessionId);

    /**
     * 删除sessionId的白名单
     * @param sessionId sessionId
     */
    void delWhite(String sessionId);

    /**
     * 从黑名单摘除
     * @param type 数据类型
     * @param monitorId 监控对象ID
     */
    void delBlack(Integer type, Long monitorId);

    /**
     * 删除有效性配置
     * @param monitorId 监控对象ID
     * @param type 订阅类型
     */
    void delDisposable(Long monitorId, Integer type);

    /**
     * 记录监控对象终端参数位置
     * @param monitorId 监控对象id
     * @param subscribe 订阅类型
     * @param sessionPage 位置信息
     * @param timeout 过期时间
     */
    void addSessionPage(Long monitorId, Integer subscribe, SessionPageEntity sessionPage, int timeout);

    /**
     * 获取监控对象终端参数位置
     * @param monitorId 监控对象id
     * @param subscribe 订阅类型
     * @return 位置信息
     */
    SessionPageEntity getSessionPage(Long monitorId, Integer subscribe);
}
