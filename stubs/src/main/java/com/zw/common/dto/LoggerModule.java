package com.zw.common.dto;

/**
 * 替身：代替平台未发布的 com.zw.common 模块的日志模块枚举
 */
public enum LoggerModule {

    DEFAULT("默认"),
    MONITOR("监控对象");

    private final String module;

    LoggerModule(String module) {
        this.module = module;
    }

    public String getModule() {
        return module;
    }
}
