/*
 * Prepares one private chat message by type and passes it to ChatPrivateTask for posting. Photos
 * (type 2) and voice (type 3) are uploaded first. The returned url replaces the local path in the
 * content, and the local path is kept aside. Type 8 keeps its full original content aside instead.
 * ChatPrivateTask.doSuccess uses that kept value to rebuild what is shown. A failed upload goes to
 * chatPrivateTask.sendFail() instead of a post.
 */
package com.selrono.pp.net.task;

import android.util.Log;

import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatGiftDo;
import com.selrono.pp.dao.domain.chat.ChatMorraDo;
import com.selrono.pp.dao.domain.chat.ChatPhotoDo;
import com.selrono.pp.dao.domain.chat.ChatRedDo;
import com.selrono.pp.dao.domain.chat.ChatVoiceDo;
import com.selrono.pp.service.ComService;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.StringUtil;

public class ChatPrivateRunnable implements Runnable{

	ChatPrivateTask chatPrivateTask;
	
	public ChatPrivateRunnable(ChatPrivateTask chatPrivateTask, ChatDo chat){
		this.chatPrivateTask = chatPrivateTask;
		this.chat = chat;
	}
	
	private ChatDo chat;
	
	@Override
	public void run() {
		// The field is replaced by chat.clone() before any setContent call below.
		chat = chat.clone();
		String cpLocal;
		PPResultDo result;
		String url;
		switch(chat.getType()){
		//turn up pic
		case 2:
			ChatPhotoDo cp = JsonUtil.Json2T(chat.getContent(), ChatPhotoDo.class);
			cpLocal = cp.getLocalUrl();
			result = ComService.getInstance().uploadPic(cp.getLocalUrl());
			Log.d("ChatUploadPhotoRunnable", cp.getLocalUrl() + "/" + JsonUtil.Object2Json(result));
			// A failed upload posts nothing. sendFail only refreshes the chat screen's adapter.
			if(!result.isOk()){
				chatPrivateTask.sendFail();
				break;
			}
			url = result.getResult().toString();
			// A blank url after an ok upload ends run() with neither request nor sendFail called.
			if(StringUtil.isNotBlank(url)){
				cp.setUrl(url);
				// The posted content carries only the remote url. cpLocal holds the local path so
				// it can be restored after a successful post.
				cp.setLocalUrl(null);
				chat.setContent(JsonUtil.Object2Json(cp));
				chatPrivateTask.request(chat, cpLocal);
			}
			break;
		//turn up red
		case 88:
			ChatRedDo cr = JsonUtil.Json2T(chat.getContent(), ChatRedDo.class);
			// The content is round-tripped through ChatRedDo, so the posted text is what
			// Object2Json produces for that object rather than the original string.
			chat.setContent(JsonUtil.Object2Json(cr));
			chatPrivateTask.request(chat, "");
			break;
		case 8:
			ChatMorraDo cm = JsonUtil.Json2T(chat.getContent(), ChatMorraDo.class);
			cm.setType(0);
			// Only the posted content has type 0; the content with the hand goes along as local
			// and is put back once the post succeeds.
			cpLocal = chat.getContent();
			chat.setContent(JsonUtil.Object2Json(cm));
			chatPrivateTask.request(chat, cpLocal);
			break;
		//turn up gift
		case 6:
			ChatGiftDo cg = JsonUtil.Json2T(chat.getContent(), ChatGiftDo.class);
			chat.setContent(JsonUtil.Object2Json(cg));
			chatPrivateTask.request(chat, "");
			break;
		//turn up voice
		case 3:
			ChatVoiceDo cv = JsonUtil.Json2T(chat.getContent(), ChatVoiceDo.class);
			cpLocal = cv.getLocalUrl();
			PPResultDo rst =ComService.getInstance().updateBinaryFile (cv.getLocalUrl());
			if(!rst.isOk()){
				chatPrivateTask.sendFail();
				break;
			}
			url = rst.getResult().toString();
			if(StringUtil.isNotBlank( url)){
				cv.setUrl(url);
				cv.setLocalUrl(null);
				chat.setContent(JsonUtil.Object2Json(cv));
				chatPrivateTask.request(chat, cpLocal);
			}
			break;
		// Types 1 and 4 are posted unchanged. A type not listed in this switch is neither posted
		// nor reported as failed.
		case 1:
		case 4:
			chatPrivateTask.request(chat, "");
			break;
		}
	}

}
