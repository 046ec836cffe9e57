/*
 * Shows three paged lists of users (new, online and nearby) with pull-to-refresh and load-more, a
 * sex filter picked from a ripple menu, and a strip of VIP avatars. Tab and list events call
 * queryData, which runs a list runnable on ThreadUtil with a NewUserRefreshHandler carrying the
 * request type, the page index and this activity. The public initData, refreshComplete and
 * refreshFail take that same request type and page index. Each tab keeps its own sex filter and
 * paging cursor in shared fields. A refresh or a sex change resets them, and each non-empty batch
 * in initData advances them. Request type 2 replaces a list and type 3 appends to it.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.listener.RippleClickListener;
import com.selrono.pp.activity.widget.ViewPaperAdapter;
import com.selrono.pp.activity.widget.image.CircularImage;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleFooter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleHeader;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView;
import com.selrono.pp.activity.widget.ripple.MainSexMenuView;
import com.selrono.pp.activity.widget.ripple.RippleLayout;
import com.selrono.pp.adapter.FindFriendAdapter;
import com.selrono.pp.dao.domain.user.UserWrap;
import com.selrono.pp.handler.GetVIPHandler;
import com.selrono.pp.handler.NewUserRefreshHandler;
import com.selrono.pp.runnable.GetVIPRunnable;
import com.selrono.pp.runnable.NearUserListRunnable;
import com.selrono.pp.runnable.NewUserListRunnable;
import com.selrono.pp.runnable.OnlineUserListRunnable;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.ThreadUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class TRFindFriendActivity extends BaseActivity implements View.OnClickListener,ZrcListView.OnItemClickListener {

	private TextView back,title_name,text1,text2,text3;
	private ImageView btn_vip;
	private View view1,view2,view3;
	private ViewPager find_view_pager;
	private ViewPaperAdapter viewPaperAdapter;
    private LinearLayout vip_gallery;
	ZrcListView newList,nearList,onlineList;
    public static RippleLayout ripple;
	private List<View> views = new ArrayList<View>();
	/**
	 * Starts at 1, so onCreate opens the online page first; onPageSelected updates it, and
	 * queryData, onItemClick and the sex menu read it to pick the page.
	 */
	private int viewPageIndex = 1;
	FindFriendAdapter newAdapter,nearAdapter,onlineAdapter;

	private ImageButton imagebtn_sex;
	private MainSexMenuView mainSexMenuView;
    /**
     * Sex filter per page, where 1 is shown with the male icon and any other value with the female
     * icon; initView overwrites these defaults with the sex opposite to the current user's.
     */
    public int  newSex=2,onlineSex=2,nearSex=2;
    /**
     * Cursor for the new-users page: Long.MAX_VALUE means start from the top, and initData
     * replaces it with the ctime of the last loaded user.
     */
    public long nctime=Long.MAX_VALUE;
     /**
      * Page number for the nearby list: 0 after a reset, and initData adds one for each non-empty
      * batch.
      */
     public int nearPage=0;
    /**
     * Online-page cursor pair: ctime and lastLoginTime are both taken from the last loaded online
     * user, and both are reset together by setValue.
     */
    public long ctime=Long.MAX_VALUE;
    public long lastLoginTime=Long.MAX_VALUE;

    /**
     * Backing lists for the three adapters, changed only in place with clear/addAll, followed by
     * notifyDataSetChanged.
     */
    List<UserWrap> newData=new ArrayList<UserWrap>();
    List<UserWrap> nearData=new ArrayList<UserWrap>();
    List<UserWrap> onlineData=new ArrayList<UserWrap>();
    List<UserWrap> vipData=new ArrayList<UserWrap>();
    /**
     * Created when the activity is constructed; setTabIndex posts page changes through it.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.pp_find_friend);
        // Must run before setCurrentItem, because initView is where find_view_pager is assigned.
        initView();
	    find_view_pager.setCurrentItem(viewPageIndex);
        // Type 3 appends, so this first load goes straight into the empty online list without a
        // clear.
        queryData(viewPageIndex,3);
        getVIPList();
    }



    private void initView(){
        back=(TextView)findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        title_name=(TextView)findViewById(R.id.title_name);
        title_name.setText("找朋友");
        vip_gallery=(LinearLayout)findViewById(R.id.vip_gallery);
        btn_vip=(ImageView)findViewById(R.id.btn_vip);
        btn_vip.setOnClickListener(this);

        view1=findViewById(R.id.view1);
        view2=findViewById(R.id.view2);
        view3=findViewById(R.id.view3);

        text1=(TextView)findViewById(R.id.text1);
        text2=(TextView)findViewById(R.id.text2);
        text3=(TextView)findViewById(R.id.text3);
        text1.setOnClickListener(this);
        text2.setOnClickListener(this);
        text3.setOnClickListener(this);

        mainSexMenuView= (MainSexMenuView) findViewById(R.id.main_sex_menu);
        // Kept disabled until the ripple finish callback reveals and enables it.
        mainSexMenuView.setEnabled(false);
        ripple = (RippleLayout)findViewById(R.id.ripple);
        imagebtn_sex = (ImageButton)findViewById(R.id.imagebtn_sex);
	    // Targets the opposite sex: a user with sex 1 gets filter 2, and any other user gets
	    // filter 1.
	    newSex =F.user.getSex()==1 ? 2:1;
	    onlineSex =F.user.getSex()==1 ? 2:1;
	    nearSex =F.user.getSex()==1 ? 2:1;

	    // Matches the icon to the filter just set: user sex 1 gives filter 2 and the female
	    // selector, the same mapping onPageSelected uses.
	    int spsex=F.user.getSex()==1 ? R.drawable.sex_female_selector:R.drawable.sex_male_selector;
	    imagebtn_sex.setBackgroundResource(spsex);
        ripple.setRippleFinishListener(new RippleLayout.RippleFinishListener() {
            @Override
            public void rippleFinish(int id) {
                // Only the ripple with this id swaps itself for the sex menu; the ripple is hidden
                // once the menu is shown.
                if (id == R.id.ripple){
                    mainSexMenuView.setVisibility(View.VISIBLE);
                    mainSexMenuView.setEnabled(true);
                    mainSexMenuView.setFocusable(true);
                    mainSexMenuView.rl_closeVisiableAnimation();
                    mainSexMenuView.animation(mBaseContext);
                    mainSexMenuView.bringToFront();
                    ripple.setVisibility(View.GONE);
                }
            }
        });
        mainSexMenuView.setOnRippleClickListener(new RippleClickListener() {
            @Override
            public void rippleClick(int viewId) {
                if (R.id.rl_female == viewId){
                    // setValue resets the current page's cursor before the query, and type 2 makes
                    // initData clear the list, so the page restarts under the new filter.
                    // find_view_pager is read here only on a click, after initView has assigned
                    // it.
                    setValue(find_view_pager.getCurrentItem(), 2);
                    imagebtn_sex.setBackgroundResource(R.drawable.sex_female_selector);
                    queryData(viewPageIndex,2);
                }
                else if (R.id.rl_male == viewId){
                    setValue(find_view_pager.getCurrentItem(), 1);
                    imagebtn_sex.setBackgroundResource(R.drawable.sex_male_selector);
                    queryData(viewPageIndex,2);
                }
            }
        });

        find_view_pager = (ViewPager) findViewById(R.id.find_view_pager);
        LayoutInflater inflater=LayoutInflater.from(this);
        View newView=inflater.inflate(R.layout.pp_find_item, null);
        newList=(ZrcListView)newView.findViewById(R.id.list_find);
        newList.setOnItemClickListener(this);
        newAdapter=new FindFriendAdapter(this, newData, 0);
	    newList.setAdapter(newAdapter);
	    // Pull-to-refresh: resets the cursor so the query starts from the top, re-arms load-more,
	    // and uses type 2 so the results replace the rows.
	    newList.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
		    @Override
		    public void onStart() {
                nctime=Long.MAX_VALUE;
                newList.startLoadMore();
                queryData(viewPageIndex,2);
		    }
	    });
        // Load-more keeps the cursor that initData left and uses type 3 so rows are appended.
        newList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                queryData(viewPageIndex,3);
            }
        });
	    SimpleHeader header_new = new SimpleHeader(this);
	    {
	    	header_new.setTextColor(0xff919191);
		    header_new.setCircleColor(getResources().getColor(R.color.refresh_color));
		    newList.setHeadable(header_new);
	    }
	    SimpleFooter footer_new = new SimpleFooter(this);
	    {
	    	footer_new.setCircleColor(getResources().getColor(R.color.refresh_color));
		    newList.setFootable(footer_new);
	    }
        newList.startLoadMore();
        // The order of these adds fixes the page indexes used by every switch: new 0, online 1,
        // nearby 2.
        views.add(newView);

        View onlineView=inflater.inflate(R.layout.pp_find_item, null);
        onlineList=(ZrcListView)onlineView.findViewById(R.id.list_find);
        onlineList.setOnItemClickListener(this);
        // The last argument is the page index, the same value the other switches use for this
        // list.
        onlineAdapter=new FindFriendAdapter(this, onlineData, 1);
	    onlineList.setAdapter(onlineAdapter);
	    onlineList.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
		    @Override
		    public void onStart() {
                ctime=Long.MAX_VALUE;
                onlineList.startLoadMore();
                queryData(viewPageIndex,2);
		    }
	    });
        onlineList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                queryData(viewPageIndex,3);
            }
        });
	    SimpleHeader header_ol = new SimpleHeader(this);
	    {
	    	header_ol.setTextColor(0xff919191);
		    header_ol.setCircleColor(getResources().getColor(R.color.refresh_color));
		    onlineList.setHeadable(header_ol);
	    }
	    SimpleFooter footer_ol = new SimpleFooter(this);
	    {
	    	footer_ol.setCircleColor(getResources().getColor(R.color.refresh_color));
		    onlineList.setFootable(footer_ol);
	    }
        onlineList.startLoadMore();
        views.add(onlineView);

        View nearView=inflater.inflate(R.layout.pp_find_item, null);
        nearList=(ZrcListView)nearView.findViewById(R.id.list_find);
        nearList.setOnItemClickListener(this);
        nearAdapter=new FindFriendAdapter(this, nearData, 2);
	    nearList.setAdapter(nearAdapter);
	    nearList.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
		    @Override
		    public void onStart() {
                // The nearby list pages by number rather than by time, so a refresh goes back to
                // page 0.
                nearPage=0;
                nearList.startLoadMore();
                queryData(viewPageIndex,2);
		    }
	    });
        nearList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                queryData(viewPageIndex,3);
            }
        });
	    SimpleHeader header_near = new SimpleHeader(this);
	    {
	    	header_near.setTextColor(0xff919191);
		    header_near.setCircleColor(getResources().getColor(R.color.refresh_color));
		    nearList.setHeadable(header_near);
	    }
	    SimpleFooter footer_near = new SimpleFooter(this);
	    {
	    	footer_near.setCircleColor(getResources().getColor(R.color.refresh_color));
		    nearList.setFootable(footer_near);
	    }
        nearList.startLoadMore();
        views.add(nearView);

        viewPaperAdapter = new ViewPaperAdapter(views);
        find_view_pager.setAdapter(viewPaperAdapter);
        find_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Retries the VIP fetch on every page change while the strip is still empty.
                if (vipData.size()==0) getVIPList();
                // Each page loads itself with type 2 only while its list is empty, so returning to
                // a filled page keeps its rows and cursor.
                viewPageIndex = position;
                switch (viewPageIndex) {
                    case 0:
                        setVisibility(0);
                        if(newSex == 1)
                            imagebtn_sex.setBackgroundResource(R.drawable.sex_male_selector);
                        else
                            imagebtn_sex.setBackgroundResource(R.drawable.sex_female_selector);
                        if(newData.size()==0)queryData(viewPageIndex,2);//加载数据
                        break;
                    case 1:
                        setVisibility(1);
                        if(onlineSex == 1)
                            imagebtn_sex.setBackgroundResource(R.drawable.sex_male_selector);
                        else
                            imagebtn_sex.setBackgroundResource(R.drawable.sex_female_selector);
                        if(onlineData.size()==0)queryData(viewPageIndex,2);//加载数据
                        break;
                    case 2:
                        setVisibility(2);
                        if(nearSex == 1)
                            imagebtn_sex.setBackgroundResource(R.drawable.sex_male_selector);
                        else
                            imagebtn_sex.setBackgroundResource(R.drawable.sex_female_selector);
                        if(nearData.size()==0)queryData(viewPageIndex,2);//加载数据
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
    }

    @Override
    public void onItemClick(ZrcListView parent, View view, int position,long id) {
        // The list is chosen by viewPageIndex, not by parent, so position indexes into the data of
        // the page being shown.
        UserWrap userWrap=null;
        switch (viewPageIndex) {
            case 0:
                userWrap=newData.get(position);
            break;
            case 1:
                userWrap=onlineData.get(position);
            break;
            case 2:
                userWrap=nearData.get(position);
            break;
        }

        // Tapping yourself opens your own profile; any other user is logged to TCAgent with the
        // page label and opened with the same extras the VIP strip uses.
        if(F.user.getUid()==userWrap.getUser().getUid()){
        Intent go_Intent=new Intent(mBaseContext, MyPersonalInfoActivity.class);
        startActivity(go_Intent);
        }else{
			switch (viewPageIndex) {
						case 0:TCAgent.onEvent(mBaseContext, "访问个人页面", "新人", null);break;
						case 1:TCAgent.onEvent(mBaseContext, "访问个人页面", "在线", null);break;
						case 2:TCAgent.onEvent(mBaseContext, "访问个人页面", "附近", null);break;
				}

	        Intent go_Intent=new Intent(mBaseContext, OthersPersonalInfoActivity.class);
	        go_Intent.putExtra("From", 107);
	        go_Intent.putExtra("UserWrap", userWrap);
	        startActivity(go_Intent);
        }
    }

    /**
     * Every request sends the page's sex filter, its current cursor and a batch size of 20. The
     * handler is built with Looper.myLooper(), the looper of the calling thread, which is the UI
     * thread for all the callers here.
     */
    private void queryData(int viewPageIndex, int requestType) {
        switch (viewPageIndex) {
            case 0://new
                ThreadUtil.execute(new NewUserListRunnable(newSex,nctime,20, new NewUserRefreshHandler(requestType,viewPageIndex, Looper.myLooper(), this)));
            break;
            case 1://online
                ThreadUtil.execute(new OnlineUserListRunnable(onlineSex,ctime,lastLoginTime,20, new NewUserRefreshHandler(requestType,viewPageIndex, Looper.myLooper(), this)));
            break;
            case 2://near
                ThreadUtil.execute(new NearUserListRunnable(nearSex,nearPage,20, new NewUserRefreshHandler(requestType,viewPageIndex, Looper.myLooper(), this)));
            break;
        }
    }

    public void initData(List<UserWrap> rlist,int requestType,int pagerIndex){
        // Called first so the spinners stop even when nothing came back. A null or empty result
        // returns before any clearing, so a refresh with no data keeps the old rows and cursors.
        refreshComplete(requestType);
        if(rlist==null || rlist.size()==0)  return ;

        // Only a refresh (type 2) clears, and only the list of the page that asked; a load-more
        // (type 3) appends.
        if (requestType == 2) {
        switch (pagerIndex) {
            case 0:newData.clear();break;
            case 1:onlineData.clear();break;
            case 2:nearData.clear();break;
        }
        }

        switch (pagerIndex) {
            case 0://new
                newData.addAll(rlist);
                newAdapter.notifyDataSetChanged();
                // The next request continues from the last row: if a batch of 20 ends with a user
                // whose ctime is X, nctime becomes X and the next load-more sends X.
                nctime=newData.get(newData.size()-1).getUser().getCtime();
            break;
            case 1://online
                onlineData.addAll(rlist);
                onlineAdapter.notifyDataSetChanged();
                ctime=onlineData.get(onlineData.size()-1).getUser().getCtime();
                lastLoginTime=onlineData.get(onlineData.size()-1).getUser().getLastlogin();
            break;
            case 2://near
                nearData.addAll(rlist);
                nearAdapter.notifyDataSetChanged();
                // Counts only non-empty batches: a first batch moves nearPage from 0 to 1, and an
                // empty reply leaves it unchanged.
                nearPage++;
            break;
        }
    }

    public void refreshComplete(int requestType) {
        // All three lists are updated whichever page asked, so a pending indicator on another page
        // is stopped as well. Types other than 2 and 3 change nothing.
        if (requestType == 2) {
            newList.setRefreshSuccess("加载成功");
            onlineList.setRefreshSuccess("加载成功");
            nearList.setRefreshSuccess("加载成功");
        } else if (requestType == 3) {
            newList.setLoadMoreSuccess();
            onlineList.setLoadMoreSuccess();
            nearList.setLoadMoreSuccess();
        }
    }
    /**
     * Mirrors refreshComplete for errors; a failed load-more stops the footer instead of marking
     * it successful.
     */
    public void refreshFail(int requestType) {
        if (requestType == 2) {
            newList.setRefreshFail("加载失败");
            onlineList.setRefreshFail("加载失败");
            nearList.setRefreshFail("加载失败");
        } else if (requestType == 3) {
            newList.stopLoadMore();
            onlineList.stopLoadMore();
            nearList.stopLoadMore();
        }
    }

    /**
     * Stores the chosen sex and resets that page's cursor to its start value, so the next
     * queryData fetches from the beginning.
     */
    private void setValue(int viewPageIndex, int type) {
        switch (viewPageIndex) {
            case 0://new
                this.newSex= type;
                nctime=Long.MAX_VALUE;
                break;
            case 1://online
                this.onlineSex= type;
                ctime=Long.MAX_VALUE;
                lastLoginTime=Long.MAX_VALUE;
                break;
            case 2://near
                this.nearSex= type;
                nearPage=0;
                break;
        }
    }



    @Override
    public void receiveMessage(Object paramMessage) {
    }

    //获取VIPlist
    public void getVIPList() {
        // Always asks for the sex opposite the current user's, 30 entries, whatever the sex filter
        // on the pages.
        ThreadUtil.execute(new GetVIPRunnable(F.user.getSex() == 1 ? 2 : 1,30, new GetVIPHandler(Looper.myLooper(), this)));
    }
    public void setVIPList(List<UserWrap> users) {
        // A null result leaves the strip unchanged; an empty list clears it down to the spacer
        // alone.
        if(users!=null) {
            vipData.clear();
            vipData.addAll(users);

            vip_gallery.removeAllViews();
            // An invisible image added first as the leading item, taking the space of the
            // vip_press1 drawable.
            ImageView imageView=new ImageView(mBaseContext);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            imageView.setImageResource(R.drawable.vip_press1);
            imageView.setVisibility(View.INVISIBLE);
            vip_gallery.addView(imageView);

            for (int i = 0; i < vipData.size(); i++) {
                View view = LayoutInflater.from(mBaseContext).inflate(R.layout.vip_item, null);
                // Each item is tagged with its UserWrap, and the click listener reads the user
                // back from that tag rather than from vipData.
                view.setTag(vipData.get(i));

                ImageView img_vip = (ImageView) view.findViewById(R.id.image_sfz);
                // The badge is shown only for users whose isSfz is true; otherwise it is GONE and
                // takes no space.
                img_vip.setVisibility(vipData.get(i).getUser().isSfz() ? View.VISIBLE:View.GONE);

                // The placeholder head follows the VIP user's own sex: 1 gives the boy icon,
                // anything else the girl icon.
                ImageUtil.setImageFast(vipData.get(i).getUser().getFace(), ((CircularImage) view.findViewById(R.id.vip_user_head)), vipData.get(i).getUser().getSex() == 1 ? R.drawable.icon_head_boy :R.drawable.icon_head_girl);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent go_Intent=null;
                            UserWrap userWrap=(UserWrap)arg0.getTag();
                            if(F.user.getUid() == userWrap.getUser().getUid()){
                                go_Intent=new Intent(mBaseContext, MyPersonalInfoActivity.class);
                                startActivity(go_Intent);
                            }else{
                                go_Intent=new Intent(mBaseContext, OthersPersonalInfoActivity.class);
                                go_Intent.putExtra("From", 107);
                                go_Intent.putExtra("UserWrap", userWrap);
                                startActivity(go_Intent);
                            }
                    }
                });
                vip_gallery.addView(view);
            }
        }
    }

    /**
     * Highlights the selected tab: its indicator is shown and its text is dark, the other two are
     * hidden and grey. An index outside 0 to 2 changes nothing.
     */
    private void setVisibility(int pageIndex) {
        switch (pageIndex) {
            case 0:
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                text1.setTextColor(getResources().getColor(R.color.text_dark));
                text2.setTextColor(getResources().getColor(R.color.c_99));
                text3.setTextColor(getResources().getColor(R.color.c_99));
                break;
            case 1:
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                view3.setVisibility(View.GONE);
                text1.setTextColor(getResources().getColor(R.color.c_99));
                text2.setTextColor(getResources().getColor(R.color.text_dark));
                text3.setTextColor(getResources().getColor(R.color.c_99));
                break;
            case 2:
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.VISIBLE);
                text1.setTextColor(getResources().getColor(R.color.c_99));
                text2.setTextColor(getResources().getColor(R.color.c_99));
                text3.setTextColor(getResources().getColor(R.color.text_dark));
                break;
        }
    }

    public void setTabIndex(final int index){
        // Posted through mHandler, so the page change runs later on that handler's looper rather
        // than inside the caller.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                find_view_pager.setCurrentItem(index);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The tab texts only move the pager, and onPageSelected then does the highlighting and
        // loading.
        switch (v.getId()) {
            case R.id.text1:
                find_view_pager.setCurrentItem(0);
            break;
            case R.id.text2:
                find_view_pager.setCurrentItem(1);
            break;
            case R.id.text3:
                find_view_pager.setCurrentItem(2);
            break;
            case R.id.btn_vip:
                Intent go_Intent=new Intent(mBaseContext, VIPActivity.class);
                // Opens VIPActivity with request code 105.
                startActivityForResult(go_Intent, 105);
            break;

        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Only delegates to the base class; no result is read here.
        super.onActivityResult( requestCode, resultCode, data );
    }
}
