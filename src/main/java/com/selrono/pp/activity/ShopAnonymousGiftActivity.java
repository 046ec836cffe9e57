/*
 * An Android screen that lists gifts, lets the user pick one and a quantity, checks the local coin
 * balance, and sends the gift to the friend passed in the "Friend" intent extra. onCreate reads
 * the extras and requests the first page; pages arrive through initGiftData and fill giftList,
 * which backs the grid. Tapping a cell opens the buy dialog, and the quantity picker inside it
 * writes giftNum and default_index, which the present button then reads. When the balance is
 * enough, buyGift runs SendGiftsRunnable in the background. Otherwise mHandler shows a recharge
 * prompt. buyGiftSuccess stores each send as an anonymous chat row and collects it in chats, which
 * is handed back to the caller on exit.
 */
package com.selrono.pp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.city.ScrollerNumberPicker;
import com.selrono.pp.activity.widget.PullToRefreshView;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.adapter.ShopGiftAdapter;
import com.selrono.pp.dao.ChatAnonymousDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.UnPayDo;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatGiftDo;
import com.selrono.pp.dao.domain.gift.GiftDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.SendGiftsHandler;
import com.selrono.pp.net.task.ShopGiftTask;
import com.selrono.pp.runnable.SendGiftsRunnable;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.ImageUtil.PhotoType;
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

public class ShopAnonymousGiftActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		OnClickListener {
	private TextView back;
	private TextView title_name;
	/* 我的金币与银币 */
	TextView text_gold, text_silver;
	/* 充值按钮 */
	TextView btn_recharge;
	/* 单元格 */
	private LineGridView mGiftGridView;
	/* 礼物列表 */
	private List<GiftDo> giftList = new ArrayList<GiftDo>();

