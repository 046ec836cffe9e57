/*
 * Runs the wallet screen, which shows the gold and silver balances, a list of price items, a
 * pay-method picker and a coin-exchange dialog. onCreate builds the views and then fetches a
 * PayWrap on a worker thread. setData and initRechargeList use that result to fill goldPriceDos,
 * silverPriceDos and their selection maps, which the list click listener, setCallHoney and onClick
 * read. Pressing recharge passes the selected item and payType to PayRunnable through go_pay. When
 * the server sends no price or exchange lists, the code uses copies cached in PropertiesUtil, and
 * for prices it finally falls back to SellEnum.
 */
package com.selrono.pp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.adapter.CoinExchangeAdapter;
import com.selrono.pp.adapter.RechargeListAdapter;
import com.selrono.pp.activity.widget.ViewPaperAdapter;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.ActCoinDo;
import com.selrono.pp.dao.domain.CoinDivDo;
import com.selrono.pp.dao.domain.PayWrap;
import com.selrono.pp.dao.domain.SellPriceDo;
import com.selrono.pp.dao.domain.enums.Money;
import com.selrono.pp.dao.domain.enums.PayType;
import com.selrono.pp.dao.domain.enums.SellEnum;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.PayHandler;
import com.selrono.pp.runnable.PayRunnable;
import com.selrono.pp.runnable.RechargeActionRunnable;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.view.ListViewForScrollView;
import com.selrono.pp.view.ScrollTabView;
import com.tendcloud.tenddata.TCAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	
	
	private TextView title_name;
	private TextView back;
	private TextView text_rest_gold;
	private TextView text_rest_silver;
	private TextView btn_recharge;
	private TextView btn_call_honey;
	
	private ViewPager recharge_view_pager;
	private ScrollTabView mScrollTabView;
	private TextView text_gold_tab;
	private TextView text_silver_tab;

	/**
	 * Holds the items whose gold is above 0, followed by a trailing entry with id -1 that
	 * initRechargeList appends; rechargeGoldAdapter renders this list directly.
	 */
	private List<SellPriceDo> goldPriceDos = new ArrayList<SellPriceDo>();
	/**
	 * Selection flags keyed by index in goldPriceDos. addPriceList marks index 0 true and later
	 * indexes false; the list click listener sets every key false except the tapped one.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> goldMap = new HashMap<Integer, Boolean>();
	/**
	 * Holds the items with gold 0 or less, followed by a trailing entry with id -1; paySellSilver
	 * is set to its first element.
	 */
	private List<SellPriceDo> silverPriceDos = new ArrayList<SellPriceDo>();
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> silverMap = new HashMap<Integer, Boolean>();

	/**
	 * Pages handed to ViewPaperAdapter; initView adds only the gold list page.
	 */
	private ArrayList<View> list = new ArrayList<View>();

	/**
	 * Set true in initData, so leaving through back or the back key reports -1 to the caller.
	 */
	private boolean isRecharge = false;
	private Dialog dialog = null;
	private UserDao userDao = null;

	private RelativeLayout layout_wechat;
	private RelativeLayout layout_alipay;
	private RelativeLayout layout_credit_card;
	private RelativeLayout layout_debit_card;

	private CheckBox check_wechat;
	private CheckBox check_alipay;
	private CheckBox check_debit_card;
	private CheckBox check_credit_card;
	
	/**
	 * Stays ALIPAY until a row in the pay-way dialog changes it; go_pay sends it with the order
	 * and showPaywayDialog uses it to pre-check a box.
	 */
	private PayType payType = PayType.ALIPAY;
	
	String url = "";
	
	long rtime;
	
	private ImageView image_act_gold;
	private TextView t1_gold,more_1_gold;
	private LinearLayout layout_act_gold;
	
	private TextView text_payway;
	private int index = 0; //切换金币充值或火币充值
	/**
	 * Index in goldPriceDos of the tapped item; setCallHoney compares it with the last map index.
	 */
	private int selectGoldIndex = 0;
	private int selectSilverIndex = 0;
	
	/**
	 * The item paid for from page 0. initRechargeList resets it to the first gold item, matching
	 * goldMap's initial true flag at index 0, and the list click listener updates it.
	 */
	private SellPriceDo paySellGold;
	private SellPriceDo paySellSilver;
	
	///////////// 兑换
	private TextView btn_exchange;
	ListViewForScrollView list_exchange;
	CoinExchangeAdapter adapter;
	
	
	private ListView list_recharge_gold;
	private RechargeListAdapter rechargeGoldAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_recharge);
		userDao = UserDao.getInstance(this);
		initView();
		initData();
		getMyWealth(RechargeActivity.this);
		
		showProgressDialog(mBaseContext);
		// The Handler is created here on the main thread, so handleMessage runs there and can
		// touch views. what 0 carries a PayWrap JSON result, and what -1 carries a failure with an
		// optional message.
		ThreadUtil.execute(new RechargeActionRunnable(true,new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				dismissProgressDialog();
				PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
				switch (msg.what) {
				case 0:
					setData(JsonUtil.Json2T(aprd.getResult().toString(), PayWrap.class));
					break;
				case -1:
					if(aprd.getErrorMsg()!=null){
						Toast.makeText(mBaseContext, aprd.getErrorMsg(), Toast.LENGTH_SHORT).show();
					}
					// the prices fall back to the cached or built-in list
					initRechargeList(null);
					break;
				default:
					break;
				}				
			}			
		}));
	}

	/**
	 * Wires the title bar, tabs, pager and gold price list. It must run before initData, which
	 * writes into the header TextViews created by initGoldHead.
	 */
	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		text_payway=(TextView) findViewById(R.id.text_payway);
		btn_call_honey=(TextView) findViewById(R.id.btn_call_honey);
		btn_call_honey.setOnClickListener(this);
		btn_recharge = (TextView) findViewById(R.id.btn_recharge);
		btn_recharge.setOnClickListener(this);
		text_gold_tab = (TextView) findViewById(R.id.text_gold_tab);
		text_silver_tab = (TextView) findViewById(R.id.text_silver_tab);
		text_gold_tab.setOnClickListener(this);
		text_silver_tab.setOnClickListener(this);

		mScrollTabView = (ScrollTabView) findViewById(R.id.recharge_top_st);
		recharge_view_pager = (ViewPager) findViewById(R.id.recharge_view_pager);

		View goldView = LayoutInflater.from(this).inflate(R.layout.pp_recharge_list, null);
		list_recharge_gold = (ListView) goldView.findViewById(R.id.list_recharge);
		
		
		rechargeGoldAdapter = new RechargeListAdapter(this, goldPriceDos, goldMap);
		// The header is added before setAdapter because older Android releases reject
		// addHeaderView after an adapter is set. The header also shifts list positions by one,
		// which the click listener accounts for.
		initGoldHead();
		
		list_recharge_gold.setAdapter(rechargeGoldAdapter);
		// position 0 is the header view; the last item is the customer-service entry
		list_recharge_gold.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header, so position p maps to goldMap index p - 1. For
				// example, with three prices plus the trailing entry, goldMap has size 4; tapping
				// position 4 selects index 3, the trailing entry, and shows the call button.
				if (position != 0) {
					if (position == goldMap.size()) {
						btn_call_honey.setVisibility(View.VISIBLE);
					} else {
						btn_call_honey.setVisibility(View.GONE);
					}
					for (int i = 0; i < goldMap.size(); i++) {
						if (i != position - 1) {
							goldMap.put(i, false);
						} else {
							goldMap.put(i, true);
							paySellGold = goldPriceDos.get(i);
							selectGoldIndex = i;
						}
					}
					rechargeGoldAdapter.notifyDataSetChanged();
				}
			}
		});
		list.add(goldView);
		recharge_view_pager.setAdapter(new ViewPaperAdapter(list));
		recharge_view_pager.setCurrentItem(0);
		mScrollTabView.setCurrentNum(0);
		// The indicator is split into two tabs, and onPageScrolled slides it by the fractional
		// page offset.
		mScrollTabView.setTabNum(2);
		mScrollTabView.setSelectedColor(getResources().getColor(R.color.text_dark), getResources().getColor(R.color.text_dark));
		recharge_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Records the visible page so the tab colours and the call button follow a swipe
				// as well as a tab tap.
				index = position;
				setScrollText(index);
				setCallHoney(index);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mScrollTabView.setOffset(position, positionOffset);
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		back = (TextView) findViewById(R.id.back);
		
		findViewById(R.id.layout_payway).setOnClickListener(this);
		
		title_name.setText("我的钱包");		
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}
	
	/**
	 * Inflates the balance and activity header, binds the exchange button and keeps the banner
	 * views for initHeadData; the banner stays hidden until initHeadData finds a gold activity.
	 */
	public void initGoldHead(){
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.pp_recharge_head, null);
		text_rest_gold = (TextView) view.findViewById(R.id.text_rest_gold);
		// Balances come from the user cached in UserDao at the time the header is built.
		text_rest_gold.setText("" + userDao.getUser().getGold());
		text_rest_silver = (TextView) view.findViewById(R.id.text_rest_silver);
		text_rest_silver.setText("" + userDao.getUser().getSilver());
		
		///////////////////兑换火币
		btn_exchange = (TextView) view.findViewById(R.id.btn_exchange);
		btn_exchange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showExchangeDialog();
			}
		});
		///////////////////////////////////
		image_act_gold=(ImageView) view.findViewById(R.id.image_act);
		t1_gold=(TextView) view.findViewById(R.id.t1);
		more_1_gold=(TextView) view.findViewById(R.id.more_1);
		layout_act_gold=(LinearLayout) view.findViewById(R.id.layout_act);
		list_recharge_gold.addHeaderView(view);
	}
	
	/**
	 * Applies the server result. A null PayWrap leaves the lists empty, and no sentinel entries
	 * are added.
	 */
	public void setData(PayWrap payWrap){
		if(payWrap !=null){
			initHeadData(payWrap.getAcs());
			initRechargeList(payWrap.getSells());
			if(payWrap.getDivs() != null && payWrap.getDivs().size() >0){
				// The exchange tiers are cached as JSON so that the next run, or
				// showExchangeDialog, can use them when the server omits them.
				PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.DivPrice, JsonUtil.Object2Json(payWrap.getDivs()));
				divList.addAll(payWrap.getDivs());
			}else{
				divList.addAll(JsonUtil.Json2List(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.DivPrice, ""), CoinDivDo.class));
			}
			
		}
	
		
	}
		
	/**
	 * 设置充值List
	 * @param priceDos
	 */
	private void initRechargeList(List<SellPriceDo> priceDos) {
		// Falls back in order: the given list, then the price JSON cached under RechargePrice,
		// then every SellEnum constant. Items are appended to the existing lists, which are not
		// cleared first.
		if(priceDos == null || priceDos.size() ==0){
			List<SellPriceDo> priceLocalDos = JsonUtil.Json2List(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.RechargePrice, ""), SellPriceDo.class);
			if(priceLocalDos != null && priceLocalDos.size() >0){
				for (int i = 0, size = priceLocalDos.size(); i < size; i++) {
					addPriceList(priceLocalDos.get(i));
				}
			}else{
				SellEnum[] sells=SellEnum.values(); 
				for (SellEnum task : sells) { 
					SellPriceDo sellPriceDo=new SellPriceDo();
					sellPriceDo.setId(task.id);
					sellPriceDo.setGold(task.gold);
					// The enum's rmb value is divided by 100 before it is stored, so 600 becomes
					// 6.
					sellPriceDo.setRmb(task.rmb/100);
					sellPriceDo.setRecoin("");
					sellPriceDo.setSilver(task.silver);
					sellPriceDo.setPoint(task.point);
					sellPriceDo.setHot(false);
					sellPriceDo.setTitle(task.title);
					sellPriceDo.setDesc(task.desc);
					addPriceList(sellPriceDo);
				} 
				
			}
			
		}else{
			for (int i = 0, size = priceDos.size(); i < size; i++) {
				addPriceList(priceDos.get(i));
			}
		}
		// Appended directly rather than through addPriceList, so it always goes last in
		// goldPriceDos with a false flag. Its index, goldMap.size() - 1, is the one the click
		// listener and setCallHoney treat as the customer-service entry.
		SellPriceDo sellPriceDo=new SellPriceDo();
		sellPriceDo.setId(-1);
		sellPriceDo.setGold(10L);
		goldPriceDos.add(sellPriceDo);
		goldMap.put(goldPriceDos.size() - 1, false);
		
		SellPriceDo sellPriceDo1=new SellPriceDo();
		sellPriceDo1.setId(-1);
		sellPriceDo1.setGold(0L);
		silverPriceDos.add(sellPriceDo1);
		silverMap.put(silverPriceDos.size() - 1, false);
		// Both lists contain at least the appended entry, so these defaults are always set here.
		if (goldPriceDos.size() > 0) {
			paySellGold = goldPriceDos.get(0);
		}
		if (silverPriceDos.size() > 0) {
			paySellSilver = silverPriceDos.get(0);
		}
		rechargeGoldAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Fills the header banner from each activity whose type equals Money.GOLD.type. If several
	 * match, the last one's icon, texts and URL remain shown.
	 */
	private void initHeadData(List<ActCoinDo> actCoinDos){
		if(actCoinDos != null && actCoinDos.size() != 0){
			
			for (int i = 0; i < actCoinDos.size(); i++) {
				if(actCoinDos.get(i).getType() == Money.GOLD.type){
					ImageUtil.setImageFast(actCoinDos.get(i).getIcon(), image_act_gold,
							R.drawable.photo_default);
					t1_gold.setText(actCoinDos.get(i).getTitle());
					more_1_gold.setText(actCoinDos.get(i).getRemark());
					layout_act_gold.setVisibility(View.VISIBLE);
					// The URL is stored as the view's tag so the listener reads it from the
					// clicked view instead of capturing the loop element.
					layout_act_gold.setTag(actCoinDos.get(i).getUrl());
					layout_act_gold.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String url = (String) v.getTag();
							Intent go_Intent = new Intent(mBaseContext, WebViewActivity.class);
							go_Intent.putExtra("url", url);
							go_Intent.putExtra("title", "充值特权");
							startActivity(go_Intent);
						}
					});
					rechargeGoldAdapter.notifyDataSetChanged();
				}
			}
			
		}
		
	}
	

	/**
	 * Shows the cached balances and sets isRecharge, which makes back navigation return -1.
	 */
	public void initData() {
		userDao = UserDao.getInstance(this);
		isRecharge = true;
		text_rest_gold.setText("" + userDao.getUser().getGold());
		text_rest_silver.setText("" + userDao.getUser().getSilver());

	}

	/**
	 * Routes an item by its gold value: above 0 goes to the gold list, anything else to the silver
	 * list. The first item in each list is flagged selected and later ones are not.
	 */
	public void addPriceList(SellPriceDo sellPriceDo) {
		if (sellPriceDo.getGold() > 0L) {
			goldPriceDos.add(sellPriceDo);
			if (goldPriceDos.size() == 1) {
				goldMap.put(0, true);
			} else {
				goldMap.put(goldPriceDos.size() - 1, false);
			}
		} else {
			silverPriceDos.add(sellPriceDo);
			if (silverPriceDos.size() == 1) {
				silverMap.put(0, true);
			} else {
				silverMap.put(silverPriceDos.size() - 1, false);
			}
		}
	}

	/**
	 * Only page 0 is handled. The button shows when the remembered gold selection is the last
	 * entry, for example selectGoldIndex 3 with a goldMap of size 4.
	 */
	public void setCallHoney(int index){
		switch (index) {
		case 0:
			if(selectGoldIndex==goldMap.size()-1){
				btn_call_honey.setVisibility(View.VISIBLE);
			}else{
				btn_call_honey.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Also runs right after onCreate, so a fresh start requests the balances twice; on later
	 * returns this refreshes them.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getMyWealth(RechargeActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_recharge:
			// The visible page decides: page 0 pays with the selected gold item, and any other
			// page pays with paySellSilver.
			if (recharge_view_pager.getCurrentItem() == 0) {
				go_pay(paySellGold);
			} else {
				go_pay(paySellSilver);
			}
			break;
		case R.id.back:
			// -1 equals Activity.RESULT_OK. Either condition sets it, and neither clears a result
			// set earlier.
			if (isRecharge) {
				setResult(-1);
			}
			if (DiceGameSimpleActivity.index != 0) {
				setResult(-1);
			}
			this.finish();
			break;
		// Dismisses the most recently created pay-way dialog held in the dialog field.
		case R.id.btn_cancel:
			dialog.dismiss();
			break;
		case R.id.text_gold_tab:
			index = 0;
			setScrollText(0);
			break;
		case R.id.text_silver_tab:
			index = 1;
			setScrollText(1);
			break;
		case R.id.layout_payway:
			showPaywayDialog();
			break;
		case R.id.btn_call_honey:
			showProgressDialog(mBaseContext);
			ThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					// The lookup runs on a worker thread; its answer is shown on the main thread.
					final PPResultDo rst=SnsServer.getInstance().getSimpleFriendInfo(F.user.getUid(), F.user.getSkey(), 100000);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgressDialog();
							// rst is read on the main thread after the worker has assigned it,
							// because the worker posts this Runnable only once the call has
							// returned.
							if (rst.isOk()) {
								Intent go_Intent = new Intent(mBaseContext, ChatActivity.class);
								// The customer-service user is passed to ChatActivity under the
								// "kf" key as a Serializable.
								go_Intent.putExtra("kf",(Serializable) JsonUtil.Json2T(rst.getResult().toString(), UserDo.class));
								startActivity(go_Intent);
							}else{
								Toast.makeText(mBaseContext, "网络连接失败，请重试！",Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * Colours the active tab dark and the other grey, then moves the pager and the indicator to
	 * the same index.
	 */
	private void setScrollText(int index) {
		text_gold_tab.setTextColor(index == 0 ? getResources().getColor(R.color.text_dark)
				: getResources().getColor(R.color.c_99));
		text_silver_tab.setTextColor(index == 0 ? getResources().getColor(R.color.c_99)
				: getResources().getColor(R.color.text_dark));
		recharge_view_pager.setCurrentItem(index);
		mScrollTabView.setCurrentNum(index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with request code 104 triggers a balance refresh; every other request
		// code is ignored.
		if (-1 == resultCode) {
			switch (requestCode) {

			case 104:
                getMyWealth(RechargeActivity.this);
				break;
				
				default:
					break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the same result as the back button and finishes, then still passes the event to the
		// superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (isRecharge) {
				setResult(-1);
			}
			if (DiceGameSimpleActivity.index != 0) {
				setResult(-1);
			}
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * No-op; messages delivered through BaseActivity are not used on this screen.
	 */
	@Override
	public void receiveMessage(Object msg) {
	}
	
	/**
	 * Inflates a new view on each call and rebinds the four checkbox fields, so setCheckBoxByIndex
	 * always acts on the dialog currently open.
	 */
	private void showPaywayDialog() {

		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_pay_way_dialog, null);
		
		layout_alipay = (RelativeLayout) view.findViewById(R.id.layout_alipay);
		layout_alipay.setOnClickListener(onClickListener);
		layout_wechat = (RelativeLayout) view.findViewById(R.id.layout_wechat);
		layout_wechat.setOnClickListener(onClickListener);
		layout_credit_card = (RelativeLayout) view.findViewById(R.id.layout_credit_card);
		layout_credit_card.setOnClickListener(onClickListener);
		layout_debit_card = (RelativeLayout) view.findViewById(R.id.layout_debit_card);
		layout_debit_card.setOnClickListener(onClickListener);
		
		check_alipay = (CheckBox) view.findViewById(R.id.check_alipay);
		check_wechat = (CheckBox) view.findViewById(R.id.check_wechat);
		check_debit_card = (CheckBox) view.findViewById(R.id.check_debit_card);
		check_credit_card = (CheckBox) view.findViewById(R.id.check_credit_card);

		setCheckBoxByPayType(payType);
		
		dialog = new Dialog(mBaseContext, R.style.MyDialog);
		dialog.setContentView(view);
		dialog.show();
		// The width is set after show on the dialog's window, at 90% of the screen; a 1080 px
		// screen gives 972 px, while the height wraps its content.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (mScreenWidth * 0.9);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
	}
	
	/**
	 * Maps the pay type to a checkbox index. NONBANK leaves all four boxes as they are.
	 */
	private void setCheckBoxByPayType(PayType payType){
		switch(payType){
		case ALIPAY :
			setCheckBoxByIndex(0);
			break;
		case WECHAT :
			setCheckBoxByIndex(1);
			break;
		case DEBIT :
			setCheckBoxByIndex(2);
			break;
		case CREDIT :
			setCheckBoxByIndex(3);
			break;
		case NONBANK :
			break;
		default :
			setCheckBoxByIndex(0);
			break;
		}
	}
	
	/**
	 * For indexes 0 to 3 exactly one box is checked; any other index unchecks all four.
	 */
	public void setCheckBoxByIndex(int index) {
		check_alipay.setChecked(index == 0 ? true : false);
		check_wechat.setChecked(index == 1 ? true : false);
		check_debit_card.setChecked(index == 2 ? true : false);
		check_credit_card.setChecked(index == 3 ? true : false);
	}
	
	/**
	 * Shared by the rows of the pay-way dialog. Each handled row updates payType and the label
	 * shown on the main screen.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.layout_alipay :
				payType = PayType.ALIPAY;
				text_payway.setText("支付宝");
				break;
			case R.id.layout_wechat :
				payType = PayType.WECHAT;
				text_payway.setText("微信");
				break;
			case R.id.layout_debit_card :
				payType = PayType.DEBIT;
				text_payway.setText("储蓄卡");
				break;
			case R.id.layout_credit_card :
				payType = PayType.CREDIT;
				text_payway.setText("信用卡");
				break;
			case R.id.text_recharge_card :
				payType = PayType.NONBANK;
				text_payway.setText("充值卡");
				break;
			}
			// Syncs the checkboxes with the new payType before closing; a click on a view with an
			// unhandled id still re-syncs and closes.
			setCheckBoxByPayType(payType);
			dialog.dismiss();
		}
	};

	/**
	 * 下订单 拉起支付界面（捷付，微信，支付宝）
	 *
	 * @param priceDo
	 */
	private void go_pay(SellPriceDo priceDo) {
		// Logs an analytics event through TCAgent, using the item's rmb amount as the label.
		TCAgent.onEvent(mBaseContext, "充值", priceDo.getRmb() + "", null);
		// The order is placed on a worker thread. PayHandler gets the current looper, which is the
		// main looper when this is reached from onClick.
		ThreadUtil.execute(new PayRunnable(this, priceDo.getId(), payType,new PayHandler(priceDo, Looper.myLooper(),RechargeActivity.this)));
	}

	///////////////////////////兑换
	
	List<CoinDivDo> divList = new ArrayList<CoinDivDo>();
	/**
	 * Null until the first exchange dialog is shown, and reset to null by divSuccess so the next
	 * request builds a new dialog.
	 */
	Dialog exchangeDialog = null;
	
	/**
	 * Opens at most one exchange dialog at a time. If divList is empty it loads the tiers cached
	 * by setData, then binds a new CoinExchangeAdapter over divList.
	 */
	public void showExchangeDialog(){
		if(exchangeDialog == null || !exchangeDialog.isShowing()){
			if(divList == null || divList.size() ==0){
				divList.addAll(JsonUtil.Json2List(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.DivPrice, ""), CoinDivDo.class));
			}
			View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_div_dialog, null);
			list_exchange = (ListViewForScrollView) view.findViewById(R.id.list_exchange);
			adapter = new CoinExchangeAdapter(RechargeActivity.this, divList);
			list_exchange.setAdapter(adapter);
			exchangeDialog = new Dialog(mBaseContext, R.style.AlertDialogStyle);
			exchangeDialog.setContentView(view);
			exchangeDialog.show();
		}
	}
	/**
	 * Closes the exchange dialog only if it is showing; if it is not showing, the field keeps its
	 * old dialog.
	 */
	public void divSuccess(){
		if(exchangeDialog.isShowing()){
			exchangeDialog.dismiss();
			exchangeDialog = null;
		}
		
	}

}
