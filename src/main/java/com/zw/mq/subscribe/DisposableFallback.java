package com.zw.mq.subscribe;

import java.io.Serializable;

/**
 * Serializable so the callback can be stored with its expiry record; called with the values given
 * when it was registered.
 */
@FunctionalInterface
public interface DisposableFallback extends Serializable {

    /**
     * 当消息过期时候执行
     * @param type -消息请求类型
     * @param monitorId -监控对象id
     * @param subType -订阅类型
     * @param sessionId -sessId
     * @param data -订阅数据
     */
    void fallback(Integer type, Long monitorId, Integer subType, String sessionId, Object data);
}
