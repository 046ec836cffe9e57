/*
 * Fetches the current user's prop stock and caches it as raw JSON text under the prop cache key,
 * for later reads without a network call. The call carries only the session, and nothing is shown
 * on success or failure beyond dismissing the progress dialog.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.dao.domain.prop.PropWrap;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 查询用户道具库存列表
 * 
 */
public class RadioPropTask extends BaseTask<PPResultDo> {
    BaseActivity activity;

    public RadioPropTask(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The argument is ignored. F.user must be non-null, as there is no logged-in guard.
     */
    public void request(int none) {
        putParam("uid", F.user.getUid() + "");
        putParam("skey", F.user.getSkey());
        putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        request();
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/mall/props/stock/mine";
    }

    @SuppressWarnings("unchecked")
    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        // The cache is overwritten only when a result exists and parses to a non-null PropWrap
        // list; the raw result text is what gets stored.
        if (aprd.getResult() != null) {
            List<PropWrap> mPropWraps = JsonUtil.Json2List(aprd.getResult().toString(), PropWrap.class);
            if (mPropWraps != null)
                PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.Prop_cache, aprd.getResult().toString());
        }
    }

    @Override
    public void doFail(String msg, String response) {
        // Failure is silent, with no toast or log, and the existing cache stays as it was.
        activity.dismissProgressDialog();
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
