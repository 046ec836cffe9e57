/*
 * Reacts to the outcome of a payment request posted to this handler on the given looper. It first
 * dismisses the activity's progress dialog. Then, by msg.what, it opens a payment page, starts an
 * Alipay or WeChat payment for the held price, finishes a recharge, or shows an error toast. Each
 * branch reads its input from the message's Bundle under fixed keys: KEY_URL, "OrderID",
 * KEY_ALIPAY_RST or "key_result".
 */
package com.selrono.pp.handler;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.RechargeableActivity;
import com.selrono.pp.activity.WebViewActivity;
import com.selrono.pp.dao.domain.SellPriceDo;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.SystemUtil;
import com.selrono.pp.util.alipay.AlipayUtil;
import com.selrono.qqmvy.wxapi.WXPayUtils;

@SuppressWarnings({"unused","deprecation"})
public class PayHandler extends Handler {
	// Bundle keys read by the NONBANK_OK and SUCCESS branches.
	public static final String KEY_ALIPAY_RST = "alipay_rst";
	public static final String KEY_URL = "ku";
	// Values of msg.what that handleMessage switches on; JPAY_OK has no case there and falls to
	// default.
	public static final int FAIL = -1;
	public static final int SUCCESS = 1;
	public static final int ALIPAY_OK = 2;
	public static final int JPAY_OK = 3;
	public static final int NONBANK_OK = 4;
    public static final int WECHAT_OK = 5; 
    
	// Supplies the amount for both the Alipay and the WeChat flows, so it must be non-null when
	// those messages arrive.
	private SellPriceDo priceDo;
	
	private BaseActivity activity;

	public PayHandler(SellPriceDo priceDo,Looper looper, BaseActivity mBaseContext) {
		super(looper);
		this.priceDo = priceDo;
		activity = mBaseContext;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Runs before the switch, so every message, including unknown codes, closes the dialog.
		activity.dismissProgressDialog();
		PPResultDo aprd = null;
		switch (msg.what) {
		case SUCCESS:
			// When SystemUtil.isLowVivo is true, the URL is handed to an external VIEW intent.
			// Otherwise it loads in WebViewActivity under request code 104, so the outcome comes
			// back through the activity's onActivityResult.
			if(SystemUtil.isLowVivo()){
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(msg.getData().getString(KEY_URL)));
				activity.startActivity(intent);
			}else{
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("title", "支付");
				intent.putExtra("url", msg.getData().getString(KEY_URL));
				activity.startActivityForResult(intent, 104);
			}
			break;
		case ALIPAY_OK:
			// The listener refreshes wealth and shows a toast only on success; a failed Alipay
			// payment shows nothing here.
			AlipayUtil aliPayUtil = new AlipayUtil(activity, msg.getData().getString("OrderID"),priceDo, priceDo.getRmb());
			aliPayUtil.setOnAliPayResultListener(new AlipayUtil.OnAliPayResultListener() {
				
				@Override
				public void alipayResult(boolean isPaySuccess) {
					if (isPaySuccess) {
						BaseActivity.getMyWealth(activity);
						Toast.makeText(activity, "充值成功!", Toast.LENGTH_SHORT).show();
					}
				}
			});
			aliPayUtil.execute();
			break;
		case WECHAT_OK:
            // The WeChat amount is getRmb() multiplied by 100 and turned into text, for example 6
            // becomes "600". The exact text depends on the numeric type that getRmb returns.
            WXPayUtils wxPayUtils = new WXPayUtils(activity, msg.getData().getString("OrderID"),priceDo, ""+priceDo.getRmb()*100);
            wxPayUtils.execute();
            break;
		case NONBANK_OK:
			// The activity is cast to RechargeableActivity, so this code must only be posted when
			// the handler was built with one.
			BaseActivity.getMyWealth(activity);
			String token = msg.getData().getString(KEY_ALIPAY_RST);
			((RechargeableActivity)activity).RechargeFinish();

			break;
		case FAIL:
			// The result may be missing or carry no message; in that case the generic retry text
			// is shown.
			aprd = (PPResultDo) msg.getData().getSerializable("key_result");
			String errMsg = "请求失败，请重试";
			if (aprd != null && aprd.getErrorMsg() != null) {
				errMsg = aprd.getErrorMsg();
			}
			Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

}
