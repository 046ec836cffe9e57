/*
 * Every screen adds itself to a shared list when created and leaves it when destroyed. Static
 * helpers use that list to find a screen, to finish them all, or to hand a socket push to each
 * one. Each instance manages one loading dialog, toasts and the soft keyboard. It registers the
 * network and SD card receivers in onCreate and releases them in onDestroy. The screen on/off
 * receiver writes F.PRE_SYSTEM_STATE and may restart the socket.
 */
package com.selrono.pp.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.dao.domain.family.TransFamilySo;
import com.selrono.pp.net.task.MyWealthTask;
import com.selrono.pp.receiver.NetworkChangeReceive;
import com.selrono.pp.receiver.SdReceiver;
import com.selrono.pp.socket.SocketManager;
import com.selrono.pp.socket.domain.TransChatSo;
import com.selrono.pp.socket.domain.TransGroupSo;
import com.selrono.pp.socket.domain.TransRadioSo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.LogUtil;
import com.selrono.pp.util.ThreadUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of every screen. It keeps the open screens in activityCache so that any code can reach a
 * live screen by its class, hands socket messages to all of them, and holds the progress dialog,
 * toasts, the soft keyboard helpers and the network, SD card and screen receivers.
 * It is an ActivityGroup because MainActivity hosts its tabs through getLocalActivityManager().
 */
public abstract class BaseActivity extends ActivityGroup implements IBroadCast {

	/**
	 * Screens between onCreate and onDestroy, oldest first. Copy-on-write, because the socket
	 * thread walks it while the main thread adds and removes screens.
	 */
	public static List<BaseActivity> activityCache = new CopyOnWriteArrayList<BaseActivity>();

	/**
	 * Overwritten in each onCreate from the current display metrics, so the last screen created
	 * sets both values, for example after a rotation.
	 */
	public static int mScreenWidth;
	public static int mScreenHeight;

	/**
	 * This screen itself, typed so it can be handed to the DAOs and dialogs that take an activity.
	 */
	protected BaseActivity mBaseContext = this;

	protected Ringtone ringtone;
	protected Vibrator vibrator;

	protected NetworkChangeReceive networkChangeReceive;
	protected SdReceiver sdReceiver;
	/**
	 * Registered only by the screens that ask for it (MainActivity).
	 */
	protected ScreenActionReceiver screenActionReceiver = new ScreenActionReceiver();

	private Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen joins the fan-out list as soon as the subclass calls super.onCreate, before
		// the subclass has finished its own setup.
		activityCache.add(this);
		DisplayMetrics metric = getResources().getDisplayMetrics();
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		networkChangeReceive = new NetworkChangeReceive();
		networkChangeReceive.registerReceiver(this);
		sdReceiver = new SdReceiver();
		sdReceiver.registerWatchingExternalStorage(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed first so the dialog's window does not outlive the screen.
		dismissProgressDialog();
		// Both receivers keep their own flag, so a screen that already unregistered them is not
		// hurt by the second call.
		if (networkChangeReceive != null) {
			networkChangeReceive.unregisterReceiver(this);
		}
		if (sdReceiver != null) {
			sdReceiver.unregisterWatchingExternalStorage(this);
		}
		// Removed before super.onDestroy; after this, getActivity no longer returns this screen.
		activityCache.remove(this);
		super.onDestroy();
	}

	/**
	 * The first open screen of exactly this class, or null when none is open.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends BaseActivity> T getActivity(Class<T> cls) {
		for (BaseActivity activity : activityCache) {
			// Class identity is compared, so a subclass of cls does not match.
			if (activity.getClass() == cls) {
				return (T) activity;
			}
		}
		return null;
	}

	/**
	 * Finishes every open screen, used before a fresh start and at logout.
	 */
	public static void clearAll() {
		// CopyOnWriteArrayList iterates over a snapshot, so removals caused by finish() do not
		// disturb the loop. clear() then empties the list at once, and each screen's later
		// onDestroy remove has nothing left to remove.
		for (BaseActivity activity : activityCache) {
			activity.finish();
		}
		activityCache.clear();
	}

