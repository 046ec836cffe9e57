/*
 * Runs a paged bullfight card-game tutorial. An int page counter steps through four rule pages in
 * the course1 panel, then a two-question quiz in the course2 panel (pages 5 and 6), and ends at
 * page 7. The next button, the two quiz answer views and the back key each read and change page,
 * then call changeContent to redraw that page. Card bitmaps come from ImageUtil.readBitMap asset
 * paths via setCards. Slide animations are loaded once in initView and cancelled in onDestroy.
 */
package com.selrono.pp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.ImageUtil;

public class BullfightCourseActivity extends BaseActivity {

	private TextView back;
	private TextView title_name;
	private Button next_btn, next_btn2;
	/**
	 * Tutorial position: 1 to 4 are rule pages in course1, 5 and 6 are quiz questions in course2,
	 * and 7 means the quiz is done. Every listener and the back key branch on this value, so each
	 * path that moves it must also redraw the page with changeContent or by setting the views
	 * directly.
	 */
	private int page = 1;
	/**
	 * Slide animations shared by course1 and course2. Forward moves use disappear_left and
	 * appear_right, and JumpBack uses disappear and appear.
	 */
	private Animation disappear, appear, disappear_left, appear_right;
	private RelativeLayout course1;
	private RelativeLayout course2;
	private TextView course1_tv_num;
	private TextView course1_tv_1;
	private TextView course1_tv_2;
	private ImageView course_iv_97;
	private ImageView course_iv_280;
	private ImageView course_niu6;
	private ImageView course_wuniu;
	private ImageView course_card1;
	private ImageView course_card2;
	private ImageView num_0_card_num_1;
	private ImageView num_0_card_num_2;
	private ImageView num_0_card_num_3;
	private ImageView num_0_card_num_4;
	private ImageView num_0_card_num_5;
	private ImageView color_0_card_1;
	private ImageView color_0_card_2;
	private ImageView color_0_card_3;
	private ImageView color_0_card_4;
	private ImageView color_0_card_5;
	private ImageView color_0_card_1_L;
	private ImageView color_0_card_2_L;
	private ImageView color_0_card_3_L;
	private ImageView color_0_card_4_L;
	private ImageView color_0_card_5_L;
	private TextView course2_tv_1;
	private LinearLayout course2_card_1_1;
	private LinearLayout course2_card_1_2;

