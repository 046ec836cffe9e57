/*
 * Keeps one TCP connection to the chat server. start opens the socket, registers with uid and
 * skey, then starts a SocketReadThread and a 20 s heartbeat. After that it sends a sync request
 * and flushes queued chats. restart repeats stop and start under a lock, every 5 s, until
 * connected or until connectStop is set. stop sends an exit frame, then shuts down the reader, the
 * heartbeat and the socket. Every outgoing frame goes through the synchronized write(byte[]).
 */
package com.selrono.pp.socket;

import android.util.Log;

import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.socket.domain.TransLoginSo;
import com.selrono.pp.socket.domain.TransObject;
import com.selrono.pp.socket.domain.TransProcessorSo;
import com.selrono.pp.util.JsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SocketManager {

    /**
     * Created on the first getInstance call.
     */
    private static SocketManager instance = null;

    // 当前socket状态
    private volatile SocketStat state = SocketStat.NONE;

    // socket
    private Socket socket;
    // socket读取线程
    private SocketReadThread readThread = null;

    // 定时线程
    private ScheduledExecutorService heartExecutor = null;

    // 停止避免重连
    private volatile boolean connectStop = false;

    /**
     * Shared by restart, stop and tryStop. Because it is reentrant, the stop calls made inside
     * restart's loop re-enter it on the same thread without blocking.
     */
    private final Lock lock = new ReentrantLock();

    // 未发送的数据
    private Queue<String> unsendChats = new ConcurrentLinkedQueue<String>();

    /**
     * One shared instance, so its running flag can tell when a restart is already under way.
     */
    private RestartRunnable restartRunnable = new RestartRunnable();

    private SocketManager() {

    }

    /**
     * 获取单例
     *
     * @return 该类实例
     */
    public static SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    public SocketStat getState() {
        return state;
    }

    /**
     * Looks only at the socket object, not at state, so it can be true while state is still
     * CONNECTING.
     */
    public boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    private boolean getProcessor() {
        Log.d("socket", "getProcessor");
        // start sets CONNECTED just before calling this, so the check passes on the normal path.
        if (state != SocketStat.CONNECTED) {
            return false;
        }
        TransObject msg = new TransObject();
        TransProcessorSo processor = new TransProcessorSo();
        // A null sync counter is sent as 0.
        processor.setChatSync(F.user.getChatSync() == null ? 0L : F.user.getChatSync());
        processor.setGroupChatSync(F.user.getGroupChatSync() == null ? 0L : F.user.getGroupChatSync());
        // Trans type 11 marks this sync request; socketRegister uses 10 for login.
        msg.setTransType((byte) 11);
        msg.setData(JsonUtil.Object2Json(processor));
        return write(JsonUtil.Object2Json(msg));
    }

    private synchronized void sendUnSendChats() {
        String chat;
        // A chat is removed only after its write succeeds. A failed write leaves it at the head
        // and stops the loop, so order is kept for the next flush.
        while ((chat = unsendChats.peek()) != null) {
            boolean write = write(chat);
            if (write) {
                unsendChats.remove();
            } else {
                break;
            }
        }
    }

    /**
     * Synchronized, so a heartbeat frame and a chat frame from different threads are written one
     * after the other. Returns false on a null or closed socket, or on an IOException.
     */
    protected synchronized boolean write(byte[] bytes) {
        Log.d("socket", "write");
        if (socket == null || socket.isClosed()) {
            return false;
        }
        try {
            // Protocol.byteToProtocol wraps the payload in the wire frame before it is flushed.
            socket.getOutputStream().write(Protocol.byteToProtocol(bytes));
            socket.getOutputStream().flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    protected boolean write(String str) {
        try {
            return write(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void start(int uid, String txid, String imei, String ip, int port) {
        Log.d("socket", Thread.currentThread().getName() + "-start");
        // No attempt is made when already connected, or while the previous system state is BACK or
        // LOCK.
        if (state != SocketStat.CONNECTED
                && F.PRE_SYSTEM_STATE != F.SystemState.BACK
                && F.PRE_SYSTEM_STATE != F.SystemState.LOCK) {
            state = SocketStat.CONNECTING;
            try {
                socket = new Socket(ip, port);
                // This 30 s read timeout also governs the reads done by SocketReadThread.
                socket.setSoTimeout(30 * 1000);
                if (socket.isConnected()) {
                    // restart passes the user's skey as txid, and socketRegister sends it as the
                    // skey.
                    if (socketRegister(uid, txid)) {
                        readThread = new SocketReadThread(socket);
                        readThread.setDaemon(true);
                        readThread.start();
                        heartExecutor = Executors.newScheduledThreadPool(1);
                        // The first heartbeat goes out 20 s after connecting, then one every 20 s.
                        heartExecutor.scheduleAtFixedRate(new SocketHeartRunnable(), 20, 20, TimeUnit.SECONDS);
                        // Must come before getProcessor, which returns false unless the state is
                        // CONNECTED.
                        state = SocketStat.CONNECTED;
                        getProcessor();
                        sendUnSendChats();
                    } else {
                        // The handshake failed, so the socket is closed and the state goes back to
                        // NONE without starting the reader or the heartbeat.
                        socket.close();
                        state = SocketStat.NONE;
                    }
                }
            } catch (Throwable e) {
                Log.d("SocketManager", "连接服务器异常:" + ip + ":" + port + " " + e.getMessage());
                e.printStackTrace();
                if (socket != null && !socket.isClosed()) {
                    try {
                        socket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                socket = null;
                // connectStop is left as it is, so the restart loop tries again.
                this.stop(false);
            }
        }
    }

    public class RestartRunnable implements Runnable {
        volatile Boolean running = false;

        @Override
        public void run() {
            try {
                // A quick check before taking the monitor; the check is repeated inside the block
                // before running is set.
                if(running) {
                    Log.d(getClass().getSimpleName(), "alread a thread to restart");
                    return ;
                }
                synchronized (running) {
                    if(running) {
                        Log.d(getClass().getSimpleName(), "alread a thread to restart socket");
                        return ;
                    }
                    running = true;
                }
                restart();
            } catch (Throwable e) {
                e.printStackTrace();
            }finally {
                // Cleared once the run finishes, whether restart returned normally or threw.
                running = false;
            }
        }

    }

    public Runnable getRestartRunnable() {
        return restartRunnable;
    }

    /***
     * 重启
     */
    public void restart() {
        Log.i("socket", Thread.currentThread().getName() + "-restart");
        lock.lock();
        try {
            do {
                // stop(false) tears down any old connection without setting connectStop, so the
                // loop can go on.
                stop(false);
                start(F.user.getUid(), F.user.getSkey(), "", F.SOCKET_IP, F.SOCKET_PORT);
                // Only failed attempts sleep. With the server down, a new attempt starts about
                // every 5 s plus the connect time.
                if (state != SocketStat.CONNECTED) {
                    Thread.sleep(5000);
                }
            } while (!connectStop && state != SocketStat.CONNECTED);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Cleared on exit so that a later restart can loop again. When tryStop sets the flag
            // during a restart, the loop ends after its current attempt.
            connectStop = false;
            lock.unlock();
        }
    }

    /***
     * 停止
     * @param connectedStop 需要停止重连
     */
    public void stop(boolean connectedStop) {
        Log.d("socket", Thread.currentThread().getName() + "-stop");
        // This only ever sets connectStop; clearing it is left to restart.
        if(connectedStop) {
            connectStop = connectedStop;
        }
        lock.lock();
        try {
            state = SocketStat.STOPPING;
            if (readThread != null) {
                readThread.close();
                readThread = null;
            }
            // The exit frame is sent before the socket closes; if the socket is already null or
            // closed, write just returns false.
            write(Protocol.createExit());
            if (heartExecutor != null) {
                heartExecutor.shutdown();
                heartExecutor = null;
            }
           if(socket != null && !socket.isClosed()) {
                try {
                    socket.close();
                    socket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Whatever happened above, the state ends as NONE.
            state = SocketStat.NONE;
            Log.d("socket", "stoped");
            lock.unlock();
        }
    }

    /***
     * 停止
     */
    public void stop() {
        this.stop(true);
    }

    /***
     * 尝试停止，不阻塞
     */
    public void tryStop() {
        // connectStop is set before tryLock. If another thread holds the lock, for example a
        // running restart loop, stop is skipped but that loop still ends.
        boolean catchLock = false;
        connectStop = true;
        try {
            catchLock = lock.tryLock();
            if (catchLock) {
                this.stop();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (catchLock) {
                lock.unlock();
            }
        }
    }

    private boolean socketRegister(int uid, String skey) {
        TransObject msg = new TransObject();
        TransLoginSo login = new TransLoginSo();
        login.setSkey(skey);
        login.setUid(uid);
        msg.setTransType((byte) 10);
        msg.setData(JsonUtil.Object2Json(login));
        write(JsonUtil.Object2Json(msg));
        try {
            byte[] rec = Protocol.getByteByProtocol(socket.getInputStream());
            // The server's single reply frame, read with the 30 s timeout, must decode to exactly
            // "s". Anything else, a null, or an IOException means failure.
            if (rec != null && "s".equals(new String(rec))) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * NONE means idle, CONNECTING is set by start, CONNECTED follows a good handshake, and
     * STOPPING holds only during stop.
     */
    public enum SocketStat {
        NONE, CONNECTING, CONNECTED, STOPPING
    }
}
