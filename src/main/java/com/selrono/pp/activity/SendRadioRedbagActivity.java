/*
 * Lets the user compose and send a red packet of gold or silver coins, either a random-split
 * packet or one with a fixed amount per share, then hands the result back to the screen that
 * opened it. One field holds the coin amount and the other holds the packet count. Each edit or
 * toggle re-runs three checks (balance, allowed coin range, allowed count) that set flags on the
 * activity, and isShowTip turns those flags into a warning and the enabled state of the send
 * button. Sending validates the inputs again, works out the coin totals and runs
 * SendRedbagRunnable off the UI thread. SendRedbagSuccess then routes the new packet id to the
 * radio, family or group chat screen according to the "From" extra.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.RedScope;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.chat.ChatRedDo;
import com.selrono.pp.dao.domain.enums.RadioLevelEnum;
import com.selrono.pp.dao.domain.enums.RedbagEnum;
import com.selrono.pp.dao.domain.enums.RedbagType;
import com.selrono.pp.dao.domain.family.FamilyChatDo;
import com.selrono.pp.dao.domain.family.FamilyWrap;
import com.selrono.pp.dao.domain.radio.RadioContentDo;
import com.selrono.pp.dao.domain.radio.RadioDo;
import com.selrono.pp.dao.domain.radio.RadioType;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.SendRedbagHandler;
import com.selrono.pp.runnable.SendRedbagRunnable;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;
import com.tendcloud.tenddata.TCAgent;

public class SendRadioRedbagActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Values stored in redbagType to say which currency the packet uses; they also pick the branch
	 * in isMoneyOver and the unit word in the labels.
	 */
	private static final int REDBAG_GOLD = 0;
	private static final int REDBAG_SILVER = 1;
	
	private TextView back;
	private TextView btn_gold;
	private TextView btn_silver;
	private TextView text_gold;
	private TextView text_silver;
	private ImageView image_gold_check;
	private ImageView image_silver_check;
	private EditText edit_send_num;
	private EditText edit_send_amount;
	private EditText edit_message;
	private LinearLayout btn_send_redbag;
	private TextView btn_type_redbag;
	private TextView text_type_redbag;
	private TextView text_redbag_tips;
	private TextView text_all_redbag;
	private ImageView random_redbag;
	private TextView btn_recharge;
	private TextView text_2;
	private TextView text_1;
	private TextView text_4;
	private TextView text_3;
	private RelativeLayout layout_coin_over;
	
	/**
	 * Currency chosen by the gold and silver buttons; it starts as gold to match the initial check
	 * marks.
	 */
	private int redbagType = REDBAG_GOLD;
	/**
	 * Coin totals are computed only when the send button is pressed, and exactly one of them is
	 * non-zero. ToRadio later reads gold to choose the post level.
	 */
	private long gold = 0;
	private long silver = 0;
	/**
	 * Packet kind, toggled between RedbagType.LUCK and NORMAL. With LUCK the amount field is the
	 * total; with NORMAL it is the amount for each share.
	 */
	private int type = RedbagType.LUCK.id;
	
	private UserDao userDao;
	private UserDo user;
	/**
	 * Holds the allowed coin range and maximum count. It is filled with defaults and server prices
	 * in onResume before it is used.
	 */
	private RedScope redScope = new RedScope();
	public static final int FROM_CHAT = 0;
	public static final int FROM_RADIO = 1;
	public static final int FROM_FAMILY = 2;
	/**
	 * Stays -1 until onCreate reads the "From" extra; it then selects the source type on send and
	 * the return path in SendRedbagSuccess.
	 */
	int from = -1;
	
	/**
	 * Validation flags read by isShowTip. isMoneyEnough is true when the amount is more than the
	 * balance, so its name reads the opposite way from its meaning.
	 */
	private boolean isNumberOver = false;
	private boolean isMoneyEnough = false;
	private boolean isMoneyOver = false;
	
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.pp_redbag_more_send);
		// The launching intent must carry extras. Bundle.getInt returns 0 (FROM_CHAT) when "From"
		// is absent.
		from = this.getIntent().getExtras().getInt("From");
		initView();
		initData();
	}
	
	private void initView() {
		back = (TextView) findViewById(R.id.back);
		btn_gold = (TextView) findViewById(R.id.btn_gold);
		btn_silver = (TextView) findViewById(R.id.btn_silver);
		text_gold = (TextView) findViewById(R.id.text_gold);
		text_silver = (TextView) findViewById(R.id.text_silver);
		image_gold_check =  (ImageView) findViewById(R.id.image_gold_check);
		image_silver_check = (ImageView) findViewById(R.id.image_silver_check);
		edit_send_num = (EditText) findViewById(R.id.edit_send_num);
		edit_send_amount = (EditText) findViewById(R.id.edit_send_amount);
		edit_message = (EditText) findViewById(R.id.edit_message);
		btn_send_redbag = (LinearLayout) findViewById(R.id.btn_send_redbag);
		btn_type_redbag = (TextView) findViewById(R.id.btn_type_redbag);
		// Starts with the "switch to normal packet" label because type starts as LUCK.
		btn_type_redbag.setText(Html
				.fromHtml("<u>" + "改成普通红包" + "</u>"));
		text_type_redbag = (TextView) findViewById(R.id.text_type_redbag);
		text_redbag_tips = (TextView) findViewById(R.id.text_redbag_tips);
		text_all_redbag = (TextView) findViewById(R.id.text_all_redbag);
		random_redbag = (ImageView) findViewById(R.id.random_redbag);
		btn_recharge = (TextView) findViewById(R.id.btn_recharge);
		text_2 = (TextView) findViewById(R.id.text_2);
		text_1 = (TextView) findViewById(R.id.text_1);
		text_4 = (TextView) findViewById(R.id.text_4);
		text_3 = (TextView) findViewById(R.id.text_3);
		layout_coin_over = (RelativeLayout) findViewById(R.id.layout_coin_over);
		
		// On touch, shows the cursor and clears the hint. Returning false lets the EditText still
		// take the touch as usual, so focus and caret placement keep working.
		edit_send_num.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					edit_send_num.setCursorVisible(true);
					edit_send_num.setHint("");
				}
				return false;
			}
		});
		
		
		// Puts the placeholder hint back only when the field loses focus while still empty, so
		// typed text never hides behind a hint.
		edit_send_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if(StringUtil.isBlank(edit_send_num.getText().toString()))
						edit_send_num.setHint("填写金额");
				}
			}
		});
		
		edit_message.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					edit_message.setCursorVisible(true);
					edit_message.setHint("");
				}
				return false;
			}
		});
		
		edit_message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if(StringUtil.isBlank(edit_message.getText().toString()))
						edit_message.setHint("恭喜发财，大吉大利！");
				}
			}
		});
		
		edit_send_amount.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN ){
					edit_send_amount.setCursorVisible(true);
					edit_send_amount.setHint("");
				}
				return false;
			}
		});
		edit_send_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if(StringUtil.isBlank(edit_send_amount.getText().toString()))
						edit_send_amount.setHint("填写个数");
				}
			}
		});
		// Count field watcher. It re-checks the balance and range with the amount text, because
		// under NORMAL the total is amount times count. It then checks the count and refreshes the
		// total label.
		edit_send_amount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Order matters: isMoneyEnough resets the amount colours to grey before
				// isMoneyOver may set them red, and isNumberOver runs last, so its isShowTip call
				// decides the final button state.
				isMoneyEnough(edit_send_num.getText().toString());
				isNumberOver(arg0.toString());
				setBtnText(type);
			}
		});
		
		edit_send_num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Mirror of the count watcher, run when the amount changes: same three checks in
				// the same order, followed by the total label.
				isMoneyEnough(arg0.toString());
				isNumberOver(edit_send_amount.getText().toString());
				setBtnText(type);
			}
		});
		
		back.setOnClickListener(this);
		btn_gold.setOnClickListener(this);
		btn_type_redbag.setOnClickListener(this);
		btn_silver.setOnClickListener(this);
		btn_send_redbag.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Defaults are 100 to 100000 for both currencies. They are replaced wholesale by the
		// redbag range in the cached NewPrice JSON when that parses and has one.
		redScope.setMaxGold(100000);
		redScope.setMinGold(100);
		redScope.setMaxSilver(100000);
		redScope.setMinSilver(100);
		SellWrap sellWrap = JsonUtil.Json2T(
				PropertiesUtil.getInstance().getString(
						PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
		if (sellWrap != null && sellWrap.getRedbag() != null) {
			redScope = sellWrap.getRedbag();
		}
		// Re-reads the stored user on every resume, so the balance labels and the balance check
		// use the latest saved values.
		initData();
	}
	
	public void initData() {
		// Loads the user whose gold and silver balances are shown here and later compared in
		// isMoneyEnough.
		userDao= UserDao.getInstance(this);
		user =userDao.getUser();
		text_gold.setText(user.getGold()+"");
		text_silver.setText(user.getSilver()+"");
	}
	
	@Override
	public void receiveMessage(Object msg) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_recharge://充值
			// Logs an analytics event before opening the recharge screen.
			TCAgent.onEvent(mBaseContext,"进入充值界面","广场发红包", null);
			Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
			startActivity(go_Intent);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.btn_gold://金币红包
			btn_gold.setBackgroundResource(R.drawable.redbag_gold_p);
			btn_silver.setBackgroundResource(R.drawable.redbag_silver_n);
			image_gold_check.setVisibility(View.VISIBLE);
			image_silver_check.setVisibility(View.GONE);
			text_1.setText("金币");
			// Switching currency changes which balance and range apply, so the amount is
			// re-validated and the labels redrawn. The count check is not re-run because it does
			// not depend on currency.
			redbagType = REDBAG_GOLD;
			isMoneyEnough(edit_send_num.getText().toString());
			setRedbagType(type);
			setBtnText(type);
			break;
		case R.id.btn_silver://银币红包
			btn_gold.setBackgroundResource(R.drawable.redbag_gold_n);
			btn_silver.setBackgroundResource(R.drawable.redbag_silver_p);
			image_silver_check.setVisibility(View.VISIBLE);
			image_gold_check.setVisibility(View.GONE);
			redbagType = REDBAG_SILVER;
			text_1.setText("银币");
			isMoneyEnough(edit_send_num.getText().toString());
			setRedbagType(type);
			setBtnText(type);
			break;
		case R.id.btn_type_redbag://改变红包类型
			// Flips between LUCK and NORMAL. For a NORMAL packet the checked total becomes amount
			// times count, so the validation is re-run.
			if(type == RedbagType.LUCK.id) type = RedbagType.NORMAL.id;
			else type = RedbagType.LUCK.id;
			isMoneyEnough(edit_send_num.getText().toString());
			setRedbagType(type);
			setBtnText(type);
			break;
		case R.id.btn_send_redbag://发红包
			// Checks run in this order: count present, count non-zero, amount present, amount
			// non-zero. Each failure shows a toast and stops.
			if (StringUtil.isBlank(edit_send_amount.getText().toString())) {
				Toast.makeText(mBaseContext, "请输入红包个数", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (NumericUtil.isNullOr0(Integer.valueOf(edit_send_amount
					.getText().toString()))) {
				Toast.makeText(mBaseContext, "红包个数不能为0",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtil.isBlank(edit_send_num.getText().toString())) {
				Toast.makeText(mBaseContext, "请输入红包金额", Toast.LENGTH_SHORT).show();
				return;
			}
			if (NumericUtil.isNullOr0(Integer.valueOf(edit_send_num.getText()
					.toString()))) {
				Toast.makeText(mBaseContext, "红包金额不能为0", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// Total coins sent: with LUCK it is the amount field itself; with NORMAL it is amount
			// times count. For example, a NORMAL gold packet of 200 with a count of 5 gives gold =
			// 1000 and silver = 0.
			if (redbagType == REDBAG_GOLD) {
				gold = type ==RedbagType.LUCK.id?
						Long.valueOf(edit_send_num.getText().toString())
						: Long.valueOf(edit_send_num.getText().toString())
								* Long.valueOf(edit_send_amount.getText()
										.toString());
				silver = 0;
			} else {
				gold = 0;
				silver = type ==RedbagType.LUCK.id?
						Long.valueOf(edit_send_num.getText().toString())
						:Long.valueOf(edit_send_num.getText().toString())
						* Long.valueOf(edit_send_amount.getText()
								.toString());
			}
			// An empty message falls back to the same greeting shown as the field's hint.
			String text = "恭喜发财，大吉大利！";
			if (!StringUtil.isBlank(edit_message.getText().toString())) {
				text = edit_message.getText().toString();
			}
			showProgressDialog(mBaseContext);
			// Only the radio origin is tagged RADIO; chat and family launches both send TALK.
			byte sourceType = from==FROM_RADIO?RedbagEnum.RADIO.id:RedbagEnum.TALK.id;
			int gid = 0;
			// A group id is read only for chat launches; otherwise 0 is passed.
			if(from==FROM_CHAT) gid =this.getIntent().getExtras().getInt("Gid");
			// The network send runs on a worker thread. The handler is bound to the current (UI)
			// looper and given this activity and the message text for the reply.
			ThreadUtil.execute(new SendRedbagRunnable(sourceType, gid, type,
					gold, silver, text, Integer.valueOf(edit_send_amount
							.getText().toString()), new SendRedbagHandler(
							Looper.myLooper(),text,this)));
			break;
		default:
			break;
		}
	}

	/**
	 * Relabels the amount field and the toggle for the chosen kind. The random icon is shown only
	 * for LUCK, where the amount is a total split at random.
	 */
	private void setRedbagType(int type) {
		switch (RedbagType.getRedbagTypeById(type)) {
		case LUCK:
			text_2.setText("总金额");
			random_redbag.setVisibility(View.VISIBLE);
			btn_type_redbag.setText(Html
					.fromHtml("<u>" + "改成普通红包" + "</u>"));
			text_type_redbag.setText("每个人抽到的金额随机，");
			break;
		case NORMAL:
			text_2.setText("单个金额");
			random_redbag.setVisibility(View.GONE);
			btn_type_redbag.setText(Html
					.fromHtml("<u>" + "改成拼手气红包" + "</u>"));
			text_type_redbag.setText("每个人抽到固定金额，");
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the total to be spent in the current currency. It shows 0 while either field is empty,
	 * amount times count for NORMAL (200 × 5 shows "共1000"), and the raw amount for LUCK.
	 */
	private void setBtnText(int type) {
		if (StringUtil.isBlank(edit_send_amount.getText().toString())) {
			text_all_redbag.setText("共0"+(redbagType == REDBAG_GOLD?"金币":"银币"));
		} else if (StringUtil.isBlank(edit_send_num.getText().toString())) {
			text_all_redbag.setText("共0"+(redbagType == REDBAG_GOLD?"金币":"银币"));
		} else {
			switch (RedbagType.getRedbagTypeById(type)) {
			case NORMAL:
				text_all_redbag.setText("共"
						+ (Long.valueOf(edit_send_num.getText().toString()) * Integer
								.valueOf(edit_send_amount.getText().toString())+(redbagType == REDBAG_GOLD?"金币":"银币")));
				break;
			case LUCK:
				text_all_redbag.setText("共"+ edit_send_num.getText().toString()+(redbagType == REDBAG_GOLD?"金币":"银币"));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Validates the packet count against redScope.getMaxNums(). A count above the maximum, or zero
	 * or below, is flagged red. An empty field clears the flag, because isShowTip and the send
	 * click handle blanks themselves.
	 */
	public void isNumberOver(String amount) {
		if (!StringUtil.isBlank(amount)) {
			// Integer.valueOf expects the field to hold a decimal int.
			if (Integer.valueOf(amount) > redScope.getMaxNums()) {
				btn_send_redbag.setEnabled(false);
				text_3.setTextColor(Color.parseColor("#ff6a6a"));
				text_4.setTextColor(Color.parseColor("#ff6a6a"));
				edit_send_amount.setTextColor(Color.parseColor("#ff6a6a"));
				isNumberOver = true;
			} else if (Integer.valueOf(amount) <= 0) {
				btn_send_redbag.setEnabled(false);
				text_3.setTextColor(Color.parseColor("#ff6a6a"));
				text_4.setTextColor(Color.parseColor("#ff6a6a"));
				edit_send_amount.setTextColor(Color.parseColor("#ff6a6a"));
				isNumberOver = true;
			} else {
				text_3.setTextColor(Color.parseColor("#333333"));
				text_4.setTextColor(Color.parseColor("#333333"));
				edit_send_amount.setTextColor(Color.parseColor("#333333"));
				isNumberOver = false;
			}
		}else{
			text_3.setTextColor(Color.parseColor("#333333"));
			text_4.setTextColor(Color.parseColor("#333333"));
			edit_send_amount.setTextColor(Color.parseColor("#333333"));
			isNumberOver = false;
		}
		isShowTip();
	}

	/**
	 * 发送金额是否超过账户余额
	 */
	public void isMoneyEnough(String num) {
		if (!StringUtil.isBlank(num)) {
			String amount = edit_send_amount.getText().toString();

			// The silver limit is gold × 10 plus silver. With 5 gold and 30 silver, a silver
			// packet of up to 80 passes and one of 81 is flagged. A gold packet is compared with
			// gold alone.
			if ((type ==RedbagType.LUCK.id ? Long.valueOf(num)
					: Long.valueOf(num)
							* (StringUtil.isBlank(amount) ? 0 : Integer
									.valueOf(amount))) > (redbagType == REDBAG_GOLD ? user
					.getGold() : user.getGold()*10L+ user.getSilver())
					) {
				text_2.setTextColor(Color.parseColor("#ff6a6a"));
				text_1.setTextColor(Color.parseColor("#ff6a6a"));
				edit_send_num.setTextColor(Color.parseColor("#ff6a6a"));
				isMoneyEnough = true;
			} else {
				text_2.setTextColor(Color.parseColor("#333333"));
				text_1.setTextColor(Color.parseColor("#333333"));
				edit_send_num.setTextColor(Color.parseColor("#333333"));
				isMoneyEnough = false;
			}
		} else {
			text_2.setTextColor(Color.parseColor("#333333"));
			text_1.setTextColor(Color.parseColor("#333333"));
			edit_send_num.setTextColor(Color.parseColor("#333333"));
			isMoneyEnough = false;
		}
		
		// Always called, even when the amount is blank. isMoneyOver then returns at once and
		// leaves its flag as it was.
		isMoneyOver(num);
	}

	/**
	 * 金币个数开放范围
	 */
	public void isMoneyOver(String num) {
		if (!StringUtil.isBlank(num)) {
			String amount = edit_send_amount.getText().toString();
			long money = 0;
			// The ternary is equivalent to testing type == LUCK.
			if (type ==RedbagType.LUCK.id ? true : false) {
				money = Long.valueOf(num);
			} else {
				money = Long.valueOf(num)
						* (StringUtil.isBlank(amount) ? 0 : Integer
								.valueOf(amount));
			}
			switch (redbagType) {
			case REDBAG_GOLD:
				if (money > redScope.getMaxGold()) {
					text_2.setTextColor(Color.parseColor("#ff6a6a"));
					text_1.setTextColor(Color.parseColor("#ff6a6a"));
					edit_send_num.setTextColor(Color.parseColor("#ff6a6a"));
					isMoneyOver = true;
				}else if(money < redScope.getMinGold()){
					text_2.setTextColor(Color.parseColor("#ff6a6a"));
					text_1.setTextColor(Color.parseColor("#ff6a6a"));
					edit_send_num.setTextColor(Color.parseColor("#ff6a6a"));
					isMoneyOver = true;
				}else{
					isMoneyOver = false;
				}
				break;
			case REDBAG_SILVER:
				if (money > redScope.getMaxSilver()) {
					text_2.setTextColor(Color.parseColor("#ff6a6a"));
					text_1.setTextColor(Color.parseColor("#ff6a6a"));
					edit_send_num.setTextColor(Color.parseColor("#ff6a6a"));
					isMoneyOver = true;
				}else if(money < redScope.getMinSilver()){
					text_2.setTextColor(Color.parseColor("#ff6a6a"));
					text_1.setTextColor(Color.parseColor("#ff6a6a"));
					edit_send_num.setTextColor(Color.parseColor("#ff6a6a"));
					isMoneyOver = true;
				}else{
					isMoneyOver = false;
				}
				break;
			default:
				break;
			}
			isShowTip();
		}
	}
	
	/**
	 * Shows one warning at a time, with priority balance over count over range. If any flag is set
	 * it shows the warning panel and disables send; otherwise it hides the panel and enables send.
	 */
	private void isShowTip(){
		String amount = edit_send_amount.getText().toString();
		String num = edit_send_num.getText().toString();
		if (isMoneyEnough || isMoneyOver || isNumberOver) {
			if (isMoneyEnough) {
				text_redbag_tips.setText("红包金额超过账户余额");
			}else if(isNumberOver){
				if (StringUtil.isBlank(amount)) {
					text_redbag_tips.setText("0个红包？你确定不是手抖？");
				} else if (Integer.valueOf(edit_send_amount.getText().toString()) > 50) {
					text_redbag_tips.setText("每次最多只能派发" + redScope.getMaxNums()
							+ "个红包");
				} else if (Integer.valueOf(amount) <= 0) {
					text_redbag_tips.setText("0个红包？你确定不是手抖？");
				}
			} else if (isMoneyOver) {
				// The amount may be blank when the range flag was left over from an earlier edit;
				// the panel is then left as it is.
				if (StringUtil.isBlank(num)) {
					return;
				}
				long money = 0;
				if (type ==RedbagType.LUCK.id ? true : false) {
					money = Long.valueOf(num);
				} else {
					money = Long.valueOf(num)
							* (StringUtil.isBlank(amount) ? 0 : Long
									.valueOf(amount));
				}
				switch (redbagType) {
				case REDBAG_GOLD:
					if (money > redScope.getMaxGold()) {
						text_redbag_tips.setText("最多只能发"+redScope.getMaxGold()+"金币红包哦~");
					}else if(money < redScope.getMinGold()){
						text_redbag_tips.setText("大方点还是要的，别低于"+redScope.getMinGold()+"金币哦~");
					}
					break;
				case REDBAG_SILVER:
					if (money > redScope.getMaxSilver()) {
						text_redbag_tips.setText("最多只能发"+redScope.getMaxSilver()+"银币红包哦~");
					}else if(money < redScope.getMinSilver()){
						text_redbag_tips.setText("大方点还是要的，别低于"+redScope.getMinSilver()+"银币哦~");
					}
					break;
				default:
					break;
				}
			} 
			layout_coin_over.setVisibility(View.VISIBLE);
			btn_send_redbag.setEnabled(false);
		} else {
			layout_coin_over.setVisibility(View.INVISIBLE);
			btn_send_redbag.setEnabled(true);
		}
	}
	
	/**
	 * Passes the new packet id and message text to the screen that opened this one, chosen by
	 * from, then closes this activity. When from matches none of the cases, it just closes.
	 */
	public void SendRedbagSuccess(int id,String text){
		switch (from) {
		case FROM_CHAT:
			ToGroupChat(id,text);
			break;
		case FROM_RADIO:
			ToRadio(id,text);
			break;
		case FROM_FAMILY:
			ToFamily(id,text);
			break;
		default:
			break;
		}
		this.finish();
	}
	
	/**
	 * 跳回发播资活动
	 */
	private void ToRadio(int id,String text){
		// Builds the radio post locally: its content is the JSON of the packet id and text. It
		// gets the STICK level only when it is a gold packet of at least 10000 coins.
		Toast.makeText(mBaseContext, "发出成功", Toast.LENGTH_SHORT).show();
		RadioDo radioDo = new RadioDo();
		RadioContentDo radioRedDo = new RadioContentDo();
		radioRedDo.setId(id);
		radioRedDo.setText(text);
		radioDo.setContent(JsonUtil.Object2Json(radioRedDo));
		if(redbagType == REDBAG_GOLD && gold>=10000) radioDo.setLevel(RadioLevelEnum.STICK.level);
		else radioDo.setLevel(RadioLevelEnum.NORMAL.level);
		radioDo.setType(RadioType.REDBAG.type);
		radioDo.setUid(F.user.getUid());
		radioDo.setCtime(System.currentTimeMillis());
		// If TabRadioActivity can be found, the post is sent to its radio view handler as message
		// 100. The bundle carries the post, the stored user and, when present, the user's family.
		// The post view is then told the post succeeded. Without that activity, only the toast
		// appears.
		if (getActivity(TabRadioActivity.class) != null) {
			Message messsag = new Message();
			Bundle bundle = new Bundle();
			bundle.putSerializable("Radio", radioDo);
			bundle.putSerializable("User", UserDao.getInstance(this).getUser());
			FamilyWrap wrap = PPUtil.getMyFamily();
			if(wrap!=null && wrap.getFamily()!=null) bundle.putSerializable("Family", wrap.getFamily());
			messsag.setData(bundle);
			messsag.what = 100;
			if (getActivity(TabRadioActivity.class) != null) {
				getActivity(TabRadioActivity.class).trRadioView.mHandler
						.sendMessage(messsag);
				getActivity(TabRadioActivity.class).trRadioView.postRadioView
						.initAfterPost();
				getActivity(TabRadioActivity.class).trRadioView.postRadioView
						.postVoiceRadioSuccese();
			}
		}
	}
	
	/**
	 * 跳回家族信息
	 */
	private void ToFamily(int id,String text){
		// Wraps the packet id and text as a family chat message and posts it through the family
		// view of TabRadioActivity, if found.
		Toast.makeText(mBaseContext, "发出成功", Toast.LENGTH_SHORT).show();
		ChatRedDo redDo = new ChatRedDo();
		redDo.setRid(id);
		redDo.setContent(text);
		FamilyChatDo chatDo = new FamilyChatDo();
		chatDo.setContent(JsonUtil.Object2Json(redDo));
		// 88 is the family chat message type this code gives to a red packet.
		chatDo.setType(88);
		chatDo.setUid(F.user.getUid());
		chatDo.setCtime(System.currentTimeMillis());
		chatDo.setFamilyid(F.user.getFamilyId());
		if (getActivity(TabRadioActivity.class) != null) {
			getActivity(TabRadioActivity.class).trFamilyView.postFamilyView.postFamilyTask(chatDo);
		}
	}
	
	/**
	 * 跳回群信息
	 */
	private void ToGroupChat(int id,String text){
		// Leaves posting and any feedback to ChatGroupActivity; no toast is shown here, and
		// nothing happens if that activity cannot be found.
		if (getActivity(ChatGroupActivity.class) != null) {
			getActivity(ChatGroupActivity.class).goSendRedbag(id,text);
		}
	}
}
