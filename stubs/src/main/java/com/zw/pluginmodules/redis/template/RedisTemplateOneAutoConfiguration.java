package com.zw.pluginmodules.redis.template;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;

/**
 * 替身：与真实模块一样，配置了 Redis 时自行注册 RedisTemplateOne
 */
@Configuration(proxyBeanMethods = false)
@AutoConfigureAfter(RedisAutoConfiguration.class)
@ConditionalOnBean(RedisConnectionFactory.class)
public class RedisTemplateOneAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public RedisTemplateOne redisTemplateOne(RedisConnectionFactory redisConnectionFactory) {
        return new RedisTemplateOne(redisConnectionFactory);
    }
}
