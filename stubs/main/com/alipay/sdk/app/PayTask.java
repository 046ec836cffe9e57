// Stand-in for the Alipay mobile payment SDK (com.alipay.sdk.app.PayTask): no Alipay client, no
// account and nothing is sent. pay() answers like the real SDK with a result string, and the answer is
// "not paid": resultStatus 6001 (cancelled by the user), unless a test has called
// setNextResultPaid(true) just before (then 9000). Like the real SDK it must not run on the main thread.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Looper;

public class PayTask {

	private static volatile boolean nextResultPaid;

	/**
	 * The activity is only kept. No pay screen is shown, while the real PayTask opens Alipay's own
	 * pay screen.
	 */
	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * For tests only (no main code calls this): makes the next pay() answer paid (9000). The flag is
	 * used up by that one call.
	 */
	public static void setNextResultPaid(boolean paid) {
		nextResultPaid = paid;
	}

	public String pay(String payInfo) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("PayTask.pay must not be called on the main thread");
		}
		boolean paid = nextResultPaid;
		nextResultPaid = false;
		if (paid) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
