/*
 * Mutes a target user in the radio area: request sends the target uid with the session when a user
 * is logged in. On success a confirmation toast is shown and the gift/prop panel on the radio tab
 * is closed. On failure the progress dialog is dismissed and the server message shown.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.view.View;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class RadioForbiddenTask extends BaseTask<PPResultDo> {
    TabRadioActivity activity;
    /**
     * Never assigned or read in this class.
     */
    View view;

    public RadioForbiddenTask(TabRadioActivity activity) {
        this.activity = activity;
    }

    public void request(int tuid) {
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("tuid", Integer.toString(tuid));
            request();
        }
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/radio/forbidradio";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        Toast.makeText(activity, "禁言成功", Toast.LENGTH_SHORT).show();
        // The response is parsed but its result is not used; success is judged only by doSuccess
        // being called.
        PPResultDo pprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        activity.mGiftPropView.closeView();
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
