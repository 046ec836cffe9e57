/*
 * Sends one red packet paid in either gold or silver coins. initData loads the stored user from
 * UserDao and shows both balances, and it runs again in onResume. isEnough checks the typed amount
 * against that user's balance after every edit and after each coin switch; when the amount is over
 * the limit it disables sending and turns the text red. The send button validates the amount, puts
 * it in gold or silver according to redbagType, and passes it with the message to a
 * SendRedbagRunnable on ThreadUtil. SendRedbagSuccess returns the new packet's id and text as this
 * activity's result.
 */
package com.selrono.pp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.enums.RedbagEnum;
import com.selrono.pp.dao.domain.enums.RedbagType;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.SendRedbagHandler;
import com.selrono.pp.runnable.SendRedbagRunnable;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;
import com.tendcloud.tenddata.TCAgent;

public class SendRedbagActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView back, btn_gold, btn_silver, text_gold, text_silver,text_1,text_2,
			btn_send_redbag, btn_recharge;
	private EditText edit_send_num, edit_message;
	private RelativeLayout layout_coin_over;
	/**
	 * Holds REDBAG_GOLD or REDBAG_SILVER. It starts as gold, and only the two coin buttons change
	 * it.
	 */
	private int redbagType = 0;
	private ImageView image_gold_check, image_silver_check;
	/**
	 * Snapshot set by initData. isEnough reads the balances from it, so onCreate sets it before
	 * any text can be typed.
	 */
	private UserDo user;
	private UserDao userDao;
	private long gold = 0, silver = 0;
	private static int MAX_AMOUNT = 100000;
	private boolean isEnough=true;

	private static final int REDBAG_GOLD = 0, REDBAG_SILVER = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_redbag_one_send);
		initView();
		initData();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		btn_gold = (TextView) findViewById(R.id.btn_gold);
		btn_silver = (TextView) findViewById(R.id.btn_silver);
		text_gold = (TextView) findViewById(R.id.text_gold);
		text_silver = (TextView) findViewById(R.id.text_silver);
		image_gold_check = (ImageView) findViewById(R.id.image_gold_check);
		image_silver_check = (ImageView) findViewById(R.id.image_silver_check);
		edit_send_num = (EditText) findViewById(R.id.edit_send_num);
		edit_message = (EditText) findViewById(R.id.edit_message);
		btn_send_redbag = (TextView) findViewById(R.id.btn_send_redbag);
		btn_recharge = (TextView) findViewById(R.id.btn_recharge);
		text_2 = (TextView) findViewById(R.id.text_2);
		text_1 = (TextView) findViewById(R.id.text_1);
		layout_coin_over=(RelativeLayout)findViewById(R.id.layout_coin_over);

		edit_send_num.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					edit_send_num.setCursorVisible(true);
					edit_send_num.setHint("");
				}

				// Returning false leaves the touch to the EditText itself, so focus and cursor
				// placement still happen after the hint is cleared.
				return false;
			}
		});
		edit_send_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the field loses focus empty, it gets back the hint that the touch listener
				// cleared.
				if (!hasFocus) {// 失去焦点
					if (StringUtil.isBlank(edit_send_num.getText().toString())) {
						edit_send_num.setHint("填写金额");
					}
				}
			}
		});

		edit_message.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					edit_message.setCursorVisible(true);
					edit_message.setHint("");
				}
				return false;
			}
		});
		edit_message.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {// 失去焦点
					if (StringUtil.isBlank(edit_message.getText().toString())) {
						edit_message.setHint("恭喜发财，大吉大利！");
					}
				}
			}
		});

		edit_send_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			// Runs after every change, including deleting down to empty, so the warning and button
			// state follow the current text.
			@Override
			public void afterTextChanged(Editable s) {
				//判断余额是否足够
				isEnough(s.toString());
				
			}
		});
		// 点击事件
		back.setOnClickListener(this);
		btn_gold.setOnClickListener(this);
		btn_silver.setOnClickListener(this);
		btn_send_redbag.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);

	}

	protected void onResume() {
		super.onResume();
		// Reloads the stored user each time the screen returns, so the balances refresh after
		// coming back from RechargeActivity. On first start this runs right after onCreate's own
		// call.
		initData();
	};

	/**
	 * 显示余额
	 */
	public void initData() {
		userDao = UserDao.getInstance(this);
		user = userDao.getUser();

		text_gold.setText(user.getGold() + "");
		text_silver.setText(user.getSilver() + "");

	}

	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_recharge:
			TCAgent.onEvent(mBaseContext, "进入充值界面", "发红包", null);
			Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
			startActivity(go_Intent);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.btn_gold:
			btn_gold.setBackgroundResource(R.drawable.redbag_gold_p);
			btn_silver.setBackgroundResource(R.drawable.redbag_silver_n);
			image_gold_check.setVisibility(View.VISIBLE);
			image_silver_check.setVisibility(View.GONE);
			text_1.setText("金币");
			redbagType = REDBAG_GOLD;
			// Re-checks the amount already typed against the newly chosen coin, because the limit
			// differs between gold and silver.
			isEnough(edit_send_num.getText().toString());
			break;
		case R.id.btn_silver:
			btn_gold.setBackgroundResource(R.drawable.redbag_gold_n);
			btn_silver.setBackgroundResource(R.drawable.redbag_silver_p);
			image_silver_check.setVisibility(View.VISIBLE);
			image_gold_check.setVisibility(View.GONE);
			redbagType = REDBAG_SILVER;
			text_1.setText("银币");
			isEnough(edit_send_num.getText().toString());
			break;

		case R.id.btn_send_redbag:
			if(StringUtil.isBlank(edit_send_num.getText().toString())){
				Toast.makeText(mBaseContext,"请输入红包金额",Toast.LENGTH_SHORT).show();
				return;
			}
			// Zero is rejected after the blank check, so Integer.valueOf only sees non-empty text.
			if(NumericUtil.isNullOr0(Integer.valueOf(edit_send_num.getText().toString()))){
				Toast.makeText(mBaseContext,"红包金额不能为0",Toast.LENGTH_SHORT).show();
				return;
			}
			// Only one of gold and silver is non-zero. For example, typing 50 with silver chosen
			// sends gold 0 and silver 50.
			if (redbagType == REDBAG_GOLD) {
				gold = Long.valueOf(edit_send_num.getText().toString());
				silver = 0;
			} else {
				gold = 0;
				silver = Long.valueOf(edit_send_num.getText().toString());
			}
			// A blank message falls back to the same greeting that is shown as the hint.
			String text = "恭喜发财，大吉大利！";
			if(!StringUtil.isBlank(edit_message.getText().toString())){
				text = edit_message.getText().toString();
			}
			showProgressDialog(mBaseContext);
			// The handler is given the final text and this activity, and is bound to the UI
			// thread's looper because onClick runs there.
			ThreadUtil.execute(new SendRedbagRunnable(RedbagEnum.TALK.id, 0,RedbagType.NORMAL.id, gold, silver, text, 1, new SendRedbagHandler(Looper.myLooper(), text, this)));
			break;
		default:
			break;
		}

	}

	/**
	 * 判断余额足够与否
	 */
	public void isEnough(String num){
		//判断输入为空
		if(!StringUtil.isBlank(num)){
			long inputnum = Long.valueOf(num);
			long coinOrGold;
			//金币
			if(redbagType==REDBAG_GOLD){
				coinOrGold = user.getGold();
			//银币	
			}else{
				// The silver limit counts each gold coin as 10 silver. With 3 gold and 5 silver
				// the limit is 3*10+5 = 35, so typing 36 shows the warning and 35 does not. The
				// 10L keeps the arithmetic in long.
				coinOrGold = user.getGold()*10L+user.getSilver();
			}
			// Over the limit, this shows layout_coin_over, disables sending and colours both
			// labels and the amount red. The else branch undoes all three.
			if(inputnum>coinOrGold){
				//余额不足提示
				layout_coin_over.setVisibility(View.VISIBLE);
				//让按钮不可用
				btn_send_redbag.setEnabled(false);
				//改变字体
				text_2.setTextColor(Color.parseColor("#ff6a6a"));
				text_1.setTextColor(Color.parseColor("#ff6a6a"));
				edit_send_num.setTextColor(Color.parseColor("#ff6a6a"));
			}else{
				layout_coin_over.setVisibility(View.INVISIBLE);
				btn_send_redbag.setEnabled(true);
				text_2.setTextColor(Color.parseColor("#333333"));
				text_1.setTextColor(Color.parseColor("#333333"));
				edit_send_num.setTextColor(Color.parseColor("#333333"));
			}
		//输入为空
		}else{
			// Empty input counts as within the limit, so clearing the field removes the warning.
			// The send click then handles the blank amount itself.
			layout_coin_over.setVisibility(View.INVISIBLE);
			btn_send_redbag.setEnabled(true);
			text_2.setTextColor(Color.parseColor("#333333"));
			text_1.setTextColor(Color.parseColor("#333333"));
			edit_send_num.setTextColor(Color.parseColor("#333333"));
		}
	}
	
	
	/**
	 * Called with the new red packet's id and the message text. The Rid and Text extras reach the
	 * activity that started this one for a result, and finish closes this screen.
	 */
	public void SendRedbagSuccess(int id ,String text) {
		Toast.makeText(mBaseContext,"发出成功",Toast.LENGTH_SHORT).show();
		Intent back_Intent = new Intent(mBaseContext,ChatActivity.class);
		back_Intent.putExtra("Rid", id);//红包id
		back_Intent.putExtra("Text", text);//红包文字
		setResult(Activity.RESULT_OK,back_Intent);
		finish();
	}

}
