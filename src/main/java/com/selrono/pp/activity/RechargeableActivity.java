/*
 * Shows a recharge-card payment form for the sell item whose id arrives in the intent. initData
 * turns that item's price into a rounded card denomination with getAmt, and hides the form when no
 * denomination fits. It also wires the input fields so their hints clear on touch and come back
 * when a field is left empty. onClick closes the screen, opens ChoseItemDialog to pick a card
 * type, which sets frp and the label, or checks that both fields are filled before showing a
 * progress dialog. RechargeFinish shows a confirmation toast and closes the screen.
 */
package com.selrono.pp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.activity.widget.dialog.ChoseItemDialog;
import com.selrono.pp.activity.widget.dialog.IChoseItem;
import com.selrono.pp.dao.domain.enums.PayFrpEnum;
import com.selrono.pp.dao.domain.enums.SellEnum;
import com.selrono.pp.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值卡支付
 */
public class RechargeableActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key for the sell id read in initData; if it is missing, getIntExtra falls back
	 * to 0.
	 */
	public static final String SELLID = "sellId";
	TextView title;
	View back;
	TextView none;
	LinearLayout content;
	TextView toast;
	EditText card_number;
	EditText password;
	TextView card_type;
	Button submit;
	/**
	 * Card-type code; it starts as a fixed value and is replaced whenever the type dialog returns
	 * exactly one choice.
	 */
	private String frp;
	/**
	 * Selection list handed to ChoseItemDialog; initData seeds it with index 1 before the dialog
	 * is first opened.
	 */
	List<Integer> selected;
	/**
	 * Rounded denomination as text; "0" means the price fits no denomination.
	 */
	private String amt;
	private int sellId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_recharge_card);
		initView();
		initData();
	}

	private void initView() {
		this.selected = new ArrayList<>();
		this.toast = (TextView) this.findViewById(R.id.toast);
		this.card_type = (TextView) this.findViewById(R.id.card_type);
		this.card_number = (EditText) this.findViewById(R.id.recharge_number);
		this.password = (EditText) this.findViewById(R.id.recharge_password);
		this.submit = (Button) this.findViewById(R.id.submit);
		this.title = (TextView) this.findViewById(R.id.title_name);
		this.none = (TextView) this.findViewById(R.id.none);
		this.back = this.findViewById(R.id.back);
		this.content = (LinearLayout) this.findViewById(R.id.content);

	}

	private void initData() {
		title.setText("充值卡充值");
		this.selected.add(1);
		frp = "SZX";
		sellId = getIntent().getIntExtra(SELLID, 0);
		SellEnum sell = SellEnum.getSellById(sellId);
		// Integer division drops the remainder of rmb / 100; for example, rmb 2500 gives 25, which
		// getAmt rounds up to 30.
		amt = String.valueOf(getAmt(sell.rmb / 100));
		// Price above 100 maps to 0, so the form is swapped for the "none" view.
		if (amt.equals("0")) {
			content.setVisibility(View.GONE);
			none.setVisibility(View.VISIBLE);
		}
		// The label shows the unrounded price, so 25 is shown even though the card denomination is
		// 30.
		this.toast.setText("￥" + String.valueOf(sell.rmb / 100));
		this.card_type.setOnClickListener(this);
		this.submit.setOnClickListener(this);
		this.back.setOnClickListener(this);
		// Gives focus to the container so neither EditText is focused at start and their hints
		// stay visible.
		this.content.requestFocus();
		card_number.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any key event in the card number clears the password, so a typed password always
				// goes with the current number; returning false lets the key still reach the
				// field.
				password.setText("");
				return false;
			}
		});

		card_number.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// On touch-down the cursor is shown and the hint removed; returning false keeps
				// normal EditText touch handling.
				if (event.getAction()==MotionEvent.ACTION_DOWN){  
					card_number.setCursorVisible(true);
					card_number.setHint("");
					}  
				return false;
			}
		});
		
		card_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// The hint is restored only when focus leaves and the field is blank.
				if (!hasFocus) {
					if (StringUtil.isBlank(card_number.getText().toString())) {
						card_number.setHint("请输入序列号");
					}
				}

			}
		});
		password.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_DOWN){  
					password.setCursorVisible(true);
					password.setHint("");
					}  
				return false;
			}
		});
		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					if (StringUtil.isBlank(password.getText().toString())) {
						password.setHint("请输入卡密码");
					}
				}

			}
		});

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
		case R.id.card_type:
			new ChoseItemDialog(this, false, "选择充值卡类型", PayFrpEnum.DEFAULT, selected, new IChoseItem() {
				@Override
				public void chose(List<Integer> selected) {
					// Only a single selection updates the label and frp; any other count leaves
					// both unchanged.
					if (selected.size() == 1) {
						card_type.setText(PayFrpEnum.getFrpEnumById(selected.get(0)).name);
						frp = PayFrpEnum.getFrpEnumById(selected.get(0)).frpid;
					}
				}
			}).showTips();
			break;
		case R.id.submit:
			String accountStr = card_number.getText().toString().trim();
			String passwordStr = password.getText().toString().trim();
			// Trimmed values are checked, so input made only of spaces counts as empty and no
			// progress dialog appears.
			if (StringUtil.isBlank(accountStr) || StringUtil.isBlank(passwordStr)) {
				Toast.makeText(this, "序列号或密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			showProgressDialog(mBaseContext);
			break;
		}
	}

	public void RechargeFinish() {
		Toast.makeText(this, "支付申请已提交，请于5分钟后查看您的身份变化", Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Rounds a price up to the next of 10, 30, 50 or 100: 10 or less gives 10, 11 to 30 gives 30,
	 * 31 to 50 gives 50, 51 to 100 gives 100, and anything above 100 gives 0; for example, 45
	 * gives 50 and 120 gives 0.
	 */
	private int getAmt(int amt) {
		if (amt > 30) {
			if (amt <= 50) {
				amt = 50;
			} else if (amt <= 100) {
				amt = 100;
			} else {
				amt = 0;
			}
		} else {
			if (amt > 10) {

				amt = 30;
			} else {
				amt = 10;
			}
		}
		return amt;
	}

}
