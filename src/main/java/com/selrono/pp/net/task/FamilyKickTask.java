/*
 * Removes member tuid from family id for the signed-in user, then tells the FamilyMemberActivity
 * which member went. request stores tuid in a field before sending it, so doSuccess can call
 * kickSuccess with that id without reading the reply. On failure the progress dialog closes and
 * the message passed to doFail is shown as a toast.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.FamilyMemberActivity;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyKickTask extends BaseTask<PPResultDo> {
    FamilyMemberActivity activity;
    /**
     * Holds the member id from the latest request call. If one instance starts a second kick
     * before the first reply, the first success reports the second tuid.
     */
    int tuid;

    public FamilyKickTask(FamilyMemberActivity activity) {
        this.activity = activity;
    }

    public void request(int id, int tuid) {
        this.tuid = tuid;

        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));

            putParam("id", id + "");
            putParam("tuid", tuid + "");
            request();
        }
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/family/kick";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        // The result is parsed, but only the stored tuid is passed on.
        activity.kickSuccess(tuid);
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
