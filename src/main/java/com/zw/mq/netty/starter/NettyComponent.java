/*
 * At startup, creates one TCP client for each configured server whose port is in a fixed port
 * table and whose dispatcher bean exists, then keeps the clients so they can all be closed at
 * shutdown. The bean is only created when a VideoMessageHandler bean is present. Each port maps to
 * a client factory and dispatcher pair. A new client is built from that pair, given the server
 * entry, the dispatcher and the shared client id, and then initialised.
 */
package com.zw.mq.netty.starter;

import com.zw.mq.config.NettyConfig;
import com.zw.mq.domain.ApplicationEntity;
import com.zw.mq.handler.F3MessageDispatcher;
import com.zw.mq.handler.VideoMessageDispatcher;
import com.zw.mq.handler.VideoMessageHandler;
import com.zw.mq.netty.client.AbstractNettyClient;
import com.zw.mq.netty.client.VideoNettyClient;
import com.zw.mq.netty.client.WebNettyClient;
import com.zw.mq.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnBean(VideoMessageHandler.class)
public class NettyComponent {

    private static final Logger log = LoggerFactory.getLogger(NettyComponent.class);

    @Autowired
    private NettyConfig nettyConfig;

    /**
     * Optional dispatcher: when it is absent, the pair's second element is null and servers on the
     * web ports are skipped.
     */
    @Autowired(required = false)
    private F3MessageDispatcher f3Handler;

    @Autowired(required = false)
    private VideoMessageDispatcher videoHandler;

    /**
     * Stays null until run() reaches its list assignment; close() checks for this.
     */
    private List<AbstractNettyClient> clients;

    @PostConstruct
    public void run() {
        // 按服务端口选择客户端类型及其消息处理器
        Pair<Supplier<AbstractNettyClient>, Object> web = Pair.of(WebNettyClient::new, f3Handler);
        // Ports 9093 and 4093 share one pair, but the supplier builds a separate client for each
        // matching server entry.
        Pair<Supplier<AbstractNettyClient>, Object> video = Pair.of(VideoNettyClient::new, videoHandler);
        Map<Integer, Pair<Supplier<AbstractNettyClient>, Object>> clientMap = new HashMap<>(16);
        clientMap.put(9093,  web);
        clientMap.put(4093,  web);
        clientMap.put(7972, video);
        clientMap.put(7975, video);
        clientMap.put(7978, video);
        clients = new ArrayList<>();
        for (ApplicationEntity application : nettyConfig.getServers()) {
            Pair<Supplier<AbstractNettyClient>, Object> pair = clientMap.get(application.getPort());
            // Skips a server whose port is not in the table, or whose dispatcher bean was not
            // injected.
            if (null == pair || null == pair.getSecond()) {
                continue;
            }
            // Every setter runs before init(), and the client joins the list only after init()
            // returns, so close() only reaches clients that finished init().
            AbstractNettyClient client = pair.getFirst().get();
            client.setApplicationEntity(application);
            client.setHandler(pair.getSecond());
            client.setClientId(nettyConfig.getClientId());
            client.init();
            clients.add(client);
        }
    }

    @PreDestroy
    public void close() {
        // Guards against run() failing before the list was assigned.
        if (clients != null) {
            clients.forEach(AbstractNettyClient::close);
        }
    }
}
