/*
 * Handles the server reply for a radio list request from TabRadioActivity. A success result is
 * parsed as a JSON list of RadioWrap and passed, together with the requestType given at
 * construction, to trRadioView.refresh. A failure shows the server message, or a generic one, and
 * ends the view's refresh state.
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

public class RadioListHandler extends Handler{

    /**
     * Passed unchanged to trRadioView.refresh, so one handler instance always reports the same
     * type.
     */
    private int requestType;
    
    private TabRadioActivity activity;

    public RadioListHandler(TabRadioActivity activity,int requestType) {
        super(Looper.myLooper());
        this.requestType = requestType;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Runs before the switch, so the dialog closes whatever the code.
        activity.dismissProgressDialog();
        PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
        
        switch (msg.what) {
            case -1:
                String errMsg = "请求失败，请重试";
                if (aprd.getErrorMsg() != null) {
                    errMsg = aprd.getErrorMsg();
                }
                Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                // Without this call the refresh indicator would stay active after a failed
                // request.
                activity.trRadioView.setRefreshComplete();
                break;
            case 0:
                // The result's string form must be a JSON array of RadioWrap entries.
                activity.trRadioView.refresh(JsonUtil.Json2List(aprd.getResult().toString(),RadioWrap.class),requestType);
                break;
            default:
                break;
        }
    }
}
