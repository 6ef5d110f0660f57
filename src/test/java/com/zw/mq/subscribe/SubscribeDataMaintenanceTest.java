/*
 * Unit-tests SubscribeDataMaintenance's resend rule for location subscribe commands, without a
 * Spring context.
 */
package com.zw.mq.subscribe;

import com.google.common.collect.ImmutableList;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SubscribeDataMaintenanceTest {

    @Test
    void locationSubscribeIsResentOnlyAfterThirtyMinutes() {
        SubscribeDataMaintenance maintenance = new SubscribeDataMaintenance();
        // A monitor with no recorded send needs one, even at time 0.
        assertTrue(maintenance.judgeIsNeedSendSubGpsCommand(1L, 0L));
        maintenance.batchUpdateMonitorLastSendSubGpsCommandTime(ImmutableList.of(1L), 0L);
        // Sent at 0 ms: at exactly 30 × 60 × 1000 = 1,800,000 ms no resend is due, and 1 ms later
        // it is, so the window must be strictly exceeded.
        assertFalse(maintenance.judgeIsNeedSendSubGpsCommand(1L, 30 * 60 * 1000L));
        assertTrue(maintenance.judgeIsNeedSendSubGpsCommand(1L, 30 * 60 * 1000L + 1));
    }
}
