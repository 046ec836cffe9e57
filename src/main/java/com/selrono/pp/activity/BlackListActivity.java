/*
 * Shows the blacklist in a pull-to-refresh list loaded on a background thread. Each query passes
 * 10, the cursor ctime and a GetBlackListHandler holding this activity and a request type. Type 2
 * starts from Long.MAX_VALUE and replaces the list, while type 3 continues from ctime and appends.
 * initData applies a returned page and moves ctime to the last entry's butime.
 */
package com.selrono.pp.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.activity.widget.PullToRefreshView;
import com.selrono.pp.adapter.BlackListAdapter;
import com.selrono.pp.dao.domain.RelationUserWrap;
import com.selrono.pp.handler.GetBlackListHandler;
import com.selrono.pp.runnable.GetBlackListRunnable;
import com.selrono.pp.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity implements View.OnClickListener {

    private TextView back;
    private PullToRefreshView black_view;
    private ListView list_my_black;

    private BlackListAdapter blackListAdapter;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<RelationUserWrap> userWraps = new ArrayList<RelationUserWrap>();


    /**
     * Paging cursor; Long.MAX_VALUE means load from the start.
     */
    long ctime = Long.MAX_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_black_list);
        initView();
        queryBlackList(ctime, 2);

    }

    private void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("黑名单");
        black_view = (PullToRefreshView) findViewById(R.id.black_view);
        list_my_black = (ListView) findViewById(R.id.list_my_black);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);

        blackListAdapter = new BlackListAdapter(this,userWraps);
        list_my_black.setAdapter(blackListAdapter);

        black_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
               // Resetting the cursor makes a pull-down reload from the start.
               ctime = Long.MAX_VALUE;
                queryBlackList(ctime, 2);
            }
        });

        black_view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                queryBlackList(ctime, 3);
            }
        });
    }

    public void initData( List<RelationUserWrap> userWraps,int requestType){
        // Both refresh indicators are ended first, so they stop even when the page is null.
        completeRefresh();

        if (userWraps == null ){
            return;
        }
        if (userWraps.size() == 0) {
            Toast.makeText(mBaseContext,"暂无数据",Toast.LENGTH_SHORT).show();
            // An empty reload clears the shown list, while an empty next page leaves it unchanged.
            if (2 == requestType){
                this.userWraps.clear();
                blackListAdapter.notifyDataSetChanged();
            }

        } else {
            switch (requestType) {
                case 2:

                    this.userWraps.clear();
                    this.userWraps.addAll(userWraps);
                    blackListAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    this.userWraps.addAll(userWraps);
                    blackListAdapter.notifyDataSetChanged();
                    break;
            }
            // Moves the cursor to the butime of the last shown entry, so the next footer load
            // continues after it; an empty page leaves the cursor unchanged.
            ctime = this.userWraps.get(this.userWraps.size()-1).getRelation().getButime();
        }
    }


    private void queryBlackList(long ctime, int request_type) {
        showProgressDialog(mBaseContext);
        // Looper.myLooper() is taken on the calling thread, which is the main thread for onCreate,
        // the refresh listeners and cancelBlackSuccess.
        ThreadUtil.execute(new GetBlackListRunnable(10, ctime,
                new GetBlackListHandler(Looper.myLooper(), this,request_type)));
    }



    @Override
    public void receiveMessage(Object object) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * After an entry is removed from the blacklist, the list is reloaded from the start.
     */
    public void cancelBlackSuccess() {
        ctime = Long.MAX_VALUE;
        queryBlackList(ctime, 2);
    }

    public void completeRefresh(){
        black_view.onHeaderRefreshComplete();
        black_view.onFooterRefreshComplete();
    }
}
