/*
 * Shows one prop, chosen by the id in the "Prop" extra, together with its purchasable packages,
 * and lets the user buy a package with silver. onCreate starts a PropInfoTask request, and
 * initData takes the returned PropWrap to fill in the header and the package list. onResume's
 * setMoney caches the current user, whose silver balance the item click compares with the
 * package's price. If the balance covers the price, a confirmation dialog leads to buyProp.
 * Otherwise a recharge prompt is shown, with its text taken from a SellWrap kept in
 * PropertiesUtil.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.activity.widget.image.RoundedCornerImageView;
import com.selrono.pp.adapter.ShopPropBuyAdapter;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.UnPayDo;
import com.selrono.pp.dao.domain.prop.MealDo;
import com.selrono.pp.dao.domain.prop.PropWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.BuyPropHandler;
import com.selrono.pp.net.task.PropInfoTask;
import com.selrono.pp.runnable.BuyPropRunnable;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ThreadUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class ShopPropBuyActivity extends BaseActivity implements View.OnClickListener {
	
	private ListView list_prop_price;
	private TextView back;
	private TextView title_name;
	private TextView more;
	private RoundedCornerImageView image_prop;
	private TextView text_prop_name;
	private TextView text_prop_intro;
	private TextView text_gold;
	private TextView text_silver;
	private TextView btn_recharge;
	private UserDao userDao;
	private ShopPropBuyAdapter propBuyAdapter = null;
	/**
	 * Packages shown by the list; list positions index straight into this list, both for the price
	 * check and in buyProp.
	 */
	protected List<MealDo> mDatas = new ArrayList<MealDo>();
	private PropInfoTask propInfoTask;
	/**
	 * Set in setMoney, which onResume calls before the user can tap, and read by the price check
	 * in the item click.
	 */
	private UserDo user = null;
	/**
	 * Once a SellWrap with an unpay entry has been read, this keeps that value for later clicks,
	 * because nothing sets it back to null.
	 */
	private UnPayDo unPayDo;
	int propID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_shop_prop_buy);
		// The extra is read as an int, which matches the prop id that ShopPropActivity puts under
		// the same key. It falls back to 0 when the key is absent.
		propID = getIntent().getExtras().getInt("Prop", 0);
		initView();
		getPropInfo(propID);
	}

	public void getPropInfo(int id) {
		showProgressDialog(mBaseContext);
		// A single PropInfoTask is created the first time and reused for every later request.
		if (null == propInfoTask) {
			propInfoTask = new PropInfoTask(this);
		}
		propInfoTask.request(id, F.user.getUid());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setMoney();
	}

	public void setMoney() {
		userDao = UserDao.getInstance(this);
		user = userDao.getUser();
		text_gold.setText("" + userDao.getUser().getGold());
		text_silver.setText("" + userDao.getUser().getSilver());
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("购买道具");
		more = (TextView) findViewById(R.id.more);
		more.setText("我的");
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent go_Intent = new Intent(mBaseContext, MyPropActivity.class);
				startActivity(go_Intent);
			}
		});
		text_prop_intro = (TextView) findViewById(R.id.text_prop_intro);
		text_prop_name = (TextView) findViewById(R.id.text_prop_name);
		image_prop = (RoundedCornerImageView) findViewById(R.id.image_prop);
		list_prop_price = (ListView) findViewById(R.id.list_prop_price);
		propBuyAdapter = new ShopPropBuyAdapter(this, mDatas);
		list_prop_price.setAdapter(propBuyAdapter);
		list_prop_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				boolean isMoneyEnough = false;
				// Only silver is compared. A price equal to the balance counts as affordable; for
				// example, a price of 100 with a balance of 100 opens the purchase dialog.
				if (mDatas.get(position).getSilver() <= user.getSilver()) {
					isMoneyEnough = true;
				}
				if (isMoneyEnough) {
					new NormalDialog(mBaseContext).builder().setMsgCenter()
							.setMsg("确定购买该道具？", false)
							.setPositiveButton("购买", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									buyProp(position);
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
				} else {
					// 计算提示内容
					SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil
							.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""),
							SellWrap.class);
					if (null != sellWrap) {
						if (null != sellWrap.getUnPay()) {
							unPayDo = sellWrap.getUnPay();
						}
					}

					new NormalDialog(mBaseContext)
							.builder()
							.setMsgCenter()
							.setMsg(
									unPayDo == null ? "余额不足了，充点小钱玩玩吧！" : ("余额不足，" + unPayDo.getContent()), unPayDo != null ? true : false)
							.setPositiveButton("我要充值", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									TCAgent.onEvent(mBaseContext, "进入充值界面", "发送广播", null);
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
		});
		text_gold = (TextView) findViewById(R.id.text_gold);
		text_silver = (TextView) findViewById(R.id.text_silver);
		btn_recharge = (TextView) findViewById(R.id.btn_recharge);
		
		// Replaces the back listener set above with this activity's onClick; both versions finish
		// the activity.
		back.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
	}
	
	/**
	 * Dismisses the progress dialog shown by getPropInfo, then fills in the prop's image, name and
	 * description, and adds its packages to the list.
	 */
	public void initData(PropWrap propWrap) {
		dismissProgressDialog();
		ImageUtil.setImageFast(propWrap.getProp().getImageurl(), image_prop, ImageUtil.PhotoType.BIG);
		text_prop_name.setText(propWrap.getProp().getName());
		// Turns literal backslash-n sequences in the remark into real line breaks.
		String temp = propWrap.getProp().getRemark().replace("\\n", "\n");
		text_prop_intro.setText(temp);
		
		// 从一组套餐中选出超值的套餐进行高亮显示
		int tempPosition = 0;
		double tempDic = 0;
		for (int i = 0; i < propWrap.getMeals().size(); i++) {
			// The strict comparison keeps the first of any equal discounts. For example, discounts
			// 0.8, 0.9 and 0.9 select position 1, and if no discount is above 0, position 0 is
			// kept.
			if (tempDic < propWrap.getMeals().get(i).getDisc()) {
				tempDic = propWrap.getMeals().get(i).getDisc();
				tempPosition = i;
			}
		}
		// Packages are appended to mDatas rather than replacing it, so each call to initData adds
		// its packages after any already listed.
		mDatas.addAll(propWrap.getMeals());
		propBuyAdapter.setMaxDicPosition(tempPosition);
		propBuyAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_recharge:
				TCAgent.onEvent(mBaseContext, "进入充值界面", "亲亲商店(商品详情界面)", null);
				Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
				startActivityForResult(go_Intent, 104);
				break;
			case R.id.back:
				finish();
				break;
		}
	}

	@Override
	public void receiveMessage(Object msg) {
		
	}
	
	public void buyProp(int position) {
		showProgressDialog(mBaseContext);
		// Runs the purchase off the main thread for the package at this position. The result is
		// handed to a BuyPropHandler that is given this activity.
		ThreadUtil.execute(new BuyPropRunnable(mDatas.get(position).getId(), 0, F.user.getUid(), true, new BuyPropHandler(0, this)));
	}
}
