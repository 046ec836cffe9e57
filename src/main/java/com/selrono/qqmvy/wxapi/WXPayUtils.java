package com.selrono.qqmvy.wxapi;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.dao.domain.SellPriceDo;
import com.selrono.pp.util.LogUtil;
import com.selrono.pp.util.ThreadUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * 微信支付：把 /pay/order/new 返回的订单号交给微信 SDK 拉起支付。
 * WeChat answers through the app's wxapi pay entry screen, not to this class; the recharge screen
 * refreshes the balance from the server in onResume when the user comes back.
 */
public class WXPayUtils {

	// 微信参数（占位，真实值不在代码中）
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";

	private BaseActivity activity;
	private String orderId;
	private SellPriceDo priceDo;
	/** 金额，单位为分 */
	private String totalFee;

	public WXPayUtils(BaseActivity activity, String orderId, SellPriceDo priceDo, String totalFee) {
		this.activity = activity;
		this.orderId = orderId;
		this.priceDo = priceDo;
		this.totalFee = totalFee;
	}

	/**
	 * Builds the pay request and hands it to WeChat on a worker thread. Only a refused hand-over is
	 * reported here (toast on the main thread).
	 */
	public void execute() {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
				api.registerApp(APP_ID);
				PayReq req = new PayReq();
				req.appId = APP_ID;
				req.partnerId = PARTNER_ID;
				req.prepayId = orderId;
				req.packageValue = "Sign=WXPay";
				req.nonceStr = UUID.randomUUID().toString().replace("-", "");
				req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
				req.extData = totalFee;
				req.transaction = orderId;
				boolean sent = api.sendReq(req);
				LogUtil.d("WXPayUtils order " + orderId + " fee " + totalFee + " sent=" + sent);
				if (!sent) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, "微信支付启动失败，请重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}
}
