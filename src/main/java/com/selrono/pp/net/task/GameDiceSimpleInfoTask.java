/*
 * Fetches the simple dice game summary for the signed-in user and passes the parsed SimpleDiceWrap
 * to the TabRadioActivity's trGameView through initDiceData. Only the session fields uid, skey and
 * version are sent. Failure only closes the progress dialog and shows no toast, so the dice
 * section keeps its earlier data.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import com.selrono.pp.F;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.domain.SimpleDiceWrap;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class GameDiceSimpleInfoTask extends BaseTask<PPResultDo> {
    TabRadioActivity activity;

    public GameDiceSimpleInfoTask(TabRadioActivity activity) {
        this.activity = activity;
    }

    public void request(int index) {
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            // If F.user is null, nothing is sent and the progress dialog is not closed by this
            // task.
            request();
        }
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/game/dice/info/simple";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);

        // The result payload is turned back into a string and parsed as SimpleDiceWrap. A null
        // result would throw here, after the dialog has closed.
        activity.trGameView.initDiceData(JsonUtil.Json2T(aprd.getResult().toString(), SimpleDiceWrap.class));
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
