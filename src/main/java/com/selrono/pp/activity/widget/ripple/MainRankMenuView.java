/*
 * A rank menu overlay of three ripple buttons, a close button and a shadow, hidden until shown.
 * animation plays entry animations on total, week and day and fades the shadow in. animationOut
 * plays the exit animations; when the total button's exit ends, the close button rotates back and
 * the shadow fades out. When that rotation ends, this view is hidden and TabMainActivity's
 * trRankView.ripple is shown and brought to the front. A ripple finish on any button, or a tap on
 * the shadow, closes the menu, and ripple finishes are also passed on to rippleClickListener.
 */
package com.selrono.pp.activity.widget.ripple;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.TabMainActivity;
import com.selrono.pp.activity.listener.RippleClickListener;
import com.selrono.pp.activity.widget.ripple.RippleLayout.RippleFinishListener;

public class MainRankMenuView extends RelativeLayout implements
		RippleFinishListener, OnClickListener {

	/**
	 * Set only by init; stays null when the one-argument constructor is used.
	 */
	RippleLayout rl_close, rl_day, rl_week, rl_total;

	Context context = null;

	View view_shadow;

	/**
	 * Receives the id of each finished ripple after the exit starts; null means nothing is
	 * forwarded.
	 */
	public RippleClickListener rippleClickListener = null;

	/**
	 * Only the attribute constructors call init, so with this one the child views and context stay
	 * null, and the animation and click methods need one of the other constructors.
	 */
	public MainRankMenuView(Context context) {
		super(context);
	}

	public MainRankMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MainRankMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * Inflates main_rank_menu into this view and starts hidden. The context is kept because
	 * animationOut and its listener load animations from it.
	 */
	public void init(Context context, AttributeSet attrs) {

		LayoutInflater.from(context).inflate(R.layout.main_rank_menu, this,
				true);

		rl_close = (RippleLayout) findViewById(R.id.rl_close);
		rl_day = (RippleLayout) findViewById(R.id.rl_day);
		rl_week = (RippleLayout) findViewById(R.id.rl_week);
		rl_total = (RippleLayout) findViewById(R.id.rl_total);

		rl_close.setRippleFinishListener(this);
		rl_day.setRippleFinishListener(this);
		rl_week.setRippleFinishListener(this);
		rl_total.setRippleFinishListener(this);

		view_shadow = findViewById(R.id.v_shadow);

		view_shadow.setOnClickListener(this);

		this.setVisibility(View.GONE);

		this.context = context;
	}

	/**
	 * Uses the passed context rather than the field; it only starts the animations and does not
	 * change this view's visibility.
	 */
	public void animation(Context context) {

		Animation first_ball_anim = AnimationUtils.loadAnimation(context,
				R.anim.collistion_import_qrcode_button);
		rl_total.startAnimation(first_ball_anim);

		Animation rl_pc_anim = AnimationUtils.loadAnimation(context,
				R.anim.collistion_import_pc_button);
		rl_week.startAnimation(rl_pc_anim);

		Animation rl_sd_anim = AnimationUtils.loadAnimation(context,
				R.anim.collistion_import_sdcard_button);
		rl_day.startAnimation(rl_sd_anim);

		Animation view_fade_in_anim = AnimationUtils.loadAnimation(context,
				R.anim.fade_in);

		view_shadow.startAnimation(view_fade_in_anim);

	}

	/**
	 * Only rl_total's animation gets the listener, so the close rotation and shadow fade-out run
	 * once, when that animation ends.
	 */
	public void animationOut() {

		Animation first_ball_anim = AnimationUtils.loadAnimation(context,
				R.anim.collistion_import_qrcorde_button_out);
		rl_total.startAnimation(first_ball_anim);

		Animation rl_pc_anim = AnimationUtils.loadAnimation(context,
				R.anim.collistion_import_pc_button_out);
		rl_week.startAnimation(rl_pc_anim);

		Animation rl_sd_anim = AnimationUtils.loadAnimation(context,
				R.anim.collistion_import_sdcard_button_out);
		rl_day.startAnimation(rl_sd_anim);

		first_ball_anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation view_fade_in_anim = AnimationUtils.loadAnimation(
						context, R.anim.fade_out);

				rl_closeUnVisiableAnimation();

				view_shadow.startAnimation(view_fade_in_anim);

			}

		});

	}

	@SuppressLint("NewApi")
	public void rl_closeVisiableAnimation() {
		
		ObjectAnimator object = ObjectAnimator.ofFloat(rl_close, "rotation",
				0f, -45f);

		object.setDuration(250);// 时间
		object.setRepeatCount(0);// 次数
		object.start();

	}

	@SuppressLint("NewApi")
	public void rl_closeUnVisiableAnimation() {
		
		ObjectAnimator object = ObjectAnimator.ofFloat(rl_close, "rotation",
				-45f, 0f);

		object.setDuration(200);// 时间
		object.setRepeatCount(0);// 次数

		// 监听动画

		object.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The activity's ripple is made visible before this overlay is hidden, then
				// brought to the front so it draws above its siblings.
				TabMainActivity activity = BaseActivity.getActivity(TabMainActivity.class);
				activity.trRankView.ripple.setVisibility(View.VISIBLE);

				MainRankMenuView.this.setVisibility(View.GONE);
				MainRankMenuView.this.setEnabled(false);
				MainRankMenuView.this.setFocusable(false);

				TabMainActivity activityOut = BaseActivity.getActivity(TabMainActivity.class);
				activityOut.trRankView.ripple.bringToFront();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		
		object.start();

	}

	@Override
	public void rippleFinish(int viewId) {

		switch (viewId) {

		case R.id.rl_close: 
			animationOut();
			break;
		case R.id.rl_total:
			animationOut();
			break;
		case R.id.rl_day:
			animationOut();
		case R.id.rl_week:
			animationOut();
			break;
		}

		if (rippleClickListener != null) {
			rippleClickListener.rippleClick(viewId);
		}

	}

	@Override
	public void onClick(View v) {
		
		animationOut();
		
	}

	/**
	 * Replaces any earlier listener; passing null stops forwarding.
	 */
	public void setOnRippleClickListener(RippleClickListener rippleRefreshListener) {
		this.rippleClickListener = rippleRefreshListener;
	}

}
