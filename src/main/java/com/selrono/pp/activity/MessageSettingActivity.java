/*
 * Lets the user switch sound, vibration and push notifications on or off, and stores each choice
 * in PropertiesUtil. initData restores the saved states before it attaches the listener, so
 * setting the initial values does not re-register push. onCheckedChanged sends each switch to its
 * own handling. The push switch calls setPush, which registers or unregisters with XGPushManager,
 * and setPushFail can turn the switch back off.
 */
package com.selrono.pp.activity;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.SystemUtil;
import com.selrono.pp.view.UISwitchButton;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

public class MessageSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private TextView back,title_name;
	/**声音*/
	private UISwitchButton switch_voice;
	/**震动*/
	private UISwitchButton switch_shake;
	/**消息推送*/
	private UISwitchButton switch_notice_message;
	/**自定义通知*/
	public final static int NOTIFY = 1001;

	/**
	 * Remembers which setting last changed; only 1 (push) is acted on by setPushFail.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_message_setting);

		initView();
		initData();
	}

	/**
	 * function  : 初始化控件
	 */
	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		back = (TextView) findViewById(R.id.back);
		switch_voice=(UISwitchButton) findViewById(R.id.switch_voice);
		switch_shake=(UISwitchButton) findViewById(R.id.switch_shake);
		switch_notice_message = (UISwitchButton) findViewById(R.id.switch_notice_message);
		back.setVisibility(View.VISIBLE);
	}

	private void initData() {
		title_name.setText("消息设置");
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Sound and vibration both default to on when nothing is stored yet.
		boolean ringType = PropertiesUtil.getInstance().getBoolean("ring_on_off", true);
		boolean vibrateType = PropertiesUtil.getInstance().getBoolean("vibrate_on_off", true);

		switch_voice.setChecked(ringType);
		switch_shake.setChecked(vibrateType);
		switch_notice_message.setChecked(PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.RECEIVEPUSH, true));


		switch_voice.setOnCheckedChangeListener(this);
		switch_shake.setOnCheckedChangeListener(this);
		switch_notice_message.setOnCheckedChangeListener(this);
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.switch_notice_message:
			type = 1;
			setPush(type , isChecked);
			break;
		case R.id.switch_voice:
			// Saves the choice first, then calls SystemUtil.setRing.
			PropertiesUtil.getInstance().setBoolean("ring_on_off", isChecked);
			SystemUtil.getInstance(mBaseContext).setRing();
			break;
		case R.id.switch_shake:
			PropertiesUtil.getInstance().setBoolean("vibrate_on_off", isChecked);
			SystemUtil.getInstance(mBaseContext).setVibrate();
			break;
		}

	}

	/**
	 * Turning on registers push under the user's uid as a string, installs the custom notification
	 * layout under NOTIFY, and saves true; the register callbacks ignore both the result and any
	 * error code.
	 */
	public void setPush(int type , boolean on){
		if(on){
			Context context = getApplicationContext();
			XGPushManager.registerPush(context,""+ F.user.getUid(),new XGIOperateCallback() {

				@Override
				public void onSuccess(Object data, int flag) {}

				@Override
				public void onFail(Object data, int errCode, String msg) {}
			});
			initCustomPushNotificationBuilder(mBaseContext);
			PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.RECEIVEPUSH, true);
		}else{
			XGPushManager.unregisterPush(mBaseContext);
			PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.RECEIVEPUSH, false);
		}

	}
	/**
	 * Unchecking the switch fires onCheckedChanged again, and that calls setPush(false), which
	 * unregisters and saves false.
	 */
	public void setPushFail() {
		switch (type) {
		case 1:
			if(switch_notice_message.isChecked()){
				switch_notice_message.setChecked(!switch_notice_message.isChecked());
			}
			break;
		default:
			break;
		}

	}

	private void initCustomPushNotificationBuilder(Context context) {
		XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
		// Uses the default alarm-type ringtone and default vibration; FLAG_NO_CLEAR keeps the
		// notification from being removed by a clear-all.
		build.setSound(RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM)).setDefaults(Notification.DEFAULT_VIBRATE).setFlags(Notification.FLAG_NO_CLEAR);
		build.setLayoutId(R.layout.notification);
		build.setLayoutTextId(R.id.notify_content);
		build.setLayoutTitleId(R.id.title);
		build.setLayoutIconId(R.id.icon);
		build.setLayoutIconDrawableId(R.drawable.logo);
		build.setIcon(R.drawable.logo);
		build.setLayoutTimeId(R.id.time);
		XGPushManager.setPushNotificationBuilder(this, NOTIFY , build);
	}


}
