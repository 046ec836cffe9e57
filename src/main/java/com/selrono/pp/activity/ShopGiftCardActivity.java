/*
 * Lets the user exchange points for a gift card of a chosen face value and quantity, checking the
 * balance and a mobile number before starting the purchase in the background. The face value is
 * held in worth and chooseId, both set from a picker dialog, and the quantity is held in buy_num,
 * which the plus and minus buttons change. Every cost shown or checked is buy_num * worth * 50
 * points. On buy, a BuyGiftCardRunnable runs through ThreadUtil with a BuyGiftCardHandler bound to
 * this activity, and updateUserPoint subtracts the same cost from the stored user and refreshes
 * the balance label.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.activity.widget.dialog.ChoseItemDialog;
import com.selrono.pp.activity.widget.dialog.IChoseItem;
import com.selrono.pp.activity.widget.image.RoundedCornerImageView;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.ProductDo;
import com.selrono.pp.dao.domain.enums.GiftPriceEnum;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.BuyGiftCardHandler;
import com.selrono.pp.runnable.BuyGiftCardRunnable;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;

import java.util.List;

/**
 * 兑换京东礼品卡
 * 
 * 
 */
public class ShopGiftCardActivity extends BaseActivity implements OnClickListener {

	private TextView title_name;// 标题栏名称
	private TextView text_score;// 积分显示
	private RoundedCornerImageView image_gift;// 礼物图片
	private TextView text_gift_intro;// 礼物介绍

	private TextView text_gift_subtract;// 减按钮
	private TextView text_gift_num;// 礼物数量
	private TextView text_gift_add;// 加按钮
	private TextView btn_buy;// 兑换按钮
	private TextView text_cost_point;// 所耗积分
	private TextView text_how_much;// 面额
	private EditText text_goods_phone;// 手机号码
	private RelativeLayout layout_rechargecard_worth;

	private ProductDo productDo;// 礼品信息

	private TextView back;// 返回键

	private UserDao userDao;
	/**
	 * Quantity to buy; it starts at 1 and the minus button never takes it below 1.
	 */
	private int buy_num = 1;
	/**
	 * Face value used in every cost calculation; it starts at 10 to match the default chooseId.
	 */
	private int worth = 10;
	/**
	 * Id of the selected GiftPriceEnum entry, passed to the picker as its preselected item so the
	 * dialog reopens on the current choice.
	 */
	int chooseId = GiftPriceEnum.G_10.id;;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_shop_gift_card_exchange);
		Intent intent = getIntent();
		// The product passed in the intent; initData reads its image path, so it has to be present
		// before initData runs.
		productDo = (ProductDo) intent.getSerializableExtra("product");
		initView();
		initData();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("京东礼品卡兑换");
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
		text_how_much = (TextView) findViewById(R.id.text_how_much);

		text_goods_phone = (EditText) findViewById(R.id.text_goods_phone);
		layout_rechargecard_worth = (RelativeLayout) findViewById(R.id.layout_rechargecard_worth);
		back.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		text_gift_add.setOnClickListener(this);
		text_gift_subtract.setOnClickListener(this);
		layout_rechargecard_worth.setOnClickListener(this);

	}

	public void initData() {
		userDao = UserDao.getInstance(this);
		ImageUtil.setImageFast(productDo.getImagePath(), image_gift, ImageUtil.PhotoType.SMALL);
		text_gift_intro.setText("京东e卡仅可购买京东网上商城的自营商品，请谨慎兑换，有部分特殊商品无法使用京东e卡，详情请查看京东官网购买页面");
		// Shows the default face value.
		text_how_much.setText(worth + "元");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume, so the balance label shows the stored user as it is at that
		// moment.
		text_score.setText("积分：" + userDao.getUser().getPoint());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:
			// Cost is quantity times face value times 50, so 2 cards of 10 need 1000 points. The
			// checks run in this order: balance, blank number, number format. The first one that
			// fails shows a toast and leaves the switch.
			if (userDao.getUser().getPoint() < buy_num * worth * 50) {
				Toast.makeText(mBaseContext, "您的积分已不足！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtil.isBlank(text_goods_phone.getText().toString())) {
				Toast.makeText(mBaseContext, "请输入手机号！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!StringUtil.isMobileNO(text_goods_phone.getText().toString())) {
				Toast.makeText(mBaseContext, "请输入正确手机号！", Toast.LENGTH_SHORT).show();
				break;
			}

			// The progress dialog is shown before the work is queued. The runnable receives the
			// current worth, quantity and phone text, and the handler holds this activity.
			showProgressDialog(mBaseContext);
			ThreadUtil.execute(new BuyGiftCardRunnable(worth, buy_num, text_goods_phone.getText().toString(), new BuyGiftCardHandler(
					this)));

			break;
		case R.id.back:
			finish();
			break;

		case R.id.layout_rechargecard_worth:
			new ChoseItemDialog(mBaseContext, false, "礼品卡面额", GiftPriceEnum.G_10, NumericUtil.intToArray(chooseId), new IChoseItem() {
				@Override
				public void chose(List<Integer> items) {
					// Only a single selection is accepted; a result of any other size leaves the
					// current face value unchanged.
					if (items.size() == 1) {
						// The chosen value becomes the face value and is mapped through
						// GiftPriceEnum to get the id and the label, so all three stay in step.
						worth = items.get(0);
						chooseId = GiftPriceEnum.getType(items.get(0)).id;
						text_how_much.setText(GiftPriceEnum.getType(items.get(0)).desc);
						text_cost_point.setText(worth * buy_num * 50 + "");

					}
				}
			}).showTips();

			break;
		case R.id.text_gift_subtract:
			// Decrements only while the count is above 1, so the quantity stays at least 1; the
			// cost label is recomputed from the new count.
			if (buy_num > 1) {
				text_gift_num.setText("" + --buy_num);
				text_cost_point.setText(buy_num * worth * 50 + "积分");
			}
			break;
		case R.id.text_gift_add:
			text_gift_num.setText("" + ++buy_num);
			text_cost_point.setText(buy_num * worth * 50 + "积分");
			break;
		}
	}

	/**
	 * Deducts buy_num * worth * 50 using the current fields, so they must still hold the values
	 * sent with the purchase. The saved user is then read back to display the new balance.
	 */
	public void updateUserPoint() {
		UserDo userDo = userDao.getUser();
		userDo.setPoint(userDo.getPoint() - worth * buy_num * 50);
		userDao.updateUser(userDo);
		text_score.setText("积分：" + userDao.getUser().getPoint());
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
