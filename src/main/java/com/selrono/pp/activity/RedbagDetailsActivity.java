/*
 * Shows the details of one red packet. onCreate reads the Rid extra and starts a background
 * GetRedbagInfoRunnable with a GetRedbagInfoHandler bound to the current looper and this activity.
 * initHeadView inflates a header with the packet's status summary, sender, message and amount
 * views, adds it to the list, and passes the records to initData before attaching the adapter.
 * initData refills the redbagRecords list shared with mAdapter, shows the current user's own take
 * if a record matches their uid, and tells the adapter which row to mark as best. The isShow and
 * tempMax fields keep their values across initData calls.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.image.CircularImage;
import com.selrono.pp.adapter.RedbagItemAdapter;
import com.selrono.pp.dao.domain.RedRecordDo;
import com.selrono.pp.dao.domain.RedbagWrap;
import com.selrono.pp.dao.domain.enums.RedbagType;
import com.selrono.pp.handler.GetRedbagInfoHandler;
import com.selrono.pp.runnable.GetRedbagInfoRunnable;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.ThreadUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class RedbagDetailsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Backing list shared by reference with mAdapter; initData clears and refills it, then calls
	 * notifyDataSetChanged.
	 */
	private List<RedRecordDo> redbagRecords = new ArrayList<RedRecordDo>();
	private int rid = 0;
	private ListView list_redbag_people;
	private RedbagItemAdapter mAdapter;
	private TextView redbag_timeover;// 已过期
	/**
	 * Counts records whose tuid equals the current user's uid; only whether it is zero is checked,
	 * and it is never reset.
	 */
	int isShow = 0;
	/**
	 * Running maximum of gold or silver used to pick the best row; because it starts at 0, records
	 * whose amounts are all 0 never move the position.
	 */
	long tempMax = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_redbag_details);
		// getExtras() returns null for an intent without extras, so this line needs the Rid extra
		// to be present.
		rid = getIntent().getExtras().getInt("Rid");
		initView();

		queryRedbagInfoData(2);
	}

	private void initView() {
		findViewById(R.id.btn_redbag_back).setOnClickListener(this);
		findViewById(R.id.btn_mypackage).setOnClickListener(this);
		redbag_timeover = (TextView) findViewById(R.id.redbag_timeover);
		list_redbag_people = (ListView) findViewById(R.id.list_redbag_people);
		// The adapter is created here, but setAdapter runs in initHeadView only after
		// addHeaderView.
		mAdapter = new RedbagItemAdapter(RedbagDetailsActivity.this, redbagRecords);
	}

	private CircularImage redbag_user_head;
	private TextView redbag_usernick;// 人的名字
	private TextView redbag_message;// 发送的信息
	private TextView redbag_amount;// 人抢的奖币
	private TextView redbag_text_1;
	private ImageView image_luck;
	private TextView text_none;// 还未领取
	private TextView text_reNum;// 抢空或未抢空的文字
	private ImageView head_bg;

	public void initHeadView(RedbagWrap redbagWrap) {
		View view = LayoutInflater.from(this).inflate(R.layout.pp_redbag_details_head_view, null);
		redbag_user_head = (CircularImage) view.findViewById(R.id.redbag_user_head);
		redbag_usernick = (TextView) view.findViewById(R.id.redbag_usernick);
		redbag_message = (TextView) view.findViewById(R.id.redbag_message);
		redbag_amount = (TextView) view.findViewById(R.id.redbag_amount);
		redbag_text_1 = (TextView) view.findViewById(R.id.redbag_text_1);
		image_luck = (ImageView) view.findViewById(R.id.image_luck);
		text_none = (TextView) view.findViewById(R.id.text_none);
		text_reNum = (TextView) view.findViewById(R.id.text_reNum);
		head_bg = (ImageView) view.findViewById(R.id.head_bg);
		// 红包状态
		Glide.with(this).load(R.drawable.bg_redbag_head).into(head_bg);
		// A renum of 0 means every packet was taken; a single packet gets no summary, otherwise
		// the summary shows the span between the first and last records' ctime.
		if (redbagWrap.getRedbag().getRenum() == 0) {
			if (redbagWrap.getRedbag().getNum() == 1) {
				text_reNum.setVisibility(View.GONE);
			} else {
				text_reNum.setText("共" + redbagWrap.getRedbag().getNum() + "个红包，"
						+ DateUtil.getTimeByMills((redbagWrap.getRecords().get(0).getCtime()
								- redbagWrap.getRecords().get(redbagWrap.getRecords().size() - 1).getCtime()))
						+ "被抢光");
				text_reNum.setVisibility(View.VISIBLE);
			}
		} else {
			// Taken count is num minus renum; for example, num 5 and renum 2 gives "3 taken",
			// followed by text that depends on whether the remainder was returned.
			if (redbagWrap.getRedbag().isIsback()) {
				text_reNum.setText("共" + redbagWrap.getRedbag().getNum() + "个红包，被抢走"
						+ (redbagWrap.getRedbag().getNum() - redbagWrap.getRedbag().getRenum()) + "个，剩余红包已过期返还光");
				text_reNum.setVisibility(View.VISIBLE);
			} else {
				text_reNum.setText("共" + redbagWrap.getRedbag().getNum() + "个红包，已抢走"
						+ (redbagWrap.getRedbag().getNum() - redbagWrap.getRedbag().getRenum()) + "个");
				text_reNum.setVisibility(View.VISIBLE);
			}
		}
		// 红包头像昵称
		if (Protocol.isSysMessage(redbagWrap.getRedbag().getUid())){
			redbag_user_head.setImageResource(R.drawable.icon_message_system);
			redbag_usernick.setText("亲亲官方");
		}else{
			ImageUtil.setImageFast(redbagWrap.getRedbag().getFace(), redbag_user_head, ImageUtil.PhotoType.SMALL);
			redbag_usernick.setText(redbagWrap.getRedbag().getNick());
		}
		
		
		// 红包描述
		if (redbagWrap.getRedbag().getType() == RedbagType.LUCK.id) {
			image_luck.setVisibility(View.VISIBLE);
		} else {
			image_luck.setVisibility(View.GONE);
		}
		redbag_message.setText(redbagWrap.getRedbag().getText());
		// A gold amount that is null or 0 switches the amount text to the silver color.
		redbag_amount.setTextColor(NumericUtil.isNullOr0(redbagWrap.getRedbag().getGold())
				? getResources().getColor(R.color.silver) : getResources().getColor(R.color.gold));
		// With the Receive extra, the amount views depend only on TimeOver; without it, text_none
		// explains an empty record list.
		if (this.getIntent().getBooleanExtra("Receive", false)) {
			// 有没有过期
			if (this.getIntent().getExtras().getBoolean("TimeOver", false)) {
				redbag_amount.setVisibility(View.GONE);
				redbag_text_1.setVisibility(View.GONE);
				text_none.setVisibility(View.GONE);
				redbag_timeover.setVisibility(View.GONE);
			} else {
				redbag_amount.setVisibility(View.VISIBLE);
				redbag_text_1.setVisibility(View.VISIBLE);
				text_none.setVisibility(View.GONE);
				redbag_timeover.setVisibility(View.GONE);
			}
		} else {
			redbag_amount.setVisibility(View.GONE);
			redbag_text_1.setVisibility(View.GONE);
			if (redbagWrap.getRecords().size() > 0) {
				text_none.setVisibility(View.GONE);
				redbag_timeover.setVisibility(View.GONE);
			} else {
				text_none.setVisibility(View.VISIBLE);
				// isback picks between the "returned to wallet" text and the "waiting" text; only
				// the waiting case shows redbag_timeover.
				if (redbagWrap.getRedbag().isIsback()) {
					text_none.setText("你发出的红包"
							+ (NumericUtil.isNullOr0(redbagWrap.getRedbag().getGold())
									? (redbagWrap.getRedbag().getSilver() + "银币")
									: redbagWrap.getRedbag().getGold() + "金币")
							+ "，24小时未被领取，已退回至「我的钱包」");
					redbag_timeover.setVisibility(View.GONE);
				} else {
					text_none.setText("红包金额" + (NumericUtil.isNullOr0(redbagWrap.getRedbag().getGold())
							? (redbagWrap.getRedbag().getSilver() + "银币")
							: redbagWrap.getRedbag().getGold() + "金币") + "，等待对方领取");
					redbag_timeover.setVisibility(View.VISIBLE);

				}

			}
		}
		list_redbag_people.addHeaderView(view);
		initData(redbagWrap.getRedbag().getType(), redbagWrap.getRedbag().getRenum(),
				redbagWrap.getRedbag().getGold() == 0 ? false : true, redbagWrap.getRecords());
		list_redbag_people.setAdapter(mAdapter);
	}

	public void initData(int type, int reNum, boolean isGold, List<RedRecordDo> datas) {
		// A null or empty record list returns early, leaving the list contents and the header
		// amount views as they were.
		if (datas == null || datas.size() == 0) {
			return;
		}
		redbagRecords.clear();
		redbagRecords.addAll(datas);
		if (reNum != 0) {
			// 部分抢完
			if (redbagRecords.size() <= 1) {
				if (redbagRecords.get(0).getTuid() == F.user.getUid()) {
					redbag_amount.setVisibility(View.VISIBLE);
					redbag_amount.setText(NumericUtil.isNullOr0(redbagRecords.get(0).getGold())
							? (redbagRecords.get(0).getSilver() + "银币") : redbagRecords.get(0).getGold() + "金币");
					redbag_text_1.setVisibility(View.VISIBLE);
					isShow++;
				}
			} else {
				for (int i = 0; i < redbagRecords.size(); i++) {
					if (redbagRecords.get(i).getTuid() == F.user.getUid()) {
						redbag_amount.setVisibility(View.VISIBLE);
						redbag_amount.setText(NumericUtil.isNullOr0(redbagRecords.get(i).getGold())
								? (redbagRecords.get(i).getSilver() + "银币") : redbagRecords.get(i).getGold() + "金币");
						redbag_text_1.setVisibility(View.VISIBLE);
						isShow++;
					}
				}
			}

			if (isShow == 0) {
				redbag_amount.setVisibility(View.GONE);
				redbag_text_1.setVisibility(View.GONE);
			}
		} else {
			int position = 0;
			if (redbagRecords.size() <= 1) {
				// With a single record, row 0 is marked best whatever the packet type.
				mAdapter.setBestPosition(position);
				if (redbagRecords.get(0).getTuid() == F.user.getUid()) {
					redbag_amount.setVisibility(View.VISIBLE);
					redbag_amount.setText(NumericUtil.isNullOr0(redbagRecords.get(0).getGold())
							? (redbagRecords.get(0).getSilver() + "银币") : redbagRecords.get(0).getGold() + "金币");
					redbag_text_1.setVisibility(View.VISIBLE);
					isShow++;
				}
			} else {
				// The strict less-than comparison keeps the first of equal maxima; for example,
				// gold amounts 3, 5, 5 give position 1.
				for (int i = 0; i < redbagRecords.size(); i++) {
					if (redbagRecords.get(i).getTuid() == F.user.getUid()) {
						redbag_amount.setVisibility(View.VISIBLE);
						redbag_amount.setText(NumericUtil.isNullOr0(redbagRecords.get(i).getGold())
								? (redbagRecords.get(i).getSilver() + "银币") : redbagRecords.get(i).getGold() + "金币");
						redbag_text_1.setVisibility(View.VISIBLE);
						isShow++;
					}
					if (isGold) {
						if (tempMax < redbagRecords.get(i).getGold()) {
							tempMax = redbagRecords.get(i).getGold();
							position = i;
						}
					} else {
						if (tempMax < redbagRecords.get(i).getSilver()) {
							tempMax = redbagRecords.get(i).getSilver();
							position = i;
						}
					}
				}
				// The last record is checked again after the loop; a repeat match only raises
				// isShow further, which changes nothing since only zero is tested.
				if (redbagRecords.get(redbagRecords.size() - 1).getTuid() == F.user.getUid()) {
					redbag_amount.setVisibility(View.VISIBLE);
					redbag_amount.setText(NumericUtil.isNullOr0(redbagRecords.get(redbagRecords.size() - 1).getGold())
							? (redbagRecords.get(redbagRecords.size() - 1).getSilver() + "银币")
							: redbagRecords.get(redbagRecords.size() - 1).getGold() + "金币");
					redbag_text_1.setVisibility(View.VISIBLE);
					isShow++;
				}
				if (isShow == 0) {
					redbag_amount.setVisibility(View.GONE);
					redbag_text_1.setVisibility(View.GONE);
				}
				// Only LUCK packets get a best row; other types pass -1.
				if (type == RedbagType.LUCK.id) {
					mAdapter.setBestPosition(position);
				} else {
					mAdapter.setBestPosition(-1);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private void queryRedbagInfoData(int requestType) {
		showProgressDialog(mBaseContext);
		// The fetch runs on a worker thread; the handler is built on the calling thread's looper,
		// so its messages come back on that thread.
		ThreadUtil.execute(new GetRedbagInfoRunnable(rid, new GetRedbagInfoHandler(Looper.myLooper(), this)));
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_redbag_back:
			finish();
			break;
		case R.id.btn_mypackage:
			TCAgent.onEvent(mBaseContext, "进入充值界面", "红包详情界面", null);
			Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
			// Opens RechargeActivity expecting a result under request code 104.
			startActivityForResult(go_Intent, 104);
			break;
		}
	}
}
