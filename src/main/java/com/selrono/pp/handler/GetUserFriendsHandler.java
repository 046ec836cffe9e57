/*
 * Feeds a friend list reply into FriendListActivity or My_A_F_G_Activity on the supplied looper.
 * Success (what 0) parses key_result into RelationUserWrap items and hands them to the matching
 * screen. Failure (what -1) toasts the error and calls that screen's refreshFail with the stored
 * requestType.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.FriendListActivity;
import com.selrono.pp.activity.My_A_F_G_Activity;
import com.selrono.pp.dao.domain.RelationUserWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class GetUserFriendsHandler  extends Handler{
	private BaseActivity activity;
	private int requestType;
	/**
	 * Only FriendListActivity receives this value; My_A_F_G_Activity gets requestType alone.
	 */
	private int dataType;

	public GetUserFriendsHandler(Looper looper,BaseActivity activity,int requestType,int dataType) {
		super(looper);
		this.activity=activity;
		this.requestType=requestType;
		this.dataType=dataType;
	}

	public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		String tips = "";
		switch (msg.what) {
			case 0:
				if(activity instanceof FriendListActivity){
					((FriendListActivity)activity).initData(JsonUtil.Json2List(aprd.getResult().toString(), RelationUserWrap.class), requestType, dataType);
				} else if(activity instanceof My_A_F_G_Activity){
                    ((My_A_F_G_Activity)activity).initFriendData(JsonUtil.Json2List(aprd.getResult().toString(), RelationUserWrap.class), requestType);
				}
				break;
			case -1:
				if (aprd.getErrorMsg() != null) {
					tips = aprd.getErrorMsg();
				} else {
					tips = "请求失败，请重试";
				}
				Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
				if(activity instanceof FriendListActivity){
					((FriendListActivity)activity).refreshFail(requestType);
				} else if(activity instanceof My_A_F_G_Activity){
					((My_A_F_G_Activity)activity).refreshFail(requestType);
				}
				break;
		}
	};
}
