/*
 * Shared message settings: a twelve-digit timestamp format, GBK for string fields, a client-id
 * notice code, websocket message kinds and push destination kinds.
 */
package com.zw.mq.constant;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;

public final class MqConstant {

    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyMMddHHmmss");

    public static final Charset T808_STRING_CODE = Charset.forName("GBK");

    public static final int WEB_INFORM_CLIENT_ID = 0x0C07;//监控中心通知client_id到接入中心建立socket连接
    /**
     * Websocket message kinds run from 0 to 3: subscribe, message, unsubscribe and disconnect.
     */
    public static final int WS_MSG_TYPE_SUBSCRIBE = 0;
    public static final int WS_MSG_TYPE_MESSAGE = 1;
    public static final int WS_MSG_TYPE_UNSUBSCRIBE = 2;
    public static final int WS_MSG_TYPE_DISCONNECT = 3;

    public static final Integer DESTINATION_TYPE_USER = 0; //点对点推送
    public static final Integer DESTINATION_TYPE_TOPIC = 1; //topic推送
}
