/*
 * Overrides registerChannel() of AbstractTcpClientExecutor with an empty body.
 */
package com.zw.mq.netty.starter;

public class VideoClientExecutor extends AbstractTcpClientExecutor {
    @Override
    protected void registerChannel() {
    }
}