	/**
	 * Called on the socket read thread with each pushed message. The frame is either
	 * {"transType":n,"data":"<json>"} or the json itself; the kind is told by the key it carries:
	 * chat (private chat), groupChat (group chat), radio (broadcast) or familyChat (family chat).
	 * Chats are turned into their local form by Protocol, which drops invalid ones, and then every
	 * open screen gets the result through receiveMessage, still on this thread.
	 */
	public static void sendBroadcast(JSONObject message) {
		JSONObject body = message;
		// Example: in {"transType":1,"data":"{\"chat\":{...}}"} the data is a String, so it is
		// parsed and used as the body. When data is an object or is absent, the frame itself is
		// the body.
		if (message.get("data") instanceof String) {
			body = JsonUtil.json2JsonObject(message.getString("data"));
		}
		// Pushes are ignored until a user is signed in, because the conversions read the current
		// user.
		if (body == null || F.user == null) {
			return;
		}
		Object msg = null;
		// A malformed message is dropped here; an exception would end the socket read loop.
		try {
			if (body.containsKey("chat")) {
				msg = Protocol.getChatFromTrans(JsonUtil.Json2T(body.toJSONString(), TransChatSo.class));
			} else if (body.containsKey("groupChat")) {
				msg = Protocol.getGroupChatFromTrans(JsonUtil.Json2T(body.toJSONString(), TransGroupSo.class));
			} else if (body.containsKey("radio")) {
				// Broadcasts pass through as parsed, with no Protocol conversion.
				msg = JsonUtil.Json2T(body.toJSONString(), TransRadioSo.class);
			} else if (body.containsKey("familyChat")) {
				msg = Protocol.getFamilyChatFromTrans(JsonUtil.Json2T(body.toJSONString(), TransFamilySo.class));
			}
		} catch (Throwable e) {
			LogUtil.e("BaseActivity sendBroadcast " + e);
			msg = null;
		}
		// Also reached when the body carries none of the four keys.
		if (msg == null) {
			LogUtil.d("BaseActivity sendBroadcast drop:" + message.toJSONString());
			return;
		}
		// Every screen receives every message and must filter by type itself. Because this runs on
		// the socket thread, UI changes must be posted to the main thread.
		for (BaseActivity activity : activityCache) {
			// One screen failing must not end the socket read loop.
			try {
				activity.receiveMessage(msg);
			} catch (Throwable e) {
				LogUtil.e("BaseActivity receiveMessage " + activity.getClass().getSimpleName() + ":" + e);
			}
		}
	}

	/**
	 * Refreshes the gold, silver and point balances (/user/wealth); the task then refreshes the
	 * screen passed in.
	 */
	public static void getMyWealth(BaseActivity activity) {
		new MyWealthTask().request(0, activity);
	}

	/**
	 * Shows the loading dialog on the given activity's window; tab screens pass their parent. A
	 * dialog already showing is kept.
	 */
	public void showProgressDialog(Activity context) {
		// A screen holds at most one dialog. A second call while it shows does nothing, so one
		// dismiss is enough.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			return;
		}
		// A finishing activity cannot attach a new window, so no dialog is created.
		if (context == null || context.isFinishing()) {
			return;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.common_flipping_loading_diloag, null);
		mProgressDialog = new Dialog(context, R.style.dialog);
		mProgressDialog.setContentView(view);
		// Only outside touches are disabled; the back key can still cancel the dialog, as Dialog
		// allows by default.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				// the window it was shown on is already gone
			}
			// Cleared even when dismiss threw, so the next show builds a fresh dialog.
			mProgressDialog = null;
		}
	}

	public void showCustomToast(String text) {
		View toastRoot = LayoutInflater.from(this).inflate(R.layout.common_toast, null);
		((TextView) toastRoot.findViewById(R.id.toast_text)).setText(text);
		// A new toast with the custom layout is built on every call and centred on screen.
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastRoot);
		toast.show();
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds an explicit intent from this screen to cls.
	 */
	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * 隐藏软键盘
	 */
	public void hidenSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token, so the keyboard is left as it is.
		View focus = getCurrentFocus();
		if (imm != null && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 弹出软键盘
	 */
	public void showSoftInput(EditText editText) {
		// Focus is forced first, because showSoftInput has no effect on a view that lacks focus.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, 0);
		}
	}

	/**
	 * 屏幕亮灭广播. It keeps F.PRE_SYSTEM_STATE at LOCK while the screen is off, so the socket does
	 * not reconnect then, and back at FRONT when it comes on; a socket dropped meanwhile is then
	 * restarted for the signed-in user, the same way NetworkChangeReceive does.
	 */
	public static class ScreenActionReceiver extends BroadcastReceiver {

		/**
		 * Stops a second registration, and stops an unregister of a receiver that was never
		 * registered, which would throw.
		 */
		private boolean isRegister = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d("ScreenActionReceiver " + intent.getAction());
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				F.PRE_SYSTEM_STATE = F.SystemState.LOCK;
			} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				F.PRE_SYSTEM_STATE = F.SystemState.FRONT;
				// A restart happens only when the state is NONE; any other SocketStat leaves the
				// socket alone.
				if (F.user != null && SocketManager.getInstance().getState() == SocketManager.SocketStat.NONE) {
					ThreadUtil.execute(SocketManager.getInstance().getRestartRunnable());
				}
			}
		}

		public void registerScreenActionReceiver(Context context) {
			if (!isRegister) {
				// The flag is set before registerReceiver. If registration throws, the flag stays
				// true and the exception is only printed.
				isRegister = true;
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_SCREEN_ON);
				filter.addAction(Intent.ACTION_SCREEN_OFF);
				try {
					context.registerReceiver(this, filter);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}

		public void unRegisterScreenActionReceiver(Context context) {
			if (isRegister) {
				try {
					context.unregisterReceiver(this);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				// Cleared even when unregisterReceiver threw, so the next register call registers
				// again.
				isRegister = false;
			}
		}
	}
}
