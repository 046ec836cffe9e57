/*
 * Shows the requirements for creating a family and lets the user continue to FamilyCreateActivity
 * only when the fetched data says they qualify. onCreate opens a progress dialog and requests the
 * fee info once through FamilyFeeInfoTask; initData, given that info, fills in the capacity and
 * cost texts and calls setBtn to enable or disable the button and to choose which condition panel
 * to show. The class also holds a sort popup anchored to a "more" view, whose two options close
 * it.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.widget.dialog.ActionSheetDialog;
import com.selrono.pp.dao.domain.family.FamilyFeeInfo;
import com.selrono.pp.dao.domain.family.FamilyLevelDo;
import com.selrono.pp.net.task.FamilyFeeInfoTask;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.PPUtil;

public class FamilyCreateConditionsActivity extends BaseActivity implements View.OnClickListener {

	TextView back;

	TextView title_name;

	TextView text_conditions;
	
	LinearLayout layout_conditions;
	
	TextView text_conditions_level;
	
	TextView text_conditions_cost;

	TextView btn_family_create;

	FamilyFeeInfoTask feeInfoTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_family_create_conditions);
		initView();
		showProgressDialog(mBaseContext);
		getFamilyConditions();

	}

	@Override
	public void receiveMessage(Object message) {

	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_name)).setText("创建家族");
		btn_family_create = (TextView) findViewById(R.id.btn_family_create);
		text_conditions = (TextView) findViewById(R.id.text_conditions);
		layout_conditions = (LinearLayout) findViewById(R.id.layout_conditions);
		text_conditions_level = (TextView) findViewById(R.id.text_conditions_level);
		text_conditions_cost = (TextView) findViewById(R.id.text_conditions_cost);
		

		back.setOnClickListener(this);
		btn_family_create.setOnClickListener(this);
	}

	/**
	 * The task is created on first use and reused; the request is sent with arguments 0 and 0L.
	 */
	public void getFamilyConditions() {
		if (feeInfoTask == null)
			feeInfoTask = new FamilyFeeInfoTask(this);
		feeInfoTask.request(0, 0L);
	}

	/**
	 * Does nothing for null info. Capacity comes from the first level's number and the highest
	 * from the last, so the level list must hold at least one entry. The fee shows gold when it is
	 * non-null and non-zero; otherwise silver is divided by 10000 and labelled 万银币.
	 */
	public void initData(FamilyFeeInfo feeInfo) {
		if (feeInfo != null) {
			setBtn(feeInfo.isFamily());
			// Reset before the two setColorfulText calls below write into the same view.
			text_conditions.setText("");
			PPUtil.setColorfulText(text_conditions, "家族可容纳", ((FamilyLevelDo) feeInfo.getFlevels().get(0)).getNumber() + "", "人，家族等级提升后最高可达",
					getResources().getColor(R.color.text_red));
			PPUtil.setColorfulText(text_conditions, "", ((FamilyLevelDo) feeInfo.getFlevels().get(feeInfo.getFlevels().size() - 1)).getNumber() + "",
					"人\n成功创建需支付" + (NumericUtil.isNotNullOr0(feeInfo.getGold()) ? feeInfo.getGold() + "金币" : (feeInfo.getSilver() / 10000) + "万银币"),
					getResources().getColor(R.color.text_red));
			PPUtil.setColorfulText(text_conditions_level, "个人等级大于", feeInfo.getLevel() + "级", "以上;", getResources().getColor(R.color.text_red));
			PPUtil.setColorfulText(text_conditions_cost, "支付",
					(NumericUtil.isNotNullOr0(feeInfo.getGold()) ? feeInfo.getGold() + "金币" : (feeInfo.getSilver() / 10000) + "万银币") + "", ";", getResources().getColor(R.color.text_red));
		}
	}

	/**
	 * Eligible gives an enabled button in white reading "我要创建", with the summary text shown and
	 * the conditions list hidden; otherwise the button is disabled and grey, and the list of unmet
	 * conditions is shown instead.
	 */
	private void setBtn(boolean isFamily) {
		btn_family_create.setEnabled(isFamily);
		btn_family_create.setTextColor(isFamily ? getResources().getColor(R.color.white) : getResources().getColor(R.color.c_99));
		btn_family_create.setText(isFamily ? "我要创建" : "不满足条件");
		text_conditions.setVisibility(isFamily ? View.VISIBLE : View.GONE);
		layout_conditions.setVisibility(isFamily ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.more:
			showMemberSortPopup();
			break;
		// Opens the create screen and finishes this one, so going back from the create screen
		// skips the conditions page.
		case R.id.btn_family_create:
			Intent go_Intent = new Intent(mBaseContext, FamilyCreateActivity.class);
			startActivity(go_Intent);
			finish();
			break;
		}
	}

	public void familyMemberManager() {
		new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("禁言", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
			}
		}).addSheetItem("踢出", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
			}
		}).show();
	}

	PopupWindow popup;
	View view = null;
	TextView more;
	int popupWidth = 0, popupHeight = 0;

	/**
	 * The content view and PopupWindow are built on first call and reused. measure(0, 0) gives the
	 * view's natural size, which is used to centre the popup under "more": with more at x=600, 80
	 * wide, and the popup 200 wide, x = 600 + 40 - 100 = 540. It is shown only when not already
	 * showing.
	 */
	public void showMemberSortPopup() {
		if (view == null) {
			view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_family_member_sort_popup, null);
			view.findViewById(R.id.choose_today).setOnClickListener(onClickListener);
			view.findViewById(R.id.choose_all).setOnClickListener(onClickListener);
		}
		int[] location = new int[2];
		if (popup == null) {
			popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A background drawable is set together with outside touch, so that tapping outside
			// the popup dismisses it.
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setOutsideTouchable(true);
			popup.setTouchable(true);
			popup.setAnimationStyle(R.style.Animation1);

		}
		view.measure(0, 0);
		popupWidth = view.getMeasuredWidth();
		popupHeight = view.getMeasuredHeight();
		more.getLocationOnScreen(location);// 获取在屏幕中的绝对坐标
		if (!popup.isShowing()) {
			popup.showAtLocation(more, Gravity.NO_GRAVITY, location[0] + more.getWidth() / 2 - popupWidth / 2, location[1] + more.getHeight());
		}
	}

	/**
	 * Shared by both popup options; whichever is tapped, the popup is dismissed afterwards.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.choose_today:
				break;
			case R.id.choose_all:
				break;
			default:
				break;
			}
			if (popup != null) {
				popup.dismiss();
			}
		}
	};

}
