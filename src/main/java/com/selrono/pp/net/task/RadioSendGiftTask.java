/*
 * Buys a gift for a target user from the radio screen and only logs the outcome. request posts the
 * gift id, target uid and count along with three fixed flags. Neither callback touches the UI; the
 * activity reference is only held.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.LogUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class RadioSendGiftTask extends BaseTask<PPResultDo> {
    BaseActivity activity;

    public RadioSendGiftTask(BaseActivity activity) {
        this.activity = activity;
    }

    public void request(int id, int tuid, int count) {
        putParam("uid", "" + F.user.getUid());
        putParam("skey", F.user.getSkey());
        putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        putParam("id", id + "");
        putParam("tuid", tuid + "");
        putParam("count", count + "");
        // ishid, isgr and sec are always sent as "false", "true" and "false"; callers cannot
        // change them.
        putParam("ishid", "false");
        putParam("isgr", "true");
        putParam("sec", "false");
        request();
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/mall/gift/buy";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        // Success and failure only write a log line, so the caller gets no callback and no
        // progress dialog is dismissed here.
        LogUtil.d("广播送礼成功");
    }

    @Override
    public void doFail(String msg, String response) {
        LogUtil.e("广播送礼失败");
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }

}
