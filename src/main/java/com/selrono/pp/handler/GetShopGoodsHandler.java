/*
 * Handles the reply to a goods list request for ShopPointActivity on the given looper. A what of 0
 * parses the PPResultDo in key_result into ProductDo items and refreshes the list with the stored
 * requestType. A what of -1 shows the server error, or a generic retry message, and ends the
 * refresh.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.ShopPointActivity;
import com.selrono.pp.dao.domain.ProductDo;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class GetShopGoodsHandler extends Handler {
    private int requestType;
    private ShopPointActivity activity;
    public GetShopGoodsHandler(Looper looper,ShopPointActivity activity, int requestType) {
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
                activity.refreshGoodsListData(JsonUtil.Json2List(aprd.getResult().toString(),ProductDo.class),requestType);
                break;
            case -1:
                if (aprd.getErrorMsg() != null) {
                    tips = aprd.getErrorMsg();
                } else {
                    tips = "请求失败，请重试";
                }
                Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
                // On failure no data reaches refreshGoodsListData, so the refresh is ended
                // explicitly here.
                activity.refreshComplete();
                break;
        }
    }
}
