/*
 * Collects a reason for joining the family whose id arrives in the "familyId" intent extra (0 if
 * absent) and submits it through FamilyApplyTask. The text field shows its hint only while it is
 * empty and unfocused, and a counter tracks the length against 50.
 */
package com.selrono.pp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.net.task.FamilyApplyTask;
import com.selrono.pp.util.StringUtil;

/**
 * 家族申请
 *
 */
public class FamilyApplyActivity extends BaseActivity implements View.OnClickListener {

	private TextView back;
	
	private TextView title_name;
	
	private TextView more;
	
	private EditText edit_family_introduce;
	
	private TextView text_length;
	
	int familyId = 0;

	FamilyApplyTask applyTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_family_apply);
		familyId = getIntent().getIntExtra("familyId", 0);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		more = (TextView) findViewById(R.id.more);
		more.setOnClickListener(this);
		more.setVisibility(View.VISIBLE);
		more.setText("申请");
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("加入家族");
		edit_family_introduce = (EditText) findViewById(R.id.edit_family_introduce);
		text_length = (TextView) findViewById(R.id.text_length);
		// A touch on the field shows the cursor and clears the hint. Returning false lets the
		// field handle the touch as usual.
		edit_family_introduce.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					edit_family_introduce.setCursorVisible(true);
					edit_family_introduce.setHint("");
				}
				return false;
			}
		});
		edit_family_introduce.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint comes back only when focus leaves and the text is blank.
				if (!hasFocus && StringUtil.isBlank(edit_family_introduce.getText().toString())) {
					edit_family_introduce.setHint("你创建家族的初衷是什么?你的家族有什么规矩?.....都可以写在这里哦!");
				}
			}
		});
		edit_family_introduce.addTextChangedListener(new TextWatcher() {
			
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
				int size = s.length();
				// Red marks text longer than 50, the same limit enforced on submit, where exactly
				// 50 characters is still accepted.
				if (size > 50) {
					text_length.setTextColor(getResources().getColor(R.color.red));
				} else {
					text_length.setTextColor(Color.parseColor("#919191"));
				}
				text_length.setText(size + "/50");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.more:
			String reason = edit_family_introduce.getText().toString();
			// Blank reasons are refused before the length is checked. The progress dialog appears
			// only once both checks pass.
			if (StringUtil.isBlank(reason)) {
				Toast.makeText(mBaseContext, "请填写你的加入该家族的理由", Toast.LENGTH_SHORT)
						.show();
				break;
			} else {
				if (reason.length() > 50) {
					Toast.makeText(mBaseContext, "你的理由太长了!", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			showProgressDialog(mBaseContext);
			applyTask(familyId, edit_family_introduce.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	/** 申请家族 */
	public void applyTask(int id, String reason) {
		// One FamilyApplyTask is created on first use and reused for later requests from this
		// screen.
		if (applyTask == null) {
			applyTask = new FamilyApplyTask(this);
		}
		applyTask.request(id, reason);
	}

}
