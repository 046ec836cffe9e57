/*
 * Hosts a two-tab message screen whose tabs run TMMsgActivity and MyRelationShipActivity as
 * embedded activities. Tapping a tab label switches the TabHost and stores the position in index.
 * That index decides what the shared top button does: it opens a popup menu on the first tab and a
 * search screen on the second. The popup leads to group creation through a privilege check, to
 * marking messages read in the embedded message activity, or to a dialog for choosing the gift
 * threshold, which is saved by a background runnable. The back key needs two presses within two
 * seconds to exit the process.
 */
package com.selrono.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.enums.GiftEnum;
import com.selrono.pp.dao.domain.enums.PrivilegeLimiteEnum;
import com.selrono.pp.dao.domain.gift.GiftDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.UserEditInfoHandler;
import com.selrono.pp.net.task.PrivilegeTask;
import com.selrono.pp.runnable.UserEditInfoRunnable;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class TabMessageActivity extends BaseActivity implements View.OnClickListener {

	ImageView btn_what;

	TabHost tabHost;
	public static final String TAB_TAG_1 = "tab_msg";
	public static final String TAB_TAG_3 = "tab_friend";
	TextView tab_msg, tab_friend;
	ImageView tab_img_msg, tab_img_friend;
	View view_1, view_2;
	Intent tab1Intent, tab3Intent;
	/**
	 * Indexed by tab position: 0 is the message tab and 1 the friend tab, and setTabColor relies
	 * on this order.
	 */
	String[] tags = { TAB_TAG_1, TAB_TAG_3 };

	/**
	 * Current tab position, set by the tab label clicks; it selects what btn_what does and starts
	 * at 0, matching the first tab added.
	 */
	int index = 0;
	UserDo user = null;
	/**
	 * Time of the last back press that showed the exit hint; it is 0 until then, so the first
	 * press always shows the hint.
	 */
	private long mExitTime;
	/**
	 * Popup content, inflated on first use and then reused together with popup.
	 */
	View view = null;

	int popupWidth = 0;
	int popupHeight = 0;
	PopupWindow popup;
	/**
	 * Handles the three popup rows; the popup is dismissed before acting so it does not stay over
	 * a dialog or a new screen.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			popup.dismiss();
			switch (v.getId()) {
			case R.id.layout_message_creat_group:
				 // Group creation is not opened directly; PrivilegeTask checks the group-create
				 // privilege first.
				 privilege(PrivilegeLimiteEnum.Group_CREATE.type);
				break;
			case R.id.layout_message_sill:
				showSillDialog();
				break;
			case R.id.layout_message_readed:
				// Reaches the embedded message activity through BaseActivity's lookup to mark its
				// messages read.
				TMMsgActivity msgActivity = (TMMsgActivity) BaseActivity
						.getActivity(TMMsgActivity.class);
				msgActivity.setMessageReaded();
				break;
			}
			popup.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_message);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		btn_what = (ImageView) findViewById(R.id.btn_what);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// TabHost must be set up with the local activity manager before tabs whose content is an
		// Intent are added in initData.
		tabHost.setup(getLocalActivityManager());
		// Tab intents use the parent activity as context, because this screen is itself nested in
		// another activity.
		tab1Intent = new Intent(getParent(), TMMsgActivity.class);
		tab3Intent = new Intent(getParent(), MyRelationShipActivity.class);

		tab_msg = (TextView) findViewById(R.id.tab_msg);
		tab_friend = (TextView) findViewById(R.id.tab_friend);
		view_1 = (View) findViewById(R.id.view_1);
		view_2 = (View) findViewById(R.id.view_2);

		tab_img_msg = (ImageView) findViewById(R.id.tab_img_msg);
		tab_img_friend = (ImageView) findViewById(R.id.tab_img_friend);
		btn_what.setOnClickListener(this);

		tab_msg.setOnClickListener(this);
		tab_friend.setOnClickListener(this);
	}

	private void initData() {
		user = UserDao.getInstance(this).getUser();

		// The tags added here must match the tags array, since setTabColor switches tabs by tag.
		tabHost.addTab(buildTabSpec(TAB_TAG_1, R.string.app_name, R.drawable.logo, tab1Intent));
		tabHost.addTab(buildTabSpec(TAB_TAG_3, R.string.app_name, R.drawable.logo, tab3Intent));

	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return tabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

	public boolean isCurrentTab(String tag) {
		// Compares the visible tab's tag with tag; TAB_TAG_1 and TAB_TAG_3 are the only tags
		// added.
		return tabHost.getCurrentTabTag().equals(tag);
	}

	/**
	 * Shows or hides the red dot on the message tab label; opening that tab also hides it.
	 */
	public void setMsgRedPoint(boolean show) {
		if (show) {
			tab_img_msg.setVisibility(android.view.View.VISIBLE);
		} else {
			tab_img_msg.setVisibility(android.view.View.GONE);
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	/**
	 * position must be 0 or 1 because it indexes tags; for example, 1 selects the friend tab,
	 * highlights tab_friend and shows only view_2.
	 */
	public void setTabColor(int position) {
		tabHost.setCurrentTabByTag(tags[position]);
		tab_msg.setTextColor(position == 0 ? getResources().getColor(R.color.text_title_color) : getResources()
				.getColor(R.color.text_title_color_n));
		tab_friend.setTextColor(position == 1 ? getResources().getColor(R.color.text_title_color) : getResources()
				.getColor(R.color.text_title_color_n));

		view_1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		view_2.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_msg:
			setTabColor(0);
			index = 0;
			// The shared button changes its icon to match its action on this tab.
			btn_what.setBackgroundResource(R.drawable.btn_message_add_selector);
			tab_img_msg.setVisibility(View.GONE);
			break;
		case R.id.tab_friend:
			setTabColor(1);
			index = 1;
			btn_what.setBackgroundResource(R.drawable.btn_magnifier_selector);
			break;

		case R.id.btn_what:
			// index decides the action: 0 opens the settings popup and 1 starts SearchActivity.
			switch (index) {
			case 0:
				showMessageSetPopup();
				break;
			case 1:
				Intent go_Intent = new Intent(mBaseContext, SearchActivity.class);
				startActivity(go_Intent);
				break;
			}
			break;
		}
	}

	public void showMessageSetPopup() {
		if (view == null) {
			view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_message_set_popup, null);
			view.findViewById(R.id.layout_message_sill).setOnClickListener(onClickListener);
			view.findViewById(R.id.layout_message_readed).setOnClickListener(onClickListener);
			view.findViewById(R.id.layout_message_creat_group).setOnClickListener(onClickListener);
		}
		int[] location = new int[2];
		if (popup == null) {
			popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			// A background drawable is set so that, together with setOutsideTouchable, touches
			// outside the window dismiss it.
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setOutsideTouchable(true);
			popup.setTouchable(true);
			popup.setAnimationStyle(R.style.Animation1);
		}
		// Measuring with unspecified specs gives the popup's natural size, which is needed to
		// centre it before it is shown.
		view.measure(0, 0);
		popupWidth = view.getMeasuredWidth();
		popupHeight = view.getMeasuredHeight();
		btn_what.getLocationOnScreen(location);
		// Centres the popup under btn_what: with the button at x 600, width 80 and a popup width
		// of 200, x = 600 + 40 - 100 = 540, and y is the button's bottom edge. A popup that is
		// already showing is left as is.
		if(!popup.isShowing()){
			popup.showAtLocation(btn_what, Gravity.NO_GRAVITY, location[0] + btn_what.getWidth() / 2 - popupWidth / 2, location[1] + btn_what.getHeight());
		}
	}
	
	public void privilege(int type) {
		new PrivilegeTask(this).request(type, 0);
	}
	
	public void createGroup(){
		Intent go_Intent = new Intent(mBaseContext, GroupCreatActivity.class);
		go_Intent.putExtra("From", 1);
		startActivity(go_Intent);
	}

	ListViewForScrollView list_sill;
	Dialog dialog;
	View dialogView;
	/**
	 * Rows of the sill dialog; row 0 is always an empty GiftDo, which is shown as the no-gift
	 * entry.
	 */
	List<GiftDo> giftDos = new ArrayList<GiftDo>();

	/**
	 * Rebuilds the list on each call so earlier rows never pile up; a new view and Dialog are
	 * created each time, and dialog keeps the newest.
	 */
	public void showSillDialog() {
		giftDos.clear();
		giftDos.add(new GiftDo());

		// Four default rows come from GiftEnum, looked up by the values 10, 20, 30 and 50.
		for (int i = 0; i < 4; i++) {
			GiftDo giftDo = new GiftDo();
			GiftEnum giftEnum = null;
			if (i == 0) {
				giftEnum = GiftEnum.getTypeBySill((long) 10);
			} else if (i == 1) {
				giftEnum = GiftEnum.getTypeBySill((long) 20);
			} else if (i == 2) {
				giftEnum = GiftEnum.getTypeBySill((long) 30);
			} else if (i == 3) {
				giftEnum = GiftEnum.getTypeBySill((long) 50);
			}
			giftDo.setId(giftEnum.id);
			giftDo.setCharm(giftEnum.charm);
			giftDo.setImageurl(giftEnum.path);
			giftDo.setName(giftEnum.name);
			giftDos.add(giftDo);
		}

		// If the stored NewPrice value parses to a SellWrap with a non-empty gift list, that list
		// replaces the four defaults and the empty first row is kept; otherwise the defaults stay.
		SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
		if (sellWrap != null && sellWrap.getGifts() != null && sellWrap.getGifts().size() > 0) {
			giftDos.clear();
			giftDos.add(new GiftDo());
			giftDos.addAll(sellWrap.getGifts());
		}

		dialogView = LayoutInflater.from(mBaseContext).inflate(R.layout.view_message_sill_dialog, null);
		list_sill = (ListViewForScrollView) dialogView.findViewById(R.id.list_sill);
		SillAdapter sillAdapter = new SillAdapter(TabMessageActivity.this, giftDos);
		list_sill.setAdapter(sillAdapter);
		list_sill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes giftDos directly because the adapter shows the same list; the
				// chosen row's charm becomes the sill sent with request type 3.
				tempUser.setSill((int) giftDos.get(position).getCharm());
				UpDateUserInfo(tempUser, 3);
			}
		});
		dialog = new Dialog(mBaseContext, R.style.AlertDialogStyle);
		dialog.setContentView(dialogView);
		dialog.show();

	}

	/**
	 * Scratch user that carries only the fields set before a save, here the sill.
	 */
	UserDo tempUser = new UserDo();

	/**
	 * Shows a progress dialog, then runs UserEditInfoRunnable for tempUser on a worker thread; the
	 * handler is bound to the calling thread's looper, so a call from a click gets its result on
	 * the UI thread.
	 */
	public void UpDateUserInfo(final UserDo user, final int requestType) {
		showProgressDialog(TabMessageActivity.this);
		ThreadUtil.execute(new UserEditInfoRunnable(tempUser, new UserEditInfoHandler(
				Looper.myLooper(), this), requestType, this));
	}

	/**
	 * dialog is null until showSillDialog has run, so this expects it to exist; it closes the
	 * dialog if open and shows a success toast.
	 */
	public void updateHeadSuccess() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		Toast.makeText(mBaseContext, "设置成功", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Binds each GiftDo to a pp_sill_item row holding an image, a name and a value line.
	 */
	public class SillAdapter extends BaseAdapter {
		// 上下文
		BaseActivity activity;
		private LayoutInflater mInflater;
		List<GiftDo> giftDos;

		public SillAdapter(BaseActivity activity, List<GiftDo> giftDos) {
			this.activity = activity;
			this.giftDos = giftDos;
			mInflater = LayoutInflater.from(activity);

		}

		@Override
		public int getCount() {
			return giftDos.size();
		}

		@Override
		public Object getItem(int position) {
			return giftDos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			ImageView text_gift_image;
			TextView text_gift_name;
			TextView text_gift_value;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a row is inflated only when none is passed in, and its views are
			// cached in a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.pp_sill_item, null);
				holder.text_gift_image = (ImageView) convertView.findViewById(R.id.text_gift_image);
				holder.text_gift_name = (TextView) convertView.findViewById(R.id.text_gift_name);
				holder.text_gift_value = (TextView) convertView.findViewById(R.id.text_gift_value);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final GiftDo giftDo = giftDos.get(position);
			ImageUtil.setImageFast(giftDo.getImageurl(), holder.text_gift_image, R.drawable.sill_none);
			// A blank name, as in the empty first row, shows a fixed placeholder label and hides
			// the value line.
			holder.text_gift_name.setText(StringUtil.isBlank(giftDo.getName()) ? "不需要礼物" : giftDo.getName());

			// The value text is empty when charm is null or 0; otherwise it shows the charm, plus
			// points when gold is non-zero.
			holder.text_gift_value
					.setText(NumericUtil.isNotNullOr0(giftDo.getCharm()) ? "魅力值+" + giftDo.getCharm()
							+ (NumericUtil.isNullOr0(giftDo.getGold()) ? "" : "，积分+" + giftDo.getPoint()) : "");
			holder.text_gift_value.setVisibility(StringUtil.isBlank(giftDo.getName()) ? View.GONE : View.VISIBLE);
			return convertView;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isTrue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back needs two presses within 2000 ms: a press at t shows the hint and stores t, a
			// second press at t+1500 finishes and ends the process, and one at t+2500 only shows
			// the hint again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出！", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
				super.onBackPressed();
			}
			// The back key is always reported as handled.
			isTrue = true;
		} else {
			isTrue = super.onKeyDown(keyCode, event);
		}

		return isTrue;
	}
}
