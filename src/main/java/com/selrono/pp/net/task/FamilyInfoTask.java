/*
 * Loads one family's details by id, optionally with its members, and sends the parsed FamilyWrap
 * to whichever screen started the call. If the returned family's id matches the signed-in user's
 * family id, the raw result JSON is cached first. TabMainActivity and NewUserFamilyActivity
 * receive it through familyMainView.setFamilyHead, and FamilyInfoActivity through setFamilyData.
 * Any other BaseActivity gets only the cache update and the dialog close. Failure closes the
 * dialog and shows the message passed to doFail as a toast.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.FamilyInfoActivity;
import com.selrono.pp.activity.NewUserFamilyActivity;
import com.selrono.pp.activity.TabMainActivity;
import com.selrono.pp.dao.domain.family.FamilyWrap;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyInfoTask extends BaseTask<PPResultDo> {
    BaseActivity activity;

    public FamilyInfoTask(BaseActivity activity) {
        this.activity = activity;
    }

    public void request(int id, boolean needMems) {
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));

            putParam("id", id + "");
            // The boolean is sent as the text "true" or "false".
            putParam("needMems", needMems + "");

            getParam();

            request();
        }
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/family/info";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);

        FamilyWrap familyWrap = JsonUtil.Json2T(aprd.getResult().toString(), FamilyWrap.class);

        // Cache the result when it is the current user's own family
        if (familyWrap != null && familyWrap.getFamily() != null && familyWrap.getFamily().getId() == F.user.getFamilyId()) {
            // The key joins the uid and the My_Family text, so uid 42 gives "42" followed by that
            // text. The raw result string is stored, not the parsed object.
            PropertiesUtil.getInstance().setString(F.user.getUid() + PropertiesUtil.SpKey.My_Family.text, aprd.getResult().toString());
        }

        // Each branch parses the result string again with Json2T instead of reusing familyWrap.
        // The three checks are separate ifs, not else-if.
        if (activity instanceof TabMainActivity) {
            ((TabMainActivity) activity).familyMainView.setFamilyHead(JsonUtil.Json2T(aprd.getResult().toString(), FamilyWrap.class));
        }
        if (activity instanceof NewUserFamilyActivity) {
            ((NewUserFamilyActivity) activity).familyMainView.setFamilyHead(JsonUtil.Json2T(aprd.getResult().toString(), FamilyWrap.class));
        }
        if (activity instanceof FamilyInfoActivity) {
            ((FamilyInfoActivity) activity).setFamilyData(JsonUtil.Json2T(aprd.getResult().toString(), FamilyWrap.class));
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
