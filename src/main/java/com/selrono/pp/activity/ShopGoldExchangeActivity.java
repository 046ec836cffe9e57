/*
 * Exchanges points for in-app currency at a fixed unit price taken from the product passed in the
 * intent, with the quantity set by the plus and minus buttons. The unit price comes from
 * productDo.getPoint(), and every check and label uses buy_num times that price. Whether the
 * product type equals ProductType.COIN.type decides both the intro text and the flag passed to
 * BuyCoinRunnable. That runnable runs through ThreadUtil with a BuyCoinHandler bound to this
 * activity, and updateUserPoint subtracts the same cost from the stored user.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.activity.widget.image.RoundedCornerImageView;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.ProductDo;
import com.selrono.pp.dao.domain.enums.ProductType;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.BuyCoinHandler;
import com.selrono.pp.runnable.BuyCoinRunnable;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.ThreadUtil;

/**
 * 金币兑换
 * 
 * 
 */
public class ShopGoldExchangeActivity extends BaseActivity implements OnClickListener {

	private TextView title_name;// 标题栏名称
	private TextView text_score;// 积分显示
	private RoundedCornerImageView image_gift;// 礼物图片
	private TextView text_gift_intro;// 礼物介绍

	private TextView text_gift_subtract;// 减按钮
	private TextView text_gift_num;// 礼物数量
	private TextView text_gift_add;// 加按钮
	private TextView btn_buy;// 兑换按钮
	private TextView text_cost_point;// 所耗积分

	private ProductDo productDo;// 礼品信息

	private TextView back;// 返回键

	private UserDao userDao;
	/**
	 * Quantity to buy; it starts at 1 and never drops below 1.
	 */
	private int buy_num = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_shop_gold_exchange);
		Intent intent = getIntent();
		// The product passed in the intent; initData and every cost calculation read it, so it has
		// to be present.
		productDo = (ProductDo) intent.getSerializableExtra("product");
		initView();
		initData();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("金币兑换");
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);

		text_score = (TextView) findViewById(R.id.text_score);
		image_gift = (RoundedCornerImageView) findViewById(R.id.image_gift);
		text_gift_intro = (TextView) findViewById(R.id.text_gift_intro);

		text_gift_subtract = (TextView) findViewById(R.id.text_gift_subtract);
		text_gift_num = (TextView) findViewById(R.id.text_gift_num);
		text_gift_add = (TextView) findViewById(R.id.text_gift_add);
		btn_buy = (TextView) findViewById(R.id.btn_buy);
		text_cost_point = (TextView) findViewById(R.id.text_cost_point);

		back.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		text_gift_add.setOnClickListener(this);
		text_gift_subtract.setOnClickListener(this);
	}

	public void initData() {
		userDao = UserDao.getInstance(this);
		ImageUtil.setImageFast(productDo.getImagePath(), image_gift, ImageUtil.PhotoType.SMALL);
		// For the coin type, the amount per exchange is the product's jdPrice truncated to an int;
		// any other type shows a fixed text.
		text_gift_intro.setText("每" + productDo.getPoint() + "积分可兑换" + (productDo.getType() == ProductType.COIN.type ? (int) productDo.getJdPrice() + "金币" : "200000银币"));
		// The initial cost is for one unit, which matches the starting value of buy_num.
		text_cost_point.setText(productDo.getPoint() + "积分");
	}

	@Override
	protected void onResume() {
		super.onResume();
		text_score.setText("积分：" + userDao.getUser().getPoint());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:
			// With a unit price of 100 and a quantity of 3, at least 300 points are needed; with
			// fewer, only a toast is shown.
			if (userDao.getUser().getPoint() < buy_num * productDo.getPoint()) {
				Toast.makeText(mBaseContext, "您的积分已不足！", Toast.LENGTH_SHORT).show();
			} else {
				showProgressDialog(mBaseContext);
				// The flag is true when the product is the coin type and false for any other type.
				ThreadUtil.execute(new BuyCoinRunnable(buy_num, productDo.getType() == ProductType.COIN.type ? true : false,
						new BuyCoinHandler(this)));
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.text_gift_subtract:
			// Decrements only while the count is above 1; the cost label is recomputed from the
			// new count.
			if (buy_num > 1) {
				text_gift_num.setText("" + --buy_num);
				text_cost_point.setText(buy_num * productDo.getPoint() + "积分");
			}
			break;
		case R.id.text_gift_add:
			text_gift_num.setText("" + ++buy_num);
			text_cost_point.setText(buy_num * productDo.getPoint() + "积分");
			break;
		}
	}

	/**
	 * Uses the current buy_num, which must still equal the quantity that was bought; the balance
	 * label is then refreshed from the saved user.
	 */
	public void updateUserPoint() {
		UserDo userDo = userDao.getUser();
		userDo.setPoint(userDo.getPoint() - buy_num * productDo.getPoint());
		userDao.updateUser(userDo);
		text_score.setText("积分：" + userDao.getUser().getPoint());
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
