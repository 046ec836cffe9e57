/*
 * Asks for the signed-in user to leave family id. On success it calls logoutSuccess on the
 * FamilyInfoActivity, then shows a fixed confirmation toast. Both outcomes close the activity's
 * progress dialog first. On failure the message passed to doFail is shown instead.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.FamilyInfoActivity;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyLogoutTask extends BaseTask<PPResultDo> {
    FamilyInfoActivity activity;

    public FamilyLogoutTask(FamilyInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * With no signed-in user, request() is not called and neither screen update happens.
     */
    public void request(int id) {
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));

            putParam("id", id + "");
            request();
        }
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/family/logout";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        // The activity is told before the toast appears, and the toast uses the activity as its
        // context.
        activity.logoutSuccess();
        Toast.makeText(activity, "退出家族成功", Toast.LENGTH_SHORT).show();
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
