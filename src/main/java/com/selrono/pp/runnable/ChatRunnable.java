/*
 * Sends one private chat message on a worker thread through ChatService.send, passing the
 * receiver's fuid, the content and the chat type, then reports to the handler. setData must be
 * called before run, and run works on chat.clone(). Photo (2) and voice (3) files are uploaded
 * first and sent with the remote url in place of the local path; the local path is then restored
 * for the returned chat. Gift and red-packet content is re-serialized, and morra is sent with its
 * type set to 0.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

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

public class ChatRunnable implements Runnable {
	private ChatDo chat;
	private Handler handler;

	public void setData(ChatDo c, Handler h) {
		this.chat = c;
		this.handler = h;
	}

	@Override
	public void run() {
		// The content rewrites below land on the object clone() returns, and that object is what
		// goes out under kc.
		chat = chat.clone();
		Log.d("ChatSendMsg", "ChatSendMsgRunnable:" + Thread.currentThread().getName());

		PPResultDo aprd;

		Message message = new Message();
		Bundle bundle = new Bundle();
		// Only a successful send raises what to 1. Failure still sends a message, but with an
		// empty bundle.
		message.what = -1;

		// Any type not listed falls to default and sends no message to the handler.
		switch (chat.getType()) {
		case 1:
		case 4:
			aprd = ChatService.getInstance().send(chat.getFuid(), chat.getContent(), chat.getType());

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
			String cpLocal = cp.getLocalUrl();
			// A failed upload or a blank url skips the send entirely and reports -1.
			PPResultDo result = ComService.getInstance().uploadPic(cp.getLocalUrl());
			Log.d("ChatUploadPhotoRunnable", cp.getLocalUrl() + "/" + JsonUtil.Object2Json(result));
			if (result.isOk()) {
				String url = result.getResult().toString();
				if (StringUtil.isNotBlank(url)) {
					cp.setUrl(url);
					// The device path is nulled in the JSON sent to the peer and restored from
					// cpLocal after a successful send, so the returned chat keeps both url and
					// local path.
					cp.setLocalUrl(null);

					chat.setContent(JsonUtil.Object2Json(cp));

					aprd = ChatService.getInstance().send(chat.getFuid(), chat.getContent(), chat.getType());
					if (aprd.isOk()) {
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
			// Voice uses updateBinaryFile but otherwise mirrors the photo flow.
			PPResultDo rst = ComService.getInstance().updateBinaryFile(cv.getLocalUrl());
			Log.d("ChatVoiceHandler", JsonUtil.Object2Json(rst));

			if (rst.isOk()) {
				String url = rst.getResult().toString();
				if (StringUtil.isNotBlank(url)) {
					cv.setUrl(url);
					cv.setLocalUrl(null);
					chat.setContent(JsonUtil.Object2Json(cv));

					aprd = ChatService.getInstance().send(chat.getFuid(), chat.getContent(), chat.getType());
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
			chat.setContent(JsonUtil.Object2Json(cg));

			aprd = ChatService.getInstance().send(chat.getFuid(), chat.getContent(), chat.getType());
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
			chatMorraDo.setType(0);

			// The type-0 morra JSON is built only for the request; chat keeps its original
			// content.
			aprd = ChatService.getInstance().send(chat.getFuid(), JsonUtil.Object2Json(chatMorraDo), chat.getType());
			if (aprd.isOk()) {
				bundle.putSerializable("kc", chat);
				bundle.putSerializable("key_result", aprd);
				message.what = 1;
			}

			message.setData(bundle);
			this.handler.sendMessage(message);
			break;

		case 88:
			ChatRedDo cr = JsonUtil.Json2T(chat.getContent(), ChatRedDo.class);
			// The red-packet content is rewritten into the chat before sending, so kc carries the
			// re-serialized form.
			chat.setContent(JsonUtil.Object2Json(cr));

			aprd = ChatService.getInstance().send(chat.getFuid(), chat.getContent(), chat.getType());
			if (aprd.isOk()) {
				bundle.putSerializable("kc", chat);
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
