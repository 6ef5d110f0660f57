/*
 * Holds one subscription request: a type, an identification id, a serial number, the session
 * channel, an expiry and the request id of the command.
 */
package com.zw.mq.dto.commandparameter;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@Data
@NoArgsConstructor
public class SubscribeDo {
    private Integer type; //根据类型
    private Long identificationId;
    private Integer serialNo;
    private String sessionId; //订阅渠道
    private Integer expire;  //订阅过期时间
    private Long directiveId; //订阅命令 request_id
}
