/*
 * Checks how issued command type codes map to WebSocket topics, and how
 * BatchTextInformationIssueSubs picks its sign from the protocol type.
 */
package com.zw.mq.constant;

import com.zw.mq.dto.websocket.BatchTextInformationIssueSubs;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class WebsocketIssueDisposableTypeEnumTest {

    @Test
    void issuedCommandTypesMapToTheirWebSocketTopic() {
        assertEquals(WebSocketTopic.Default.ISSUE_VIDEO_PARAMETERS, WebsocketIssueDisposableTypeEnum.getWebSocketTopic(0));
        assertEquals(WebSocketTopic.Default.INSTRUCTION_PARAM_ISSUE, WebsocketIssueDisposableTypeEnum.getWebSocketTopic(131));
        assertEquals(WebSocketTopic.Default.ALARM_SET_TEMPLATE_PARAM, WebsocketIssueDisposableTypeEnum.getWebSocketTopic(75));
        // Codes without a mapping give null, whether they sit next to mapped codes or far outside
        // the range.
        assertNull(WebsocketIssueDisposableTypeEnum.getWebSocketTopic(74));
        assertNull(WebsocketIssueDisposableTypeEnum.getWebSocketTopic(9999));
    }

    @Test
    void batchTextSignFollowsTheProtocol() {
        BatchTextInformationIssueSubs subs = new BatchTextInformationIssueSubs();
        subs.setSign2013(4);
        subs.setSign2019(8);
        // Protocol type 0 selects the 2013 sign, 1 selects the 2019 sign, and any other value
        // gives none.
        subs.setProtocolType(0);
        assertEquals(4, subs.getSign());
        subs.setProtocolType(1);
        assertEquals(8, subs.getSign());
        subs.setProtocolType(2);
        assertNull(subs.getSign());
    }
}
