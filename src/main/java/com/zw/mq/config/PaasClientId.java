/*
 * Lets a component report the current platform's client id through a single getter.
 */
package com.zw.mq.config;

/**
 * 当前平台客户端的标识
 */
public interface PaasClientId {

    String getClientId();
}
