/*
 * Asks the server whether the current user may use a given privilege and, if allowed, carries on
 * with the action that needed it; otherwise it shows a dialog with the server's reason. request
 * stores type and ext and sends them with the session. doSuccess parses a UserAuth from the
 * result, maps type to a PrivilegeLimiteEnum, and casts the held activity to the screen that owns
 * that action. So the caller must pass the activity matching the type, e.g. a TabRadioActivity for
 * the radio cases, or the cast throws ClassCastException.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.activity.TabMessageActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.activity.WebViewActivity;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.dao.domain.UserAuth;
import com.selrono.pp.dao.domain.enums.PrivilegeLimiteEnum;
import com.selrono.pp.dao.domain.enums.RadioLevelEnum;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

/**
 * 用户特权限制
 * 
 */
public class PrivilegeTask extends BaseTask<PPResultDo> {
	BaseActivity activity;
	/**
	 * Privilege type code, read in doSuccess to pick the follow-up action and in the refusal
	 * dialog to pick button text and behaviour.
	 */
	int  type;
	/**
	 * Stored, but only sent to the server; no callback here reads it.
	 */
	int ext;

	public PrivilegeTask(BaseActivity activity) {
		this.activity = activity;
	}

	public void request(int type,int ext) {
		this.type=type;
		this.ext=ext;
		if (F.user != null) {
			putParam("uid", F.user.getUid() + "");
			putParam("skey", F.user.getSkey());
			putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
			putParam("type", type + "");
			putParam("ext", ext + "");
			request();
		}
	}

	@Override
	public String getUrl() {
		return BaseService.getBase() + "/user/auth";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		activity.dismissProgressDialog();
		PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
		UserAuth userAuth = JsonUtil.Json2T(aprd.getResult().toString(), UserAuth.class);
		if (userAuth.isOk()) {
			// Checked for null first because switching on a null enum throws; an unknown code is
			// simply ignored.
			if(PrivilegeLimiteEnum.getType(type)!=null){
				switch (PrivilegeLimiteEnum.getType(type)) {
				case RADIO:
					// The granted radio permission is remembered per user: the preference key is
					// the uid followed by the key text, so uid 7 gives "7" plus that text.
					PropertiesUtil.getInstance().setBoolean(F.user.getUid()+PropertiesUtil.SpKey.Can_Post_Radio.text, true);
					((TabRadioActivity) activity).trRadioView.postRadioView.postRadio();
					break;
				// The top, super and danmu cases each set a different radio level on the post view
				// instead of posting directly.
				case RADIO_TOP:
					((TabRadioActivity) activity).trRadioView.postRadioView.setRadioLevel(RadioLevelEnum.STICK);
					break;
				case RADIO_SUPER:
					((TabRadioActivity) activity).trRadioView.postRadioView.setRadioLevel(RadioLevelEnum.DECREE);
					break;
				case RADIO_DANMU:
					((TabRadioActivity) activity).trRadioView.postRadioView.setRadioLevel(RadioLevelEnum.CURTAIN);
					break;
				// The AT and LENGTH cases both start the same SellWrapTask request with 0.
				case RADIO_AT:
					new SellWrapTask(activity).request(0L);
					break;
				case RADIO_LENGTH:
					new SellWrapTask(activity).request(0L);
					break;
				case ATTEN:
					((OthersPersonalInfoActivity) activity).ActionAtten();
					break;
				case Group_CREATE:
					((TabMessageActivity) activity).createGroup();
					break;
				default:
					break;
				}
			}
			// Returning here skips the refusal dialog, so an allowed type with no case does
			// nothing.
			return;
		}

		// Refusal path: shows the server's error text. For RADIO the positive button reads as an
		// upgrade prompt and, if a TabRadioActivity is open, switches it to tab 1 and calls
		// publishMorra. For other types it does nothing more.
		new NormalDialog(activity).builder().setCancelable(true)
				.setMsg(userAuth.getErrorMsg(), false).setMsgCenter()
				.setPositiveButton(type==PrivilegeLimiteEnum.RADIO.type?"我要去升级":"我知道了", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (type==PrivilegeLimiteEnum.RADIO.type&&BaseActivity.getActivity(TabRadioActivity.class) != null) {
							BaseActivity.getActivity(TabRadioActivity.class).setTab(1);
							BaseActivity.getActivity(TabRadioActivity.class).publishMorra();
						}
					}
				}).setNegativeButton("我的等级特权", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                       //我的等级特权
                       Intent go_Intent = new Intent(activity, WebViewActivity.class);
                       // Opens the level page in a web view, passing the user's uid and skey as
                       // query values and the same uid again as tuid.
                       go_Intent.putExtra("url", "https://www.site.example/res/web/newlevel?uid="+F.user.getUid()+"&skey="+F.user.getSkey()+"&tuid="+F.user.getUid());
                       go_Intent.putExtra("title", "我的等级");
                       activity.startActivity(go_Intent);
                    }
                }).show();
	}

	@Override
	public void doFail(String msg, String response) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public PPResultDo getEntity() {
		return null;
	}
}
