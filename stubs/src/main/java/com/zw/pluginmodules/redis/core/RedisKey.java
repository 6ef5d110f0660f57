package com.zw.pluginmodules.redis.core;

/**
 * 替身：代替平台未发布的 com.zw.pluginmodules.redis 模块的 Redis key
 */
public final class RedisKey {

    private final String key;

    public RedisKey(String key) {
        this.key = key;
    }

    /**
     * key的文本
     */
    public String get() {
        return key;
    }
}
