package com.zw.security.context;

/**
 * 替身：代替平台未发布的 com.zw.security 模块的上下文持有者，只需类存在（KafkaConsumerStarter 以它为启用条件）
 */
public final class HystrixContextHolder {

    private HystrixContextHolder() {
    }
}
