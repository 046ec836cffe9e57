/*
 * Fetches a batch of RadioWrap entries for the signed-in user and delivers them to one of two
 * views of a TabRadioActivity. type, ctime and size are sent to the server. requestType and index
 * stay in fields: index picks the target view and requestType is passed to that view's refresh. On
 * failure the message passed to doFail is shown as a toast and the same view's refresh is ended.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.domain.radio.RadioWrap;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class GameMorraListTask extends BaseTask<PPResultDo> {
    TabRadioActivity activity;
    /**
     * Value 1 routes to trGameView and 0 to trRadioView. Any other value means neither doSuccess
     * nor doFail touches a view.
     */
    int index;
    int requestType;

    public GameMorraListTask(TabRadioActivity activity) {
        this.activity = activity;
    }

    /**
     * Both fields are set before the user check, so they hold the latest call's values even when
     * nothing is sent. ctime is sent as decimal text.
     */
    public void request(int type, long ctime, int size, int requestType, int index) {
        this.requestType = requestType;
        this.index = index;

        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));

            putParam("type", type + "");
            putParam("ctime", ctime + "");
            putParam("size", size + "");

            request();
        }
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/radio/games";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        // Example: index 1 with requestType 2 calls trGameView.refresh(list, 2). Index 0 calls
        // trRadioView.refresh with the same arguments.
        if (index == 1) {
            activity.trGameView.refresh(JsonUtil.Json2List(aprd.getResult().toString(), RadioWrap.class), requestType);
        } else if (index == 0) {
            activity.trRadioView.refresh(JsonUtil.Json2List(aprd.getResult().toString(), RadioWrap.class), requestType);
        }
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

        // Routes by the same index as doSuccess, so the view that asked for data is the one whose
        // refresh is ended.
        if (index == 1) {
            activity.trGameView.setRefreshComplete();
        } else if (index == 0) {
            activity.trRadioView.setRefreshComplete();
        }
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
