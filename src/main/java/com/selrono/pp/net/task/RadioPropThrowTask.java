/*
 * Throws a prop at another user on the radio tab and plays the matching animation when the server
 * accepts it. request stores the end location, prop id and target user id in fields, then posts
 * them with the session uid, skey and app version to the prop-throw endpoint. doSuccess reads
 * those same fields, so request must run before any response arrives. On success it dismisses the
 * progress dialog, refreshes the user's wealth and the prop list, and then picks an animation by
 * prop id. On failure it offers a recharge dialog when the balance is insufficient, and otherwise
 * shows the server message.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.StringUtil;

import org.json.JSONObject;

public class RadioPropThrowTask extends BaseTask<PPResultDo> {
    TabRadioActivity activity;
    /**
     * Screen coordinates where the throw animation ends, handed unchanged to whichever animation
     * method doSuccess picks.
     */
    int[] end_location;
    int id;
    int tuid;

    public RadioPropThrowTask(TabRadioActivity activity) {
        this.activity = activity;
    }

    public void request(int[] end_location, int id, int tuid) {
        this.end_location = end_location;
        this.id = id;
        this.tuid = tuid;
        // F.user is dereferenced without a check, so a signed-in user is a precondition of this
        // method.
        putParam("uid", "" + F.user.getUid());
        putParam("skey", F.user.getSkey());
        putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        putParam("id", id + "");
        putParam("tuid", tuid + "");
        request();
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/mall/props/stock/throw";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo pprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        BaseActivity.getMyWealth(activity);
        new RadioPropTask(activity).request(0);// 每次增减都刷新道具列表
        // The prop id chooses the animation: 4 or 8 play the roast-wing one, 5 or 9 the throw-shit
        // one, and 26 to 29 the generic throw. Any other id plays nothing, but the wealth and
        // prop-list refresh above has already run.
        switch (id) {
            case 4:
            case 8:
                activity.startOrleanRoastWingAnim(end_location, tuid, id);// 奥尔良烤翅
                break;
            case 5:
            case 9:
                activity.startThrowShitAnim(end_location, tuid, id);// 扔粑粑
                break;
            case 26:
            case 27:
            case 28:
            case 29:
                activity.startThrowAnimation(end_location, tuid, id);//通用扔东西
            default:
                break;
        }
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        // The recharge dialog is shown only when the message is non-blank and contains "不足"
        // ("insufficient"). Every other failure, including a blank message, falls through to a
        // plain toast.
        if (!StringUtil.isBlank(msg) && msg.contains("不足")) {
            new NormalDialog(activity).builder()
                    .setMsgCenter()
                    .setMsg("余额不足", false)
                    .setPositiveButton("我要充值", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent go_Intent = new Intent(activity, RechargeActivity.class);
                            // Request code 104 is what the activity receives in its result
                            // callback when RechargeActivity returns.
                            activity.startActivityForResult(go_Intent, 104);
                        }
                    })
                    .setNegativeButton("下次再说", new View.OnClickListener() {

                        // The "下次再说" ("maybe next time") listener does nothing itself.
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        } else {
            android.widget.Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
