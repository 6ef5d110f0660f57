/*
 * Holds the Netty client settings bound from properties under the netty prefix: this platform's
 * client id and the servers to connect to.
 */
package com.zw.mq.config;

import com.zw.mq.domain.ApplicationEntity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * netty客户端配置
 */
@Component
@ConfigurationProperties(prefix = "netty")
@Data
public class NettyConfig {

    private String clientId;

    /**
     * Starts as an empty list, so with no servers configured it is empty rather than null.
     */
    private List<ApplicationEntity> servers = new ArrayList<>();
}
