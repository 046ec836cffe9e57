/*
 * Shows another user's profile page as a pull-to-refresh list. The list header holds avatar,
 * level, charm and wealth values, voice intro, photos, gifts, medals, game record and family, and
 * the rows are that user's posts. onCreate reads the target uid from the launching Intent, paints
 * any profile cached under uid + "user_Info", then asks UserInfoTask for fresh data. initData
 * fills the header, rewrites the cache and hands the embedded feed to refreshDynamicListData.
 * Follow, block, chat and gift actions go through onClick, with chat and gift gated by canChat on
 * the daily quota stored by getChatNum. Scrolling swaps two title bars through mAnimationHandler,
 * and a single MediaPlayer plays the voice intro until back or onDestroy releases it.
 */
package com.selrono.pp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.dialog.ActionSheetDialog;
import com.selrono.pp.activity.widget.dialog.ActionSheetDialog.OnSheetItemClickListener;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.activity.widget.glide.GlideCircleTransform;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.activity.widget.image.CircularImage;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleFooter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleHeader;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcAbsListView;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView.OnScrollListener;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView.OnStartListener;
import com.selrono.pp.adapter.DynamicGiftAdapter;
import com.selrono.pp.adapter.MyDynamicAdapter;
import com.selrono.pp.adapter.PersonalPhotoCellAdpter;
import com.selrono.pp.dao.ChatDao;
import com.selrono.pp.dao.LocationDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.MessageWrap;
import com.selrono.pp.dao.domain.MessagerPhotoDo;
import com.selrono.pp.dao.domain.TalkLimitDo;
import com.selrono.pp.dao.domain.UserDailyDo;
import com.selrono.pp.dao.domain.UserDailyWrap;
import com.selrono.pp.dao.domain.enums.PrivilegeLimiteEnum;
import com.selrono.pp.dao.domain.family.FamilyWrap;
import com.selrono.pp.dao.domain.gift.GifuserDo;
import com.selrono.pp.dao.domain.user.RelationLinkDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.dao.domain.user.UserMedalDo;
import com.selrono.pp.dao.domain.user.UserPhotoDo;
import com.selrono.pp.dao.domain.user.UserV2Wrap;
import com.selrono.pp.dao.domain.user.UserWrap;
import com.selrono.pp.handler.SetBlackHandler;
import com.selrono.pp.net.task.ActionAttenTask;
import com.selrono.pp.net.task.PrivilegeTask;
import com.selrono.pp.net.task.UserDailyTask;
import com.selrono.pp.net.task.UserDynamicTask;
import com.selrono.pp.net.task.UserInfoTask;
import com.selrono.pp.runnable.SetBlackRunnable;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.PropertiesUtil.SpKey;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.SystemUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.view.GridViewForScrollView;
import com.selrono.pp.view.StrokeTextView;
import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 别人的动态
 */
