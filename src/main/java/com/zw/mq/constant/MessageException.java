/*
 * Supplies error codes for the messaging module through ErrorCodeMessage, with each entry pairing
 * a numeric code and an optional HTTP status.
 */
package com.zw.mq.constant;

import com.zw.common.exception.ErrorCodeMessage;

import org.springframework.http.HttpStatus;

public enum MessageException implements ErrorCodeMessage {

    ;

    private int code;
    private HttpStatus httpStatus;

    /**
     * Leaves the status null, so getHttpStatus returns null for entries built with this
     * constructor.
     */
    MessageException(int code) {
        this.code = code;
        this.httpStatus = null;
    }

    MessageException(int code, HttpStatus httpStatus) {
        this.code = code;
        this.httpStatus = httpStatus;
    }

    @Override
    public int startCode() {
        return 103000;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public HttpStatus getHttpStatus() {
        return httpStatus;
    }

}
