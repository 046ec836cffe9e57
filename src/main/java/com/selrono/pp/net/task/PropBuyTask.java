/*
 * Buys a prop or gift and notifies the screen that asked for it. request stores the list index and
 * sends the item ids, target user and hidden flag, and skips the call when no user is logged in.
 * doSuccess branches on the concrete activity type: the prop shop shows a toast and reloads user
 * info, while the gift shop and the user gift list are told which index was bought. Every case
 * then refreshes the user's wealth.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ShopGiftActivity;
import com.selrono.pp.activity.ShopPropBuyActivity;
import com.selrono.pp.activity.UserGiftsActivity;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

/**
 * 购买道具/礼物
 */
public class PropBuyTask extends BaseTask<PPResultDo>{
    BaseActivity activity;
	/**
	 * Position of the bought item in the caller's list, handed back unchanged to buyPropSuccess.
	 */
	int index;

	public PropBuyTask(BaseActivity activity) {
		this.activity = activity;
	}
	
	public void request(int id, int gid, int tuid, boolean ishid,int index) {
		this.index=index;
		if (F.user != null) {
			putParam("uid", F.user.getUid()+"");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("id", id+"");
            putParam("gid", gid+"");
            putParam("tuid", tuid+"");
            // Sent as the text "true" or "false".
            putParam("ishid", Boolean.toString(ishid));
            request();
		}
	}
	
	@Override
	public String getUrl() {
		return BaseService.getBase() + "/mall/prop/buy";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
	    activity.dismissProgressDialog();
		
		if (activity instanceof ShopPropBuyActivity) {
			Toast.makeText(activity, "购买成功",  Toast.LENGTH_SHORT).show();
			new UserInfoTask(activity).request(F.user.getUid()); // 更新用户信息
		} else if (activity instanceof ShopGiftActivity) {
            ((ShopGiftActivity)activity).buyPropSuccess(index);
		} else if(activity instanceof UserGiftsActivity) {
		    ((UserGiftsActivity)activity).buyPropSuccess(index);
		}
		// Runs for every activity type, including ones that matched no branch above.
		BaseActivity.getMyWealth(activity);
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
