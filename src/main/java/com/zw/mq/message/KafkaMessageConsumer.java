/*
 * Adapts either a KafkaMessageHandler or a KafkaDataHandler into one Consumer of raw JSON batches.
 * Each constructor sets one handler with its target type and leaves the other pair null. accept
 * deserializes each JSON string with the stored type and passes the whole list to the handler in
 * one call. Topics and thread names come from whichever handler was wrapped.
 */
package com.zw.mq.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zw.mq.dto.AbstractMessage;
import com.zw.mq.dto.Message;
import com.zw.mq.handler.KafkaDataHandler;
import com.zw.mq.handler.KafkaMessageHandler;
import com.zw.mq.handler.KafkaTopicConsumer;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KafkaMessageConsumer<T, U extends AbstractMessage<?, ?>> implements Consumer<List<String>>, KafkaTopicConsumer {

    private static final Logger log = LoggerFactory.getLogger(KafkaMessageConsumer.class);

    // KafkaDataHandler和KafkaMessageHandler的兼容
    private final KafkaTopicConsumer delegate;
    // 消息处理器封装（寄托了数据处理）
    private final KafkaDataHandler<T> dataHandler;
    // 消息处理器封装（寄托了消息处理）
    private final KafkaMessageHandler<U> messageHandler;
    // 指定反序列化使用的数据类型Message<T>
    private final TypeReference<Message<T>> dataType;
    // 指定反序列化使用的类型
    private final Type messageType;

    /**
     * resolveGenericType supplies the handler's message type U, and each JSON string is later
     * parsed whole as that type, desc included.
     */
    public KafkaMessageConsumer(KafkaMessageHandler<U> handler) {
        this.delegate = handler;
        this.dataHandler = null;
        this.dataType = null;

        this.messageHandler = handler;
        // 确定handler的消息类型。用于后续反序列化。
        this.messageType = handler.resolveGenericType();
    }

    /**
     * The anonymous TypeReference with the resolved argument gives fastjson the concrete
     * Message<X> type, so getData yields X rather than a generic JSON object.
     */
    public KafkaMessageConsumer(KafkaDataHandler<T> handler) {
        this.delegate = handler;
        this.dataHandler = handler;
        // 确定数据处理器的类型。用于后续反序列化。
        this.dataType = new TypeReference<Message<T>>(handler.resolveGenericType()) {};

        this.messageHandler = null;
        this.messageType = null;
    }

    @Override
    public void accept(List<String> jsons) {
        // 没有消息时不处理
        if (jsons.size() > 0) {
            // Only one of the two handlers is non-null, as set by the constructor, so each batch
            // goes to exactly one handler.
            if (null != messageHandler) {
                messageHandler.handle(
                        jsons.stream()
                        // 反序列化，转化类型（fastjson）
                        .map(v -> JSON.<U>parseObject(v, messageType))
                        // 收集
                        .collect(Collectors.toList())
                );
            }

            if (null != dataHandler) {
                // Only the data part of each Message reaches the handler. A string that fails to
                // parse throws, so the whole batch is not handled, and KafkaConsumerThread logs
                // the exception.
                dataHandler.handle(jsons.stream().map(v -> JSON.<Message<T>>parseObject(v, dataType).getData()).collect(Collectors.toList()));
            }
        }
    }

    @Override
    public Collection<String> topics() {
        return delegate.topics();
    }

    // 获取所属线程名
    @Override
    public Optional<Set<String>> threadNames() {
        return delegate.threadNames();
    }
}
