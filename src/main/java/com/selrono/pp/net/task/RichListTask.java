/*
 * Loads the rich ranking list of a given type for the rank view on the main tab. request records
 * which pager page asked for it and sends the type with the session credentials. When no user is
 * signed in, nothing is sent. The response is parsed into UserWrap objects and given to
 * trRankView.initData along with that page index. A failure toasts the message and reports it
 * through refreshFail.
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

public class RichListTask extends BaseTask<PPResultDo> {
    TabMainActivity activity;
    int requestType;
    /**
     * Remembered from request so the result is routed back to the pager page that asked for it.
     */
    int pagerIndex;

    public RichListTask(TabMainActivity activity) {
        this.activity = activity;
    }

    public void request(int type, int pagerIndex) {
        this.pagerIndex = pagerIndex;
        // Without a user, no request is sent, so neither doSuccess nor doFail runs for this call.
        if (F.user != null) {
            putParam("uid", "" + F.user.getUid());
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("type", Integer.toString(type));
            request();
        }
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/sns/richs";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        // The second argument is always 2 here; pagerIndex is the value stored by request.
        activity.trRankView.initData(JsonUtil.Json2List(aprd.getResult().toString(), UserWrap.class), 2, pagerIndex);
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        activity.trRankView.refreshFail(requestType);
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
