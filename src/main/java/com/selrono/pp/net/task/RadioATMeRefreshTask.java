/*
 * Pulls the broadcasts that mention the current user, for the radio tab's pull-to-refresh. request
 * records the request type and, when a user is logged in, sends the page size and a time cursor.
 * doSuccess parses the result into a RadioWrap list and passes it with the type to the radio
 * view's refresh. doFail shows the message and ends the refresh state so the list is not left
 * loading.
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

/**
 * 下拉刷新至我的广播列表
 * 
 */
public class RadioATMeRefreshTask extends BaseTask<PPResultDo> {
    TabRadioActivity activity;
    int              requestType;

    public RadioATMeRefreshTask(TabRadioActivity activity) {
        this.activity = activity;
    }

    public void request(int size, long ctime, int requestType) {
        this.requestType = requestType;
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("size", Integer.toString(size));
            // ctime is the caller's time cursor, sent as the decimal text of the long.
            putParam("ctime", Long.toString(ctime));
            request();
        }
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/radio/atme";
    }

    @SuppressWarnings("unchecked")
    @Override
    public void doSuccess(JSONObject json) throws Exception {
        // This path does not dismiss the progress dialog, only doFail does.
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        // There is no null guard on getResult here, unlike NewsListTask, so a missing result
        // throws.
        activity.trRadioView.refresh(JsonUtil.Json2List(aprd.getResult().toString(), RadioWrap.class), requestType);
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        activity.trRadioView.setRefreshComplete();
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
