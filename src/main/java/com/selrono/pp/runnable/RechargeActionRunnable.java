/*
 * Calls PayService.pay_action with the needMeal flag off the main thread and posts the PPResultDo
 * through the handler, with what 0 on success and -1 on failure.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.PayService;

public class RechargeActionRunnable implements Runnable{

	private Handler handler;
	/**
	 * Passed unchanged to pay_action. It is package-private, unlike handler.
	 */
	boolean needMeal;
	public RechargeActionRunnable(boolean needMeal,Handler handler){
		this.needMeal = needMeal;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		PPResultDo aprd = PayService.getInstance().pay_action(needMeal);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if(aprd.isOk()){
			msg.what = 0;
		}
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
