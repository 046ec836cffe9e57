/*
 * Runs a shop screen with two pages of items, gifts and props, and lets the user send one of them
 * to another user. Each page is a grid loaded in pages by getData, which picks the gift or prop
 * task from PageIndex and keeps a seq cursor per list. Tapping an item opens a buy dialog with a
 * count or package picker and a local balance check, then starts a send request. When a send
 * succeeds, a chat record is built, stored through ChatDao and pushed to an open ChatActivity. On
 * back, the stored gift or chat records are returned to the caller as the activity result when
 * something was sent.
 */
package com.selrono.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.city.ScrollerNumberPicker;
import com.selrono.pp.activity.city.ScrollerNumberPicker.OnSelectListener;
import com.selrono.pp.activity.widget.PullToRefreshView;
import com.selrono.pp.activity.widget.PullToRefreshView.OnFooterRefreshListener;
import com.selrono.pp.activity.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.adapter.ShopGiftAdapter;
import com.selrono.pp.adapter.ShopPropAdapter;
import com.selrono.pp.activity.widget.ViewPaperAdapter;
import com.selrono.pp.dao.ChatDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.UnPayDo;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatGiftDo;
import com.selrono.pp.dao.domain.gift.GiftDo;
import com.selrono.pp.dao.domain.gift.GiftValue;
import com.selrono.pp.dao.domain.prop.MealDo;
import com.selrono.pp.dao.domain.prop.PropWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.SendGiftsHandler;
import com.selrono.pp.net.task.PropBuyTask;
import com.selrono.pp.net.task.ShopGiftTask;
import com.selrono.pp.net.task.ShopPropTask;
import com.selrono.pp.runnable.SendGiftsRunnable;
import com.selrono.pp.util.AnimationUtil;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.util.VipUtil;
import com.selrono.pp.view.LineGridView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists and dialog state are plain fields shared by the click handlers and the network callbacks,
 * so each buy dialog overwrites the gift, prop and index fields used by the next purchase.
 */
public class ShopGiftActivity extends BaseActivity implements OnHeaderRefreshListener, OnFooterRefreshListener, OnClickListener {
	private TextView back;
	private TextView title_name;

	TextView text_gold;
	TextView text_silver;
	TextView btn_recharge;

	private TextView text_gift;
	private TextView text_prop;

	private LineGridView mGiftGridView;
	private LineGridView mPropGridView;

	private ViewPager mViewPager;

	/**
	 * Pager pages in order: index 0 is the gift grid and index 1 is the prop grid, which matches
	 * the PageIndex values used in getData.
	 */
	private ArrayList<View> list = new ArrayList<View>();

	private ShopGiftAdapter gift_Adapter;
	private ShopPropAdapter prop_Adapter;

	private List<GiftDo> giftList = new ArrayList<GiftDo>();
	private List<PropWrap> propList = new ArrayList<PropWrap>();

	/**
	 * Paging cursors: reset to Integer.MAX_VALUE for a refresh, otherwise left at the seq of the
	 * last item loaded, and passed as the second argument of the list request.
	 */
	private int giftSeq = Integer.MAX_VALUE;
	private int propSeq = Integer.MAX_VALUE;

	/**
	 * Selects which list getData fetches; it is written by the pager listener and by the tab
	 * clicks.
	 */
	private int PageIndex = 0;

	/**
	 * Caller mode from the "Type" extra; it decides which extra supplies userDo and what result is
	 * returned on back.
	 */
	private int type = 0;

	/**
	 * Every chat record created by a successful send in this session, returned under "Chat" for
	 * the chat modes.
	 */
	private ArrayList<ChatDo> chats = new ArrayList<ChatDo>();
	String from = "";
	/**
	 * Set by any item tap; on the back button, a false value logs a leave-without-action event.
	 */
	boolean isClick = false;

	GiftValue giftValue = null;

	private ChatDao chatDao;

