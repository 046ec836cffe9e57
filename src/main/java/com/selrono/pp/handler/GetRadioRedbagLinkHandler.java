/*
 * Handles a red-packet lookup for TabRadioActivity, choosing between RedbagDetailsActivity and a
 * grab dialog. Dialogs go either to the radio view or to the family view, chosen by the isRadio
 * flag set at construction. showRedbagDialog checks for an existing, visible dialog before opening
 * one.
 */
package com.selrono.pp.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.RedbagDetailsActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.domain.RedbagLinkDo;
import com.selrono.pp.dao.domain.chat.ChatRedDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class GetRadioRedbagLinkHandler extends Handler {
	private ChatRedDo txt;
	private TabRadioActivity activity;
	/**
	 * True sends dialogs to trRadioView, and false sends them to trFamilyView.
	 */
	private boolean isRadio;

	public GetRadioRedbagLinkHandler(ChatRedDo txt, Looper loop,
			TabRadioActivity activity,boolean isRadio) {
		super(loop);
		this.txt = txt;
		this.isRadio = isRadio;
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
			RedbagLinkDo rld = JsonUtil.Json2T(resultDo.getResult().toString(),
					RedbagLinkDo.class);
			// Rid, Receive set to true and the sex of the user in the response are always set.
			// TimeOver is added only when isIsback is true and num exceeds renum.
			Intent go_Intent = new Intent(activity, RedbagDetailsActivity.class);
			go_Intent.putExtra("Rid", txt.getRid());
			go_Intent.putExtra("Receive", true);
			go_Intent.putExtra("Sex", rld.getUser().getSex());
			if (rld.isIsback()) {
				// For example, num 10 and renum 4 open the details with TimeOver, while num 4 and
				// renum 4 show the dialog with no message and showRobbtn false.
				if (rld.getNum() > rld.getRenum()) {
					go_Intent.putExtra("TimeOver", true);
					activity.startActivity(go_Intent);
				} else {
					showRedbagDialog(null, rld.getUser(), false);
				}
			} else {
				// Both renum branches act the same way: hasRob opens the details, and otherwise
				// the dialog is shown with the message and showRobbtn true.
				if (rld.getRenum() > 0) {
					// 表示还有人可以抢
					if (rld.isHasRob()) {
						activity.startActivity(go_Intent);
					} else {
						showRedbagDialog(txt, rld.getUser(), true);
					}
				} else {
					if (rld.isHasRob()) {
						activity.startActivity(go_Intent);
					} else {
						showRedbagDialog(txt, rld.getUser(), true);
					}
				}
			}
			break;
		case -1:
			if (resultDo.getErrorMsg() != null) {
				errorMsg = resultDo.getErrorMsg();
			} else {
				errorMsg = "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
			}
			Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	/**
	 * Opens the dialog on the chosen view only when that view has no dialog yet or its dialog is
	 * hidden, so repeated results do not stack dialogs. The txt parameter shadows the field of the
	 * same name.
	 */
	private void showRedbagDialog(ChatRedDo txt,UserDo user,boolean showRobbtn){
		if (isRadio) {
			if (activity.trRadioView.redbag_Dialog == null) {
				activity.trRadioView.showRedbagDialog(txt,user,showRobbtn);
			} else {
				if (!activity.trRadioView.redbag_Dialog
						.isShowing()) {
					activity.trRadioView.showRedbagDialog(txt,user,showRobbtn);
				} 
			}
		} else {
			if (activity.trFamilyView.redbag_Dialog == null) {
				activity.trFamilyView.showRedbagDialog(txt,user,showRobbtn);
			} else {
				if (!activity.trFamilyView.redbag_Dialog
						.isShowing()) {
					activity.trFamilyView.showRedbagDialog(txt,user,showRobbtn);
				}
			}
		}
	}
}
