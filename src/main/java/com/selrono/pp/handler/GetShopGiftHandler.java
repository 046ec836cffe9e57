/*
 * Delivers the result of a shop gift list request to the screen that asked for it, on the looper
 * passed in. The worker posts a Message whose what is 0 for success or -1 for failure, with a
 * PPResultDo under key_result. On success the JSON result becomes a list of GiftDo items for
 * ShopGiftActivity or ShopAnonymousGiftActivity, tagged with the stored requestType. On failure a
 * toast is shown.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ShopAnonymousGiftActivity;
import com.selrono.pp.activity.ShopGiftActivity;
import com.selrono.pp.dao.domain.gift.GiftDo;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class GetShopGiftHandler extends Handler {
    /**
     * Handed back to the activity alongside the parsed list; the handler itself never inspects it.
     */
    private int requestType;
    private BaseActivity activity;
    public GetShopGiftHandler(Looper looper,BaseActivity activity, int requestType) {
        super(looper);
        this.requestType=requestType;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The dialog is closed before the switch, so it also closes for what values other than 0
        // and -1.
        activity.dismissProgressDialog();
        PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
        String tips = "";
        switch (msg.what) {
            case 0:
                if (activity instanceof ShopGiftActivity) {
                    ((ShopGiftActivity) activity).initGiftData(JsonUtil.Json2List(aprd.getResult().toString(), GiftDo.class), requestType);
                } else if (activity instanceof ShopAnonymousGiftActivity) {
                    ((ShopAnonymousGiftActivity) activity).initGiftData(JsonUtil.Json2List(aprd.getResult().toString(), GiftDo.class),requestType);
                }
                break;
            case -1:
                if (aprd.getErrorMsg() != null) {
                    tips = aprd.getErrorMsg();
                } else {
                    // Fallback text used when the failed result carries no error message of its
                    // own.
                    tips = "请求失败，请重试";
                }
                Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
