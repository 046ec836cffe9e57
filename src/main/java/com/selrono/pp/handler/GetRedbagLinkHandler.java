/*
 * Handles a red-packet lookup for one-to-one chat. From the RedbagLinkDo in the response it
 * decides whether to show a toast, open RedbagDetailsActivity or ask ChatActivity to show its grab
 * dialog. Receive and sex come from the constructor rather than from the response.
 */
package com.selrono.pp.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.activity.RedbagDetailsActivity;
import com.selrono.pp.dao.domain.RedbagLinkDo;
import com.selrono.pp.dao.domain.chat.ChatRedDo;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class GetRedbagLinkHandler extends Handler {
	private ChatRedDo txt;
	private BaseActivity activity;
	/**
	 * Passed to the details screen unchanged as the Sex extra.
	 */
	private int sex;
	private boolean receive;

	public GetRedbagLinkHandler(ChatRedDo txt, boolean receive, int sex,
			Looper loop, BaseActivity activity) {
		super(loop);
		this.txt = txt;
		this.sex = sex;
		this.receive = receive;
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo resultDo = (PPResultDo) msg.getData().getSerializable(
				"key_result");
		String errorMsg = "";
		switch (msg.what) {
		case 0:
			// The intent is prepared before parsing, but it is started only on some paths.
			Intent go_Intent = new Intent(activity, RedbagDetailsActivity.class);
			go_Intent.putExtra("Rid", txt.getRid());
			go_Intent.putExtra("Receive", receive);
			go_Intent.putExtra("Sex", sex);
			RedbagLinkDo rld = JsonUtil.Json2T(resultDo.getResult().toString(),
					RedbagLinkDo.class);
			
			// When isIsback is true, a fixed toast is shown and nothing opens, whatever num and
			// renum are.
			if (rld.isIsback()) {
                 Toast.makeText(activity, "红包已过期", Toast.LENGTH_SHORT).show();
			} else {
				// With renum above zero, the details open when hasRob is true; otherwise the
				// dialog is shown only when the host is a ChatActivity.
				if (rld.getRenum() > 0) {
					// 表示还有人可以抢
					if(rld.isHasRob()){
						activity.startActivity(go_Intent);
					}else{
						//需要抢红包
						if(activity instanceof ChatActivity){
							((ChatActivity)activity).showRedbagDialog(txt,
									receive);
						}else if (activity instanceof ChatGroupActivity) {
							
						}
					}
				} else {
					// With renum of zero or less, the details open regardless of hasRob.
					activity.startActivity(go_Intent);
				}
			}
			break;
		case -1:
			if (resultDo.getErrorMsg() != null) {
				errorMsg = resultDo.getErrorMsg();
			} else {
				// Used when the failure result has no server message.
				errorMsg = "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
			}
			Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
