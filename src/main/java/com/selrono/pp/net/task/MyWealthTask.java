/*
 * Refreshes the logged-in user's gold, silver and point balances from the wealth endpoint, then
 * tells the calling screen to redraw. The activity is given per request rather than at
 * construction. Balances are written in three places, in order: the stored user record through
 * UserDao, the in-memory F.user, and TabRadioActivity.user reloaded from storage. Only the
 * activity types listed in doSuccess get a refresh callback; any other BaseActivity just has its
 * dialog closed.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.util.Log;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.BullfightActivity;
import com.selrono.pp.activity.BullfightFieldActivity;
import com.selrono.pp.activity.DiceGameActivity;
import com.selrono.pp.activity.DiceGameSimpleActivity;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.ShopAnonymousGiftActivity;
import com.selrono.pp.activity.ShopGiftActivity;
import com.selrono.pp.activity.ShopPropBuyActivity;
import com.selrono.pp.activity.TabMeActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.activity.VIPActivity;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.user.UserBalanceDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

/**
 * 我的财富
 * 
 * 
 */
public class MyWealthTask extends BaseTask<PPResultDo> {
	BaseActivity activity;
	/**
	 * Built once in the constructor from F.APPLICATION, so the task can be created before any
	 * activity is known.
	 */
	UserDao userDao = null;

	public MyWealthTask() {
		userDao = new UserDao(F.APPLICATION);
	}

	/**
	 * The activity is stored before the login check; both callbacks dereference it, so it must be
	 * set before any reply arrives.
	 */
	public void request(int index, BaseActivity activity) {
		this.activity = activity;
		if (F.user != null) {
			putParam("uid", F.user.getUid() + "");
			putParam("skey", F.user.getSkey());
			putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
			request();
		}
	}

	@Override
	public String getUrl() {
		return BaseService.getBase() + "/user/wealth";
	}

	public PPResultDo getEntity() {
		return null;
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		activity.dismissProgressDialog();
		PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
		// Balances are applied only when the wrapper reports ok and F.user is still set when the
		// reply arrives.
		if (aprd.isOk()) {
			Log.d("vipInfoRunnable", aprd.getResult().toString());
			if (F.user != null) {
				UserBalanceDo uv = JsonUtil.Json2T(aprd.getResult().toString(), UserBalanceDo.class);
				if (uv != null) {
					// The stored record is loaded, given the current uid and the three new
					// balances, and written back. Its other fields keep their stored values.
					UserDo update = userDao.getUser();
					update.setUid(F.user.getUid());
					update.setGold(uv.getGold());
					update.setSilver(uv.getSilver());
					update.setPoint(uv.getPoint());
					userDao.updateUser(update);
					F.user.setGold(uv.getGold());
					F.user.setSilver(uv.getSilver());
					F.user.setPoint(uv.getPoint());
					// Only the first matching type is called. BullfightFieldActivity and
					// ShopAnonymousGiftActivity are skipped while finishing, so their views are
					// not touched on a closing screen.
					if (activity instanceof ShopGiftActivity) {
						((ShopGiftActivity) activity).refreshWealth();
					} else if (activity instanceof RechargeActivity) {
						((RechargeActivity) activity).initData();
					} else if (activity instanceof VIPActivity) {
						((VIPActivity) activity).buySuccess();
					} else if (activity instanceof TabMeActivity) {
						((TabMeActivity) activity).initData();
					} else if (activity instanceof DiceGameActivity) {
						((DiceGameActivity) activity).setMoney();
					} else if (activity instanceof DiceGameSimpleActivity) {
						((DiceGameSimpleActivity) activity).setMoney();
					} else if (activity instanceof ShopPropBuyActivity) {
						((ShopPropBuyActivity) activity).setMoney();
					} else if (activity instanceof BullfightActivity) {
						((BullfightActivity) activity).setMoney();
					} else if (activity instanceof BullfightFieldActivity && !activity.isFinishing()) {
						((BullfightFieldActivity) activity).setMoney();
					} else if (activity instanceof ShopAnonymousGiftActivity && !activity.isFinishing()) {
						((ShopAnonymousGiftActivity) activity).setMoney();
					}
					// Reloaded from storage after updateUser, so it reflects the balances just
					// written.
					TabRadioActivity.user = UserDao.getInstance(activity).getUser();
				}
			}
		}
	}

	@Override
	public void doFail(String msg, String response) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
}
