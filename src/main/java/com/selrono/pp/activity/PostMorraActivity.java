/*
 * Lets the user line up a batch of morra rounds, pick gold (coinType 0) or silver (coinType 1) and
 * a per-round stake, then posts the rounds one after another on a background thread. The morras
 * list holds one bet row per round plus a trailing row of type 0, so every cost, total and
 * last-index calculation works on size minus one or minus two. Posting starts in onClick at
 * position 0; postMorra sends the row at position, and hasMorraFinish or hasMorraFail move
 * position on and call postMorra again until the last bet row is done. The shared MorraCount
 * fetched at startup is attached to each collected result.
 */
package com.selrono.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.HandlerManager;
import com.selrono.pp.R;
import com.selrono.pp.RunnableManager;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.adapter.MorraAdapter;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.UnPayDo;
import com.selrono.pp.dao.domain.chat.ChatMorraDo;
import com.selrono.pp.dao.domain.morra.MorraCount;
import com.selrono.pp.dao.domain.morra.MorraDo;
import com.selrono.pp.dao.domain.morra.MorraTaskEnum;
import com.selrono.pp.dao.domain.morra.MorraWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.SystemUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.util.VipUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The three FROM_ constants are compared with the "From" intent extra to choose the post kind and
 * the activity that receives the result.
 */
public class PostMorraActivity extends BaseActivity implements View.OnClickListener {
	public static final int FROM_CHAT = 0;// ChatActivity
	public static final int FROM_RADIO = 1;// TabRadioActivity
	public static final int FROM_GROUP = 2;// ChatGroupActivity

	TextView back;
	TextView title_name;
	TextView post;

	public TextView post_morra;
	TextView type_gold;
	TextView type_silver;
	ImageView morra_type_icon;
	TextView text_amount;
	RelativeLayout layout_set_amount;

	ImageView morra_type_icon_whole;
	TextView text_amount_whole;
	ListView list_morra;

	TextView text_gold;
	TextView text_silver;

	TextView btn_recharge;

	MorraAdapter morraAdapter;

	Dialog popup;

	View view;
	TextView morra_bet_type;

	TextView bet_choose;
	TextView bet_1000;
	TextView bet_5000;
	TextView bet_10000;
	SeekBar morra_seekbar;

	private UserDao userDao;

	/**
	 * 0 means gold, 1 means silver; every label, cap and balance check branches on this value.
	 */
	int coinType = 1;
	/**
	 * Stake for each round, not the total; the total is amount times the number of bet rows.
	 */
	long amount = 1000;
	/** [猜拳]请求来源 */
	int from = -1;
	/**
	 * Bet rows of type 1 followed by exactly one type 0 row, kept in that order by addMorra.
	 */
	List<MorraDo> morras = new ArrayList<MorraDo>();

	/**
	 * Receives the result of the count request started in onCreate: what 0 stores the parsed
	 * MorraCount, what -1 shows the server error or a default message, and any other code only
	 * closes the progress dialog.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			Bundle bd = msg.getData();
			PPResultDo aprd = (PPResultDo) bd.getSerializable("key_result");

			switch (msg.what) {
			case 0:// 成功
				MorraWrap mw = JsonUtil.Json2T(aprd.getResult().toString(),
						MorraWrap.class);
				count = mw.getCount();
				break;
			case -1:// 系统异常
				String error = aprd.getErrorMsg() != null ? aprd.getErrorMsg()
						: "请求失败，请重试";
				Toast.makeText(mBaseContext,
						error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private UnPayDo unPayDo;

	/**
	 * Starts empty so hasMorraFinish can attach it even if the count request has failed.
	 */
	private MorraCount count = new MorraCount();

