/*
 * Hosts a FamilyMainView that fills the family_root layout under a title bar labelled "家族". The
 * "创建" action opens FamilyCreateConditionsActivity, and back closes the screen.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrono.pp.R;

public class NewUserFamilyActivity extends BaseActivity implements View.OnClickListener {
	TextView back, title, more;
	LinearLayout root;
	/**
	 * Public field, so code holding this activity can reach the view.
	 */
	public FamilyMainView familyMainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_user_family);
		initView();
		showProgressDialog(this);

	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title_name);
		more = (TextView) findViewById(R.id.more);
		root=(LinearLayout)findViewById(R.id.family_root);
		// Created in code with this activity as its context instead of being inflated from the
		// layout.
		familyMainView=new FamilyMainView(this);
		// MATCH_PARENT in both directions makes the view fill family_root.
		familyMainView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(familyMainView);
		title.setText("家族");
		more.setText("创建");
		more.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		
		more.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();

			break;
		case R.id.more:
			Intent go_Intent = new Intent(mBaseContext, FamilyCreateConditionsActivity.class);
			startActivity(go_Intent);
			break;
		default:
			break;
		}
	}

}
