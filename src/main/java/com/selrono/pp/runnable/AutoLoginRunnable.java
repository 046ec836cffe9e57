/*
 * Logs the saved user in again, retrying with growing delays, and on success stores the socket
 * address from the LoginResult, queues a socket restart, and posts what 5 with the LoginResult to
 * the Handler. A static flag shared by all instances makes a run that starts while another is in
 * progress return without calling the server.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrono.pp.F;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.dao.domain.LoginResult;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.UserService;
import com.selrono.pp.socket.SocketManager;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.ThreadUtil;

public class AutoLoginRunnable implements Runnable	{
	/**
	 * Shared across every instance; set inside the try and cleared in finally so an exception
	 * cannot leave it stuck true.
	 */
	private static volatile boolean RUNNING = false;
	/**
	 * Delays before each retry: at most five retries after the first attempt, sleeping 1+2+3+5+10
	 * = 21 seconds in total before giving up.
	 */
	private final long[] sleepTime=new long[]{1*1000,2*1000,3*1000,5*1000,10*1000};
	private UserDo preUser;
	private Handler handler;
	private double lon;
	private double lat;
	private String sync;
	public static final String USER_INFO = "userInfo";
	public static final String LOGIN_RESULT = "loginResult";
	/**
	 * Must be called before run, as preUser is read without a null check.
	 */
	public void setData(UserDo user,Handler handler,double lon,double lat,String sync){
		this.preUser=user;
		this.lon=lon;
		this.lat=lat;
		this.sync=sync;
		this.handler=handler;
	}
	public enum AutoLoginStat{LOGINING, GET_RESULT, VERIFY_FAIL, VERIFY_OK};

	@Override
	public void run() {

		Log.d("autoLoginRunnable", "currentThread:" + Thread.currentThread().getName());
		PPResultDo aprd;
		// These MainActivity fields are reset on every call, even when the RUNNING guard skips the
		// login.
		MainActivity.firstRefresh=true;
		MainActivity.lastMessageTime=0;
		if (!RUNNING) {
			try{
				RUNNING = true;
				Log.d("autoLogin", "正在执行自动登陆操作");
				aprd = UserService.getInstance().autoLogin(preUser.getUid(), preUser.getSkey(),lon,lat,sync);
				int i=0;
				// There is no wait before the first attempt; for example if the third retry
				// succeeds, the thread has slept 1+2+3 = 6 seconds.
				while(!aprd.isOk() && i<sleepTime.length){
					Thread.sleep(sleepTime[i]);
					Log.d("autoLogin", "自动登陆失败["+JsonUtil.Object2Json(aprd) +"] 当前重试次数：" + (i + 1));
					aprd = UserService.getInstance().autoLogin(preUser.getUid(), preUser.getSkey(),lon,lat,sync);
					i++;
				}
			
				Log.d("autoLogin", "自动登陆成功");
				// Reached with a failed result only after all five retries have failed.
				if (aprd.isOk()) {
					LoginResult result = JsonUtil.Json2T(aprd.getResult().toString(), LoginResult.class);
					// The socket address is stored before the restart runnable is queued.
					F.SOCKET_IP = result.getIp();
					F.SOCKET_PORT = result.getPort();
					ThreadUtil.execute(SocketManager.getInstance().getRestartRunnable());//重新启动socket
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable("LoginResult", result);
					message.setData(bundle);
					// what is 5 here rather than 0, and the bundle key is LoginResult, not
					// key_result.
					message.what = 5;
					// handler may be null; the login and socket restart still happen without a
					// callback.
					if (handler != null) {
						handler.sendMessage(message);
					}
				} else {
					Log.e("autoLogin failed", aprd.getErrorMsg());
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				RUNNING = false;
			}
		}
	}
}
