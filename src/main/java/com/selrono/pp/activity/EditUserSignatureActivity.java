/*
 * Edits the current user's signature. The stored summary is loaded into the field, a counter
 * tracks its length against 100, and saving sends the changed user through UserEditInfoRunnable as
 * request type 3. Leaving with unsaved changes, through either the title back button or the back
 * key, asks for confirmation first. updateHeadSuccess writes the user to UserDao, reloads F.user
 * from it, refreshes an open MyPersonalInfoActivity and closes the screen.
 */
package com.selrono.pp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.dialog.AlertDialog;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.UserEditInfoHandler;
import com.selrono.pp.runnable.UserEditInfoRunnable;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.view.EmoticonsEditText;

/**
 * 修改签名
 *
 */
public class EditUserSignatureActivity extends BaseActivity implements View.OnClickListener {

	private TextView back;

	private TextView title_name;
	
	private TextView more;

	private EmoticonsEditText edit_signature;

	private TextView text_length;

	/**
	 * Loaded by initData from UserDao. Its summary is the baseline for detecting unsaved edits,
	 * and this same object is changed and sent on save.
	 */
	private UserDo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_edit_signture);
		initView();
		initData();
	}

	private void initView() {
		back = (TextView)findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("个性签名");
		more = (TextView) findViewById(R.id.more);
		more.setText("保存");
		more.setVisibility(View.VISIBLE);
		edit_signature = (EmoticonsEditText) findViewById(R.id.edit_signature);
		text_length = (TextView) findViewById(R.id.text_length);
		back.setOnClickListener(this);
		more.setOnClickListener(this);
		edit_signature.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter turns red only above 100 characters.
				text_length.setText(s.length() + "/100");
				if (s.length() > 100) {
					text_length.setTextColor(getResources().getColor(R.color.red));
				} else {
					text_length.setTextColor(Color.parseColor("#919191"));
				}
			}
		});
	}

	private void initData() {
		user = UserDao.getInstance(this).getUser();
		String summary = user.getSummary();
		if (!StringUtil.isBlank(summary)) {
			edit_signature.setText(summary);
			// Places the cursor after the loaded text.
			edit_signature.setSelection(summary.length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Unchanged text closes the screen at once; anything else goes through the discard
			// dialog.
			if (edit_signature.getText().toString()
					.equals(user.getSummary())
					) {
				finish();
			} else {
				showAlertDialog();
			}
			break;
		case R.id.more:
			String summary = edit_signature.getText().toString();
			// The checks run in order: unchanged, then blank, then too long. The first one that
			// fails shows its message and stops the save.
			if (summary.equals(user.getSummary())) {
				Toast.makeText(mBaseContext, "你的个性签名没有任何改动!",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtil.isBlank(summary)) {
				Toast.makeText(mBaseContext, "个性签名内容不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			int summaryLength = summary.length();
			// A summary of 100 characters or more is refused, so 99 is the longest that gets
			// saved.
			if (100 <= summaryLength) {
				Toast.makeText(mBaseContext, "签名太长了，请删减",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The summary is set on the user object before the request is sent.
			user.setSummary(summary);
			UpDateUserInfo(user, 3);
			break;
		default:
			break;
		}
	}

	private void showAlertDialog() {
		new AlertDialog(mBaseContext).builder().setMsg("您已修改个性签名，是否放弃保存？")
				.setMsgCenter().setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EditUserSignatureActivity.this.finish();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	public void UpDateUserInfo(UserDo user, int requestType) {
		showProgressDialog(this);
		// Every save through this method sets sill to -1 before sending.
		user.setSill(-1);
		ThreadUtil.execute(new UserEditInfoRunnable(user, new UserEditInfoHandler(Looper.myLooper(), this), requestType, this));
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	public void updateHeadSuccess() {
		UserDao.getInstance(this).updateUser(user);
		// Reloading from UserDao keeps the global F.user in step with what was just stored.
		F.user = UserDao.getInstance(this).getUser();
		initData();
		if (getActivity(MyPersonalInfoActivity.class) != null) {
			getActivity(MyPersonalInfoActivity.class).getMyInfo();
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (edit_signature.getText().toString()
					.equals(user.getSummary())) {
				finish();
			} else {
				showAlertDialog();
				return true;
			}
		}
		// The default back handling runs unless the dialog was shown.
		return super.onKeyDown(keyCode, event);
	}
}
