/*
 * Shows the rank layout and keeps its content container; the message and click callbacks here do
 * nothing.
 */
package com.selrono.pp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selrono.pp.R;

public class TabRankActivity extends BaseActivity implements View.OnClickListener {

	LinearLayout layout_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_rank_activity);
		initView();
	}

	private void initView() {
		layout_content = (LinearLayout) findViewById(R.id.layout_content);
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View v) {
	}

}