	/**
	 * Reads the cached price JSON to replace the silver stake cap, builds one random round, then
	 * fetches the morra count in the background.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_post_morra_2);

		SellWrap sw = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(
				PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);

		if (sw != null && sw.getBet() != null) {
			F.MORRA_MAX_SILVER = sw.getBet().getMax();
		}

		Intent get_Intent = getIntent();
		// getExtras() must not be null here, so every caller has to pass the "From" extra.
		from = get_Intent.getExtras().getInt("From");

		initView();
		addMorra(1);

		showProgressDialog(mBaseContext);

		RunnableManager.getGetMorraCountRunnable().setData(mHandler);
		ThreadUtil.execute(RunnableManager.getGetMorraCountRunnable());
	}

	@Override
	protected void onResume() {
		super.onResume();
		setMoney();
	}

	/**
	 * Runs on every resume, so balances and the round limit are refreshed after returning from the
	 * recharge screen.
	 */
	public void setMoney() {
		// userDao is first assigned here, and onResume runs before any click, so onClick and
		// setBetNum can rely on it.
		userDao = UserDao.getInstance(this);
		if (VipUtil.isSpeed(userDao.getUser().getVip())) {
			F.MORRA_MAX_ROUND = 10;
		} else {
			F.MORRA_MAX_ROUND = 3;
		}

		text_gold.setText("" + userDao.getUser().getGold());
		text_silver.setText("" + userDao.getUser().getSilver());
	}

	private void initView() {

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("发起猜拳");
		post = (TextView) findViewById(R.id.post);
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);

		text_gold = (TextView) findViewById(R.id.text_gold);
		text_silver = (TextView) findViewById(R.id.text_silver);

		btn_recharge = (TextView) findViewById(R.id.btn_recharge);

		list_morra = (ListView) findViewById(R.id.list_morra);
		morraAdapter = new MorraAdapter(this, morras);
		list_morra.setAdapter(morraAdapter);

		type_gold = (TextView) findViewById(R.id.type_gold);
		type_silver = (TextView) findViewById(R.id.type_silver);
		morra_type_icon = (ImageView) findViewById(R.id.morra_type_icon);
		text_amount = (TextView) findViewById(R.id.text_amount);
		layout_set_amount = (RelativeLayout) findViewById(R.id.layout_set_amount);

		morra_type_icon_whole = (ImageView) findViewById(R.id.morra_type_icon_whole);
		text_amount_whole = (TextView) findViewById(R.id.text_amount_whole);
		post_morra = (TextView) findViewById(R.id.post_morra);

