package com.zw.mq.dto.websocket;

import lombok.Data;

import java.util.List;
import java.util.Objects;

/**
 * 批量文本信息下发入参
 */
@Data
public class BatchTextInformationIssueSubs {
    /**
     * 监控对象 ID 列表	数组	是	无
     */
    List<Long> monitorIds;
    /**
     * 文本信息内容	字符串	是	无
     */
    private String textInformationContent;

    /**
     * 协议类型	数字	是	无
     */
    private Integer protocolType;

    /**
     * 标志位(2013)	数字	是	无
     */
    private Integer sign2013;

    /**
     * 显示模式	数字	是	无
     */
    private Integer textType;

    /**
     * 标志位(2019)	数字	是	无
     */
    private Integer sign2019;

    /**
     * 按协议类型返回对应的标志位, 未知协议返回 null
     */
    public Integer getSign() {
        // Objects.equals keeps a null protocolType from throwing; it falls through to null.
        if (Objects.equals(protocolType, 0)) {
            // Protocol 0 uses the 2013 flag; sign2019 is ignored.
            return sign2013;
        } else if (Objects.equals(protocolType, 1)) {
            return sign2019;
        }
        // Callers must handle null for any protocol other than 0 or 1.
        return null;
    }

}
