/*
 * Asks the server whether a newer app version exists and, if one comes back, shows an UpdateDialog
 * through the handler. getInstance hands out one shared instance, created on first call. setData
 * must run before run to supply the current version, beta flag, handler and activity. run first
 * dismisses the activity's progress dialog. On success it stores the returned version under
 * APP_Version; otherwise, for a MainActivity only, it stores the installed versionName there.
 */
package com.selrono.pp.runnable;

import android.os.Handler;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.widget.dialog.UpdateDialog;
import com.selrono.pp.dao.domain.UpdateDo;
import com.selrono.pp.service.ComService;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

public class CheckUpdateRunnable implements Runnable {

	String code;
	byte beta;
	BaseActivity activity;
	Handler handler;

	/**
	 * One instance is shared, so each setData replaces the fields that the next run will read.
	 */
	private static CheckUpdateRunnable checkUpdateRunnable = null;

	public static CheckUpdateRunnable getInstance() {
		if (checkUpdateRunnable == null) {
			checkUpdateRunnable = new CheckUpdateRunnable();
		}
		return checkUpdateRunnable;
	}

	public void setData(String version, byte beta, Handler handler, BaseActivity activity) {
		this.code = version; // 当前系统版本号
		this.beta = beta;
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void run() {

		PPResultDo result = ComService.getInstance().checkUpdate(code, beta);
		// This is dismissed before the result is inspected, so it closes on both the success and
		// the failure path.
		activity.dismissProgressDialog();
		if (result.isOk() && result.getResult() != null) {
			final UpdateDo update = JsonUtil.Json2T(result.getResult().toString(), UpdateDo.class);
			PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.APP_Version, update.getVersion());

			// isCheckUpdate is set only when a non-null result was parsed into an UpdateDo.
			if (activity instanceof MainActivity) {
				((MainActivity) activity).isCheckUpdate = true;
			}

			// Posting creates and shows the dialog on the handler's thread, not on the thread
			// running this method.
			handler.post(new Runnable() {

				@Override
				public void run() {
					UpdateDialog dialog = new UpdateDialog(activity, handler, update);
					dialog.showDialog();
				}
			});

		} else {
			// what 0 covers both a failed request and a successful one with a null result.
			handler.sendEmptyMessage(0);
			if (activity instanceof MainActivity) {
				// For activities other than MainActivity, APP_Version is left unchanged on this
				// path.
				PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.APP_Version, ((MainActivity) activity).packageInfo.versionName);
			}
		}
	}

}