		back.setOnClickListener(this);
		post.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
		type_gold.setOnClickListener(this);
		type_silver.setOnClickListener(this);
		layout_set_amount.setOnClickListener(this);
		post_morra.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_recharge:
			TCAgent.onEvent(mBaseContext, "进入充值界面", "广播发起猜拳", null);
			Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
			startActivityForResult(go_Intent, 104);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.post:
			go_Intent = new Intent(mBaseContext, WebViewActivity.class);
			go_Intent.putExtra("url",
					"http://app.example/res/web/mm_wap/help_morra.html");
			go_Intent.putExtra("title", "系统帮助");
			startActivity(go_Intent);
			break;
		case R.id.post_morra:
			boolean isOK = true;
			long silver = userDao.getUser().getSilver();
			long gold = userDao.getUser().getGold();
			// Checks the whole batch cost against the balance; silver mode also counts gold at ten
			// silver each. Example: two rounds of 1000 silver need 2000, and 100 gold plus 500
			// silver gives 1500, so the top-up dialog is shown instead.
			switch (coinType) {
			case 0:
				if (gold < (amount * (morras.size() - 1)))
					isOK = false;
				break;
			case 1:
				if ((10L * gold + silver) < (amount * (morras.size() - 1)))
					isOK = false;
				break;
			}
			if (!isOK) {
				// The unpaid offer is read from the same cached price JSON; if it is absent, the
				// dialog falls back to the plain low-balance message and a "下次再说" button.
				SellWrap sw = JsonUtil.Json2T(PropertiesUtil.getInstance()
						.getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);

				if (sw != null && sw.getUnPay() != null) {
					unPayDo = sw.getUnPay();
				}
				new NormalDialog(mBaseContext).builder().setMsgCenter()
						.setMsg(unPayDo == null ? "余额不足了，充点小钱玩玩吧！"
								: "余额不足，" + unPayDo.getContent(),
								unPayDo == null ? false : true)
						.setPositiveButton("我要充值", new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								TCAgent.onEvent(mBaseContext, "进入充值界面",
										"广播发起猜拳(余额不足)", null);
								Intent go_Intent = new Intent(mBaseContext,
										RechargeActivity.class);
								startActivityForResult(go_Intent, 104);
							}
						}).setNegativeButton(unPayDo==null?"下次再说":"取消", new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
							}
						}).show();
				return;
			}

			if (SystemUtil.isNetworkConnected(mBaseContext)) {
				// 确认后禁止再点确认，开始显示"处理中"对话框
				post_morra.setClickable(false);
				showProgressDialog(mBaseContext);
				// The chain always restarts from the first bet row, while failNum and chatMorraDos
				// keep whatever an earlier run in this activity collected.
				position = 0;
				postMorra();
			} else {
				Toast.makeText(mBaseContext,
						getResources().getString(R.string.network_false),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.type_gold:
			coinType = 0;
			setCoinType();
			break;
		case R.id.type_silver:
			coinType = 1;
			setCoinType();
			break;
		case R.id.layout_set_amount:
			if (popup != null) {
				if (!popup.isShowing()) {
					showBetPopup();
				}
			} else {
				showBetPopup();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new dialog on every call, so the preset labels and the slider range follow the coin
	 * type selected at that moment.
	 */
	public void showBetPopup() {
		view = LayoutInflater.from(mBaseContext).inflate(
				R.layout.view_morra_amount_dialog, null);

		morra_bet_type = (TextView) view.findViewById(R.id.morra_bet_type);
		morra_bet_type.setText("各局平局押注("
				+ (coinType == 0 ? "金币" : "银币") + ")");

		bet_choose = (TextView) view.findViewById(R.id.bet_choose);
		bet_choose
				.setBackgroundResource(coinType == 0 ? R.drawable.btn_choose_gold_selector
						: R.drawable.btn_choose_silver_selector);
		bet_choose.setText(100 + (coinType == 0 ? "金"
				: "银"));

		bet_1000 = (TextView) view.findViewById(R.id.bet_1000);
		bet_1000.setBackgroundResource(coinType == 0 ? R.drawable.btn_choose_gold_selector
				: R.drawable.btn_choose_silver_selector);
		bet_1000.setText(1000
				+ (coinType == 0 ? "金" : "银"));

		bet_5000 = (TextView) view.findViewById(R.id.bet_5000);
		bet_5000.setBackgroundResource(coinType == 0 ? R.drawable.btn_choose_gold_selector
				: R.drawable.btn_choose_silver_selector);
		bet_5000.setText(5000
				+ (coinType == 0 ? "金" : "银"));

		bet_10000 = (TextView) view.findViewById(R.id.bet_10000);
		bet_10000
				.setBackgroundResource(coinType == 0 ? R.drawable.btn_choose_gold_selector
						: R.drawable.btn_choose_silver_selector);
		bet_10000.setText(10000
				+ (coinType == 0 ? "金" : "银"));

		morra_seekbar = (SeekBar) view.findViewById(R.id.morra_seekbar);
		morra_seekbar.setThumb(getResources().getDrawable(
				R.drawable.dice_seekbar_thumb_selector));
		// The slider's top position is derived from the stake cap of the current coin type by
		// setSeekBar, which also sets isMax.
		morra_seekbar
				.setMax(setSeekBar(coinType == 0 ? F.MORRA_MAX_GOLD
						: F.MORRA_MAX_SILVER));
		morra_seekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar arg0) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar arg0) {
					}

					@Override
					public void onProgressChanged(SeekBar arg0, int arg1,
							boolean arg2) {
						setBetNum(arg1);
					}
				});
		bet_choose.setOnClickListener(betListener);
		bet_1000.setOnClickListener(betListener);
		bet_5000.setOnClickListener(betListener);
		bet_10000.setOnClickListener(betListener);

		popup = new Dialog(mBaseContext, R.style.AlertDialogStyle);
		popup.setContentView(view);
		popup.show();
	}

	/**
	 * Stake picked in the popup; it is copied into amount only when a button in the popup is
	 * pressed.
	 */
	long num = 0;
	/**
	 * Preset buttons set fixed stakes, while the custom button turns the slider's current position
	 * into a stake through setBetNum; either way the popup closes and the main labels are redrawn
	 * with the new amount.
	 */
	View.OnClickListener betListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.bet_1000:
				num = 1000;
				break;
			case R.id.bet_5000:
				num = 5000;
				break;
			case R.id.bet_10000:
				num = 10000;
				break;
			case R.id.bet_choose:
				setBetNum(morra_seekbar.getProgress());
				break;
			default:
				break;
			}

			if (popup.isShowing()) {
				popup.dismiss();
			}
			amount = num;
			setCoinType();
		}
	};

	/**
	 * True when the slider was sized from a cap, so its top position means the cap rather than the
	 * whole balance.
	 */
	boolean isMax = false;

	/**
	 * Labels the custom button and sets num. At the top position it uses the cap when isMax is
	 * set, otherwise the whole balance, with gold converted through F.Div in silver mode; below
	 * the top it uses getBetAmount, which also sets num.
	 */
	public void setBetNum(int progress) {
		if (progress == morra_seekbar.getMax()) {
			if (isMax) {
				bet_choose.setText(coinType == 0 ? (F.MORRA_MAX_GOLD / 10000)
						+ "万金"
						: (F.MORRA_MAX_SILVER / 10000) + "万银");
				num = coinType == 0 ? F.MORRA_MAX_GOLD
						: F.MORRA_MAX_SILVER;
			} else {
				bet_choose.setText("全下");
				num = coinType == 0 ? userDao.getUser()
						.getGold() : userDao.getUser().getGold()
						* F.Div
						+ userDao.getUser().getSilver();
			}
		} else {
			bet_choose.setText(getBetAmount(progress)
					+ (coinType == 0 ? "金" : "银"));
		}
	}

	/**
	 * Converts a stake into a slider level, with nine levels for each decimal digit starting at
	 * 100. Example: 5000 becomes 50 after dividing by 100, the loop adds 9 once and leaves 5,
	 * giving 14. Level 13 maps back to 5000, and level 14 becomes the top position.
	 */
	public int setSeekBar(long amount) {
		int result = 0;
		if (amount >= (coinType == 0 ? F.MORRA_MAX_GOLD
				: F.MORRA_MAX_SILVER)) {
			isMax = true;
			if (coinType == 0)
				amount = F.MORRA_MAX_GOLD;
			else
				amount = F.MORRA_MAX_SILVER;
		} else {
			isMax = false;
		}
		// Stakes under 100 map to level 0 because the integer division drops them.
		amount = amount / 100;
		if (amount < 10) {
			result = (int) amount;
			return result;
		}
		for (; amount >= 10; amount /= 10) {
			result += 9;
		}

		result += amount;
		return result;
	}

	/**
	 * Inverse of setSeekBar: the band is level/9 and the value is (level - 9·band + 1) × 100 ×
	 * 10^band. Example: level 20 is band 2, so num is 3 × 10000 = 30000, shown as "3万". It also
	 * writes num as a side effect.
	 */
	public String getBetAmount(int level) {
		String amount = "";
		// 每9档进一位，从100起
		switch (level / 9) {
		case 0:
			num = (level + 1) * 100;
			amount = num + "";
			break;
		case 1:
			num = (level - 9 + 1) * 1000;
			amount = num + "";
			break;
		case 2:
			num = (level - 18 + 1) * 10000;
			amount = (level - 18 + 1) + "万";
			break;
		case 3:
			num = (level - 27 + 1) * 100000;
			amount = (level - 27 + 1) * 10 + "万";
			break;
		case 4:
			num = (level - 36 + 1) * 1000000;
			amount = (level - 36 + 1) * 100 + "万";
			break;
		case 5:
			num = (level - 45 + 1) * 10000000;
			amount = (level - 45 + 1) * 1000 + "万";
			break;
		// Levels of 54 and above have no band and fall back to 100.
		default:
			num = 100;
			amount = "100";
			break;
		}
		return amount;
	}

	/**
	 * Takes off the trailing type 0 row, appends num random bet rows, then puts the type 0 row
	 * back at the end. Example: [bet, end] with num 2 becomes [bet, bet, bet, end]. It then
	 * redraws the totals.
	 */
	public void addMorra(int num) {
		if (morras.size() > 0)
			morras.remove(morras.size() - 1);
		for (int i = 0; i < num; i++) {
			MorraDo morraDo = new MorraDo();
			morraDo.setType(1);
			morraDo.setTask(randomMorra());
			morras.add(morraDo);
		}
		MorraDo morraDo = new MorraDo();
		morraDo.setType(0);
		morras.add(morraDo);
		morraAdapter.notifyDataSetChanged();
		setCoinType();
	}

	/**
	 * Loops over the whole list but changes only the row at position; an index outside the list
	 * changes nothing.
	 */
	public void changeMorra(int task, int position) {
		for (int i = 0; i < morras.size(); i++) {
			if (i == position)
				morras.get(i).setTask(task);
		}
		morraAdapter.notifyDataSetChanged();
	}

	/**
	 * Rerolls every row except the trailing type 0 row.
	 */
	public void randomList() {
		for (int i = 0; i < morras.size(); i++) {
			if (morras.size() - 1 != i)
				morras.get(i).setTask(randomMorra());
		}
		morraAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns 1, 2 or 3; the random index on its own already makes the choice uniform whatever the
	 * shuffle order.
	 */
	private int randomMorra() {
		List<Integer> morraType = new ArrayList<Integer>();
		for (int i = 0; i < 3; i++) {
			morraType.add(i + 1);
		}
		for (int i = 0; i < 10; i++) {
			Collections.shuffle(morraType);
		}
		int random = (int) (Math.random() * 3.0);
		return morraType.get(random);
	}

	/**
	 * Redraws the selector, icons, per-round stake and batch total for the current coinType;
	 * values other than 0 and 1 leave the views unchanged.
	 */
	public void setCoinType() {
		switch (coinType) {
		case 0:
			type_gold
					.setBackgroundResource(R.drawable.morra_type_gold_p);
			type_gold.setTextColor(Color.parseColor("#ffffff"));
			type_silver
					.setBackgroundResource(R.drawable.morra_type_silver_n);
			type_silver.setTextColor(Color.parseColor("#cccccc"));

			morra_type_icon.setImageResource(R.drawable.gold);
			text_amount.setTextColor(getResources().getColor(R.color.gold));
			text_amount.setText(amount + "金");
			layout_set_amount
					.setBackgroundResource(R.drawable.btn_morra_type_gold);

			morra_type_icon_whole.setImageResource(R.drawable.gold);
			// The total counts only bet rows, so size minus one excludes the trailing row.
			text_amount_whole.setText((amount * (morras.size() - 1))
					+ "金");
			break;
		case 1:
			type_gold
					.setBackgroundResource(R.drawable.morra_type_gold_n);
			type_gold.setTextColor(Color.parseColor("#cccccc"));
			type_silver
					.setBackgroundResource(R.drawable.morra_type_silver_p);
			type_silver.setTextColor(Color.parseColor("#ffffff"));

			morra_type_icon.setImageResource(R.drawable.silver);
			text_amount.setTextColor(getResources().getColor(R.color.silver));
			text_amount.setText(amount + "银");
			layout_set_amount
					.setBackgroundResource(R.drawable.btn_morra_type_silver);

			morra_type_icon_whole.setImageResource(R.drawable.silver);
			text_amount_whole.setText((amount * (morras.size() - 1))
					+ "银");
			break;
		}
	}

	/**
	 * Index of the bet row being posted; the last bet row is at morras.size() - 2.
	 */
	int position = 0;
	ArrayList<ChatMorraDo> chatMorraDos = new ArrayList<ChatMorraDo>();
	int failNum = 0;

	/**
	 * The handler and runnable come from shared managers and are given fresh data before each run,
	 * so only one round should be in flight at a time. The stake goes into the gold or silver
	 * argument according to coinType, with the other one set to 0.
	 */
	public void postMorra() {
		HandlerManager.getPostMorraHandler().setData(
				morras.get(position).getTask(), coinType, amount, position,
				morras.size() - 2, this);
		// Chat and group requests are posted with the TALK task kind; anything else, including
		// radio, uses RADIO.
		RunnableManager.getPostMorraRunnable().setData(
				coinType == 0 ? amount : 0,
				coinType == 1 ? amount : 0,
				morras.get(position).getTask(),
				from == FROM_CHAT || from == FROM_GROUP ? MorraTaskEnum.TALK.id : MorraTaskEnum.RADIO.id,
				0, HandlerManager.getPostMorraHandler());
		ThreadUtil.execute(RunnableManager.getPostMorraRunnable());
	}

	/**
	 * With the "ChatClose" extra set, results are not collected and, after the last round, chat
	 * and mission screens are closed, the radio tab is switched to tab 2, and this screen closes.
	 * Otherwise each result gets its morraType and the shared count, and after the last round the
	 * list is returned to the chat or group activity that started this one.
	 */
	public void hasMorraFinish(ChatMorraDo chatMorraDo, int morraType,
			boolean isFinish) {
		Intent get_Intent = getIntent();
		boolean close = get_Intent.getExtras().getBoolean("ChatClose", false);
		if (close) {
			if (!isFinish) {
				position += 1;
				postMorra();
			} else {
				if (getActivity(ChatActivity.class) != null)
					getActivity(ChatActivity.class).finish();
				if (getActivity(MissionActivity.class) != null)
					getActivity(MissionActivity.class).finish();
				if (getActivity(TabRadioActivity.class) != null)
					getActivity(TabRadioActivity.class).setTab(2);
				dismissProgressDialog();
				finish();
			}
		} else {
			// This result object is kept in chatMorraDos and returned to the caller through the
			// result intent.
			chatMorraDo.setType(morraType);
			chatMorraDo.setCount(count);
			chatMorraDos.add(chatMorraDo);
			if (isFinish) {
				dismissProgressDialog();
				if (failNum > 0)
					Toast.makeText(mBaseContext,
							"你有个" + failNum + "猜拳发起不成功!", Toast.LENGTH_SHORT)
							.show();
				Intent back_Intent = null;
				switch (get_Intent.getExtras().getInt("From")) {
				case FROM_CHAT:
					back_Intent = new Intent(mBaseContext, ChatActivity.class);
					break;
				case FROM_GROUP:
					back_Intent = new Intent(mBaseContext,
							ChatGroupActivity.class);
					break;
				}

				back_Intent.putExtra("ChatMorra", chatMorraDos);
				setResult(RESULT_OK, back_Intent);
				finish();
			} else {
				position += 1;
				postMorra();
			}
		}
	}

	/**
	 * A failed round is counted and the chain moves on, so the remaining rounds are still posted.
	 * position never passes the last bet row's index; a failure there ends the batch.
	 */
	public void hasMorraFail() {
		failNum += 1;
		if (position < morras.size() - 2) {
			position += 1;
			postMorra();
		} else {
			dismissProgressDialog();
			Toast.makeText(mBaseContext,
					"你有个" + failNum + "猜拳发起不成功!", Toast.LENGTH_SHORT)
					.show();
			// A result is set only if at least one earlier round succeeded; otherwise the activity
			// closes without calling setResult.
			if (!chatMorraDos.isEmpty()) {
				Intent back_Intent = new Intent(mBaseContext,
						from == FROM_GROUP ? ChatGroupActivity.class
								: ChatActivity.class);
				back_Intent.putExtra("ChatMorra", chatMorraDos);
				setResult(RESULT_OK, back_Intent);
			}
			finish();
		}
	}

	@Override
	public void receiveMessage(Object message) {

	}

}
