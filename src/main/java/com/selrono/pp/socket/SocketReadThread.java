/*
 * Reads framed messages from the connected socket in a loop. Heartbeat replies reset a timestamp.
 * Other frames are decoded as UTF-8 JSON and broadcast through BaseActivity. If no heartbeat reply
 * arrives for over 60 s, the thread stops the manager, queues an auto-login and leaves the loop. A
 * null frame or any other error also ends the loop, and then the manager is restarted unless close
 * was called.
 */
package com.selrono.pp.socket;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.RunnableManager;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.PPApplication;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.ThreadUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class SocketReadThread extends Thread {

    /**
     * Longest allowed gap between heartbeat replies, in milliseconds.
     */
    private static final long MAX_REPLY_TIME = 60 * 1000L;

    private boolean run = true;
    private SocketManager chatSocketManager = SocketManager.getInstance();
    private Socket socket;
    private InputStream inputStream;

    private long heart;

    public SocketReadThread(Socket socket) {
        this.socket = socket;
    }

    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    public void close() {
        // Only sets the flag; the loop sees it after its current read returns.
        run = false;
    }

    @Override
    public void run() {
        try {
            inputStream = socket.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            chatSocketManager.stop();
        }
        heart = System.currentTimeMillis();
        try {
            while (run) {
                try {
                    // For example, if the last reply came at time t, a check at t + 61 s triggers
                    // the stop and auto-login.
                    if(System.currentTimeMillis() - heart > MAX_REPLY_TIME) {
                        SocketManager.getInstance().tryStop();
                        RunnableManager.getAutoLoginRunnable().setData(F.user, null,
                                PPApplication.getInstance().mLongitude, PPApplication.getInstance().mLatitude, "");
                        ThreadUtil.execute(RunnableManager.getAutoLoginRunnable());
                        // Thrown to leave the loop through the outer catch.
                        throw new RuntimeException(new SocketTimeoutException("socketReadThread server unreply for " + (System.currentTimeMillis() - heart) + "ms"));
                    }
                    byte[] rec = Protocol.getByteByProtocol(inputStream);
                    if(rec == null) {
                        throw new RuntimeException(new SocketException("socketReadThread catch unresolve message"));
                    }
                    if (Protocol.isHeart(rec)) {
                        Log.d("socketReadThread","get server heart reply");
                        heart = System.currentTimeMillis();
                        continue;
                    }
                    String msg = new String(rec,"UTF-8");
                    JSONObject message = JsonUtil.json2JsonObject(msg);
                    // run is checked again so a frame read after close is not broadcast.
                    if (run && message != null) {
                        BaseActivity.sendBroadcast(message);
                    }
                } catch (IOException e) {
                    Log.d("socketReadThread", "listening:" + e.getMessage());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.d("socketReadThread","restart");
            // Restarts only if close has not been called on this thread; a stop that closed this
            // reader skips it.
            if (run){
                chatSocketManager.restart();
            }
        }
    }
}
