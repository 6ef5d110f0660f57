/*
 * Checks, in the example application context, that the Kafka consumer threads run under their
 * expected names and that the consumer of the F3-to-CLBS topic passes records on by their desc.
 * Records scoped to another registry or addressed to another client are dropped, while one with no
 * scope still reaches the handler. Raw records are written with KafkaRecords, and the handler's
 * log lines, captured by CapturedOutput, are polled with Await.
 */
package com.zw.mq.message;

import com.google.common.collect.ImmutableSet;
import com.zw.mq.config.KafkaScope;
import com.zw.mq.config.KafkaTopic;
import com.zw.mq.support.Await;
import com.zw.mq.support.ExampleContextTest;
import com.zw.mq.support.KafkaRecords;

import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

@ExampleContextTest
class KafkaConsumerThreadTest {

    @Autowired
    private KafkaTopic kafkaTopic;

    @Autowired
    private KafkaScope kafkaScope;

    @Test
    void consumerThreadsStartUnderTheHandlersThreadNames() {
        // Names of every live thread in the JVM. containsAll allows extra threads, and the
        // supplier prints the whole set when the check fails.
        Set<String> names = Thread.getAllStackTraces().keySet().stream().map(Thread::getName).collect(Collectors.toSet());
        assertTrue(names.containsAll(
                ImmutableSet.of("kafka-f3-1", "kafka-f3-2", "kafka-f3-3", "kafka-ws-receive", "kafka-command-0")), names::toString);
    }

    @Test
    void onlyMessagesForThisScopeAndClientAreHandled(CapturedOutput output) {
        String marker = UUID.randomUUID().toString();
        // One send mixes two records that must be skipped, four malformed ones (no desc, not JSON,
        // an array, a desc that is a string) and two that must be handled. All of them share one
        // random marker, so output from other runs cannot match.
        KafkaRecords.send(kafkaTopic.getF3ToClbsTopic(),
                f3("otherScope", "\"scope\":\"another-registry\"", marker),
                f3("otherClient", "\"scope\":\"" + kafkaScope.getRegistryId() + "\",\"clients\":[\"another-client\"]", marker),
                "{\"data\":{\"longitude\":1.0}}", "not json", "[1]", "{\"desc\":\"x\"}",
                f3("noScope", "\"clients\":[]", marker),
                f3("thisClient", "\"scope\":\"" + kafkaScope.getRegistryId() + "\",\"clients\":[\""
                        + kafkaScope.getClientId() + "\"]", marker));

        Await.logged(output, "F3 handler received noScope" + marker);
        Await.logged(output, "F3 handler received thisClient" + marker);
        // The negative checks run only after both positive waits, so the rejected records have had
        // time to be consumed.
        assertFalse(output.getOut().contains("otherScope" + marker));
        assertFalse(output.getOut().contains("otherClient" + marker));
    }

    /**
     * Builds a record whose desc has the given fields plus msgId 512 and monitorName equal to name
     * followed directly by marker. That monitorName is what the log assertions search for, for
     * example "noScope" + marker.
     */
    private static String f3(String name, String descFields, String marker) {
        return "{\"desc\":{" + descFields + ",\"msgId\":512,\"monitorName\":\"" + name + marker
                + "\"},\"data\":{\"longitude\":1.0,\"latitude\":2.0}}";
    }
}
