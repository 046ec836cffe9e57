/*
 * Reports a user by first uploading the photo through ComService, then sending the accusation with
 * the returned value in place of the photo, plus the signed-in user's uid and skey from F.user.
 * The outcome reaches the Handler as a Message whose what is 0 only when both calls succeed.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrono.pp.F;
import com.selrono.pp.service.ComService;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

public class AccusationRunnable implements Runnable{
	int tuid;
	String photo;
	int type;
	String content;
	private Handler handler;
	public AccusationRunnable(int tuid,String photo,String content,int type,Handler handler){
		this.tuid=tuid;
		this.photo=photo;
		this.type=type;
		this.content=content;
		this.handler=handler;
	}
	public AccusationRunnable(){
		
	}
	public void setData(int tuid,String photo,String content ,int type,Handler handler){
		this.tuid=tuid;
		this.photo=photo;
		this.type=type;
		this.content=content;
		this.handler=handler;
	}
	@Override
	public void run() {
		Log.d("UploadPicRunnable", "currentThread:"+Thread.currentThread().getName());
		PPResultDo rst;
		Message message = new Message();
		message.what = -1;
		Bundle bundle=new Bundle();
		// The accusation is sent only if the upload succeeds; otherwise the upload's own failed
		// result is what the handler receives, with what still -1.
		rst = ComService.getInstance().uploadPic(photo);
		if(rst.isOk()){
			// run overwrites photo with the upload result, so call setData again before running
			// this instance a second time.
			photo=rst.getResult().toString();
			rst = SnsServer.getInstance().accusation(F.user.getUid(), F.user.getSkey(), tuid, photo, type, content);
			if (rst.isOk()) {
				message.what = 0;
			}
		}		
		// The result is bundled on failure too, so the handler can read the error from key_result
		// whatever what says.
		bundle.putSerializable("key_result", rst);
		message.setData(bundle);
		handler.sendMessage(message);
	}

}
