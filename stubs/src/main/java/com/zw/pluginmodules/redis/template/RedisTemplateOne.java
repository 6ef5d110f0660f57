package com.zw.pluginmodules.redis.template;

import com.zw.pluginmodules.redis.core.RedisKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.SetOperations;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.data.redis.serializer.GenericToStringSerializer;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * 替身：代替平台未发布的 com.zw.pluginmodules.redis 模块的模板。
 * 本身是 String/String 模板；按值类型取的操作以 RedisKey 为键，值存为文本（Long 存数字），与 String 读写互通。
 */
public class RedisTemplateOne extends StringRedisTemplate {

    private static final RedisSerializer<RedisKey> KEY_SERIALIZER = new RedisSerializer<RedisKey>() {
        @Override
        public byte[] serialize(RedisKey key) {
            return RedisSerializer.string().serialize(key.get());
        }

        @Override
        public RedisKey deserialize(byte[] bytes) {
            return new RedisKey(RedisSerializer.string().deserialize(bytes));
        }
    };

    private final Map<Class<?>, RedisTemplate<RedisKey, ?>> typedTemplates = new ConcurrentHashMap<>();

    public RedisTemplateOne(RedisConnectionFactory connectionFactory) {
        super(connectionFactory);
    }

    public <V> SetOperations<RedisKey, V> opsForSet(Class<V> valueType) {
        return typed(valueType).opsForSet();
    }

    public <V> ValueOperations<RedisKey, V> opsForValue(Class<V> valueType) {
        return typed(valueType).opsForValue();
    }

    @SuppressWarnings("unchecked")
    private <V> RedisTemplate<RedisKey, V> typed(Class<V> valueType) {
        return (RedisTemplate<RedisKey, V>) typedTemplates.computeIfAbsent(valueType, type -> {
            RedisTemplate<RedisKey, V> template = new RedisTemplate<>();
            template.setConnectionFactory(getRequiredConnectionFactory());
            template.setKeySerializer(KEY_SERIALIZER);
            template.setValueSerializer(new GenericToStringSerializer<>(valueType));
            template.afterPropertiesSet();
            return template;
        });
    }
}
