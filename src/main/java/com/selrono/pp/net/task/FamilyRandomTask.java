/*
 * Requests size families for the signed-in user. When the caller is a TabMainActivity, the reply
 * is shown as FamilyWrap items through familyMainView.setFamilyList. For any other BaseActivity,
 * success only closes the progress dialog. Failure closes the dialog and shows the message passed
 * to doFail as a toast.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.TabMainActivity;
import com.selrono.pp.dao.domain.family.FamilyWrap;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyRandomTask extends BaseTask<PPResultDo> {
    BaseActivity activity;

    public FamilyRandomTask(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The count is sent as decimal text, so 6 becomes "6". If F.user is null, request() is not
     * called.
     */
    public void request(int size) {
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));

            putParam("size", size + "");

            request();
        }
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/family/random";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        // The result is parsed into a list only inside this branch, so other callers skip the
        // Json2List work.
        if (activity instanceof TabMainActivity) {
            ((TabMainActivity) activity).familyMainView.setFamilyList(JsonUtil.Json2List(aprd.getResult().toString(), FamilyWrap.class));
        }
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
