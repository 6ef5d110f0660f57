/*
 * Sends platform-issued commands to the F3 topic. sendCommand builds a platform-interaction
 * F3Message from the payload, this service's PAAS client id, the message id, a serial number from
 * MessageUtil and the vehicle id string. It then keys the Kafka record by the first vehicle id, so
 * commands whose lists start with the same vehicle go to one partition and keep their order. The
 * send goes through the shared KafkaProducer, and its Future is dropped.
 */
package com.zw.mq.message;

import com.alibaba.fastjson.JSON;
import com.zw.mq.config.KafkaTopic;
import com.zw.mq.config.PaasClientId;
import com.zw.mq.dto.f3.F3Message;
import com.zw.mq.util.MessageUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 向F3发送平台内部下达的命令（消息，MQ）工具类
 */
@Component
public class SendPlatformInnerInstructUtil {

    private static final Logger log = LoggerFactory.getLogger(SendPlatformInnerInstructUtil.class);

    private final KafkaProducer kafkaProducer;

    private final KafkaTopic kafkaTopic;

    private final PaasClientId paasClientId;

    private final MessageUtil messageUtil;

    /**
     * @param msgId
     * @param data  payload。具体业务类的消息对象。将放到消息的payload中
     * @param identificationId  车辆ID，多个车辆的车辆Id，用，隔开
     * @param <T>
     */
    public <T> void sendCommand(Integer msgId, T data, String identificationId) {
        // 组装消息
        F3Message<Object> f3Message = F3Message.ofPlatformInteraction(
                data, paasClientId.getClientId(), msgId, messageUtil.getCommonMsgSn(), null, null, identificationId);
        // 消息key
        String key = null;
        // With ids "v1,v2,v3" the key is "v1"; a null or blank id string leaves the key null, so
        // the client's partitioner chooses the partition.
        if (StringUtils.isNotBlank(identificationId)) {
            // 只拿第一个车辆的id，作为key。
            key = identificationId.split(",")[0];
        }
        log.debug("下发到F3的消息：{}", JSON.toJSONString(f3Message));

        // 发送数据
        kafkaProducer.send(kafkaTopic.getClbsToF3Topic(), f3Message, key);
    }

    public SendPlatformInnerInstructUtil(KafkaProducer kafkaProducer, KafkaTopic kafkaTopic, PaasClientId paasClientId, MessageUtil messageUtil) {
        this.kafkaProducer = kafkaProducer;
        this.kafkaTopic = kafkaTopic;
        this.paasClientId = paasClientId;
        this.messageUtil = messageUtil;
    }
}
