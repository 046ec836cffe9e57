/*
 * Routes the reply to a shop prop request to whichever of two screens created it, on the given
 * looper. On what 0 the JSON result from key_result becomes a list of PropWrap. ShopPropActivity
 * receives it through initData with a trailing 0, and ShopGiftActivity through initPropData. On
 * what -1 the error text is toasted and the same screen's refresh is ended.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ShopGiftActivity;
import com.selrono.pp.activity.ShopPropActivity;
import com.selrono.pp.dao.domain.prop.PropWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class GetShopPropHandler extends Handler {
    private int requestType;
    private BaseActivity activity;
    public GetShopPropHandler(Looper looper,BaseActivity activity, int requestType) {
        super(looper);
        this.requestType=requestType;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.dismissProgressDialog();
        PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
        String tips = "";
        switch (msg.what) {
            case 0:
                // An activity of neither type still gets the dialog dismissal, but no data on
                // success and no refresh call on failure.
                if (activity instanceof ShopPropActivity) {
                    ((ShopPropActivity) activity).initData(JsonUtil.Json2List(aprd.getResult().toString(), PropWrap.class),requestType, 0);
                } else if (activity instanceof ShopGiftActivity) {
                    ((ShopGiftActivity) activity).initPropData(JsonUtil.Json2List(aprd.getResult().toString(), PropWrap.class),requestType);
                }
                break;
            case -1:
                if (aprd.getErrorMsg() != null) {
                    tips = aprd.getErrorMsg();
                } else {
                    tips = "请求失败，请重试";
                }
                Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
                // The two refresh callbacks differ: only ShopPropActivity is given the
                // requestType.
                if (activity instanceof ShopPropActivity) {
                    ((ShopPropActivity) activity).refreshComplete(requestType);
                } else if (activity instanceof ShopGiftActivity) {
                    ((ShopGiftActivity) activity).refreshComplete();
                }
                break;
        }
    }
}
