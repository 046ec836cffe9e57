/*
 * Checks, from a server reply, whether the user may post on the radio tab of TabRadioActivity. On
 * what 0 the result JSON is parsed into UserAuth. If it is not ok, a dialog shows its error
 * message and offers to switch tabs; an ok result shows nothing. On -1 the error text is toasted.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.dao.domain.UserAuth;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class CanPostRadioHandler extends Handler {

	private TabRadioActivity activity;

	public CanPostRadioHandler(TabRadioActivity activity) {
		super(Looper.myLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		
		case 0:
			// The result's string form must be a UserAuth JSON document.
			UserAuth userAuth = JsonUtil.Json2T(aprd.getResult().toString(), UserAuth.class);
			if (!userAuth.isOk()) {// 等级不够，ok = false
				new NormalDialog(activity).builder().setCancelable(true).setMsg(userAuth.getErrorMsg(), false).setMsgCenter()
						.setPositiveButton("我要去升级", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Each activity lookup is checked before use; the button then sets
								// tab colour 2 in MainActivity and tab 1 in TabRadioActivity.
								if (BaseActivity.getActivity(MainActivity.class) != null) {
									BaseActivity.getActivity(MainActivity.class).setTabColor(2);
								}
								if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
									BaseActivity.getActivity(TabRadioActivity.class).setTab(1);
								}
							}
						}).setNegativeButton("我的等级特权", new View.OnClickListener() {

							// The listener is empty, so this button adds no action of its own.
							@Override
							public void onClick(View v) {
							}
						}).show();
			}
			break;

		case -1:
			String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			break;

		}
	}

}
