/*
 * Fetches the server's selling and price configuration and uses it to update cached prices, global
 * game limits and the red dot on the "me" tab. request posts ctime only when a user is signed in.
 * doSuccess stores the raw result JSON and its ctime in preferences, then copies the bet maximum
 * and Div into F. When the tos list is present it sets the red dot from new versions found by
 * isShowTabPoint, or else from any per-feature red-point flags left from earlier. isShowTabPoint
 * compares each entry's vs against a stored snapshot and then replaces that snapshot, so a given
 * version counts as new only once.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.ToastDo;
import com.selrono.pp.dao.domain.enums.ToastEnum;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import java.util.List;

import org.json.JSONObject;

public class SellWrapTask extends BaseTask<PPResultDo> {
    BaseActivity activity;

    public SellWrapTask(BaseActivity activity) {
        this.activity = activity;
    }

    public void request(long ctime) {
        if (F.user != null) {
            putParam("uid", "" + F.user.getUid());
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            // The ctime is sent to the server as a decimal string.
            putParam("ctime", ctime + "");
            request();
        }
    }

    @Override
    public String getUrl() {
        return BaseService.getBase() + "/pay/sells";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        // A response without a result changes nothing: no price cache, no globals and no red dot.
        if (aprd.getResult() != null) {
            SellWrap sellWrap = JsonUtil.Json2T(aprd.getResult().toString(), SellWrap.class);
            if (sellWrap != null) {
                // The raw result string is cached, not a re-serialised SellWrap, and NewPriceTime
                // takes the ctime that SellWrap carries.
                PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.NewPrice, aprd.getResult().toString());
                PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.NewPriceTime, sellWrap.getCtime());
                // When bet is absent, F.DICE_MAX keeps its previous value, while F.Div below is
                // always overwritten.
                if (sellWrap.getBet() != null) {
                    F.DICE_MAX = sellWrap.getBet().getMax();
                }

                F.Div = sellWrap.getDiv();
                // When tos is null, the red dot is left as it was.
                if (sellWrap.getTos() != null) {

                    // isShowTabPoint must run first because it updates the per-feature flags and
                    // the snapshot. The fallback then turns the dot on if any of four stored flags
                    // is still true; RechargeRedPoint is not among those four.
                    if (isShowTabPoint(sellWrap.getTos())) {
                        setTabMeRedPoint(true);
                    } else if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.PropRedPoint, false)
                            || PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.PointRedPoint, false)
                            || PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.TaskRedPoint, false)
                            || PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.InviteRedPoint, false)) {
                        setTabMeRedPoint(true);
                    } else {
                        setTabMeRedPoint(false);
                    }
                }
            }
        }
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }

    /**
     * Walks the server's list of notice entries. For each entry whose vs is greater than the last
     * stored vs for the same index, it sets that feature's red-point flag to true and makes the
     * method return true. For example, a stored TASK vs of 3 and an incoming vs of 4 sets
     * TaskRedPoint and returns true, while an incoming vs of 3 leaves the flag as it was. An entry
     * that maps to any other constant clears all five flags, and later entries in the same list
     * can set them again.
     */
    public boolean isShowTabPoint(List<ToastDo> toastDos) {
        boolean isShowTabPoint = false;
        for (ToastDo toastDo : toastDos) {
            switch (ToastEnum.getToasts(toastDo.getIndex())) {
                case POINT:// 积分
                    if (toastDo.getVs() > getOldVS(toastDo.getIndex())) {
                        PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.PointRedPoint, true);
                        isShowTabPoint = true;
                    }
                    break;
                case POINT1:
                    if (toastDo.getVs() > getOldVS(toastDo.getIndex())) {
                        // The stored value repeats the if condition, so it is always true when
                        // this line is reached; the same holds for the TASK, TASK2 and YAOQING
                        // branches.
                        PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.RechargeRedPoint, toastDo.getVs() > getOldVS(toastDo.getIndex()));
                        isShowTabPoint = true;
                    }
                    break;
                case TASK:// 积分任务(任务)
                    if (toastDo.getVs() > getOldVS(toastDo.getIndex())) {
                        PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.TaskRedPoint, toastDo.getVs() > getOldVS(toastDo.getIndex()));
                        isShowTabPoint = true;
                    }
                    break;
                case TASK2:// 道具任务
                    if (toastDo.getVs() > getOldVS(toastDo.getIndex())) {
                        PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.PropRedPoint, toastDo.getVs() > getOldVS(toastDo.getIndex()));
                        isShowTabPoint = true;
                    }
                    break;
                case YAOQING:// 邀请
                    if (toastDo.getVs() > getOldVS(toastDo.getIndex())) {
                        PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.InviteRedPoint, toastDo.getVs() > getOldVS(toastDo.getIndex()));
                        isShowTabPoint = true;
                    }
                    break;
                default:
                    PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.PropRedPoint, false);
                    PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.PointRedPoint, false);
                    PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.TaskRedPoint, false);
                    PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.InviteRedPoint, false);
                    PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.RechargeRedPoint, false);
                    break;
            }
        }
        // The snapshot is replaced only after the loop, so every getOldVS call in the loop still
        // sees the previous list. The next response is compared against this one.
        PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.TabMeActionIndex, JsonUtil.Object2Json(toastDos));
        return isShowTabPoint;
    }

    /**
     * Re-reads and re-parses the stored snapshot on every call and returns the vs of the first
     * entry with a matching index. It returns 0 when the list is null or has no such index, so on
     * a first run any positive vs counts as new.
     */
    public int getOldVS(int index) {
        String tabMeActionIndex = PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.TabMeActionIndex, "");
        List<ToastDo> toastDos = JsonUtil.Json2List(tabMeActionIndex, ToastDo.class);
        if (toastDos != null) {
            for (ToastDo toastDo : toastDos) {
                if (toastDo.getIndex() == index) {
                    return toastDo.getVs();
                }
            }
        }
        return 0;
    }

    public void setTabMeRedPoint(boolean isShow) {// MainActivity 可能为 null
        // When no MainActivity is found, the red-dot change is dropped rather than stored for
        // later.
        if (BaseActivity.getActivity(MainActivity.class) != null) {
            BaseActivity.getActivity(MainActivity.class).setTabMeRedPoint(isShow);
        }
    }
}