	private AnimationUtil animationUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pp_shop_gift);

		// Type and From must be read before initView, since the item click handlers log `from` and
		// initData switches on type.
		type = getIntent().getIntExtra("Type", 0);
		from = getIntent().getStringExtra("From");
		animationUtil = new AnimationUtil();

		// Order matters: initData fills userDo, and getData(2) reads userDo.getUid() for its first
		// gift request.
		initView();
		initData();
		getData(2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs when returning from RechargeActivity, so the balances shown are
		// re-read after a recharge.
		setMoney();
	}

	/**
	 * Also creates the DAOs used later by the buy dialogs and buyGiftSuccess; onResume runs it
	 * before any dialog button can be tapped.
	 */
	public void setMoney() {
		userDao = UserDao.getInstance(this);
		chatDao = ChatDao.getInstance(this);
		text_gold.setText(userDao.getUser().getGold() + "");
		text_silver.setText(userDao.getUser().getSilver() + "");
	}

	/**
	 * Builds two grids from the same layout, each with its own adapter on the list it displays,
	 * then wires the tabs, the recharge button and the page listener.
	 */
	private void initView() {

		findViewById(R.id.title_divider).setVisibility(View.GONE);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("礼物商城");
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		text_gold = (TextView) findViewById(R.id.text_gold);
		text_silver = (TextView) findViewById(R.id.text_silver);
		btn_recharge = (TextView) findViewById(R.id.btn_recharge);
		text_prop = (TextView) findViewById(R.id.text_prop);
		text_gift = (TextView) findViewById(R.id.text_gift);

		mViewPager = (ViewPager) findViewById(R.id.shop_main_vp);

		LayoutInflater inflater = LayoutInflater.from(this);

		// Both grids inflate pp_shop_list_gift separately, so each page holds its own LineGridView
		// instance.
		View propView = inflater.inflate(R.layout.pp_shop_list_gift, null);
		mPropGridView = ((LineGridView) propView.findViewById(R.id.grid_shop_gift));
		prop_Adapter =  new ShopPropAdapter(this, propList);
		mPropGridView.setAdapter(prop_Adapter);
		mPropGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position indexes straight into propList, which the adapter also
				// displays, so the tap and the dialog refer to the same item.
				isClick = true;
				Map<String, String> kv = new HashMap<String, String>();
				kv.put("道具名称", propList.get(position).getProp().getName());
				kv.put("道具ID", propList.get(position).getProp().getId() + "");
				TCAgent.onEvent(mBaseContext, "道具点击", from, kv);
				showPropBuyDialog(position);
			}
		});

		View giftView = inflater.inflate(R.layout.pp_shop_list_gift, null);
		mGiftGridView = ((LineGridView) giftView.findViewById(R.id.grid_shop_gift));
		gift_Adapter =  new ShopGiftAdapter(this, giftList);
		mGiftGridView.setAdapter(gift_Adapter);
		mGiftGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isClick = true;
				Map<String, String> kv = new HashMap<String, String>();
				kv.put("礼物名称", giftList.get(position).getName());
				kv.put("礼物ID", giftList.get(position).getId() + "");
				TCAgent.onEvent(mBaseContext, "礼物点击", from, kv);
				showGiftBuyDialog(position);
			}
		});

		// Gift is added first so it becomes page 0, the page shown on start and loaded by
		// onCreate.
		list.add(giftView);
		list.add(propView);

		mViewPager.setAdapter(new ViewPaperAdapter(list));
		mViewPager.setCurrentItem(0);

		text_prop.setOnClickListener(this);
		text_gift.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);

		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				PageIndex = arg0;

				// Fetches only when the newly shown list is still empty, so swiping back to a
				// filled page keeps its data and cursor.
				switch (PageIndex) {
				case 0:
					setScrollText(0);
					if (giftList.size() == 0) {
						getData(2);
					}
					break;
				case 1:
					setScrollText(1);
					if (propList.size() == 0) {
						getData(2);
					}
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

	/**
	 * Result callback for the gift list: requestType 2 replaces the list and 3 appends to it. A
	 * null list changes nothing, and an empty list shows the no-data toast and leaves the current
	 * list and cursor as they are.
	 */
	public void initGiftData(List<GiftDo> giftDos, int requestType) {
		refreshComplete();
		if (giftDos != null) {
			if (giftDos.size() == 0) {
				Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
			} else {
				switch (requestType) {
					case 2:
						giftList.clear();
						break;
					case 3:
					default:
						break;
				}
				giftList.addAll(giftDos);
				gift_Adapter.notifyDataSetChanged();
				// The cursor becomes the seq of the last item now in the list; for example, after
				// appending items with seq 40..21 it is 21.
				giftSeq = giftList.get(giftList.size() - 1).getSeq();
			}
		}
	}

	/**
	 * Same flow as initGiftData for props, except the cursor comes from the wrapped prop's seq.
	 */
	public void initPropData(List<PropWrap> prop, int requestType) {
		refreshComplete();
		if (prop != null) {
			if (prop.size() == 0) {
				Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
			} else {
				switch (requestType) {
					case 2:
						propList.clear();
						break;
					case 3:
					default:
						break;
				}
				propList.addAll(prop);
				prop_Adapter.notifyDataSetChanged();

				propSeq = propList.get(propList.size() - 1).getProp().getSeq();
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		getData(3);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getData(2);
	}

	ShopGiftTask giftTask = null;
	ShopPropTask propTask = null;

	/**
	 * Shows the progress dialog, then requests the list of the active page; each task is created
	 * once and reused.
	 */
	public void getData(int requestType) {
		showProgressDialog(mBaseContext);
		switch (PageIndex) {
		case 0:
			// A refresh restarts the cursor, so a reload after paging asks for the first page
			// again.
			if (requestType == 2) {
				giftSeq = Integer.MAX_VALUE;
			}

			if (giftTask == null) {
				giftTask = new ShopGiftTask(this);
			}
			// The uid of the target user goes with the request, so userDo must already be set.
			giftTask.request(userDo.getUid(), giftSeq, Integer.MAX_VALUE, 0, requestType);
			break;
		case 1:
			if (requestType == 2) {
				propSeq = Integer.MAX_VALUE;
			}

			if (propTask == null) {
				propTask = new ShopPropTask(this);
			}

			propTask.request(userDo.getUid(),propSeq , Integer.MAX_VALUE, 0, requestType, 0);
			break;
		}
	}

	public void refreshComplete() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request code 104 ties this launch to onActivityResult.
		case R.id.btn_recharge:
			TCAgent.onEvent(mBaseContext, "进入充值界面", "礼品商店", null);
			Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
			startActivityForResult(go_Intent, 104);
			break;
		// Stops a running send animation before leaving.
		case R.id.back:
			if (AnimationUtil.isAnimationActing) {
				animationUtil.stopAnimation();
			}
			// Only SHOP_GIFT and SHOP_CHAT_GIFT are matched here; SHOP_GIFT returns the last gift
			// sent, SHOP_CHAT_GIFT returns every chat record made.
			if (isBuyGift) {
				Intent back_Intent;
				switch (type) {
				case SHOP_GIFT:
					back_Intent = getIntent();
					back_Intent.putExtra("Gift", gift);
					setResult(RESULT_OK, back_Intent);
					break;
				case SHOP_CHAT_GIFT:
					back_Intent = getIntent();
					back_Intent.putExtra("Chat", chats);
					setResult(RESULT_OK, back_Intent);
					break;
				}
			}
			if (!isClick) {
				TCAgent.onEvent(mBaseContext, "常规送礼行为", "未操作跳出");
			}
			finish();
			break;
		// Setting PageIndex before the pager moves keeps getData on the right list; the pager's
		// page listener then runs and fetches if that list is empty.
		case R.id.text_gift:
			PageIndex = 0;
			setScrollText(0);
			if (giftList.size() == 0) {
			}
			break;
		case R.id.text_prop:
			PageIndex = 1;
			setScrollText(1);
			if (propList.size() == 0) {
			}
			break;
		}
	}

	/**
	 * Highlights the chosen tab, clears the other one, and moves the pager to the chosen page.
	 */
	private void setScrollText(int index) {
		text_prop.setTextColor(index == 1 ? getResources().getColor(R.color.title_bg_color) : getResources().getColor(R.color.c_99));
		// 0x00000000 is fully transparent, so the tab that is not selected has no background.
		text_prop.setBackgroundColor(index == 1 ? getResources().getColor(R.color.title_bg_color_l) : 0x00000000);
		text_gift.setTextColor(index == 0 ? getResources().getColor(R.color.title_bg_color) : getResources().getColor(R.color.c_99));
		text_gift.setBackgroundColor(index == 0 ? getResources().getColor(R.color.title_bg_color_l) : 0x00000000);
		mViewPager.setCurrentItem(index);
	}

	/**
	 * Values for the "Type" extra; initData, the back button and onKeyDown switch on them.
	 */
	public static final int SHOP_GIFT = 1;
	public static final int SHOP_POINT = 2;
	public static final int SHOP_CHAT_GIFT = 3;
	public static final int SHOP_CHAT_ANONYMOUS_GIFT = 4;


	/**
	 * Chat modes read the target user from "Friend" and SHOP_GIFT reads it from "User"; any other
	 * type leaves userDo unchanged.
	 */
	public void initData() {
		switch (type) {
		case SHOP_CHAT_ANONYMOUS_GIFT:
		case SHOP_CHAT_GIFT:
			userDo = (UserDo) getIntent().getSerializableExtra("Friend");
			break;
		case SHOP_GIFT:
			userDo = (UserDo) getIntent().getSerializableExtra("User");
			break;
		}
	}

	public Dialog buy_gift_Dialog = null;

	private TextView btn_OK;
	private TextView text_send_num;
	private TextView text_gift_intro;
	private TextView text_gift_price;
	private LinearLayout layout_check;

	private boolean ishid = false;

	/**
	 * Quantity for the gift being bought; showGiftBuyDialog resets it to 1 and the count picker
	 * sets it.
	 */
	private int giftNum = 1;
	/**
	 * Default thresholds for showing the anonymous option; showGiftBuyDialog may replace them with
	 * gold and silver values from the stored price settings.
	 */
	private long MinGold = 1500;
	private long MinSilver = 15000;
	private UserDao userDao;
	private UserDo userDo;
	private ChatDo chat;
	private GiftDo gift;
	private Dialog giftNumDialog = null;
	private ScrollerNumberPicker gift_num;

	/**
	 * Picker position of the chosen count, kept so the picker reopens on the last choice.
	 */
	private int default_index = 0;

	/**
	 * Opens the buy dialog for giftList[position]. Count, picker index and anonymous flag are
	 * reset first, so each new gift starts at 1 with the checkbox state cleared.
	 */
	public void showGiftBuyDialog(final int position) {
		// Reads the NewPrice JSON from PropertiesUtil; if it parses and has a gfvalue, its gold
		// and silver replace MinGold and MinSilver.
		SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
		if (sellWrap != null) {
			if (sellWrap.getGfvalue() != null) {
				MinGold = sellWrap.getGfvalue().getGold();
				MinSilver = sellWrap.getGfvalue().getSilver();
			}
		}

		giftNum = 1;
		default_index = 0;
		ishid = false;
		gift = giftList.get(position);
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_buy_gift_dialog, null);
		layout_check = (LinearLayout) view.findViewById(R.id.layout_check);
		text_send_num = (TextView) view.findViewById(R.id.text_send_num);
		GlideImageUtil.setBigPhotoFast(this, GlideRoundTransform.getInstance(mBaseContext), giftList.get(position).getImageurl(), (ImageView) view.findViewById(R.id.image_gift),
				ImageUtil.PhotoType.BIG);
		((TextView) view.findViewById(R.id.text_gift_name)).setText(gift.getName());
		text_gift_intro = ((TextView) view.findViewById(R.id.text_gift_intro));
		// Wealth shown is charm × count; for example, charm 10 at count 1 shows 10.
		text_gift_intro.setText("赠送该礼物后，你将增加" + gift.getCharm() * giftNum + "点个人财富值");
		text_gift_price = (TextView) view.findViewById(R.id.text_gift_price);
		// A gift is priced in gold when its gold value is non-zero, otherwise in silver; the
		// colour and coin icon follow the same test.
		text_gift_price.setText(NumericUtil.isNotNullOr0(gift.getGold()) ? gift.getGold() + "金币" : gift.getSilver() + "银币");
		text_gift_price.setTextColor(NumericUtil.isNotNullOr0(gift.getGold()) ? getResources().getColor(R.color.gold) : getResources().getColor(R.color.white));
		((ImageView) view.findViewById(R.id.image_coin)).setImageResource(NumericUtil.isNotNullOr0(gift.getGold()) ? R.drawable.gift_list_gold_middle : R.drawable.gift_list_silver_middle);

		view.findViewById(R.id.layout_choose_num).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showGiftNumDialog();
			}
		});
		view.findViewById(R.id.btn_present).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The buy dialog is closed before the check, so a shortfall shows only the
				// recharge prompt.
				buy_gift_Dialog.dismiss();

				boolean isOK = false;
				// Checks the total against the cached balance: for example, silver 100 × 66 = 6600
				// against a balance of 5000 fails and logs an insufficient-balance event.
				if (NumericUtil.isNullOr0(gift.getGold())) {
					if (userDao.getUser().getSilver() >= giftNum * gift.getSilver()) {
						isOK = true;
					}
				} else {
					if (userDao.getUser().getGold() >= giftNum * gift.getGold()) {
						isOK = true;
					}
				}
				if (isOK) {
					buyGift();
				} else {
					Map<String, String> kv = new HashMap<String, String>();
					kv.put("礼物名称", gift.getName());
					kv.put("礼物ID", gift.getId() + "");
					kv.put("购买数量", giftNum + "");
					TCAgent.onEvent(mBaseContext, "余额不足", from, kv);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					showUnEnoughMoneyDialog();
				}
			}
		});
		((CheckBox) view.findViewById(R.id.checkbox_anonymous)).setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean ischeck) {
				if (ischeck) {
					ishid = false;
				} else {
					ishid = true;
				}
			}
		});
		// When the dialog first opens, the anonymous row appears at or above the threshold (>=).
		// After a count is picked, the picker's check uses a strict >, so an exact-threshold total
		// hides it again.
		if (NumericUtil.isNotNullOr0(gift.getGold())) {
			layout_check.setVisibility(giftNum * gift.getGold() >= MinGold ? View.VISIBLE : View.GONE);
		} else {
			layout_check.setVisibility(giftNum * gift.getSilver() >= MinSilver ? View.VISIBLE : View.GONE);
		}
		// The dialog is kept in a field so the present button can dismiss it.
		buy_gift_Dialog = new Dialog(mBaseContext, R.style.AlertDialogStyle);
		buy_gift_Dialog.setContentView(view);
		buy_gift_Dialog.show();
	}

	/**
	 * Bottom-sheet picker with fixed counts; OK recomputes the anonymous row, the price, the count
	 * label and the wealth text from giftNum.
	 */
	public void showGiftNumDialog() {
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_gift_buy_num_dialog, null);
		// Minimum width of the screen width plus bottom-left gravity at offset 0,0 makes the sheet
		// span the bottom of the screen.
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
		// Restores the last chosen position; after a reset by showGiftBuyDialog this is 0, which
		// matches giftNum 1.
		gift_num.setDefault(default_index);
		gift_num.setOnSelectListener(new OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				default_index = id;
				// The picker text is one of the numeric strings above, so Integer.valueOf parses
				// it; for example, position 3 gives 18.
				giftNum = Integer.valueOf(text);
			}
		});

		btn_OK = (TextView) view.findViewById(R.id.btn_OK);
		btn_OK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				giftNumDialog.dismiss();
				if (NumericUtil.isNotNullOr0(gift.getGold())) {
					layout_check.setVisibility(giftNum * gift.getGold() > MinGold ? View.VISIBLE : View.GONE);
				} else {
					layout_check.setVisibility(giftNum * gift.getSilver() > MinSilver ? View.VISIBLE : View.GONE);
				}
				// Price shown is the total: gold 100 × 18 gives 1800 in gold.
				text_gift_price.setText(NumericUtil.isNotNullOr0(gift.getGold()) ? giftNum * gift.getGold() + "金币" : giftNum * gift.getSilver() + "银币");
				text_send_num.setText("送" + giftNum + "个");
				text_gift_intro.setText("赠送该礼物后，你将增加" + gift.getCharm() * giftNum + "点个人财富值");
			}
		});
		giftNumDialog = new Dialog(mBaseContext, R.style.ActionSheetDialogStyle);
		giftNumDialog.setContentView(view);
		Window dialogWindow = giftNumDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		giftNumDialog.show();

	}

	private LinearLayout layout_prop_check;

	private TextView btn_OK_prop;

	private TextView text_prop_send_num;
	private TextView text_prop_intro;
	private TextView text_prop_price;

	public Dialog buy_prop_Dialog = null;
	private boolean ishid_prop = false;
	private ScrollerNumberPicker gift_num_prop;
	private Dialog propNumDialog = null;

	private int default_index_prop = 0;

	private ImageView image_bg;

	private String amount = "";

	private boolean isBuyGift = false;

	private PropWrap prop;

	/**
	 * Opens the buy dialog for propList[position]. It defaults to the last meal in the prop's
	 * list, which is position 0 of the package picker.
	 */
	public void showPropBuyDialog(final int position) {
		default_index_prop = 0;
		ishid_prop = false;
		prop = propList.get(position);
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_buy_gift_dialog, null);
		layout_prop_check = (LinearLayout) view.findViewById(R.id.layout_check);
		text_prop_send_num = (TextView) view.findViewById(R.id.text_send_num);

		image_bg = (ImageView) view.findViewById(R.id.image_bg);
		image_bg.setVisibility(View.VISIBLE);
		// Type 1 props show a duration from the meal's expiry in milliseconds: 604800000 /
		// 86400000 = 7 gives 7 days, while 7776000000 is 90 days, not under 30, so 7776000000 /
		// 2592000000 = 3 gives 3 months; other types show the meal's count.
		text_prop_send_num.setText(prop.getProp().getType() == 1 ? "送" + (prop.getMeals().get(prop.getMeals().size() - 1).getExprie() / 86400000L < 30 ? prop.getMeals()
				.get(prop.getMeals().size() - 1).getExprie()
				/ 86400000L
				+ "天" : prop.getMeals().get(prop.getMeals().size() - 1).getExprie() / 2592000000L + "个月") : "送" + prop.getMeals().get(prop.getMeals().size() - 1).getNum() + "个");
		GlideImageUtil.setBigPhotoFast(this, GlideRoundTransform.getInstance(mBaseContext), prop.getProp().getImageurl(), (ImageView) view.findViewById(R.id.image_gift),
				ImageUtil.PhotoType.BIG);
		((TextView) view.findViewById(R.id.text_gift_name)).setText(prop.getProp().getName());
		text_prop_intro = (TextView) view.findViewById(R.id.text_gift_intro);
		text_prop_intro.setText(prop.getProp().getRemark());
		text_prop_price = (TextView) view.findViewById(R.id.text_gift_price);
		// The price is that of the single meal shown, with no quantity multiplier; gold is used
		// when non-zero, otherwise silver.
		text_prop_price.setText(NumericUtil.isNotNullOr0(prop.getMeals().get(prop.getMeals().size() - 1).getGold()) ? prop.getMeals().get(prop.getMeals().size() - 1).getGold() + "金币" : prop
				.getMeals().get(prop.getMeals().size() - 1).getSilver() + "银币");
		text_prop_price.setTextColor(NumericUtil.isNotNullOr0(prop.getMeals().get(prop.getMeals().size() - 1).getGold()) ? getResources().getColor(R.color.gold) : getResources().getColor(
				R.color.white));
		((ImageView) view.findViewById(R.id.image_coin)).setImageResource(NumericUtil.isNotNullOr0(prop.getMeals().get(prop.getMeals().size() - 1).getGold()) ? R.drawable.gift_list_gold_middle
				: R.drawable.gift_list_silver_middle);

		view.findViewById(R.id.layout_choose_num).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The package picker gets the prop's meals and type so it can build the same
				// labels.
				showPropNumDialog(prop.getMeals(), prop.getProp().getType());
			}
		});
		view.findViewById(R.id.btn_present).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				buy_prop_Dialog.dismiss();

				boolean isOK = false;
				// Picker index k maps to meals[size-1-k]; with 3 meals, index 0 is meals[2] and
				// index 2 is meals[0].
				long gold = prop.getMeals().get(prop.getMeals().size() - 1 - default_index_prop).getGold();
				long silver = prop.getMeals().get(prop.getMeals().size() - 1 - default_index_prop).getSilver();
				if (NumericUtil.isNullOr0(gold)) {
					if (userDao.getUser().getSilver() >= silver) {
						isOK = true;
					}
				} else {
					if (userDao.getUser().getGold() >= gold) {
						isOK = true;
					}
				}
				if (isOK) {
					buyProp();
				} else {
					Map<String, String> kv = new HashMap<String, String>();
					kv.put("道具名称", prop.getProp().getName());
					kv.put("道具ID", prop.getProp().getId() + "");
					TCAgent.onEvent(mBaseContext, "余额不足", from, kv);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					showUnEnoughMoneyDialog();
				}
			}
		});
		((CheckBox) view.findViewById(R.id.checkbox_anonymous)).setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean ischeck) {
				if (ischeck) {
					ishid_prop = false;
				} else {
					ishid_prop = true;
				}
			}
		});

		// The anonymous row for props uses a strict comparison with the thresholds at open time.
		if (NumericUtil.isNotNullOr0(prop.getMeals().get(prop.getMeals().size() - 1).getGold())) {
			layout_prop_check.setVisibility(prop.getMeals().get(prop.getMeals().size() - 1).getGold() > MinGold ? View.VISIBLE : View.GONE);
		} else {
			layout_prop_check.setVisibility(prop.getMeals().get(prop.getMeals().size() - 1).getSilver() > MinSilver ? View.VISIBLE : View.GONE);
		}
		buy_prop_Dialog = new Dialog(mBaseContext, R.style.AlertDialogStyle);
		buy_prop_Dialog.setContentView(view);
		buy_prop_Dialog.show();
	}

	/**
	 * Lists the meals in reverse order as picker labels, so picker position k matches
	 * meals[size-1-k], the mapping used by the price update, buyProp and the balance check.
	 */
	public void showPropNumDialog(final List<MealDo> meals, final byte type) {
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_gift_buy_num_dialog, null);
		view.setMinimumWidth(mScreenWidth);
		gift_num_prop = (ScrollerNumberPicker) view.findViewById(R.id.gift_num);
		ArrayList<String> giftNums = new ArrayList<String>();
		for (int i = meals.size() - 1; i >= 0; i--) {
			// Example: an expiry of 604800000 gives 7 days and 7776000000 gives 3 months;
			// non-duration types show the meal count.
			giftNums.add(type == 1 ? "送" + (meals.get(i).getExprie() / 86400000L < 31 ? meals.get(i).getExprie() / 86400000L + "天" : meals.get(i).getExprie()
					/ 2592000000L + "个月") : "送" + meals.get(i).getNum() + "个");
		}

		gift_num_prop.setData(giftNums);
		gift_num_prop.setDefault(default_index_prop);
		gift_num_prop.setOnSelectListener(new OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				// Keeps both the index and the label; the label becomes the send text shown on OK.
				default_index_prop = id;
				amount = text;
			}
		});
		btn_OK_prop = (TextView) view.findViewById(R.id.btn_OK);
		btn_OK_prop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				propNumDialog.dismiss();
				if (NumericUtil.isNotNullOr0(meals.get(default_index_prop).getGold())) {
					layout_prop_check.setVisibility(meals.get(meals.size() - 1 - default_index_prop).getGold() > MinGold ? View.VISIBLE : View.GONE);
				} else {
					layout_prop_check.setVisibility(meals.get(meals.size() - 1 - default_index_prop).getSilver() > MinSilver ? View.VISIBLE : View.GONE);
				}
				// The price text uses the reversed mapping, so the price shown belongs to the
				// package picked.
				text_prop_price.setText(NumericUtil.isNotNullOr0(meals.get(meals.size() - 1 - default_index_prop).getGold()) ? meals.get(meals.size() - 1 - default_index_prop).getGold() + "金币"
						: meals.get(meals.size() - 1 - default_index_prop).getSilver() + "银币");
				text_prop_send_num.setText(amount);
			}
		});
		propNumDialog = new Dialog(mBaseContext, R.style.ActionSheetDialogStyle);
		propNumDialog.setContentView(view);
		Window dialogWindow = propNumDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		propNumDialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 104:
				initData();
				break;
			}
			break;
		}
	}

	public void buyGiftSuccess() {
		// Starts the send animation with the current user's face and the stored face of the target
		// user.
		animationUtil.startAnimation(gift.getId(), this, F.user.getFace(), userDao.getUser(userDo.getUid()).getFace());
		Map<String, String> kv = new HashMap<String, String>();
		kv.put("礼物名称", gift.getName());
		kv.put("礼物ID", gift.getId() + "");
		kv.put("购买数量", giftNum + "");
		TCAgent.onEvent(mBaseContext, "赠送成功", from, kv);

		// Marks that something was sent, so back navigation returns a result.
		isBuyGift = true;

		ChatGiftDo chatGiftDo = new ChatGiftDo();
		chatGiftDo.setBubble(VipUtil.getQipaoIdByVip(userDao.getUser().getVip()));
		chatGiftDo.setCount(giftNum);
		chatGiftDo.setImageurl(gift.getImageurl());
		chatGiftDo.setName(gift.getName());
		chatGiftDo.setNick(userDo.getNick());
		chatGiftDo.setExp(gift.getCharm());
		chatGiftDo.setGold(NumericUtil.isNotNullOr0(gift.getGold()) ? true : false);
		// Summary text uses charm × count; for example, 3 gifts with charm 10 report 30 wealth.
		chatGiftDo.setContent("向" + userDo.getNick() + "送出" + giftNum + "个" + gift.getName() + "，你已获得" + gift.getCharm() * giftNum + "财富值");

		chat = new ChatDo();
		chat.setContent(JsonUtil.Object2Json(chatGiftDo));
		chat.setCtime(System.currentTimeMillis());
		chat.setFuid(userDo.getUid());
		chat.setFsex(userDo.getSex());
		chat.setReceive(false);
		chat.setState(true);
		chat.setRead(true);
		chat.setUid(F.user.getUid());
		// Stored as an outgoing, read record of type 6, the same as the prop path.
		chat.setType((byte) 6);

		// Makes sure the target user exists locally: it is added when absent and updated
		// otherwise, unless the uid is the current user's own.
		if (userDao.getUserSo(userDo.getUid()) == null) {
			userDao.addUser(userDo);
		} else {
			if (userDo.getUid() != F.user.getUid()) {
				userDao.updateUser(userDo);
			}
		}
		// The row id returned by addChat is kept on the record before it is stored in chats and
		// passed on.
		long _id = chatDao.addChat(chat);
		chat.set_id(_id);
		chats.add(chat);

		// If an open ChatActivity is found, the new gift record is appended to its list for this
		// user.
		if (getActivity(ChatActivity.class) != null) {
			getActivity(ChatActivity.class).addGiftList(chat, userDo.getUid());
		}
	}

	/**
	 * i is read as a picker index and mapped to meals[size-1-i], the same way buyProp does, so
	 * wealth, currency and label describe the package bought.
	 */
	public void buyPropSuccess(int i) {
		Map<String, String> kv = new HashMap<String, String>();
		kv.put("道具名称", prop.getProp().getName());
		kv.put("道具ID", prop.getProp().getId() + "");
		TCAgent.onEvent(mBaseContext, "赠送成功", from, kv);

		isBuyGift = true;

		ChatGiftDo chatGiftDo = new ChatGiftDo();
		chatGiftDo.setBubble(VipUtil.getQipaoIdByVip(userDao.getUser().getVip()));
		chatGiftDo.setImageurl(prop.getProp().getImageurl());
		chatGiftDo.setName(prop.getProp().getName());
		chatGiftDo.setNick(userDo.getNick());
		// The wealth credited is the meal's own charm value, with no multiplier.
		chatGiftDo.setExp(prop.getMeals().get(prop.getMeals().size() - 1 - i).getCharm());
		chatGiftDo.setGold(NumericUtil.isNotNullOr0(prop.getMeals().get(prop.getMeals().size() - 1 - i).getGold()) ? true : false);
		chatGiftDo.setContent("向" + userDo.getNick()
				+ (prop.getProp().getType() == 1 ? "送" + (prop.getMeals().get(prop.getMeals().size() - 1 - i).getExprie() / 86400000L < 30 ? prop.getMeals().get(prop.getMeals().size() - 1 - i).getExprie() / 86400000L + "天" : prop.getMeals().get(prop.getMeals().size() - 1 - i).getExprie() / 2592000000L + "个月") : "送" + prop.getMeals().get(prop.getMeals().size() - 1 - i).getNum() + "个") + prop.getProp().getName()
				+ "，你已获得" + prop.getMeals().get(prop.getMeals().size() - 1 - i).getCharm() + "财富值");

		chat = new ChatDo();
		chat.setContent(JsonUtil.Object2Json(chatGiftDo));
		chat.setCtime(System.currentTimeMillis());
		chat.setFuid(userDo.getUid());
		chat.setFsex(userDo.getSex());
		chat.setReceive(false);
		chat.setState(true);
		chat.setRead(true);
		chat.setUid(F.user.getUid());
		chat.setType((byte) 6);

		if (userDao.getUserSo(userDo.getUid()) == null) {
			userDao.addUser(userDo);
		} else {
			if (userDo.getUid() != F.user.getUid()) {
				userDao.updateUser(userDo);
			}
		}
		long _id = chatDao.addChat(chat);
		chat.set_id(_id);
		chats.add(chat);

		if (getActivity(ChatActivity.class) != null) {
			getActivity(ChatActivity.class).addGiftList(chat, userDo.getUid());
		}
	}

	/**
	 * Re-reads balances from UserDao; unlike setMoney it leaves chatDao alone.
	 */
	public void refreshWealth() {
		userDao = UserDao.getInstance(this);
		text_gold.setText(userDao.getUser().getGold() + "");
		text_silver.setText(userDao.getUser().getSilver() + "");
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key: same cleanup as the back button, but both chat modes return the chat list, and
		// SHOP_GIFT also passes the incoming "gid" back.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (AnimationUtil.isAnimationActing) {
				animationUtil.stopAnimation();
			}
			switch (type) {
			case SHOP_GIFT:
				if (isBuyGift) {
					Intent back_Intent = getIntent();
					back_Intent.putExtra("Gift", gift);
					back_Intent.putExtra("gid", getIntent().getIntExtra("gid", 0));
					setResult(RESULT_OK, back_Intent);
				}
				break;
			case SHOP_CHAT_GIFT:
			case SHOP_CHAT_ANONYMOUS_GIFT:
				if (isBuyGift) {
					Intent back_Intent = getIntent();
					back_Intent.putExtra("Chat", chats);
					setResult(RESULT_OK, back_Intent);
				}
				break;
			}
			finish();
		}
		// finish() has already been called, and the event is still handed to the base handler.
		return super.onKeyDown(keyCode, event);
	}

	PropBuyTask propBuyTask = null;
	
	/**
	 * Buys the package picked in the prop dialog for the target user, along with the anonymous
	 * flag and the picker index.
	 */
	public void buyProp() {
		showProgressDialog(mBaseContext);
		if (propBuyTask == null) {
			propBuyTask = new PropBuyTask(this);
		}
		propBuyTask.request(prop.getMeals().get(prop.getMeals().size() - 1 - default_index_prop).getId(), 0, userDo.getUid(), ishid_prop, default_index_prop);
	}

	/**
	 * Sends the gift off the UI thread through ThreadUtil; the result goes to a SendGiftsHandler
	 * built on this activity.
	 */
	public void buyGift() {
		showProgressDialog(mBaseContext);
		// The group id comes from the incoming "gid" extra, 0 if absent; the count and the
		// anonymous flag come from the dialog state.
		ThreadUtil.execute(new SendGiftsRunnable(gift.getId(), getIntent().getIntExtra("gid", 0), userDo.getUid(), giftNum, ishid, false, new SendGiftsHandler(this)));
	}

	public final static int REMARK_SUCCESS = 100;

	UnPayDo unPayDo = null;

	/**
	 * Prompts a recharge when the balance check fails, using the unPay text from the stored price
	 * settings when present.
	 */
	public void showUnEnoughMoneyDialog() {
		SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
		// unPayDo is a field, so once set it stays for later prompts even if a later parse returns
		// nothing.
		if (sellWrap != null) {
			if (sellWrap.getUnPay() != null) {
				unPayDo = sellWrap.getUnPay();
			}
		}

		// With unPay data, the message is built from its content and the second argument is true;
		// the recharge button opens RechargeActivity with request 104, and the negative button
		// does nothing more.
		new NormalDialog(mBaseContext).builder().setMsgCenter()
				.setMsg(unPayDo == null ? "余额不足了，充点小钱玩玩吧！" : "余额不足，" + unPayDo.getContent(), unPayDo == null ? false : true)
				.setPositiveButton("我要充值", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TCAgent.onEvent(mBaseContext, "进入充值界面", "礼品商店(余额不足)", null);
						Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
						startActivityForResult(go_Intent, 104);
					}
				}).setNegativeButton(unPayDo == null ? "下次再说" : "取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}
}
