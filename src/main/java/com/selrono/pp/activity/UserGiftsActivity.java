/*
 * Shows a user's gifts on three swipeable pages, a received-gift grid, a recent-gift list and a
 * contribution ranking, and lets the viewer buy and send a gift or prop from an entry. Each page
 * has its own backing list and adapter. Network tasks are created lazily and reused, and the
 * public set...Data, refreshComplete and refreshFail methods take their results. In those methods
 * requestType 2 replaces a list and 3 appends to it. showGiftBuyDialog and showPropBuyDialog build
 * purchase dialogs whose quantity or package pickers write shared fields that buyGift and buyProp
 * then send. A successful purchase is stored as a local chat message addressed to the viewed user.
 */
package com.selrono.pp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.city.ScrollerNumberPicker;
import com.selrono.pp.activity.city.ScrollerNumberPicker.OnSelectListener;
import com.selrono.pp.activity.widget.PullToRefreshView;
import com.selrono.pp.activity.widget.PullToRefreshView.OnFooterRefreshListener;
import com.selrono.pp.activity.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleFooter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleHeader;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcAbsListView;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView;
import com.selrono.pp.adapter.GiftContributeAdapter;
import com.selrono.pp.adapter.GiftLatelyAdapter;
import com.selrono.pp.adapter.GiftListAdapter;
import com.selrono.pp.activity.widget.ViewPaperAdapter;
import com.selrono.pp.dao.ChatDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.ColorVip;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.UnPayDo;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatGiftDo;
import com.selrono.pp.dao.domain.enums.PropState;
import com.selrono.pp.dao.domain.gift.GiftDo;
import com.selrono.pp.dao.domain.gift.GiftWrap;
import com.selrono.pp.dao.domain.prop.MealDo;
import com.selrono.pp.dao.domain.prop.PropWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.SendGiftsHandler;
import com.selrono.pp.net.task.GiftAllTask;
import com.selrono.pp.net.task.GiftContributeTask;
import com.selrono.pp.net.task.GiftInfoTask;
import com.selrono.pp.net.task.GiftLatelyTask;
import com.selrono.pp.net.task.PropBuyTask;
import com.selrono.pp.net.task.PropInfoTask;
import com.selrono.pp.runnable.SendGiftsRunnable;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.ImageUtil.PhotoType;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.util.VipUtil;
import com.selrono.pp.view.LineGridView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for pull-to-refresh on the received-gift grid and for clicks on the back button and the
 * three tab labels.
 */
public class UserGiftsActivity extends BaseActivity implements OnHeaderRefreshListener, OnFooterRefreshListener, OnClickListener {

	/**
	 * Mode value handed to GiftListAdapter for the received grid.
	 */
	public static final int INDEX_OTHERS = 1;
	public static final int INDEX_MY = 2;

	private TextView back;

	private ViewPager mViewPager;

	private PullToRefreshView received_view;

	private LineGridView mReceiveGridView;
	private GiftListAdapter received_Adapter;

	private ZrcListView list_gift_lately;
	private GiftLatelyAdapter giftLatelyAdapter;

	private ZrcListView list_contribute;
	private GiftContributeAdapter giftContributeAdapter;

	private TextView title_name;
	private ImageView list_none_contribute;
	private TextView text_none_contribute;
	private LinearLayout layout_none_contribute;

	private TextView text_gift_all;
	private TextView text_gift_lately;
	private TextView text_contribute;

	/**
	 * Backing lists for the three pages, in pager order; the set...Data methods clear or append to
	 * them in place and then call notifyDataSetChanged on the matching adapter.
	 */
	private List<GiftWrap> receiveList = new ArrayList<GiftWrap>();
	private List<GiftWrap> giftLately = new ArrayList<GiftWrap>();
	private List<GiftWrap> giftContribute = new ArrayList<GiftWrap>();

	/**
	 * Pager pages in tab order: received grid, recent list, contribution list. Indices 0 to 2
	 * match setScrollText and the page-change switch.
	 */
	private ArrayList<View> list = new ArrayList<View>();

	private View title_divider;

	/**
	 * Paging cursor for the recent list. Long.MAX_VALUE starts from the newest end, and after each
	 * non-empty load it becomes the ctime of the last item held, so the next load-more continues
	 * from there.
	 */
	private long lastReceiveTime = Long.MAX_VALUE;

	/**
	 * Each task is created on first use and reused for later requests.
	 */
	private GiftLatelyTask latelyTask = null;
	private GiftAllTask allGiftTask = null;
	private GiftContributeTask contributeTask = null;
	private GiftInfoTask infoTask = null;
	private PropInfoTask propInfoTask = null;
	private UserDo myUserDo;

