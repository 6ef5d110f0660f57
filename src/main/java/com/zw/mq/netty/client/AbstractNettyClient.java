/*
 * Base for a Netty client. The server address and client id must be set before init. init calls
 * run on a new daemon thread, so container startup is not blocked and the thread does not keep the
 * JVM alive.
 */
package com.zw.mq.netty.client;

import com.zw.mq.domain.ApplicationEntity;

/**
 * netty客户端：连接一个服务端，把收到的消息交给分发器
 */
public abstract class AbstractNettyClient {

    protected ApplicationEntity applicationEntity;

    protected String clientId;

    public void setApplicationEntity(ApplicationEntity applicationEntity) {
        this.applicationEntity = applicationEntity;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * 设置消息分发器
     */
    public abstract void setHandler(Object dispatcher);

    public abstract void run();

    public abstract void close();

    /**
     * 在独立线程中启动，不阻塞容器启动
     */
    public void init() {
        // applicationEntity must be set first, otherwise getPort throws; a null port gives the
        // thread name netty-client-null.
        Thread thread = new Thread(this::run, "netty-client-" + applicationEntity.getPort());
        thread.setDaemon(true);
        thread.start();
    }
}
