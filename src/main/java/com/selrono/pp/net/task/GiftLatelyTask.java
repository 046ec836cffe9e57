/*
 * Pages through the gifts a target user recently sent or received and returns them as a GiftWrap
 * list to UserGiftsActivity.setLatelyGiftData. requestType is stored before the login check and is
 * passed back on success, or to refreshFail on error.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.UserGiftsActivity;
import com.selrono.pp.dao.domain.gift.GiftWrap;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

/**
 * 最近赠送与接受的礼物
 *
 */
public class GiftLatelyTask extends BaseTask<PPResultDo> {
	UserGiftsActivity activity;
	int requestType;

	public GiftLatelyTask(UserGiftsActivity activity) {
		this.activity = activity;
	}

	/**
	 * ctime goes through Long.toString, so values beyond int range reach the server intact.
	 * receive is sent as the literal text true or false. tuid uses string concatenation, which
	 * gives the same decimal text as Integer.toString.
	 */
	public void request(int tuid, long ctime, int size, boolean receive, int requestType) {
		this.requestType = requestType;
		if (F.user != null) {
			putParam("uid", F.user.getUid() + "");
			putParam("skey", F.user.getSkey());
			putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
			putParam("tuid", tuid + "");
			putParam("ctime", Long.toString(ctime));
			putParam("size", Integer.toString(size));
			putParam("receive", Boolean.toString(receive));
			request();
		}
	}

	@Override
	public String getUrl() {
		return BaseService.getBase() + "/mall/gift/mine";
	}

	public PPResultDo getEntity() {
		return null;
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
		activity.setLatelyGiftData(JsonUtil.Json2List(aprd.getResult().toString(), GiftWrap.class), requestType);
	}

	@Override
	public void doFail(String msg, String response) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		activity.refreshFail(requestType);
	}
}
