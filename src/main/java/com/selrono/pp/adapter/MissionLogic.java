/*
 * Turns a numeric mission type into an action. doMission opens the matching screen, switches to
 * the main tab, or starts a QQ Zone or WeChat Moments share through ShareSDK. getPrize maps the
 * type to a TaskEnum id and posts it to /user/prize. Share outcomes reach the
 * PlatformActionListener callbacks, which forward them to shareHandler as Messages: arg1 is 1 for
 * success, 2 for error and 3 for cancel. On success the handler posts shareID to /user/share. The
 * handler reads the context and shareID that doMission stored, so doMission must have run on the
 * same instance first.
 */
package com.selrono.pp.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.BullfightFieldActivity;
import com.selrono.pp.activity.DiceGameSimpleActivity;
import com.selrono.pp.activity.EditDynamicActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.MissionActivity;
import com.selrono.pp.activity.PersonalPhotoActivity;
import com.selrono.pp.activity.PhotoAuthActivity;
import com.selrono.pp.activity.PostMorraActivity;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.ShopPropActivity;
import com.selrono.pp.activity.TabMainActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.activity.UserInfoEditActivity;
import com.selrono.pp.dao.domain.enums.TaskEnum;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.BaseService;

import java.util.HashMap;

import org.json.JSONObject;

public class MissionLogic implements PlatformActionListener {

	/**
	 * Type codes used as case labels in both doMission and getPrize; a new type needs a case in
	 * each to route and to be claimable.
	 */
	public static final int TYPE_MESSAGE = 0;
	public static final int TYPE_TALK = 1;
	public static final int TYPE_GIFT = 2;
	public static final int TYPE_RADIO = 3;

	public static final int TYPE_N_MESSAGE = 4;
	public static final int TYPE_N_TALK = 5;
	public static final int TYPE_N_GIFT = 6;
	public static final int TYPE_N_RADIO = 7;
	public static final int TYPE_N_TOP = 8;
	public static final int TYPE_N_COIN = 9;
	public static final int TYPE_N_FOLLOW = 10;
	public static final int TYPE_N_PHOTO = 11;
	public static final int TYPE_N_VOICE = 12;
	public static final int TYPE_N_SFZ = 13;
	public static final int TYPE_N_MORRA = 14;
	public static final int TYPE_N_DICE = 15;
	public static final int TYPE_N_PROP = 16;

	public static final int TYPE_MORRA = 17;
	public static final int TYPE_DICE = 18;

	public static final int TYPE_QQ_SHARE = 19;
	public static final int TYPE_WX_SHARE = 20;
	
	public static final int TYPE_N_BULL = 21;
	public static final int TYPE_BULL = 22;
	
	
	/**
	 * Set by doMission and read later by shareHandler, which has no other way to reach the
	 * activity.
	 */
	private MissionActivity context;
	/**
	 * Intent extra key under which some targets receive the numeric mission type, for example 3
	 * for TYPE_RADIO.
	 */
	public static final String MISSION_TYPE = "mission_type";

