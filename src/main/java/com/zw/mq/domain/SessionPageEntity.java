/*
 * Serializable Lombok @Data holder pairing a session id with a page, a directId and an optional
 * send time, with generated accessors, equals and hashCode.
 */
package com.zw.mq.domain;

import java.io.Serializable;

import lombok.Data;

@Data
public class SessionPageEntity implements Serializable {
    private String sessionId;
    private String page;
    private Long directId;
    private String sendTime;
    /**
     * This constructor leaves sendTime null.
     */
    public SessionPageEntity(String sessionId, String page, Long directId) {
        this.sessionId = sessionId;
        this.page = page;
        this.directId = directId;
    }
    public SessionPageEntity(String sessionId, String page, Long directId, String sendTime) {
        this.sessionId = sessionId;
        this.page = page;
        this.directId = directId;
        this.sendTime = sendTime;
    }
}
