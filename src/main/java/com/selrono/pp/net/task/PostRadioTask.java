/*
 * Publishes a broadcast post from the radio tab: the post content object is serialized to JSON and
 * sent with its level and type. Nothing is sent without a logged-in user. On success the user's
 * wealth is refreshed and the post view is told the post finished, with the number the server
 * returned. On failure the post button is made clickable again so the user can retry.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.domain.radio.RadioContentDo;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.StringUtil;

import org.json.JSONObject;

/**
 * 发表告示, 公告
 * 
 */
public class PostRadioTask extends BaseTask<PPResultDo> {
    TabRadioActivity activity;

    public PostRadioTask(TabRadioActivity activity) {
        this.activity = activity;
    }

    public void request(int level, int type, RadioContentDo reDo) {
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("level", level + "");
            putParam("type", type + "");
            // The content goes as a single JSON text parameter produced by Object2Json, not as
            // separate fields.
            putParam("content", JsonUtil.Object2Json(reDo));
            request();
        }
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/radio/post";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        // Wealth is refreshed before the result is checked, so it happens even when the result is
        // blank.
        BaseActivity.getMyWealth(activity);
        // postFinish runs only for non-blank result text, which must parse as an integer: "42"
        // gives 42, while non-numeric text makes Integer.valueOf throw NumberFormatException.
        if (!StringUtil.isBlank(aprd.getResult().toString()))
            activity.trRadioView.postRadioView.postFinish(Integer.valueOf(aprd.getResult().toString()));
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        // Only the failure path re-enables the post button here; the success path does not touch
        // it.
        activity.trRadioView.postRadioView.setBtnClickable(true);
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
