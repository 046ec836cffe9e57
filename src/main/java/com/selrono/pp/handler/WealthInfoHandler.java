/*
 * Routes the outcome of a balance update to whichever screen owns this handler, on the thread that
 * created it. On REFRESH it picks a refresh call from the activity's runtime type and then reloads
 * the shared user record from UserDao. On NOT_REFRESH it shows the result's error text as a toast.
 * The activity must be set, by constructor or setData, before any message is handled.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.BullfightActivity;
import com.selrono.pp.activity.BullfightFieldActivity;
import com.selrono.pp.activity.DiceGameActivity;
import com.selrono.pp.activity.DiceGameSimpleActivity;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.ShopAnonymousGiftActivity;
import com.selrono.pp.activity.ShopGiftActivity;
import com.selrono.pp.activity.ShopPropBuyActivity;
import com.selrono.pp.activity.TabMeActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.activity.VIPActivity;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.user.UserBalanceDo;
import com.selrono.pp.service.PPResultDo;

/**
 * 更新用户财产的handler
 */
public class WealthInfoHandler extends Handler {
    /**
     * Values of Message.what: REFRESH means the balance changed, NOT_REFRESH means the request
     * failed.
     */
    public final static int REFRESH = 1;
    public final static int NOT_REFRESH = -1;
    private BaseActivity activity;
    /**
     * Leaves activity null, so setData must run before a message arrives. Both constructors bind
     * to the calling thread's looper, and messages are handled on that thread.
     */
    public WealthInfoHandler() {
        super(Looper.myLooper());
    }

    /**
     * 更新用户财产的handler
     */
    public WealthInfoHandler(BaseActivity activity) {
        super(Looper.myLooper());
        this.activity = activity;
    }
    public void setData(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Read for every message but used only by NOT_REFRESH, which therefore must carry a
        // PPResultDo under "key_result".
        PPResultDo ppResultDo = (PPResultDo) msg.getData().getSerializable("key_result");
        switch (msg.what) {
            case REFRESH:
                UserBalanceDo userBalanceDo = (UserBalanceDo) msg.getData().getSerializable("rst");
                // The checks run in order and only the first matching type is refreshed. An
                // activity of any other type gets no screen update but still has the user reloaded
                // below.
                if(activity instanceof ShopGiftActivity) {
                    ((ShopGiftActivity) activity).refreshWealth();
                } else if(activity instanceof RechargeActivity){
                    ((RechargeActivity)activity).initData();
                }else if(activity instanceof VIPActivity){
                    ((VIPActivity)activity).buySuccess();
                }else if(activity instanceof TabMeActivity){
                    ((TabMeActivity)activity).initData();
                } else if(activity instanceof DiceGameActivity){
                    ((DiceGameActivity)activity).setMoney();
                } else if(activity instanceof DiceGameSimpleActivity){
                    ((DiceGameSimpleActivity)activity).setMoney();
                } else if(activity instanceof ShopPropBuyActivity){
                    ((ShopPropBuyActivity)activity).setMoney();
                } else if(activity instanceof BullfightActivity){
                    ((BullfightActivity)activity).setMoney();
                } else if(activity instanceof BullfightFieldActivity){
                    // Only these two screens are skipped while finishing, so a closing screen is
                    // not redrawn.
                    if(!activity.isFinishing())
                        ((BullfightFieldActivity)activity).setMoney();
                } else if(activity instanceof ShopAnonymousGiftActivity){
                    if(!activity.isFinishing())
                        ((ShopAnonymousGiftActivity)activity).setMoney();
                }
                // Runs after every REFRESH, whatever the activity type, so other screens reading
                // TabRadioActivity.user see the new balance.
                TabRadioActivity.user = UserDao.getInstance(activity).getUser();
                break;
            case NOT_REFRESH:
                String msg2;
                // A null error message falls back to a generic retry prompt. Message codes other
                // than the two constants do nothing.
                if (ppResultDo.getErrorMsg() != null)
                    msg2 = ppResultDo.getErrorMsg();
                else
                    msg2 = "请求失败，请重试";
                Toast.makeText(activity, msg2, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
