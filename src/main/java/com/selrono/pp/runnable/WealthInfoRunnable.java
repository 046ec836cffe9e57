/*
 * Fetches the current user's gold, silver and point balances from the server and writes them into
 * both the local user store and the in-memory F.user. The outcome is posted to a handler. what is
 * 1 with the parsed UserBalanceDo under RESULT on success, and -1 on failure. Every message also
 * carries the raw PPResultDo under "key_result".
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrono.pp.F;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.user.UserBalanceDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.UserService;
import com.selrono.pp.util.JsonUtil;

/**
 * 财富值变动信息
 *
 */
public class WealthInfoRunnable implements Runnable {
    public static final String RESULT = "rst";
    private Handler handler;
    private UserDao userDao= null;

    /**
     * Leaves handler null, so setData must be called before run or sendMessage will throw.
     */
    public WealthInfoRunnable(){
        userDao=new UserDao(F.APPLICATION);
    }

    public WealthInfoRunnable(Handler handler) {
        userDao=new UserDao(F.APPLICATION);
        this.handler = handler;
    }

    public void setData(Handler handler){
        this.handler = handler;
    }

    @Override
    public void run() {
        Log.d("loginRunnable", "currentThread:" + Thread.currentThread().getName());
        // Uses the uid and skey of the global F.user, which must already be set.
        PPResultDo aprd = UserService.getInstance().wealth(F.user.getUid(), F.user.getSkey());
        Message message = new Message();
        Bundle bundle = new Bundle();
        if (!aprd.isOk()) {
            message.what = -1;
        } else {
            Log.d("vipInfoRunnable", aprd.getResult().toString());
            // The result's string form is parsed into UserBalanceDo. That balance is applied to
            // the stored user first, then to F.user.
            UserBalanceDo uv = JsonUtil.Json2T(aprd.getResult().toString(), UserBalanceDo.class);
            // Loads the stored user and forces its uid to the session uid before updating gold,
            // silver and point.
            UserDo update = userDao.getUser();
            update.setUid(F.user.getUid());
            update.setGold(uv.getGold());
            update.setSilver(uv.getSilver());
            update.setPoint(uv.getPoint());
            userDao.updateUser(update);
            // F.user receives only gold and silver. Point is persisted to the stored user but not
            // copied here.
            F.user.setGold(uv.getGold());
            F.user.setSilver(uv.getSilver());
            bundle.putSerializable(RESULT, uv);
            message.what = 1;
        }

        bundle.putSerializable("key_result", aprd);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
