package com.zw.pluginmodules.redis.constant;

import com.zw.pluginmodules.redis.core.RedisKey;

/**
 * 替身：代替平台未发布的 com.zw.pluginmodules.redis 模块的 key 模板
 */
public enum RedisKeys {

    // 参数：订阅类型, 监控对象id
    SUBSCRIBE_WHITE("subscribe:white:%s:%s"),
    // 参数：sessionId, 订阅类型；须为 SUBSCRIBE_WHITE_INDEX_PATTERN 去掉末尾 * 再接类型
    SUBSCRIBE_WHITE_INDEX("subscribe:white_index:%s:%s"),
    // 参数：sessionId
    SUBSCRIBE_WHITE_INDEX_PATTERN("subscribe:white_index:%s:*"),
    // 参数：订阅类型, 监控对象id
    SUBSCRIBE_BLACK("subscribe:black:%s:%s"),
    // 参数：监控对象id, 流水号
    SUBSCRIBE_DISPOSABLE("subscribe:disposable:%s:%s"),
    // 参数：监控对象id, 流水号
    DELAYED_MESSAGE_VALID("delayed_message:valid:%s:%s"),
    // 参数：监控对象id, 流水号, 客户端id
    MONITOR_PUSH_PAGE("monitor:push_page:%s:%s:%s");

    private final String pattern;

    RedisKeys(String pattern) {
        this.pattern = pattern;
    }

    public String build(Object... args) {
        return String.format(pattern, args);
    }

    public RedisKey of(Object... args) {
        return new RedisKey(build(args));
    }
}
