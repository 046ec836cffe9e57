/*
 * Lists a family's members with the creator pinned in a header view, offers a popup to re-sort by
 * today's or total ranking, and sends mute and kick requests from an action sheet. onCreate
 * requests the total ranking, and each result reaches setMemberList. That method rebuilds the
 * creator header, turns on owner mode in the adapter when the current user created their own
 * family, and shows the remaining members. kickSuccess updates the local list and asks the family
 * screens that are still open to reload.
 */
package com.selrono.pp.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.dialog.ActionSheetDialog;
import com.selrono.pp.adapter.FamilyMemberAdapter;
import com.selrono.pp.dao.domain.enums.RecType;
import com.selrono.pp.dao.domain.family.FamilyMemberType;
import com.selrono.pp.dao.domain.family.FamilyUserWrap;
import com.selrono.pp.net.task.FamilyChatForbiddenTask;
import com.selrono.pp.net.task.FamilyKickTask;
import com.selrono.pp.net.task.FamilyMemberListTask;
import com.selrono.pp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberActivity extends BaseActivity implements View.OnClickListener {
	TextView back, more;
	TextView title_name;
	ListView list_family_member;
	FamilyMemberAdapter adapter;
	List<FamilyUserWrap> users = new ArrayList<FamilyUserWrap>();
	int familyId = 0;

	FamilyMemberHeadView headView;

	FamilyMemberListTask memberListTask = null;
	FamilyChatForbiddenTask forbiddenTask = null;
	FamilyKickTask kickTask = null;

	View view = null;
	PopupWindow popup;
	int popupWidth = 0, popupHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_family_member);
		familyId = getIntent().getIntExtra("familyId", 0);
		initView();
		showProgressDialog(mBaseContext);
		getMemberList(familyId, RecType.TOTAL.type);
	}

	private void initView() {
		more = (TextView) findViewById(R.id.more);
		more.setVisibility(View.VISIBLE);
		more.setText("排序");
		back = (TextView) this.findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		title_name = findViewById(R.id.title_name);
		title_name.setText("家族成员");
		list_family_member = findViewById(R.id.list_family_member);
		// Attached only in setMemberList, after the header is added; on older Android versions
		// addHeaderView must come before setAdapter.
		adapter = new FamilyMemberAdapter(this, users);
		more.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	public void getMemberList(int id, int type) {
		if (memberListTask == null) {
			memberListTask = new FamilyMemberListTask(this);
		}
		LogUtil.d("id+" + id + "-----type:" + type);
		memberListTask.request(id, type);
	}

	public void setMemberList(List<FamilyUserWrap> users) {
		if (users == null || users.size() == 0) {
			return;
		}
		int size = users.size();

		for (int i = 0; i < size; i++) {
			// The creator is found by permission type. A response without a creator leaves the
			// screen unchanged.
			if (users.get(i).getMember().getPermiss() == FamilyMemberType.CREATOR.type) {
				// The previous header is removed so that re-sorting does not stack a second
				// creator header.
				list_family_member.removeHeaderView(headView);
				headView = new FamilyMemberHeadView(this);
				headView.setOwnerData(users.get(i));
				list_family_member.addHeaderView(headView);
				// Owner mode needs both conditions: the current user is the creator, and this
				// family is the user's own family.
				if (users.get(i).getUser().getUid() == F.user.getUid() && familyId == F.user.getFamilyId()) {
					adapter.setOwner(true);
				}
				// The creator shows only in the header: six members become the header plus five
				// rows.
				users.remove(i);
				this.users.clear();
				this.users.addAll(users);
				list_family_member.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.more:// 排序
			showMemberSortPopup();
			break;
		default:
			break;
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	/**
	 * Both actions target tuid in the current user's family, F.user.getFamilyId(), rather than in
	 * familyId.
	 */
	public void familyMemberManager(final int tuid) {
		new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("禁言", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						showProgressDialog(mBaseContext);
						if (forbiddenTask == null)
							forbiddenTask = new FamilyChatForbiddenTask(FamilyMemberActivity.this);
						forbiddenTask.request(F.user.getFamilyId(), tuid);
					}
				}).addSheetItem("踢出", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						showProgressDialog(mBaseContext);
						if (kickTask == null)
							kickTask = new FamilyKickTask(FamilyMemberActivity.this);
						kickTask.request(F.user.getFamilyId(), tuid);
					}
				}).show();
	}

	public void kickSuccess(int tuid) {
		// Removes the first row with the kicked uid; nothing changes if no row matches.
		int size = users.size();
		for (int i = 0; i < size; i++) {
			if (users.get(i).getUser().getUid() == tuid) {
				users.remove(i);
				adapter.notifyDataSetChanged();
				break;
			}
		}
		// Reloads the main family view and the family info screen when either one is still open.
		if (getActivity(TabMainActivity.class) != null) {
			getActivity(TabMainActivity.class).familyMainView.requestFamilyInfo(0, true);
		}
		if (getActivity(FamilyInfoActivity.class) != null) {
			getActivity(FamilyInfoActivity.class).getFamilyInfo(this.familyId);
		}
	}

	public void showMemberSortPopup() {
		// The popup view and its window are built once and reused for later taps.
		if (view == null) {
			view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_family_member_sort_popup, null);
			view.findViewById(R.id.choose_today).setOnClickListener(onClickListener);
			view.findViewById(R.id.choose_all).setOnClickListener(onClickListener);
		}
		int[] location = new int[2];
		if (popup == null) {
			popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// Setting a background drawable is what lets outside touches dismiss the popup on
			// older Android versions.
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setOutsideTouchable(true);
			popup.setTouchable(true);
			popup.setAnimationStyle(R.style.Animation1);
		}
		// measure(0, 0) uses UNSPECIFIED specs, which gives the popup's natural size before it is
		// shown so that it can be centred.
		view.measure(0, 0);
		popupWidth = view.getMeasuredWidth();
		popupHeight = view.getMeasuredHeight();
		more.getLocationOnScreen(location);
		if (!popup.isShowing()) {
			// Centres the popup under more. With more at x 600 and 120 wide, and a popup 200 wide,
			// the left edge is 600 + 60 - 100 = 560.
			popup.showAtLocation(more, Gravity.NO_GRAVITY, location[0] + more.getWidth() / 2 - popupWidth / 2,
					location[1] + more.getHeight());
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showProgressDialog(mBaseContext);
			// Either choice requests the list again with its ranking type, and then the popup
			// closes.
			switch (v.getId()) {
			case R.id.choose_today:
				// getMemberList logs and requests this type.
				getMemberList(familyId, RecType.DAY.type);
				break;
			case R.id.choose_all:
				getMemberList(familyId, RecType.TOTAL.type);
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
