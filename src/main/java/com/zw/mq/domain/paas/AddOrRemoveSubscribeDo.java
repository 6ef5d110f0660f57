/*
 * Carries a client identifier and the list of message ids to add to or remove from its
 * subscriptions.
 */
package com.zw.mq.domain.paas;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class AddOrRemoveSubscribeDo {

    private Long monitorId; //客户端标识id
    private List<Integer> msgIds;
}
