/*
 * Tests WebSocket dispatch. The first test publishes an instruction-parameter request on the pull
 * topic and waits for InstructionIssueHandler's log line. The second feeds five messages straight
 * to a dispatcher holding two recording handlers and checks routing by body type and topic.
 * Subscribe and message types both go to handle, unsubscribe goes to unsubscribe, an unknown topic
 * goes to no handler, and a disconnect goes to every handler's disconnect.
 */
package com.zw.mq.handler;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.zw.mq.config.KafkaTopic;
import com.zw.mq.constant.MqConstant;
import com.zw.mq.constant.WebSocketTopic;
import com.zw.mq.dto.websocket.InstructionParametersIssue;
import com.zw.mq.dto.websocket.TaskRelatedInfoSubs;
import com.zw.mq.dto.websocket.WebSocketMessage;
import com.zw.mq.dto.websocket.WebSocketMsgBody;
import com.zw.mq.message.KafkaProducer;
import com.zw.mq.support.Await;
import com.zw.mq.support.ExampleContextTest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;

import static org.junit.jupiter.api.Assertions.assertEquals;

@ExampleContextTest
class WebSocketMessageDispatcherTest {

    @Autowired
    private KafkaProducer kafkaProducer;

    @Autowired
    private KafkaTopic kafkaTopic;

    @Test
    void requestFromThePullTopicReachesTheHandlerOfItsTopicTyped(CapturedOutput output) {
        // A random session id makes the expected log line unique.
        String sessionId = UUID.randomUUID().toString();
        InstructionParametersIssue issue = new InstructionParametersIssue();
        issue.setMonitorIds(ImmutableList.of(1L, 2L));
        issue.setCommandType(3);
        // Message type WS_MSG_TYPE_MESSAGE and the INSTRUCTION_PARAM_ISSUE topic name together
        // target the example handler's handle method.
        kafkaProducer.send(kafkaTopic.getPullTopic(), WebSocketMessage.of(body(MqConstant.WS_MSG_TYPE_MESSAGE, issue),
                WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE.getTopicName(), sessionId, 1L));
        Await.logged(output, "WebSocket handler received " + sessionId
                + ": InstructionParametersIssue(monitorIds=[1, 2], commandType=3)");
    }

    @Test
    void messageTypesRouteToHandleUnsubscribeAndDisconnect() {
        List<String> calls = new ArrayList<>();
        // Handlers sit on two topics, so a topic-routed message that reached the POLLING handler
        // would show up as an extra call.
        WebSocketMessageDispatcher dispatcher = new WebSocketMessageDispatcher(kafkaTopic, ImmutableList.of(
                new RecordingHandler(WebSocketTopic.Default.TASK_INFO, calls),
                new RecordingHandler(WebSocketTopic.Default.POLLING, calls)));
        String task = WebSocketTopic.Default.TASK_INFO.getTopicName();
        TaskRelatedInfoSubs subs = new TaskRelatedInfoSubs();
        subs.setTaskIds(ImmutableList.of(9L));

        // Session ids s0 to s4 label, in order, a subscribe, a message, an unsubscribe, a message
        // to an unknown topic, and a disconnect.
        dispatcher.handle(ImmutableList.of(
                viaJson(WebSocketMessage.of(body(MqConstant.WS_MSG_TYPE_SUBSCRIBE, subs), task, "s0", 1L)),
                viaJson(WebSocketMessage.of(body(MqConstant.WS_MSG_TYPE_MESSAGE, subs), task, "s1", 1L)),
                viaJson(WebSocketMessage.of(body(MqConstant.WS_MSG_TYPE_UNSUBSCRIBE, subs), task, "s2", 1L)),
                viaJson(WebSocketMessage.of(body(MqConstant.WS_MSG_TYPE_MESSAGE, subs), "/no/such/topic", "s3", 1L)),
                viaJson(WebSocketMessage.ofDisconnect("s4"))));

        // The first three calls keep send order and all come from the TASK_INFO handler; s3 leaves
        // no call at all.
        assertEquals(ImmutableList.of("/task/info handle s0 [9]", "/task/info handle s1 [9]",
                "/task/info unsubscribe s2 [9]"), calls.subList(0, 3));
        // 断开连接通知每个处理器，顺序不定
        assertEquals(ImmutableSet.of("/task/info disconnect s4", "/monitor/polling disconnect s4"),
                new HashSet<>(calls.subList(3, calls.size())));
    }

    /**
     * Round-trips through fastjson into the raw WebSocketMessage class, so the payload reaches the
     * dispatcher as an untyped JSON object that must be converted to TaskRelatedInfoSubs.
     */
    @SuppressWarnings("unchecked")
    private static WebSocketMessage<Object> viaJson(WebSocketMessage<?> message) {
        return JSON.parseObject(JSON.toJSONString(message), WebSocketMessage.class);
    }

    /**
     * Wraps data in a body whose desc type tells the dispatcher which handler method to call.
     */
    private static <T> WebSocketMsgBody<T> body(int type, T data) {
        WebSocketMsgBody.Desc desc = new WebSocketMsgBody.Desc();
        desc.setType(type);
        WebSocketMsgBody<T> body = new WebSocketMsgBody<>();
        body.setDesc(desc);
        body.setData(data);
        return body;
    }

    /**
     * Records each call as topic name, method, session id and task ids, so a single list shows
     * which handler received what.
     */
    private static class RecordingHandler implements WebSocketMessageHandler<TaskRelatedInfoSubs> {
        private final WebSocketTopic.Topic topic;
        private final List<String> calls;

        RecordingHandler(WebSocketTopic.Topic topic, List<String> calls) {
            this.topic = topic;
            this.calls = calls;
        }

        @Override
        public WebSocketTopic.Topic topic() {
            return topic;
        }

        @Override
        public void handle(WebSocketMessage<TaskRelatedInfoSubs> message) {
            // getTaskIds can be called here only if the dispatcher delivered a real
            // TaskRelatedInfoSubs; an unconverted JSON object would fail the implicit cast.
            calls.add(topic.getTopicName() + " handle " + message.getDesc().getSessionId() + " " + message.getData().getData().getTaskIds());
        }

        @Override
        public void unsubscribe(WebSocketMessage<TaskRelatedInfoSubs> message) {
            calls.add(topic.getTopicName() + " unsubscribe " + message.getDesc().getSessionId() + " " + message.getData().getData().getTaskIds());
        }

        @Override
        public void disconnect(String sessionId) {
            calls.add(topic.getTopicName() + " disconnect " + sessionId);
        }
    }
}
