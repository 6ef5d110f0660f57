package com.zw.common.exception;

import org.springframework.http.HttpStatus;

/**
 * 替身：代替平台未发布的 com.zw.common 模块的错误码接口
 */
public interface ErrorCodeMessage {

    /**
     * 本模块错误码的起始值
     */
    int startCode();

    int getCode();

    HttpStatus getHttpStatus();
}
