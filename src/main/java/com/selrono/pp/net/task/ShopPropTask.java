/*
 * Loads a page of props and passes it to the prop shop or to the gift shop's prop section. request
 * stores requestType and pageIndex, and only when a user is signed in posts tuid, seq, size and
 * kind with the session credentials. doSuccess parses PropWrap objects and dispatches them by the
 * activity's runtime type. ShopPropActivity gets both stored values, while ShopGiftActivity gets
 * only requestType. Failure toasts the message, and only ShopPropActivity is told through
 * refreshFail.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ShopGiftActivity;
import com.selrono.pp.activity.ShopPropActivity;
import com.selrono.pp.dao.domain.prop.PropWrap;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class ShopPropTask extends BaseTask<PPResultDo> {
    BaseActivity activity;
    int requestType;
    /**
     * Used only when the result goes to ShopPropActivity.initData; ShopGiftActivity never receives
     * it.
     */
    int pageIndex;

    public ShopPropTask(BaseActivity activity) {
        this.activity = activity;
    }

    public void request(int tuid, int seq, int size, int kind, int requestType, int pageIndex) {
        this.requestType = requestType;
        this.pageIndex = pageIndex;
        if (F.user != null) {
            putParam("uid", "" + F.user.getUid());
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("tuid", tuid + "");
            putParam("seq", seq + "");
            putParam("size", size + "");
            // kind is sent as a decimal string, the same as the other numeric parameters.
            putParam("kind", String.valueOf(kind));
            getParam();
            request();
        }
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/mall/props";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        // ShopPropActivity is checked first, so an activity that matched both types would take
        // this branch.
        if (activity instanceof ShopPropActivity) {
            ((ShopPropActivity) activity).initData(JsonUtil.Json2List(aprd.getResult().toString(), PropWrap.class), requestType, pageIndex);
        } else if (activity instanceof ShopGiftActivity) {
            ((ShopGiftActivity) activity).initPropData(JsonUtil.Json2List(aprd.getResult().toString(), PropWrap.class), requestType);
        }
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        android.widget.Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        // Only ShopPropActivity gets refreshFail; a ShopGiftActivity caller sees only the toast
        // and the dismissed dialog.
        if (activity instanceof ShopPropActivity) {
            ((ShopPropActivity) activity).refreshFail(requestType);
        }

    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
