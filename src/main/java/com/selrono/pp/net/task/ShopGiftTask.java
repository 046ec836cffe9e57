/*
 * Loads a page of gifts for a target user and gives it to whichever gift shop screen started the
 * task. request keeps requestType and, only when a user is signed in, posts tuid, seq, size and
 * type with the session credentials. doSuccess parses the result into GiftDo objects and
 * dispatches them to ShopGiftActivity or ShopAnonymousGiftActivity according to the activity's
 * runtime type. Any other BaseActivity gets only the progress dialog dismissed. Failure toasts the
 * message and dismisses the dialog.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ShopAnonymousGiftActivity;
import com.selrono.pp.activity.ShopGiftActivity;
import com.selrono.pp.dao.domain.gift.GiftDo;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class ShopGiftTask extends BaseTask<PPResultDo> {
    BaseActivity activity;
    /**
     * Passed back unchanged to initGiftData so the screen sees the same type the caller asked
     * with.
     */
    int requestType;

    public ShopGiftTask(BaseActivity activity) {
        this.activity = activity;
    }

    public void request(int tuid, int seq, int size, int type, int requestType) {
        this.requestType = requestType;
        // With no signed-in user nothing is sent, and neither callback runs.
        if (F.user != null) {
            putParam("uid", "" + F.user.getUid());
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("tuid", Integer.toString(tuid));
            putParam("seq", Integer.toString(seq));
            putParam("size", Integer.toString(size));
            putParam("type", Integer.toString(type));
            request();
        }
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/mall/gifts";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        // The result is parsed inside each branch, so for an activity of another type the result
        // list is never parsed.
        if (activity instanceof ShopGiftActivity) {
            ((ShopGiftActivity) activity).initGiftData(JsonUtil.Json2List(aprd.getResult().toString(), GiftDo.class), requestType);
        } else if (activity instanceof ShopAnonymousGiftActivity) {
            ((ShopAnonymousGiftActivity) activity).initGiftData(JsonUtil.Json2List(aprd.getResult().toString(), GiftDo.class), requestType);
        }
    }

    @Override
    public void doFail(String msg, String response) {
        // The toast is shown before the dialog is dismissed, the reverse of the order used in the
        // other tasks.
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        activity.dismissProgressDialog();
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