public class OthersPersonalInfoActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Used only on a worker thread in initData, to save the filtered profile.
	 */
	private UserDao userDao;// 数据

	/**
	 * The header view inflated in initHeadView is added to this list, so every header widget
	 * scrolls with the posts.
	 */
	private ZrcListView list_others_dynamic;

	private ImageView dynamic_back;
	private TextView dynamic_accusation;
	/**
	 * title_bg with divider1, and title_bg_gray, are two title bar looks that mAnimationHandler
	 * shows in turn as the header scrolls past the top.
	 */
	private RelativeLayout title_bg;

	private RelativeLayout title_bg_gray;
	private View divider1;

	/**
	 * First-visit guide overlay; it is looked up and shown only while the User_Info_Guide flag is
	 * still true.
	 */
	private RelativeLayout layout_first_info_judge;

	private TextView dynamic_user_name;
	private CircularImage dynamic_user_head;

	// 头部信息
	private ImageView image_user_head;
	private CircularImage image_user_head_middle;
	private TextView text_user_nick;
	private LinearLayout badge_gallery;
	private RelativeLayout layout_guard;
	private TextView text_guard_level;

	// 语音介绍
	private RelativeLayout layout_voice_introduce;
	private TextView btn_voice_play;
	private TextView text_voice_long;

	// 性别 颜色
	private LinearLayout layout_sex_color;
	private TextView text_age;

	private LinearLayout btn_atten;
	private TextView text_atten;
	private ImageView image_atten;

	private LinearLayout layout_move;
	private TextView text_exp_1;
	private TextView text_exp_2;
	private ImageView image_first;
	private ImageView image_second;
	private TextView text_exp_1_value;
	private TextView text_exp_2_value;

	private TextView text_fans_value;

	// 等级
	private TextView text_level_txt;
	private TextView text_level_num;
	private RelativeLayout layout_person_level;
	private RelativeLayout layout_level_bg;
	private ImageView image_person_icon;
	private StrokeTextView level_person_num;
	private TextView level_person_text;

	// 相册
	private TextView text_photo_num;
	private LinearLayout layout_photo;
	private RelativeLayout btn_go_photo;
	private GridViewForScrollView grid_photo;
	/**
	 * Grid adapter bound to userPhotos, which holds at most four photos.
	 */
	private PersonalPhotoCellAdpter adapter;

	// 礼物
	private TextView text_gift_num;
	private LinearLayout layout_gift_get;
	private RelativeLayout btn_go_gift;
	private GridViewForScrollView grid_gift;
	/**
	 * Bound to gifts, which refreshGiftListData keeps at four entries or fewer.
	 */
	private DynamicGiftAdapter giftAdapter;

	// 摇骰子
	private RelativeLayout history_dice;

	// 猜拳
	private RelativeLayout history_morra;
	private TextView my_morra_win;
	private TextView my_morra_status;

	private TextView my_dice_win;

	// 家族
	private ImageView image_family_head;
	private TextView text_family_name;
	private TextView isclanelder;
	private TextView text_family_intro;
	private LinearLayout btn_go_family;

	// 内容显示
	private TextView text_user_constellation;
	private TextView text_user_id;
	private TextView text_user_intro;
	private TextView text_user_hometown;

	private TextView text_dunamic_num;

	private LinearLayout layout_dynamic;

	// 底部按钮
	private LinearLayout layout_say_hi;
	private LinearLayout layout_gift;
	private LinearLayout layout_at;

	private MyDynamicAdapter dynamicAdapter;// 适配器

	/**
	 * Last profile handed to initData; stays null until the first cache hit or server reply, which
	 * canChat and the guard click both check.
	 */
	private UserV2Wrap userWrap = null;

	/**
	 * The profile owner. onCreate sets only its uid; initData then replaces it with the full
	 * object from the wrap.
	 */
	private UserDo user;// 用户信息
	/**
	 * Shared with the photo grid adapter and refilled in place, so the grid sees changes after
	 * notifyDataSetChanged.
	 */
	private List<UserPhotoDo> userPhotos = new ArrayList<UserPhotoDo>();// 用户圈子中的图片
	/**
	 * Full photo list, used by the grid pager and the album button, while userPhotos holds only
	 * the first four.
	 */
	private ArrayList<UserPhotoDo> userPhotos_1 = new ArrayList<UserPhotoDo>();// 用户圈子中的图片
	/**
	 * Shared with giftAdapter and refilled in place by refreshGiftListData.
	 */
	private List<GifuserDo> gifts = new ArrayList<GifuserDo>();// 用户收到的礼物
	/**
	 * Shared with dynamicAdapter. A refresh (type 2) replaces its contents, a load-more page (type
	 * 3) appends, and the last item's ctime is the cursor for the next page.
	 */
	private List<MessageWrap> messages = new ArrayList<MessageWrap>();// 用户的说说信息

	/**
	 * When true, the back button and the back key report RESULT_OK before finishing.
	 */
	private boolean isAct = false;

	/**
	 * IsDestroy extra from the launching Intent, 0 when absent. A value of 1000 makes the
	 * two-argument startActivity and the guard dialog's gift button finish this screen after
	 * opening the next one.
	 */
	private int isDestroy;

	/**
	 * The daily chat quota is requested first. The switch below must set user before the cache
	 * lookup and getOthersInfo read its uid.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_others_dynamic);
		isDestroy = getIntent().getIntExtra("IsDestroy", 0);
		userDao = UserDao.getInstance(this);
		// 获取聊天次数
		getChatedNum();
		// 初始化界面
		initView();

		// 获取传来的数据UserWrap
		switch (getIntent().getIntExtra("From", 0)) {
		// Codes 106 and 108 pass the uid as an int extra; 107 passes a serialized UserWrap whose
		// user carries it. Callers must use one of these codes, because later steps read user's
		// uid.
		case 106:
			user = new UserDo();
			user.setUid(getIntent().getIntExtra("Uid", 0));
			break;
		case 107://@跳转
			user = new UserDo();
			user.setUid(((UserWrap) getIntent().getSerializableExtra("UserWrap")).getUser().getUid());
			break;
		case 108:
			user = new UserDo();
			user.setUid(getIntent().getIntExtra("Uid", 0));
			break;
		default:
			break;
		}

		// 请求数据
		String userwrap = PropertiesUtil.getInstance().getString(
				user.getUid() + "user_Info", "");
		// A cached profile under uid + "user_Info" is painted at once, so the page has content
		// while the request runs. Without one, the progress dialog covers the wait. Either way
		// getOthersInfo fetches fresh data afterwards.
		if (!StringUtil.isBlank(userwrap)) {
			UserV2Wrap uw = JsonUtil.Json2T(userwrap, UserV2Wrap.class);
			initData(uw);
		} else {
			showProgressDialog(this);
		}

		getOthersInfo();

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// The guide overlay appears on each visit until it is tapped once; the tap hides it and
		// saves false, so later visits skip it.
		if (PropertiesUtil.getInstance().getBoolean(SpKey.User_Info_Guide, true)) {
			layout_first_info_judge = (RelativeLayout) findViewById(R.id.layout_first_info_judge);
			layout_first_info_judge.setVisibility(View.VISIBLE);
			layout_first_info_judge.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					layout_first_info_judge.setVisibility(View.GONE);
					PropertiesUtil.getInstance().setBoolean(SpKey.User_Info_Guide, false);
				}
			});
		}

		// 适配器
		dynamicAdapter = new MyDynamicAdapter(this, messages, 0);

		// 初始化组件
		layout_say_hi = (LinearLayout) findViewById(R.id.layout_say_hi);
		layout_gift = (LinearLayout) findViewById(R.id.layout_gift);
		layout_at = (LinearLayout) findViewById(R.id.layout_at);
		list_others_dynamic = (ZrcListView) findViewById(R.id.list_others_dynamic);
		dynamic_back = (ImageView) findViewById(R.id.dynamic_back);
		dynamic_user_name = (TextView) findViewById(R.id.dynamic_user_name);
		dynamic_accusation = (TextView) findViewById(R.id.dynamic_accusation);
		title_bg = (RelativeLayout) findViewById(R.id.title_bg);
		title_bg_gray = (RelativeLayout) findViewById(R.id.title_bg_gray);
		divider1 = findViewById(R.id.divider1);
		// A click on the title layout only prints to standard output; it neither scrolls nor
		// navigates.
		findViewById(R.id.title_layout).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						System.out.println("11111111111");
					}
				});

		// 初始化头部
		initHeadView();

		list_others_dynamic.setAdapter(dynamicAdapter);
		// Pull-to-refresh reloads the whole profile rather than just the feed.
		list_others_dynamic.setOnRefreshStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				getOthersInfo();
			}
		});
		list_others_dynamic.setOnLoadMoreStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				// Load-more asks for 10 posts older than the last shown item, using its ctime as
				// the cursor and request type 3. This relies on messages holding at least one
				// post.
				UserDynamicTask dynamicTask = new UserDynamicTask(
						OthersPersonalInfoActivity.this);
				dynamicTask.request(user.getUid(), messages.get(messages.size()-1).getMessage().getCtime(), 10, 3);
			}
		});

		SimpleHeader header_ol = new SimpleHeader(this);
		header_ol.setTextColor(0xff919191);
		header_ol.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_others_dynamic.setHeadable(header_ol);
		
		SimpleFooter footer_ex = new SimpleFooter(this);
		footer_ex.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_others_dynamic.setFootable(footer_ex);
		
		list_others_dynamic.startLoadMore();

		// 设置监听事件
		layout_say_hi.setOnClickListener(this);
		layout_gift.setOnClickListener(this);
		layout_at.setOnClickListener(this);
		dynamic_back.setOnClickListener(this);
		dynamic_accusation.setOnClickListener(this);

	}
	
	/**
	 * 透明度动画
	 * @param i
	 * @param j
	 */
	private void alphaAnimation(int i, int j){
		// Fades title_bg and divider1 from alpha i to j and title_bg_gray the opposite way, both
		// over 500 ms. fillAfter keeps the end alpha on screen. mAnimationHandler calls this with
		// (1, 0) or (0, 1).
		AlphaAnimation aa = new AlphaAnimation(i, j); 
		AlphaAnimation aa1 = new AlphaAnimation(j, i); 
        aa.setDuration(500);   
        aa.setFillAfter(true);   
        aa1.setDuration(500);   
        aa1.setFillAfter(true);   
        title_bg.setAnimation(aa);
        divider1.setAnimation(aa);
        title_bg_gray.setAnimation(aa1);
        aa.start();
        aa1.start();
	}

	/**
	 * 动态头布局
	 */
	@SuppressLint("InflateParams")
	private void initHeadView() {
		// Inflated without a parent so that it can be added as the list header at the end of this
		// method.
		View headView = LayoutInflater.from(mBaseContext).inflate(
				R.layout.pp_others_dynamic_head_view, null, false);
		// 实例化控件
		image_user_head = (ImageView) headView
				.findViewById(R.id.image_user_head);
		image_user_head_middle = (CircularImage) headView.findViewById(R.id.image_user_head_middle);
		text_user_nick = (TextView) headView.findViewById(R.id.text_user_nick);
		badge_gallery = (LinearLayout) headView
				.findViewById(R.id.badge_gallery);
		layout_guard = (RelativeLayout) headView
				.findViewById(R.id.layout_guard);
		text_guard_level = (TextView) headView
				.findViewById(R.id.text_guard_level);
		dynamic_user_head = (CircularImage) headView
				.findViewById(R.id.dynamic_user_head);

		// 语音介绍
		layout_voice_introduce = (RelativeLayout) headView.findViewById(R.id.layout_voice_introduce);
		text_voice_long = (TextView) headView.findViewById(R.id.text_voice_long);
		btn_voice_play = (TextView) headView.findViewById(R.id.btn_voice_play);

		layout_sex_color = (LinearLayout) headView.findViewById(R.id.layout_sex_color);
		text_age = (TextView) headView.findViewById(R.id.text_age);

		btn_atten = (LinearLayout) headView.findViewById(R.id.btn_atten);
		text_atten = (TextView) headView.findViewById(R.id.text_atten);
		image_atten = (ImageView) headView.findViewById(R.id.image_atten);

		layout_move = (LinearLayout) headView.findViewById(R.id.layout_move);
		text_exp_1 = (TextView) headView.findViewById(R.id.text_exp_1);
		text_exp_2 = (TextView) headView.findViewById(R.id.text_exp_2);
		image_first = (ImageView) headView.findViewById(R.id.image_first);
		image_second = (ImageView) headView.findViewById(R.id.image_second);
		text_exp_1_value = (TextView) headView.findViewById(R.id.text_exp_1_value);
		text_exp_2_value = (TextView) headView.findViewById(R.id.text_exp_2_value);
		text_fans_value = (TextView) headView.findViewById(R.id.text_fans_value);

		text_level_txt = (TextView) headView.findViewById(R.id.text_level_txt);
		text_level_num = (TextView) headView.findViewById(R.id.text_level_num);
		layout_person_level = (RelativeLayout) headView
				.findViewById(R.id.layout_person_level);
		layout_level_bg = (RelativeLayout) headView
				.findViewById(R.id.layout_level_bg);
		image_person_icon = (ImageView) headView
				.findViewById(R.id.image_person_icon);
		level_person_num = (StrokeTextView) headView
				.findViewById(R.id.level_person_num);
		level_person_text = (TextView) headView
				.findViewById(R.id.level_person_text);

		// 相册
		text_photo_num = (TextView) headView.findViewById(R.id.text_photo_num);
		layout_photo = (LinearLayout) headView.findViewById(R.id.layout_photo);
		btn_go_photo = (RelativeLayout) headView
				.findViewById(R.id.btn_go_photo);
		grid_photo = (GridViewForScrollView) headView
				.findViewById(R.id.grid_photo);

		// The adapters share userPhotos and gifts by reference; later methods clear and refill
		// those lists rather than replacing them.
		adapter = new PersonalPhotoCellAdpter(this, userPhotos);
		grid_photo.setAdapter(adapter);

		// 礼物
		text_gift_num = (TextView) headView.findViewById(R.id.text_gift_num);
		layout_gift_get = (LinearLayout) headView
				.findViewById(R.id.layout_gift_get);
		btn_go_gift = (RelativeLayout) headView.findViewById(R.id.btn_go_gift);
		giftAdapter = new DynamicGiftAdapter(mBaseContext, gifts);
		grid_gift = (GridViewForScrollView) headView
				.findViewById(R.id.grid_gift);
		grid_gift.setAdapter(giftAdapter);

		// 摇骰子
		history_dice = (RelativeLayout) headView
				.findViewById(R.id.history_dice);
		// 猜拳
		history_morra = (RelativeLayout) headView
				.findViewById(R.id.history_morra);
		my_morra_win = (TextView) headView.findViewById(R.id.my_morra_win);
		my_morra_status = (TextView) headView
				.findViewById(R.id.my_morra_status);
		my_dice_win = (TextView) headView.findViewById(R.id.my_dice_win);

		// 家族
		image_family_head = (ImageView) headView
				.findViewById(R.id.image_family_head);
		text_family_name = (TextView) headView
				.findViewById(R.id.text_family_name);
		// 是否为族长
		isclanelder = (TextView) headView.findViewById(R.id.isclanelder);

		text_family_intro = (TextView) headView
				.findViewById(R.id.text_family_intro);
		btn_go_family = (LinearLayout) headView
				.findViewById(R.id.btn_go_family);

		// 展示内容
		text_user_id = (TextView) headView.findViewById(R.id.text_user_id);
		text_user_intro = (TextView) headView
				.findViewById(R.id.text_user_intro);
		text_user_constellation = (TextView) headView
				.findViewById(R.id.text_user_constellation);
		text_user_hometown = (TextView) headView
				.findViewById(R.id.text_user_hometown);

		// 动态变更
		text_dunamic_num = (TextView) headView
				.findViewById(R.id.text_dunamic_num);
		layout_dynamic = (LinearLayout) headView
				.findViewById(R.id.layout_dynamic);

        grid_photo.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds the pager list from the full photo list, skipping entries whose photo
                // string is "add". The tapped grid position, 0 to 3, becomes the start page.
                ArrayList<MessagerPhotoDo> messagerPhotoDos = new ArrayList<MessagerPhotoDo>();
                for(int i = 0; i < userPhotos_1.size(); i++){
                    UserPhotoDo photoDo_temp = userPhotos_1.get(i);
                    if(!photoDo_temp.getPhoto().equals("add")) {
                        MessagerPhotoDo messagerPhotoDo = new MessagerPhotoDo();
                        messagerPhotoDo.setUrl(photoDo_temp.getPhoto());
                        messagerPhotoDo.setH(photoDo_temp.getH());
                        messagerPhotoDo.setW(photoDo_temp.getW());
                        messagerPhotoDos.add(messagerPhotoDo);
                    }
                }
                Intent intent = new Intent(OthersPersonalInfoActivity.this, ImagePagerActivity.class);
                intent.putExtra("From", 11);
                intent.putExtra("Photos", userPhotos_1);
                intent.putExtra("image_page", position);
                intent.putExtra("image_list", messagerPhotoDos);
                startActivity(intent);
            }
        });
        grid_gift.setOnItemClickListener(new OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Any gift cell opens the full gift list rather than the tapped gift. IsDestroy
                // 1000 is passed on to the next screen, and this screen finishes afterwards only
                // if it was itself opened with 1000.
                Intent go_Intent = new Intent(mBaseContext,UserGiftsActivity.class);
                go_Intent.putExtra("Index", 1);
                go_Intent.putExtra("User", user);
                go_Intent.putExtra("IsDestroy", 1000);
                startActivity(go_Intent,isDestroy);
            }
        });
		// These header taps are routed to onClick by view id.
		headView.findViewById(R.id.layout_click_1).setOnClickListener(this);
		headView.findViewById(R.id.layout_click_2).setOnClickListener(this);
		layout_level_bg.setOnClickListener(this);
		image_user_head_middle.setOnClickListener(this);
		layout_guard.setOnClickListener(this);
		btn_atten.setOnClickListener(this);
		btn_go_photo.setOnClickListener(this);
		btn_go_gift.setOnClickListener(this);
		history_dice.setOnClickListener(this);
		history_morra.setOnClickListener(this);
		
		list_others_dynamic.addHeaderView(headView);
	}

	/**
	 * 显示用户的头部信息
	 */
	public void initData(UserV2Wrap userWrap) {
		//缓存个人信息
		PropertiesUtil.getInstance().setString(
				userWrap.getUser().getUid() + "user_Info", JsonUtil.Object2Json(userWrap));
		
		// Caches the whole wrap as JSON under uid + "user_Info" so the next visit can paint it in
		// onCreate. A wrap that was just read from the cache is written back unchanged.
		this.userWrap = userWrap;

		// 获取用户信息
		user = userWrap.getUser();
		// For uid 100000 the follow button and the report entry are hidden; any other uid shows
		// both.
		if (user.getUid() == 100000) {
			btn_atten.setVisibility(View.GONE);
			dynamic_accusation.setVisibility(View.GONE);
		} else {
			btn_atten.setVisibility(View.VISIBLE);
			dynamic_accusation.setVisibility(View.VISIBLE);
		}
		// The database copy is written on a worker thread after radioUserFilter has blanked the
		// account fields on this same UserDo object.
		if (user != null) {
			// 更新到数据库
			ThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					userDao.saveOrUpdateUser(radioUserFilter(user));
				}
			});
		}

		// The feed adapter gets the owner's sex and vip before any rows are added below.
		dynamicAdapter.setSex(user.getSex());

		dynamicAdapter.setVip(user.getVip());

		// Follow state between the viewer and this profile; btn_atten, ActionAtten and
		// ActionAttenSuccess read and flip it.
		relationLinkDo = userWrap.getRelation();

		// 设置头部信息
		dynamic_user_name.setText(user.getNick());

		text_user_nick.setText(user.getNick());

		// 守护者
		if (userWrap.getProtector() != null) {
			// With a protector, the badge reads as guarded and dynamic_user_head loads the
			// protector's face. Without one, a fixed icon and "守护TA" are shown instead.
			text_guard_level.setText("守护者");
			text_guard_level.setBackgroundResource(R.drawable.person_guard_angle);
			text_guard_level.setPadding(
					ScreenUtil.dip2px(mBaseContext, 7), 0,
					ScreenUtil.dip2px(mBaseContext, 7), 0);

			GlideImageUtil.setPhotoFast(this, null, userWrap
					.getProtector().getFace(), dynamic_user_head,
					Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));
		} else {
			text_guard_level.setText("守护TA");
			text_guard_level.setBackgroundResource(R.drawable.person_guard_none);
			text_guard_level.setPadding(
					ScreenUtil.dip2px(mBaseContext, 7), 0,
					ScreenUtil.dip2px(mBaseContext, 7), 0);
			dynamic_user_head
					.setImageResource(R.drawable.person_guard_none_icon);
		}

		PPUtil.setNickColor(dynamic_user_name, user.getUid(), user.getVip(),
				getResources().getColor(R.color.text_dark));
		PPUtil.setNickColor(text_user_nick, user.getUid(), user.getVip(),
				getResources().getColor(R.color.white));
		// 头像
		GlideImageUtil.setBlurImage(this, null,
				user.getFace(), image_user_head,
				R.drawable.photo_default);
		GlideImageUtil.setPhotoFast(this, null, user.getFace(),
				image_user_head_middle, Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));

		addHeadImageViews(userWrap.getPhotos());

		// 关注状态
		if (relationLinkDo != null && relationLinkDo.isFollow()) {
			// Only the followed state is painted here; setAtten repaints both states after a
			// follow action.
			image_atten.setImageResource(R.drawable.person_heart_like);
			text_atten.setText("取消");
		} 
		if (userWrap.getGinfo() != null) {
			history_morra.setVisibility(View.VISIBLE);
			// Win rate is suc * 100.0 / total with two decimals, and draws are total minus wins
			// minus losses. Example: suc 30, fail 6, total 40 gives "胜率 : 75.00%" and "胜30/平4/负6".
			my_morra_win.setText(
					"胜率 : "
							+ String.format("%.2f",
									userWrap.getGinfo().getSuc()
											* 100.0
											/ userWrap.getGinfo()
													.getTotal()) + "%");
			my_morra_status.setText("胜" + userWrap.getGinfo().getSuc()
					+ "/平"
					+ (userWrap.getGinfo().getTotal()
							- userWrap.getGinfo().getSuc() - userWrap
							.getGinfo().getFail()) + "/负"
					+ userWrap.getGinfo().getFail());
			my_dice_win.setText("盈亏 : " + userWrap.getGinfo().getEarn() + "银");
		}else{
			history_morra.setVisibility(View.GONE);
		}

		// 勋章墙
		if (userWrap.getMedals() != null
				&& userWrap.getMedals().size() != 0) {
			// isScrollUp records that layout_move was pulled up 25 dp for an empty medal wall.
			// With medals present, its top margin becomes +25 dp again and the flag is cleared.
			if (isScrollUp) {
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) layout_move .getLayoutParams();
				llp.setMargins(0, ScreenUtil.dip2px(mBaseContext, 25f), 0, 0); // 4个参数按顺序分别是左上右下
				layout_move.setLayoutParams(llp); 
				isScrollUp = false;
			}
			setMedalList(userWrap.getMedals());
		} else {
			// No medals: layout_move moves up 25 dp into the empty wall's space, and old badges
			// are removed.
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) layout_move .getLayoutParams();
			llp.setMargins(0, -ScreenUtil.dip2px(mBaseContext, 25f), 0, 0); // 4个参数按顺序分别是左上右下
			layout_move.setLayoutParams(llp); 
			isScrollUp = true;
			badge_gallery.removeAllViews();
		}

		refreshHeadData();
		// 家族
		if (userWrap.getFamilyInfo() != null) {
			btn_go_family.setVisibility(View.VISIBLE);
			final FamilyWrap familyWrap = userWrap.getFamilyInfo();
			GlideImageUtil.setPhotoFast(this, GlideRoundTransform.getInstance(mBaseContext), familyWrap.getFamily()
					.getFface(), image_family_head,
					R.drawable.photo_default);
			text_family_name.setText(familyWrap.getFamily().getFnick());
			if (familyWrap.getOwner() != null) {
				// The elder tag is shown only when the family owner's uid equals F.user's uid.
				if (familyWrap.getOwner().getUid() == F.user.getUid()) {
					isclanelder.setVisibility(View.VISIBLE);
				} else {
					isclanelder.setVisibility(View.GONE);
				}
				text_family_intro.setText("族长：" + familyWrap.getOwner().getNick());
			} else {
				isclanelder.setVisibility(View.GONE);
				text_family_intro.setText("");
			}
			// The listener captures this load's familyWrap; each reload attaches a new listener
			// with the newer wrap.
			btn_go_family.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 家族首页进入家族
					Intent go_Intent = new Intent(mBaseContext,FamilyInfoActivity.class);
					go_Intent.putExtra("familyId", familyWrap.getFamily().getId());
					startActivity(go_Intent);
				}
			});
		} else {
			btn_go_family.setVisibility(View.GONE);
		}

		// Counts come from Ginfo; when Ginfo is null the texts from an earlier load stay as they
		// were.
		if (userWrap.getGinfo() != null) {
			text_gift_num.setText("收到礼物"
					+ "("
					+ userWrap.getGinfo().getGifts() + ")");
			text_dunamic_num.setText(
					 "TA的动态" + "("
							+ userWrap.getGinfo().getMsgs()
							+ ")");
		}
		// 礼物的加载
		refreshGiftListData(userWrap.getGifusers());

		// The feed embedded in the profile counts as a refresh (type 2), so it replaces any posts
		// already shown.
		refreshDynamicListData(userWrap.getFeeds(), 2);

	}

	/**
	 * Null until a profile with a relation loads; ActionAttenSuccess creates it on a first follow.
	 */
	private RelationLinkDo relationLinkDo;

	/**
	 * 设置头部的数据内容
	 */
	public void refreshHeadData() {

		// 经验值
		text_exp_1.setText((user.getSex() == 1 ? "魅力" : "财富"));
		// The two value columns swap with sex. For sex 1 the first column is labelled 魅力 with the
		// charm value and the second 财富 with exp; for sex 2 it is the reverse. The level badge
		// below uses exp for sex 1 and charm otherwise.
		text_exp_2.setText((user.getSex() == 1 ? "财富" : "魅力"));
		image_first
				.setBackgroundResource(user.getSex() == 1 ? R.drawable.icon_person_meili
						: R.drawable.icon_person_renqi);
		image_second
				.setBackgroundResource(user.getSex() == 2 ? R.drawable.icon_person_meili
						: R.drawable.icon_person_renqi);
		text_exp_1_value.setText((user.getSex() == 2 ? user.getExp() : user
				.getCharm()) + "");
		text_exp_2_value.setText((user.getSex() == 1 ? user.getExp() : user
				.getCharm()) + "");
		// A null follower count is shown as 0.
		text_fans_value
				.setText((user.getFollows() == null ? 0 : user.getFollows())
						+ "");

		// 设置等级
		PPUtil.setPersonLevel(this, text_level_num,
				layout_person_level, layout_level_bg, image_person_icon,
				level_person_num, text_level_txt, user.getSex(),
				user.getSex() == 1 ? user.getExp() : user.getCharm(), true);
		text_user_id.setText(user.getUid() + "");
		layout_sex_color.setVisibility(View.VISIBLE);
		layout_sex_color.setBackgroundResource(user.getSex() == 1 ? R.drawable.bg_list_sex_boy_icon
				: R.drawable.bg_list_sex_girl_icon);
		// Age and star sign both derive from the same birth value through DateUtil.
		text_age.setText((int) DateUtil.birth2Age(user.getBirth()) + "");
		text_user_intro.setText(user.getSummary());
		text_user_constellation.setText(DateUtil.getStarByBirth(user.getBirth()));
		// Hometown joins three LocationDao names, looked up from the province, city and district
		// id strings parsed as integers, separated by spaces.
		LocationDao locationDao = new LocationDao(mBaseContext);
		text_user_hometown.setText(locationDao.getLocation(Integer.valueOf(user.getProvince())).getName()+" "
				+locationDao.getLocation(Integer.valueOf(user.getCity())).getName()+" "
				+locationDao.getLocation(Integer.valueOf(user.getDistrict())).getName());
		
		if (user.getVoice() != null) {
			// With a voice URL the player setup is posted through runOnUiThread; without one the
			// voice section is hidden.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					addUserIntroduce(user.getVoice());
				}
			});
		} else {
			layout_voice_introduce.setVisibility(View.GONE);
		}

		dynamicAdapter.notifyDataSetChanged();
	}

	/**
	 * One player per screen, reused across reloads and released on back or in onDestroy.
	 */
	private MediaPlayer mediaPlayer = null;
	/**
	 * Set once playback finishes, so buffering updates stop overwriting the full-length label. It
	 * is cleared for each new source and on each start.
	 */
	boolean isComplete = false;

	private void addUserIntroduce(String voiceUrl) {
		if (voiceUrl != null) {

			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			// reset returns a reused player to idle so that setDataSource is accepted again after
			// an earlier load.
			mediaPlayer.reset();
			isComplete = false;
			try {
				mediaPlayer.setDataSource(voiceUrl);
				// Preparation runs asynchronously; the section becomes visible and the play button
				// gets its listener only in onPrepared.
				mediaPlayer.prepareAsync();

				mediaPlayer
						.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

							@Override
							public void onBufferingUpdate(MediaPlayer mp,
									int percent) {
								if (!isComplete) {
									// Shows the remaining seconds. Example: duration 15400 ms at
									// position 3000 ms gives (15400 - 3000) / 1000 = 12, shown as
									// "12″".
									text_voice_long.setText((mp.getDuration() - mp.getCurrentPosition()) / 1000 + "″");
								}
							}
						});
				mediaPlayer
						.setOnCompletionListener(new OnCompletionListener() {
							// 播放完毕
							@Override
							public void onCompletion(MediaPlayer mp) {
								btn_voice_play
										.setBackgroundResource(R.drawable.voice_introduce_play_selector);
								if (mediaPlayer != null) {
									isComplete = true;
									// After completion the label returns to the full length in
									// whole seconds.
									text_voice_long.setText((mediaPlayer.getDuration() / 1000) + "″");
								}
							}
						});
				// 缓存完成
				mediaPlayer
						.setOnPreparedListener(new OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								layout_voice_introduce.setVisibility(View.VISIBLE);
								btn_voice_play.setOnClickListener(OthersPersonalInfoActivity.this);

							}
						});
				mediaPlayer.setOnErrorListener(new OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						layout_voice_introduce.setVisibility(View.GONE);
						// Returning false tells MediaPlayer the error was not handled, so it goes
						// on to call the completion listener, which resets the play icon.
						return false;
					}
				});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.d("Voice", "voice.getLocalUrl()==null");
		}
	}

	/**
	 * 刷新礼物数据
	 * 
	 * @param gifts
	 */
	public void refreshGiftListData(List<GifuserDo> gifts) {
		// Keeps at most the first four gifts; for example, 7 received gives entries 0 to 3. A null
		// or empty list hides the section and leaves the old entries in gifts.
		if (gifts != null && gifts.size() > 0) {
			this.gifts.clear();
			if (gifts.size() > 4) {
				this.gifts.add(gifts.get(0));
				this.gifts.add(gifts.get(1));
				this.gifts.add(gifts.get(2));
				this.gifts.add(gifts.get(3));
			} else {
				this.gifts.addAll(gifts);
			}
			giftAdapter.notifyDataSetChanged();
			layout_gift_get.setVisibility(View.VISIBLE);
		} else {
			layout_gift_get.setVisibility(View.GONE);
		}
		// 刷新列表
		dynamicAdapter.notifyDataSetChanged();
	}

	/**
	 * 刷新动态数据
	 * 
	 * @param messages
	 */
	public void refreshDynamicListData(List<MessageWrap> messages, int requestType) {
		// Ends the list's refresh or load-more indicator first, whatever the outcome.
		refreshComplete(requestType);
		if (messages != null) {
			// An empty page hides the posts section only on refresh (type 2). On load-more (type
			// 3) earlier pages remain, so the section stays visible. Either way, paging stops.
			if (messages.size() == 0) {
				if (2==requestType) {
					layout_dynamic.setVisibility(View.GONE);
				} else
					layout_dynamic.setVisibility(View.VISIBLE);
				
				list_others_dynamic.stopLoadMore();
				
			} else {
				layout_dynamic.setVisibility(View.VISIBLE);
				if (requestType == 2) {
					this.messages.clear();
				}
				// A full page of 10 keeps load-more on; fewer means the end was reached. For
				// example, a page of 7 posts stops paging.
				if (messages.size() < 10) {
					list_others_dynamic.stopLoadMore();
				} else {
					list_others_dynamic.startLoadMore();
				}
				this.messages.addAll(messages);
			}

			dynamicAdapter.notifyDataSetChanged();
		} else {
			layout_dynamic.setVisibility(View.GONE);
			list_others_dynamic.stopLoadMore();
		}
		// Closes the progress dialog shown in onCreate and re-attaches the scroll listener after
		// every page.
		dismissProgressDialog();
		setScroll();
	}

	/**
	 * 更多相册照片
	 * 
	 * @param userPhotos
	 */
	public void addHeadImageViews(List<UserPhotoDo> userPhotos) {
		// The full list goes to userPhotos_1 and the grid gets at most four. The header count
		// shows the full size, e.g. "个人相册(9)" for nine photos.
		if (userPhotos != null && userPhotos.size() != 0) {
			text_photo_num.setText("个人相册" + "(" + userPhotos.size() + ")");
			layout_photo.setVisibility(View.VISIBLE);

			this.userPhotos.clear();
			userPhotos_1.clear();
			userPhotos_1.addAll(userPhotos);
			if (userPhotos.size() > 4) {
				this.userPhotos.add(userPhotos.get(0));
				this.userPhotos.add(userPhotos.get(1));
				this.userPhotos.add(userPhotos.get(2));
				this.userPhotos.add(userPhotos.get(3));
			} else {
				this.userPhotos.addAll(userPhotos);
			}
			adapter.notifyDataSetChanged();
			dynamicAdapter.notifyDataSetChanged();
		} else {
			layout_photo.setVisibility(View.GONE);
		}

	}

	/**
	 * Messages passed here are ignored.
	 */
	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	@SuppressLint("ShowToast")
	public void onClick(View v) {
		// Clicks from every view registered with this activity arrive here, switched on view id.
		switch (v.getId()) {
		case R.id.btn_voice_play:
			// Toggles play and pause on the prepared player. Clearing isComplete lets the
			// countdown resume on buffering updates.
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
				btn_voice_play.setBackgroundResource(R.drawable.voice_introduce_stop_selector);
				isComplete = false;
			} else {
				mediaPlayer.pause();
				btn_voice_play.setBackgroundResource(R.drawable.voice_introduce_play_selector);
			}
			break;
		case R.id.dynamic_back:
			// The player is stopped and released before leaving; onKeyDown runs the same steps for
			// the hardware back key.
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (isAct)
				setResult(RESULT_OK);
			finish();
			break;
		case R.id.btn_atten: { // 关注

			// If the viewer does not follow yet, PrivilegeTask first checks the ATTEN privilege.
			// If the viewer already follows, ActionAtten unfollows directly. The progress dialog
			// stays up while either request runs.
			if (SystemUtil.isNetworkConnected(mBaseContext)) {
				showProgressDialog(this);
				if (relationLinkDo == null || !relationLinkDo.isFollow()) {
					// 检查是否有这个特权
					PrivilegeTask privilegeTask = new PrivilegeTask(this);
					privilegeTask.request(PrivilegeLimiteEnum.ATTEN.type,0);
				} else {
					ActionAtten();
				}
			} else {
				Toast.makeText(mBaseContext,
						getResources().getString(R.string.network_false), 0).show();
			}

		}
			break;
		case R.id.image_user_head_middle: {
			Intent intent = new Intent(mBaseContext, ImagePagerActivity.class);
			ArrayList<MessagerPhotoDo> list = new ArrayList<MessagerPhotoDo>();
			MessagerPhotoDo photoDo = new MessagerPhotoDo();
			// The avatar opens the pager with a single page holding the owner's face.
			photoDo.setUrl(user.getFace());
			list.add(photoDo);
			intent.putExtra("image_page", 0);
			intent.putExtra("image_list", list);
			startActivity(intent);
		}
			break;
		case R.id.layout_guard: { // 守护者信息
			// The dialog gets the protector and Ginfo's remark, or an empty string when Ginfo is
			// null. Nothing opens before the first profile load.
			String tcharm = "";
			if (userWrap != null) {
				if (userWrap.getGinfo() != null) {
					tcharm = userWrap.getGinfo().getRemark();
				}
				showGuardDialog(userWrap.getProtector(), tcharm);
			}

		}
			break;
		case R.id.layout_click_1: { // 魅力值财富值
			Intent go_Intent;
			go_Intent = new Intent(mBaseContext, WebViewActivity.class);
			// Sex 1 opens the charm help page; any other sex opens the wealth help page.
			go_Intent.putExtra("url",
					user.getSex() == 1 ? "http://static.example/res/web/mm_wap/help_charm.html"
							: "http://static.example/res/web/mm_wap/help_exp.html");
			go_Intent.putExtra("title", user.getSex() == 1 ? "魅力值"
					: "财富值");
			startActivity(go_Intent);
		}
			break;
		case R.id.layout_level_bg: {
			// 系统等级
			Intent go_Intent = new Intent(mBaseContext, WebViewActivity.class);
			// The level page query carries F.user's uid and skey, plus this profile's uid as tuid.
			go_Intent.putExtra("url", "https://www.web.example/res/web/newlevel?uid=" + F.user.getUid()
					+ "&skey=" + F.user.getSkey() + "&tuid=" + user.getUid());
			go_Intent.putExtra("title", "TA的等级");
			startActivity(go_Intent);
		}
			break;
		case R.id.layout_click_2: { // 粉丝
			Intent go_Intent = new Intent(mBaseContext, My_A_F_G_Activity.class);
			go_Intent.putExtra("Type", 1);
			go_Intent.putExtra("Title", "粉丝");
			go_Intent.putExtra("Uid", user.getUid());
			go_Intent.putExtra("IsDestroy", 1000);
			startActivity(go_Intent,isDestroy);
		}
			break;
		case R.id.btn_go_photo: {
			// Does nothing when no photos are loaded. Otherwise it passes a copy of the full list,
			// not the four-item grid list.
			if (userPhotos == null || userPhotos.size() == 0)
				return;
			Intent go_Intent = new Intent(mBaseContext,PersonalPhotoActivity.class);
			go_Intent.putExtra("Index", 11);
			go_Intent.putExtra("Photos", new ArrayList<UserPhotoDo>(userPhotos_1));
			startActivity(go_Intent);
		}
			break;
		case R.id.btn_go_gift: { // 礼物
			Intent go_Intent = new Intent(mBaseContext, UserGiftsActivity.class);
			go_Intent.putExtra("Index", 1);
			go_Intent.putExtra("User", user);
			go_Intent.putExtra("IsDestroy", 1000);
			startActivity(go_Intent,isDestroy);
		}
			break;
		case R.id.history_morra: { // 猜拳
			Intent go_Intent = new Intent(mBaseContext,
					MorraHistoryActivity.class);
			go_Intent.putExtra("Tuid", user.getUid());
			startActivity(go_Intent);
		}
			break;
		case R.id.history_dice: { // 骰子
			Intent go_Intent = new Intent(mBaseContext,
					DiceHistoryActivity.class);
			go_Intent.putExtra("Tuid", user.getUid());
			startActivity(go_Intent);
		}
			break;
		case R.id.layout_say_hi:
			// Unless opened with From 106 or 107, a Uid extra equal to the Fuid extra makes this
			// button finish with RESULT_OK instead of opening a chat; for example, From 108 with
			// Uid 5 and Fuid 5. Both extras missing read as 0 and also match.
			int from = getIntent().getIntExtra("From", 0);
			if(from!=107 && from!=106 && getIntent().getExtras().getInt("Uid") == getIntent().getExtras().getInt(
							"Fuid")){
				setResult(RESULT_OK);
				finish();
				break;
			}
			// 聊天
			if (canChat()) { // 判斷是否超過聊天限制
				Intent go_Intent = new Intent(mBaseContext, ChatActivity.class);
				go_Intent.putExtra("kf", user);
				startActivity(go_Intent);
			}
			break;
		case R.id.layout_gift:
			// Sending a gift is gated by the same quota as chatting. An OK result for request 103
			// reloads the profile in onActivityResult.
			if (canChat()) {
				// 统计
				Map<String, String> kv = new HashMap<String, String>();
				TCAgent.onEvent(mBaseContext, "常规送礼行为", "个人主页", kv);
				Intent go_Intent = new Intent(mBaseContext, ShopGiftActivity.class);
				go_Intent.putExtra("Type", 1);
				go_Intent.putExtra("gid", 0);
				go_Intent.putExtra("User", user);
				go_Intent.putExtra("From", "个人主页");
				startActivityForResult(go_Intent, 103);
			}
			break;
		case R.id.layout_at:
			// A RESULT_OK reply to request 107 finishes this screen.
			Intent go_Intent = new Intent(this, TabRadioActivity.class);
			go_Intent.putExtra("User", user);
			go_Intent.putExtra("From", 4);
			startActivityForResult(go_Intent, 107);
			break;
		case R.id.dynamic_accusation:
			// Both sheet items block the user through setBlack; the second also sets the report
			// flag.
			ActionSheetDialog asd = new ActionSheetDialog(this).builder()
					.setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("拉黑",
							ActionSheetDialog.SheetItemColor.Blue,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									setBlack(user.getUid(),false);
								}
							});
			asd.addSheetItem("拉黑并举报", ActionSheetDialog.SheetItemColor.Blue,
					new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							setBlack(user.getUid(),true);
						}
					});
			asd.show();
			break;
		}
	}

	/**
	 * 勋章墙的填充
	 * 
	 * @param medalDos
	 */
	public void setMedalList(List<UserMedalDo> medalDos) {
		// Rebuilds the wall from scratch, and more than six medals add 10 dp of left padding.
		// Every badge opens the same medal page for this profile, whichever is tapped; the tag
		// only records its own medal.
		if (medalDos != null) {
			badge_gallery.removeAllViews();
			if (medalDos.size() > 6) {
				badge_gallery.setPadding(ScreenUtil.dip2px(mBaseContext, 10),0,0,0);
			}
			int size = medalDos.size();
			for (int i = 0; i < size; i++) {
				final UserMedalDo medalDo = medalDos.get(i);

				View view = LayoutInflater.from(mBaseContext).inflate(
						R.layout.badge_item, null);
				ImageView image_badge = (ImageView) view
						.findViewById(R.id.image_badge);
				GlideImageUtil.setPhotoFast(this, null, medalDo.getIcon(), image_badge, R.drawable.photo_default);
				image_badge.setTag(R.id.image_tag, medalDo);
				image_badge.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent go_Intent = new Intent(mBaseContext,
								WebViewActivity.class);
						go_Intent
								.putExtra("url", "https://www.web.example/res/web/medalPage?uid=" + F.user.getUid()
										+ "&skey=" + F.user.getSkey() + "&tuid=" + user.getUid());
						go_Intent.putExtra("title", "个性标签");
						startActivity(go_Intent);

					}
				});
				badge_gallery.addView(view);
			}
		}
	}

	// 守护者的dialog
	private Dialog voice_Dialog;
	/**
	 * The dialog and these views are recreated on every showGuardDialog call; the button listeners
	 * reach the current dialog through voice_Dialog.
	 */
	private TextView btn_cancel;
	private ImageView image_head_or_icon;
	private CircularImage image_guarder;
	private TextView text_guard;
	private TextView btn_guard;

	/**
	 * 弹出dialog
	 * 
	 * @param user
	 *            守护者
	 * @param charm
	 *            魅力值
	 */
	public void showGuardDialog(UserDo user, String charm) {
		// Here user is the protector passed in, shadowing the field, and this.user is the profile
		// owner. When F.user's uid matches the protector's, the viewer's own profile opens instead
		// of the dialog.
		if (user != null && user.getUid() == F.user.getUid()) {
			Intent go_Intent = new Intent(mBaseContext, MyPersonalInfoActivity.class);
			go_Intent.putExtra("IsDestroy", 1000);
			startActivity(go_Intent,isDestroy);
		} else {
			View view = LayoutInflater.from(mBaseContext).inflate(
					R.layout.view_guard_dialog, null);
			btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
			image_head_or_icon = (ImageView) view
					.findViewById(R.id.image_head_or_icon);
			image_guarder = (CircularImage) view
					.findViewById(R.id.image_guarder);
			text_guard = (TextView) view.findViewById(R.id.text_guard);
			btn_guard = (TextView) view.findViewById(R.id.btn_guard);

			if (user != null) {
				// The top image shows the owner's face and image_guarder shows the protector's.
				// Tapping the protector opens their profile with From 106, and with Uid and Fuid
				// both set to their uid.
				GlideImageUtil.setPhotoFast(this, GlideCircleTransform.getInstance(mBaseContext), this.user
						.getFace(), image_head_or_icon, Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));
				ImageUtil.setImageFast(user.getFace(), image_guarder, Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));
				image_guarder.setVisibility(View.VISIBLE);
				image_guarder.setTag(R.id.image_tag, user);
				image_guarder.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						UserDo user = (UserDo) arg0.getTag(R.id.image_tag);
						Intent go_Intent = new Intent(
								mBaseContext,
								user.getUid() == F.user
										.getUid() ? MyPersonalInfoActivity.class
										: OthersPersonalInfoActivity.class);
						go_Intent.putExtra("From", 106);
						go_Intent.putExtra("Uid", user.getUid());
						go_Intent.putExtra("Fuid", user.getUid());
						go_Intent.putExtra("IsDestroy", 1000);
						startActivity(go_Intent,isDestroy);
					}
				});
				btn_guard.setText("我要取代TA");
			}

			// The text shows the charm string passed in, which is Ginfo's remark or empty.
			text_guard.setText(charm);

			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (voice_Dialog.isShowing()) {
						voice_Dialog.dismiss();
					}
				}
			});

			btn_guard.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Replacing the protector means sending a gift, gated by canChat like the gift
					// button. With isDestroy 1000, this screen finishes right after opening the
					// shop.
					if (canChat()) {
						// 统计
						Map<String, String> kv = new HashMap<String, String>();
						TCAgent.onEvent(mBaseContext, "常规送礼行为", "个人主页", kv);
						// 我要取代TA----跳转至礼物赠送，跳转方式同直接送礼物一样
						Intent go_Intent = new Intent(
								mBaseContext,
								ShopGiftActivity.class);
						go_Intent.putExtra("Type", 1);
						go_Intent.putExtra("gid", 0);
						go_Intent.putExtra("User", OthersPersonalInfoActivity.this.user);
						go_Intent.putExtra("From", "个人主页");
						go_Intent.putExtra("IsDestroy",1000);
						startActivityForResult(go_Intent,103);
						
						if (voice_Dialog.isShowing()) {
							voice_Dialog.dismiss();
						}
						// 跳转后关闭当前页面
						if(isDestroy == 1000){
							finish();
						}
					}
				}
			});

			voice_Dialog = new Dialog(mBaseContext, R.style.MyDialog);
			voice_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			voice_Dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			voice_Dialog.setContentView(view);
			voice_Dialog.show();
		}

	}

	// 拉黑
	public void setBlack(int tuid, boolean go_accusation) {
		// Runs SetBlackRunnable on a worker thread. SetBlackHandler is built on the calling
		// thread's looper and carries the report flag.
		ThreadUtil.execute(new SetBlackRunnable(tuid, new SetBlackHandler(
				Looper.myLooper(), this, go_accusation)));
	}

	/**
	 * Deletes stored chats between F.user's uid and this profile's uid.
	 */
	public void setBlackSuccess() {
		// 删除聊天列表
		ChatDao.getInstance(this).removeChats(F.user.getUid(), user.getUid());
	}

	/**
	 * Opens the report screen for this profile's uid.
	 */
	public void goAccusation() {
		// 举报
		Intent go_Intent = new Intent(mBaseContext,
				AccusationActivity.class);
		go_Intent.putExtra("Tuid", user.getUid());
		startActivity(go_Intent);
	}

	public void ActionAtten() {
		// Passes whether the viewer currently follows, treating a null relationLinkDo as not
		// following.
		ActionAttenTask actionAttenTask = new ActionAttenTask(this,
				user.getUid(),
				relationLinkDo == null ? false : relationLinkDo.isFollow());
		actionAttenTask.request(0);
	}

	// TA的关注 更改
	public void ActionAttenSuccess() {
		// Flips the stored follow state and repaints. A null relation means a first follow, which
		// shows no toast.
		if (relationLinkDo == null) {
			relationLinkDo = new RelationLinkDo();
			relationLinkDo.setFollow(true);
			setAtten(true);
		} else {
			if (relationLinkDo.isFollow()) {
				Toast.makeText(mBaseContext, "已取消关注！", Toast.LENGTH_SHORT).show();
				relationLinkDo.setFollow(false);
			} else {
				Toast.makeText(mBaseContext, "关注成功！", Toast.LENGTH_SHORT).show();
				relationLinkDo.setFollow(true);
			}
			setAtten(relationLinkDo.isFollow());
		}

	}

	private void setAtten(boolean isAtten) {
		// Adjusts the shown fan count by one instead of reloading; for example, 12 becomes 13 on
		// follow and 12 again on unfollow. A count of 0 is never lowered.
		if (isAtten) {
			image_atten.setImageResource(R.drawable.person_heart_like);
			text_atten.setText("取消");
			user.setFollows((this.user.getFollows() == null ? 0 : this.user
					.getFollows()) + 1);
			text_fans_value.setText(this.user.getFollows() + "");
		} else {
			image_atten.setImageResource(R.drawable.person_heart_unlike);
			text_atten.setText("关注");
			if (user.getFollows() != 0) {
				user.setFollows(user.getFollows() - 1);
			}
			text_fans_value.setText(this.user.getFollows() + "");
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	/**
	 * 涉及返回信息的完成初始化设置
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK acts: 103 and 113 reload the profile, and 107 finishes this screen.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 103: // 礼物
				getOthersInfo();
				break;

			case 107:
				finish();
				break;
			case 113:
				getOthersInfo();
				break;
			}
		}
	}

	private void getOthersInfo(){
		// Requests the full profile for user's uid; called at start, on pull-to-refresh and after
		// a gift result.
		UserInfoTask infoTask = new UserInfoTask(this);
		infoTask.request(user.getUid());
	}
	
	private void getChatedNum() {
		// The quota is stored later through getChatNum; until then canChat refuses with a network
		// toast.
		showProgressDialog(mBaseContext);
		new UserDailyTask(this).request(0);
	}

	UserDailyWrap dailyWrap = null;

	/**
	 * Stores the daily quota that canChat reads.
	 */
	public void getChatNum(UserDailyWrap dailyWrap) {
		this.dailyWrap = dailyWrap;
	}

	/**
	 * 判断是否超过聊天限制
	 * 
	 * @return
	 */
	public boolean canChat() {
			// Checks run in order. An existing link, or a mutual follow read from the last loaded
			// wrap rather than the field that ActionAttenSuccess updates, allows chat at once.
			// Otherwise the viewer's level comes from exp when F.user's sex is 1, else from charm.
			if (userWrap != null) {
				if (userWrap.isHasLink()) {
					return true;
				} else { // 判断是否有达到聊天条件
					RelationLinkDo relationLinkDo = userWrap.getRelation();
					if (relationLinkDo != null && relationLinkDo.isFollow()
							&& relationLinkDo.isFollowed()) {
						return true;
					}
				}
			}
			
			int userLevel;
			if (F.user.getSex() == 1) {
				userLevel= PPUtil.getUserWealthLevel(F.user.getExp());
			} else {
				userLevel = PPUtil.getUserMeiLiLevel(F.user.getCharm());
			}

			// Without quota data, chat is refused with a network toast. With a wrap but no daily
			// record, it is allowed.
			if (dailyWrap == null) {
				Toast.makeText(mBaseContext, "网络连接失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
				return false;
			}

			
			UserDailyDo dailyDo = dailyWrap.getDaily();
			if (dailyDo == null) {
				return true;
			}
			
			// A target already listed in today's tuids is allowed without checking the tier limit.
			List<Integer> tuids = dailyDo.getTuids();
			if (dailyDo != null && tuids != null) {
				int size = tuids.size();
				for (int i=0; i<size; i++) {
					if (tuids.get(i) == user.getUid()) {
						return true;
					}
				}
			}

			if (dailyWrap.getTls() != null) {
				// Finds the tier whose min..max holds the level and allows chat while its num
				// exceeds tuids.size(). Example: level 5 in tier 1..10 with num 3 and 3 people
				// already in tuids is refused, and the dialog names Lv11 and nextLevelMaxNum for
				// 11. No matching tier allows chat; a null tier list is refused.
				for (TalkLimitDo talkLimitDo : dailyWrap.getTls()) {
					if (userLevel <= talkLimitDo.getMax()
							&& userLevel >= talkLimitDo.getMin()
							&&dailyWrap.getDaily() != null) {
						if (talkLimitDo.getNum() > tuids.size()) {
							return true;
						} else {
							new NormalDialog(
									mBaseContext)
									.builder()
									.setCancelable(true)
									.setMsg(
											"向陌生人私聊的人次已用完\n(每天"
													+ talkLimitDo.getNum()
													+ "人，升至Lv"
													+ (talkLimitDo.getMax() + 1)
													+ "可提升至"
													+ nextLevelMaxNum(
															dailyWrap.getTls(),
															talkLimitDo.getMax() + 1)
													+ ")", false)
									.setMsgCenter()
									.setPositiveButton(
											"知道了",
											new OnClickListener() {
												@Override
												public void onClick(View arg0) {
												}
											}).show();
							return false;
						}
					}
				}
				return true;
			} else {
				Toast.makeText(mBaseContext, "网络连接失败，请检查你的网络！",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}


	/**
	 * 下一等级最大人数
	 * 
	 * @param privilegeTalkLimit
	 * @param level
	 * @return
	 */
	private String nextLevelMaxNum(List<TalkLimitDo> privilegeTalkLimit, int level) {
		// Returns the num of the first tier containing level with "人" appended; for example, level
		// 11 in tier 11..20 with num 5 gives "5人". When no tier matches, it returns "无限制人数".
		for (TalkLimitDo talkLimitDo : privilegeTalkLimit) {
			if (level >= talkLimitDo.getMin() && level <= talkLimitDo.getMax()) {
				return talkLimitDo.getNum() + "人";
			}
		}
		return "无限制人数";
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

		// The back key releases the player and finishes like the back button. Other keys return
		// false without calling the superclass.
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK: {
			if(mediaPlayer!=null){
				if(mediaPlayer.isPlaying()){
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (isAct)
				setResult(RESULT_OK);
			finish();
			return true;
		}

		default:
			return false;
		}

	}

	/**
	 * Reused by getLocationInWindow on every scroll event; index 1 is the y position of
	 * layout_sex_color in the window.
	 */
	@SuppressWarnings("deprecation")
	private int[] location = new int[] {0,0};
	/**
	 * True while title_bg is the bar in view; each message to mAnimationHandler flips it.
	 */
	boolean isShow = true;
	
	public void setScroll(){
		
		// The listener is attached 500 ms after each feed load and replaces any earlier one.
		mAnimationHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				list_others_dynamic.setOnScrollListener(new OnScrollListener() {
					@Override
					public void onScrollStateChanged(ZrcAbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(ZrcAbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						layout_sex_color.getLocationInWindow(location);
						// A message goes out only when layout_sex_color sits on the side of the
						// 100 dp line that disagrees with isShow. Each crossing therefore swaps
						// the bars once: within 100 dp of the top restores title_bg, and lower
						// down the gray bar takes over.
						if (location[1] <= ScreenUtil.dip2px(mBaseContext, 100)) {
							if (!isShow) {
								mAnimationHandler.sendEmptyMessage(0);
							}
						} else {
							if (isShow) {
								mAnimationHandler.sendEmptyMessage(0);
							}
						}
					}
				});
				
			}
		}, 500);
	}
	/**
	 * True while layout_move carries the -25 dp top margin set for an empty medal wall.
	 */
	boolean isScrollUp = false;
	/**
	 * Created with the activity on the main thread, so messages run on the UI thread. Each message
	 * swaps title_bg and divider1 with title_bg_gray, changes the back and more icons and the
	 * name's visibility, then fades the bars and flips isShow.
	 */
	Handler mAnimationHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			title_bg.setVisibility(isShow?View.GONE:View.VISIBLE);
			title_bg_gray.setVisibility(isShow?View.VISIBLE:View.GONE);
			divider1.setVisibility(isShow?View.GONE:View.VISIBLE);
			dynamic_back.setBackgroundResource(isShow?R.drawable.btn_back_user_selector:R.drawable.btn_back_selector);
			dynamic_user_name.setVisibility(isShow?View.GONE:View.VISIBLE);
			dynamic_accusation.setBackgroundResource(isShow?R.drawable.btn_more_selector:R.drawable.btn_more_blue_selector);
			if (isShow) {
				alphaAnimation(1, 0);
				isShow = false;
			} else{
				alphaAnimation(0, 1);
				isShow = true;
			}
		}
	};
	
	public void refreshComplete(int requestType) {
		// 2 marks a refresh and 3 a load-more page; any other type leaves the list indicators as
		// they are.
		if (requestType == 2) {
			list_others_dynamic.setRefreshSuccess("加载成功");
		} else if (requestType == 3) {
			list_others_dynamic.setLoadMoreSuccess();
		}
	}

	/**
	 * 停止刷新
	 */
	public void refreshFail(int requestType) {
		// On failure, a refresh shows the fail text and a load-more page just stops paging.
		if (requestType == 2) {
			list_others_dynamic.setRefreshFail("加载失败");
		} else if (requestType == 3) {
			list_others_dynamic.stopLoadMore();
		}

	}
	
	public static UserDo radioUserFilter(UserDo user){
		// Blanks skey, password and phone, and zeroes gold, silver, times, tcharm, notify and
		// push, on the given object. It returns that same object; null is returned as null.
		if(user==null){
			user=null;
		}else{
			user.setSkey("");
			user.setPassword("");
			user.setPhone("");
			user.setGold(0l);
			user.setSilver(0l);
			user.setCtime(0);
			user.setFoctime(0);
			user.setLastlogin(0);
			user.setNotify(false);
			user.setTcharm(0l);
			user.setPush(0);

		}
		return user;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears Glide requests for the header images and, if the guard dialog was ever built, its
		// image, then releases the player if back was not used.
		Glide.clear(dynamic_user_head);
		if (image_head_or_icon != null) {
			Glide.clear(image_head_or_icon);
		}
		Glide.clear(image_user_head_middle);
		Glide.clear(image_user_head);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 启动页面，isDestroy2 为 1000 时关闭当前页面
	 * @param intent
	 * @param isDestroy2
	 */
	private void startActivity(Intent intent, int isDestroy2){
		// Finishes this screen right after starting the next one when isDestroy2 is 1000; a screen
		// opened with IsDestroy 1000 therefore leaves as soon as it opens, for example, the gift
		// list.
		startActivity(intent);
		if(isDestroy2 == 1000){
			finish();
		}
	}
}
