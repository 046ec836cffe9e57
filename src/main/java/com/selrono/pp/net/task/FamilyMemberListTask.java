/*
 * Fetches the members of family id, filtered by type, and passes them as a FamilyUserWrap list to
 * the screen that started the call. The activity is held as a BaseActivity so both
 * FamilyMemberActivity and FamilyMemberATActivity can share this task, each through its own
 * setMemberList. For any other activity, success only closes the progress dialog. Failure closes
 * the dialog and shows the message passed to doFail as a toast.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.FamilyMemberATActivity;
import com.selrono.pp.activity.FamilyMemberActivity;
import com.selrono.pp.dao.domain.family.FamilyUserWrap;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyMemberListTask extends BaseTask<PPResultDo> {
    BaseActivity activity;

    public FamilyMemberListTask(BaseActivity activity) {
        this.activity = activity;
    }

    public void request(int id, int type) {
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));

            putParam("id", id + "");
            // type is sent as decimal text alongside the family id, so 2 becomes "2".
            putParam("type", type + "");

            request();
        }
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/family/member/list";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);

        // The two checks are independent ifs, and each branch parses the result string with
        // Json2List on its own.
        if (activity instanceof FamilyMemberActivity) {
            ((FamilyMemberActivity) activity).setMemberList(JsonUtil.Json2List(aprd.getResult().toString(), FamilyUserWrap.class));
        }
        if (activity instanceof FamilyMemberATActivity) {
            ((FamilyMemberATActivity) activity).setMemberList(JsonUtil.Json2List(aprd.getResult().toString(), FamilyUserWrap.class));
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
