/*
 * Shows a user's profile header with paged grids of gifts and interaction props below it, in a
 * panel inflated into the activity's layout_main_body rather than into this LinearLayout.
 * showAnimDialog fills the header and then, after a short delay, initGiftAndProp loads both lists
 * from cached JSON, requests a network task when a cache is missing, and builds the ViewPager
 * pages once. The isGift flag selects the visible tab, and the page listeners keep paperIndex and
 * itc_paperIndex current so a grid position can be turned back into an index in the full list.
 * Tapping a prop closes the panel and requests a throw task, while a gift is sent through
 * removeItemLongClick when the handler sees enough time has passed. The button handlers read
 * giftUserDo, so showAnimDialog must run before the user can tap them.
 */
package com.selrono.pp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.dialog.CircularProgressDrawable;
import com.selrono.pp.activity.widget.glide.GlideCircleTransform;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.adapter.RadioGiftGVAdapter;
import com.selrono.pp.adapter.RadioGiftVPAdapter;
import com.selrono.pp.adapter.RadioItcGVAdapter;
import com.selrono.pp.dao.domain.RadioGiftTipDo;
import com.selrono.pp.dao.domain.gift.GiftDo;
import com.selrono.pp.dao.domain.prop.PropDo;
import com.selrono.pp.dao.domain.prop.PropWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.net.task.RadioForbiddenTask;
import com.selrono.pp.net.task.RadioGiftTask;
import com.selrono.pp.net.task.RadioPropTask;
import com.selrono.pp.net.task.RadioPropThrowTask;
import com.selrono.pp.net.task.RadioSendGiftTask;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.VipUtil;
import com.selrono.pp.view.StrokeTextView;

import java.util.ArrayList;
import java.util.List;

public class RadioGiftPropView extends LinearLayout{
	public static final int LongClick_Begin = 1005;
	public static final int LongClick_End = 1006;
	/**
	 * Threshold in milliseconds checked by longClickHandler against longClickTime before a gift is
	 * sent.
	 */
	private static final long longClick_time = 800;
	/** 表情页切换时，底部小圆点 */
	private LinearLayout mDotsLayout;
	/**
	 * Dots for the interaction pager, kept apart from mDotsLayout so each pager tracks its own
	 * selected page.
	 */
	private LinearLayout itc_mDotsLayout;
	/** 表情列表 */
	private List<GiftDo> staticFacesList;
	/**互动道具列表*/
	private List<PropWrap> itc_staticFacesList;
	/** 每页的视图 */
	private List<View> gift_views = null;
	/**
	 * Stays null until createItcViews runs, and initGiftAndProp uses that null to build the prop
	 * pages only once.
	 */
	private List<View> itc_views = null;
	/** 行、列数 */
	private int rows = 2;
	private int columns = 4;
	RadioGiftGVAdapter mGvAdapter;
	RadioItcGVAdapter itc_mGvAdapter;
	/**
	 * Index of the current gift page, set by the gift pager's listener and used to turn a grid
	 * position into an index in mGiftDo.
	 */
	private int paperIndex = 0;
	private int itc_paperIndex = 0;
	/** 是否显示礼物页 **/
	private boolean isGift = true;
	
	TabRadioActivity activity;
	LinearLayout chat_voice_content_layout,chat_text_content_layout,chat_redbag_content_layout;
	ImageView voice_photo,face,image_sfz,image_recharge,image_sex;
	TextView nick,duration;
	LinearLayout layout_level,layout_tab;
	RelativeLayout layout_level_more_than_30;
	ImageView image_progress,level_bg;
	TextView level_text;
	StrokeTextView level_num;
	ImageView image_level_icon;
	CircularProgressDrawable circularProgressDrawable;
	/**
	 * view is the inflated panel root; yinyin is the area whose tap closes the panel.
	 */
	View radio_gift_container,radio_interaction_container,view = null,yinyin = null;
 	TextView text_none,text_gift,text_interaction;
 	ViewPager gift_pager,interaction_pager;
 	Button btn_forbidden,btn_data;
 	/**
 	 * Target user of the panel, set by showAnimDialog and read by the data, forbidden, prop and
 	 * gift actions.
 	 */
 	public UserDo giftUserDo = null;
 	List<PropWrap> mPropWraps;
 	List<GiftDo> mGiftDo;
 	/**
 	 * Screen position handed on to the prop throw task, replaced on each showAnimDialog call.
 	 */
 	int[] end_location = new int[2];
 	/**
 	 * Gives the first showAnimDialog call a 200 ms delay before the lists load; it is cleared
 	 * inside the delayed runnable.
 	 */
 	boolean isFirstShow = true;
	/**
	 * Builds and attaches the whole panel at once; it stays attached and only layout_main_body
	 * visibility changes afterwards.
	 */
	public RadioGiftPropView(TabRadioActivity activity) {
		super(activity);
		this.activity = activity;
		initView();
	}

