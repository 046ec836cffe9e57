/*
 * Shows a product's details, collects delivery details, and asks the user to confirm them in a
 * dialog before starting the purchase in the background. initData loads the product from the
 * intent extras and caches the user once. That cached user is checked against the product's point
 * price on confirm, and updateUserPoint changes it. Submitting requires all four text fields to be
 * non-blank. On confirm, a sufficient balance queues a BuyGoodsRunnable through ThreadUtil with a
 * BuyGoodsHandler, and a short balance shows the failure dialog. exchangeSuccess deducts the price
 * and then shows the success dialog.
 */
package com.selrono.pp.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.activity.widget.dialog.AlertDialog;
import com.selrono.pp.activity.widget.image.RoundedCornerImageView;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.ProductDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.BuyGoodsHandler;
import com.selrono.pp.runnable.BuyGoodsRunnable;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;

/**
 * 礼物详情
 * 
 * 
 */
public class ShopGoodsBuyActivity extends BaseActivity implements OnClickListener {

	private TextView title_name;// 标题栏名称
	private TextView text_score;// 积分显示
	private RoundedCornerImageView image_gift;// 礼物图片
	private TextView text_gift_name;// 礼物名称
	private TextView text_gift_intro;// 礼物介绍
	private TextView text_cost_point;// 所耗积分
	private EditText text_goods_username;// 收件人姓名
	private EditText text_goods_phone;// 手机号码
	private EditText text_goods_adress;// 收件地址
	private EditText text_goods_postalcode;// 邮政编码
	private TextView btn_buy;// 兑换按钮
	private ProductDo productDo = null;
	private UserDao userDao;
	/**
	 * Cached once in initData; every later balance check and deduction in this activity uses this
	 * object.
	 */
	private UserDo user = null;
	/**
	 * Confirmation dialog. Its button listeners read this field, which is assigned before the
	 * dialog is shown.
	 */
	private Dialog address_edit_Dialog = null;
	private TextView back;// 返回键

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_goods_buy);
		initView();
		initData();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		title_name = (TextView) findViewById(R.id.title_name);
		text_score = (TextView) findViewById(R.id.text_score);
		title_name.setText("礼物名称");

		image_gift = (RoundedCornerImageView) findViewById(R.id.image_gift);
		text_gift_name = (TextView) findViewById(R.id.text_gift_name);
		text_gift_intro = (TextView) findViewById(R.id.text_gift_intro);
		text_cost_point = (TextView) findViewById(R.id.text_cost_point);

		text_goods_username = (EditText) findViewById(R.id.text_goods_username);
		text_goods_phone = (EditText) findViewById(R.id.text_goods_phone);
		text_goods_adress = (EditText) findViewById(R.id.text_goods_adress);
		text_goods_postalcode = (EditText) findViewById(R.id.text_goods_postalcode);
		btn_buy = (TextView) findViewById(R.id.btn_buy);

		// Puts the initial focus on the back button rather than on the first input field.
		back.requestFocus();
		back.setFocusableInTouchMode(true);

		back.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
	}

	private void initData() {
		userDao = UserDao.getInstance(this);
		user = userDao.getUser();
		// getExtras() is used directly, so the activity expects to be started with a product
		// extra.
		productDo = (ProductDo) getIntent().getExtras().getSerializable("product");

		// For SKUs 10 through 13 inclusive, the hints change so that the same four fields collect
		// account details instead of a postal address. Validation and the values sent stay the
		// same.
		if (10 <= productDo.getSku() && productDo.getSku() <= 13) {
			text_goods_username.setHint("请输入支付宝帐号");
			text_goods_phone.setHint("请输入手机号码");
			text_goods_adress.setHint("请输入支付宝昵称");
			text_goods_postalcode.setHint("请输入所在地邮编");
		}

		ImageUtil.setImageFast(productDo.getImagePath(), image_gift, ImageUtil.PhotoType.BIG);
		text_score.setText("积分：" + user.getPoint());
		title_name.setText(productDo.getName());
		text_gift_name.setText(productDo.getName());
		String temp = productDo.getIntroduction();
		// Turns literal backslash-n sequences in the stored introduction into real line breaks.
		temp = temp.replace("\\n", "\n");
		text_gift_intro.setText(temp);
		// Only the number is shown, with no unit.
		text_cost_point.setText(productDo.getPoint() + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:
			// The fields are checked in this order: name, phone, address, postal code. Only the
			// first blank one gets a toast, and the dialog opens only when all four are filled.
			if (StringUtil.isBlank(text_goods_username.getText().toString())) {
				Toast.makeText(mBaseContext, "收件人姓名不能为空！", Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isBlank(text_goods_phone.getText().toString())) {
				Toast.makeText(mBaseContext, "收件人手机号码不能为空！", Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isBlank(text_goods_adress.getText().toString())) {
				Toast.makeText(mBaseContext, "收件人地址不能为空！", Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isBlank(text_goods_postalcode.getText().toString())) {
				Toast.makeText(mBaseContext, "邮政编码不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				// 弹出确认框
				showEditDialog(text_goods_username.getText().toString(), text_goods_phone.getText().toString(), text_goods_adress.getText()
						.toString(), text_goods_postalcode.getText().toString(), productDo.getSku());
			}
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * Fills the confirmation view with the values already validated and the product SKU. They are
	 * final so that the confirm listener can use them later.
	 */
	public void showEditDialog(final String name, final String phone, final String address, final String postalcode, final long sku) {

		LayoutInflater inflater = LayoutInflater.from(mBaseContext);
		View content = inflater.inflate(R.layout.view_goods_exchange_dialog, null);
		
		TextView t_name = (TextView) content.findViewById(R.id.name);
		TextView t_phone = (TextView) content.findViewById(R.id.phone);
		TextView t_postalcode = (TextView) content.findViewById(R.id.postalcode);
		TextView t_address = (TextView) content.findViewById(R.id.adress);
		
		t_name.setText("姓名：" + name);
		t_phone.setText("手机：" + phone);
		t_postalcode.setText("邮编：" + postalcode);
		t_address.setText(address);
		
		content.findViewById(R.id.btn_pos).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				address_edit_Dialog.dismiss();
				// The dialog is dismissed first in both branches, then the cached balance is
				// compared with the price of one unit.
				if (user.getPoint() >= productDo.getPoint()) {
					showProgressDialog(mBaseContext);
					ThreadUtil.execute(new BuyGoodsRunnable(name, phone, address, postalcode, sku, new BuyGoodsHandler(ShopGoodsBuyActivity.this)));
				} else {
					// Posts to the UI thread, sleeps 300 ms, then shows the insufficient-balance
					// dialog.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							exchangeFail();
						}
					});
				}
			}
		});

		content.findViewById(R.id.btn_neg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				address_edit_Dialog.dismiss();
			}
		});
		// Created after the listeners are attached but before show, so address_edit_Dialog is
		// already set by the time either button can be clicked.
		address_edit_Dialog = new Dialog(mBaseContext, R.style.AlertDialogStyle);
		address_edit_Dialog.setContentView(content);
		address_edit_Dialog.show();
	}

	/**
	 * Deducts the price before showing the success dialog, so the balance label is already updated
	 * behind it.
	 */
	public void exchangeSuccess() {
		updateUserPoint();
		new AlertDialog(mBaseContext).builder().setMsgCenter().setMsg("我们将在7个工作日内为你处理并通过系统消息告知，请耐心等待，谢谢！").setTitle("恭喜，兑换成功")
				.setPositiveButton("知道了", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
	}

	public void exchangeFail() {
		new AlertDialog(mBaseContext).builder().setMsgCenter().setMsg("很抱歉，你的积分余额不足，无法兑换该礼品，和大家互动多多赚积分哦！")
				.setTitle("积分余额不足").setPositiveButton("知道了", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
	}

	/**
	 * Changes the cached user in place, so later balance checks in this activity see the reduced
	 * points. It then saves the user and shows the balance read back from the DAO.
	 */
	public void updateUserPoint() {
		UserDo userDo = user;
		userDo.setPoint(userDo.getPoint() - productDo.getPoint());
		userDao.updateUser(userDo);
		text_score.setText("积分：" + userDao.getUser().getPoint());
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
