/*
 * Runs the library's netty clients against two local TCP servers that are opened before any test
 * on the ports the example config names, and checks through captured log output what the F3 and
 * video handlers receive. Every frame the F3 client sends is kept in F3_FRAMES, so its
 * registrations can be counted before and after the server drops its clients. The tests share
 * these servers and connections, so each one first waits for a registration or a handled frame
 * rather than assuming a fresh connection.
 */
package com.zw.mq.netty;

import com.zw.mq.support.Await;
import com.zw.mq.support.ExampleContextTest;
import com.zw.stubs.TcpServerStandIn;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.system.CapturedOutput;

import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * 示例的 netty.servers 指向本机 9093（F3 接入服务器）与 7972（视频服务器），两处由替身服务器监听
 */
@ExampleContextTest
class NettyComponentTest {

    /**
     * Start of the registration frame the F3 client sends; registrations() matches it together
     * with msgType 3079.
     */
    private static final String REGISTRATION = "{\"data\":\"zw-mq-example\",\"desc\":{";

    /**
     * Copy-on-write because the server callback appends to it while registrations() streams over
     * it from the test thread.
     */
    private static final List<String> F3_FRAMES = new CopyOnWriteArrayList<>();

    private static TcpServerStandIn f3Server;

    private static TcpServerStandIn videoServer;

    @BeforeAll
    static void startServers() throws IOException {
        f3Server = new TcpServerStandIn(9093, F3_FRAMES::add);
        // The video server ignores what the client sends, because the tests only push frames to
        // it.
        videoServer = new TcpServerStandIn(7972, frame -> { });
    }

    @AfterAll
    static void stopServers() throws IOException {
        f3Server.close();
        videoServer.close();
    }

    private static long registrations() {
        // A count that grows after dropClients shows that the client reconnected and registered
        // again.
        return F3_FRAMES.stream().filter(f -> f.startsWith(REGISTRATION) && f.contains("\"msgType\":3079")).count();
    }

    private static String f3Frame(String monitorName) {
        return "{\"desc\":{\"msgId\":512,\"monitorName\":\"" + monitorName + "\"},\"data\":{\"longitude\":1.5,\"latitude\":2.5}}";
    }

    @Test
    void f3ClientRegistersAndHandsFramesToTheF3Handler(CapturedOutput output) throws IOException {
        // Waits up to 25 s so that no frame is pushed before the client has connected and
        // registered.
        Await.until(Duration.ofSeconds(25), "registration", () -> registrations() > 0);
        String monitorName = "tcp-" + UUID.randomUUID();
        f3Server.send(f3Frame(monitorName));
        // The handler logs the frame's data parsed into ExampleApplication.Location, so 1.5 and
        // 2.5 from f3Frame appear as its fields.
        Await.logged(output, "F3 handler received " + monitorName + ": ExampleApplication.Location(longitude=1.5, latitude=2.5)");
    }

    @Test
    void f3ClientDropsFramesThatAreNotJsonAndReconnectsAfterADrop(CapturedOutput output) throws IOException {
        Await.until(Duration.ofSeconds(25), "registration", () -> registrations() > 0);
        String monitorName = "after-bad-" + UUID.randomUUID();
        // A non-JSON frame just before a valid one; logging the valid one shows that the bad frame
        // was dropped without breaking the connection.
        f3Server.send("not json");
        f3Server.send(f3Frame(monitorName));
        Await.logged(output, "F3 handler received " + monitorName);

        // Taken before the drop, so only a new registration after reconnecting satisfies the wait
        // below.
        long before = registrations();
        f3Server.dropClients();
        Await.until(Duration.ofSeconds(25), "registration after the drop", () -> registrations() > before);
    }

    @Test
    void videoFramesReachEverySupportingVideoHandler(CapturedOutput output) throws IOException {
        String mobile = UUID.randomUUID().toString();
        // The three frames are resent every round, with a 1 s pause, until one is handled, since
        // the video client may not be connected on the first tries. The first frame lacks msgHead,
        // the second uses msgID 37122, which no handler takes, and the third, with msgID 37121,
        // must reach the video handler.
        Await.until(Duration.ofSeconds(25), "video client", () -> {
            try {
                videoServer.send("{\"data\":{\"msgBody\":{\"channel\":1}}}");
                videoServer.send("{\"data\":{\"msgHead\":{\"msgID\":37122,\"mobile\":\"unsupported-" + mobile + "\"}}}");
                videoServer.send("{\"data\":{\"msgHead\":{\"msgID\":37121,\"mobile\":\"" + mobile + "\"},\"msgBody\":{\"channel\":1}}}");
                Thread.sleep(1000);
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return output.getOut().contains("Video handler received " + mobile + ": {\"channel\":1}");
        });
        // The frame with the unsupported msgID must reach no handler's log line.
        assertFalse(output.getOut().contains("unsupported-" + mobile));
        // The format error logged for the frame that has no msgHead.
        Await.logged(output, "音视频数据格式有误");
    }
}
