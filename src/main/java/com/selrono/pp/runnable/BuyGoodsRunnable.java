package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.BuyService;
import com.selrono.pp.service.PPResultDo;

/**
 * Submits a goods order with recipient name, phone, address, zcode and sku to BuyService.buy_goods
 * and posts the PPResultDo to the Handler under key_result, what 0 when isOk and -1 otherwise.
 */
public class BuyGoodsRunnable implements Runnable{
	private String name;
	private String phone;
	private String address;
	private String zcode;
	private long sku;
	private Handler handler;
	public BuyGoodsRunnable(){
		
	}
	public BuyGoodsRunnable(String name,String phone,String address,String zcode,long sku,Handler handler){
		this.name=name;
		this.phone=phone;
		this.address=address;
		this.zcode=zcode;
		this.sku=sku;
		this.handler=handler;
	}
	/**
	 * Mirrors the six-argument constructor; values are passed to the service as given, with no
	 * checks here.
	 */
	public void setData(String name,String phone,String address,String zcode,long sku,Handler handler){
		this.name=name;
		this.phone=phone;
		this.address=address;
		this.zcode=zcode;
		this.sku=sku;
		this.handler=handler;
	}
	@Override
	public void run() {
		// The call blocks on the calling thread, so this runnable belongs on a worker thread.
		PPResultDo aprd = BuyService.getInstance().buy_goods(name, phone, address, zcode, sku);
		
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