	/**
	 * Routes one mission type. Cases that return handle the action themselves and never reach
	 * startActivity; the rest fill the intent and fall through to it.
	 */
	public void doMission(int type, MissionActivity context) {
		this.context = context;
		Intent intent = new Intent();
		switch (type) {
		case TYPE_MESSAGE:
			intent.setClass(context, EditDynamicActivity.class);
			intent.putExtra(MISSION_TYPE, 0);
			break;

		// Talk, gift and follow missions, and their N_ variants, switch the main screen to tab 0
		// instead of opening an activity.
		case TYPE_TALK:
			goFindFriend();
			return;
		case TYPE_GIFT:
			goFindFriend();
			return;
		case TYPE_RADIO:
			intent.setClass(context, TabRadioActivity.class);
			// Radio and top missions open TabRadioActivity with From 0; the morra missions use
			// From 1 with ChatClose set.
			intent.putExtra("From", 0);
			intent.putExtra(MISSION_TYPE, 3);
			break;
		case TYPE_N_MESSAGE:
			intent.setClass(context, EditDynamicActivity.class);
			intent.putExtra(MISSION_TYPE, 4);
			break;

		case TYPE_N_TALK:
			goFindFriend();
			return;
		case TYPE_N_GIFT:
			goFindFriend();
			return;
		case TYPE_N_RADIO:
			intent.setClass(context, TabRadioActivity.class);
			intent.putExtra("From", 0);
			intent.putExtra(MISSION_TYPE, 7);
			break;

		case TYPE_N_TOP:
			intent.setClass(context, TabRadioActivity.class);
			intent.putExtra("From", 0);
			intent.putExtra(MISSION_TYPE, 8);
			break;

		case TYPE_N_COIN:
			intent.setClass(context, RechargeActivity.class);
			break;
		case TYPE_N_FOLLOW:
			goFindFriend();
			return;
		case TYPE_N_PHOTO:
			// Replaces the shared intent with one built directly for PersonalPhotoActivity,
			// carrying Index 10 rather than a mission type.
			intent = new Intent(context, PersonalPhotoActivity.class);
			intent.putExtra("Index", 10);
			break;
		case TYPE_N_VOICE:
			intent.setClass(context, UserInfoEditActivity.class);
			intent.putExtra(MISSION_TYPE, 12);
			break;
		case TYPE_N_SFZ:
			intent.setClass(context, PhotoAuthActivity.class);
			intent.putExtra(MISSION_TYPE, 13);
			break;
		case TYPE_N_MORRA:
			intent.setClass(context, PostMorraActivity.class);
			intent.putExtra("From", 1);
			intent.putExtra("ChatClose", true);
			break;
		case TYPE_N_DICE:
			intent.setClass(context, DiceGameSimpleActivity.class);
			break;
		case TYPE_N_PROP:
			intent.setClass(context, ShopPropActivity.class);
			break;
		case TYPE_MORRA:
			intent.setClass(context, PostMorraActivity.class);
			intent.putExtra("From", 1);
			intent.putExtra("ChatClose", true);
			break;
		case TYPE_DICE:
			intent.setClass(context, DiceGameSimpleActivity.class);
			break;
			//QQ分享
		case TYPE_QQ_SHARE:
			// Recorded so the success callback, which arrives later, knows which share id to
			// report.
			shareID = TYPE_QQ_SHARE;
			// The SDK is initialised before getPlatform is called.
			ShareSDK.initSDK(context);
			Platform.ShareParams shareqq = new Platform.ShareParams();
			shareqq.setTitle("起来嗨！在「亲亲」等你~");
			// The title link embeds the current user's uid as the uid query parameter.
			shareqq.setTitleUrl("http://api.app-site.example/web/share?uid="+F.user.getUid()); // 标题的超链接
			shareqq.setText("高颜值真会玩，装赌侠耍几盘，谈情享乐上亲亲，满满都是高逼格");
			shareqq.setImageUrl("http://res.app-site.example/res/img/picture/ap/big/png/54/150728/1438072145412.png");
			plat = ShareSDK.getPlatform("QZone");
			// Registering this object routes onComplete, onError and onCancel back here.
			plat.setPlatformActionListener(this);
			plat.share(shareqq);
			return;
		case TYPE_WX_SHARE:
			// The WeChat path fills the sp field, which lives on this instance and keeps values
			// set by earlier calls.
			shareID = TYPE_WX_SHARE;
			ShareSDK.initSDK(context);
			sp.setTitle("高颜值真会玩，装赌侠耍几盘，谈情享乐上亲亲，满满都是高逼格");
			sp.setText("高颜值真会玩，装赌侠耍几盘，谈情享乐上亲亲，满满都是高逼格");
			sp.setShareType(1);
			// Only the second value, 4, stays set, since this call overwrites the share type set
			// just before it.
			sp.setShareType(4);

			sp.setUrl("http://api.app-site.example/web/share?uid="+F.user.getUid());
			// The app logo is decoded into a Bitmap and sent as the share image data.
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.logo);
			sp.setImageData(bitmap);
			plat = ShareSDK.getPlatform("WechatMoments");
			plat.setPlatformActionListener(this);
			plat.share(sp);
			return;
		case TYPE_N_BULL:
			intent.setClass(context, BullfightFieldActivity.class);
			break;
		case TYPE_BULL:
			intent.setClass(context, BullfightFieldActivity.class);
			break;
		}
		context.startActivity(intent);
	}

	/**
	 * Finishes the mission screen if one is registered, then selects tab 0. MainActivity and
	 * TabMainActivity must both be registered, because their lookups are not null-checked.
	 */
	public void goFindFriend() {
		if (BaseActivity.getActivity(MissionActivity.class) != null) {
			BaseActivity.getActivity(MissionActivity.class).finish();
		}
		BaseActivity.getActivity(MainActivity.class).setTabColor(0);
		BaseActivity.getActivity(TabMainActivity.class).setTab(0);
	}

	/**
	 * Converts the local type code to the server task id. A type with no case leaves id at 0,
	 * which is still sent.
	 */
	public void getPrize(int type, MissionActivity context) {
		int id = 0;
		switch (type) {
		case TYPE_MESSAGE:
			id = TaskEnum.MESSAGE.id;
			break;

		case TYPE_TALK:
			id = TaskEnum.TALK.id;
			break;
		case TYPE_GIFT:
			id = TaskEnum.GIFT.id;
			break;
		case TYPE_RADIO:
			id = TaskEnum.RADIO.id;
			break;
		case TYPE_N_MESSAGE:
			id = TaskEnum.N_MESSAGE.id;
			break;

		case TYPE_N_TALK:
			id = TaskEnum.N_TALK.id;
			break;
		case TYPE_N_GIFT:
			id = TaskEnum.N_GIFT.id;
			break;
		case TYPE_N_RADIO:
			id = TaskEnum.N_RADIO.id;
			break;

		case TYPE_N_TOP:
			id = TaskEnum.N_TOP.id;
			break;
		case TYPE_N_COIN:
			id = TaskEnum.N_COIN.id;
			break;
		case TYPE_N_FOLLOW:
			id = TaskEnum.N_FOLLOW.id;
			break;
		case TYPE_N_PHOTO:
			id = TaskEnum.N_PHOTO.id;
			break;
		case TYPE_N_VOICE:
			id = TaskEnum.N_VOICE.id;
			break;
		case TYPE_N_SFZ:
			id = TaskEnum.N_SFZ.id;
			break;
		case TYPE_N_MORRA:
			id = TaskEnum.N_MORRA.id;
			break;
		case TYPE_N_DICE:
			id = TaskEnum.N_DICE.id;
			break;
		case TYPE_N_PROP:
			id = TaskEnum.N_PROP.id;
			break;
		case TYPE_MORRA:
			id = TaskEnum.MORRA.id;
			break;
		case TYPE_DICE:
			id = TaskEnum.DICE.id;
			break;
		case TYPE_QQ_SHARE:
			id = TaskEnum.QQ_SHARE.id;
			break;
		case TYPE_WX_SHARE:
			id = TaskEnum.WX_SHARE.id;
			break;
		case TYPE_BULL:
			id = TaskEnum.BULL.id;
			break;
		case TYPE_N_BULL:
			id = TaskEnum.N_BULL.id;
			break;
		}
		queryTasks(context, id);
	}

	/**
	 * Shows the progress dialog before posting uid, skey and task id. TaskPrize dismisses it on
	 * both success and failure.
	 */
	public void queryTasks(MissionActivity context, int id) {
		context.showProgressDialog(context);
		TaskPrize userTask = new TaskPrize(context);
		userTask.putParam("uid", F.user.getUid() + "");
		userTask.putParam("skey", F.user.getSkey());
		userTask.putParam("id", id + "");
		userTask.request();
	}

	/**
	 * Same parameters as queryTasks but sent to the share endpoint; shareHandler calls it with
	 * shareID after a successful share.
	 */
	public void queryShareTasks(MissionActivity context, int id) {
		context.showProgressDialog(context);
		ShareTaskPrize userTask = new ShareTaskPrize(context);
		userTask.putParam("uid", F.user.getUid()+"");
		userTask.putParam("skey", F.user.getSkey());
		userTask.putParam("id", id+"");
		userTask.request();
	}

	/**
	 * 微信或qq分享点击的id
	 */
	private int shareID = 0;
	/**
	 * Platform used by the most recent share.
	 */
	private Platform plat = null;
	private Platform.ShareParams sp = new Platform.ShareParams();

	/**
	 * Reports a completed share. On success it dismisses the dialog and reloads the activity's
	 * task list, so the mission's state can update.
	 */
	class ShareTaskPrize extends BaseTask<String> {
		MissionActivity context;

		public ShareTaskPrize(MissionActivity context) {
			this.context = context;
		}

		@Override
		public String getUrl() {
			return BaseService.getBase() + "/user/share";
		}

		@Override
		public String getEntity() {
			return null;
		}

		@Override
		public void doSuccess(JSONObject json) throws Exception {
			context.dismissProgressDialog();

			context.queryTasks();
			Toast.makeText(context, "分享提交成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void doFail(String msg, String respone) {
			context.dismissProgressDialog();
			Toast.makeText(context, "分享提交失败", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Claims a task reward. On success it also refreshes the user's wealth before reloading the
	 * task list.
	 */
	class TaskPrize extends BaseTask<String> {
		MissionActivity context;

		public TaskPrize(MissionActivity context) {
			this.context = context;
		}

		@Override
		public String getUrl() {
			return BaseService.getBase() + "/user/prize";
		}

		@Override
		public String getEntity() {
			return null;
		}

		@Override
		public void doSuccess(JSONObject json) throws Exception {
			context.dismissProgressDialog();

			Toast.makeText(context, "领取成功", Toast.LENGTH_SHORT).show();
			BaseActivity.getMyWealth(context);
			context.queryTasks();
		}

		@Override
		public void doFail(String msg, String respone) {
			context.dismissProgressDialog();
			Toast.makeText(context, "领取失败！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The three callbacks only package the result into a Message, so the toasts and requests run
	 * in handleMessage on the handler's thread.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		shareHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> arg2) {

		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		shareHandler.sendMessage(msg);

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {

		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		// On error, obj carries the Throwable instead of the platform so handleMessage can inspect
		// its class.
		msg.obj = t;

		shareHandler.sendMessage(msg);

	}

	@SuppressLint("HandlerLeak")
	Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Starts as the action name; cases 1 to 3 overwrite it, so only an unexpected arg1
			// would show the raw action name.
			String text = actionToString(msg.arg2);
			switch (msg.arg1) {
			case 1: {
				// 成功
				text = "分享成功";
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();

				// The reward request is sent only on success; errors and cancels just show a
				// message.
				queryShareTasks(context, shareID);
			}
				break;
			case 2: {
				// 失败
				if ("WechatClientNotExistException".equals(msg.obj.getClass()
						.getSimpleName())) {
					text = context.getResources().getString(R.string.wechat_client_inavailable);
				} else {
					if ("WechatTimelineNotSupportedException".equals(msg.obj
							.getClass().getSimpleName())) {
						text = context.getResources().getString(
								R.string.wechat_client_inavailable);
					} else {
						text = context.getResources().getString(
								R.string.share_failed);
					}
				}
			}
				break;
			case 3: {
				// 取消
				text = "分享取消";
			}
				break;
			}

			// Runs for every case, so a success shows two toasts: the short one above and this
			// long one.
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		};
	};

	/**
	 * Converts a Platform action code to its constant's name, returning UNKNOWN for any other
	 * value.
	 */
	public String actionToString(int action) {
		switch (action) {
		case Platform.ACTION_AUTHORIZING:
			return "ACTION_AUTHORIZING";
		case Platform.ACTION_GETTING_FRIEND_LIST:
			return "ACTION_GETTING_FRIEND_LIST";
		case Platform.ACTION_FOLLOWING_USER:
			return "ACTION_FOLLOWING_USER";
		case Platform.ACTION_SENDING_DIRECT_MESSAGE:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case Platform.ACTION_TIMELINE:
			return "ACTION_TIMELINE";
		case Platform.ACTION_USER_INFOR:
			return "ACTION_USER_INFOR";
		case Platform.ACTION_SHARE:
			return "ACTION_SHARE";
		default: {
			return "UNKNOWN";
		}
		}
	}

}
