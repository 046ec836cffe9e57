/*
 * Shows the signed-in user's relationship screen: a header with follow, fan and group counts above
 * a pull-to-refresh list of related users. onResume (at most once every five minutes) and
 * pull-to-refresh both reload the header counts and the first page of the list. Load-more fetches
 * further pages. Background work runs through ThreadUtil and reports back through handlers. The
 * list request carries a type, 2 for replace and 3 for append, which initFriendData,
 * refreshComplete and refreshFail take to decide how to update. ctime links the calls: refresh
 * resets it to Long.MAX_VALUE, and each non-empty page sets it to the last row's futime, which the
 * next load-more request then carries. Long-pressing a row opens actions for remarking, following
 * or unfollowing, and viewing the profile, and remarkSuccess and ActionAttenSuccess update the
 * list afterwards.
 */
package com.selrono.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.dialog.ActionSheetDialog;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleFooter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleHeader;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView;
import com.selrono.pp.adapter.MyRelationshipAdapter;
import com.selrono.pp.dao.domain.RelationUserWrap;
import com.selrono.pp.dao.domain.ValueDo;
import com.selrono.pp.dao.domain.user.UserWrap;
import com.selrono.pp.handler.ActionAttenHandler;
import com.selrono.pp.handler.FriendListHandler;
import com.selrono.pp.handler.RemarkFriendsHandler;
import com.selrono.pp.runnable.ActionAttenRunnable;
import com.selrono.pp.runnable.FriendListHeadDataRunnable;
import com.selrono.pp.runnable.FriendListRunnable;
import com.selrono.pp.runnable.RemarkFriendsRunnable;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关系
 * 包括 关注、粉丝、群聊
 */
