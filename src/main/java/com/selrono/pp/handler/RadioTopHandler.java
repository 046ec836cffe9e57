/*
 * Handles the server reply for the top radio entries shown in TabRadioActivity. On success it
 * parses the result as a JSON list of RadioWrap and hands it to trRadioView.loadTop. On failure it
 * shows the error and ends the view's refresh state. No request type is kept, unlike the list
 * handlers.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.domain.radio.RadioWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

@SuppressWarnings("deprecation")
public class RadioTopHandler extends Handler{

    private TabRadioActivity activity;

    public RadioTopHandler(TabRadioActivity activity) {
        super(Looper.myLooper());
        this.activity = activity;
    }

  
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The dialog is closed for every message before the code is checked.
        activity.dismissProgressDialog();
        PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
        
        switch (msg.what) {
            case -1:
                String errMsg = "请求失败，请重试";
                if (aprd.getErrorMsg() != null) {
                    errMsg = aprd.getErrorMsg();
                }
                Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                // Clears the refresh state so the view can be pulled again after an error.
                activity.trRadioView.setRefreshComplete();
                break;
            case 0:
                // The result's string form is parsed as a JSON array of RadioWrap entries.
                activity.trRadioView.loadTop(JsonUtil.Json2List(aprd.getResult().toString(),RadioWrap.class));
                break;
            default:
                break;
        }
    }
}
