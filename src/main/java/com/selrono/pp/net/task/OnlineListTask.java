/*
 * Loads the new-users-online list for the main tab screen and passes it to that screen's online
 * view. request records the request type, sends session, filter and cursor parameters, and starts
 * the call. doSuccess and doFail later use the stored type so the view can tell which load
 * finished or failed.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.TabMainActivity;
import com.selrono.pp.dao.domain.user.UserWrap;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

/**
 * 新人在线tab
 * 
 */
public class OnlineListTask extends BaseTask<PPResultDo> {
    TabMainActivity activity;
    int             requestType;

    public OnlineListTask(TabMainActivity activity) {
        this.activity = activity;
    }

    public void request(int sex, long ctime, long lastLogin, int size, int requestType) {
        this.requestType = requestType;
        // There is no logged-in check here, so F.user must be non-null before request is called,
        // or this line throws NullPointerException.
        putParam("uid", F.user.getUid() + "");
        putParam("skey", F.user.getSkey());
        putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        // sex, ctime, lastLogin and size are passed straight through as decimal text, e.g. a ctime
        // of 1500 is sent as "1500"; their meaning is decided by the server.
        putParam("sex", Integer.toString(sex));
        putParam("ctime", Long.toString(ctime));
        putParam("lastLogin", Long.toString(lastLogin));
        putParam("size", Integer.toString(size));
        request();
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/sns/newbee";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        // getResult is called without a null check, so the response must carry a result or
        // toString throws.
        activity.trOnlineView.initData(JsonUtil.Json2List(aprd.getResult().toString(), UserWrap.class), requestType);
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        activity.trOnlineView.refreshFail(requestType);
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
