/*
 * Runs the second step of password recovery. It reads the phone and token extras that
 * ForgetPasswordOneActivity puts in its Intent and asks for the new password twice. When both
 * entries are non-empty and equal, it sends a ChangePasswordRunnable on ThreadUtil. The UI-thread
 * handler toasts a failure, or on success closes the screen with a confirmation toast.
 */
package com.selrono.pp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.runnable.ChangePasswordRunnable;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;

/**
 * 忘记密码.設置密碼
 * ForgetPasswordTwoActivity.java
 *
 */
public class ForgetPasswordTwoActivity extends BaseActivity implements View.OnClickListener {

	private EditText mNewEt;
	private EditText mAgainEt;
	
	/**
	 * These keys are shared with ForgetPasswordOneActivity, which writes the extras under the same
	 * names.
	 */
	public static final String PHONE ="phone";
	public static final String TOKEN ="token";
	
	private String mPhone;
	private String mToken;
	private String mPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_two);
		
		TextView title =(TextView) findViewById(R.id.title_name);
		title.setText("设置密码");
		mNewEt =(EditText) findViewById(R.id.forget_two_new_et);
		mAgainEt =(EditText) findViewById(R.id.forget_two_again_et);
		findViewById(R.id.forget_two_next_tv).setOnClickListener(this);
		// Both values are null if the activity is started without these extras.
		mPhone =getIntent().getStringExtra(PHONE);
		mToken =getIntent().getStringExtra(TOKEN);
		
		// Same hint behaviour as step one: clear on press, restore on blur when blank.
		mNewEt.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mNewEt.setCursorVisible(true);
					mNewEt.setHint("");
				}
				return false;
			}
		});
		
		mNewEt.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(!arg1 && StringUtil.isBlank(mNewEt.getText().toString())){
					mNewEt.setHint("请输入新密码");
				}
			}
		});
		
		mAgainEt.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mAgainEt.setCursorVisible(true);
					mAgainEt.setHint("");
				}
				return false;
			}
		});
		
		mAgainEt.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(!arg1 && StringUtil.isBlank(mAgainEt.getText().toString())){
					mAgainEt.setHint("请再次输入新密码");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_two_next_tv:
			setPassword();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order (new empty, repeat empty, mismatch), and the first failing one shows a
	 * toast and stops. For example, "abc" with "abd" passes both empty checks and then shows the
	 * mismatch toast.
	 */
	private void setPassword() {
		final String newPassword =mNewEt.getText().toString();
		String againPassword =mAgainEt.getText().toString();
		if (TextUtils.isEmpty(newPassword)) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(againPassword)) {
			Toast.makeText(this, "请再输入密码", Toast.LENGTH_SHORT).show();
		} else if (!newPassword.equals(againPassword)) {
			Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
		} else {
			mPassword =newPassword;
			// Sends the phone, the new password and the SMS code as token, together with the fixed
			// arguments 0, null and 86.
			ThreadUtil.execute(new ChangePasswordRunnable(0,null, 86, mPhone, mPassword, mToken, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Bundle data = msg.getData();
					PPResultDo result = (PPResultDo) data.getSerializable("key_result");
					switch (msg.what) {
					case -1:
						Toast.makeText(mBaseContext, "修改密码失败", Toast.LENGTH_SHORT).show();
						break;
					case 0:
						// Closing here returns past step one, because that screen finished itself
						// when it started this one.
						finish();
						Toast.makeText(mBaseContext, "密码修改成功", Toast.LENGTH_SHORT).show();
						break;
					}
				}
		}));
	}
	}

	@Override
	public void receiveMessage(Object msg) {
	}

}