    /**
     * Taken from the IsDestroy extra; when it equals 1000, opening a profile from the contribution
     * list also finishes this screen.
     */
    private int isDestroy = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_user_gift);
		isDestroy = getIntent().getIntExtra("IsDestroy", 0);
		// The User extra must be present, because initView reads its nick and vip straight away
		// and every request uses its uid.
		user = (UserDo) getIntent().getSerializableExtra("User");
		// Signed-in account from the local store, used for balance checks and the chat bubble;
		// comparisons with the viewed user use F.user's uid instead.
		myUserDo = UserDao.getInstance(mBaseContext).getUser();
		initView();
		// Only the received page is loaded eagerly. The other two load when the pager settles on
		// them while their lists are still empty.
		showProgressDialog(this);
		getAllGift(2);
	}

	private ColorVip colorVip;

	private UserDo user;

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(user.getNick());
		title_divider = (View) findViewById(R.id.title_divider);
		title_divider.setVisibility(View.GONE);

		// Colours the title by the viewed user's vip level and falls back to white when no colour
		// matches.
		colorVip = Protocol.vipSelect(user.getVip());
		if (colorVip != null) {
			title_name.setTextColor(Color.rgb(colorVip.getR(),colorVip.getG(),
					colorVip.getB()));
		} else {
			title_name.setTextColor(getResources().getColor(R.color.white));
		}
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		text_gift_all = (TextView) findViewById(R.id.text_gift_all);
		text_gift_lately = (TextView) findViewById(R.id.text_gift_lately);
		text_contribute = (TextView) findViewById(R.id.text_contribute);
		LayoutInflater inflater = LayoutInflater.from(this);
		mViewPager = (ViewPager) findViewById(R.id.gift_main_vp);
		View receivedView = inflater.inflate(R.layout.gift_received, null);
		received_view = (PullToRefreshView) receivedView
				.findViewById(R.id.received_view);
		received_view.setOnHeaderRefreshListener(this);
		// The grid only supports pull-down refresh, which reloads the whole list; it has no
		// paging.
		received_view.setEnablePullLoadMoreDataStatus(false);
		mReceiveGridView = (LineGridView) receivedView
				.findViewById(R.id.gift_received_gv);
		received_Adapter = new GiftListAdapter(this, receiveList,INDEX_OTHERS);
		mReceiveGridView.setAdapter(received_Adapter);
		// Grid position indexes receiveList directly because the grid has no header row.
		mReceiveGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDialog(receiveList.get(position));
            }
        });

		View giftView = inflater.inflate(R.layout.pp_rank_item, null);
		list_gift_lately = (ZrcListView) giftView.findViewById(R.id.list_rank);
		list_gift_lately.setDivider(getResources().getDrawable(R.color.divider));
		list_gift_lately.setDividerHeight(ScreenUtil.dip2px(mBaseContext, 0.5f));
		list_gift_lately
				.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(ZrcListView parent, View view, int position, long id) {
                        showDialog(giftLately.get(position));
                    }
                });
		giftLatelyAdapter = new GiftLatelyAdapter(this, giftLately);
		list_gift_lately.setAdapter(giftLatelyAdapter);
		// Pull-down resets the cursor before requesting, so requestType 2 fetches the newest page
		// and replaces the list.
		list_gift_lately.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                lastReceiveTime = Long.MAX_VALUE;
                getLatelyGift(2);
            }
        });
		// Load-more keeps the current cursor and uses requestType 3 to append.
		list_gift_lately.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                getLatelyGift(3);
            }
        });
		SimpleHeader header_lately = new SimpleHeader(this);
		header_lately.setTextColor(0xff919191);
		header_lately
				.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_gift_lately.setHeadable(header_lately);// 设置头部加载样式
		SimpleFooter footer_lately = new SimpleFooter(this);
		footer_lately.setCircleColor(getResources().getColor(
				R.color.refresh_color));
		list_gift_lately.setFootable(footer_lately);// 设置尾部加载样式

		// Load-more is started on the recent list only; setLatelyGiftData stops it once a short or
		// empty page arrives.
		list_gift_lately.startLoadMore();

		View contributeView = inflater.inflate(R.layout.pp_rank_item, null);
		list_contribute = (ZrcListView) contributeView.findViewById(R.id.list_rank);
		layout_none_contribute = (LinearLayout) contributeView.findViewById(R.id.layout_none);
		text_none_contribute = (TextView) contributeView.findViewById(R.id.text_none);
		text_none_contribute.setText("近30日都没人给你送礼攒魅力值哦~");
		list_none_contribute = (ImageView) contributeView.findViewById(R.id.list_none);
		list_none_contribute.setBackgroundResource(R.drawable.icon_contribute_none);
		// This header row sits at position 0 of the contribution list, so every data row is
		// shifted down by one.
		TextView textView  = new TextView(mBaseContext);
		textView.setTextColor(Color.parseColor("#6f6f6f"));
		textView.setText("近30日的魅力值贡献排行");
		textView.setLayoutParams(new ZrcAbsListView.LayoutParams(ZrcAbsListView.LayoutParams.MATCH_PARENT, ZrcAbsListView.LayoutParams.WRAP_CONTENT));
		textView.setGravity(Gravity.CENTER);
		list_contribute.addHeaderView(textView);
		list_contribute.setDivider(getResources().getDrawable(R.color.divider));
		list_contribute.setDividerHeight(ScreenUtil.dip2px(mBaseContext, 0.5f));
		list_contribute
				.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(ZrcListView parent, View view, int position, long id) {
                        // 第0项是列表头
                        if (position != 0) {
                            // Position 1 maps to giftContribute index 0. Tapping your own entry
                            // opens your profile; any other entry opens that user's profile with
                            // their uid as both Uid and Fuid.
                            GiftWrap giftWrap = giftContribute.get(position - 1);
                            if(F.user.getUid() == giftWrap.getUser().getUid()){
                                Intent go_Intent = new Intent(mBaseContext, MyPersonalInfoActivity.class);
                                go_Intent.putExtra("IsDestroy", 1000);
                                // The two-argument startActivity finishes this screen afterwards
                                // only when this screen was itself opened with IsDestroy 1000.
                                startActivity(go_Intent, isDestroy);
                            }else{
                                Intent go_Intent = new Intent(mBaseContext, OthersPersonalInfoActivity.class);
                                go_Intent.putExtra("From",108);
                                go_Intent.putExtra("Uid", giftWrap.getUser().getUid());
                                go_Intent.putExtra("Fuid", giftWrap.getUser().getUid());
                                go_Intent.putExtra("IsDestroy", 1000);
                                startActivity(go_Intent, isDestroy);
                            }
                        }
                    }
                });
		giftContributeAdapter = new GiftContributeAdapter(this, giftContribute);
		list_contribute.setAdapter(giftContributeAdapter);
		list_contribute.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                getContributeGift(2);
            }
        });
		list_contribute.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                getContributeGift(3);
            }
        });
		SimpleHeader header_con = new SimpleHeader(this);
		header_con.setTextColor(0xff919191);
		header_con
				.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_contribute.setHeadable(header_con);// 设置头部加载样式
		SimpleFooter footer_con = new SimpleFooter(this);
		footer_con.setCircleColor(getResources().getColor(
				R.color.refresh_color));
		list_contribute.setFootable(footer_con);// 设置尾部加载样式

		// Load-more stays stopped on the contribution list, which is filled by refresh.
		list_contribute.stopLoadMore();

		list.add(receivedView);
		list.add(giftView);
		list.add(contributeView);

		mViewPager.setAdapter(new ViewPaperAdapter(list));
		mViewPager.setCurrentItem(0);
		back.setOnClickListener(this);
		text_gift_all.setOnClickListener(this);
		text_gift_lately.setOnClickListener(this);
		text_contribute.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			// Remembers the last selected page so the idle callback below knows which page to
			// fill.
			int index = 0;

			@Override
			public void onPageSelected(int position) {
				index = position;
				setScrollText(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// 0 is ViewPager.SCROLL_STATE_IDLE. Once a swipe settles, an empty page gets its
				// first load; the contribution page loads without the progress dialog.
				if (arg0 == 0) {
					switch (index) {
					case 0:
						if (receiveList.size() == 0) {
							showProgressDialog(UserGiftsActivity.this);
							getAllGift(2);
						}
						break;
					case 1:
						if (giftLately.size() == 0) {
							showProgressDialog(UserGiftsActivity.this);
							getLatelyGift(2);
						}
						break;
					case 2:
						if (giftContribute.size() == 0) {
							getContributeGift(2);
						}
						break;
					}
				}

			}
		});
	}
	/**
	 * Takes a recent-gift response. The list animation and dialog are finished first so the UI
	 * settles even on empty input. A null or empty page stops load-more and keeps the list as it
	 * is. A page under 15 items, the page size sent by getLatelyGift, also stops load-more: for
	 * example, 9 items means there is no later page. Type 2 replaces the list and any other type
	 * appends.
	 */
	public void setLatelyGiftData(List<GiftWrap> giftWraps, int requestType) {
		refreshComplete(requestType);
		dismissProgressDialog();
		if (giftWraps == null || giftWraps.size() == 0) {
			list_gift_lately.stopLoadMore();
		} else {
			if (15 > giftWraps.size()) {
				list_gift_lately.stopLoadMore();
			}
			if (2 == requestType) {
				giftLately.clear();
			}

			giftLately.addAll(giftWraps);
			giftLatelyAdapter.notifyDataSetChanged();
			// Moves the cursor to the ctime of the last item now held; the else branch guarantees
			// the list is not empty here.
			lastReceiveTime = giftLately.get(giftLately.size() - 1).getGifuser()
					.getCtime();
		}
	}

	/**
	 * A null or empty result leaves the grid unchanged, even on a refresh. Type 2 replaces the
	 * list and other types append.
	 */
	public void setAllGiftData(List<GiftWrap> giftWraps, int requestType) {
		dismissProgressDialog();
		refreshComplete();
		if (giftWraps != null && giftWraps.size() != 0) {
			if (2 == requestType) {
				receiveList.clear();
			}

			receiveList.addAll(giftWraps);
			received_Adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reports refresh success (type 2) whatever requestType was. An empty result swaps the list
	 * for the empty-state layout, and a later non-empty result brings the list back.
	 */
	public void setContributeGiftData(List<GiftWrap> giftWraps, int requestType) {
		dismissProgressDialog();
		refreshComplete(2);
		if (giftWraps == null || giftWraps.size() == 0) {
			layout_none_contribute.setVisibility(View.VISIBLE);
			list_contribute.setVisibility(View.GONE);
		} else {
			layout_none_contribute.setVisibility(View.GONE);
			list_contribute.setVisibility(View.VISIBLE);
			if (2 == requestType) {
				giftContribute.clear();
			}

			giftContribute.addAll(giftWraps);
			giftContributeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.received_view:

			break;

		default:
			break;
		}
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.received_view:
			getAllGift(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for up to 15 entries for the viewed user starting at lastReceiveTime and passes
	 * requestType through with the request.
	 */
	private void getLatelyGift(int requestType) {
		if (latelyTask == null) {
			latelyTask = new GiftLatelyTask(this);
		}
		latelyTask.request(user.getUid(), lastReceiveTime,
				15, true, requestType);
	}

	/**
	 * Fetches the viewed user's received gifts; requestType decides whether setAllGiftData
	 * replaces or appends.
	 */
	private void getAllGift(int requestType) {
		if (allGiftTask == null) {
			allGiftTask = new GiftAllTask(this);
		}
		allGiftTask.request(user.getUid(), requestType);
	}

	/**
	 * Fetches the contribution ranking for the viewed user; requestType 2 comes from refresh and 3
	 * from load-more.
	 */
	private void getContributeGift(int requestType) {
		if (contributeTask == null) {
			contributeTask = new GiftContributeTask(this);
		}
		contributeTask.request(user.getUid(), requestType);
	}

	/**
	 * Used by showDialog for type 0 entries, with the entry's gid and the viewed uid.
	 */
	private void getGiftInfo(int id) {
		if (infoTask == null) {
			infoTask = new GiftInfoTask(UserGiftsActivity.this);
		}
		infoTask.request(id, user.getUid());
	}

	/**
	 * Used by showDialog for type 1 entries, with the entry's gid and the viewed uid.
	 */
	private void getPropInfo(int id) {
		if (propInfoTask == null) {
			propInfoTask = new PropInfoTask(UserGiftsActivity.this);
		}
		propInfoTask.request(id, user.getUid());
	}

	/**
	 * Closes the progress dialog and finishes both header and footer state on the received grid;
	 * it does not touch the two list pages.
	 */
	public void refreshComplete() {
		dismissProgressDialog();
		received_view.onHeaderRefreshComplete();
		received_view.onFooterRefreshComplete();
	}

	/**
	 * Updates both list pages together, whichever one loaded: 2 marks refresh success, 3 marks
	 * load-more success, and any other value does nothing.
	 */
	public void refreshComplete(int requestType) {
		if (requestType == 2) {
			list_gift_lately
					.setRefreshSuccess("加载成功");
			list_contribute
					.setRefreshSuccess("加载成功");
		} else {
			if (requestType == 3) {
				list_gift_lately.setLoadMoreSuccess();
				list_contribute.setLoadMoreSuccess();
			}
		}
	}

	/**
	 * Failure counterpart: 2 shows a refresh failure on both lists, 3 stops load-more on both, and
	 * other values do nothing.
	 */
	public void refreshFail(int requestType) {
		if (requestType == 2) {
			list_gift_lately.setRefreshFail("加载失败");
			list_contribute.setRefreshFail("加载失败");
		} else {
			if (requestType == 3) {
				list_gift_lately.stopLoadMore();
				list_contribute.stopLoadMore();
			}
		}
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
		case R.id.text_gift_all:
			setScrollText(0);
			break;
		case R.id.text_gift_lately:
			setScrollText(1);
			break;
		case R.id.text_contribute:
			setScrollText(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights the label whose index matches, greys the other two and moves the pager.
	 * onPageSelected also calls it, so taps and swipes end in the same state.
	 */
	private void setScrollText(int index) {
		text_gift_all.setTextColor(index == 0 ? getResources().getColor(
				R.color.title_bg_color) : getResources().getColor(R.color.c_99));
		text_gift_all.setBackgroundColor(index == 0 ? getResources().getColor(
				R.color.title_bg_color_l) : Color.TRANSPARENT);

		text_gift_lately.setTextColor(index == 1 ? getResources().getColor(
				R.color.title_bg_color) : getResources().getColor(R.color.c_99));
		text_gift_lately.setBackgroundColor(index == 1 ? getResources()
				.getColor(R.color.title_bg_color_l) : Color.TRANSPARENT);

		text_contribute.setTextColor(index == 2 ? getResources().getColor(
				R.color.title_bg_color) : getResources().getColor(R.color.c_99));
		text_contribute.setBackgroundColor(index == 2 ? getResources()
				.getColor(R.color.title_bg_color_l) : Color.TRANSPARENT);

		mViewPager.setCurrentItem(index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 103:
				lastReceiveTime = Long.MAX_VALUE;
				getAllGift(2);
				break;
			}
		}
	}

	/**
	 * Dispatches on the entry's gift-user type: 0 fetches gift details and 1 fetches prop details,
	 * both by the entry's gid; any other type is ignored.
	 */
	private void showDialog(GiftWrap giftWrap) {
		switch (giftWrap.getGifuser().getType()) {
		case 0:
			getGiftInfo(giftWrap.getGifuser().getGid());
			break;
		case 1:
			getPropInfo(giftWrap.getGifuser().getGid());
			break;
		default:
			break;
		}
	}

	/**
	 * State of the open gift purchase dialog. showGiftBuyDialog and the quantity picker write it;
	 * buyGift and buyGiftSuccess read it.
	 */
	private GiftDo gift;
	private ScrollerNumberPicker gift_num;
	private TextView text_send_num;
	private TextView text_gift_intro;
	private TextView text_gift_price;
	private CheckBox checkbox_anonymous;
	private TextView btn_present;
	private LinearLayout layout_check;

	private RelativeLayout layout_choose_num;
	private TextView btn_OK;

	public Dialog buy_gift_Dialog = null;
	private boolean ishid = false;
	/**
	 * Chosen quantity, reset to 1 for every new gift dialog and multiplied into price, charm and
	 * the balance check.
	 */
	private int giftNum = 1;
	private long MinGold = 1500l;//超过该金币数时显示layout_check
	private long MinSilver = 15000l;//超过该银币数时显示layout_check

	/**
	 * Builds the gift purchase dialog. The thresholds are first refreshed from the stored price
	 * config when it parses and has a gfvalue; otherwise the earlier values stay. Price, colour
	 * and coin icon use gold when the gift's gold is non-zero and silver otherwise. Resetting
	 * giftNum, ishid and default_index keeps an earlier dialog's choice out of this one.
	 */
	public void showGiftBuyDialog(final GiftDo gift) {
		SellWrap sellWrap  =  JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice,""),SellWrap.class);
		if(sellWrap != null && sellWrap.getGfvalue() != null) {
			MinGold = sellWrap.getGfvalue().getGold();
			MinSilver = sellWrap.getGfvalue().getSilver();
		}
		giftNum = 1;
		ishid = false;
		default_index = 0;
		this.gift = gift;
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_buy_gift_dialog, null);
		layout_visible = (RelativeLayout) view.findViewById(R.id.layout_visible);
		layout_check = (LinearLayout) view.findViewById(R.id.layout_check);
		text_send_num = (TextView) view.findViewById(R.id.text_send_num);
		ImageUtil.setImageFast(gift.getImageurl(), (ImageView) view.findViewById(R.id.image_gift), PhotoType.BIG);
		((TextView) view.findViewById(R.id.text_gift_name)).setText(gift.getName());
		text_gift_intro = (TextView) view.findViewById(R.id.text_gift_intro);
		// giftNum is 1 at this point, so this line shows the single-gift charm until the quantity
		// dialog rewrites it.
		text_gift_intro.setText("赠送该礼物后，你将增加" + gift.getCharm() * giftNum + "点个人财富值");

		text_gift_price = (TextView) view.findViewById(R.id.text_gift_price);
		text_gift_price.setText(NumericUtil.isNotNullOr0(Long .valueOf(gift.getGold())) ? gift.getGold() + "金币" : gift .getSilver() + "银币");
		text_gift_price.setTextColor(NumericUtil.isNotNullOr0(Long .valueOf(gift.getGold())) ? getResources().getColor( R.color.gold) : getResources().getColor(R.color.white));
		((ImageView) view.findViewById(R.id.image_coin)).setImageResource(NumericUtil.isNotNullOr0(Long .valueOf(gift.getGold())) ? R.drawable.gift_list_gold_middle : R.drawable.gift_list_silver_middle);
		layout_choose_num = (RelativeLayout) view.findViewById(R.id.layout_choose_num);
		layout_choose_num.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showGiftNumDialog();
			}
		});

		btn_present = (TextView) view.findViewById(R.id.btn_present);
		// A gift flagged ishid cannot be sent: the button shows the delisted text and gets no
		// click listener.
		if (!gift.isIshid()) {
			btn_present.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Compares the signed-in balance with quantity times unit price in the gift's
					// currency. For example, 99 of a 20-gold gift needs at least 1980 gold.
					// Passing runs buyGift; otherwise the top-up dialog opens.
					buy_gift_Dialog.dismiss();
					boolean isOK = false;
					if (NumericUtil.isNullOr0(Long.valueOf(gift.getGold()))) {
						if (myUserDo.getSilver() >= giftNum
								* gift.getSilver()) {
							isOK = true;
						}
					} else {
						if (myUserDo.getGold() >= giftNum * gift.getGold()) {
							isOK = true;
						}
					}
					if (isOK) {
						buyGift();
					} else {
						showUnEnoughMoneyDialog();
					}
				}
			});
		} else {
			btn_present.setText("已下架");
			btn_present.setClickable(false);
		}
		checkbox_anonymous = (CheckBox) view.findViewById(R.id.checkbox_anonymous);
		// Checking the box sets ishid to false and clearing it sets ishid to true.
		checkbox_anonymous.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ishid = false;
				} else {
					ishid = true;
				}
			}
		});

		// The check row appears only when the total exceeds the threshold: for example, 1 × 2000
		// gold is above 1500, but 1 × 1500 is not.
		if (NumericUtil.isNotNullOr0(Long.valueOf(gift.getGold()))) {
			layout_check.setVisibility( giftNum * gift.getGold() > MinGold ? View.VISIBLE : View.GONE);
		} else {
			layout_check.setVisibility( giftNum * gift.getSilver() > MinSilver ? View.VISIBLE : View.GONE);
		}
		if (user.getUid() == F.user.getUid()) {
			layout_visible.setVisibility(View.GONE);
		}
		buy_gift_Dialog = new Dialog(mBaseContext, R.style.AlertDialogStyle);
		buy_gift_Dialog.setContentView(view);
		buy_gift_Dialog.show();
	}

	private Dialog giftNumDialog = null;
	private int default_index = 0;

	/**
	 * Bottom sheet with a fixed list of quantities. The picker starts at default_index, so
	 * reopening it shows the last chosen position. endSelect stores the position and the parsed
	 * quantity. OK then recomputes the check row, total price, quantity label and charm line of
	 * the purchase dialog. For example, 168 of a 10-gold gift shows 1680 gold and the check row,
	 * since 1680 > 1500.
	 */
	public void showGiftNumDialog() {
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_gift_buy_num_dialog, null);
		// Screen-wide minimum width plus bottom-left gravity with zero offsets make the sheet span
		// the bottom edge.
		view.setMinimumWidth(mScreenWidth);
		gift_num = (ScrollerNumberPicker) view.findViewById(R.id.gift_num);
		ArrayList<String> giftNums = new ArrayList<String>();
		giftNums.add("1");
		giftNums.add("2");
		giftNums.add("3");
		giftNums.add("18");
		giftNums.add("36");
		giftNums.add("66");
		giftNums.add("99");
		giftNums.add("168");
		giftNums.add("365");
		giftNums.add("520");
		giftNums.add("999");
		giftNums.add("1314");
		gift_num.setData(giftNums);
		gift_num.setDefault(default_index);
		gift_num.setOnSelectListener(new OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				default_index = id;
				// Integer.valueOf succeeds because every option in the list is a plain number.
				giftNum = Integer.valueOf(text);
			}
		});
		btn_OK = (TextView) view.findViewById(R.id.btn_OK);
		btn_OK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				giftNumDialog.dismiss();
				if (NumericUtil.isNotNullOr0(Long.valueOf(gift.getGold()))) {
					layout_check.setVisibility( giftNum * gift.getGold() > MinGold? View.VISIBLE: View.GONE);
				} else {
					layout_check.setVisibility( giftNum * gift.getSilver() > MinSilver? View.VISIBLE: View.GONE);
				}
				text_gift_price.setText(NumericUtil.isNotNullOr0(Long.valueOf(gift.getGold()))? giftNum* gift.getGold() + "金币": giftNum* gift.getSilver() + "银币");
				text_send_num.setText("送" + giftNum + "个");
				text_gift_intro.setText("赠送该礼物后，你将增加"+ gift.getCharm() * giftNum + "点个人财富值");
			}
		});

		giftNumDialog = new Dialog(mBaseContext, R.style.ActionSheetDialogStyle);
		giftNumDialog.setContentView(view);
		Window dialogWindow = giftNumDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		giftNumDialog.show();
	}

	/**
	 * State of the open prop purchase dialog, shared between showPropBuyDialog, showPropNumDialog,
	 * buyProp and buyPropSuccess.
	 */
	private ScrollerNumberPicker gift_num_prop;
	private TextView text_prop_send_num;
	private TextView text_prop_intro;
	private TextView text_prop_price;
	private LinearLayout layout_prop_check;
	private TextView btn_OK_prop;
	private RelativeLayout layout_visible;
	private ImageView image_bg;
	public Dialog buy_prop_Dialog = null;
	private boolean ishid_prop = false;
	private PropWrap prop;
	private Dialog propNumDialog = null;
	/**
	 * Picker position of the chosen package; position p maps to meal meals.size()-1-p.
	 */
	private int default_index_prop = 0;
	/**
	 * Display text of the chosen package, copied into the send label when OK is pressed.
	 */
	private String amount = "";

	/**
	 * Builds the prop purchase dialog from the same layout as the gift dialog; a null prop does
	 * nothing. The prop needs at least one meal, because the first label, price and check row all
	 * read the last meal, which is picker position 0 in showPropNumDialog.
	 */
	public void showPropBuyDialog(final PropWrap prop) {
		if (prop != null) {
			default_index_prop = 0;
			ishid_prop = false;
			this.prop = prop;
			View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_buy_gift_dialog, null);
			layout_prop_check = (LinearLayout) view.findViewById(R.id.layout_check);
			text_prop_send_num = (TextView) view.findViewById(R.id.text_send_num);
			image_bg = (ImageView) view.findViewById(R.id.image_bg);
			image_bg.setVisibility(View.VISIBLE);
			Glide.with(mBaseContext).load(R.drawable.gift_dialog_border).crossFade(100).into(image_bg);
			// For type 1 props the label shows the meal's expiry in days, or in 30-day months when
			// it is 30 days or more; other types show the meal's count. For example, 604800000 ms
			// gives 7 days and 7776000000 ms gives 3 months.
			text_prop_send_num.setText(prop.getProp().getType() == 1 ? "送"	+ ((prop.getMeals().get(prop.getMeals().size()- 1).getExprie() / (3600l * 24 * 1000l)) < 30 ? (prop .getMeals()
									.get(prop.getMeals().size() - 1).getExprie() / (3600l * 24 * 1000l))+ "天"
									: (prop.getMeals().get(prop.getMeals().size() - 1).getExprie() / (3600l * 24 * 30 * 1000l))+ "个月") : "送" 
									+ prop.getMeals().get(prop.getMeals().size() - 1).getNum() + "个");
			ImageUtil.setImageFast(prop.getProp().getImageurl(),(ImageView) view.findViewById(R.id.image_gift),ImageUtil.PhotoType.BIG);
			((TextView) view.findViewById(R.id.text_gift_name)).setText(prop .getProp().getName());
			text_prop_intro = (TextView) view.findViewById(R.id.text_gift_intro);
			text_prop_intro.setText(prop.getProp().getRemark());
			text_prop_price = (TextView) view.findViewById(R.id.text_gift_price);
			text_prop_price.setText(NumericUtil.isNotNullOr0(Long .valueOf(prop.getMeals().get(prop.getMeals().size() - 1).getGold())) ? prop.getMeals()
									.get(prop.getMeals().size() - 1).getGold()+ "金币"
									: prop.getMeals().get(prop.getMeals().size() - 1).getSilver() + "银币");
			text_prop_price .setTextColor(NumericUtil.isNotNullOr0(Long .valueOf(prop.getMeals().get(prop.getMeals().size() - 1).getGold())) ? getResources().getColor(R.color.gold)
		                            : getResources().getColor(R.color.white));
			((ImageView) view.findViewById(R.id.image_coin))
									.setImageResource(NumericUtil.isNotNullOr0(Long.valueOf(prop.getMeals().get(prop.getMeals().size() - 1).getGold())) ?
													R.drawable.gift_list_gold_middle: R.drawable.gift_list_silver_middle);
			layout_choose_num = (RelativeLayout) view .findViewById(R.id.layout_choose_num);
			layout_choose_num.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPropNumDialog(prop.getMeals(), prop.getProp().getType());
				}
			});
			btn_present = (TextView) view.findViewById(R.id.btn_present);
			// Props in the FORBID state cannot be sent; the button shows the delisted text and
			// stays inert.
			if (prop.getProp().getState() != PropState.FORBID.state) {
				btn_present.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						buy_prop_Dialog.dismiss();
						boolean isOK = false;
						// Picker position p maps to meal size-1-p, so with three meals p=0 is the
						// last meal and p=2 the first. A meal is priced on its own gold or silver,
						// with no quantity factor.
						long gold = prop.getMeals().get(prop.getMeals().size() - 1- default_index_prop).getGold();
						long silver = prop.getMeals().get(prop.getMeals().size() - 1- default_index_prop).getSilver();
						if (NumericUtil.isNullOr0(Long.valueOf(gold))) {
							if (myUserDo.getSilver() >= silver) {
								isOK = true;
							}
						} else {
							if (myUserDo.getGold() >= gold) {
								isOK = true;
							}
						}
						if (isOK) {
							buyProp();
						} else {
							// The purchase dialog has just been dismissed; a 200 ms pause comes
							// before the top-up dialog opens.
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							showUnEnoughMoneyDialog();
						}
					}
				});
			} else {
				btn_present.setText("已下架");
				btn_present.setClickable(false);
			}
			checkbox_anonymous = (CheckBox) view.findViewById(R.id.checkbox_anonymous);
			// As in the gift dialog, checking sets ishid_prop to false and clearing sets it to
			// true.
			checkbox_anonymous.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						ishid_prop = false;
					} else {
						ishid_prop = true;
					}
				}
			});
			// The check row starts from the last meal's price, matching picker position 0.
			if (NumericUtil.isNotNullOr0(Long.valueOf(prop.getMeals().get(prop.getMeals().size() - 1).getGold()))) {
				layout_prop_check.setVisibility(prop.getMeals()
						.get(prop.getMeals().size() - 1).getGold() > MinGold ? View.VISIBLE : View.GONE);
			} else {
				layout_prop_check.setVisibility(prop.getMeals()
						.get(prop.getMeals().size() - 1).getSilver() > MinSilver ? View.VISIBLE : View.GONE);
			}
			// On your own page the checkbox, send button and package chooser are hidden, leaving a
			// view-only dialog.
			if (user.getUid() == F.user.getUid()) {
				checkbox_anonymous.setVisibility(View.GONE);
				btn_present.setVisibility(View.GONE);
				layout_choose_num.setVisibility(View.GONE);
			}
			buy_prop_Dialog = new Dialog(mBaseContext, R.style.AlertDialogStyle);
			buy_prop_Dialog.setContentView(view);
			buy_prop_Dialog.show();
		}
	}

	/**
	 * Lists meals from last to first, so picker position p stands for meals.size()-1-p everywhere
	 * else in this class. Type 1 labels use days below 31 days and 30-day months from 31 days up;
	 * other types show counts. For example, with meals of 7 and 90 days in that order, the picker
	 * lists the 90-day entry first as 3 months.
	 */
	public void showPropNumDialog(final List<MealDo> meals, final byte type) {
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_gift_buy_num_dialog, null);
		view.setMinimumWidth(mScreenWidth);
		gift_num_prop = (ScrollerNumberPicker) view.findViewById(R.id.gift_num);
		ArrayList<String> giftNums = new ArrayList<String>();
		// 选项按套餐倒序排列
		for (int i = meals.size() - 1; i >= 0; i--) {
			giftNums.add(type == 1 ? "送"+ (meals.get(i).getExprie() / (3600l * 24 * 1000l) < 31 ? meals.get(i).getExprie()/ (3600l * 24 * 1000l)+ "天"
									: meals.get(i).getExprie() / (3600l * 24 * 30 * 1000l) + "个月") : "送"
									+ meals.get(i).getNum() + "个");
		}
		gift_num_prop.setData(giftNums);
		gift_num_prop.setDefault(default_index_prop);
		gift_num_prop.setOnSelectListener(new OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				default_index_prop = id;
				amount = text;
			}
		});
		btn_OK_prop = (TextView) view.findViewById(R.id.btn_OK);
		btn_OK_prop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				propNumDialog.dismiss();
				// Recomputes the check row and price for the chosen meal, mapped back through
				// size-1-default_index_prop.
				if (NumericUtil.isNotNullOr0(Long.valueOf(meals.get(meals.size() - 1 - default_index_prop).getGold()))) {
					layout_prop_check
							.setVisibility(meals.get(meals.size() - 1- default_index_prop).getGold() > MinGold ? View.VISIBLE: View.GONE);
				} else {
					layout_prop_check.setVisibility(meals.get(meals.size() - 1- default_index_prop).getSilver() > MinSilver? View.VISIBLE: View.GONE);
				}
				text_prop_price.setText(NumericUtil.isNotNullOr0(Long.valueOf(meals.get(meals.size() - 1- default_index_prop).getGold())) ?
						meals.get(meals.size() - 1 - default_index_prop).getGold() + "金币" : meals.get(meals.size() - 1- default_index_prop).getSilver() + "银币");
				text_prop_send_num.setText(amount);
			}
		});

		// Same bottom-sheet placement as the gift quantity picker.
		propNumDialog = new Dialog(mBaseContext, R.style.ActionSheetDialogStyle);
		propNumDialog.setContentView(view);
		Window dialogWindow = propNumDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		propNumDialog.show();
	}

	PropBuyTask propBuyTask = null;

	/**
	 * Sends in the background through SendGiftsRunnable with the gift id, the launching intent's
	 * gid extra (0 when absent), the receiver uid, the quantity and ishid. The handler holds this
	 * activity.
	 */
	public void buyGift() {
		showProgressDialog(mBaseContext);
		ThreadUtil.execute(new SendGiftsRunnable(gift.getId(),getIntent().getIntExtra("gid", 0),user.getUid(),giftNum, ishid, false, new SendGiftsHandler(UserGiftsActivity.this)));
	}

	/**
	 * Reloads the received grid, then stores the send as a local chat message: a ChatGiftDo
	 * serialised to JSON, type 6, receive false, state and read true, from F.user to the viewed
	 * user. The charm shown is unit charm times quantity: for example, 5 × 18 gives 90.
	 */
	public void buyGiftSuccess() {
		getAllGift(2);
		ChatGiftDo chatGiftDo = new ChatGiftDo();
		chatGiftDo.setBubble(VipUtil.getQipaoIdByVip(myUserDo.getVip()));
		chatGiftDo.setCount(giftNum);
		chatGiftDo.setImageurl(gift.getImageurl());
		chatGiftDo.setName(gift.getName());
		chatGiftDo.setNick(user.getNick());
		chatGiftDo.setExp(gift.getCharm());
		chatGiftDo.setGold(NumericUtil.isNotNullOr0(Long.valueOf(gift.getGold())));
		chatGiftDo.setContent("向" + user.getNick() + "送出" + giftNum + "个"
				+ gift.getName() + "，你已获得" + gift.getCharm() * giftNum + "财富值");

		ChatDo chat = new ChatDo();
		chat.setContent(JsonUtil.Object2Json(chatGiftDo));
		chat.setCtime(System.currentTimeMillis());
		chat.setFuid(user.getUid());
		chat.setFsex(user.getSex());
		chat.setReceive(false);
		chat.setState(true);
		chat.setRead(true);
		chat.setUid(F.user.getUid());
		chat.setType((byte) 6);
		// Before the chat row is written, the viewed user is added to the local user store when
		// missing, and otherwise updated unless it is the signed-in user.
		if (UserDao.getInstance(mBaseContext).getUserSo(user.getUid()) == null) {
			UserDao.getInstance(mBaseContext).addUser(user);
		} else {
			if (user.getUid() != F.user.getUid()) {
				UserDao.getInstance(mBaseContext).updateUser(user);
			}
		}

		// The row id returned by addChat is set back on the chat object.
		long _id = ChatDao.getInstance(UserGiftsActivity.this).addChat(chat);
		chat.set_id(_id);
	}

	/**
	 * Buys the meal at picker position default_index_prop, mapped back through size-1-p, and also
	 * passes that position as the last argument together with the receiver uid and ishid_prop.
	 */
	public void buyProp() {
		showProgressDialog(mBaseContext);
		if (propBuyTask == null) {
			propBuyTask = new PropBuyTask(this);
		}
		propBuyTask.request(prop.getMeals().get(prop.getMeals().size() - 1
				- default_index_prop).getId(), 0, user.getUid(),
				ishid_prop, default_index_prop);
	}

	/**
	 * index is read as a picker position, so meal size-1-index is the one recorded. Builds the
	 * same kind of chat record as buyGiftSuccess, with the day-or-month label rule from
	 * showPropBuyDialog and the meal's own charm. It does not reload the grid.
	 */
	public void buyPropSuccess( final int index) {	
		ChatGiftDo chatGiftDo = new ChatGiftDo();
		chatGiftDo.setBubble(VipUtil.getQipaoIdByVip(myUserDo.getVip()));
		chatGiftDo.setImageurl(prop.getProp().getImageurl());
		chatGiftDo.setName(prop.getProp().getName());
		chatGiftDo.setNick(user.getNick());
		chatGiftDo
				.setExp(prop.getMeals().get(prop.getMeals().size() - 1 - index)
						.getCharm());
		chatGiftDo.setGold( NumericUtil.isNotNullOr0( Long.valueOf(prop.getMeals().get(
						prop.getMeals().size() - 1 - index).getGold())));
		chatGiftDo.setContent("向"	+ user.getNick()+ ( prop.getProp().getType() == 1 ? "送"
										+ (prop.getMeals().get(prop.getMeals()
														.size() - 1 - index)
														.getExprie()
														/ (3600l * 24 * 1000l) < 30 ? (prop
														.getMeals()
														.get(prop
																.getMeals()
																.size()
																- 1- index)
														.getExprie() / (3600l* 24 * 1000l))+ "天"
														: (prop.getMeals().get(prop.getMeals().size()- 1- index).getExprie() / (3600l* 24 * 30 * 1000l))+ "个月") : "送"+ prop.getMeals()
										.get(prop.getMeals().size() - 1 - index).getNum()+ "个")+ prop.getProp().getName()+ "，你已获得"+ prop.getMeals().get(prop.getMeals().size()
																				- 1- index).getCharm()+ "财富值");

		ChatDo chat = new ChatDo();
		chat.setContent(JsonUtil.Object2Json(chatGiftDo));
		chat.setCtime(System.currentTimeMillis());
		chat.setFuid(user.getUid());
		chat.setFsex(user.getSex());
		chat.setReceive(false);
		chat.setState(true);
		chat.setRead(true);
		chat.setUid(F.user.getUid());
		chat.setType((byte) 6);
		if (UserDao.getInstance(mBaseContext).getUserSo(user.getUid()) == null) {
			UserDao.getInstance(mBaseContext).addUser(user);
		} else {
			if (user.getUid() != F.user.getUid()) {
				UserDao.getInstance(mBaseContext).updateUser(user);
			}
		}
		ChatDao.getInstance(UserGiftsActivity.this).addChat(chat);
	}

	UnPayDo unPayDo = null;

	/**
	 * Reads the stored price config for an unPay entry; once one is found, unPayDo keeps it for
	 * later calls. With an entry, the message appends its content and the cancel button changes
	 * wording. The top-up button records an analytics event and opens RechargeActivity with
	 * request code 104.
	 */
	public void showUnEnoughMoneyDialog() {
		SellWrap sellWrap  =  JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice,""),SellWrap.class);
		if(sellWrap != null && sellWrap.getUnPay() != null) {
			unPayDo = sellWrap.getUnPay();
		}
		new NormalDialog(mBaseContext)
				.builder()
				.setMsgCenter()
				.setMsg(
						unPayDo == null ? "余额不足了，充点小钱玩玩吧！"
								: "余额不足，" + unPayDo.getContent(),
						unPayDo == null ? false : true)
				.setPositiveButton("我要充值", new OnClickListener() {
					@Override
					public void onClick(View v) {
						TCAgent.onEvent(mBaseContext, "进入充值界面", "礼品商店(余额不足)", null);
                        Intent go_Intent = new Intent(mBaseContext,
                                RechargeActivity.class);
						startActivityForResult(go_Intent, 104);
					}
				}).setNegativeButton(unPayDo == null ? "下次再说" : "取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}
    /**
     * Finishes this screen after launching only when the given flag is 1000; the click handlers
     * pass the isDestroy field read in onCreate.
     */
    private void startActivity(Intent intent, int isDestroy) {
        startActivity(intent);
        if(isDestroy == 1000){
            finish();
        }
    }
}
