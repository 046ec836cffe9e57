/*
 * Fetches details for one prop and hands them, parsed as a PropWrap, to the screen that asked.
 * request sends the prop id and target user id when a user is logged in. doSuccess picks the
 * callback by activity type: the user gift screen shows a buy dialog and the prop shop fills its
 * view.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ShopPropBuyActivity;
import com.selrono.pp.activity.UserGiftsActivity;
import com.selrono.pp.dao.domain.prop.PropWrap;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

/**
 * 获取道具信息
 *
 */
public class PropInfoTask extends BaseTask<PPResultDo> {
	BaseActivity activity;

	public PropInfoTask(BaseActivity activity) {
		this.activity = activity;
	}
	
	public void request(int id,int tuid) {
		if (F.user != null) {
			putParam("uid", F.user.getUid()+"");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("id", Integer.toString(id));
            putParam("tuid", Integer.toString(tuid));
            request();
		}
	}
	
	@Override
	public String getUrl() {
		return BaseService.getBase() + "/mall/prop/info";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		// The progress dialog is dismissed only in doFail, not on this path.
		PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
		
		// getResult must be non-null or toString throws; for any other activity type the parsed
		// response is dropped.
		if(activity instanceof UserGiftsActivity) {
		    ((UserGiftsActivity)activity).showPropBuyDialog(JsonUtil.Json2T(
	                aprd.getResult().toString(), PropWrap.class));
		} else if(activity instanceof ShopPropBuyActivity) {
		    ((ShopPropBuyActivity)activity).initData(JsonUtil.Json2T(aprd.getResult().toString(), PropWrap.class));
		}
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