public class MyRelationShipActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built over the wraps list instance, so wraps must be changed in place (clear/addAll), never
     * reassigned, for notifyDataSetChanged to show the change.
     */
    private MyRelationshipAdapter friendAdapter;

    private ZrcListView list_attens_fans;
    /**
     * Rows sit one position below the list's header view, so list position p shows wraps.get(p -
     * 1).
     */
    private List<RelationUserWrap> wraps = new ArrayList<RelationUserWrap>();
    /**
     * Passed with every list request; Long.MAX_VALUE means start from the top, otherwise it holds
     * the futime of the last loaded row.
     */
    public long ctime = Long.MAX_VALUE;

    /**
     * Time of the last full reload; starts at 0 so the first onResume always loads.
     */
    private long lastTime = 0;

    private RelativeLayout layout_atten, layout_fans, layout_group;
    private TextView text_num_atten, text_num_fans, text_num_group;

    public static final int REMARK_SUCCESS = 100;

    int index = 0;

    private Button btn_nick_neg, btn_nick_pos;
    private Dialog nick_Dialog = null;
    private EditText edit_usernick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_my_relationship);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 300 * 1000 ms is five minutes, so a resume 120 s after the last load skips reloading,
        // while one 301 s after reloads.
        if (System.currentTimeMillis() - lastTime > (300)*1000) {
            getFriendData();////更新处理头部json
            ctime = Long.MAX_VALUE;
            // The progress dialog is dismissed by the header-data handler in getFriendData, not by
            // the list handler.
            showProgressDialog(getParent());
            getFriendList(2);
            lastTime = System.currentTimeMillis();
        }
    }

    private void initView() {
        // Inflated without a parent and added later with addHeaderView, so it takes list position
        // 0.
        View head = LayoutInflater.from(mBaseContext).inflate(R.layout.pp_my_relationship_head, null);
        layout_atten = (RelativeLayout) head.findViewById(R.id.layout_atten);
        layout_fans = (RelativeLayout) head.findViewById(R.id.layout_fans);
        layout_group = (RelativeLayout) head.findViewById(R.id.layout_group);
        text_num_atten = (TextView) head.findViewById(R.id.text_num_atten);
        text_num_fans = (TextView) head.findViewById(R.id.text_num_fans);
        text_num_group = (TextView) head.findViewById(R.id.text_num_group);

        list_attens_fans = (ZrcListView) findViewById(R.id.list_attens_fans);

        friendAdapter = new MyRelationshipAdapter(this,wraps);
        list_attens_fans.setAdapter(friendAdapter);

        list_attens_fans.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // Position 0 is the header; position 3, for example, opens the user in
                // wraps.get(2).
                if (position != 0) {
                    Intent go_Intent = new Intent(mBaseContext, OthersPersonalInfoActivity.class);
                    go_Intent.putExtra("From", 106);
                    // Uid and Fuid are both set to the tapped user's uid.
                    go_Intent.putExtra("Uid", wraps.get(position - 1).getUser().getUid());
                    go_Intent.putExtra("Fuid", wraps.get(position - 1).getUser().getUid());
                    startActivity(go_Intent);
                }
            }
        });

        list_attens_fans.setOnItemLongClickListener(new ZrcListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(ZrcListView parent, View view, int position, long id) {
                if(position != 0){
                    //uid为100000的用户不显示弹出dialog
                    if(wraps.get(position - 1).getUser().getUid() != 100000){
                        showRelationActionDialog(wraps.get(position - 1));
                    }
                }
                // The long press is reported as handled whether or not the dialog was opened.
                return true;
            }
        });

        list_attens_fans.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // Header counts and the list start over together; updating lastTime keeps the next
                // onResume within five minutes from reloading again.
                getFriendData();////更新处理头部json
                ctime = Long.MAX_VALUE;
                getFriendList(2);
                lastTime = System.currentTimeMillis();
            }
        });
        list_attens_fans.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // Appends using the current ctime, i.e. the futime of the last row already shown.
                getFriendList(3);
            }
        });

        SimpleHeader header_new=new SimpleHeader(this);
        header_new.setTextColor(0xff919191);
        header_new.setCircleColor(getResources().getColor(R.color.refresh_color));
        list_attens_fans.setHeadable(header_new);

        SimpleFooter footer_new=new SimpleFooter(this);
        footer_new.setCircleColor(getResources().getColor(R.color.refresh_color));
        list_attens_fans.setFootable(footer_new);

        // Re-enabled by initFriendData after every non-empty page and stopped on an empty page or
        // a failed load-more.
        list_attens_fans.startLoadMore();

        list_attens_fans.addHeaderView(head);

        layout_atten.setOnClickListener(this);
        layout_fans.setOnClickListener(this);
        layout_group.setOnClickListener(this);
    }

    /**
     * Handles one page of results. A null list does nothing beyond closing the refresh or
     * load-more state, and ctime is left unchanged when the page is null or empty.
     */
    public void initFriendData(List<RelationUserWrap> wraps, int requestType) {
        refreshComplete(requestType);
        if (wraps != null) {
            if (wraps.size() == 0) {
                Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
                // Only a refresh clears old rows when the result is empty; an empty load-more
                // keeps them and just stops loading more.
                if (2 == requestType) {
                    this.wraps.clear();
                    friendAdapter.notifyDataSetChanged();
                }
                list_attens_fans.stopLoadMore();
            } else {
                list_attens_fans.startLoadMore();
                // Type 2 replaces the rows and type 3 keeps them; any other type also falls
                // through to appending.
                switch (requestType) {
                    case 3:
                        break;
                    case 2:
                        this.wraps.clear();
                        break;
                }
                this.wraps.addAll(wraps);
                friendAdapter.notifyDataSetChanged();
                // For example, after rows with futimes 500, 400 and 300, ctime becomes 300 for the
                // next load-more.
                ctime = this.wraps.get(this.wraps.size() - 1).getRelation().getFutime();
            }
        }
    }

    public void refreshComplete(int requestType) {
        // Only types 2 and 3 change the list's state; any other type is ignored here and in
        // refreshFail.
        if (requestType == 2) {
            list_attens_fans.setRefreshSuccess("加载成功");
        } else if (requestType == 3) {
            list_attens_fans.setLoadMoreSuccess();
        }
    }

    public void refreshFail(int requestType) {
        if (requestType == 2) {
            list_attens_fans.setRefreshFail("加载失败");
        } else if (requestType == 3) {
            list_attens_fans.stopLoadMore();
        }
    }


    public void getFriendList(int refreshType) {
        // ctime is read when this is called, so refresh callers reset it first; the handler gets
        // the refresh type so the result can be applied as replace or append.
        ThreadUtil.execute(new FriendListRunnable(10, ctime, 0, new FriendListHandler(refreshType, this)));
    }

    public void getFriendData() {
        // The handler is bound to the calling thread's looper; the callers shown here are
        // lifecycle methods and UI listeners, so results arrive on the UI thread.
        ThreadUtil.execute(new FriendListHeadDataRunnable(new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dismissed for every message, success or failure, so the dialog from onResume
                // does not stay up.
                dismissProgressDialog();
                PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
                switch (msg.what) {
                    case 0:
                        // what 0 is success: the result is parsed from JSON into a UserWrap for
                        // the header counts.
                        setHeadData(JsonUtil.Json2T(aprd.getResult().toString(), UserWrap.class));
                        break;
                    case -1:
                        // what -1 is failure; the server message is shown, or a generic retry text
                        // when it is null.
                        String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
                        Toast.makeText(MyRelationShipActivity.this, s, Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        }));
    }


    /**
     * 设置关注粉丝个数
     * @param userWrap
     */
    public void setHeadData(UserWrap userWrap) {
        if(userWrap != null){
            ValueDo value = userWrap.getValue();
            if(value != null){
                // Counts appear in parentheses, e.g. "(12)". The follow label shows getFolloweds
                // and the fans label shows getFollows.
                text_num_atten.setText("(" + value.getFolloweds() + ")");
                text_num_fans.setText("(" + value.getFollows() + ")");
                text_num_group.setText("(" + value.getGroups() + ")");
            }
            // Runs even when the counts object is null, as long as a UserWrap was given.
            this.friendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void receiveMessage(Object msg) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Glide's memory cache and bitmap pool are emptied on every pause, so images are reloaded
        // on return.
        Glide.get(this).clearMemory();
        Glide.get(this).getBitmapPool().clearMemory();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.layout_atten:
                // Type 0, 1 and 2 select follows, fans and groups; the group entry is started
                // without a Uid extra.
                Intent go_Intent = new Intent(mBaseContext, My_A_F_G_Activity.class);
                go_Intent.putExtra("Type", 0);
                go_Intent.putExtra("Title", "关注");
                go_Intent.putExtra("Uid", F.user.getUid());
                startActivity(go_Intent);
                break;
            case R.id.layout_fans:
                go_Intent = new Intent(mBaseContext, My_A_F_G_Activity.class);
                go_Intent.putExtra("Type", 1);
                go_Intent.putExtra("Title", "粉丝");
                go_Intent.putExtra("Uid", F.user.getUid());
                startActivity(go_Intent);
                break;
            case R.id.layout_group:
                go_Intent = new Intent(mBaseContext, My_A_F_G_Activity.class);
                go_Intent.putExtra("Type", 2);
                go_Intent.putExtra("Title", "群聊");
                startActivity(go_Intent);
                break;
            default:
                break;
        }
    }

    /**
     * 备注弹出框.
     *
     * @param user
     */
    public void showRemarkDialog(final RelationUserWrap user) {
        View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_nick_dialog, null);
        edit_usernick = (EditText) view.findViewById(R.id.edit_usernick);
        // Prefills the existing remark, falling back to the user's nickname when the remark is
        // blank.
        edit_usernick.setText(StringUtil.isBlank(user.getRelation().getRemark()) ? user.getUser().getNick() : user.getRelation().getRemark());
        btn_nick_neg = (Button) view.findViewById(R.id.btn_nick_neg);
        btn_nick_pos = (Button) view.findViewById(R.id.btn_nick_pos);

        btn_nick_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nick_Dialog.dismiss();
            }
        });
        btn_nick_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit_usernick.getText().toString().equals("")) {
                    Toast.makeText(mBaseContext, "昵称不能空！", Toast.LENGTH_SHORT).show();
                } else {
                    // The request runs in the background; its handler gets the uid and trimmed
                    // remark, and the dialog closes at once without waiting for the result.
                    ThreadUtil.execute(new RemarkFriendsRunnable(user.getUser().getUid(), edit_usernick.getText().toString().trim(), new RemarkFriendsHandler(
                            user.getUser().getUid(), edit_usernick.getText().toString().trim(), Looper.myLooper(),MyRelationShipActivity.this)));
                    nick_Dialog.dismiss();
                }
            }
        });
        // The field is replaced on every call, and both button listeners dismiss whatever dialog
        // the field holds when they run.
        nick_Dialog = new Dialog(mBaseContext.getParent(), R.style.AlertDialogStyle);
        nick_Dialog.setContentView(view);
        nick_Dialog.show();
    }

    /**
     * 备注修改成功.
     *
     * @param uid
     * @param remark
     */

    public void remarkSuccess(int uid, String remark) {
        // Only the first row with a matching uid is updated; if none matches, the list is still
        // redrawn.
        for (int i = 0; i < wraps.size(); i++) {
            if (wraps.get(i).getUser().getUid() == uid) {
                wraps.get(i).getRelation().setRemark(remark);
                break;
            }
        }
        friendAdapter.notifyDataSetChanged();
    }

    /**
     * 长按列表项弹出框.
     */
    public void showRelationActionDialog(final RelationUserWrap user) {
        new ActionSheetDialog(getParent())
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("备注", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                showRemarkDialog(user);
                            }
                        })
                .addSheetItem(user.getRelation().isFollow() ? "取消关注" : "关注", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                showProgressDialog(mBaseContext.getParent());
                                // The current follow state is sent so the request can toggle it; a
                                // null relation counts as not following.
                                ThreadUtil.execute(new ActionAttenRunnable(user.getUser().getUid(), user.getRelation() == null ? false :
                                        user.getRelation().isFollow(), new ActionAttenHandler(MyRelationShipActivity.this)));
                            }
                        })
                .addSheetItem("查看资料", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                Intent go_Intent = new Intent(mBaseContext, OthersPersonalInfoActivity.class);
                                go_Intent.putExtra("From", 106);
                                go_Intent.putExtra("Uid", user.getUser().getUid());
                                go_Intent.putExtra("Fuid", user.getUser().getUid());
                                startActivity(go_Intent);
                            }
                        }).show();
    }

    /**
     * 关注请求成功
     */

    public void ActionAttenSuccess() {
        //刷新关注列表
        getFriendData();
        // After a follow change, the header counts and the list reload from the top, as in
        // pull-to-refresh.
        ctime = Long.MAX_VALUE;
        getFriendList(2);
    }

    /**
     * Time of the last back press; starts at 0, so the first press only shows the toast.
     */
    private long mExitTime;

    /**
     * 两秒内连按两次返回键退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Presses at t and t+1500 ms exit, while a second press at t+2500 ms only shows the
            // toast again and restarts the two-second window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出！", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                this.finish();
                // finish is followed by System.exit(0), which ends the whole process, not just
                // this screen.
                System.exit(0);
                super.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
