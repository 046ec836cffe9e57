/*
 * Requests price data from PayService.price with the uid and Skey read from F.user and 0L as the
 * last argument. It then posts the PPResultDo to the Handler.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.F;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.PayService;

public class GetAllPriceRunnable implements Runnable {

	private long ctime;
	private Handler handler;

	public GetAllPriceRunnable(long ctime, Handler handler) {
		this.ctime = ctime;
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd = PayService.getInstance().price(F.user.getUid(), F.user.getSkey(), 0L);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if (aprd.isOk()) {
			msg.what = 0;
		}
		// Receivers look up "key_result" to get the PPResultDo.
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