	private Handler courserHandler = new Handler() {

		public void handleMessage(Message msg) {
			PPResultDo result = (PPResultDo) msg.getData().getSerializable("key_result");
			switch (msg.what) {
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById only finds views in the
		// current content view.
		setContentView(R.layout.dn_course);
		initView();
		// initData runs after initView because it writes to and attaches listeners on the views
		// that initView looks up.
		initData();
	}

	private void initData() {
		// Page 1 is the only changeContent case that hides course2, so the activity starts with
		// only the rules panel showing.
		changeContent(1);
		title_name.setText("斗牛教程");
		course2_tv_1.setText(Html
				.fromHtml("好啦，小亲亲已经讲解了斗牛的基本规则，现在来考考你吧，下面哪副牌是<font color='yellow'>有牛</font>呢？点击选择"));
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Only next_btn gets the paging listener. next_btn2 is wired to finish in initView.
		next_btn.setOnClickListener(nextOnClickListener);
		// Pages 1 and 2 draw no cards themselves, so the first hand must be loaded here.
		setCards(1);
	}

	/**
	 * Loads one of two five-card hands into the number views, the small suit views and the large
	 * suit views (the _L views, which use the _b assets). Other values load nothing. With ranks
	 * taken from the file numbers and JQK counted as 10, set 1 is 2, 8, K, 9, 7. Then 2+8+10=20,
	 * and the remaining 9+7=16 gives 6, which matches the niu-six image shown on page 3.
	 */
	private void setCards(int cardSet) {
		switch (cardSet) {
		case 1:
			num_0_card_num_1.setImageBitmap(ImageUtil
					.readBitMap(BullfightCourseActivity.this, "cards/dn_card_num_black_2.png"));
			num_0_card_num_2.setImageBitmap(ImageUtil
					.readBitMap(BullfightCourseActivity.this, "cards/dn_card_num_red_8.png"));
			num_0_card_num_3.setImageBitmap(ImageUtil
					.readBitMap(BullfightCourseActivity.this, "cards/dn_card_num_red_13.png"));
			num_0_card_num_4.setImageBitmap(ImageUtil
					.readBitMap(BullfightCourseActivity.this, "cards/dn_card_num_red_9.png"));
			num_0_card_num_5.setImageBitmap(ImageUtil
					.readBitMap(BullfightCourseActivity.this, "cards/dn_card_num_black_7.png"));
			color_0_card_1.setImageBitmap(ImageUtil.readBitMap(BullfightCourseActivity.this,
					"cards/dn_card_color_4.png"));
			color_0_card_2.setImageBitmap(ImageUtil.readBitMap(BullfightCourseActivity.this,
					"cards/dn_card_color_3.png"));
			color_0_card_3.setImageBitmap(ImageUtil.readBitMap(BullfightCourseActivity.this,
					"cards/dn_card_color_1.png"));
			color_0_card_4.setImageBitmap(ImageUtil.readBitMap(BullfightCourseActivity.this,
					"cards/dn_card_color_1.png"));
			color_0_card_5.setImageBitmap(ImageUtil.readBitMap(BullfightCourseActivity.this,
					"cards/dn_card_color_2.png"));
			color_0_card_1_L.setImageBitmap(ImageUtil.readBitMap(BullfightCourseActivity.this,
					"cards/dn_card_color_4_b.png"));
			color_0_card_2_L.setImageBitmap(ImageUtil.readBitMap(BullfightCourseActivity.this,
					"cards/dn_card_color_3_b.png"));
			color_0_card_3_L.setImageBitmap(ImageUtil.readBitMap(BullfightCourseActivity.this,
					"cards/dn_card_color_1_b.png"));
			color_0_card_4_L.setImageBitmap(ImageUtil.readBitMap(BullfightCourseActivity.this,
					"cards/dn_card_color_1_b.png"));
			color_0_card_5_L.setImageBitmap(ImageUtil.readBitMap(BullfightCourseActivity.this,
					"cards/dn_card_color_2_b.png"));
			break;
		// Set 2 is K, 6, 7, 8, 10, so the values are 10, 6, 7, 8, 10. No three of them sum to a
		// multiple of 10 (for example 10+10+6=26 and 6+7+8=21). This is the no-bull hand that page
		// 4 shows with course_wuniu.
		case 2:
			num_0_card_num_1.setImageBitmap(ImageUtil
					.readBitMap(BullfightCourseActivity.this, "cards/dn_card_num_black_13.png"));
			num_0_card_num_2.setImageBitmap(ImageUtil
					.readBitMap(BullfightCourseActivity.this, "cards/dn_card_num_red_6.png"));
			num_0_card_num_3.setImageBitmap(ImageUtil
					.readBitMap(BullfightCourseActivity.this, "cards/dn_card_num_red_7.png"));
			num_0_card_num_4.setImageBitmap(ImageUtil
					.readBitMap(BullfightCourseActivity.this, "cards/dn_card_num_red_8.png"));
			num_0_card_num_5.setImageBitmap(ImageUtil
					.readBitMap(BullfightCourseActivity.this, "cards/dn_card_num_black_10.png"));
			color_0_card_1.setImageBitmap(ImageUtil.readBitMap(BullfightCourseActivity.this,
					"cards/dn_card_color_4.png"));
			color_0_card_2.setImageBitmap(ImageUtil.readBitMap(BullfightCourseActivity.this,
					"cards/dn_card_color_3.png"));
			color_0_card_3.setImageBitmap(ImageUtil.readBitMap(BullfightCourseActivity.this,
					"cards/dn_card_color_1.png"));
			color_0_card_4.setImageBitmap(ImageUtil.readBitMap(BullfightCourseActivity.this,
					"cards/dn_card_color_1.png"));
			color_0_card_5.setImageBitmap(ImageUtil.readBitMap(BullfightCourseActivity.this,
					"cards/dn_card_color_2.png"));
			color_0_card_1_L.setImageBitmap(ImageUtil.readBitMap(BullfightCourseActivity.this,
					"cards/dn_card_color_4_b.png"));
			color_0_card_2_L.setImageBitmap(ImageUtil.readBitMap(BullfightCourseActivity.this,
					"cards/dn_card_color_3_b.png"));
			color_0_card_3_L.setImageBitmap(ImageUtil.readBitMap(BullfightCourseActivity.this,
					"cards/dn_card_color_1_b.png"));
			color_0_card_4_L.setImageBitmap(ImageUtil.readBitMap(BullfightCourseActivity.this,
					"cards/dn_card_color_1_b.png"));
			color_0_card_5_L.setImageBitmap(ImageUtil.readBitMap(BullfightCourseActivity.this,
					"cards/dn_card_color_2_b.png"));
			break;
		}
	}

	private void initView() {
		disappear = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right);
		appear = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
		disappear_left = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		// Animations are loaded once here and reused on every page change. onDestroy cancels them.
		appear_right = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);

		back = (TextView) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
		back.setVisibility(View.VISIBLE);
		next_btn = (Button) findViewById(R.id.next_btn);

		course1 = (RelativeLayout) findViewById(R.id.course1);
		course1_tv_num = (TextView) findViewById(R.id.course1_tv_num);
		course1_tv_1 = (TextView) findViewById(R.id.course1_tv_1);
		course1_tv_2 = (TextView) findViewById(R.id.course1_tv_2);
		course_iv_97 = (ImageView) findViewById(R.id.course_iv_97);
		course_iv_280 = (ImageView) findViewById(R.id.course_iv_280);
		course_niu6 = (ImageView) findViewById(R.id.course_niu6);
		course_wuniu = (ImageView) findViewById(R.id.course_wuniu);
		num_0_card_num_1 = (ImageView) findViewById(R.id.num_0_card_num_1);
		num_0_card_num_2 = (ImageView) findViewById(R.id.num_0_card_num_2);
		num_0_card_num_3 = (ImageView) findViewById(R.id.num_0_card_num_3);
		num_0_card_num_4 = (ImageView) findViewById(R.id.num_0_card_num_4);
		num_0_card_num_5 = (ImageView) findViewById(R.id.num_0_card_num_5);
		color_0_card_1 = (ImageView) findViewById(R.id.color_0_card_1);
		color_0_card_2 = (ImageView) findViewById(R.id.color_0_card_2);
		color_0_card_3 = (ImageView) findViewById(R.id.color_0_card_3);
		color_0_card_4 = (ImageView) findViewById(R.id.color_0_card_4);
		color_0_card_5 = (ImageView) findViewById(R.id.color_0_card_5);
		color_0_card_1_L = (ImageView) findViewById(R.id.color_0_card_1_L);
		color_0_card_2_L = (ImageView) findViewById(R.id.color_0_card_2_L);
		color_0_card_3_L = (ImageView) findViewById(R.id.color_0_card_3_L);
		color_0_card_4_L = (ImageView) findViewById(R.id.color_0_card_4_L);
		color_0_card_5_L = (ImageView) findViewById(R.id.color_0_card_5_L);
		next_btn2 = (Button) findViewById(R.id.next_btn2);

		course2 = (RelativeLayout) findViewById(R.id.course2);
		course2_tv_1 = (TextView) findViewById(R.id.course2_tv_1);
		course2_card_1_1 = (LinearLayout) findViewById(R.id.course2_card_1_1);
		course2_card_1_2 = (LinearLayout) findViewById(R.id.course2_card_1_2);
		course_card1 = (ImageView) findViewById(R.id.course_card1);
		course_card2 = (ImageView) findViewById(R.id.course_card2);

		// Both quiz answers share one listener, which tells them apart by view id.
		course2_card_1_1.setOnClickListener(courseOnclickListener);
		course2_card_1_2.setOnClickListener(courseOnclickListener);
		// The finishing button stays hidden until the second quiz question is answered correctly.
		next_btn2.setVisibility(View.GONE);
		next_btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
	}

