/*
 * Shows a three-tab prop shop in which each tab has its own pull-to-refresh list, backing list,
 * adapter and paging cursor, all indexed by the same tab position 0–2. getPropList sends a
 * ShopPropTask request for one tab, tagged with a kind (1–3), a request type (2 for refresh, 3 for
 * load more) and the tab's pageIndex. initData and refreshFail take that same request type and
 * pageIndex, so a result can be routed back to the right tab. The first tab loads in onCreate, and
 * the other tabs load the first time the pager comes to rest on them while their list is still
 * empty.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.ViewPaperAdapter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleFooter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleHeader;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView;
import com.selrono.pp.adapter.ShopPropListAdapter;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.prop.PropWrap;
import com.selrono.pp.net.task.ShopPropTask;
import com.selrono.pp.view.ViewPagerIndicator;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShopPropActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tab titles, in pager order: title i belongs to views.get(i), and so to pageIndex i and kind
	 * i+1.
	 */
	private List<String> mDatas = Arrays.asList("特权道具", "互动道具", "多彩气泡");
	private List<View> views = new ArrayList<View>();
	private ViewPaperAdapter viewPaperAdapter;
	private ShopPropListAdapter adapter_1;
	private ShopPropListAdapter adapter_2;
	private ShopPropListAdapter adapter_3;

	private ZrcListView listView_1;
	private ZrcListView listView_2;
	private ZrcListView listView_3;
	
	private UserDao userDao;
	TextView back;
	TextView title_name;
	TextView more;
	TextView text_gold;
	TextView text_silver;
	TextView btn_recharge;
	ViewPager prop_view_pager;
	ViewPagerIndicator id_indicator;
	
	List<PropWrap> props_1 = new ArrayList<PropWrap>();
	List<PropWrap> props_2 = new ArrayList<PropWrap>();
	List<PropWrap> props_3 = new ArrayList<PropWrap>();
	
	/**
	 * Each tab's paging cursor: the seq of the last prop shown. A refresh starts again from the
	 * top.
	 */
	int seq_1 = Integer.MAX_VALUE;
	int seq_2 = Integer.MAX_VALUE;
	int seq_3 = Integer.MAX_VALUE;
	
	/**
	 * Last page chosen by onPageSelected; onPageScrollStateChanged reads it once scrolling stops.
	 */
	int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_qinqin_shop);
		initView();
		getPropList(seq_1, 1, 2, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs every time the screen comes back to the front, for example after the
		// recharge or buy screens, so the balances are read again from UserDao.
		setMoney();
	}

	public void setMoney() {
		userDao = UserDao.getInstance(this);
		text_gold.setText("" + userDao.getUser().getGold());
		text_silver.setText("" + userDao.getUser().getSilver());
	}

	/**
	 * Builds the three tabs from the same inflated layout, wires each tab's refresh, load-more and
	 * item-click callbacks to its own data (tab 1 uses props_1, seq_1, kind 1, pageIndex 0, and so
	 * on), then attaches the views to the pager and the indicator.
	 */
	private void initView() {
		findViewById(R.id.title_divider).setVisibility(View.GONE);
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("道具商店");
		more = (TextView) findViewById(R.id.more);
		more.setText("我的");
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent go_Intent = new Intent(mBaseContext, MyPropActivity.class);
				startActivity(go_Intent);
			}
		});
		
		text_gold = (TextView) findViewById(R.id.text_gold);
		text_silver = (TextView) findViewById(R.id.text_silver);
		btn_recharge = (TextView) findViewById(R.id.btn_recharge);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View view_1 = inflater.inflate(R.layout.pp_find_item, null);
		listView_1 = (ZrcListView) view_1.findViewById(R.id.list_find);
		listView_1.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				Intent goIntent = new Intent(mBaseContext, ShopPropBuyActivity.class);
				// Passes only the prop's id; ShopPropBuyActivity reads it back with getInt under
				// the same "Prop" key.
				goIntent.putExtra("Prop", props_1.get(position).getProp().getId());
				startActivity(goIntent);
			}
		});
		adapter_1 = new ShopPropListAdapter(this, props_1);
		listView_1.setAdapter(adapter_1);
		
		// 下拉刷新事件
		listView_1.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// The cursor passed here has no effect, because getPropList replaces it with
				// Integer.MAX_VALUE for request type 2.
				getPropList(seq_1, 1, 2, 0);
			}
		});
		// 加载更多事件
		listView_1.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Load more sends the seq of the last prop already shown, so the server can
				// continue after it.
				getPropList(seq_1, 1, 3, 0);
			}
		});
		// 设置下拉刷新的样式
		SimpleHeader header_1 = new SimpleHeader(this);
		header_1.setTextColor(0xff919191);
		header_1.setCircleColor(getResources().getColor(R.color.refresh_color));
		listView_1.setHeadable(header_1);
		// 设置加载更多的样式
		SimpleFooter footer_1 = new SimpleFooter(this);
		footer_1.setCircleColor(getResources().getColor(R.color.refresh_color));
		listView_1.setFootable(footer_1);
		listView_1.stopLoadMore();
		
		View view_2 = inflater.inflate(R.layout.pp_find_item, null);
		listView_2 = (ZrcListView) view_2.findViewById(R.id.list_find);
		listView_2.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				Intent goIntent = new Intent(mBaseContext, ShopPropBuyActivity.class);
				goIntent.putExtra("Prop", props_2.get(position).getProp().getId());
				startActivity(goIntent);
			}
		});
		adapter_2 = new ShopPropListAdapter(this, props_2);
		listView_2.setAdapter(adapter_2);
		
		// 下拉刷新事件
		listView_2.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Same wiring as the first tab, with kind 2 and pageIndex 1.
				getPropList(seq_2, 2, 2, 1);
			}
		});
		// 加载更多事件
		listView_2.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getPropList(seq_2, 2, 3, 1);
			}
		});
		// 设置下拉刷新的样式
		SimpleHeader header_2 = new SimpleHeader(this);
		header_2.setTextColor(0xff919191);
		header_2.setCircleColor(getResources().getColor(R.color.refresh_color));
		listView_2.setHeadable(header_2);
		// 设置加载更多的样式
		SimpleFooter footer_2 = new SimpleFooter(this);
		footer_2.setCircleColor(getResources().getColor(R.color.refresh_color));
		listView_2.setFootable(footer_2);
		listView_2.stopLoadMore();
		
		View view_3 = inflater.inflate(R.layout.pp_find_item, null);
		listView_3 = (ZrcListView) view_3.findViewById(R.id.list_find);
		listView_3.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				Intent goIntent = new Intent(mBaseContext, ShopPropBuyActivity.class);
				goIntent.putExtra("Prop", props_3.get(position).getProp().getId());
				startActivity(goIntent);
			}
		});
		adapter_3 = new ShopPropListAdapter(this, props_3);
		listView_3.setAdapter(adapter_3);
		
		// 下拉刷新事件
		listView_3.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Same wiring as the first tab, with kind 3 and pageIndex 2.
				getPropList(seq_3, 3, 2, 2);
			}
		});
		// 加载更多事件
		listView_3.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getPropList(seq_3, 3, 3, 2);
			}
		});
		// 设置下拉刷新的样式
		SimpleHeader header_3 = new SimpleHeader(this);
		header_3.setTextColor(0xff919191);
		header_3.setCircleColor(getResources().getColor(R.color.refresh_color));
		listView_3.setHeadable(header_3);
		// 设置加载更多的样式
		SimpleFooter footer_3 = new SimpleFooter(this);
		footer_3.setCircleColor(getResources().getColor(R.color.refresh_color));
		listView_3.setFootable(footer_3);
		listView_3.stopLoadMore();
		
		views.add(view_1);
		views.add(view_2);
		views.add(view_3);
		
		id_indicator = (ViewPagerIndicator) findViewById(R.id.id_indicator);
		id_indicator.setTabItemTitles(mDatas);

		prop_view_pager = (ViewPager) findViewById(R.id.prop_view_pager);
		viewPaperAdapter = new ViewPaperAdapter(views);
		prop_view_pager.setAdapter(viewPaperAdapter);
		// Starts the indicator on tab 0, which matches the tab that onCreate loads.
		id_indicator.setViewPager(prop_view_pager, 0);
		id_indicator.setOnPageChangeListener(new ViewPagerIndicator.PageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				index = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// 0 is ViewPager's idle state, so this fetch runs only once the swipe has settled
				// on a page. A tab with no props is loaded lazily, and a tab that already has rows
				// is left as it is.
				if (state == 0) {
					switch (index) {
					case 0:
						if (props_1.size() == 0) {
							getPropList(seq_1, 1, 2, 0);
						}
						break;
					case 1:
						if (props_2.size() == 0) {
							getPropList(seq_2, 2, 2, 1);
						}
						break;
					case 2:
						if (props_3.size() == 0) {
							getPropList(seq_3, 3, 2, 2);
						}
						break;
					default:
						break;
					}
				}
			}
		});
		
		
		btn_recharge.setOnClickListener(this);
	}
	
	/**
	 * kind and pageIndex always go together (1↔0, 2↔1, 3↔2). The request carries the current
	 * user's uid and uses Integer.MAX_VALUE as its second bound.
	 */
	private void getPropList(int seq, int kind, int requestType, int pageIndex) {
		showProgressDialog(this);
		// A refresh always starts from Integer.MAX_VALUE, whatever cursor the caller passed, so it
		// fetches from the top.
		if (requestType == 2) {
			seq = Integer.MAX_VALUE;
		}
		ShopPropTask shopPropTask = new ShopPropTask(this);
		shopPropTask.request(F.user.getUid(), seq, Integer.MAX_VALUE, kind, requestType, pageIndex);
	}
	
	/**
	 * Applies one page of results to the tab given by pageIndex. It first ends the refresh or
	 * load-more animation, then replaces the tab's list on a refresh or appends to it on a load
	 * more, and finally moves that tab's cursor to the last item.
	 */
	public void initData(List<PropWrap> prop, int requestType, int pageIndex) {
		// This runs before the null and empty checks, so the spinner stops even when no data came
		// back.
		refreshComplete(requestType);
		if (prop != null) {
			// An empty page only shows a toast. The list is not cleared, even on a refresh, and
			// the cursor stays where it was.
			if (prop.size() == 0) {
				Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
			} else {
				if (2 == requestType) {
					switch (pageIndex) {
					case 0:
						props_1.clear();
						break;
					case 1:
						props_2.clear();
						break;
					case 2:
						props_3.clear();
						break;
					default:
						break;
					}
				}
				switch (pageIndex) {
				case 0:
					props_1.addAll(prop);
					adapter_1.notifyDataSetChanged();
					// The cursor becomes the seq of the last row. For example, a refresh of tab 2
					// returning seqs 90, 80 and 70 replaces props_2 and sets seq_2 to 70, and the
					// next load more then sends 70.
					seq_1 = props_1.get(props_1.size() - 1).getProp().getSeq();
					break;
				case 1:
					props_2.addAll(prop);
					adapter_2.notifyDataSetChanged();
					seq_2 = props_2.get(props_2.size() - 1).getProp().getSeq();
					break;
				case 2:
					props_3.addAll(prop);
					adapter_3.notifyDataSetChanged();
					seq_3 = props_3.get(props_3.size() - 1).getProp().getSeq();
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Ends the animation on all three lists, because only the request type arrives here and not
	 * which tab started it. Any request type other than 2 or 3 is ignored.
	 */
	public void refreshComplete(int requestType) {
		if (requestType == 2) {
			listView_1.setRefreshSuccess("加载成功"); // 通知加载成功
			listView_2.setRefreshSuccess("加载成功"); // 通知加载成功
			listView_3.setRefreshSuccess("加载成功"); // 通知加载成功
		} else if (requestType == 3) {
			listView_1.setLoadMoreSuccess();
			listView_2.setLoadMoreSuccess();
			listView_3.setLoadMoreSuccess();
		}

	}
	
	/**
	 * Has the same all-tabs behaviour as refreshComplete. A failed load more only stops the footer
	 * and leaves the data and cursors unchanged.
	 */
	public void refreshFail(int requestType) {
		if (requestType == 2) {
			listView_1.setRefreshFail("加载失败"); // 通知加载失败
			listView_2.setRefreshFail("加载失败"); // 通知加载失败
			listView_3.setRefreshFail("加载失败"); // 通知加载失败
		} else if (requestType == 3) {
			listView_1.stopLoadMore();
			listView_2.stopLoadMore();
			listView_3.stopLoadMore();
		}
	}

	@Override
	public void receiveMessage(Object msg) {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_recharge:
				TCAgent.onEvent(mBaseContext, "进入充值界面", "道具商店", null);
				Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
				// Nothing is done with this request code's result; the balances are refreshed
				// instead through onResume when this screen comes back.
				startActivityForResult(go_Intent, 104);
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