	/**
	 * Looks up every child view, starts the loading spinner, wires tab, button and pager
	 * listeners, then adds the panel to activity.layout_main_body.
	 */
	private void initView() {
		view = LayoutInflater.from(activity).inflate(R.layout.view_radio_anim_dialog, null);
		layout_tab = (LinearLayout) view.findViewById(R.id.layout_tab);
		btn_forbidden = (Button) view.findViewById(R.id.btn_forbidden);
		btn_data = (Button) view.findViewById(R.id.btn_data);
		face = (ImageView) view.findViewById(R.id.face);
		radio_gift_container = view.findViewById(R.id.radio_gift_container);
		radio_interaction_container = view.findViewById(R.id.radio_interaction_container);
		nick = (TextView) view.findViewById(R.id.nick);
		chat_voice_content_layout = (LinearLayout) view.findViewById(R.id.chat_voice_content_layout);
		chat_text_content_layout = (LinearLayout) view.findViewById(R.id.chat_text_content_layout);
		yinyin = view.findViewById(R.id.yinyin);
		chat_redbag_content_layout = (LinearLayout) view.findViewById(R.id.chat_redbag_content_layout);
		duration = (TextView) view.findViewById(R.id.duration);
		voice_photo = (ImageView) view.findViewById(R.id.voice_photo);
		image_sfz = (ImageView) view.findViewById(R.id.image_sfz);
		image_recharge = (ImageView) view.findViewById(R.id.image_recharge);
		image_sex = (ImageView) view.findViewById(R.id.image_sex);
		layout_level = (LinearLayout) view.findViewById(R.id.layout_level);
		layout_level_more_than_30 = (RelativeLayout) view.findViewById(R.id.layout_level_more_than_30);
		level_bg = (ImageView) view.findViewById(R.id.level_bg);
		level_num = (StrokeTextView) view.findViewById(R.id.level_num);
		image_level_icon = (ImageView) view.findViewById(R.id.image_level_icon);
		level_text = (TextView) view.findViewById(R.id.level_text);
		image_progress = (ImageView) view.findViewById(R.id.image_progress);
		circularProgressDrawable = new CircularProgressDrawable(activity.getResources().getColor(R.color.title_bg_color), 5);
		image_progress.setImageDrawable(circularProgressDrawable);
		circularProgressDrawable.start();
		// A listener with an empty body makes the header clickable, so taps on it are consumed
		// here and do not reach views beneath.
		view.findViewById(R.id.view_top_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
		text_none = (TextView) view.findViewById(R.id.text_none);
		text_none.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {//无关拦截事件
				
			}
		});
		gift_pager = (ViewPager) view.findViewById(R.id.gift_pager);
		gift_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// If the dot for this page is missing, getChildAt returns null and the catch
				// swallows the exception, so paperIndex keeps its old value.
				try {
					for (int i = 0; i < mDotsLayout.getChildCount(); i++)
						mDotsLayout.getChildAt(i).setSelected(false);
					mDotsLayout.getChildAt(position).setSelected(true);
					paperIndex = position;
				} catch (NullPointerException e) {
				}
				
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		interaction_pager = (ViewPager) view.findViewById(R.id.itc_pager);
		interaction_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				try{
					for (int i = 0; i < itc_mDotsLayout.getChildCount(); i++)
						itc_mDotsLayout.getChildAt(i).setSelected(false);
					itc_mDotsLayout.getChildAt(position).setSelected(true);
					itc_paperIndex = position;
				}catch(NullPointerException e){
					
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mDotsLayout = (LinearLayout) view.findViewById(R.id.face_dots_container);
		itc_mDotsLayout = (LinearLayout) view.findViewById(R.id.itc_dots_container);
		text_interaction = (TextView) view.findViewById(R.id.text_interaction);
		text_gift = (TextView) view.findViewById(R.id.text_gift);
		// Tapping the yinyin area only hides layout_main_body; built pages and indices are kept
		// for the next show.
		yinyin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				closeView();
			}
		});
		// The tab switches only when it is not already selected, so repeated taps do not recolour
		// anything.
		text_gift.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!isGift) {
					isGift = true;
					setTabVisible(isGift);
				}
			}
		});
		text_interaction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isGift) {
					isGift = false;
					setTabVisible(isGift);
				}
			}
		});
		btn_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the user's own info screen when the target uid equals the signed-in user's
				// uid, otherwise the other-user screen.
				Intent go_Intent = new Intent(activity, giftUserDo.getUid() == F.user.getUid() ? MyPersonalInfoActivity.class : OthersPersonalInfoActivity.class);
				go_Intent.putExtra("From",106);
				go_Intent.putExtra("Uid", giftUserDo.getUid());
				activity.startActivity(go_Intent);
				closeView();
				// Resetting isGift makes the next setLayoutVisible call show the gift grid.
				isGift = true;
			}
		});
		btn_forbidden.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Needs giftUserDo, which is set only by showAnimDialog.
				forbiddenRadio(giftUserDo.getUid());
			}
		});
		activity.layout_main_body.addView(view);
	}

	/**
	 * Fills the header for the given user and then schedules loading of the gift and prop grids.
	 * The forbidden button shows only in radio mode when the signed-in user's vip value passes
	 * isNickPurple or isNickRed_V2. The level widget gets exp when sex is 1 and charm otherwise.
	 * The load runs on longClickHandler, after 200 ms on the first show and immediately after
	 * that, so removeHandlerCallback can cancel a pending load.
	 */
	@SuppressLint("CutPasteId")
	public void showAnimDialog(UserDo user,int[] end_location,boolean isRadio) {
		this.end_location = end_location;
		giftUserDo = user;
		if (isRadio && (VipUtil.isNickPurple(F.user.getVip()) || VipUtil.isNickRed_V2(F.user.getVip()))) {
			btn_forbidden.setVisibility(View.VISIBLE);
		}else{
			btn_forbidden.setVisibility(View.GONE);
		}
		// uid 100000 gets the icon_sys drawable and is always shown; any other user gets the auth
		// badge only when isSfz is true.
		if(user.getUid()==100000){
			image_sfz.setVisibility(View.VISIBLE);
			image_sfz.setImageResource(R.drawable.icon_sys);
		}else{
			image_sfz.setImageResource(R.drawable.auth_yes_radio);
			image_sfz.setVisibility(user.isSfz() ? View.VISIBLE : View.GONE);
		}
		GlideImageUtil.setPhotoFast(activity, GlideCircleTransform.getInstance(activity), user.getFace(), face, Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));
		nick.setText(user.getNick());
		PPUtil.setNickColor(nick, user.getUid(), user.getVip(), Color.parseColor("#5f5f5f"));
		if(VipUtil.isRechargeUser(user.getVip())){
			image_recharge.setVisibility(View.VISIBLE);
		}else{
			image_recharge.setVisibility(View.GONE);
		}
		image_sex.setBackgroundResource(user.getSex() == 1 ? R.drawable.icon_boy : R.drawable.icon_girl);
		PPUtil.setLevel(activity, layout_level,image_level_icon,level_bg, level_num, level_text, user.getSex(),
				user.getSex() == 1 ? user.getExp() : user.getCharm(), false, false);
		activity.layout_main_body.setVisibility(View.VISIBLE);
		activity.layout_main_body.setBackgroundResource(R.drawable.bg_redbag_toast);
		longClickHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initGiftAndProp(isRadio);
				isFirstShow = false;
			}
		}, isFirstShow ? 200 : 0);
	}
	/**
	 * For each list, a null result from Json2List starts its task once (created lazily and reused)
	 * and leaves an empty list. A non-null list builds its pages only when none exist yet, so
	 * later calls keep the first pages. The "none" text appears when either list is empty: for
	 * example, 5 gifts and 0 props gives showNone true. The spinner is hidden at the end either
	 * way.
	 */
	public void initGiftAndProp(boolean isRadio) {
		mPropWraps = JsonUtil.Json2List(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.Prop_cache, ""), PropWrap.class);
		if (mPropWraps == null) {
			if (propTask == null) {
				propTask = new RadioPropTask(activity);
			}
			propTask.request(0);
			mPropWraps = new ArrayList<PropWrap>();
		}else{
			if(itc_views==null){
				createItcViews();
			}
		}
		mGiftDo = JsonUtil.Json2List(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.Prop_Gift, ""), GiftDo.class);
		if (mGiftDo == null) {
			if (giftTask == null) {
				giftTask = new RadioGiftTask(activity);
			}
			giftTask.request(0);
			mGiftDo = new ArrayList<GiftDo>();
		}else{
			if(gift_views==null){
				createGiftViews();
			}
		}
		setLayoutVisible(mGiftDo.size()<=0||mPropWraps.size()<=0,isRadio);
		image_progress.setVisibility(View.GONE);
	}

	/**
	 * Shows one container and hides the other; the selected tab gets dark text on white and the
	 * other gets grey text on light grey.
	 */
	public void setTabVisible(boolean isGift){
		radio_interaction_container.setVisibility(isGift?View.GONE:View.VISIBLE);
		text_interaction.setTextColor(isGift?Color.parseColor("#999999"):Color.parseColor("#333333"));
		text_interaction.setBackgroundColor(isGift?Color.parseColor("#dddddd"):Color.parseColor("#ffffff"));
		radio_gift_container.setVisibility(isGift?View.VISIBLE:View.GONE);
		text_gift.setTextColor(isGift?Color.parseColor("#333333"):Color.parseColor("#999999"));
		text_gift.setBackgroundColor(isGift?Color.parseColor("#ffffff"):Color.parseColor("#dddddd"));
	}
	/**
	 * showNone hides the tabs and both containers. The tabs show only in radio mode, and the
	 * containers follow isGift.
	 */
	public void setLayoutVisible(boolean showNone,boolean isRadio){
		text_none.setVisibility(showNone?View.VISIBLE:View.GONE);
		layout_tab.setVisibility(showNone?View.GONE:(isRadio?View.VISIBLE:View.GONE));
		radio_gift_container.setVisibility((showNone||!isGift)?View.GONE:View.VISIBLE);
		radio_interaction_container.setVisibility((showNone||isGift)?View.GONE:View.VISIBLE);
		// isShown also requires every ancestor to be visible, which is why showAnimDialog makes
		// layout_main_body visible before this runs. In this mode the gift container is made
		// visible even when showNone hid it above.
		if (!isRadio) {//不是电台，只显示礼物栏
			if (!radio_gift_container.isShown()) {
				radio_gift_container.setVisibility(View.VISIBLE);
			}
			if (radio_interaction_container.isShown()) {
				radio_interaction_container.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Reuses one lazily created task for every forbid request.
	 */
	private void forbiddenRadio(int tuid) {
		if(forbiddenTask==null){
			forbiddenTask = new RadioForbiddenTask(activity);
		}
		forbiddenTask.request(tuid);
	}
	/** 创建礼物层 */
	private void createGiftViews() {
		// The copied list is what getPagerCount and viewPagerItem slice into pages.
		staticFacesList = new ArrayList<GiftDo>();
		for (int i = 0; i < mGiftDo.size(); i++) {
			staticFacesList.add(mGiftDo.get(i));
		}
		mDotsLayout.removeAllViews();
		gift_views = new ArrayList<View>();
		// The loop bound is evaluated on every pass, so staticFacesList must be filled first; one
		// dot is added per page, each 16 by 16 pixels.
		for (int i = 0; i < getPagerCount(gift_views); i++) {
			gift_views.add(viewPagerItem(i,true));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
			mDotsLayout.addView(dotsItem(i), params);
		}
		RadioGiftVPAdapter mVpAdapter = new RadioGiftVPAdapter(gift_views);
		gift_pager.setAdapter(mVpAdapter);
		// The first dot is marked by hand because onPageSelected does not run for the initial
		// page.
		if (mDotsLayout.getChildCount() > 0)
			mDotsLayout.getChildAt(0).setSelected(true);
	}

	/** 创建互动层 */
	private void createItcViews() {
		// Same steps as createGiftViews, but for props, with their own list, dots and pager.
		itc_staticFacesList = new ArrayList<PropWrap>();
		for (int i = 0; i < mPropWraps.size(); i++) {
			itc_staticFacesList.add(mPropWraps.get(i));
		}
		itc_mDotsLayout.removeAllViews();
		itc_views = new ArrayList<View>();
		// itc_views must already be assigned here, because getPagerCount tells the two lists apart
		// by reference to itc_views.
		for (int i = 0; i < getPagerCount(itc_views); i++) {
			itc_views.add(viewPagerItem(i,false));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
			itc_mDotsLayout.addView(dotsItem(i), params);
		}
		RadioGiftVPAdapter itc_mVpAdapter = new RadioGiftVPAdapter(itc_views);
		interaction_pager.setAdapter(itc_mVpAdapter);
		if (itc_mDotsLayout.getChildCount() > 0)
			itc_mDotsLayout.getChildAt(0).setSelected(true);
	}
	/**
	 * Tasks are created on first use and reused for the life of this view.
	 */
	RadioForbiddenTask forbiddenTask;
	RadioPropTask propTask;
	RadioGiftTask giftTask;
	/**
	 * Clears the bottom selection on the radio view, then asks the shared throw task to send prop
	 * id to tuid with the given screen position.
	 */
	public void throwAnimation(final int[] end_location,final int id,final int tuid) {
		activity.trRadioView.setSelectBottom(false);
		if(propThrowTask==null){
			propThrowTask = new RadioPropThrowTask(activity);
		}
		propThrowTask.request(end_location, id, tuid);
	}
	RadioPropThrowTask propThrowTask = null;
	/**
	 * Ceiling division by 8 items per page (2 rows of 4 columns): 19 items gives 19 % 8 = 3, so 19
	 * / 8 + 1 = 3 pages, and 16 items gives exactly 2. An empty list gives 0 pages.
	 */
	private int getPagerCount(List<View> count_views) {
		int count = 0;
		// Compared by reference: passing itc_views counts props, and any other list counts gifts.
		if(count_views==itc_views){
			count = itc_staticFacesList.size();// 互动道具总数
		}else{
			count = staticFacesList.size();// 礼品总数
		}
		return count % (columns * rows) == 0 ? count / (columns * rows) : count / (columns * rows) + 1;
	}

	/** 创建表情页标签对象 */
	private ImageView dotsItem(int position) {
		// Each dot is inflated separately and given its page number as its view id.
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dot_image, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
		iv.setId(position);
		return iv;
	}

	/** 创建显示表情的GridView */
	@SuppressLint("InflateParams")
	private View viewPagerItem(int position,boolean mIsGift) {
		// Builds one grid page from the slice [position*8, min((position+1)*8, size)). For
		// example, page 2 of 19 gifts takes items 16 to 18. Gift pages pass this view to their
		// adapter; prop pages do not. Only a prop tap is handled here: it closes the panel and
		// requests a throw.
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.radio_dialog_gridview, null);/* 表情布局 */
		GridView gridView = (GridView) layout.findViewById(R.id.chart_face_gv);
		if(!mIsGift){
			List<PropWrap> itc_subList = new ArrayList<PropWrap>();
			itc_subList.addAll(itc_staticFacesList.subList(position * (columns * rows),
					(columns * rows) * (position + 1) > itc_staticFacesList.size() ? itc_staticFacesList.size() : (columns
							* rows * (position + 1))));
			itc_mGvAdapter = new RadioItcGVAdapter(itc_subList, activity);
			gridView.setAdapter(itc_mGvAdapter);
			gridView.setNumColumns(columns);
		}else{
			List<GiftDo> subList = new ArrayList<GiftDo>();
			subList.addAll(staticFacesList.subList(position * (columns * rows),
					(columns * rows) * (position + 1) > staticFacesList.size() ? staticFacesList.size() : (columns
							* rows * (position + 1))));
			mGvAdapter = new RadioGiftGVAdapter(subList, activity,this);
			gridView.setAdapter(mGvAdapter);
			gridView.setNumColumns(columns);
		}
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View viewItem,
					int position, long id) {
				if(System.currentTimeMillis()-longClickTime>2*1000){
					return false;
				}
				return false;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View viewItem,
					int position, long id) {
				if(!isGift){
					// The adapter position is local to the page, so the page offset is added back:
					// page 1, cell 3 gives 1*4*2+3 = 11 in mPropWraps.
					int index = itc_paperIndex * columns * rows + position;
					Log.i("TRRadioView", "点击了第" + index + "个互动道具");
					PropWrap propWrap = mPropWraps.get(index);
					PropDo mPropDo = propWrap.getProp();
					closeView();
					throwAnimation(end_location,mPropDo.getId(),giftUserDo.getUid());
				}
			}

		});
		return gridView;
	}

	private ImageView longClickIV = null;
	private TextView longClickTv = null;
	/**
	 * Handles only LongClick_Begin, and sends the gift only when more than longClick_time has
	 * passed since longClickTime; for example, 1000 ms elapsed is past 800, so it sends.
	 */
	private Handler longClickHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LongClick_Begin:
				Log.e("time", (System.currentTimeMillis() - longClickTime) + "");
				if (System.currentTimeMillis() - longClickTime > longClick_time) {
					removeItemLongClick();
				}
				break;
			}
		}

	};
	/**
	 * Start time compared by the handler and reset to 0 after a send.
	 */
	private long longClickTime;

	/**
	 * Gift count passed to the send task, reset to 0 after each send.
	 */
	private int tvNumber = 0;

	/**
	 * The sender fields of the floating tip come from the signed-in user, and the receiver fields
	 * come from giftUserDo. The gift index is rebuilt from paperIndex and possion_item the same
	 * way as prop taps. The tip always records a count of 1, while tvNumber goes to the send
	 * request.
	 */
	private void removeItemLongClick() {
		int index = paperIndex * columns * rows + possion_item;
		Log.i("TRRadioView", "点击了第" + index + "个礼物");
		GiftDo anGiftDo= mGiftDo.get(index);
		RadioGiftTipDo tipDos = new RadioGiftTipDo();
		tipDos.setFuid(F.user.getUid());
		tipDos.setFnick(F.user.getNick());
		tipDos.setFface(F.user.getFace());
		tipDos.setFsex(F.user.getSex());
		tipDos.setFexp(anGiftDo.getTcharm());
		tipDos.setFpoint(anGiftDo.getPoint());
		tipDos.setTuid(giftUserDo.getUid());
		tipDos.setTnick(giftUserDo.getNick());
		tipDos.setTface(giftUserDo.getFace());
		tipDos.setTsex(giftUserDo.getSex());
		tipDos.setCount(1);
		tipDos.setText("送出了"+anGiftDo.getName()+"给"+giftUserDo.getNick());
		tipDos.setGface(anGiftDo.getImageurl());
        RadioSendGiftTask radio_gift_Task = new RadioSendGiftTask(activity);
        radio_gift_Task.request(anGiftDo.getId(), giftUserDo.getUid(), tvNumber);
		// Both page indices return to 0 after a send, whatever page each pager is showing.
		paperIndex = 0;
		itc_paperIndex = 0;
		activity.startFloatingWindowAnimTip(tipDos);
		longClickTime = 0;
		tvNumber = 0;
		// The catch covers the case where no long-click views were set; both references are
		// cleared afterwards either way.
		try {
			longClickIV.setVisibility(View.GONE);
			longClickTv.setVisibility(View.GONE);
		} catch (NullPointerException e) {

		}
		longClickIV = null;
		longClickTv = null;
		possion_item = -1;
	}

	/**
	 * Grid cell of the pending gift on the current page; it returns to -1 after a send.
	 */
	private int possion_item = -1;

	/**
	 * Hides the shared container only; the pages, lists and isGift stay as they are.
	 */
	public void closeView() {
		activity.layout_main_body.setVisibility(View.GONE);
	}
	/**
	 * Removes every pending message and runnable on the handler, including a grid load posted by
	 * showAnimDialog that has not run yet.
	 */
	public void removeHandlerCallback(){
		longClickHandler.removeCallbacksAndMessages(null);
	}
}