	private UserDo userDo;
	private ChatDo chat;
	private ChatAnonymousDao chatDao;
	private ArrayList<ChatDo> chats = new ArrayList<ChatDo>();
	/* 当前选中礼物 */
	private GiftDo gift;
	/* 礼物列表适配器 */
	private ShopGiftAdapter gift_Adapter;
	/**
	 * Paging cursor: the seq of the last gift in giftList, sent with the next footer request. Each
	 * refresh resets it to Integer.MAX_VALUE.
	 */
	private int giftSeq = 0;
	private UserDao userDao;
	/**
	 * Analytics label taken from the "From" extra; it is null when the extra is absent.
	 */
	private String from = "";
	public static final int SHOP_GIFT = 1;
	public static final int SHOP_POINT = 2;
	public static final int SHOP_CHAT_GIFT = 3;
	public static final int SHOP_CHAT_ANONYMOUS_GIFT = 4;
	public static final int REMARK_SUCCESS = 100;
	ShopGiftTask giftTask = null;
	UnPayDo unPayDo = null;
	/**
	 * Shows the insufficient-balance prompt and ignores the message contents. The NewPrice
	 * preference is parsed again on each message. unPayDo is only replaced when a non-null unpaid
	 * entry is found, so an earlier value stays in place when the preference is empty or lacks
	 * one.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
			if (sellWrap != null) {
				if (sellWrap.getUnPay() != null) {
					unPayDo = sellWrap.getUnPay();
				}
			}
			// Both the message text and the negative button label switch on whether an unpaid
			// offer is known.
			new NormalDialog(mBaseContext).builder().setMsgCenter().setMsg(null == unPayDo ? "余额不足了，充点小钱玩玩吧！" : "余额不足，" + unPayDo.getContent(), null != unPayDo)
					.setPositiveButton("我要充值", new OnClickListener() {
						@Override
						public void onClick(View v) {
							TCAgent.onEvent(mBaseContext, "进入充值界面", "礼品商店(余额不足)", null);
							Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
							// Request code 104 is the one onActivityResult reacts to.
							startActivityForResult(go_Intent, 104);
						}
					}).setNegativeButton(null == unPayDo ? "下次再说" : "取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		};
	};

	/* 购买礼物的dialog */
	public Dialog buy_gift_Dialog = null;
	/**
	 * Set to true when the buy dialog is first shown and passed to SendGiftsRunnable; the shown
	 * code never sets it back to false.
	 */
	private boolean ishid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_shop_anonymous_gift);
		from = getIntent().getStringExtra("From");
		initView();
		initData();
		// Must follow initData, because getData dereferences userDo for its uid.
		getData(2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return, including from recharge, so the balance labels
		// stay current. It also creates userDao and chatDao, which the present button and
		// buyGiftSuccess rely on.
		setMoney();
	}

	public void setMoney() {
		userDao = UserDao.getInstance(ShopAnonymousGiftActivity.this);
		chatDao = ChatAnonymousDao.getInstance(ShopAnonymousGiftActivity.this);
		text_gold.setText("" + userDao.getUser().getGold());
		text_silver.setText("" + userDao.getUser().getSilver());
	}

	/**
	 * 描述：初始化view.
	 */
	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("礼物商城");
		back = (TextView) this.findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		// 金币
		text_gold = (TextView) findViewById(R.id.text_gold);
		text_silver = (TextView) findViewById(R.id.text_silver);
		btn_recharge = (TextView) findViewById(R.id.btn_recharge);
		mGiftGridView = (LineGridView) findViewById(R.id.grid_shop_gift);
		gift_Adapter = new ShopGiftAdapter(this, giftList);
		mGiftGridView.setAdapter(gift_Adapter);
		mGiftGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> kv = new HashMap<String, String>();
				// position indexes giftList directly because the adapter is built on that same
				// list.
				kv.put("礼物名称", giftList.get(position).getName());
				kv.put("礼物ID", giftList.get(position).getId() + "");
				TCAgent.onEvent(mBaseContext, "礼物点击", from, kv);
				showGiftBuyDialog(position);
			}

		});

		btn_recharge.setOnClickListener(this);
	}

	/**
	 * A null page is ignored. An empty page only shows a toast and keeps the items already listed.
	 * Request type 2 replaces the list and any other type appends to it.
	 */
	public void initGiftData(List<GiftDo> giftDos, int requestType) {
		refreshComplete();
		if (null != giftDos) {
			if (giftDos.size() == 0) {
				Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
			} else {
				switch (requestType) {
				case 2:
					// 刷新时清除以前的数据
					giftList.clear();
					break;
				default:
					break;
				}
				giftList.addAll(giftDos);
				gift_Adapter.notifyDataSetChanged();
				// The list cannot be empty here because a non-empty page was just added. For
				// example, a page with seqs 50, 40, 30 leaves giftSeq at 30 for the next footer
				// load.
				giftSeq = giftList.get(giftList.size() - 1).getSeq();
			}
		}

	}

	/**
	 * 描述：上拉加载监听事件.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Footer pull uses type 3, which appends and keeps the current cursor.
		getData(3);
	}

	/**
	 * 描述：下拉刷新监听事件.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Header pull uses type 2, which resets the cursor and clears the list when the data
		// arrives.
		getData(2);
	}

	/**
	 * The progress dialog is shown before every request. The task is created once and reused
	 * across pages.
	 */
	public void getData(int requestType) {
		showProgressDialog(mBaseContext);
		if (requestType == 2) {
			giftSeq = Integer.MAX_VALUE;
		}
		if (giftTask == null)
			giftTask = new ShopGiftTask(this);
		// Passes the friend's uid, the cursor and the request type, so initGiftData can later tell
		// a refresh from an append.
		giftTask.request(userDo.getUid(), giftSeq, Integer.MAX_VALUE, 1, requestType);
	}

	/**
	 * 描述：停止刷新.
	 */
	public void refreshComplete() {
	}

	/**
	 * 描述：点击事件.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_recharge:// 充值
			TCAgent.onEvent(mBaseContext, "进入充值界面", "礼品商店", null);
			Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
			startActivityForResult(go_Intent, 104);
			break;

		case R.id.back:
			// The back button returns a result only after at least one successful send; otherwise
			// the caller gets no data.
			if (isBuyGift) {
				Intent back_Intent = getIntent();
				back_Intent.putExtra("Chat", chats);
				setResult(Activity.RESULT_OK, back_Intent);
			}
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 描述：初始化数据.
	 */
	public void initData() {
		// Also runs after a successful recharge, re-reading the same intent extra.
		userDo = (UserDo) getIntent().getSerializableExtra("Friend");
	}

	/* 赠送礼物的个数 */
	private int giftNum = 1;
	/* 最小金币，银币值 */
	private long MinGold = 1500;
	private long MinSilver = 15000;
	/** 检查框布局 */
	private LinearLayout layout_check;
	/** 送一个 */
	private TextView text_send_num;
	/* 礼物数字选择dialog */
	private Dialog giftNumDialog = null;

	private ScrollerNumberPicker gift_num;
	private TextView btn_OK;
	private TextView text_gift_price;
	private TextView text_gift_intro;
	/**
	 * Picker position, remembered so that reopening the picker for the same gift starts at the
	 * last choice.
	 */
	private int default_index = 0;

	/**
	 * 描述：显示购买Dialog.
	 */
	public void showGiftBuyDialog(final int position) {
		// Refreshes the thresholds each time a dialog opens, so preference changes take effect
		// without restarting.
		SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
		if (sellWrap != null && sellWrap.getGfvalue() != null) {
			MinGold = sellWrap.getGfvalue().getGold();
			MinSilver = sellWrap.getGfvalue().getSilver();
		}

		// Resets the quantity so a choice made for an earlier gift does not carry over.
		giftNum = 1;
		default_index = 0;
		gift = giftList.get(position);
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_buy_gift_dialog, null);
		layout_check = (LinearLayout) view.findViewById(R.id.layout_check);
		text_send_num = (TextView) view.findViewById(R.id.text_send_num);
		ImageUtil.setImageFast(giftList.get(position).getImageurl(), (ImageView) view.findViewById(R.id.image_gift), PhotoType.BIG);
		((TextView) view.findViewById(R.id.text_gift_name)).setText(gift.getName());
		text_gift_intro = (TextView) view.findViewById(R.id.text_gift_intro);
		// giftNum is always 1 at this point, so this shows the charm of a single gift.
		text_gift_intro.setText("赠送该礼物后，你将增加" + gift.getCharm() * giftNum + "点个人财富值");
		text_gift_price = (TextView) view.findViewById(R.id.text_gift_price);
		// A gift is priced in gold when its gold value is non-null and nonzero, and in silver
		// otherwise. The same test decides the currency in every later check.
		text_gift_price.setText(NumericUtil.isNotNullOr0(gift.getGold()) ? gift.getGold() + "金币" : gift.getSilver() + "银币");
		text_gift_price.setTextColor(NumericUtil.isNotNullOr0(gift.getGold()) ? getResources().getColor(R.color.gold) : getResources().getColor(R.color.white));
		((ImageView) view.findViewById(R.id.image_coin)).setImageResource(NumericUtil.isNotNullOr0(gift.getGold()) ? R.drawable.gift_list_gold_middle
				: R.drawable.gift_list_silver_middle);
		view.findViewById(R.id.layout_choose_num).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出选则数字dialog
				showGiftNumDialog();
			}
		});
		view.findViewById(R.id.btn_present).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 购买逻辑判断
				buy_gift_Dialog.dismiss();
				// Compares the cached user balance against the total cost. For example, 18 gifts
				// at 10 gold need at least 180 gold; equal balances pass.
				boolean isOK = false;
				if (NumericUtil.isNullOr0(gift.getGold())) {
					if (userDao.getUser().getSilver() >= giftNum * gift.getSilver()) {
						isOK = true;
					} else {
						isOK = false;
					}
				} else {
					if (userDao.getUser().getGold() >= giftNum * gift.getGold()) {
						isOK = true;
					} else {
						isOK = false;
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
					// The prompt is posted 200 ms after the buy dialog is dismissed.
					mHandler.sendEmptyMessageDelayed(0, 200);
				}
			}
		});
		ishid = true;
		buy_gift_Dialog = new Dialog(mBaseContext, R.style.AlertDialogStyle);
		buy_gift_Dialog.setContentView(view);
		buy_gift_Dialog.show();
	}

	/**
	 * 描述：选择礼物个数dialog.
	 */
	public void showGiftNumDialog() {
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_gift_buy_num_dialog, null);
		// Full screen width, with the window anchored to the bottom-left at zero offset.
		view.setMinimumWidth(mScreenWidth);
		gift_num = (ScrollerNumberPicker) view.findViewById(R.id.gift_num);
		ArrayList<String> giftNums = new ArrayList<String>();
		giftNums.add("1");
		giftNums.add("2");
		giftNums.add("3");
		// Every entry is numeric, so parsing the selected text in endSelect cannot fail.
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
		gift_num.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				// The quantity changes only when scrolling stops. Pressing OK without scrolling
				// keeps the previous giftNum.
				default_index = id;
				giftNum = Integer.valueOf(text);
			}
		});
		btn_OK = (TextView) view.findViewById(R.id.btn_OK);
		btn_OK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				giftNumDialog.dismiss();
				if (NumericUtil.isNotNullOr0(gift.getGold())) {
					// A total equal to the threshold hides the checkbox. For example, 66 gifts at
					// 30 gold give 1980, which is above 1500, so it is shown.
					if (giftNum * gift.getGold() <= MinGold) {
						layout_check.setVisibility(View.GONE);
					} else {
						layout_check.setVisibility(View.VISIBLE);
					}
				} else {
					if (giftNum * gift.getSilver() <= MinSilver) {
						layout_check.setVisibility(View.GONE);
					} else {
						layout_check.setVisibility(View.VISIBLE);
					}
				}
				// After a choice, the price label shows the total cost rather than the unit price.
				text_gift_price.setText(NumericUtil.isNotNullOr0(gift.getGold()) ? giftNum * gift.getGold() + "金币" : giftNum * gift.getSilver() + "银币");
				text_send_num.setText("送" + giftNum + "个");
				text_gift_intro.setText("赠送该礼物后，你将增加" + gift.getCharm() * giftNum + "点个人财富值");
			}
		});
		// 底部出现dialog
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from request 104 re-reads the friend. Every other result is ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 104:
				initData();
				break;
			default:
				break;
			}
		default:
			break;
		}
	}

	private boolean isBuyGift = false;

	/**
	 * Marks the screen as having sent a gift. It then builds a type-6 chat whose content is the
	 * JSON of a gift record. The chat is stored through chatDao after conversion, gets its new row
	 * id, and is queued in chats for the result intent.
	 */
	public void buyGiftSuccess() {
		Map<String, String> kv = new HashMap<String, String>();
		kv.put("礼物名称", gift.getName());
		kv.put("礼物ID", gift.getId() + "");
		kv.put("购买数量", giftNum + "");
		TCAgent.onEvent(mBaseContext, "赠送成功", from, kv);
		isBuyGift = true;
		ChatGiftDo chatGiftDo = new ChatGiftDo();
		// The chat bubble style follows the sender's VIP level.
		chatGiftDo.setBubble(VipUtil.getQipaoIdByVip(userDao.getUser().getVip()));
		chatGiftDo.setCount(giftNum);
		chatGiftDo.setImageurl(gift.getImageurl());
		chatGiftDo.setName(gift.getName());
		chatGiftDo.setNick(userDo.getNick());
		chatGiftDo.setExp(gift.getCharm());
		chatGiftDo.setGold(NumericUtil.isNotNullOr0(gift.getGold()));
		// The text uses the chosen quantity. For example, 3 gifts with charm 5 report 15 wealth
		// points.
		chatGiftDo.setContent("向" + userDo.getNick() + "送出" + giftNum + "个" + gift.getName() + "，你已获得" + gift.getCharm() * giftNum + "财富值");
		// 记录本次赠送礼物聊天记录
		chat = new ChatDo();
		chat.setContent(JsonUtil.Object2Json(chatGiftDo));
		chat.setCtime(System.currentTimeMillis());
		chat.setFuid(userDo.getUid());
		chat.setFsex(userDo.getSex());
		// Marks the chat as outgoing, already delivered and already read.
		chat.setReceive(false);
		chat.setState(true);
		chat.setRead(true);
		// The sender is the signed-in user, while the friend's uid and sex go into the fuid and
		// fsex fields.
		chat.setUid(F.user.getUid());
		chat.setType(6);
		long _id = chatDao.addChat(Protocol.changeChatDo2ChatAnonymousDo(chat));
		chat.set_id(_id);
		chats.add(chat);
	}

	/**
	 * Same label update as setMoney without recreating chatDao, for use after a balance change.
	 */
	public void refreshWealth() {
		userDao = UserDao.getInstance(ShopAnonymousGiftActivity.this);
		text_gold.setText("" + userDao.getUser().getGold());
		text_silver.setText("" + userDao.getUser().getSilver());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the back button, the back key always returns RESULT_OK with the chats list, even
		// when it is empty. The event is then passed on to super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent back_Intent = getIntent();
			back_Intent.putExtra("Chat", chats);
			setResult(Activity.RESULT_OK, back_Intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	public void buyGift() {
		showProgressDialog(mBaseContext);
		// Runs the send request on ThreadUtil with the current gift, quantity and ishid flag. The
		// "gid" extra defaults to 0 when absent.
		ThreadUtil.execute(new SendGiftsRunnable(gift.getId(), getIntent().getIntExtra("gid", 0), userDo.getUid(), giftNum, ishid, true, new SendGiftsHandler(
				this)));
	}

}
