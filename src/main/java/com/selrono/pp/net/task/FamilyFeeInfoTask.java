/*
 * Fetches family fee information for the signed-in user and caches the returned update time and
 * level list in PropertiesUtil. When the caller is a FamilyCreateConditionsActivity, the parsed
 * FamilyFeeInfo is also passed to its initData. The activity is held as a BaseActivity, so any
 * screen can drive the task; for other screens only the cache is refreshed. Failure only closes
 * the progress dialog and shows no message.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.FamilyCreateConditionsActivity;
import com.selrono.pp.dao.domain.family.FamilyFeeInfo;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyFeeInfoTask extends BaseTask<PPResultDo> {
    BaseActivity activity;

    public FamilyFeeInfoTask(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Besides the session fields, only utime is added to the request. It is sent as decimal text,
     * so 1500 becomes "1500".
     */
    public void request(int none, long utime) {
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));

            putParam("utime", utime + "");

            request();
        }
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/family/feeinfo";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        // The result payload is turned back into a string and parsed a second time into
        // FamilyFeeInfo, so getResult() must be non-null here or this line throws.
        FamilyFeeInfo feeInfo = JsonUtil.Json2T(aprd.getResult().toString(), FamilyFeeInfo.class);

        // The cache is written before the activity check, so Family_Level_Time and Family_Level
        // reflect this response whichever screen asked. The level list is stored as a JSON string
        // made by Object2Json.
        PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.Family_Level_Time, feeInfo.getUtime());
        PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.Family_Level, JsonUtil.Object2Json(feeInfo.getFlevels()));

        if (activity instanceof FamilyCreateConditionsActivity) {
            ((FamilyCreateConditionsActivity) activity).initData(feeInfo);
        }


    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
