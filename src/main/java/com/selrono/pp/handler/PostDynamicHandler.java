/*
 * Handles the server reply to publishing a dynamic from EditDynamicActivity. On code 0 it shows a
 * success toast, calls postSuccess, and asks an open TRDynamicActivity, if there is one, to reload
 * with requestData(2). On code -1 it shows the server's error text, or a generic retry message,
 * and calls postFail.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.EditDynamicActivity;
import com.selrono.pp.activity.TRDynamicActivity;
import com.selrono.pp.service.PPResultDo;

@SuppressWarnings("deprecation")
public class PostDynamicHandler extends Handler {

    private EditDynamicActivity activity;

	public PostDynamicHandler(Looper looper, EditDynamicActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
        activity.dismissProgressDialog();
	    super.handleMessage(msg);
		activity.dismissProgressDialog();
		// The result is read for every code, and only the -1 branch uses it; that branch expects
		// it to be present.
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");

		switch (msg.what) {
		case 0:
			Toast.makeText(activity, "动态发布成功！",Toast.LENGTH_SHORT).show();
            activity.postSuccess();
            // BaseActivity.getActivity looks up a live TRDynamicActivity, and the reload is
            // skipped when none is open.
            if (BaseActivity.getActivity(TRDynamicActivity.class) != null) {
                ((TRDynamicActivity)BaseActivity.getActivity(TRDynamicActivity.class)).requestData(2);
            }
			break;
		case -1:
			String errMsg = "请求失败，请重试";
			// The server message replaces the default only when it is non-null.
			if (aprd.getErrorMsg() != null) {
				errMsg = aprd.getErrorMsg();
			}
			Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
            activity.postFail();
			break;
		default:
			break;
		}
	}
}
