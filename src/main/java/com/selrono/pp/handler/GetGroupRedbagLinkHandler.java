/*
 * Handles the result of a group red-packet lookup on the looper it is given. On success it decodes
 * the payload into a RedbagLinkDo, then either opens RedbagDetailsActivity or asks the hosting
 * ChatGroupActivity to show its red-packet dialog. On failure it shows a toast. The activity is
 * cast to ChatGroupActivity on every dialog path, so it must be one whenever those paths can run.
 */
package com.selrono.pp.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.activity.RedbagDetailsActivity;
import com.selrono.pp.dao.domain.RedbagLinkDo;
import com.selrono.pp.dao.domain.chat.ChatRedDo;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class GetGroupRedbagLinkHandler extends Handler {
	/**
	 * The message whose rid goes to the details screen; it is also handed to the dialog whenever
	 * grabbing is offered.
	 */
	private ChatRedDo txt;
	private BaseActivity activity;

	public GetGroupRedbagLinkHandler(ChatRedDo txt, Looper loop,
			BaseActivity activity) {
		super(loop);
		this.txt = txt;
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The progress dialog is closed before any branch, so it goes away on success, on failure
		// and on unknown codes alike.
		activity.dismissProgressDialog();
		// The sender stores its PPResultDo under "key_result"; code 0 means success and -1 means
		// failure.
		PPResultDo resultDo = (PPResultDo) msg.getData().getSerializable(
				"key_result");
		String errorMsg = "";
		switch (msg.what) {
		case 0:
			RedbagLinkDo rld = JsonUtil.Json2T(resultDo.getResult().toString(),
					RedbagLinkDo.class);
			// Built up front with the rid, Receive set to true and the sex of the user in the
			// response, but only some branches start it.
			Intent go_Intent = new Intent(activity, RedbagDetailsActivity.class);
			go_Intent.putExtra("Rid", txt.getRid());
			go_Intent.putExtra("Receive", true);
			go_Intent.putExtra("Sex", rld.getUser().getSex());
			// When isIsback is true and num exceeds renum, the details open with TimeOver;
			// otherwise the dialog is shown with no message and false. For example, num 5 and
			// renum 3 open the details.
			if (rld.isIsback()) {
				if (rld.getNum() > rld.getRenum()) {
					go_Intent.putExtra("TimeOver", true);
					activity.startActivity(go_Intent);
				} else {
					// A dialog is only shown when none exists yet or the existing one is hidden,
					// so a repeated result does not stack a second dialog.
					if (((ChatGroupActivity) activity).redbag_Dialog == null) {
						((ChatGroupActivity) activity).showRedbagDialog(null,
								rld.getUser(), false);
					} else {
						if (!((ChatGroupActivity) activity).redbag_Dialog
								.isShowing()) {
							((ChatGroupActivity) activity).showRedbagDialog(
									null, rld.getUser(), false);
						}
					}
				}
			} else {
				// In both renum branches, hasRob alone chooses between the details screen and the
				// dialog.
				if (rld.getRenum() > 0) {
					// 表示还有人可以抢
					if (rld.isHasRob()) {
						activity.startActivity(go_Intent);
					} else {
						if (((ChatGroupActivity) activity).redbag_Dialog == null) {
							((ChatGroupActivity) activity).showRedbagDialog(
									txt, rld.getUser(), true);
						} else {
							if (!((ChatGroupActivity) activity).redbag_Dialog
									.isShowing()) {
								((ChatGroupActivity) activity).showRedbagDialog(
										txt, rld.getUser(), true);
							}
						}
					}
				} else {
					if (rld.isHasRob()) {
						activity.startActivity(go_Intent);
					} else {
						if (((ChatGroupActivity) activity).redbag_Dialog == null) {
							((ChatGroupActivity) activity).showRedbagDialog(
									txt, rld.getUser(), true);
						} else {
							// When an existing dialog is hidden, this branch passes false as the
							// last argument, unlike the null case just above.
							if (!((ChatGroupActivity) activity).redbag_Dialog
									.isShowing()) {
								((ChatGroupActivity) activity).showRedbagDialog(
										txt, rld.getUser(), false);
							}
						}
					}
				}
			}
			break;
		case -1:
			if (resultDo.getErrorMsg() != null) {
				errorMsg = resultDo.getErrorMsg();
			} else {
				// Fallback text used when the failure result carries no server message.
				errorMsg = "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
			}
			Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
