/*
 * Tests command-parameter dispatch end to end and in isolation. The first test sends through
 * SendParameterUtil and waits for the example handler's log line. The second builds a dispatcher
 * by hand and shows that every handler whose supportsMessage returns true is called, in list
 * order. F3 dispatch differs: there only the first match runs.
 */
package com.zw.mq.handler;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.zw.mq.dto.commandparameter.CommandParametersMessage;
import com.zw.mq.dto.websocket.AlarmParametersIssue;
import com.zw.mq.message.SendParameterUtil;
import com.zw.mq.support.Await;
import com.zw.mq.support.ExampleContextTest;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

@ExampleContextTest
class CommandParametersDispatcherTest {

    @Autowired
    private SendParameterUtil sendParameterUtil;

    @Test
    void commandParameterReachesEverySupportingHandlerTyped(CapturedOutput output) {
        // A random user name keeps this run's log lines apart from other output.
        String user = "user-" + UUID.randomUUID();
        AlarmParametersIssue issue = new AlarmParametersIssue();
        issue.setMappingIds(ImmutableSet.of(5L));
        issue.setObjectType(1);
        // No example handler supports 0x8104, so this message must produce no log line.
        sendParameterUtil.sendCommand(0x8104, user + "-unsupported", issue);
        sendParameterUtil.sendCommand(0x8103, user, issue);

        Await.logged(output, "Command parameters handler received " + user
                + ": AlarmParametersIssue(mappingIds=[5], objectType=1)");
        // The suffixed user name must not appear anywhere in the captured output.
        assertFalse(output.getOut().contains(user + "-unsupported"));
    }

    @Test
    void everySupportingHandlerIsCalled() {
        StringBuilder calls = new StringBuilder();
        CommandParametersDispatcher dispatcher = new CommandParametersDispatcher(null, ImmutableList.of(
                handler("a", true, calls), handler("b", false, calls), handler("c", true, calls)));
        // Handler b does not support the id and is skipped, so the calls spell "ac".
        dispatcher.handle(ImmutableList.of(CommandParametersMessage.of(1, "u", "x")));
        assertEquals("ac", calls.toString());
    }

    /**
     * Builds a handler whose supportsMessage returns the fixed flag and whose handle appends its
     * name.
     */
    private static CommandParametersHandler<String> handler(String name, boolean supports, StringBuilder calls) {
        return new CommandParametersHandler<String>() {
            @Override
            public boolean supportsMessage(Integer msgId) {
                return supports;
            }

            @Override
            public void handle(CommandParametersMessage<String> message) {
                calls.append(name);
            }
        };
    }
}
