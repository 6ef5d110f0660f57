/*
 * Names the Kafka topics an implementation consumes, plus optional thread names that default to
 * empty.
 */
package com.zw.mq.handler;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

public interface KafkaTopicConsumer {

    /**
     * 需要消费的topic列表
     * @return topic列表
     */
    Collection<String> topics();

    default Optional<Set<String>> threadNames(){
        return Optional.empty();
    }

}
