/*
 * Shows dice round records on two ViewPager pages, each a ZrcListView with its own adapter,
 * backing list and paging cursor: page 0 uses exData and ex_ctime, and page 1 uses myData and
 * my_ctime and is queried for tuid. Pull-to-refresh and load-more call queryData with the selected
 * page and type 2 or 3, which runs DiceHistoryRunnable in the background with a DiceHistoryHandler
 * on the calling looper. initData replaces or appends that page's records, advances its cursor and
 * toggles load-more. Leaving through either back path returns RESULT_OK.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.ViewPaperAdapter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleFooter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleHeader;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView;
import com.selrono.pp.adapter.DiceHistoryAdapter;
import com.selrono.pp.dao.domain.dice.DiceRecordWrap;
import com.selrono.pp.dao.domain.dice.DiceRoundWrap;
import com.selrono.pp.handler.DiceHistoryHandler;
import com.selrono.pp.runnable.DiceHistoryRunnable;
import com.selrono.pp.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class DiceHistoryActivity extends BaseActivity implements View.OnClickListener {
    private TextView back;
    private TextView layout_tab_ex;
    private TextView layout_tab_my;
    private ViewPager dice_view_pager;
    ViewPaperAdapter viewPaperAdapter;
    /**
     * Pager pages in order: index 0 is the first list built (exData) and index 1 the second
     * (myData).
     */
    private List<View> views = new ArrayList<View>();

    /**
     * Currently selected page; the list listeners read it instead of their own list's index, so a
     * pull on either list queries the selected page.
     */
    private int viewPageIndex = 0;

    /**
     * Per-page cursors, set to the round ctime of the last loaded record and reset to
     * Long.MAX_VALUE before each type 2 query.
     */
    private long ex_ctime = Long.MAX_VALUE;
    private long my_ctime = Long.MAX_VALUE;
    /**
     * Sent as the first query argument for page 1 only, since page 0 always passes 0; it also
     * decides whether tab 1 reads 我的 (tuid equals the logged-in uid) or TA的.
     */
    int tuid = 0;


    int index = 0;
    List<DiceRecordWrap> exData = new ArrayList<DiceRecordWrap>();
    List<DiceRecordWrap> myData = new ArrayList<DiceRecordWrap>();

    DiceHistoryAdapter ex_Adapter;
    DiceHistoryAdapter my_Adapter;

    private ZrcListView list_dice_history_ex;
    private ZrcListView list_dice_history_my;


    private TextView percent_da;
    private TextView percent_xiao;
    private TextView percent_weitou;

    private TextView percent_win;
    private TextView percent_my_times;
    private TextView percent_my_win;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on that thread.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pp_dice_history);
        // Read before initView because the tab label depends on it; getExtras() must be non-null
        // or onCreate throws.
        tuid = getIntent().getExtras().getInt("Tuid", 0);
        initView();
        index = getIntent().getExtras().getInt("Index", 0);
        // Page 0 is loaded first; if index is 1, the setCurrentItem call below fires
        // onPageSelected, which loads page 1 because myData is still empty.
        queryData(viewPageIndex, 2);
        dice_view_pager.setCurrentItem(index);

    }

    @Override
    public void receiveMessage(Object data) {

    }

    private void initView() {
        back = (TextView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        // Returns RESULT_OK to the caller before finishing, matching the hardware back key
        // handling in onKeyDown.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setResult(RESULT_OK);
                finish();
            }
        });
        layout_tab_ex = (TextView) findViewById(R.id.layout_tab_ex);
        layout_tab_my = (TextView) findViewById(R.id.layout_tab_my);
        // The comparison needs tuid to be already read from the intent, which onCreate does before
        // calling initView.
        layout_tab_my.setText(tuid == F.user.getUid() ? "我的" : "TA的");
        dice_view_pager = (ViewPager) findViewById(R.id.dice_view_pager);
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        View view1 = layoutInflater.inflate(R.layout.pp_dice_history_list, null);
        View headView1 = layoutInflater.inflate(R.layout.pp_dice_history_ex_head, null);

        percent_xiao = (TextView) headView1.findViewById(R.id.percent_xiao);
        percent_da = (TextView) headView1.findViewById(R.id.percent_da);
        percent_weitou = (TextView) headView1.findViewById(R.id.percent_weitou);
        list_dice_history_ex = (ZrcListView) view1.findViewById(R.id.list_dice_history);

        ex_Adapter = new DiceHistoryAdapter(this, exData);
        list_dice_history_ex.setAdapter(ex_Adapter);

        // These listeners pass viewPageIndex rather than this list's own page, and page 1's
        // listeners do the same.
        list_dice_history_ex.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                queryData(viewPageIndex, 2);
            }
        });

        list_dice_history_ex.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                queryData(viewPageIndex, 3);
            }
        });

        SimpleHeader header_ex = new SimpleHeader(this);
        header_ex.setTextColor(0xffffffff);
        header_ex.setCircleColor(0xffffffff);
        SimpleFooter footer_ex = new SimpleFooter(this);
        footer_ex.setCircleColor(0xffffffff);
        list_dice_history_ex.setHeadable(header_ex);
        list_dice_history_ex.setFootable(footer_ex);
        // Load-more is enabled here and again by initData after each non-empty page; an empty page
        // calls stopLoadMore for that list.
        list_dice_history_ex.startLoadMore();
        views.add(view1);

        View view2 = layoutInflater.inflate(R.layout.pp_dice_history_list, null);
        View headView2 = layoutInflater.inflate(R.layout.pp_dice_history_my_head, null);

        percent_my_times = (TextView) headView2.findViewById(R.id.percent_my_times);
        percent_my_win = (TextView) headView2.findViewById(R.id.percent_my_win);
        percent_win = (TextView) headView2.findViewById(R.id.percent_win);

        list_dice_history_my = (ZrcListView) view2.findViewById(R.id.list_dice_history);
        my_Adapter = new DiceHistoryAdapter(this, myData);
        list_dice_history_my.setAdapter(my_Adapter);

        list_dice_history_my.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                queryData(viewPageIndex, 2);
            }
        });

        list_dice_history_my.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                queryData(viewPageIndex, 3);

            }
        });

        SimpleHeader header_my = new SimpleHeader(this);
        header_my.setTextColor(0xffffffff);
        header_my.setCircleColor(0xffffffff);
        SimpleFooter footer_my = new SimpleFooter(this);
        footer_my.setCircleColor(0xffffffff);
        list_dice_history_my.setHeadable(header_my);
        list_dice_history_my.setFootable(footer_my);
        list_dice_history_my.startLoadMore();
        views.add(view2);

        viewPaperAdapter = new ViewPaperAdapter(views);
        dice_view_pager.setAdapter(viewPaperAdapter);
        // Selecting a page restyles the tabs and starts a type 2 load only when that page's list
        // is empty, so returning to a loaded page keeps its items and cursor.
        dice_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                viewPageIndex = arg0;
                switch (viewPageIndex) {
                    case 0:
                        setTitle(0);
                        if (exData.size() == 0) {
                            queryData(viewPageIndex, 2);
                        }
                        break;
                    case 1:
                        if (myData.size() == 0) {
                            queryData(viewPageIndex, 2);
                        }
                        setTitle(1);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // viewPageIndex is still 0 here, so the pager starts on page 0 and onCreate applies the
        // requested index afterwards.
        dice_view_pager.setCurrentItem(viewPageIndex);

        layout_tab_ex.setOnClickListener(this);
        layout_tab_my.setOnClickListener(this);
    }

    /**
     * Overrides Activity.setTitle(int) to style the tabs instead: index 0 gives the ex tab
     * left_tab_p with title_bg_color and the my tab the plain style, and index 1 swaps them.
     */
    @Override
    public void setTitle(int index) {
        layout_tab_my.setTextColor(index == 0 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color.title_bg_color));
        layout_tab_my.setBackgroundResource(index == 0 ? R.drawable.right_tab_n : R.drawable.right_tab_p);

        layout_tab_ex.setBackgroundResource(index == 1 ? R.drawable.left_tab_n : R.drawable.left_tab_p);
        layout_tab_ex.setTextColor(index == 1 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color.title_bg_color));
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.layout_tab_ex:
                dice_view_pager.setCurrentItem(0);
                break;
            case R.id.layout_tab_my:
                dice_view_pager.setCurrentItem(1);
                break;

            default:
                break;
        }
    }

    /**
     * Settles both lists, not only the one that requested, because the page is not passed in;
     * other type values do nothing.
     */
    public void refreshComplete(int type) {
        if (type == 2) {
            list_dice_history_my.setRefreshSuccess("加载成功");
            list_dice_history_ex.setRefreshSuccess("加载成功");

        } else if (type == 3) {
            list_dice_history_my.setLoadMoreSuccess();
            list_dice_history_ex.setLoadMoreSuccess();
        }
    }

    /**
     * A failed type 3 load stops load-more on both lists instead of showing a failure message.
     */
    public void refreshFail(int type) {
        if (type == 2) {
            list_dice_history_my.setRefreshFail("加载失败");
            list_dice_history_ex.setRefreshFail("加载失败");

        } else if (type == 3) {
            list_dice_history_my.stopLoadMore();
            list_dice_history_ex.stopLoadMore();
        }
    }

    /**
     * Type 2 first resets the page's cursor to Long.MAX_VALUE, so a refresh restarts from the
     * starting value, while type 3 reuses the cursor left by initData; an index other than 0 or 1
     * sends no request.
     */
    private void queryData(int index, int refreshType) {
        if (refreshType == 2) {
            switch (index) {
                case 0:
                    ex_ctime = Long.MAX_VALUE;
                    break;
                case 1:
                    my_ctime = Long.MAX_VALUE;
                    break;

            }
        }
        switch (index) {
            case 0:
                // Page 0 passes 0 in the tuid position; both pages pass the constant 20.
                ThreadUtil.execute(new DiceHistoryRunnable(0, ex_ctime, 20, new DiceHistoryHandler(refreshType, index, Looper.myLooper(), this)));
                break;
            case 1:
                ThreadUtil.execute(new DiceHistoryRunnable(tuid, my_ctime, 20, new DiceHistoryHandler(refreshType, index, Looper.myLooper(), this)));
                break;

        }
    }

    /**
     * diceRoundWrap must be non-null, and null records only settle the indicators without changing
     * any data.
     */
    public void initData(DiceRoundWrap diceRoundWrap, int refreshType, int index) {
        refreshComplete(refreshType);
        if (diceRoundWrap.getRecords() != null) {
            // An empty page turns off load-more for that list and keeps its existing items and
            // cursor, even for type 2.
            if (diceRoundWrap.getRecords().size() == 0) {
                switch (index) {
                    case 0:
                        list_dice_history_ex.stopLoadMore();
                        break;
                    case 1:
                        list_dice_history_my.stopLoadMore();
                        break;

                }
            } else {
                switch (index) {
                    case 0:
                        list_dice_history_ex.startLoadMore();
                        break;
                    case 1:
                        list_dice_history_my.startLoadMore();
                        break;

                }


                // Only type 2 clears the list before appending, so a refresh replaces the page
                // contents and a load-more extends them.
                if (refreshType == 2) {
                    switch (index) {
                        case 0:
                            exData.clear();
                            break;
                        case 1:
                            myData.clear();
                            break;

                    }
                }
                switch (index) {
                    case 0:
                        exData.addAll(diceRoundWrap.getRecords());
                        ex_Adapter.notifyDataSetChanged();
                        // The cursor becomes the round ctime of the last item: for example, 20
                        // loaded plus a page of 20 gives item 40's value.
                        ex_ctime = exData.get(exData.size() - 1).getRound().getCtime();
                        break;
                    case 1:
                        myData.addAll(diceRoundWrap.getRecords());
                        my_Adapter.notifyDataSetChanged();
                        my_ctime = myData.get(myData.size() - 1).getRound().getCtime();
                        break;

                }

            }
        }

    }

    /**
     * Posts through mHandler so this may be called from a background thread; the page change then
     * fires onPageSelected just as a tab click does.
     */
    public void setTabIndex(final int index) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dice_view_pager.setCurrentItem(index);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with RESULT_OK like the back button, and the event is still passed
        // to super afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Only delegates to the base class; no request codes are handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
