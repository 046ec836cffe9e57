/*
 * Fetches one page of a user ranking list for the main tab screen and hands it to that screen's
 * rank view. request stores the request type and pager index in fields, adds the session and
 * paging parameters, and starts the call only when a user is logged in. The base task then calls
 * doSuccess or doFail, which read those stored fields back so the view knows which list and which
 * pager the result or failure belongs to.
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
 * 获取排行列表
 * 
 */
public class NewsListTask extends BaseTask<PPResultDo> {
    /**
     * Held so the callbacks, which run after request returns, can reach the screen's progress
     * dialog and rank view.
     */
    TabMainActivity activity;
    int             requestType;
    int             pagerIndex;

    public NewsListTask(TabMainActivity activity) {
        this.activity = activity;
    }

    /**
     * With no logged-in user nothing is sent, so neither callback runs and the rank view gets
     * neither data nor a failure notice.
     */
    public void request(int page, int size, int requestType, int pagerIndex) {
        this.requestType = requestType;
        this.pagerIndex = pagerIndex;
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("page", Integer.toString(page));
            putParam("size", Integer.toString(size));
            request();
        }
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/sns/news/rank";
    }

    @SuppressWarnings("unchecked")
    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        // A null result reaches Json2List as null instead of having toString called on it; what
        // Json2List returns for null is decided there.
        activity.trRankView.initData(JsonUtil.Json2List(aprd.getResult() != null ? aprd.getResult().toString() : null, UserWrap.class), requestType,
                pagerIndex);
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
