/*
 * Builds payment requests: card payments, a non-bank payment, new orders, gold conversion, the
 * sells list and the payment-action query. Each method fills a map of string fields, starting with
 * uid and skey from the session in F.user and the stored version, then hands it with an endpoint
 * path to the inherited execute and returns the PPResultDo it gives. F.user must be set before any
 * call. The single instance is created on first request.
 */
package com.selrono.pp.service;

import com.selrono.pp.F;
import com.selrono.pp.activity.PPApplication;
import com.selrono.pp.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

public class PayService extends BaseService {

	private static PayService instance;

	/**
	 * Created on the first call and then reused, so later calls return the same object.
	 */
	public static PayService getInstance() {
		if (instance == null) {
			instance = new PayService();
		}
		return instance;
	}

	private PayService() {

	}

	/**
	 * 信用卡支付
	 * 
	 * @param sellId
	 */
	public PPResultDo payByCredit(int sellId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("sellId", "" + sellId);
		// F.CHANNEL_ID is added only by the three payment methods and newOrder; div, price and
		// pay_action do not send it.
		map.put("channel", F.CHANNEL_ID);
		return execute("/pay/credit", map);
	}

	/**
	 * 借记卡支付
	 * 
	 * @param sellId
	 */
	public PPResultDo payByDebit(int sellId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("sellId", "" + sellId);
		map.put("channel", F.CHANNEL_ID);
		return execute("/pay/debit", map);
	}

	/**
	 * amt, card, pwd and frp are strings placed in the map exactly as passed, with no conversion
	 * or checks; sellId and channel are added as in the card methods.
	 */
	public PPResultDo payByNonBank(int sellId, String amt,
								   String card, String pwd, String frp) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("sellId", "" + sellId);
		map.put("amt", amt);
		map.put("card", card);
		map.put("pwd", pwd);
		map.put("frp", frp);
		map.put("channel", F.CHANNEL_ID);
		return execute("/pay/nonBank", map);
	}

	public PPResultDo newOrder(int sellId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("sellId", String.valueOf(sellId));
		// Adds the running app's package name, read from the PPApplication instance, along with
		// sellId and channel.
		map.put("packageName", PPApplication.getInstance().getPackageName());
		map.put("channel", F.CHANNEL_ID);
		return execute("/pay/order/new", map);
	}

	/**
	 * 兑换银币
	 * 
	 * @param gold
	 */
	public PPResultDo div(long gold) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		// gold is a long and is sent as decimal text, for example 100 becomes "100".
		map.put("gold", "" + gold);
		return execute("/pay/div/nsilver", map);
	}

	/**
	 * 充值列表
	 * 
	 * @param ctime
	 */
	public PPResultDo price(int uid, String skey, long ctime) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		// ctime goes out as decimal text of the long passed in.
		map.put("ctime", "" + ctime);
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/pay/sells", map);
	}

	/**
	 * 获取支付通道
	 * 
	 * @param needMeal
	 */
	public PPResultDo pay_action(boolean needMeal) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		// needMeal becomes "true" or "false".
		map.put("needMeal", "" + needMeal);
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/pay/action", map);
	}

}
