package com.selrono.pp.activity;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.HandlerManager;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.RunnableManager;
import com.selrono.pp.dao.ChatAnonymousDao;
import com.selrono.pp.dao.ChatDao;
import com.selrono.pp.dao.GroupChatDao;
import com.selrono.pp.dao.GroupInfoDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.PackInfo;
import com.selrono.pp.dao.domain.PropConfigDo;
import com.selrono.pp.dao.domain.PvlgWrap;
import com.selrono.pp.dao.domain.chat.ChatAtDo;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatFo;
import com.selrono.pp.dao.domain.chat.ChatGiftDo;
import com.selrono.pp.dao.domain.chat.ChatTextDo;
import com.selrono.pp.dao.domain.enums.SystemUid;
import com.selrono.pp.dao.domain.family.FamilyNotifyDo;
import com.selrono.pp.dao.domain.family.TransFamilySo;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.dao.domain.group.GroupDo;
import com.selrono.pp.dao.domain.group.GroupWrap;
import com.selrono.pp.dao.domain.radio.RadioContentDo;
import com.selrono.pp.dao.domain.radio.RadioDo;
import com.selrono.pp.dao.domain.radio.RadioFlowerDo;
import com.selrono.pp.dao.domain.radio.RadioPropDo;
import com.selrono.pp.dao.domain.radio.RadioType;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.dialog.NewPackDialog;
import com.selrono.pp.dialog.NewPackView;
import com.selrono.pp.dialog.PrivilegeDialog;
import com.selrono.pp.handler.GetUserInfoHandler;
import com.selrono.pp.net.task.FamilyFeeInfoTask;
import com.selrono.pp.net.task.LevelUpTask;
import com.selrono.pp.net.task.NewPacksTask;
import com.selrono.pp.net.task.RadioGiftTask;
import com.selrono.pp.net.task.RadioPropTask;
import com.selrono.pp.net.task.SellWrapTask;
import com.selrono.pp.net.task.UserInfoTask;
import com.selrono.pp.runnable.CheckUpdateRunnable;
import com.selrono.pp.service.GroupService;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;
import com.selrono.pp.socket.domain.TransChatDo;
import com.selrono.pp.socket.domain.TransGroupSo;
import com.selrono.pp.socket.domain.TransRadioSo;
import com.selrono.pp.util.AnimationUtil;
import com.selrono.pp.util.AsyncJob;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.LogUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.SystemUtil;
import com.selrono.pp.util.ThreadUtil;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the tab bar and is where incoming socket messages arrive: private chats, group chats,
 * radio broadcasts and family notices. It saves them locally and refreshes the unread badges and
 * red points.
 */
public class MainActivity extends BaseActivity {
	ChatDao chatDao;
	ChatAnonymousDao chatAnonymousDao;
	GroupChatDao groupChatDao;
	GroupInfoDao groupInfoDao;
	String[] tabs = { TAB_TAG_1, TAB_TAG_2, TAB_TAG_3, TAB_TAG_4 };
	public TabHost tabHost;
	Intent tab1Intent;// 主页推荐
	Intent tab2Intent;// 消息
	Intent tab3Intent;// 发现
	Intent tab4Intent;// 我
	private Handler handler;

	RelativeLayout tab1;
	RelativeLayout tab2;
	RelativeLayout tab3;
	RelativeLayout tab4;

	RelativeLayout layout_content;

	ImageView img_1;
	ImageView img_2;
	ImageView img_3;
	ImageView img_4;

	TextView tip1;
	TextView tip2;
	TextView tip3;
	TextView tip4;

	ImageView messageNew;
	public ImageView sns_img_me;
	public ImageView sns_img_radio;

	PropertiesUtil props;

	public static final int NOTIFY = 1001;
	public static final String MAIN_SET_TAB = "main_set_tab";
	public static final String TAB_TAG_1 = "tab_recommed";
	public static final String TAB_TAG_2 = "tab_message";
	public static final String TAB_TAG_3 = "tab_radio";
	public static final String TAB_TAG_4 = "tab_me";
	public static String version = ""; // 版本信息
	public static boolean firstRefresh = true;// 主页是否是第一次刷新
	public static long lastMessageTime = 0L;
	public static int all_radio = 0;
	public static int system_radio = 0;
	public static int at_me = 0;
	public static int propID = 0;

