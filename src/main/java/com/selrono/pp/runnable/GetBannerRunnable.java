/*
 * Fetches adverts via ComService.getAdverts and posts the PPResultDo to the Handler passed to the
 * constructor.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.ComService;
import com.selrono.pp.service.PPResultDo;

public class GetBannerRunnable implements Runnable{
	
	Handler handler;
	
	public GetBannerRunnable(Handler handler){
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd = ComService.getInstance().getAdverts();
		Message msg = new Message();
		Bundle bundle = new Bundle();
		// what stays -1 unless isOk is true, so the receiver sees 0 only on success.
		msg.what = -1;
		if (aprd.isOk()) {
			msg.what = 0;
		}
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
