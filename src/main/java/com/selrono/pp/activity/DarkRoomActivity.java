/*
 * Shows a pull-to-refresh list of BlackWrap entries that is loaded page by page on a background
 * thread. queryBlackHouseData hands GetBlackHouseRunnable a cursor and a refresh type, along with
 * a GetBlackHouseHandler bound to the calling thread's looper. initData merges a returned page
 * into blackWraps, which the adapter shares, and advances ctime. A header pull resets ctime and
 * requests type 2, which replaces the list; a footer pull requests type 3 from the current ctime,
 * which appends.
 */
package com.selrono.pp.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.activity.widget.PullToRefreshView;
import com.selrono.pp.adapter.DarkRoomAdapter;
import com.selrono.pp.dao.domain.BlackWrap;
import com.selrono.pp.handler.GetBlackHouseHandler;
import com.selrono.pp.runnable.GetBlackHouseRunnable;
import com.selrono.pp.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 小黑屋
 */
public class DarkRoomActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private PullToRefreshView darkroom_refresh;
    private ListView mListView;
    private DarkRoomAdapter mAdapter;

    /**
     * The same list instance is given to DarkRoomAdapter, so it must be changed in place with
     * clear and addAll and then followed by notifyDataSetChanged, never reassigned.
     */
    private List<BlackWrap> blackWraps = new ArrayList<BlackWrap>();

    /**
     * Paging cursor holding the ctime of the last loaded entry, sent with each query;
     * Long.MAX_VALUE is the starting value on creation and after a header refresh.
     */
    private long ctime = Long.MAX_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dark_room_activity);
        initView();
        queryBlackHouseData(ctime, 3);
    }

    private void initView() {
        darkroom_refresh = (PullToRefreshView) findViewById(R.id.darkroom_refresh);
        mAdapter = new DarkRoomAdapter(this, blackWraps);
        mListView = (ListView) findViewById(R.id.darkroom_lv);
        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.dark_room_head, null));
        mListView.setAdapter(mAdapter);
        ((TextView)findViewById(R.id.title_name)).setText("封禁说明");
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(this);
        darkroom_refresh.setOnHeaderRefreshListener(this);
        darkroom_refresh.setOnFooterRefreshListener(this);
    }

    public void initData(List<BlackWrap> blacks, int RefreshType) {
        // Both indicators are stopped because this method is not told whether the header or the
        // footer started the request.
        setRefreshComplete();
        if (blacks != null) {
            if (blacks.size() == 0) {
                Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
                // An empty type 2 result empties the list, while an empty type 3 result leaves the
                // items and ctime unchanged, so the next footer pull repeats the same cursor.
                if (2 == RefreshType) {
                    blackWraps.clear();
                    mAdapter.notifyDataSetChanged();
                }

            } else {
                Toast.makeText(mBaseContext, "获取列表成功", Toast.LENGTH_SHORT).show();
                switch (RefreshType) {
                    case 2:
                        blackWraps.clear();
                        break;
                }
                blackWraps.addAll(blacks);
                // The cursor moves to the last element: for example, 10 items plus a page of 10
                // gives the ctime of item 20.
                ctime = blackWraps.get(blackWraps.size() - 1).getBlack().getCtime();
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void receiveMessage(Object data) {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        queryBlackHouseData(ctime, 3);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        ctime = Long.MAX_VALUE;
        queryBlackHouseData(ctime, 2);
    }

    public void setRefreshComplete() {
        darkroom_refresh.onHeaderRefreshComplete();
        darkroom_refresh.onFooterRefreshComplete();
    }

    private void queryBlackHouseData(long ctime, int refreshType) {
        // Looper.myLooper() binds the handler to the calling thread, which is the UI thread from
        // onCreate and the refresh callbacks, so results are handled there; the ctime parameter
        // shadows the field.
        ThreadUtil.execute(new GetBlackHouseRunnable(10, ctime, new GetBlackHouseHandler(Looper.myLooper(), this, refreshType)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
