/*
 * Holds tags that tell 808 messages from 809 messages, a choice of push target (F3 or Web) and a
 * key suffix.
 */
package com.zw.mq.constant;

public final class MessageConstant {

    private MessageConstant() {
    }

    public static final int MESSAGE_TYPE_808 = 1;
    public static final int MESSAGE_TYPE_809 = 2;

    public enum PushTarget {
        F3, //推送到F3
        Web //推送到Web
    }

    public static final String KEY_GROUP_USER_POSTFIX = "_zw_list";

}
