/*
 * Runs the first step of password recovery: the user enters a phone number, requests an SMS code,
 * then submits the code for verification. Both network calls run as runnables on ThreadUtil and
 * report back through a Handler, where what -1 means failure and 0 means success. A successful
 * send starts a one-second Timer that counts mResendTime down on the get-code button and
 * re-enables it at zero. A successful verification hands the phone number and code to
 * ForgetPasswordTwoActivity and closes this screen.
 */
package com.selrono.pp.activity;

import android.content.Intent;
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
import com.selrono.pp.runnable.MobileVerifyRunnable;
import com.selrono.pp.runnable.RequestValidRunnable;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码.发送验证码
 * ForgetPasswordOneActivity.java
 *
 */
public class ForgetPasswordOneActivity extends BaseActivity implements View.OnClickListener {

	private TextView mNextTv;
	private EditText mPhoneEt;
	private EditText mCodeEt;
	private TextView mGetCodeTv;

	/**
	 * Seconds left before another code can be requested. The timer decrements it, and the UI
	 * handler resets it to RESEND_TIME once it reaches 0.
	 */
	private int mResendTime =60;
	static final int RESEND_TIME = 60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_one);
		mGetCodeTv =(TextView) findViewById(R.id.forget_one_get_code_tv);
		
		TextView title =(TextView) findViewById(R.id.title_name);
		title.setText("找回密码");
		mNextTv =(TextView) findViewById(R.id.forget_one_next_tv);
		mPhoneEt =(EditText) findViewById(R.id.forget_one_phone_et);
		mCodeEt =(EditText) findViewById(R.id.forget_one_code_et);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		mNextTv.setOnClickListener(this);
		mGetCodeTv.setOnClickListener(this);
		// Clears the hint on press. Returning false lets the EditText still handle the touch, so
		// it keeps focus and cursor behaviour.
		mPhoneEt.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mPhoneEt.setCursorVisible(true);
					mPhoneEt.setHint("");
				}
				return false;
			}
		});
		mPhoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// Restores the hint only when focus leaves and the field is still blank.
				if(!arg1 && StringUtil.isBlank(mPhoneEt.getText().toString())){
					mPhoneEt.setHint("请输入手机号码");
				}
			}
		});
		mCodeEt.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mCodeEt.setCursorVisible(true);
					mCodeEt.setHint("");
				}
				return false;
			}
		});
		
		mCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(!arg1 && StringUtil.isBlank(mCodeEt.getText().toString())){
					mCodeEt.setHint("请输入验证码");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_one_get_code_tv:
			getCode();
			break;
		case R.id.forget_one_next_tv:
			checkCode();
			break;
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**手机验证码*/
	private void getCode() {
		String mobiles =mPhoneEt.getText().toString();
		// Emptiness is checked before the format check, so an empty field gets its own message.
		if (TextUtils.isEmpty(mobiles)) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else if (!StringUtil.isMobileNO(mobiles)) {
			Toast.makeText(this, "输入的号码不符合手机号码规则", Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is dismissed first in the handler, whatever the result.
			this.showProgressDialog(mBaseContext);
			// The Handler is created here on the UI thread, so handleMessage runs there and may
			// touch views even though the runnable works on another thread.
			ThreadUtil.execute(new RequestValidRunnable(mobiles, false, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					dismissProgressDialog();
					Bundle data = msg.getData();
					PPResultDo result = (PPResultDo) data.getSerializable("key_result");
					// -1 shows a failure toast, 0 starts the resend countdown, and any other value
					// is ignored.
					switch (msg.what) {
					case -1:
						Toast.makeText(mBaseContext, "获取短信失败", Toast.LENGTH_SHORT).show();
						break;
					case 0:
						sucessCode();
						break;
					default:
						break;
					}
				}

			}));
		}
	}
	
	/**获取验证码成功*/
	void sucessCode() {
		// Enables the next step and blocks another code request until the countdown ends.
		mNextTv.setEnabled(true);
		mGetCodeTv.setEnabled(false);
		// Timer tasks run on the Timer's own thread, so this handler carries each tick back to the
		// UI thread to update the button.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (mResendTime > 0) {
					mGetCodeTv.setText(mResendTime + "秒再获取");
				} else {
					mGetCodeTv.setText("获取验证码");
					mGetCodeTv.setEnabled(true);
					mResendTime = RESEND_TIME;
				}
			}
		};
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			public void run() {
				// The first run has no delay, so the button shows 59 immediately. After 60 ticks
				// the value is 0: the handler restores the text, re-enables the button and resets
				// the value to 60, while the task cancels itself.
				mResendTime--;
				handler.sendEmptyMessage(0);
				if (mResendTime == 0) {
					this.cancel();
				}
			}
		};
		// Starts at once and repeats every 1000 ms.
		timer.schedule(timerTask, 0, 1000);
	}
	
	/**下一步.验证验证码*/
	private void checkCode() {
		final String moblie =mPhoneEt.getText().toString();
		// Only emptiness is checked here; the phone format is checked only in getCode.
		if (TextUtils.isEmpty(moblie)) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else {
			final String code =mCodeEt.getText().toString();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				// No progress dialog is shown for verification, unlike the code request.
				ThreadUtil.execute(new MobileVerifyRunnable(moblie, code, null, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						Bundle data = msg.getData();
						PPResultDo result = (PPResultDo) data.getSerializable("key_result");
						switch (msg.what) {
						case -1:
							Toast.makeText(mBaseContext, "验证失败", Toast.LENGTH_SHORT).show();
							break;
						case 0:
							next(moblie ,code);
							break;
						}
					}
				}));
			}
		}
	}

	/**
	 * The SMS code travels as the TOKEN extra. Finishing means back from step two does not return
	 * to this screen.
	 */
	private void next(String moblie ,String code) {
		Intent intent =new Intent(this, ForgetPasswordTwoActivity.class);
		intent.putExtra(ForgetPasswordTwoActivity.PHONE, moblie);
		intent.putExtra(ForgetPasswordTwoActivity.TOKEN, code);
		startActivity(intent);
		this.finish();
	}

	@Override
	public void receiveMessage(Object msg) {
	}

}
