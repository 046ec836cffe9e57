/*
 * Watches connectivity broadcasts and keeps the socket in step with the network. Losing all
 * networks stops the SocketManager, and a later switch to a different connection type restarts it
 * on a background thread. preState holds the last seen type between broadcasts, and isRegister
 * keeps registerReceiver and unregisterReceiver from acting twice.
 */
package com.selrono.pp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.selrono.pp.socket.SocketManager;
import com.selrono.pp.util.NetworkUtil;
import com.selrono.pp.util.ThreadUtil;

/**
 * 网络状况变化接收者
 * 
 * 
 */
public class NetworkChangeReceive extends BroadcastReceiver {

	private boolean isRegister = false;

	/**
	 * Holds ORIGIN until the first broadcast arrives. That first non-empty state is only recorded,
	 * so it never triggers a restart.
	 */
	private State preState = State.ORIGIN;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// 获取当前网络状况
		NetworkUtil.NetState state = NetworkUtil.CheckNetworkState(context);

		Log.i("NetworkChangeReceive", "current:" + state);

		if (state == NetworkUtil.NetState.NONE) {

			Log.d("NetworkChangeReceive", "network none");

			SocketManager.getInstance().stop();

			preState = State.NO;

		} else if (preState == State.ORIGIN) {

			preState = getStateFromNetworkState(state);

		} else if(preState != getStateFromNetworkState(state)) {

			Log.d("NetworkChangeReceive", "network " + state);

			// A restart is queued only when the socket is idle (NONE) or CONNECTED. Any other
			// socket state is left alone.
			if(SocketManager.getInstance().getState() == SocketManager.SocketStat.NONE || SocketManager.getInstance().getState() == SocketManager.SocketStat.CONNECTED){
				Log.d("NetworkChangeReceive", "restart");
				
				ThreadUtil.execute(SocketManager.getInstance().getRestartRunnable());
			} else {
				Log.d("NetworkChangeReceive", "pass restart");
			}
			
			preState = getStateFromNetworkState(state);
			
		}

	}

	/**
	 * 注册网络状态监听器
	 * 
	 * @param context
	 */
	public void registerReceiver(Context context) {
		if (!isRegister) {
			isRegister = true;
			// 注册广播接收者
			IntentFilter networkReceiverIntentFilter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			Log.d("NetworkChangeReceive", "注册网络监听器");
			try {
				context.registerReceiver(this, networkReceiverIntentFilter);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 注销网络状态监听器
	 * 
	 * @param context
	 */
	public void unregisterReceiver(Context context) {
		if (isRegister) {
			Log.d("NetworkChangeReceive", "注销网络监听器");
			try {
				context.unregisterReceiver(this);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			isRegister = false;
		}
	}

	enum State {
		ORIGIN, NO, WIFT, MOBILE
	}
	
	private State getStateFromNetworkState(NetworkUtil.NetState netState) {
		// Any NetState not listed below maps to NO.
		State state = State.NO;
		switch (netState) {
		case NONE:
			state = State.NO;
			break;
		case WIFI:
			state = State.WIFT;
			break;
		case MOBILE:
			state = State.MOBILE;
			break;
		}
		return state;
	}

}
