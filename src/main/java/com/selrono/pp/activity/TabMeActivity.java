/*
 * Shows the current user's summary (head image, nick, gold and silver counts, an sfz badge) and a
 * list of entries that open other screens. initData reloads it all from UserDao on every resume
 * and after the personal info screen returns OK. It also shows or hides badges from five boolean
 * red-point flags in PropertiesUtil, takes badge text from a ToastDo JSON list cached under
 * TabMeActionIndex, and tells MainActivity whether any badge is on. Tapping an entry clears its
 * flag before opening the target screen, so that badge is gone on the next resume. The back key
 * needs two presses within 2000 ms to exit.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.glide.GlideCircleTransform;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.ToastDo;
import com.selrono.pp.dao.domain.enums.ToastEnum;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class TabMeActivity extends BaseActivity implements View.OnClickListener{

    private TextView text_user_nick, text_gold,text_silver ;
    private ImageView image_user_head;
    public ImageView img_lookme_new,image_sfz;
    /**
     * Replaced by a fresh UserDao read on each initData call.
     */
    private UserDo user = null;
    private RelativeLayout  layout_userinfo, layout_shop, layout_account, layout_score, layout_setting, layout_black_list,
            layout_auth;
    /**
     * Shown and hidden opposite to text_recharge_activity: the coin row gives way to the recharge
     * badge.
     */
    private LinearLayout layout_my_coin;
    private TextView text_prop_activity, text_invite_activity, text_point_activity,text_recharge_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_me);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getMyWealth runs before initData on every resume.
        getMyWealth(this);
        initData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("我");
        layout_userinfo = (RelativeLayout) findViewById(R.id.layout_userinfo);
        layout_userinfo.setOnClickListener(this);
        layout_shop = (RelativeLayout) findViewById(R.id.layout_shop);
        layout_shop.setOnClickListener(this);
        layout_account = (RelativeLayout) findViewById(R.id.layout_account);
        layout_account.setOnClickListener(this);
        layout_score = (RelativeLayout) findViewById(R.id.layout_score);
        layout_score.setOnClickListener(this);
        layout_setting = (RelativeLayout) findViewById(R.id.layout_setting);
        layout_setting.setOnClickListener(this);
        layout_black_list = (RelativeLayout) findViewById(R.id.layout_black_list);
        layout_black_list.setOnClickListener(this);
        layout_auth = (RelativeLayout) findViewById(R.id.layout_auth);
        layout_auth.setOnClickListener(this);
        text_user_nick = (TextView) findViewById(R.id.text_user_nick);
        text_gold = (TextView) findViewById(R.id.text_gold);
        text_silver = (TextView) findViewById(R.id.text_silver);

        image_user_head = (ImageView) findViewById(R.id.image_user_head);
        img_lookme_new = (ImageView) findViewById(R.id.img_lookme_new);
        image_sfz= (ImageView) findViewById(R.id.image_sfz);

        layout_my_coin = (LinearLayout) findViewById(R.id.layout_my_coin);
        text_prop_activity = (TextView) findViewById(R.id.text_prop_activity);
        text_invite_activity = (TextView) findViewById(R.id.text_invite_activity);
        text_point_activity = (TextView) findViewById(R.id.text_point_activity);
        text_recharge_activity = (TextView) findViewById(R.id.text_recharge_activity);

        findViewById(R.id.layout_darkroom).setOnClickListener(this);
        findViewById(R.id.layout_mission).setOnClickListener(this);
        findViewById(R.id.layout_point).setOnClickListener(this);
    }

    public void initData() {
        user = UserDao.getInstance(this).getUser();
        // The head image loads from user's face with a circle transform, using a default circle
        // photo picked by Protocol from F.user's sex.
        GlideImageUtil.setPhotoFast(this, GlideCircleTransform.getInstance(this), user.getFace(), image_user_head,
                Protocol.getUserHeadDefaultCirclePhoto(F.user.getSex()));
        // Gold and silver are concatenated with an empty string to turn the numbers into text for
        // setText.
        text_gold.setText(user.getGold() + "");
        text_silver.setText(user.getSilver() + "");
        text_user_nick.setText(user.getNick());
        PPUtil.setNickColor(text_user_nick, user.getUid(), user.getVip(), Color.parseColor("#1C1C1C"));

        // When this parse yields null, the whole badge block is skipped: the badges keep their
        // earlier visibility and MainActivity is not updated.
        SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""),
                SellWrap.class);

        if (sellWrap != null) {
            if (sellWrap.getTos() != null) {
                /** 点击对应红点后，需要隐藏 **/
                boolean isShowTabPoint = false;
                // isShowTabPoint becomes true if any of the five flags is set. Example: only
                // TaskRedPoint true shows img_lookme_new, hides the other badges, keeps
                // layout_my_coin visible and tells MainActivity true.
                if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.PointRedPoint, false)) {
                    text_point_activity.setVisibility(View.VISIBLE);
                    // getToastDo returns null when no entry matches the index; a badge whose
                    // ToastDo is missing from the cached list shows an empty text.
                    text_point_activity.setText(getToastText(ToastEnum.POINT.index));
                    isShowTabPoint = true;
                } else {
                    text_point_activity.setVisibility(View.GONE);
                }
                if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.RechargeRedPoint, false)) {
                    text_recharge_activity.setVisibility(View.VISIBLE);
                    layout_my_coin.setVisibility(View.GONE);
                    text_recharge_activity.setText(getToastText(ToastEnum.POINT1.index));
                    isShowTabPoint = true;
                } else {
                    layout_my_coin.setVisibility(View.VISIBLE);
                    text_recharge_activity.setVisibility(View.GONE);
                }
                if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.TaskRedPoint, false)) {
                    img_lookme_new.setVisibility(View.VISIBLE);
                    isShowTabPoint = true;
                } else {
                    img_lookme_new.setVisibility(View.GONE);
                }
                if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.PropRedPoint, false)) {
                    text_prop_activity.setVisibility(View.VISIBLE);
                    text_prop_activity.setText(getToastText(ToastEnum.TASK2.index));
                    isShowTabPoint = true;
                } else {
                    text_prop_activity.setVisibility(View.GONE);
                }
                if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.InviteRedPoint, false)) {
                    text_invite_activity.setVisibility(View.VISIBLE);
                    text_invite_activity.setText(getToastText(ToastEnum.YAOQING.index));
                    isShowTabPoint = true;
                } else {
                    text_invite_activity.setVisibility(View.GONE);
                }

                // Reports the combined result so MainActivity can show or hide the red point on
                // this tab.
                BaseActivity.getActivity(MainActivity.class).setTabMeRedPoint(isShowTabPoint);
            } else {
                text_point_activity.setVisibility(View.GONE);
                text_point_activity.setVisibility(View.GONE);

                img_lookme_new.setVisibility(View.GONE);
                text_point_activity.setVisibility(View.GONE);
                text_invite_activity.setVisibility(View.GONE);

                BaseActivity.getActivity(MainActivity.class).setTabMeRedPoint(false);
            }
        }
        // The sfz badge follows user.isSfz on every call, so it updates when the stored user
        // changes.
        if (user.isSfz()){
            image_sfz.setVisibility(View.VISIBLE);
        } else {
            image_sfz.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the cached JSON list again on each call, which can happen up to four times per
     * initData. It returns the first entry whose index matches, and null when the list is null or
     * nothing matches.
     */
    public ToastDo getToastDo(int index) {
        List<ToastDo> toastDos = JsonUtil.Json2List(
                PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.TabMeActionIndex, ""), ToastDo.class);
        if (toastDos != null) {
            for (ToastDo td : toastDos) {
                if (td.getIndex() == index) {
                    return td;
                }
            }
        }
        return null;
    }

    /**
     * Maps a missing entry to an empty string, so badge setText never receives null.
     */
    private String getToastText(int index) {
        ToastDo td = getToastDo(index);
        return td != null ? td.getToast() : "";
    }

    @Override
    public void receiveMessage(Object msg) {

    }

    /**
     * Each badge entry clears its flag before starting the target screen, so the badge is already
     * off when onResume runs initData again. Request code 101 is used for personal info, and 100
     * for the black list and settings.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_userinfo:
                Intent go_Intent = new Intent(mBaseContext, MyPersonalInfoActivity.class);

                startActivityForResult(go_Intent, 101);
                break;
            case R.id.layout_account:
                // Records an analytics event through TCAgent before opening the recharge screen.
                TCAgent.onEvent(mBaseContext, "进入充值界面", "我的Tab页", null);

                PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.RechargeRedPoint, false);
                go_Intent = new Intent(mBaseContext, RechargeActivity.class);
                startActivity(go_Intent);
                break;
            case R.id.layout_shop:
                PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.PropRedPoint, false);

                go_Intent = new Intent(mBaseContext, ShopPropActivity.class);
                startActivity(go_Intent);
                break;
            case R.id.layout_score:
                PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.PointRedPoint, false);
                go_Intent = new Intent(mBaseContext, ShopPointActivity.class);
                startActivity(go_Intent);
                break;
            case R.id.layout_mission:
                PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.TaskRedPoint, false);
                go_Intent = new Intent(mBaseContext, MissionActivity.class);
                startActivity(go_Intent);
                break;
            case R.id.layout_point:
                PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.InviteRedPoint, false);
                go_Intent = new Intent(mBaseContext, InviteListActivity.class);
                startActivity(go_Intent);
                break;
            case R.id.layout_darkroom:
                go_Intent = new Intent(mBaseContext, DarkRoomActivity.class);
                startActivity(go_Intent);

                break;
            case R.id.layout_auth:

                go_Intent = new Intent(mBaseContext, PhotoAuthActivity.class);
                startActivity(go_Intent);
                break;
            case R.id.layout_black_list:
                go_Intent = new Intent(mBaseContext, BlackListActivity.class);
                startActivityForResult(go_Intent, 100);
                break;
            case R.id.layout_setting:
                go_Intent = new Intent(mBaseContext, SettingActivity.class);
                startActivityForResult(go_Intent, 100);
                break;
        }
    }

    /**
     * Only code 101 with result -1 (Activity.RESULT_OK) reloads the data right away; code 100 is
     * ignored, and onResume refreshes the screen anyway.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                break;
            case 101:
                if (-1 == resultCode) {
                    initData();
                }
                break;
        }
    }

    /**
     * Starts at 0, so the first back press always shows the toast and records the time.
     */
    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 判断用户是否点击了“返回键”
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            // 与上次点击返回键时刻作差  
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                // 大于2000ms则认为是误操作，使用Toast进行提示

                Toast.makeText(this, "再按一次退出！", Toast.LENGTH_SHORT).show();
                // 并记录下本次点击“返回键”的时刻，以便下次进行判断
                mExitTime = System.currentTimeMillis();
            } else {
                // 小于2000ms则认为是用户确实希望退出程序-调用System.exit()方法进行退出
                finish();
                System.exit(0);
                super.onBackPressed();
            }
            // Consuming the key keeps the default back handling from closing the activity on the
            // first press.
            return true;
        }
        // 如果不是返回键，则交给系统去分配
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clearing Glide's memory cache and bitmap pool on every pause frees image memory, so the
        // head image loads again in the next onResume.
        Glide.get(this).clearMemory();
        Glide.get(this).getBitmapPool().clearMemory();
    }

}
