/*
 * Sends one anonymous chat message on a worker thread through ChatService.sendAnony and reports
 * back to the handler. setData must be called before run, and run switches to chat.clone() before
 * rewriting any content. Photo (2) and voice (3) files are uploaded first, and the returned url
 * takes the local path's place in the sent JSON. Types 1, 4, 6, 8, 88 and 1314 are sent directly,
 * some after their content is re-serialized. A successful send gives what 1 with the chat under kc
 * and the result under key_result; otherwise the message has what -1 and an empty bundle.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrono.pp.dao.domain.anonymous.ChatAnonymousLickDo;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatGiftDo;
import com.selrono.pp.dao.domain.chat.ChatMorraDo;
import com.selrono.pp.dao.domain.chat.ChatPhotoDo;
import com.selrono.pp.dao.domain.chat.ChatRedDo;
import com.selrono.pp.dao.domain.chat.ChatVoiceDo;
import com.selrono.pp.service.ChatService;
import com.selrono.pp.service.ComService;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.StringUtil;

public class ChatAnonymousRunnable implements Runnable {
	private ChatDo chat;
	private Handler handler;

	public void setData(ChatDo c, Handler h) {
		this.chat = c;
		this.handler = h;
	}

	@Override
	public void run() {
		// Every setContent below acts on the object clone() returns. That same object is what goes
		// out under kc.
		chat = chat.clone();
		Log.d("ChatSendMsg", "ChatSendMsgRunnable:" + Thread.currentThread().getName());

		PPResultDo aprd;

		Message message = new Message();
		Bundle bundle = new Bundle();
		// what stays at -1 unless a send succeeds. On failure the bundle is still attached but
		// holds neither kc nor key_result.
		message.what = -1;

		// Types not listed here fall to default, which sends no message, so the handler never
		// hears back for them.
		switch (chat.getType()) {
		case 1:
		case 4:
			// Unlike ChatRunnable, the whole chat object is serialized to JSON and sent to
			// getFuid, rather than just its content and type.
			aprd = ChatService.getInstance().sendAnony(chat.getFuid(), JsonUtil.Object2Json(chat), 10);

			if (aprd.isOk()) {
				bundle.putSerializable("kc", chat); // kc=key_chat
				bundle.putSerializable("key_result", aprd);
				message.what = 1;
			}

			message.setData(bundle);
			this.handler.sendMessage(message);

			break;
		case 2:
			ChatPhotoDo cp = JsonUtil.Json2T(chat.getContent(), ChatPhotoDo.class);
			// The local path is saved here because the sent JSON nulls it, and it is put back once
			// the send succeeds.
			String cpLocal = cp.getLocalUrl();
			PPResultDo result = ComService.getInstance().uploadPic(cp.getLocalUrl());
			Log.d("ChatUploadPhotoRunnable", cp.getLocalUrl() + "/" + JsonUtil.Object2Json(result));
			if (result.isOk()) {
				// The upload result is read as the remote url. A blank url counts as failure:
				// nothing is sent and what stays at -1.
				String url = result.getResult().toString();
				if (StringUtil.isNotBlank(url)) {
					cp.setUrl(url);
					cp.setLocalUrl(null);

					chat.setContent(JsonUtil.Object2Json(cp));

					aprd = ChatService.getInstance().sendAnony(chat.getFuid(), JsonUtil.Object2Json(chat), 10);
					if (aprd.isOk()) {
						// The content is parsed back and the saved local path restored. The
						// returned chat then carries both the remote url and the device path,
						// while the peer only ever saw the url.
						ChatPhotoDo cp_temp = JsonUtil.Json2T(chat.getContent(), ChatPhotoDo.class);
						cp_temp.setLocalUrl(cpLocal);
						chat.setContent(JsonUtil.Object2Json(cp_temp));

						bundle.putSerializable("kc", chat); // kc=key_chat
						bundle.putSerializable("key_result", aprd);
						message.what = 1;
					}
				}
			}

			message.setData(bundle);
			this.handler.sendMessage(message);
			break;
		case 3:
			ChatVoiceDo cv = JsonUtil.Json2T(chat.getContent(), ChatVoiceDo.class);
			String cvLocal = cv.getLocalUrl();
			// Voice goes through updateBinaryFile instead of uploadPic. Otherwise it follows the
			// photo flow, including saving cvLocal before it is nulled.
			PPResultDo rst = ComService.getInstance().updateBinaryFile(cv.getLocalUrl());
			Log.d("ChatVoiceHandler", JsonUtil.Object2Json(rst));

			if (rst.isOk()) {
				String url = rst.getResult().toString();
				if (StringUtil.isNotBlank(url)) {
					cv.setUrl(url);
					cv.setLocalUrl(null);
					chat.setContent(JsonUtil.Object2Json(cv));

					aprd = ChatService.getInstance().sendAnony(chat.getFuid(), JsonUtil.Object2Json(chat), 10);
					if (aprd.isOk()) {
						ChatVoiceDo cv_temp = JsonUtil.Json2T(chat.getContent(), ChatVoiceDo.class);
						cv_temp.setLocalUrl(cvLocal);
						chat.setContent(JsonUtil.Object2Json(cv_temp));

						bundle.putSerializable("kc", chat); // kc=key_chat
						bundle.putSerializable("key_result", aprd);
						message.what = 1;
					}
				}
			}

			message.setData(bundle);
			this.handler.sendMessage(message);
			break;

		case 6:
			ChatGiftDo cg = JsonUtil.Json2T(chat.getContent(), ChatGiftDo.class);
			// The gift content is parsed and written back, so the chat is sent in the JSON form
			// ChatGiftDo produces.
			chat.setContent(JsonUtil.Object2Json(cg));

			aprd = ChatService.getInstance().sendAnony(chat.getFuid(), JsonUtil.Object2Json(chat), 10);
			if (aprd.isOk()) {
				bundle.putSerializable("kc", chat); // kc=key_chat
				bundle.putSerializable("key_result", aprd);
				message.what = 1;
			}

			message.setData(bundle);
			this.handler.sendMessage(message);
			break;

		case 8:
			ChatMorraDo chatMorraDo = JsonUtil.Json2T(chat.getContent(), ChatMorraDo.class);
			// type is forced to 0 and written into the chat itself, so both the sent JSON and the
			// chat returned under kc carry 0. The private and group runnables keep this change out
			// of the returned chat.
			chatMorraDo.setType(0);
			chat.setContent(JsonUtil.Object2Json(chatMorraDo));

			aprd = ChatService.getInstance().sendAnony(chat.getFuid(), JsonUtil.Object2Json(chat), 10);
			if (aprd.isOk()) {
				bundle.putSerializable("kc", chat); // kc=key_chat
				bundle.putSerializable("key_result", aprd);
				message.what = 1;
			}

			message.setData(bundle);
			this.handler.sendMessage(message);
			break;

		case 88:
			ChatRedDo cr = JsonUtil.Json2T(chat.getContent(), ChatRedDo.class);
			chat.setContent(JsonUtil.Object2Json(cr));

			aprd = ChatService.getInstance().sendAnony(chat.getFuid(), JsonUtil.Object2Json(chat), 10);
			if (aprd.isOk()) {
				bundle.putSerializable("kc", chat);
				bundle.putSerializable("key_result", aprd);
				message.what = 1;
			}

			message.setData(bundle);
			this.handler.sendMessage(message);
			break;

		case 1314:
			// Neither ChatRunnable nor ChatGroupRunnable handles 1314. Here it round-trips through
			// ChatAnonymousLickDo like the gift and red-packet cases.
			ChatAnonymousLickDo anonymousLickDo = JsonUtil.Json2T(chat.getContent(), ChatAnonymousLickDo.class);
			chat.setContent(JsonUtil.Object2Json(anonymousLickDo));

			aprd = ChatService.getInstance().sendAnony(chat.getFuid(), JsonUtil.Object2Json(chat), 10);
			if (aprd.isOk()) {
				bundle.putSerializable("kc", chat); // kc=key_chat
				bundle.putSerializable("key_result", aprd);
				message.what = 1;
			}

			message.setData(bundle);
			this.handler.sendMessage(message);
			break;

		default:
			break;
		}
	}
}
