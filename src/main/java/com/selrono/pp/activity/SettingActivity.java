/*
 * Settings screen that toggles prop animations, opens message settings, a help web page and an
 * about page, and logs the user out. The animation switch reads and writes one boolean under
 * PropertiesUtil.SpKey.Prop_Animation. Logout asks for confirmation first. It then stops the
 * socket and push registration and clears local caches and tables on a ThreadUtil worker. On the
 * UI thread it opens LoginActivity, calls BaseActivity.clearAll() and replaces F.user with a fresh
 * UserDo. initView must run before initData, because initData uses the views that initView looks
 * up.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.dialog.AlertDialog;
import com.selrono.pp.dao.ChatDao;
import com.selrono.pp.dao.GroupChatDao;
import com.selrono.pp.dao.GroupInfoDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.UserPhotoDao;
import com.selrono.pp.dao.domain.enums.SystemUid;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.socket.SocketManager;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.view.UISwitchButton;
import com.tencent.android.tpush.XGPushManager;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_name, back;
    private Button login_out;
    private RelativeLayout layout_message, layout_system, layout_about;

    private UISwitchButton switch_prop_animation;

    Runnable r = new Runnable() {

        @Override
        public void run() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_setting);
        initView();
        initData();
    }

    private void initView() {
        title_name = (TextView) findViewById(R.id.title_name);
        back = (TextView) findViewById(R.id.back);
        login_out = (Button) findViewById(R.id.login_out);

        layout_message = (RelativeLayout) findViewById(R.id.layout_message);
        layout_system = (RelativeLayout) findViewById(R.id.layout_system);
        layout_about = (RelativeLayout) findViewById(R.id.layout_about);

        switch_prop_animation = (UISwitchButton) findViewById(R.id.switch_prop_animation);
        // 道具动画
        switch_prop_animation.setChecked(PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Prop_Animation, true));
        // The switch defaults to on when nothing is stored. Each toggle writes the new state at
        // once, so nothing needs saving when the screen closes.
        switch_prop_animation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.Prop_Animation, isChecked);
            }
        });

        back.setVisibility(View.VISIBLE);
    }

    private void initData() {
        title_name.setText("设置");
        back.setOnClickListener(this);
        login_out.setOnClickListener(this);
        layout_message.setOnClickListener(this);
        layout_system.setOnClickListener(this);
        layout_about.setOnClickListener(this);
    }

    @Override
    public void receiveMessage(Object msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_message:
                // go_Intent is declared in this case but shares the scope of the whole switch
                // block, so later cases assign it again instead of declaring it.
                Intent go_Intent = new Intent(mBaseContext, MessageSettingActivity.class);
                startActivity(go_Intent);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.layout_system:
                // Opens the help page in WebViewActivity, passing the page address as url and the
                // heading to show as title.
                go_Intent = new Intent(mBaseContext, WebViewActivity.class);
                go_Intent.putExtra("url", "http://app.example/res/web/mm_wap/help.html");
                go_Intent.putExtra("title", "系统帮助");
                startActivity(go_Intent);
                break;
            case R.id.layout_about:
                go_Intent = new Intent(mBaseContext, AboutUsActivity.class);
                startActivity(go_Intent);
                break;

            case R.id.login_out:
                // Cancel has an empty handler, so declining leaves everything as it was.
                new AlertDialog(mBaseContext).builder().setMsg("确认注销？").setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                    }
                }).setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Socket and push are shut down first, on the UI thread, before any data
                        // is removed.
                        SocketManager.getInstance().stop();
                        XGPushManager.unregisterPush(mBaseContext);
                        final int uid = F.user.getUid();
                        // The cleanup runs on a worker while the UI thread continues below, so it
                        // may still be running after LoginActivity starts. Glide's clearDiskCache
                        // also has to be called off the main thread.
                        ThreadUtil.execute(new Runnable() {
                            @Override
                            public void run() {
                                Glide.get(SettingActivity.this).clearDiskCache();
                                // The stored record for this user is kept but flagged with isMe
                                // false, not deleted.
                                UserDo mine = UserDao.getInstance(mBaseContext).getUser();
                                mine.setIsMe(false);
                                UserDao.getInstance(SettingActivity.this).updateUser(mine);
                                UserPhotoDao.getInstance(SettingActivity.this).clear();
                                // Only the chats between this user and the system message uid are
                                // removed. The uid is read on the UI thread before F.user is replaced.
                                ChatDao.getInstance(SettingActivity.this).removeChats(Integer.valueOf(uid), Integer.valueOf(SystemUid.MESSAGE.uid));
                                // Group chats and group info are cleared in full, unlike the
                                // narrower chat removal above, and the saved search option is
                                // removed.
                                GroupChatDao.getInstance(SettingActivity.this).clear();
                                GroupInfoDao.getInstance(SettingActivity.this).clear();
                                PropertiesUtil.getInstance().remove(PropertiesUtil.SpKey.searchOption);
                            }
                        });

                        // Login is started before BaseActivity.clearAll() runs. F.user is then
                        // replaced, so later reads of it no longer return the old uid.
                        Intent intent = new Intent(mBaseContext, LoginActivity.class);
                        startActivity(intent);
                        BaseActivity.clearAll();
                        F.user = new UserDo();
                    }
                }).setMsgCenter().setTitle("注销登录").show();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
