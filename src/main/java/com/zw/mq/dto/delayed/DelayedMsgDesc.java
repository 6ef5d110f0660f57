/*
 * Carries the delay-specific metadata of a queued message and converts its callback object to a
 * Base64 string and back, so the callback can travel with the message. The callback field is
 * transient, so under Java serialization only the string survives. serializeFallback must run
 * after the callback is set, as DelayedMessage.of does, and deserializeFallback restores the
 * object from the string on the receiving side.
 */
package com.zw.mq.dto.delayed;

import com.zw.mq.dto.MsgDesc;
import com.zw.mq.subscribe.DisposableFallback;
import com.zw.mq.subscribe.DisposableFallbackInputStream;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

/**
 * @description: 延迟消息描述对象
 **/
@EqualsAndHashCode(callSuper = true)
@Data
public class DelayedMsgDesc extends MsgDesc {

    /**
     * 时效性截止时间
     */
    private Long endTime;

    /**
     * 会话id
     */
    private String sessionId;

    /**
     * 消息流水号
     */
    private Integer serialNo;

    /**
     * 标识id
     */
    private Long identificationId;
    /**
     * 接收消息实体
     */
    private String  receiver;


    /**
     *任务成功执行后的回调
     */
    private transient DisposableFallback fallback;


    /**
     * 回调序列化后的 Base64 字符串
     */
    private String fallbackStr;

        /**
     * 序列化 fallback
     */
    public void serializeFallback() {
        // Java serialization writes into an in-memory buffer, and a null callback is written as a
        // null reference.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(baos)) {
            oos.writeObject(fallback);
        } catch (IOException e) {
            // Failures such as a non-Serializable callback are rethrown unchecked.
            throw new RuntimeException(e);
        }
        // Encoding runs after try-with-resources has closed and flushed the stream, so the bytes
        // are complete.
        fallbackStr= Base64.getEncoder().encodeToString(baos.toByteArray());
    }

    /**
     * 反序列化 fallback
     */
    public void deserializeFallback() {
        // fallbackStr must be set, because a null string throws here, outside the wrapping catch.
        byte[] data = Base64.getDecoder().decode(fallbackStr);
        try (ObjectInputStream ois = new DisposableFallbackInputStream(new ByteArrayInputStream(data))) {
            // A payload of any other type fails the cast and is wrapped like other errors.
            this.fallback = (DisposableFallback) ois.readObject();
        } catch ( Exception e) {
            throw new RuntimeException(e);
        }
    }
}
