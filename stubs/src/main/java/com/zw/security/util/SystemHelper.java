package com.zw.security.util;

import java.net.InetAddress;

/**
 * 替身：代替平台未发布的 com.zw.security 模块（登录服务）的当前用户，固定为本机的系统用户
 */
public final class SystemHelper {

    private SystemHelper() {
    }

    public static String getUsername() {
        return "admin";
    }

    public static String getIpAddress() {
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    public static Long getOrgId() {
        return 1L;
    }
}
