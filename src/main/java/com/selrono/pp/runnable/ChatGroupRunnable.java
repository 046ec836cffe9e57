/*
 * Posts one group chat message on a worker thread through GroupService.group_chat_post, passing
 * the gid, a content string and the chat type. It reports to the handler with what 1, kc and
 * key_result on success, or what -1 otherwise. setData must run first. This runnable does not
 * clone the chat, so cases that call setContent change the object passed to setData. Photo and
 * voice files are uploaded first, and the post carries the remote url where the local path was.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrono.pp.dao.domain.chat.ChatGiftDo;
import com.selrono.pp.dao.domain.chat.ChatMorraDo;
import com.selrono.pp.dao.domain.chat.ChatPhotoDo;
import com.selrono.pp.dao.domain.chat.ChatRedDo;
import com.selrono.pp.dao.domain.chat.ChatVoiceDo;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.service.ComService;
import com.selrono.pp.service.GroupService;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.StringUtil;

public class ChatGroupRunnable implements Runnable {
	private GroupChatDo chat;
	private Handler handler;

	public void setData(GroupChatDo c, Handler h) {
		this.chat = c;
		this.handler = h;
	}

	@Override
	public void run() {
		Log.d("ChatSendMsg", "ChatSendMsgRunnable:" + Thread.currentThread().getName());

		PPResultDo aprd;

		Message message = new Message();
		Bundle bundle = new Bundle();
		message.what = -1;

		// Types other than 1, 2, 3, 4, 6, 8 and 88 reach default and send nothing to the handler.
		switch (chat.getType()) {
		case 1:
		case 4:
			// The content is posted exactly as stored, with no re-serialization.
			aprd = GroupService.getInstance().group_chat_post(chat.getGid(), chat.getContent(), chat.getType());
			if (aprd.isOk()) {
				bundle.putSerializable("kc", chat);
				message.what = 1;
			}

			// Only this case puts key_result even on failure, so a what -1 message from text types
			// still carries the PPResultDo.
			bundle.putSerializable("key_result", aprd);
			message.setData(bundle);
			this.handler.sendMessage(message);
			break;

		case 2:
			// The post is built from a field-by-field copy, so nulling the local path in the
			// posted content leaves the shared chat untouched until the post succeeds.
			GroupChatDo groupChatDo = new GroupChatDo();
			groupChatDo.set_id(chat.get_id());
			groupChatDo.setContent(chat.getContent());
			groupChatDo.setCtime(chat.getCtime());
			groupChatDo.setGid(chat.getGid());
			groupChatDo.setRead(chat.getRead());
			groupChatDo.setReceive(chat.getReceive());
			groupChatDo.setState(chat.getState());
			groupChatDo.setType(chat.getType());
			groupChatDo.setUid(chat.getUid());

			ChatPhotoDo cp = JsonUtil.Json2T(groupChatDo.getContent(), ChatPhotoDo.class);
			String cpLocal = cp.getLocalUrl();
			// If the upload fails or returns a blank url, nothing is posted and the bundle stays
			// empty with what -1.
			aprd = ComService.getInstance().uploadPic(cp.getLocalUrl());
			if (aprd.isOk()) {
				String url = aprd.getResult().toString();
				if (StringUtil.isNotBlank(url)) {
					cp.setUrl(url);
					cp.setLocalUrl(null);
					groupChatDo.setContent(JsonUtil.Object2Json(cp));
					aprd = GroupService.getInstance().group_chat_post(groupChatDo.getGid(), groupChatDo.getContent(), groupChatDo.getType());
					if (aprd.isOk()) {
						// the local copy keeps its local path and gets the uploaded url
						ChatPhotoDo cp_temp = JsonUtil.Json2T(chat.getContent(), ChatPhotoDo.class);
						cp_temp.setUrl(url);
						chat.setContent(JsonUtil.Object2Json(cp_temp));
						bundle.putSerializable("kc", chat);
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

			aprd = ComService.getInstance().updateBinaryFile(cv.getLocalUrl());
			if (aprd.isOk()) {
				String url = aprd.getResult().toString();
				if (StringUtil.isNotBlank(url)) {
					cv.setUrl(url);
					cv.setLocalUrl(null);
					// Posted content stays out of the shared chat until the post succeeds.
					String cvJson = JsonUtil.Object2Json(cv);

					aprd = GroupService.getInstance().group_chat_post(chat.getGid(), cvJson, chat.getType());
					if (aprd.isOk()) {
						// The returned content is rebuilt from the posted JSON plus the saved
						// local path, so kc carries both the remote url and the device path.
						ChatVoiceDo cv_temp = JsonUtil.Json2T(cvJson, ChatVoiceDo.class);
						cv_temp.setLocalUrl(cvLocal);
						chat.setContent(JsonUtil.Object2Json(cv_temp));
						bundle.putSerializable("kc", chat);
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
			// The re-serialized gift JSON is set on the caller's chat before posting, so it stays
			// there even if the post fails.
			chat.setContent(JsonUtil.Object2Json(cg));
			aprd = GroupService.getInstance().group_chat_post(chat.getGid(), chat.getContent(), chat.getType());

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
			// type 0 appears only in the posted JSON. The chat returned under kc keeps its
			// original morra content.
			chatMorraDo.setType(0);
			aprd = GroupService.getInstance().group_chat_post(chat.getGid(), JsonUtil.Object2Json(chatMorraDo), chat.getType());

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
			// As with gifts, the rewrite lands on the shared chat before the post result is known.
			chat.setContent(JsonUtil.Object2Json(cr));

			aprd = GroupService.getInstance().group_chat_post(chat.getGid(), chat.getContent(), chat.getType());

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