	int preCurrent = -1;
	public boolean isMainTop = true;
	public boolean isCheckUpdate = false;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (BaseActivity.getActivity(TMMsgActivity.class) != null) {
				BaseActivity.getActivity(TMMsgActivity.class)
						.receiveMessage();
			}
			showMessageNew();
		}
	};
	public PackageInfo packageInfo;
	int iUserNews = 0;
	UserDao userDao;
	public TextView newMsg;

	NewPackDialog newPackDialog = null;
	NewPackView packView = null;
	PrivilegeDialog privilegeDialog = null;
	AnimationUtil animationUtil = new AnimationUtil();

	private RelativeLayout layout_first_message_create_group;
	private RelativeLayout layout_first_main_judge_game;

	FamilyFeeInfoTask feeInfoTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_main);
		LogUtil.setDebug(F.ISDEBUG);
		handler = new Handler();
		Uri u = RingtoneManager.getActualDefaultRingtoneUri(this,
				RingtoneManager.TYPE_NOTIFICATION);
		if (u != null) {
			ringtone = RingtoneManager.getRingtone(
					MainActivity.this, u);
		}
		//推送注册
		if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.RECEIVEPUSH, true)) {
			Context context = this.getApplicationContext();
			XGPushManager.registerPush(context, "" + F.user.getUid(), new XGIOperateCallback() {
						@Override
						public void onSuccess(Object data, int flag) {
						}

						@Override
						public void onFail(Object data, int errCode, String msg) {
						}
					});
			initCustomPushNotificationBuilder(mBaseContext);
		}
		initView();
		initData();
		initLogin();

		try {
			packageInfo = this.getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
			// Drops only the last dot of the version name, so "2.1.3" becomes "2.13". The trimmed
			// value is stored and later passed to the update check. With no dot, lastIndexOf
			// returns -1 and substring throws, which the NameNotFoundException catch does not
			// handle.
			version = version.substring(0, version.lastIndexOf(".")) + version.substring(version.lastIndexOf(".") + 1, version.length());
			PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.VERSION, version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		screenActionReceiver.registerScreenActionReceiver(this);
		F.CHANNEL_ID = SystemUtil.getAppMetaData(mBaseContext);
		// Three requests plus two preference reads run on a worker thread so onCreate stays off
		// the network. props is only read here, so initData must already have run, and it does
		// above.
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				new SellWrapTask(MainActivity.this).request(0L);
				new RadioPropTask(MainActivity.this).request(0);
				new RadioGiftTask(MainActivity.this).request(0);
				//拉取群消息免打扰
				if (!StringUtil.isBlank(props.getString(PropertiesUtil.SpKey.Group_Message_Silence, ""))) {
					// Muted group ids are stored as a JSON list of integers. addAll appends, so if
					// this runs again without F.gids_Silence being cleared, the ids are added
					// twice.
					F.gids_Silence.addAll(JsonUtil.Json2List(props.getString(PropertiesUtil.SpKey.Group_Message_Silence, ""), Integer.class));
				}
				//拉取群消息置顶
				if (!StringUtil.isBlank(props.getString(PropertiesUtil.SpKey.Group_Message_Top, ""))) {
					F.gids_Top.addAll(JsonUtil.Json2List(props.getString(PropertiesUtil.SpKey.Group_Message_Top, ""), Integer.class));
				}
				// Resets the saved bullfight state to an empty string on every launch of this
				// screen.
				PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.BullfightFieldState, "");
			}
		});
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 3000);
		getFamilyConditions();
	}

	private void initView() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(getLocalActivityManager());
		tab1 = (RelativeLayout) findViewById(R.id.tab_recent);
		tab2 = (RelativeLayout) findViewById(R.id.tab_news);
		tab3 = (RelativeLayout) findViewById(R.id.tab_sns);
		tab4 = (RelativeLayout) findViewById(R.id.tab_forum);
		img_1 = (ImageView) findViewById(R.id.img_1);
		img_2 = (ImageView) findViewById(R.id.img_2);
		img_3 = (ImageView) findViewById(R.id.img_3);
		img_4 = (ImageView) findViewById(R.id.img_4);
		tip1 = (TextView) findViewById(R.id.tip1);
		tip2 = (TextView) findViewById(R.id.tip2);
		tip3 = (TextView) findViewById(R.id.tip3);
		tip4 = (TextView) findViewById(R.id.tip4);
		layout_content = (RelativeLayout) findViewById(R.id.layout_content);
		layout_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismissNewPackInfo();
			}
		});

		messageNew = (ImageView) findViewById(R.id.sns_img_new);
		sns_img_me = (ImageView) findViewById(R.id.sns_img_me);
		sns_img_radio = (ImageView) findViewById(R.id.sns_img_radio);
		newMsg = (TextView) findViewById(R.id.newMsg);
		// 去掉消息中间的提示框
		layout_first_message_create_group = (RelativeLayout) findViewById(R.id.layout_first_message_create_group);
		layout_first_message_create_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				layout_first_message_create_group.setVisibility(View.GONE);
				PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.Group_Message_Toast, false);
			}
		});
		// 玩家审核
		layout_first_main_judge_game = (RelativeLayout) findViewById(R.id.layout_first_main_judge_game);
		layout_first_main_judge_game.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				layout_first_main_judge_game.setVisibility(View.GONE);
				PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.Main_Judge_Family, false);
			}});
		tab3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goRadio(0);
			}});

	}

	private void initData() {
		userDao = UserDao.getInstance(this);
		chatDao = ChatDao.getInstance(this);
		chatAnonymousDao = ChatAnonymousDao.getInstance(this);
		groupChatDao = GroupChatDao.getInstance(this);
		groupInfoDao = GroupInfoDao.getInstance(this);
		props = PropertiesUtil.getInstance();

		tab1Intent = new Intent(this, TabMainActivity.class);
		tab2Intent = new Intent(this, TabMessageActivity.class);
		tab4Intent = new Intent(this, TabMeActivity.class);

		// Only three tabs are added, with tags 1, 2 and 4. The tab3 tag is in tabs[] but has no
		// content, because tab3 opens TabRadioActivity as a separate activity (see goRadio).
		tabHost.addTab(buildTabSpec(TAB_TAG_1, R.string.app_name, R.drawable.logo, tab1Intent));
		tabHost.addTab(buildTabSpec(TAB_TAG_2, R.string.app_name, R.drawable.logo, tab2Intent));
		tabHost.addTab(buildTabSpec(TAB_TAG_4, R.string.app_name, R.drawable.logo, tab4Intent));
		showMessageNew();
		// onTab1 sets the current tab, so the tabs must already be added at this point.
		onTab1(null);
	}

	public void setTabMeRedPoint(boolean isShow) {
		sns_img_me.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void goRadio(int index) {
		Intent go_Intent = new Intent(mBaseContext, TabRadioActivity.class);
		go_Intent.putExtra("index", index);
		startActivity(go_Intent);
		overridePendingTransition(R.anim.slide_in_from_down, R.anim.scale_out);
	}


	private void initLogin() {
		Log.d("TxMainActivity", "initLogin");
		showProgressDialog(mBaseContext);
		HandlerManager.getAutoLoginHandler().setData(this);
		RunnableManager
		.getAutoLoginRunnable()
		.setData(
				F.user,
				HandlerManager.getAutoLoginHandler(),
				PPApplication.getInstance().mLongitude,
				PPApplication.getInstance().mLatitude,
				Protocol
				.getGroupLastTimeMapJson(this));
		ThreadUtil.execute(RunnableManager.getAutoLoginRunnable());
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return tabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
						.setContent(content);
	}

	public boolean isCurrentTab(String tag) {
		return tabHost.getCurrentTabTag().equals(tag);
	}

	@Override
	public void receiveMessage(Object msg) {
		// Chat type 10 passes the protocol check but is never saved or counted.
		if (msg instanceof TransChatDo) {
			Log.d("TransGroupSo", "get message:" + msg.toString());
			final ChatDo chat = ((TransChatDo) msg).getChat();
			UserDo user = ((TransChatDo) msg).getUser();
			if (!Protocol.isNormalMessage(chat.getType()))
				return;
			if (chat.getType() != Protocol.ANONY) {
				savePrivateChatMessage(chat, user);
			}
		} else if (msg instanceof TransGroupSo) {
			UserDo user = ((TransGroupSo) msg).getUser();
			GroupDo group = ((TransGroupSo) msg).getGroup();
			final GroupChatDo groupChat = ((TransGroupSo) msg).getGroupChat();
			if (!Protocol.isNormalMessage(groupChat.getType())) {// 当消息类型不是Protocol中的类型时，不存储
				return;
			} else {
				// For a sender from a normal user, a profile that is not cached locally is fetched
				// from the server synchronously. If that fetch or the insert fails, the whole
				// message is dropped before it is stored.
				if (!Protocol.isSysMessage(groupChat.getUid()) && user != null)// 非系统消息，更新empioSO
				{
					if (userDao.getUserSo(groupChat.getUid()) == null
							&& groupChat.getUid() != F.user.getUid()) {
						PPResultDo rst = SnsServer.getInstance()
								.getSimpleFriendInfo(F.user.getUid(),
										F.user.getSkey(),
										groupChat.getUid());
						if (!rst.isOk()) {
							return;
						} else {
							UserDo so = JsonUtil.Json2T(rst.getResult().toString(),
									UserDo.class);
							if (userDao.addUser(so) < 0) {
								return;
							}
						}
					} else if (user.getUid() != F.user.getUid()) {
						userDao.updateUser(user);
					}
				}
				// Group details sent with the message are saved as they are. Without them, the
				// group is fetched. If that fetch fails, the message is dropped.
				if (group != null) {
					groupInfoDao.saveOrUpdateGroup(group);
				} else {
					PPResultDo aprd = GroupService.getInstance().group_info(groupChat.getGid(), false);
					if (aprd.isOk()) {
						GroupWrap groupWrap = JsonUtil.Json2T(aprd.getResult().toString(), GroupWrap.class);
						groupInfoDao.saveOrUpdateGroup(groupWrap.getGroup());
					} else {
						return;
					}
				}
				// The sync mark only moves forward. It takes the newest ctime seen, so a reconnect
				// can ask only for messages after it. Both the in-memory user and the stored row
				// are updated, and they must stay equal.
				if (NumericUtil.isNullOr0(F.user.getGroupChatSync())
						|| F.user.getGroupChatSync() < groupChat
						.getCtime()) {
					UserDo update = UserDao.getInstance(this).getUser();
					update.setUid(F.user.getUid());
					update.setGroupChatSync(groupChat.getCtime());
					F.user.setGroupChatSync(groupChat.getCtime());
					userDao.updateUser(update);
				}
				// The insert runs off the calling thread. mHandler then refreshes the message list
				// and badges once the row id is set.
				ThreadUtil.execute(new Runnable() {
					@Override
					public void run() {
						long _id_G = groupChatDao.addChat(groupChat);
						groupChat.set_id(_id_G);
						mHandler.sendEmptyMessage(0);
					}
				});
			}
			// 电台数据
		} else if (msg instanceof TransRadioSo) {
			// Radio messages are handled on the main thread because every branch starts animations
			// or changes views.
			handler.post(new Runnable() {
				@Override
				public void run() {
					final TransRadioSo getMsg = (TransRadioSo) msg;
					final RadioDo radio = getMsg.getRadio();
					final UserDo user = getMsg.getUser();
					if (Protocol.isSysMessage(radio.getUid())) {
						final RadioContentDo msg = JsonUtil.Json2T(radio.getContent(), RadioContentDo.class);
						// A system radio message with index 1 or 2 plays the yacht or castle
						// animation. TabRadioActivity plays it itself when it exists. Nothing
						// plays while ShopGiftActivity is open. Other indexes are ignored.
						if (msg.getIndex() > 0) {
							if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
								BaseActivity.getActivity(TabRadioActivity.class).startGiftAnimation(msg.getIndex(), msg.getFface(), msg.getTface());
							} else if (BaseActivity.getActivity(ShopGiftActivity.class) == null) {
								switch (msg.getIndex()) {
								case 1:
									// The TabRadioActivity check here is always null at this point
									// because the earlier branch already handled the non-null
									// case. The animation therefore always attaches to this
									// activity.
									animationUtil.setYachtAnim(BaseActivity.getActivity(TabRadioActivity.class) == null ?
											MainActivity.this : BaseActivity.getActivity(TabRadioActivity.class), msg.getFface(), msg.getTface());
									break;
								case 2:
									animationUtil.setCastleAnim(BaseActivity.getActivity(TabRadioActivity.class) == null ?
											MainActivity.this : BaseActivity.getActivity(TabRadioActivity.class), msg.getFface(), msg.getTface());
									break;
								}
							}
						}
					} else if (radio.getType() == RadioType.PROP.type) {
						final RadioPropDo radioPropDo = JsonUtil.Json2T(radio.getContent(), RadioPropDo.class);
						// Only props aimed at the current user animate here. End_Animation acts as
						// a one-at-a-time gate: it is cleared before the animation starts. A prop
						// that arrives while it is false only updates propID.
						if (radioPropDo.getTuid() == F.user.getUid()) {
							propID  = radioPropDo.getId();
							if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.End_Animation, true)) {
								PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, false);
								if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
									BaseActivity.getActivity(TabRadioActivity.class).startPropAnimation(radioPropDo, user);
								} else {
									// Prop ids 4 and 8 use the roast-wing animation, and 5 and 9
									// use the thrown animation. Ids 26 to 29 choose by the type in
									// their stored config. Other ids play nothing here, and
									// End_Animation stays false.
									switch (radioPropDo.getId()) {
									case 4:
										startGetOrleanRoastWingAnim(user, radioPropDo.getTuid(), radioPropDo.getId(), radioPropDo.getText());
										break;
									case 5:
										startBeThrowShitAnim(user, radioPropDo.getTuid(), radioPropDo.getId(), radioPropDo.getText());
										break;
									case 8:
										startGetOrleanRoastWingAnim(user, radioPropDo.getTuid(), radioPropDo.getId(), radioPropDo.getText());
										break;
									case 9:
										startBeThrowShitAnim(user, radioPropDo.getTuid(), radioPropDo.getId(), radioPropDo.getText());
										break;
									case 26:
									case 27:
									case 28:
									case 29:
										startAnimation(radioPropDo, user);
										break;
									}
								}
							}
						} else if (user.getUid() != F.user.getUid()) {
							if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
								BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(radioPropDo.getTuid(), radioPropDo.getId());
							}
						}
					} else if (radio.getType() == RadioType.FLOWER.type) {
						final RadioFlowerDo flowerDo = JsonUtil.Json2T(radio.getContent(), RadioFlowerDo.class);
						if (flowerDo != null) {
							if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
								BaseActivity.getActivity(TabRadioActivity.class).trRadioView.sendFlowerSuccess(flowerDo.getFlowers(), flowerDo.getRid());
							}
						}
					}
				}
			});
		} else if (msg instanceof TransFamilySo) {
			showRadioNew();
		}
	}

	/**
	 * 保存私聊信息
	 * @param chat
	 * @param user
	 */
	public void savePrivateChatMessage(final ChatDo chat, UserDo user) {
		// Type 21 is a family notice. When applyId is not positive it concerns the current user,
		// so the local user is used for the profile check. A passed notice reloads user info and
		// family info. The cast assumes TabMainActivity exists, otherwise it throws.
		if (chat.getType() == Protocol.FAMILY) {
			FamilyNotifyDo chatNotifyDo = JsonUtil.Json2T(chat.getContent(), FamilyNotifyDo.class);
			if (chatNotifyDo.getApplyId() <= 0) {
				user = userDao.getUser();
				if (chatNotifyDo.isPass()) {
					new UserInfoTask(this).request(F.user.getUid());
					((TabMainActivity) getActivity(TabMainActivity.class)).familyMainView.requestFamilyInfo(0, true);
				}
			}
		}
		// Type 7 shows the radio red point unless the current tab index is 2. Only three tabs are
		// added, so indexes run 0 to 2.
		if (chat.getType() == Protocol.ATME) {
			if (tabHost.getCurrentTab() != 2) {
				showRadioNew();
			}
			if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
				TabRadioActivity.setNum(0, 1);
			}
		}
		if (!Protocol.isSysMessage(chat.getFuid()) && user != null) {
			// 非系统消息，更新empioSO
			if ((userDao.getUserSo(chat.getFuid()) == null)
					&& chat.getFuid() != F.user.getUid()) {
				PPResultDo rst = SnsServer.getInstance()
						.getSimpleFriendInfo(F.user.getUid(),
								F.user.getSkey(), chat.getFuid());
				if (!rst.isOk()) {
					return;
				} else {
					UserDo su = JsonUtil.Json2T(rst
							.getResult().toString(),
							UserDo.class);
					if (userDao.addUser(su) < 0) {
						return;
					}
				}
			} else if (user.getUid() != F.user.getUid()) {
				userDao.updateUser(user);
			}
		} else {
			if (chat.getFuid() == SystemUid.DEFAULT.uid) {
				ChatTextDo chatTextDo = JsonUtil.Json2T(chat.getContent(), ChatTextDo.class);
				// A level-up system text carries the new level between the first "v" and the
				// full-width comma. For example, "…晋级至v12，…" gives 12. If either mark is missing,
				// or the text between them is not a number, this throws.
				if (chatTextDo.getContent().contains("恭喜您通过不懈努力晋级至")) {
					String content = chatTextDo.getContent();
					int level = Integer.valueOf((String) chatTextDo.getContent().subSequence(content.indexOf("v") + 1, content.indexOf("，")));
					new UserInfoTask(this).request(F.user.getUid());
					// the handler is made on the main thread, whichever thread the push is read on
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GetUserInfoHandler userInfoHandler = new GetUserInfoHandler();
							userInfoHandler.setData(MainActivity.this, 0);
							RunnableManager.getGetUserInfoRunnable().setData(F.user.getUid(), F.user.getSkey(), F.user.getUid(), userInfoHandler);
							ThreadUtil.execute(RunnableManager.getGetUserInfoRunnable());
						}
					});
					// The level-up dialog shows now if this screen is in front. Otherwise the
					// level is stored, and onResume shows it and then clears it.
					if (isMainTop) {
						getLevelUpInfo(true);
					} else {
						PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.Privilege_Dialog, level);
					}
				}
			}
			// A type 7 system message mentions a user. That user's profile is cached before the
			// message is stored, and the message is dropped if the fetch fails.
			if (chat.getType() == Protocol.ATME) {
				ChatAtDo atDo = JsonUtil.Json2T(chat.getContent(), ChatAtDo.class);
				if ((userDao.getUserSo(atDo.getUid()) == null)
						&& atDo.getUid() != F.user.getUid()) {
					PPResultDo rst = SnsServer.getInstance()
							.getSimpleFriendInfo(F.user.getUid(),
									F.user.getSkey(), atDo.getUid());
					if (!rst.isOk()) {
						return;
					} else {
						UserDo so = JsonUtil.Json2T(rst.getResult().toString(),
								UserDo.class);
						if (userDao.addUser(so) < 0) {
							return;
						}
					}
				}
			}
		}
		// Sound and vibration happen only for the first unread message from a sender, or when
		// there are no conversations at all. Messages from LOOK_ME and type 102 are always silent.
		List<ChatFo> fos = chatDao.getChatFos(F.user.getUid());
		if (fos == null || fos.size() == 0) {
			if (chat.getFuid() != SystemUid.LOOK_ME.uid
					&& chat.getType() != Protocol.RECOMMENT)
				ringAndVibrate();
		} else {
			if (chatDao.getUnreadMessagesByUid(chat.getFuid()) == 0) {// 当前联系人无未读消息
				if (chat.getFuid() != SystemUid.LOOK_ME.uid
						&& chat.getType() != Protocol.RECOMMENT)
					ringAndVibrate();
			}
		}
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// Same forward-only sync mark as for groups, but for private chat. This runs on
				// the worker thread before the insert.
				if (NumericUtil.isNullOr0(F.user.getChatSync()) ||
						F.user.getChatSync() < chat.getCtime()) {
					UserDo update = UserDao.getInstance(MainActivity.this).getUser();
					update.setUid(F.user.getUid());
					update.setChatSync(chat.getCtime());
					F.user.setChatSync(chat.getCtime());
					userDao.updateUser(update);
				}
				long _id = chatDao.addChat(chat);
				chat.set_id(_id);
				mHandler.sendEmptyMessage(0);
			}
		});

		// Type 6 is a gift. A positive vip value in it becomes the user's vip level.
		if (chat.getType() == Protocol.GIFT) {
			final ChatGiftDo chatGiftDo = JsonUtil.Json2T(chat.getContent(), ChatGiftDo.class);
			ThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					if (chatGiftDo.getVip() > 0) {
						UserDo userDo = userDao.getUser();
						userDo.setVip(chatGiftDo.getVip());
						userDao.updateUser(userDo);
					}
				}
			});
			String animStr = PropertiesUtil.getInstance().getString(chat.getFuid() + PropertiesUtil.SpKey.Chat_Animation.text, "");
			ChatGiftDo tempChatGift = null;
			if (!StringUtil.isBlank(animStr)) {
				tempChatGift = JsonUtil.Json2T(animStr, ChatGiftDo.class);
			}
			// Gifts 45 and 46 animate at once only if the chat with that sender is open. Otherwise
			// the gift is kept per sender under the key "<fuid>" + Chat_Animation, and it is
			// replaced only by a gift with a higher exp.
			switch (chatGiftDo.getId()) {
			case 45:
			case 46:
				if (getActivity(ChatActivity.class) != null) {
					if (chat.getFuid() == getActivity(ChatActivity.class).getChatUid()) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								BaseActivity.getActivity(ChatActivity.class).startAnimation(chat.getFuid(), chatGiftDo.getId());
							}
						});
					} else {
						if (tempChatGift == null || (tempChatGift != null && tempChatGift.getExp() < chatGiftDo.getExp())) {
							PropertiesUtil.getInstance().setString(chat.getFuid() + PropertiesUtil.SpKey.Chat_Animation.text,
									(JsonUtil.Object2Json(chatGiftDo)));
						}
					}
				} else {
					if (tempChatGift == null || (tempChatGift != null && tempChatGift.getExp() < chatGiftDo.getExp())) {
						PropertiesUtil.getInstance().setString(chat.getFuid() + PropertiesUtil.SpKey.Chat_Animation.text,
								(JsonUtil.Object2Json(chatGiftDo)));
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * index follows tabs[]: 0 to 3. It must be less than 4 or the array access throws. Setting
	 * index 2 also clears the radio red points.
	 */
	public void setTabColor(int index) {
		tabHost.setCurrentTabByTag(tabs[index]);
		img_1.setImageResource((index == 0) ? R.drawable.tab_rem_p
				: R.drawable.tab_rem_n);
		tip1.setTextColor(index == 0 ? getResources().getColor(R.color.text_purple) : getResources().getColor(R.color.text_main_tab));
		img_2.setImageResource((index == 1) ? R.drawable.tab_msg_p
				: R.drawable.tab_msg_n);
		tip2.setTextColor(index == 1 ? getResources().getColor(R.color.text_purple) : getResources().getColor(R.color.text_main_tab));
		img_3.setImageResource((index == 2) ? R.drawable.tab_sns_p
				: R.drawable.tab_sns_n);
		tip3.setTextColor(index == 2 ? getResources().getColor(R.color.text_purple) : getResources().getColor(R.color.text_main_tab));
		if (index == 2) {
			sns_img_radio.setVisibility(View.GONE);
			if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
				if (TabRadioActivity.isRadioActivityTop) {
					BaseActivity.getActivity(TabRadioActivity.class).hideRadioRedPoint();
				}
				if (TabRadioActivity.isGameActivityTop) {
					BaseActivity.getActivity(TabRadioActivity.class).hideGameRedPoint();
				}
			}
		}
		img_4.setImageResource((index == 3) ? R.drawable.tab_me_p
				: R.drawable.tab_me_n);
		tip4.setTextColor(index == 3 ? getResources().getColor(R.color.text_purple) : getResources().getColor(R.color.text_main_tab));
	}

	//notification震动铃声开关
	public void ringAndVibrate() {
		if (PropertiesUtil.getInstance().getBoolean("ring_on_off", true)
				&& ringtone != null) {
			ringtone.play();
		}
		if (PropertiesUtil.getInstance().getBoolean("vibrate_on_off", true)
				&& vibrator != null) {
			vibrator.vibrate(200);
		}
	}

	public void onTab1(View v) {
		setTabColor(0);
		TMMsgActivity.isMSGTop = false;
	}

	public void onTab2(View v) {
		setTabColor(1);
	}

	public void onTab4(View v) {
		setTabColor(3);
		TMMsgActivity.isMSGTop = false;
	}

	public void showMessageNew() {
		// The count is rebuilt from zero each time. It is summed on a background thread and read
		// in onResult. Two overlapping calls share the field, so their totals can mix.
		iUserNews = 0;
		new AsyncJob.AsyncJobBuilder<Boolean>()
		.doInBackground(new AsyncJob.AsyncAction<Boolean>() {
			@Override
			public Boolean doAsync() {
				List<ChatFo> fos = new ArrayList<ChatFo>();
				List<ChatFo> fos_private = MainActivity.this.chatDao.getChatFos(F.user.getUid());
				List<ChatFo> fos_group = MainActivity.this.groupChatDao.getChatFos();
				if (fos_private != null) {
					fos.addAll(fos_private);
				}
				if (fos_group != null) {
					fos.addAll(fos_group);
				}
				// Private rows from LOOK_ME are left out of the badge. Group rows, which are the
				// ones with a non-zero gid, always count.
				for (ChatFo item : fos) {
					if (NumericUtil.isNullOr0(item.getGid())) {
						if (item.getFuid() != SystemUid.LOOK_ME.uid) {
							iUserNews += item.getNews();
						}
					} else {
						iUserNews += item.getNews();
					}
				}
				return true;
			}
		})
		.doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
			@Override
			public void onResult(Boolean result) {
				// Counts from 1 to 99 show the number. Counts of 100 or more show the "99" image
				// with no text. Zero hides the badge.
				if (iUserNews > 0) {
					if (iUserNews < 100) {
						newMsg.setText("" + iUserNews);
						newMsg.setBackgroundResource(R.drawable.tab_unread_bg);
					} else {
						newMsg.setText("");
						newMsg.setBackgroundResource(R.drawable.message_99);
					}
					newMsg.setVisibility(View.VISIBLE);
					if (BaseActivity.getActivity(TabMessageActivity.class) != null) {
						// The Message tab's inner red point shows only when its sub-page index is
						// not 0.
						if (BaseActivity.getActivity(TabMessageActivity.class).index != 0) {
							BaseActivity.getActivity(TabMessageActivity.class).setMsgRedPoint(true);
						} else {
							BaseActivity.getActivity(TabMessageActivity.class).setMsgRedPoint(false);
						}
					}
				} else {
					newMsg.setVisibility(View.GONE);
					if (BaseActivity.getActivity(TabMessageActivity.class) != null) {
						BaseActivity.getActivity(TabMessageActivity.class).setMsgRedPoint(false);
					}
				}
			}
		})
		.create()
		.start();
	}

	public void showRadioNew() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				sns_img_radio.setVisibility(View.VISIBLE);
			}
		});
	}

	public void hideRadioNew() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				sns_img_radio.setVisibility(View.GONE);
			}
		});
	}

	public void hiddenMessageNew() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				messageNew.setVisibility(View.INVISIBLE);
			}
		});
	}

	public void checkUpdate() {
		// The check runs with the trimmed version set in onCreate. Before that, version is "".
		CheckUpdateRunnable.getInstance().setData(version, (byte) 0, handler,
				this);
		ThreadUtil.execute(CheckUpdateRunnable.getInstance());
	}

	@Override
	protected void onDestroy() {
		// 关闭屏幕变暗广播
		super.onDestroy();
		if (screenActionReceiver != null) {
			screenActionReceiver.unRegisterScreenActionReceiver(this);
		}
		if (networkChangeReceive != null) {
			networkChangeReceive.unregisterReceiver(this);
		}
		if (sdReceiver != null) {
			sdReceiver.unregisterWatchingExternalStorage(this);
		}
	}

	public void getNewPack()
	{
		new NewPacksTask(this).request(0);
	}

	public void showNewPack(List<PackInfo> data)
	{
		newPackDialog = new NewPackDialog(this, data);
		newPackDialog.show();
	}

	public void showNewPackInfo(List<PackInfo> data)
	{
		packView = new NewPackView(this, data);
		layout_content.setVisibility(View.VISIBLE);
		layout_content.addView(packView);
	}

	/**
	 * This also runs when layout_content is tapped, which removes the new-pack view added by
	 * showNewPackInfo.
	 */
	public void dismissNewPackInfo()
	{
		if (layout_content != null)
		{
			layout_content.removeAllViews();
			layout_content.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取等级提升信息
	 */
	public void getLevelUpInfo(boolean isLevelUp) {
		new LevelUpTask(this, isLevelUp).request(0);
	}

	public void showPrivilege(PvlgWrap pvlgWrap, boolean isLevelUp) {
		PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.Update_2,
				false);
		if (pvlgWrap != null && pvlgWrap.getUser() != null) {
			// The dialog shows exp when sex is 1 and charm for any other value.
			privilegeDialog = new PrivilegeDialog(this,
					F.user.getSex() == 1 ? pvlgWrap
							.getUser().getExp() : pvlgWrap.getUser()
							.getCharm(), pvlgWrap.getPvlgs(), isLevelUp);
			privilegeDialog.show();
		}
	}

	// 推送通知栏自定义
	private void initCustomPushNotificationBuilder(Context context) {
		XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
		build.setSound(RingtoneManager.getActualDefaultRingtoneUri(
				getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION))
				.setFlags(Notification.FLAG_NO_CLEAR); // 设置声音
		build.setLayoutId(R.layout.notification); // 设置自定义的布局界面，如果没有设置默认界面
		build.setLayoutTextId(R.id.notify_content); // 设置自定义layout里面的text id
		build.setLayoutTitleId(R.id.title); // 设置自定义layout里面的title id
		build.setLayoutIconId(R.id.icon); // 设置自定义layout里面的图标id
		build.setLayoutIconDrawableId(R.drawable.logo); // 设置默认图标，
		build.setIcon(R.drawable.logo); // 设置状态栏内的小图标
		build.setLayoutTimeId(R.id.time); // 设置自定义layout里面的显示时间id
		// The builder is registered under id 1001, the same value as NOTIFY.
		XGPushManager.setPushNotificationBuilder(this, 1001, build);
	}

	public void startAnimation(RadioPropDo radioPropDo, UserDo user) {
		// Prop config is stored under the key "<id>Prop". Type 1 plays the thrown animation and
		// type 2 plays the roast-wing animation. With no stored config, nothing plays.
		PropConfigDo propConfigDo = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(radioPropDo.getId() + "Prop", ""),PropConfigDo.class);
		if (propConfigDo != null) {
			switch (propConfigDo.getType()) {
			case 1:
				startBeThrowShitAnim(user, radioPropDo.getTuid(), radioPropDo.getId(), radioPropDo.getText());
				break;
			case 2:
				startGetOrleanRoastWingAnim(user, radioPropDo.getTuid(), radioPropDo.getId(), radioPropDo.getText());
				break;
			}
		}
	}
	public void startBeThrowShitAnim(final UserDo userDo, final int tuid, final int id, final String text)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				animationUtil.setBeThrowAnim(MainActivity.this, userDo, tuid, id, text);	
			}
		});
	}

	public void startGetOrleanRoastWingAnim(final UserDo userDo, final int tuid, final int id, final String text)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				animationUtil.setGetOrleanRoastWingAnim(MainActivity.this, userDo, tuid, id, text);
			}
		});
	}

	public void startYachtAnimation(String fface, String tface)
	{
		animationUtil.setYachtAnim(this, fface, tface);
	}

	public void startCastleAnimation(String fface, String tface)
	{
		animationUtil.setCastleAnim(this, fface, tface);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isMainTop = true;
		// A level saved while this screen was in the background is shown now, then cleared so it
		// appears only once.
		if (PropertiesUtil.getInstance().getInt(PropertiesUtil.SpKey.Privilege_Dialog, 0) > 0) {
			getLevelUpInfo(true);
			PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.Privilege_Dialog, 0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isMainTop = false;
	}

	public void getFamilyConditions() {
		// The task is created once and reused. Each call asks for changes since the stored
		// Family_Level_Time, which starts at 0.
		if (feeInfoTask == null) feeInfoTask = new FamilyFeeInfoTask(this);
		feeInfoTask.request(0, PropertiesUtil.getInstance().getLong(PropertiesUtil.SpKey.Family_Level_Time, 0L));
	}
}
