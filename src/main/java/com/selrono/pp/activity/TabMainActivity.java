/*
 * Hosts three pages in a ViewPager (an online list, a family view and a rank view) and keeps three
 * title tabs, their underline views and two action buttons in step with whichever page is
 * selected. A tab tap goes through setPagerIndex, which either scrolls the online list to its top
 * when that tab is already current or asks the pager to switch. The pager's page-change listener
 * then records the index and redraws the tab bar through setVisibility. The view with id back
 * opens a bottom dialog for picking sex and type filters, and OK pushes them into the online view
 * and requeries it. The hardware back key needs two presses within 2000 ms to exit.
 */
package com.selrono.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.ViewPaperAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabMainActivity extends BaseActivity implements View.OnClickListener {
    TextView text_boy, text_girl, text_near, text_online;
    ImageView check_boy, check_girl, check_near, check_online;
    private TextView back, post, go_game;
    private TextView text1, text2, text3;
    private View view_1, view_2, view_3;
    private ViewPager main_view_pager;
    private List<View> views = new ArrayList<View>();
    private ViewPaperAdapter viewPaperAdapter;
    /**
     * Public so other code can reach the page views; the filter dialog reads its starting values
     * from this view and writes the confirmed ones back to it.
     */
    public TROnlineView trOnlineView = null;
    public FamilyMainView familyMainView = null;  //家族
    public TRRankView trRankView = null;

    /**
     * 首页面， 0=热聊, 1=家族, 2=排行
     */
    int index = 0;
    /**
     * Read only inside setVisibility, so changing it does not redraw the post button until the
     * next page change or setPostVisible call.
     */
    public boolean isHasFamily = false;

    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_tab_main);
        initView();
    }

    private void initView() {
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        go_game = (TextView) findViewById(R.id.go_game);
        go_game.setOnClickListener(this);
        post = (TextView) findViewById(R.id.post);
        post.setOnClickListener(this);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text1.setOnClickListener(this);
        text2.setOnClickListener(this);
        text3.setOnClickListener(this);
        view_1 = findViewById(R.id.view_1);
        view_2 = findViewById(R.id.view_2);
        view_3 = findViewById(R.id.view_3);

        main_view_pager = (ViewPager) findViewById(R.id.main_view_pager);
        // The order in which the three views are added fixes their page indices 0, 1 and 2, which
        // must match text1 to text3, view_1 to view_3 and the index checks in setVisibility.
        trOnlineView = new TROnlineView(this);
        familyMainView = new FamilyMainView(this);
        trRankView = new TRRankView(this);
        views.add(trOnlineView);
        views.add(familyMainView);
        views.add(trRankView);
        viewPaperAdapter = new ViewPaperAdapter(views);
        main_view_pager.setAdapter(viewPaperAdapter);
        main_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                index = arg0;
                // Resumes any image requests paused on this context's Glide request manager, so
                // the newly shown page can load its pictures.
                Glide.with(mBaseContext).resumeRequests();
                // setVisibility is not called from initView, so the tab colours and buttons shown
                // before the first page change come from the layout itself.
                setVisibility(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                showMainSexPopup();
                break;
            case R.id.text1:
                setPagerIndex(0);
                break;
            case R.id.text2:
                setPagerIndex(1);
                break;
            case R.id.text3:
                setPagerIndex(2);
                break;
            case R.id.post:
                Intent go_Intent = new Intent(mBaseContext, FamilyCreateConditionsActivity.class);
                startActivity(go_Intent);
                break;
            case R.id.go_game:
                // Asks the MainActivity instance returned by BaseActivity.getActivity to switch
                // with argument 2.
                BaseActivity.getActivity(MainActivity.class).goRadio(2);
                break;
        }

    }

    /**
     * Example: tapping text1 while page 0 is current calls goListTop; tapping text2 while page 1
     * is current matches no case and does nothing; tapping text3 from page 0 moves the pager, and
     * the listener then redraws the tabs.
     */
    private void setPagerIndex(int index) {
        if (main_view_pager.getCurrentItem() == index) {
            switch (index) {
                case 0:
                    trOnlineView.goListTop();
                    break;
            }

        } else {
            setTab(index);
        }

    }

    /**
     * Example: pageIndex 1 with isHasFamily false gives text2 the title colour, shows only view_2,
     * hides go_game and shows post; go_game appears only on page 0.
     */
    public void setVisibility(int pageIndex) {
        text1.setTextColor(pageIndex == 0 ? getResources().getColor(R.color.text_title_color) : getResources()
                .getColor(R.color.text_title_color_n));
        text2.setTextColor(pageIndex == 1 ? getResources().getColor(R.color.text_title_color) : getResources()
                .getColor(R.color.text_title_color_n));
        text3.setTextColor(pageIndex == 2 ? getResources().getColor(R.color.text_title_color) : getResources()
                .getColor(R.color.text_title_color_n));
        view_1.setVisibility(pageIndex == 0 ? View.VISIBLE : View.GONE);
        view_2.setVisibility(pageIndex == 1 ? View.VISIBLE : View.GONE);
        view_3.setVisibility(pageIndex == 2 ? View.VISIBLE : View.GONE);
        go_game.setVisibility(pageIndex == 0 ? View.VISIBLE : View.GONE);
        post.setVisibility(pageIndex == 1 && !isHasFamily ? View.VISIBLE : View.GONE);
    }

    /**
     * setPagerIndex calls this only when the index differs from the current item, so the
     * page-change listener fires and redraws the tab bar.
     */
    public void setTab(int index) {
        main_view_pager.setCurrentItem(index);

    }

    /**
     * Sets post directly without checking the page; the next setVisibility call overrides it from
     * the page index and isHasFamily.
     */
    public void setPostVisible(boolean isShow) {
        post.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    View view = null;
    int popupWidth = 0, popupHeight = 0;

    //默认选ta
    int sex = F.user.getSex() == 1 ? 2 : 1;
    /**
     * Pending filter choice while the dialog is open: type 1 is online and 2 is near, and sex 1 is
     * boy and 2 is girl. These values reach trOnlineView only on OK.
     */
    int type = 1;

    /**
     * Inflates a new layout on each call and rebinds the check and text fields to it, so setText
     * always draws into the dialog that is currently showing. The pending values are reloaded from
     * trOnlineView, so choices left behind by a cancelled dialog are dropped.
     */
    public void showMainSexPopup() {
        View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_main_sex_select_popup, null);

        view.findViewById(R.id.choose_boy).setOnClickListener(onClickListener);
        view.findViewById(R.id.choose_girl).setOnClickListener(onClickListener);
        view.findViewById(R.id.choose_online).setOnClickListener(onClickListener);
        view.findViewById(R.id.choose_near).setOnClickListener(onClickListener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(onClickListener);
        view.findViewById(R.id.btn_ok).setOnClickListener(onClickListener);

        check_boy = (ImageView) view.findViewById(R.id.check_boy);
        check_girl = (ImageView) view.findViewById(R.id.check_girl);
        check_online = (ImageView) view.findViewById(R.id.check_online);
        check_near = (ImageView) view.findViewById(R.id.check_near);
        text_boy = (TextView) view.findViewById(R.id.text_boy);
        text_girl = (TextView) view.findViewById(R.id.text_girl);
        text_online = (TextView) view.findViewById(R.id.text_online);
        text_near = (TextView) view.findViewById(R.id.text_near);

        //设置初始值
        sex = trOnlineView.getSex();
        type = trOnlineView.getType();
        setText(trOnlineView.getSex(), trOnlineView.getType());

        // Replaces the previous dialog reference, so the listener's dismiss calls act on the
        // newest dialog.
        dialog = new Dialog(mBaseContext, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Gravity bottom-left with x and y at 0 and a width of mScreenWidth makes the dialog a
        // full-width sheet along the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标 
        lp.y = 0; // 新位置Y坐标 
        lp.width = mScreenWidth; // 宽度 

        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    Dialog dialog;
    /**
     * The choose buttons change one pending field and redraw the marks; only btn_ok copies sex and
     * type into trOnlineView and starts a query, while btn_cancel just closes.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.choose_boy:
                    sex = 1;
                    setText(sex, type);
                    break;
                case R.id.choose_girl:
                    sex = 2;
                    setText(sex, type);
                    break;
                case R.id.choose_online:
                    type = 1;
                    setText(sex, type);
                    break;
                case R.id.choose_near:
                    type = 2;
                    setText(sex, type);
                    break;
                case R.id.btn_ok:
                    trOnlineView.setSex(sex);
                    trOnlineView.setType(type);
                    // The progress dialog is shown before queryData(2) so it is already up while
                    // the query runs.
                    showProgressDialog(mBaseContext);
                    trOnlineView.queryData(2);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case R.id.btn_cancel:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Example: sex 2 and type 1 make check_girl and check_online visible and colour text_girl and
     * text_online text_dark, while the other two marks are hidden and their labels use c_99.
     */
    private void setText(int sex, int type) {
        check_boy.setVisibility(sex == 1 ? View.VISIBLE : View.GONE);
        check_girl.setVisibility(sex == 2 ? View.VISIBLE : View.GONE);
        check_online.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        check_near.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        text_boy.setTextColor(sex == 1 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color
                .c_99));
        text_girl.setTextColor(sex == 2 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color
                .c_99));
        text_online.setTextColor(type == 1 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R
                .color
                .c_99));
        text_near.setTextColor(type == 2 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color
                .c_99));
    }

    @Override
    public void receiveMessage(Object msg) {
    }

    /**
     * Starts at 0, so the first back press always gives a difference above 2000 ms and shows the
     * toast.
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
                System.exit(0);
                TabMainActivity.super.onBackPressed();
            }
            // Returning true consumes the back key, so a single press only shows the toast and
            // leaves the activity open.
            return true;
        }
        // 如果不是返回键，则交给系统去分配
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clears Glide's memory cache and bitmap pool on every pause, so images are decoded again
        // when the screen comes back.
        Glide.get(this).clearMemory();
        Glide.get(this).getBitmapPool().clearMemory();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
