/*
 * Message with a plain MsgDesc. The of factory always sets a freshly created empty description, so
 * desc is never null for messages built that way.
 */
package com.zw.mq.dto;

/**
 * 普通消息，KafkaProducer用它包装不带描述的消息体
 */
public class Message<T> extends AbstractMessage<T, MsgDesc> {

    private static final long serialVersionUID = -2458961354069843153L;

    public static <T> Message<T> of(T data) {
        Message<T> message = new Message<>();
        message.setData(data);
        message.setDesc(new MsgDesc());
        return message;
    }
}
