/*
 * Builds one platform operation log record and sends it through the producer and topic held in
 * PlatformLoggerUtil. Callers obtain a Builder from newBuilder, set only the fields they know, and
 * then call buildAndSendLog. build first fills defaults for source, organisation and module and
 * derives showType. The private constructor then stamps a new id, the current user, the IP address
 * and the current time. The entity exposes only getters, so its state is fixed once it is built.
 */
package com.zw.mq.domain;

import com.zw.common.dto.LoggerModule;
import com.zw.common.dto.LoggerSource;
import com.zw.common.util.IdUtil;
import com.zw.common.util.LocalDateUtils;
import com.zw.common.util.PlateColor;
import com.zw.mq.util.PlatformLoggerUtil;
import com.zw.security.util.SystemHelper;

import java.util.Date;
import java.util.Objects;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

@Getter
@Slf4j
public final class PlatformLoggerEntity {


    /**
     * 编号
     */
    private Long id;
    /**
     * 操作时间
     */
    private String eventDate;
    /**
     * 操作模块
     */
    private String module;
    /**
     * 操作明细
     */
    private String operationContent;
    /**
     * 日志内容
     */
    private String logContent;
    /**
     *操作用户的iP地址
     */
    private String ipAddress;
    /**
     * 操作用户名
     */
    private String username;
    /**
     * 操作人的组织id
     */
    private Long organizationId;
    /**
     * 日志来源
     */
    private Integer logSource;
    /**
     * 车牌号
     */
    private String monitorName;
    /**
     * 车牌颜色
     */
    private String plateColor;
    /**
     * 日志显示类型(1: 公共日志, 2: 专业日志)
     */
    private Integer showType;



    /**
     * Only build calls this, after making sure module and logSource are non-null, so the two
     * getModule and getLoggerSource calls below cannot hit a null. The id, user, IP and time are
     * taken at build time, not when the builder was created.
     */
    private PlatformLoggerEntity(Builder builder) {
        this.id = IdUtil.next();
        this.username = SystemHelper.getUsername();
        this.ipAddress = SystemHelper.getIpAddress();
        this.organizationId = builder.organizationId;
        this.module = builder.module.getModule();
        this.logContent = builder.logContent;
        this.operationContent = builder.operationContent;
        this.monitorName = builder.monitorName;
        this.plateColor = builder.plateColor;
        this.showType = builder.showType;
        // The event time is stored as a formatted string of the moment of building, not as a Date.
        this.eventDate = LocalDateUtils.dateTimeFormat(new Date());
        this.logSource = builder.logSource.getLoggerSource();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private LoggerModule module;
        private String logContent;
        private Long organizationId;
        private LoggerSource logSource;
        private String operationContent;
        private String monitorName;
        private String plateColor;
        private Integer showType;

        private Builder() {
        }

        /**
         * Each call builds a new entity with a new id and timestamp, so calling it twice sends two
         * records. Defaults written by the first build stay on the builder for the second.
         */
        public void buildAndSendLog() {
            PlatformLoggerUtil.kafkaProducer.send(PlatformLoggerUtil.loggerTopic, build());
        }

        /**
         * The builder has no showType setter, and this method always overwrites showType from the
         * module. For example, a null module becomes DEFAULT with showType 1, explicit DEFAULT
         * also gives 1, and any other module gives 2.
         */
        private PlatformLoggerEntity build() {
            if (Objects.isNull(logSource)) {
                logSource = LoggerSource.PLATFORM_OPERATION;
            }
            if (Objects.isNull(organizationId)) {
                // Only when the caller gave no organisation is the current user's organisation id
                // used.
                organizationId = SystemHelper.getOrgId();
            }
            if (Objects.isNull(module)) {
                module = LoggerModule.DEFAULT;
                showType = 1;
            } else if (module.equals(LoggerModule.DEFAULT)) {
                showType = 1;
            } else {
                showType = 2;
            }
            return new PlatformLoggerEntity(this);
        }

        public Builder module(LoggerModule module) {
            this.module = module;
            return this;
        }

        public Builder operationContent(String message) {
            this.operationContent = message;
            return this;
        }

        public Builder organizationId(Long organizationId) {
            this.organizationId = organizationId;
            return this;
        }

        public Builder logSource(LoggerSource logSource) {
            this.logSource = logSource;
            return this;
        }

        public Builder logContent(String logContent) {
            this.logContent = logContent;
            return this;
        }

        public Builder monitorName(String monitorName) {
            this.monitorName = monitorName;
            return this;
        }

        /**
         * Turns a numeric plate-colour code into its name through PlateColor. The String overload
         * below stores its argument as is, and whichever overload is called last wins.
         */
        public Builder plateColor(Integer plateColor) {
            this.plateColor = PlateColor.getNameOrBlankByCode(plateColor);
            return this;
        }

        public Builder plateColor(String plateColor) {
            this.plateColor = plateColor;
            return this;
        }
    }


}
