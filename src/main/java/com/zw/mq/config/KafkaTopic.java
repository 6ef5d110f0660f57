/*
 * Binds the kafka.topic properties to one string field per topic or event name, so other beans
 * read names such as loggerTopic through the Lombok-generated getters.
 */
package com.zw.mq.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * kafka的topic
 */
@Component
@ConfigurationProperties(prefix = "kafka.topic")
@Data
public class KafkaTopic {

    private String loggerTopic;
    private String pushTopic;
    private String pullTopic;
    private String clbsToF3Topic;
    private String f3ToClbsTopic;
    private String clbsToVideoTopic;
    private String videoToClbsTopic;
    private String sendParameterTopic;
    private String delayedMessageTopic;
    private String bindMonitorEvent;
    private String unbindMonitorEvent;
    private String changeOrgNameEvent;
    private String kickUserEvent;
    private String delayedEvent;

}
