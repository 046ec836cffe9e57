/*
 * Uploads a recorded voice file, wraps the returned value and the given duration in a ChatVoiceDo,
 * and submits that object as JSON through preInfo_add for the given type. The Handler gets the
 * last PPResultDo under key_result, with what 0 only when both the upload and the submit succeed.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.dao.domain.chat.ChatVoiceDo;
import com.selrono.pp.service.ComService;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;
import com.selrono.pp.util.JsonUtil;

import java.io.File;

public class AnonymousPreInfoAddRunnable implements Runnable {
	private int type;
	private File voiceFile;
	private long duration;
	private Handler handler;

	public AnonymousPreInfoAddRunnable() {

	}

	/**
	 * voiceFile must be non-null, since run reads its absolute path before any check.
	 */
	public void setData(int type, File voiceFile, long duration, Handler handler) {
		this.type = type;
		this.duration = duration;
		this.voiceFile = voiceFile;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		// On upload failure this result is the one bundled, and the submit step is skipped.
		PPResultDo aprd = ComService.getInstance().updateBinaryFile(voiceFile.getAbsolutePath());
		if (aprd.isOk()) {
			ChatVoiceDo chatVoiceDo = new ChatVoiceDo();
			chatVoiceDo.setDuration(duration);
			// The upload result's string form becomes the voice URL that the server stores.
			chatVoiceDo.setUrl(aprd.getResult().toString());
			aprd = SnsServer.getInstance().preInfo_add(type, JsonUtil.Object2Json(chatVoiceDo));
			if (aprd.isOk()) {
				msg.what = 0;
			}
		}

		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
