/*
 * Lets the user exchange points for a mobile phone top-up card. The user types a number, and every
 * edit reruns carrier detection into `isp`. A picker dialog sets `point`, the cost in points, and
 * a region dialog sets `area`. On buy, `onClick` checks these fields in order and only then hands
 * the purchase to a `BuyMobileFareRunnable` on a worker thread, with a `BuyMobileFareHandler`
 * bound to this activity. `updateUserPoint` then deducts `point` from the locally stored user.
 */
package com.selrono.pp.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.activity.widget.dialog.ChoseItemDialog;
import com.selrono.pp.activity.widget.dialog.IChoseItem;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.ProductDo;
import com.selrono.pp.dao.domain.enums.AreaEnum;
import com.selrono.pp.dao.domain.enums.WorthEnum;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.BuyMobileFareHandler;
import com.selrono.pp.runnable.BuyMobileFareRunnable;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;

import java.util.List;

/**
 * 手机充值卡兑换
 */
public class ShopMobileFareActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_name, btn_buy, back, text_score, text_mobile_type, text_worth, text_cost_point, text_location;
	private RelativeLayout layout_rechargecard_worth, layout_mobile_location;
	private EditText text_mobile_phone;

	/**
	 * Cost of the selected card in points. The face value in yuan is always `point / 50`, so the
	 * default 500 is shown as 10 yuan.
	 */
	private long point = 500;

	private UserDao userDao;
	/**
	 * Carrier code returned by `StringUtil.getPhoneType`. It stays -1 until the number field first
	 * changes; 0, 1 and 2 are the carriers named in the text watcher.
	 */
	private int isp = -1;
	/**
	 * Region id picked in the region dialog. 0 means no region has been chosen yet, and the buy
	 * check rejects it.
	 */
	private int area = 0;
	/**
	 * Worth picker created by `showWorthDialog` and dismissed by `onClickListener`. The region
	 * case in `onClick` declares a local of the same name, so it never touches this field.
	 */
	private Dialog dialog = null;
	private View view = null;

	private ProductDo productDo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_shop_mobile_fare_exchange);
		
		// Product that `ShopPointActivity` passes under the "product" key when it opens this
		// screen.
		productDo = (ProductDo) getIntent().getSerializableExtra("product");

		initView();
		initData();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("手机充值卡兑换");
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);

		text_score = (TextView) findViewById(R.id.text_score);
		btn_buy = (TextView) findViewById(R.id.btn_buy);
		text_mobile_type = (TextView) findViewById(R.id.text_mobile_type);
		text_mobile_phone = (EditText) findViewById(R.id.text_mobile_phone);
		layout_rechargecard_worth = (RelativeLayout) findViewById(R.id.layout_rechargecard_worth);
		text_worth = (TextView) findViewById(R.id.text_worth);
		text_cost_point = (TextView) findViewById(R.id.text_cost_point);
		layout_mobile_location = (RelativeLayout) findViewById(R.id.layout_mobile_location);
		text_location = (TextView) findViewById(R.id.text_location);

		back.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		layout_rechargecard_worth.setOnClickListener(this);
		layout_mobile_location.setOnClickListener(this);
		
		text_mobile_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so a partial number can move `isp` back to another value
                // and the label to "无法识别". Only -1 is blocked at purchase; other unmatched codes
                // pass that check.
                isp = StringUtil.getPhoneType(s.toString());
                switch (isp) {
                    case 0:
                        text_mobile_type.setText("中国联通");
                        break;
                    case 1:
                        text_mobile_type.setText("中国移动");
                        break;
                    case 2:
                        text_mobile_type.setText("中国电信");
                        break;
                    default:
                        text_mobile_type.setText("无法识别");
                        break;
                }
            }
		});
	}
	
	public void initData(){
		userDao = UserDao.getInstance(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rereads the stored balance each time the screen is shown, so a change made elsewhere
		// appears on return.
		text_score.setText("积分：" + userDao.getUser().getPoint());
	}
	
	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:
			// The checks run in a fixed order, and only the first failing one shows its toast.
			// They test a blank number, then a malformed number, then an unknown carrier, then a
			// missing region, then Unicom with 500 points, then too few points.
			if (StringUtil.isBlank(text_mobile_phone.getText().toString())) {
				Toast.makeText(mBaseContext, "请输入手机号码！", Toast.LENGTH_SHORT).show();
			} else if (!StringUtil.isMobileNO(text_mobile_phone.getText().toString())) {
				Toast.makeText(mBaseContext, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			} else if (-1 == isp) {
				Toast.makeText(mBaseContext, "该运营商不在服务范围内！", Toast.LENGTH_SHORT).show();
			} else if (area == 0){
				Toast.makeText(mBaseContext, "请选择号码归属地！", Toast.LENGTH_SHORT).show();
			} else if(isp == 0 && 500 == point){
				Toast.makeText(mBaseContext, "暂不支持联通10元话费充值！", Toast.LENGTH_SHORT).show();
			} else if(userDao.getUser().getPoint() < point){
				Toast.makeText(mBaseContext, "您的积分已不足！", Toast.LENGTH_SHORT).show();
			} else{
				this.showProgressDialog(mBaseContext);
				// Sends the yuan value rather than the points. For example, `point` 1000 passes
				// 20. A progress dialog is shown first, and the handler receives this activity.
				ThreadUtil.execute(new BuyMobileFareRunnable(isp, area, point / 50, text_mobile_phone.getText().toString(),new BuyMobileFareHandler(this)));
			}
			break;

		case R.id.back:
			this.finish();
			break;

		case R.id.layout_rechargecard_worth:
			showWorthDialog();
			break;
			
		case R.id.layout_mobile_location:
			ChoseItemDialog dialog = new ChoseItemDialog(mBaseContext, false, "归属地选择", AreaEnum.BEIJING,
			NumericUtil.intToArray(AreaEnum.BEIJING.id), new IChoseItem() {
		
				@Override
				public void chose(List<Integer> items) {
					// Only a selection of exactly one region updates the label and `area`; any
					// other count leaves the previous choice in place.
					if (items.size() == 1) {
						text_location.setText("归属地：" + AreaEnum.getTypeById(items.get(0)).name);
						area = items.get(0);
					}
				}
			});
			dialog.showTips();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 本地扣除已消耗的积分并刷新显示
	 */
	public void updateUserPoint(){
		// Deducts whatever `point` holds at call time, so the worth selection must not change
		// between the purchase and this call.
		UserDo user = userDao.getUser();
		user.setPoint(user.getPoint() - point);
		userDao.updateUser(user);
		
		text_score.setText("积分：" + userDao.getUser().getPoint());
	}
	
	/**
	 * Shared click listener for the eight worth options in the picker view. Each option sets
	 * `point` to the enum id times 50, then updates both labels.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_10:
				point = WorthEnum.YUAN10.id * 50;
				break;
			case R.id.text_20:
				point = WorthEnum.YUAN20.id * 50;
				break;
			case R.id.text_30:
				point = WorthEnum.YUAN30.id * 50;
				break;
			case R.id.text_50:
				point = WorthEnum.YUAN50.id * 50;
				break;
			case R.id.text_100:
				point = WorthEnum.YUAN100.id * 50;
				break;
			case R.id.text_200:
				point = WorthEnum.YUAN200.id * 50;
				break;
			case R.id.text_300:
				point = WorthEnum.YUAN300.id * 50;
				break;
			case R.id.text_500:
				point = WorthEnum.YUAN500.id * 50;
				break;
			}

			// With `point` = 1500, this shows "30元" and "消耗积分：1500".
			text_worth.setText(point / 50 + "元");
			
			text_cost_point.setText("消耗积分：" + point);
			
			// Relies on `showWorthDialog` having assigned `dialog`; that is the only place these
			// listeners are attached.
			dialog.dismiss();
		}
	};
	
	public void showWorthDialog(){
		// Inflates a new view and builds a new `Dialog` on every call, replacing the previous
		// references in `view` and `dialog`.
		view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_mobile_fare_dialog, null);
		view.findViewById(R.id.text_10).setOnClickListener(onClickListener);
		view.findViewById(R.id.text_20).setOnClickListener(onClickListener);
		view.findViewById(R.id.text_30).setOnClickListener(onClickListener);
		view.findViewById(R.id.text_50).setOnClickListener(onClickListener);
		view.findViewById(R.id.text_100).setOnClickListener(onClickListener);
		view.findViewById(R.id.text_200).setOnClickListener(onClickListener);
		view.findViewById(R.id.text_300).setOnClickListener(onClickListener);
		view.findViewById(R.id.text_500).setOnClickListener(onClickListener);
		dialog = new Dialog(mBaseContext, R.style.MyDialog);
		dialog.setContentView(view);
		dialog.show();
	}
}
