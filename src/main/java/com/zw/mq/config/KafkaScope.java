/*
 * Derives a short registry id from the gateway LAN address and builds a Kafka client id of the
 * form registryId.appName. The constructor strips the scheme and port from the configured address
 * and replaces a loopback address with this host's IPv4 address. It then packs the four octets
 * into a six-character URL-safe Base64 string. The nested classes bind the Spring application name
 * and the gateway addresses from properties.
 */
package com.zw.mq.config;

import java.net.Inet4Address;
import java.net.UnknownHostException;
import java.util.Base64;

import lombok.Data;
import lombok.Getter;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.lang.NonNull;
import org.springframework.stereotype.Component;

@Component
@Getter
public class KafkaScope implements PaasClientId {
    private static final Logger log = LoggerFactory.getLogger(KafkaScope.class);

    /**
     * gateway主机ip前4段, Base64(urlEncode, 无填充)压缩
     */
    private final String registryId;

    /**
     * 项目id，Kafka的ClientId
     */
    private final String clientId;

    public KafkaScope(CLBSGatewayProperties gatewayProperties,
                       SpringAppProperties springAppProperties) {
        // An empty or missing lan address leaves registryId null, and string concatenation then
        // puts the text null before the dot in clientId.
        this.registryId = shortenIp(extractGatewayIp(gatewayProperties.getLan()));
        this.clientId = registryId + "." + springAppProperties.getName();
    }

    /**
     * 提取gateway的ip，本机地址时改用本机ip
     */
    private static String extractGatewayIp(String gatewayHost) {
        if (StringUtils.isEmpty(gatewayHost)) {
            return null;
        }
        String ip = resolveGatewayIp(gatewayHost);
        return ("localhost".equals(ip) || "127.0.0.1".equals(ip))
                // 如果直连localhost，返回本机ip
                ? resolveLocalhostIp()
                : ip;
    }

    private static String resolveGatewayIp(String gatewayHost) {
        int prefixIndex = gatewayHost.indexOf("://");
        if (prefixIndex == -1) {
            prefixIndex = 0;
        } else {
            // 跳过"://"
            prefixIndex += 3;
        }

        int postfixIndex = gatewayHost.lastIndexOf(":");
        if (postfixIndex < prefixIndex) {
            postfixIndex = gatewayHost.length();
        }
        return gatewayHost.substring(prefixIndex, postfixIndex);
    }

    private static String resolveLocalhostIp() {
        try {
            return Inet4Address.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            throw new IllegalStateException("Cannot get LocalHost INet4Address, please check your network!");
        }
    }

    private static String shortenIp(String ip) {
        if (null == ip) {
            return null;
        }
        try {
            String[] split = ip.split("\\.");
            byte[] bytes = new byte[4];
            for (int i = 0; i < split.length; i++) {
                bytes[i] = (byte) (Integer.parseInt(split[i]) - 127);
            }
            return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        } catch (Exception e) {
            log.error("尝试缩短ip[{}]时出错，使用原ip作为groupId前缀", ip);
            return ip;
        }
    }

    /**
     * Uses the same format as clientId, but with an application name supplied by the caller.
     */
    public String getClientId(@NonNull String springAppName) {
        return registryId + "." + springAppName;
    }

    @Component
    @ConfigurationProperties("spring.application")
    @Data
    public static class
    SpringAppProperties {
        private String name;
    }

    @Component
    @ConfigurationProperties("env.gateway-access")
    @Data
    public static class CLBSGatewayProperties {
        private String lan;
        private String global;
    }

}
