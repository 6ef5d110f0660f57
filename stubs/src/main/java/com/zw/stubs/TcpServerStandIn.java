package com.zw.stubs;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * 替身：代替 F3 接入服务器与视频服务器（指挥车辆的服务器，不重建）。
 * 在本机给定端口监听，打印收到的每一帧（4 字节长度 + GBK JSON），把标准输入的每行 JSON 作为一帧发给连着的客户端。
 * 运行：java -cp stubs/target/classes com.zw.stubs.TcpServerStandIn 9093
 */
public class TcpServerStandIn implements Closeable {

    private static final Charset GBK = Charset.forName("GBK");

    private final ServerSocket serverSocket;

    private final Consumer<String> frameListener;

    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    public TcpServerStandIn(int port, Consumer<String> frameListener) throws IOException {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.frameListener = frameListener;
        start(this::accept, "stand-in-" + port);
    }

    private static void start(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                clients.add(socket);
                start(() -> read(socket), "stand-in-client-" + socket.getPort());
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Socket socket) {
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                frameListener.accept(new String(frame, GBK));
            }
        } catch (IOException e) {
            clients.remove(socket);
        }
    }

    /**
     * 作为一帧发给每个连着的客户端
     */
    public synchronized void send(String json) throws IOException {
        byte[] bytes = json.getBytes(GBK);
        for (Socket socket : clients) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
        }
    }

    /**
     * 断开所有客户端
     */
    public void dropClients() throws IOException {
        for (Socket socket : clients) {
            socket.close();
        }
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        dropClients();
    }

    public static void main(String[] args) throws IOException {
        try (TcpServerStandIn server = new TcpServerStandIn(Integer.parseInt(args[0]), frame -> System.out.println("<< " + frame))) {
            BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line = stdin.readLine(); line != null; line = stdin.readLine()) {
                if (!line.trim().isEmpty()) {
                    server.send(line);
                }
            }
        }
    }
}
