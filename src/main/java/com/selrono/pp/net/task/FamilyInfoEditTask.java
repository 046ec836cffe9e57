/*
 * Submits a new nick, introduction and face for family id, then tells the FamilyInfoEditActivity
 * which values were saved. request keeps the three values in fields before sending them. This lets
 * doSuccess pass the same values to editSuccess without reading them from the reply. On failure
 * the progress dialog closes and the message passed to doFail is shown as a toast.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.FamilyInfoEditActivity;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyInfoEditTask extends BaseTask<PPResultDo> {
    FamilyInfoEditActivity activity;
    String nick;
    String introduce;
    String face;

    public FamilyInfoEditTask(FamilyInfoEditActivity activity) {
        this.activity = activity;
    }

    /**
     * The fields are set even when F.user is null and nothing is sent. A later call overwrites
     * them, so one instance reports only its most recent edit.
     */
    public void request(int id, String nick, String introduce, String face) {
        this.nick = nick;
        this.introduce = introduce;
        this.face = face;

        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));

            putParam("id", id + "");
            putParam("nick", nick);
            putParam("introduce", introduce);
            putParam("face", face);

            request();
        }
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/family/edit";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        // The screen is updated from the submitted values, not from anything in the server's
        // result.
        activity.editSuccess(nick, introduce, face);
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
