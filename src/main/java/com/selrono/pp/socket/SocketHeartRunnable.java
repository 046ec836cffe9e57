/*
 * Each run writes one heartbeat frame from Protocol.createHeart through the shared SocketManager;
 * start schedules this every 20 seconds.
 */
package com.selrono.pp.socket;

import android.util.Log;

import com.selrono.pp.Protocol;

/**
 * <p>
 * 说明: 发送心跳
 *
 */
public class SocketHeartRunnable implements Runnable {

    SocketManager chatSocketManager = SocketManager.getInstance();

    public void run() {
        Log.d("heart runnable", "heart once");
        chatSocketManager.write(Protocol.createHeart());
    }

}
