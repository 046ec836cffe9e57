/*
 * Builds the order string for the Alipay SDK from the server order id, the price entry and the
 * amount, and runs the SDK payment on the shared background pool. It then parses resultStatus from
 * the SDK's answer and reports success or failure to the listener on the main thread. One instance
 * covers one order; the constructor sets the fields and they are only read afterwards.
 */
package com.selrono.pp.util.alipay;

import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.dao.domain.SellPriceDo;
import com.selrono.pp.util.LogUtil;
import com.selrono.pp.util.ThreadUtil;

/**
 * 支付宝支付：把 /pay/order/new 返回的订单号交给支付宝 SDK，结果回到主线程的监听器。
 * Only resultStatus 9000 counts as paid; every other status (cancel, failure, pending) is reported
 * as not paid.
 */
public class AlipayUtil {

	/** Called on the main thread once the Alipay SDK has answered. */
	public interface OnAliPayResultListener {
		void alipayResult(boolean isPaySuccess);
	}

	// 商户参数（占位，真实值不在代码中）
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";

	private static final String STATUS_SUCCESS = "9000";

	private BaseActivity activity;
	private String orderId;
	private SellPriceDo priceDo;
	private int rmb;
	private OnAliPayResultListener onAliPayResultListener;

	public AlipayUtil(BaseActivity activity, String orderId, SellPriceDo priceDo, int rmb) {
		this.activity = activity;
		this.orderId = orderId;
		this.priceDo = priceDo;
		this.rmb = rmb;
	}

	public void setOnAliPayResultListener(OnAliPayResultListener onAliPayResultListener) {
		this.onAliPayResultListener = onAliPayResultListener;
	}

	/**
	 * The SDK call blocks until the user leaves the Alipay page, so it runs on a worker thread; the
	 * listener is called back on the main looper.
	 */
	public void execute() {
		// The order string is built before the thread starts, so the fields are read on the
		// caller's thread.
		final String payInfo = getOrderInfo();
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				String result = payTask.pay(payInfo);
				final String status = getResultStatus(result);
				LogUtil.d("AlipayUtil order " + orderId + " resultStatus=" + status);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The listener is read when the result arrives, so a listener set after
						// execute but before the user returns is still called. If none is set, the
						// result is only logged.
						if (onAliPayResultListener != null) {
							onAliPayResultListener.alipayResult(STATUS_SUCCESS.equals(status));
						}
					}
				});
			}
		});
	}

	/**
	 * 订单信息：商户订单号为服务器下的订单号，金额单位为元。
	 */
	private String getOrderInfo() {
		// The subject is "充值" when there is no price entry. Otherwise it is the gold count when
		// that is above zero (60 gives "60金币"), or else the silver count.
		String subject = priceDo == null ? "充值" : (priceDo.getGold() > 0 ? priceDo.getGold() + "金币" : priceDo.getSilver() + "银币");
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(PARTNER).append("\"");
		sb.append("&seller_id=\"").append(SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(orderId).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(subject).append("\"");
		// rmb is appended as a whole number, with no decimal part.
		sb.append("&total_fee=\"").append(rmb).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		return sb.toString();
	}

	/**
	 * The SDK answers "resultStatus={9000};memo={...};result={...}"; returns the text inside the
	 * braces after resultStatus=, or null when it is missing.
	 */
	private static String getResultStatus(String result) {
		if (result == null) {
			return null;
		}
		// Example: "resultStatus={9000};memo={};result={...}" splits to give
		// "resultStatus={9000}". The text after the prefix is "{9000}", and the braces at
		// positions 0 and 5 leave "9000". Without braces, as in "resultStatus=6001", the raw text
		// "6001" is returned.
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus=")) {
				String value = part.substring("resultStatus=".length());
				int start = value.indexOf('{');
				int end = value.lastIndexOf('}');
				if (start >= 0 && end > start) {
					return value.substring(start + 1, end);
				}
				return value;
			}
		}
		return null;
	}
}
