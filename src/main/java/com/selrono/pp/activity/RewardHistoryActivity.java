/*
 * Shows a paged list of invitation reward records for one money type, with the current silver or
 * point total on top. Each fetch runs GetInvitedRewardHistoryRunnable on a worker thread with a
 * page size of 20 and a time cursor, and its Handler calls refreshFail and then initData. Request
 * type 2 is a refresh that starts again from Long.MAX_VALUE and replaces the list, while type 3 is
 * a load-more that continues from ctime and appends. initData moves ctime to the last record, so
 * the next load-more continues after it.
 */
package com.selrono.pp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleFooter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleHeader;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView.OnStartListener;
import com.selrono.pp.adapter.RewardtHistoryAdapter;
import com.selrono.pp.dao.domain.InviteRecordDo;
import com.selrono.pp.dao.domain.InviteWrapContainer;
import com.selrono.pp.dao.domain.enums.Money;
import com.selrono.pp.runnable.GetInvitedRewardHistoryRunnable;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分历史记录
 *
 */
public class RewardHistoryActivity extends BaseActivity implements
        OnClickListener {
    private RewardtHistoryAdapter mAdapter;
    private List<InviteRecordDo> recordDos = new ArrayList<InviteRecordDo>();
    /**
     * Paging cursor: it starts at Long.MAX_VALUE and, after each non-empty page, becomes the ctime
     * of the last record in the list.
     */
    private long ctime = Long.MAX_VALUE;
    public static final int TYPE_COIN = Money.SILVER.type;
    public static final int TYPE_POINT = Money.POINT.type;
    /**
     * Money type from the intent; only TYPE_COIN shows silver, and any other value shows points.
     */
    private int type = 0;
    private ZrcListView point_history_lv;
    private TextView text_score;
    private InviteWrapContainer container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_history_activity);
        type = getIntent().getIntExtra("type", 0);
        container = (InviteWrapContainer) getIntent().getSerializableExtra("container");
        initView();
        // The first load uses request type 2, so it clears and fills the list like a
        // pull-to-refresh.
        queryHistoryData(type, ctime, 2);
    }

    private void initView(){
        text_score = (TextView) findViewById(R.id.text_score);
        mAdapter = new RewardtHistoryAdapter(this, recordDos, type);
        point_history_lv = (ZrcListView) findViewById(R.id.point_history_lv);
        point_history_lv.setAdapter(mAdapter);
        point_history_lv.setOnRefreshStartListener(new OnStartListener() {
            public void onStart() {
                queryHistoryData(type, Long.MAX_VALUE, 2);
            }
        });
        point_history_lv.setOnLoadMoreStartListener(new OnStartListener() {
            public void onStart() {
                queryHistoryData(type, ctime, 3);
            }
        });
        SimpleHeader header_ex = new SimpleHeader(this);
        header_ex.setTextColor(0xff919191);
        header_ex.setCircleColor(getResources().getColor(R.color.refresh_color));
        SimpleFooter footer_ex =new SimpleFooter(this);
        footer_ex.setCircleColor(getResources().getColor(R.color.refresh_color));
        point_history_lv.setHeadable(header_ex);
        point_history_lv.setFootable(footer_ex);
        // Load-more is on from the start; refreshFail for type 3 turns it off and a non-empty page
        // turns it back on.
        point_history_lv.startLoadMore();
        TextView titleTv = (TextView) findViewById(R.id.title_name);
        titleTv.setText(getIntent().getExtras().getString("title"));
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(this);
        // Without a container or reward, the total shows 0 for the chosen type.
        if(container!=null && container.getReward()!=null)
            text_score.setText(type==TYPE_COIN?"银币:"+container.getReward().getSilver():"积分:"+container.getReward().getPoint());
        else{
            text_score.setText(type==TYPE_COIN?"银币:0":"积分:0");
        }
    }

    public void initData (List<InviteRecordDo> datas, int requestType) {
        // Ends the refresh or load-more indicator before the data is checked; a null list then
        // changes nothing else.
        refreshComplete(requestType);
        if(datas != null){
            // An empty page returns early, so ctime stays where it was and load-more stays off.
            if(datas.size()==0){
                Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(mBaseContext, "获取列表成功", Toast.LENGTH_SHORT).show();
            switch (requestType) {
                case 2:
                    // Only a refresh drops the old records; load-more keeps them and appends.
                    recordDos.clear();
                    break;
                default:
                    break;
            }
            recordDos.addAll(datas);
            mAdapter.notifyDataSetChanged();
            // The handler's refreshFail turned load-more off; a page with records turns it on
            // again, while an empty page above leaves it off.
            point_history_lv.startLoadMore();
            ctime = recordDos.get(recordDos.size()-1).getCtime();
        }
    }

    public void refreshComplete(int requestType) {
        if (requestType == 2) {
            point_history_lv.setRefreshSuccess("加载成功");
        } else if (requestType == 3) {
            point_history_lv.setLoadMoreSuccess();
        }
    }

    public void refreshFail(int requestType) {
        if (requestType == 2) {
            point_history_lv.setRefreshFail("加载失败");
        } else if (requestType == 3) {
            point_history_lv.stopLoadMore();
        }
    }

    /**
     * The ctime parameter hides the field, so the field changes only in initData. The Handler is
     * created here on the calling thread, so handleMessage runs on that thread.
     */
    private void queryHistoryData(int type, long ctime, final int requestType){
        ThreadUtil.execute(new GetInvitedRewardHistoryRunnable(type, ctime, 20, new Handler() {
            public void handleMessage(Message msg) {
                dismissProgressDialog();
                // Runs first for every reply, so a failed or unknown reply leaves the list in its
                // failed state; on success, initData then marks it done.
                refreshFail(requestType);
                PPResultDo aprd = (PPResultDo) msg.getData().getSerializable(
                        "key_result");
                // what 0 carries the result JSON, parsed as a list of InviteRecordDo; -1 shows the
                // server's message or, if there is none, a generic retry text.
                switch (msg.what) {
                    case 0:
                        initData(
                                JsonUtil.Json2List(aprd.getResult().toString(), InviteRecordDo.class),
                                requestType);
                        break;
                    case -1:
                        String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
                        Toast.makeText(mBaseContext, s, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }));
    }

    @Override
    public void receiveMessage(Object msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
