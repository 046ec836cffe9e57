/*
 * Sends flowers through the radio tab. request posts the id, app and count with the session
 * credentials and keeps the count for the reply. On success the flower dialog is closed if it is
 * showing, and a toast reports how many flowers were sent. On failure the server message is
 * toasted.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class RadioSendFlowerTask extends BaseTask<PPResultDo> {
    TabRadioActivity activity;
    /**
     * Kept from request so the success toast can quote it; for example, a count of 3 gives
     * "成功献花3朵" ("3 flowers sent").
     */
    int count;

    public RadioSendFlowerTask(TabRadioActivity activity) {
        this.activity = activity;
    }

    public void request(int id, int app, int count) {
        this.count = count;
        putParam("uid", "" + F.user.getUid());
        putParam("skey", F.user.getSkey());
        putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        putParam("id", Integer.toString(id));
        putParam("app", Integer.toString(app));
        putParam("count", Integer.toString(count));
        request();
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/mall/flower/send";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo pprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        // The dialog is dismissed only when it exists and is still showing, so a null or
        // already-closed dialog is left alone.
        if (activity.trRadioView.radioFlowerDialog != null && activity.trRadioView.radioFlowerDialog.isShowing()) {
            activity.trRadioView.radioFlowerDialog.dismiss();
        }
        Toast.makeText(activity, "成功献花" + count + "朵", Toast.LENGTH_SHORT).show();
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
