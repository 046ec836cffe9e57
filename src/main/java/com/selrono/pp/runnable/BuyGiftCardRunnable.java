/*
 * Places a gift card order through BuyService.buy_card with the sell id, quantity and mobile
 * number, and reports the PPResultDo to the Handler under key_result, with what 0 on success, else
 * -1.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.BuyService;
import com.selrono.pp.service.PPResultDo;

public class BuyGiftCardRunnable implements Runnable{
	private int sellid;
	private int num;
	private String mobile;
	private Handler handler;
	public BuyGiftCardRunnable(){
		
	}
	public BuyGiftCardRunnable(int sellid,int num,String mobile,Handler handler){
		this.sellid=sellid;
		this.num=num;
		this.mobile=mobile;
		this.handler=handler;
	}
	/**
	 * Same assignments as the four-argument constructor; one of the two must run before run.
	 */
	public void setData(int sellid,int num,String mobile,Handler handler){
		this.sellid=sellid;
		this.num=num;
		this.mobile=mobile;
		this.handler=handler;
	}
	@Override
	public void run() {
		PPResultDo aprd = BuyService.getInstance().buy_card(sellid, num, mobile);
		
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if(aprd.isOk()){
			msg.what=0;
		}
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
