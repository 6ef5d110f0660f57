package com.zw.common.dto;

/**
 * 替身：代替平台未发布的 com.zw.common 模块的日志来源枚举
 */
public enum LoggerSource {

    PLATFORM_OPERATION(3);

    private final Integer loggerSource;

    LoggerSource(Integer loggerSource) {
        this.loggerSource = loggerSource;
    }

    public Integer getLoggerSource() {
        return loggerSource;
    }
}
