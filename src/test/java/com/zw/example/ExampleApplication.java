/*
 * Each nested handler is a @Component, so the Spring context picks it up as a bean. The handler
 * tests send real messages through this context and wait for the exact log lines written here.
 * Changing a log format, a supported message id or a topic binding therefore breaks the matching
 * test.
 */
package com.zw.example;

import com.zw.mq.constant.WebSocketTopic;
import com.zw.mq.dto.commandparameter.CommandParametersMessage;
import com.zw.mq.dto.commandparameter.F3MessageDesc;
import com.zw.mq.dto.f3.F3Message;
import com.zw.mq.dto.video.RtpMessage;
import com.zw.mq.dto.websocket.AlarmParametersIssue;
import com.zw.mq.dto.websocket.InstructionParametersIssue;
import com.zw.mq.dto.websocket.WebSocketMessage;
import com.zw.mq.handler.CommandParametersHandler;
import com.zw.mq.handler.F3MessageHandler;
import com.zw.mq.handler.VideoMessageHandler;
import com.zw.mq.handler.WebSocketMessageHandler;

import java.util.Objects;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.stereotype.Component;

/**
 * 示例宿主应用：zw-mq 经自动配置加载，这里只提供设置（application.yml）和每种处理器各一个，处理器记录收到的内容。
 * 运行到被停止为止。
 */
@SpringBootApplication
public class ExampleApplication {

    private static final Logger log = LoggerFactory.getLogger(ExampleApplication.class);

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * 位置数据
     */
    @Data
    public static class Location {
        /**
         * Filled from F3 location data. The F3 dispatcher test expects a map with these two keys
         * to arrive as this type and to print through Lombok's toString.
         */
        private Double longitude;
        private Double latitude;
    }

    /**
     * F3位置汇报（0x0200）
     */
    @Component
    public static class LocationHandler implements F3MessageHandler<Location> {
        @Override
        public boolean supportsMessage(F3MessageDesc desc) {
            // Objects.equals compares the boxed id, so a description with a null message id simply
            // does not match instead of throwing.
            return Objects.equals(desc.getMsgId(), 0x0200);
        }

        @Override
        public void handle(F3Message<Location> message) {
            // F3MessageDispatcherTest waits for this text, built from the monitor name and the
            // Location's toString.
            log.info("F3 handler received {}: {}", message.getDesc().getMonitorName(), message.getData());
        }
    }

    /**
     * 前端的指令参数下发请求
     */
    @Component
    public static class InstructionIssueHandler implements WebSocketMessageHandler<InstructionParametersIssue> {
        @Override
        public WebSocketTopic.Topic topic() {
            // Chooses which WebSocket topic's requests this handler receives.
            return WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE;
        }

        @Override
        public void handle(WebSocketMessage<InstructionParametersIssue> message) {
            // The first getData returns the body and the second its payload;
            // WebSocketMessageDispatcherTest waits for this text.
            log.info("WebSocket handler received {}: {}", message.getDesc().getSessionId(), message.getData().getData());
        }

        @Override
        public void unsubscribe(WebSocketMessage<InstructionParametersIssue> message) {
            log.info("WebSocket handler unsubscribed {}: {}", message.getDesc().getSessionId(), message.getData().getData());
        }

        @Override
        public void disconnect(String sessionId) {
            log.info("WebSocket handler disconnected {}", sessionId);
        }
    }

    /**
     * 报警参数（0x8103）
     */
    @Component
    public static class AlarmParametersHandler implements CommandParametersHandler<AlarmParametersIssue> {
        @Override
        public boolean supportsMessage(Integer msgId) {
            // Only 0x8103 is handled. CommandParametersDispatcherTest also sends 0x8104 and
            // expects no log line for it.
            return Objects.equals(msgId, 0x8103);
        }

        @Override
        public void handle(CommandParametersMessage<AlarmParametersIssue> message) {
            log.info("Command parameters handler received {}: {}", message.getUserName(), message.getData());
        }
    }

    /**
     * 实时音视频请求（0x9101）
     */
    @Component
    public static class RealtimeVideoHandler implements VideoMessageHandler {
        @Override
        public boolean supportsMessage(Integer messageId) {
            // Unboxes messageId for the comparison, so the id must not be null.
            return messageId == 0x9101;
        }

        @Override
        public void handle(RtpMessage message) {
            // Logs the header's mobile value together with the message body.
            log.info("Video handler received {}: {}", message.getMsgHead().getMobile(), message.getMsgBody());
        }
    }
}
