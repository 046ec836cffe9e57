/*
 * Buys coins through BuyService.buy_coin with the given count and isGold flag, then sends the
 * PPResultDo to the Handler under key_result, what 0 when isOk and -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.BuyService;
import com.selrono.pp.service.PPResultDo;

public class BuyCoinRunnable implements Runnable{
	private int num;
	private boolean isGold;
	private Handler handler;
	public BuyCoinRunnable(){
		
	}
	public BuyCoinRunnable(int num,boolean isGold,Handler handler){
		this.num=num;
		this.isGold=isGold;
		this.handler=handler;
	}
	/**
	 * Sets the same fields as the three-argument constructor, so an instance made with the empty
	 * constructor can be filled in later.
	 */
	public void setData(int num,boolean isGold,Handler handler){
		this.num=num;
		this.isGold=isGold;
		this.handler=handler;
	}
	@Override
	public void run() {
		PPResultDo aprd = BuyService.getInstance().buy_coin(num, isGold);
		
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
