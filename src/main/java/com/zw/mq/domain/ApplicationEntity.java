/*
 * Host and port of one server; port is a boxed Integer and is null when unset.
 */
package com.zw.mq.domain;

import lombok.Data;

/**
 * netty客户端要连接的服务端
 */
@Data
public class ApplicationEntity {

    private String host;

    private Integer port;
}
