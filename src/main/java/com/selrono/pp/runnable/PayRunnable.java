/*
 * Handles one recharge purchase on a worker thread, choosing a path by PayType. DEBIT and CREDIT
 * pay directly and post what 1 with the result text under "ku". WECHAT and ALIPAY only create an
 * order and post what 5 or 2, with SellID and the order id. Any failure posts -1. NONBANK sends no
 * message; it opens RechargeableActivity with the sell id. A pay type not matched by a case does
 * nothing.
 */
package com.selrono.pp.runnable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.RechargeableActivity;
import com.selrono.pp.dao.domain.enums.PayType;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.PayService;

/**
 * 充值时支付的线程
 */
public class PayRunnable implements Runnable {

    private int sellId;
    private PayType payType;
    private Handler handler;

    /**
     * Needed only by the NONBANK branch, as the context for starting the next activity.
     */
    private BaseActivity activity;

    public PayRunnable(BaseActivity mBaseContext, int sellId, PayType payType, Handler handler) {
        this.handler = handler;
        this.payType = payType;
        this.sellId = sellId;
        this.activity = mBaseContext;
    }

    @Override
    public void run() {
        // Logs the executing thread name, which shows whether the runnable really runs off the
        // main thread.
        Log.d("PayRunnable", "PayRunnable:" + Thread.currentThread().getName());
        Message message = new Message();
        Bundle bundle = new Bundle();

        PPResultDo aprd = null;
        switch (payType) {
            case DEBIT:
                aprd = PayService.getInstance().payByDebit(sellId);
                // A null result is treated as failure here, and key_result then holds null.
                if(aprd!=null && aprd.isOk()){
                    bundle.putString("ku", aprd.getResult().toString());
                    message.what = 1;
                }else {
                    message.what=-1;
                    bundle.putSerializable("key_result", aprd);
                }
                message.setData(bundle);
                handler.sendMessage(message);
                break;
            case CREDIT:
                aprd = PayService.getInstance().payByCredit(sellId);
                // On failure the result is put under "key_result"; on success its result text goes
                // under "ku" with what 1, the same as DEBIT.
                if(!aprd.isOk()){
                    message.what = -1;
                    bundle.putSerializable("key_result", aprd);
                }else{
                    bundle.putString("ku", aprd.getResult().toString());
                    message.what = 1;
                }
                message.setData(bundle);
                handler.sendMessage(message);
                break;
            case WECHAT:
                // Creates an order only. The OrderID string is the order result's text, and the
                // payment itself is left to the receiver handling what 5.
                PPResultDo wechatOrderRst = PayService.getInstance().newOrder(sellId);
                if (wechatOrderRst != null && wechatOrderRst.isOk()) {
                    message.what = 5;
                    bundle.putInt("SellID", sellId);
                    bundle.putString("OrderID", wechatOrderRst.getResult().toString());
                }else{
                    message.what = -1;
                }
                message.setData(bundle);
                handler.sendMessage(message);
                break;
            case ALIPAY:
                PPResultDo alipayOrderRst = PayService.getInstance().newOrder(sellId);
                // Same order creation as WECHAT, but signalled with what 2 so the receiver can
                // tell the two apart.
                if(alipayOrderRst != null && alipayOrderRst.isOk()){
                    message.what = 2;
                    bundle.putInt("SellID", sellId);
                    bundle.putString("OrderID", alipayOrderRst.getResult().toString());
                }else{
                    message.what = -1;
                }
                message.setData(bundle);
                handler.sendMessage(message);
                break;
            case NONBANK:
                // The sell id goes under the extra "sellId" for the opened activity, and the
                // Handler is never called on this path.
                Intent intent = new Intent(activity, RechargeableActivity.class);
                intent.putExtra("sellId", sellId);
                activity.startActivity(intent);
                break;

        }
    }

}
