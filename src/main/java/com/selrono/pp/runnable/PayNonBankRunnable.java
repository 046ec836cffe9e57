/*
 * Submits a payment through PayService.payByNonBank on a worker thread using the sell id, amount,
 * card, password and frp strings. It reports with a what code that depends only on whether the
 * result is present and not ok.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.PayService;

/**
 * 第三方支付
 */
public class PayNonBankRunnable implements Runnable {

    private int sellId;
    private String amt,pwd,frp,card;
    private Handler handler;

    /**
     * Constructor order is sellId, amt, card, pwd, frp, which is also the order passed to
     * payByNonBank.
     */
    public PayNonBankRunnable(int sellId,String amt,String card, String pwd,String frp, Handler handler) {
        this.amt = amt;
        this.pwd = pwd;
        this.frp = frp;
        this.card=card;
        this.sellId=sellId;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        Bundle bundle = new Bundle();
        PPResultDo aprd = PayService.getInstance().payByNonBank(sellId, amt, card, pwd, frp);
        // A present but not-ok result puts its result text under "ku" with what 4. An ok or null
        // result sends what -1 with an empty bundle.
        if(aprd!=null && !aprd.isOk()){
            bundle.putString("ku", aprd.getResult().toString());
            message.what = 4;
        }else {
            message.what=-1;
        } message.setData(bundle);
        handler.sendMessage(message);
    }
}
