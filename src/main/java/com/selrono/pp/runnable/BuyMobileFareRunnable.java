/*
 * Buys mobile credit through BuyService.buy_phone with the given isp, area, facePrice and mobile
 * number, then posts the PPResultDo to the Handler under key_result with what 0 on success and -1
 * otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.BuyService;
import com.selrono.pp.service.PPResultDo;

public class BuyMobileFareRunnable implements Runnable{
	private int isp;
	private int area;
	private long facePrice;
	private String mobile;
	private Handler handler;
	public BuyMobileFareRunnable(){
		
	}
	public BuyMobileFareRunnable(int isp,int area,long facePrice,String mobile,Handler handler){
		this.isp=isp;
		this.area=area;
		this.facePrice=facePrice;
		this.mobile=mobile;
		this.handler=handler;
	}
	/**
	 * Assigns the same fields as the five-argument constructor; all values reach the service
	 * unchanged.
	 */
	public void setData(int isp,int area,long facePrice,String mobile,Handler handler){
		this.isp=isp;
		this.area=area;
		this.facePrice=facePrice;
		this.mobile=mobile;
		this.handler=handler;
	}
	@Override
	public void run() {
		PPResultDo aprd = BuyService.getInstance().buy_phone(isp, area, facePrice, mobile);
		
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
