/*
 * Caches a SellWrap reply and updates the red-dot marker on the main screen's tab. handleMessage
 * parses the result, stores its raw JSON and ctime in PropertiesUtil, and copies bet max and div
 * into F.DICE_MAX and F.Div. It then asks isShowTabPoint whether any item in tos carries a newer
 * vs than the copy saved last time. isShowTabPoint records per-item red-dot flags and saves the
 * new list, which getOldVS reads back on the next reply. setTabMeRedPoint forwards the answer to
 * MainActivity if it is open.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.ToastDo;
import com.selrono.pp.dao.domain.enums.ToastEnum;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.PropertiesUtil.SpKey;

import java.util.List;

/**
 * 获取所有价格信息
 */
public class GetAllPriceHandler extends Handler
{
    private BaseActivity activity;
    private PropertiesUtil propertiesUtil;

    /**
     * Takes an explicit looper, so the caller chooses which thread runs handleMessage.
     */
    public GetAllPriceHandler(Looper looper, BaseActivity activity)
    {
        super(looper);
        this.activity = activity;
        this.propertiesUtil = PropertiesUtil.getInstance();
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        activity.dismissProgressDialog();
        PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
        switch (msg.what)
        {
            case -1:
                String errorMsg = "请求失败，请重试";
                if(aprd.getErrorMsg() != null)
                {
                    errorMsg = aprd.getErrorMsg();
                }
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                break;
            case 0:
                // A success without a result leaves the cache and the tab marker unchanged.
                if (aprd.getResult() == null)
                {
                    break;
                }
                SellWrap sellWrap = JsonUtil.Json2T(aprd.getResult().toString(), SellWrap.class);
                if (sellWrap != null)
                {
                    // The raw JSON is cached rather than the parsed object, together with its
                    // ctime under NewPriceTime.
                    propertiesUtil.setString(SpKey.NewPrice, aprd.getResult().toString());
                    propertiesUtil.setLong(SpKey.NewPriceTime, sellWrap.getCtime());
                    if(sellWrap.getBet() != null)
                    {
                        F.DICE_MAX = sellWrap.getBet().getMax();
                    }
                    F.Div = sellWrap.getDiv();
                    // Without tos the tab marker is left as it was.
                    if (sellWrap.getTos() != null)
                    {
                        if (isShowTabPoint(sellWrap.getTos()))
                        {
                            setTabMeRedPoint(true);
                        }
                        else
                        {
                            // When no tos item is newer, the marker still shows if any flag saved
                            // by earlier replies is set; RechargeRedPoint is not among those
                            // checked.
                            if (PropertiesUtil.getInstance().getBoolean(SpKey.PropRedPoint, false) ||
                                    PropertiesUtil.getInstance().getBoolean(SpKey.PointRedPoint, false) ||
                                    PropertiesUtil.getInstance().getBoolean(SpKey.TaskRedPoint, false) ||
                                    PropertiesUtil.getInstance().getBoolean(SpKey.InviteRedPoint, false))
                            {
                                setTabMeRedPoint(true);
                            }
                            else
                            {
                                setTabMeRedPoint(false);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Walks each ToastDo and compares its vs with the value stored for the same index by the
     * previous call. A larger vs sets that item's flag and makes the result true, while a vs that
     * is not newer leaves the saved flag as it is. An item that falls to the default branch clears
     * all five flags, including any set by earlier items in the same list, though the return value
     * is kept. The whole list is then saved as the new baseline. Example: saved vs 3 and reply vs
     * 4 gives true; the next reply with vs 4 gives false.
     */
    public boolean isShowTabPoint(List<ToastDo> toastDos)
    {
        boolean isShowTabPoint = false;
        for (ToastDo toastDo : toastDos)
        {
            switch (ToastEnum.getToasts(toastDo.getIndex()))
            {
                case POINT://红包
                    if (toastDo.getVs() > getOldVS(toastDo.getIndex()))
                    {
                        PropertiesUtil.getInstance().setBoolean(SpKey.PointRedPoint, true);
                        isShowTabPoint = true;
                    }
                    break;
                case POINT1://充值
                    if (toastDo.getVs() > getOldVS(toastDo.getIndex()))
                    {
                        PropertiesUtil.getInstance().setBoolean(SpKey.RechargeRedPoint, toastDo.getVs() > getOldVS(toastDo.getIndex()));
                        isShowTabPoint = true;
                    }
                    break;
                case YAOQING://邀请
                    if (toastDo.getVs() > getOldVS(toastDo.getIndex()))
                    {
                        PropertiesUtil.getInstance().setBoolean(SpKey.InviteRedPoint, toastDo.getVs() > getOldVS(toastDo.getIndex()));
                        isShowTabPoint = true;
                    }
                    break;
                case TASK://任务
                    if (toastDo.getVs() > getOldVS(toastDo.getIndex()))
                    {
                        PropertiesUtil.getInstance().setBoolean(SpKey.TaskRedPoint, toastDo.getVs() > getOldVS(toastDo.getIndex()));
                        isShowTabPoint = true;
                    }
                    break;
                case TASK2://道具
                    if (toastDo.getVs() > getOldVS(toastDo.getIndex()))
                    {
                        PropertiesUtil.getInstance().setBoolean(SpKey.PropRedPoint, toastDo.getVs() > getOldVS(toastDo.getIndex()));
                        isShowTabPoint = true;
                    }
                    break;
                default:
                    PropertiesUtil.getInstance().setBoolean(SpKey.PropRedPoint, false);
                    PropertiesUtil.getInstance().setBoolean(SpKey.PointRedPoint, false);
                    PropertiesUtil.getInstance().setBoolean(SpKey.TaskRedPoint, false);
                    PropertiesUtil.getInstance().setBoolean(SpKey.InviteRedPoint, false);
                    PropertiesUtil.getInstance().setBoolean(SpKey.RechargeRedPoint, false);
                    break;
            }

        }
        PropertiesUtil.getInstance().setString(SpKey.TabMeActionIndex, JsonUtil.Object2Json(toastDos));
        return isShowTabPoint;
    }

    /**
     * Parses the list saved by isShowTabPoint on every call and returns the vs of the first entry
     * with a matching index. It returns 0 when the parse yields null or no entry matches, so on a
     * first run any positive vs counts as new.
     */
    public int getOldVS(int index)
    {
        List<ToastDo> toastDos = JsonUtil.Json2List(PropertiesUtil.getInstance().getString(SpKey.TabMeActionIndex, ""), ToastDo.class);
        if (toastDos != null)
        {
            for (ToastDo toastDo : toastDos)
            {
                if (toastDo.getIndex() == index)
                {
                    return toastDo.getVs();
                }
            }
        }
        return 0;
    }

    /**
     * Does nothing when MainActivity is not found through BaseActivity.getActivity.
     */
    public void setTabMeRedPoint(boolean isShow)
    {
        if (BaseActivity.getActivity(MainActivity.class) != null)
        {
            BaseActivity.getActivity(MainActivity.class).setTabMeRedPoint(isShow);
        }
    }

}