	/**
	 * Handles quiz taps. course2_card_1_2 is the correct answer on both questions and
	 * course2_card_1_1 is the wrong one. On page 7 every tap is ignored.
	 */
	OnClickListener courseOnclickListener = new OnClickListener() {
		@Override
		public void onClick(View paramView) {
			String content;
			switch (paramView.getId()) {
			case R.id.course2_card_1_1:
				// page 5 asks for 有牛, page 6 asks for 牛牛
				if (page == 6) {
					course2_tv_1.setText(Html
							.fromHtml("哎呀答错啦！<br>需要5张牌相加为<font color='yellow'>10的倍数</font>，才是<font color='yellow'>牛牛</font><br>再试试看！"));
				} else {
					// On page 5 this shows the three-cards hint. On page 7 the completion text
					// stays in place.
					if (page != 7) {
						content = "哎呀答错啦！<br>需要3张牌相加为<font color='yellow'>10的倍数</font>，才是<font color='yellow'>有牛</font><br>再试试看！";
						course2_tv_1.setText(Html.fromHtml(content));
					}
				}
				break;
			case R.id.course2_card_1_2:
				// Answering question two correctly shows the finish button and moves to page 7.
				// This locks both answer views.
				if (page == 6) {
					next_btn2.setVisibility(View.VISIBLE);
					Toast.makeText(BullfightCourseActivity.this, "恭喜回答正常完成新手教程！", Toast.LENGTH_SHORT)
							.show();
					page++;
					course2_tv_1.setText(Html.fromHtml("<font color='yellow'>恭喜完成教程！</font>"));
				} else {
					if (page == 7) {
						return;
					}
					course2.startAnimation(disappear_left);
					course2.setVisibility(View.GONE);
					// A correct answer on page 5 moves to page 6. changeContent(6) then swaps in
					// the second question's card images and prompt.
					page++;
					changeContent(page);
					course2.startAnimation(appear_right);
					course2.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
	/**
	 * Advances the rule pages. Pages 1 to 3 slide course1 and redraw it for the next page. Page 4
	 * hands over to the quiz. Other pages do nothing.
	 */
	OnClickListener nextOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View paramView) {
			switch (paramView.getId()) {
			case R.id.next_btn:
				switch (page) {
				case 1:
					course1.startAnimation(disappear_left);
					course1.setVisibility(View.GONE);
					page++;
					changeContent(page);
					course1.startAnimation(appear_right);
					course1.setVisibility(View.VISIBLE);
					break;
				case 2:
					course1.startAnimation(disappear_left);
					course1.setVisibility(View.GONE);
					page++;
					changeContent(page);
					course1.startAnimation(appear_right);
					course1.setVisibility(View.VISIBLE);
					break;
				case 3:
					course1.startAnimation(disappear_left);
					course1.setVisibility(View.GONE);
					page++;
					changeContent(page);
					course1.startAnimation(appear_right);
					course1.setVisibility(View.VISIBLE);
					break;

				// The move to page 5 does not call changeContent(5). It sets the same two card
				// images directly, and course2_tv_1 keeps the prompt that initData set.
				case 4:
					course_card1.setImageResource(R.drawable.course2_card_1_1);
					course_card2.setImageResource(R.drawable.course2_card_1_2);
					course1.setVisibility(View.GONE);
					course2.setVisibility(View.VISIBLE);
					page++;
					break;
				}
				break;
			}
		}
	};

	/**
	 * Steps one page back, keyed on the current page i. From 6 it returns to quiz page 5 inside
	 * course2. From 2 to 4 it moves back within course1. Callers keep it away from pages 1, 5 and
	 * 7, so page never drops below 1 here.
	 */
	private void JumpBack(int i) {
		if (i == 6) {
			course2.startAnimation(disappear);
			course2.setVisibility(View.GONE);
			page--;
			changeContent(page);
			course2.startAnimation(appear);
			course2.setVisibility(View.VISIBLE);
			// These repeat the images that changeContent(5) has just set.
			course_card1.setImageResource(R.drawable.course2_card_1_1);
			course_card2.setImageResource(R.drawable.course2_card_1_2);
		} else {
			course1.startAnimation(disappear);
			course1.setVisibility(View.GONE);
			page--;
			changeContent(page);
			course1.startAnimation(appear);
			course1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Redraws the texts, images and visibility for page i, where i is 1 to 6. Pages 3 and 4 also
	 * reload the hand, so stepping back from 4 to 3 restores set 1.
	 */
	private void changeContent(int i) {
		switch (i) {
		// Only this case toggles the two panels, which is why JumpBack from 2 still ends with
		// course1 visible and course2 hidden.
		case 1:
			course2.setVisibility(View.GONE);
			course1.setVisibility(View.VISIBLE);
			course1_tv_num.setText("1");
			course_iv_97.setVisibility(View.INVISIBLE);
			course_iv_280.setVisibility(View.VISIBLE);
			course_niu6.setVisibility(View.INVISIBLE);
			course1_tv_1.setText(Html
					.fromHtml("5张牌中选取3张，数字相加是<font color='yellow'>10的</font>"));
			course1_tv_2.setText(Html
					.fromHtml("<font color='yellow'>倍数</font>（JQK算作10），就是<font color='yellow'>有牛</font>啦！"));
			break;
		case 2:
			course1_tv_num.setText("2");
			course_iv_97.setVisibility(View.VISIBLE);
			course_iv_280.setVisibility(View.VISIBLE);
			course_niu6.setVisibility(View.INVISIBLE);
			course1_tv_1.setText(Html.fromHtml("再看剩下的2张牌相加，总和个位数"));
			course1_tv_2.setText(Html.fromHtml("值就是你的牛的大小，下面就是<font color='yellow'>牛六</font>啦"));
			break;
		// Shows hand set 1 with the niu-six image and hides the no-bull image that page 4 may have
		// shown.
		case 3:
			course1_tv_num.setText("3");
			setCards(1);
			course_iv_97.setVisibility(View.INVISIBLE);
			course_iv_280.setVisibility(View.INVISIBLE);
			course_niu6.setVisibility(View.VISIBLE);
			course_wuniu.setVisibility(View.GONE);
			course1_tv_1.setText(Html.fromHtml("亮牌后，庄家分别与其他玩家比较"));
			course1_tv_2.setText(Html.fromHtml("牛的大小，牛大的一方则是赢家~~"));
			break;
		// Shows hand set 2 with the no-bull image. This is the tie-break rule: without bulls, the
		// highest single card wins, and the banker wins ties.
		case 4:
			course1_tv_num.setText("4");
			setCards(2);
			course_iv_97.setVisibility(View.INVISIBLE);
			course_iv_280.setVisibility(View.INVISIBLE);
			course_niu6.setVisibility(View.GONE);
			course_wuniu.setVisibility(View.VISIBLE);
			course1_tv_1.setText(Html.fromHtml("都没有牛的情况下取双方当前牌面最大"));
			course1_tv_2.setText(Html.fromHtml("的一张牌比较大小（最大牌一样庄家胜）"));
			break;
		// Reached only through JumpBack from page 6. It restores the first question's cards and
		// prompt. The course1 text lines are set even though that panel is hidden.
		case 5:
			course_card1.setImageResource(R.drawable.course2_card_1_1);
			course_card2.setImageResource(R.drawable.course2_card_1_2);
			String content = "好啦，小亲亲已经讲解了斗牛的基本规则，现在来考考你吧，下面哪副牌是<font color='yellow'>有牛</font>呢？点击选择）";
			course2_tv_1.setText(Html.fromHtml(content));
			course1_tv_1.setText(Html.fromHtml("亮牌后，庄家分别与其他玩家比较"));
			course1_tv_2.setText(Html.fromHtml("牛的大小，牛大的一方则是赢家~~"));
			break;
		// Loads the second question, which asks which hand is niu-niu, meaning all five cards sum
		// to a multiple of 10.
		case 6:
			course_card1.setImageResource(R.drawable.course2_card_2_1);
			course_card2.setImageResource(R.drawable.course2_card_2_2);
			content = "太棒了！<br>那在继续看看下面那副牌有<font color='yellow'>牛牛</font>呢?";
			course2_tv_1.setText(Html.fromHtml(content));
			course1_tv_1.setText(Html.fromHtml("亮牌后，庄家分别与其他玩家比较"));
			course1_tv_2.setText(Html.fromHtml("牛的大小，牛大的一方则是赢家~~"));
			break;
		}
	}

	@Override
	public void receiveMessage(Object message) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any slide still running on course1 or course2 when the activity is destroyed.
		disappear_left.cancel();
		appear_right.cancel();
		appear.cancel();
		disappear.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is reported as handled. Other keys return false so the default
		// handling still runs.
		boolean consumed = true;
		Log.d("BullfightCourseActivity", "keydown:" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.d("MainActivity", "按下返回键");
			// Page 1 has no earlier page, and backing out of page 5 or page 7 closes the tutorial
			// instead of returning to page 4 or reopening a finished quiz.
			if (page != 1 && page != 5 && page != 7) {
				JumpBack(page);
				break;
			} else {
				finish();
			}
			break;
		default:
			consumed = false;
		}
		return consumed;
	}

}
