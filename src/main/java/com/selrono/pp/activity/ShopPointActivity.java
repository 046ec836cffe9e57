/*
 * Shows the points mall: a grid of products loaded in pages from a worker thread and tapped to
 * open the matching exchange screen. `queryList` starts a `GetShopGoodsRunnable` with the `ctime`
 * cursor and a request type. The `GetShopGoodsHandler` is expected to hand the result back to
 * `refreshGoodsListData`. That method replaces the list on a header refresh and appends to it on a
 * footer refresh, then moves `ctime` to the last item's `ctime`. `pDatas` is the same list the
 * adapter displays, so every change must be followed by `notifyDataSetChanged`.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.activity.widget.PullToRefreshView;
import com.selrono.pp.adapter.ShopAdapter;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.ProductDo;
import com.selrono.pp.dao.domain.enums.ProductType;
import com.selrono.pp.handler.GetShopGoodsHandler;
import com.selrono.pp.runnable.GetShopGoodsRunnable;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.view.LineGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城
 */
public class ShopPointActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

	/**
	 * Request types passed through to the handler. `SHOP_POINT` means a reload from the newest
	 * item; `SHOP_CHAT_GIFT`, used for footer paging, falls into the append branch.
	 */
	public static final int SHOP_GIFT = 1;
	public static final int SHOP_POINT = 2;
	public static final int SHOP_CHAT_GIFT = 3;

	private TextView title_name, back, btn_what, text_score, text_gold, text_silver;

	private LineGridView grid_shop_gift;

	private RelativeLayout layout_my_money;

	private ShopAdapter shopAdapter;

	private UserDao userDao;

	private List<ProductDo> pDatas = new ArrayList<ProductDo>();

	/**
	 * Paging cursor: the `ctime` of the last loaded product. `Long.MAX_VALUE` marks a load that
	 * starts from the top.
	 */
	private long ctime = Long.MAX_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_shop_of_point);

		userDao = UserDao.getInstance(this);

		initView();
		initData();
		// The first load is a header-style request, so it resets the cursor and replaces the list.
		queryList(SHOP_POINT);
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		btn_what = (TextView) findViewById(R.id.btn_what);
		text_score = (TextView) findViewById(R.id.text_score);
		grid_shop_gift = (LineGridView) findViewById(R.id.grid_shop_gift);
		layout_my_money = (RelativeLayout) findViewById(R.id.layout_my_money);
		text_gold = (TextView) findViewById(R.id.text_gold);
		text_silver = (TextView) findViewById(R.id.text_silver);
		
		shopAdapter = new ShopAdapter(this, pDatas);
		grid_shop_gift.setAdapter(shopAdapter);

		back.setOnClickListener(this);
		btn_what.setOnClickListener(this);
		grid_shop_gift.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Routes by product type to one of four exchange screens, each given the product
				// under "product". A product of any other type opens nothing.
				if(ProductType.COIN.type == pDatas.get(position).getType() || ProductType.SILVER.type == pDatas.get(position).getType()){
					Intent go_inIntent = new Intent(mBaseContext, ShopGoldExchangeActivity.class);
					go_inIntent.putExtra("product", (Serializable) pDatas.get(position));
					startActivity(go_inIntent);
				} else if(ProductType.CARD.type == pDatas.get(position).getType()){
					Intent go_inIntent = new Intent(mBaseContext, ShopGiftCardActivity.class);
					go_inIntent.putExtra("product", (Serializable) pDatas.get(position));
					startActivity(go_inIntent);
				} else if(ProductType.MOBILE.type == pDatas.get(position).getType()){
					Intent go_inIntent = new Intent(mBaseContext, ShopMobileFareActivity.class);
					go_inIntent.putExtra("product", (Serializable) pDatas.get(position));
					startActivity(go_inIntent);
				} else if(ProductType.MSKU.type == pDatas.get(position).getType()){
					Intent go_inIntent = new Intent(mBaseContext, ShopGoodsBuyActivity.class);
					go_inIntent.putExtra("product", (Serializable) pDatas.get(position));
					startActivity(go_inIntent);
				}
			}
		});
	}

	public void initData() {
		title_name.setText("积分商城");
		layout_my_money.setVisibility(View.GONE);
	}
	
	public void refreshComplete() {
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		text_score.setText("积分：" + userDao.getUser().getPoint());
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		queryList(SHOP_CHAT_GIFT);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		queryList(SHOP_POINT);
	}

	private void queryList(int requestType) {
		if (SHOP_POINT == requestType) {
			ctime = Long.MAX_VALUE;
		}
		this.showProgressDialog(mBaseContext);
		// The handler is built on the calling thread's looper; since this runs from UI callbacks,
		// results return to the main thread.
		ThreadUtil.execute(new GetShopGoodsRunnable(ctime, Integer.MAX_VALUE, PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""), new GetShopGoodsHandler(Looper.myLooper(), this, requestType)));
	}

	public void refreshGoodsListData(List<ProductDo> productDos, int requestType) {
	
		refreshComplete();
		// An empty or null page clears the grid only on a header reload. An empty footer page
		// keeps the items already shown.
		if (productDos == null || 0 == productDos.size()) {
			Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
			if (SHOP_POINT == requestType) {
				pDatas.clear();
				shopAdapter.notifyDataSetChanged();
			}
			return;
		} else {
			switch (requestType) {
			case SHOP_POINT:
				pDatas.clear();
				break;

			default:
				break;
			}
			pDatas.addAll(productDos);
			// Each non-empty result moves the cursor. For example, if a reload returns 20 items,
			// the next footer request starts from the 20th item's `ctime`.
			ctime = pDatas.get(pDatas.size() - 1).getCtime();
			shopAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		Intent go_Intent;
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;

		case R.id.btn_what:
			go_Intent = new Intent(mBaseContext, PointHistoryActivity.class);
			startActivity(go_Intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			// Only request code 104 with `RESULT_OK` reruns `initData`, which resets the title and
			// hides the wealth layout again.
			case 104:
				initData();
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
	public void refreshWealth() {
		// Refetches the DAO instance and shows the current gold and silver balances. They stay
		// invisible while `initData` keeps `layout_my_money` hidden.
		userDao = UserDao.getInstance(this);
		text_gold.setText("" + userDao.getUser().getGold());
		text_silver.setText("" + userDao.getUser().getSilver());
	}
}
