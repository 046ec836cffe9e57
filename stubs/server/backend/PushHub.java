/*
 * Part of the backend stand-in (see BackendServer): the push socket. Frames are a 4-byte big-endian length and a
 * payload; a client logs in with transType 10 (answered "s", or "e" for a wrong skey), asks for a sync with
 * transType 11, sends heartbeats (0x82, echoed) and leaves with 0xA8. The hub keeps one writer per signed-in uid.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushHub {

    static final byte HEART = -126, EXIT = -88;

    private final BackendServer server;
    private final Map<Integer, Connection> online = new ConcurrentHashMap<Integer, Connection>();
    private ServerSocket listener;

    PushHub(BackendServer server) {
        this.server = server;
    }

    void start(InetAddress local, int port) throws IOException {
        listener = new ServerSocket(port, 50, local);
        Thread accept = new Thread(() -> {
            while (!listener.isClosed()) {
                try {
                    Connection c = new Connection(listener.accept());
                    Thread t = new Thread(c, "push-" + c.socket.getPort());
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-accept");
        accept.setDaemon(true);
        accept.start();
    }

    void stop() {
        try {
            if (listener != null) {
                listener.close();
            }
        } catch (IOException ignored) {
        }
        for (Connection c : online.values()) {
            c.close();
        }
        online.clear();
    }

    int port() {
        return listener.getLocalPort();
    }

    public boolean isOnline(int uid) {
        return online.containsKey(uid);
    }

    /** Sends one JSON frame to a signed-in user; false when the user is not connected. */
    public boolean send(int uid, String json) {
        Connection c = online.get(uid);
        return c != null && c.write(json.getBytes(StandardCharsets.UTF_8));
    }

    private class Connection implements Runnable {
        final Socket socket;
        int uid;

        Connection(Socket socket) {
            this.socket = socket;
        }

        synchronized boolean write(byte[] payload) {
            try {
                OutputStream os = socket.getOutputStream();
                os.write(ByteBuffer.allocate(4 + payload.length).putInt(payload.length).put(payload).array());
                os.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            if (uid != 0) {
                online.remove(uid, this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int len = in.readInt();
                    if (len < 0 || len > (1 << 20)) {
                        break;
                    }
                    byte[] payload = new byte[len];
                    in.readFully(payload);
                    if (len == 1 && payload[0] == HEART) {
                        write(payload);
                        continue;
                    }
                    if (len == 1 && payload[0] == EXIT) {
                        break;
                    }
                    JSONObject frame = JSON.parseObject(new String(payload, StandardCharsets.UTF_8));
                    JSONObject data = JSON.parseObject(frame.getString("data"));
                    int type = frame.getIntValue("transType");
                    if (type == 10) {
                        BackendServer.Account a = server.account(data.getIntValue("uid"));
                        boolean ok = a != null && a.skey != null && a.skey.equals(data.getString("skey"));
                        write((ok ? "s" : "e").getBytes(StandardCharsets.UTF_8));
                        BackendServer.log("push login uid " + data.getIntValue("uid") + (ok ? " accepted" : " refused"));
                        if (!ok) {
                            break;
                        }
                        uid = a.uid();
                        Connection old = online.put(uid, this);
                        if (old != null && old != this) {
                            old.close();
                        }
                    } else if (type == 11 && uid != 0) {
                        server.replay(uid, data.getLongValue("chatSync"), data.getLongValue("groupChatSync"));
                    }
                }
            } catch (Exception e) {
                // the client went away
            } finally {
                close();
            }
        }
    }
}
