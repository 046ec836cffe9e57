/*
 * Menu overlay with close, female and male ripple items over a shade; it is hidden right after
 * inflation. animation plays the items' entry animations and fades the shade in. Closing runs
 * animationOut: when the female item's animation finishes, rl_close rotates back and the shade
 * fades out. When that rotation ends, the ripple button is shown again and the menu is hidden and
 * disabled. Item ripples both start the closing and report their id to rippleClickListener, while
 * a tap on the shade only closes the menu.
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
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.selrono.pp.R;
import com.selrono.pp.activity.listener.RippleClickListener;
import com.selrono.pp.activity.widget.ripple.RippleLayout.RippleFinishListener;

/**
 * Pop-up menu for choosing the sex filter (female / male), opened from the ripple button beside
 * it; the same pattern as MainRankMenuView. Picking an item or the shade closes the menu, shows
 * the ripple button (the view with id ripple in the same layout) again and reports the picked id
 * through RippleClickListener.
 */
public class MainSexMenuView extends RelativeLayout implements RippleFinishListener, OnClickListener {

	RippleLayout rl_close, rl_female, rl_male;

	/**
	 * Kept for animationOut, which has no context parameter; it is set in init.
	 */
	Context context = null;

	View view_shadow;

	public RippleClickListener rippleClickListener = null;

	public MainSexMenuView(Context context) {
		super(context);
	}

	public MainSexMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MainSexMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.main_sex_menu, this, true);

		rl_close = (RippleLayout) findViewById(R.id.rl_close);
		rl_female = (RippleLayout) findViewById(R.id.rl_female);
		rl_male = (RippleLayout) findViewById(R.id.rl_male);

		rl_close.setRippleFinishListener(this);
		rl_female.setRippleFinishListener(this);
		rl_male.setRippleFinishListener(this);

		view_shadow = findViewById(R.id.v_shadow);
		view_shadow.setOnClickListener(this);

		this.setVisibility(View.GONE);
		this.context = context;
	}

	/**
	 * Uses the context passed in, not the stored one. It does not change visibility or re-enable
	 * the menu.
	 */
	public void animation(Context context) {
		Animation female_anim = AnimationUtils.loadAnimation(context, R.anim.collistion_import_pc_button);
		rl_female.startAnimation(female_anim);

		Animation male_anim = AnimationUtils.loadAnimation(context, R.anim.collistion_import_sdcard_button);
		rl_male.startAnimation(male_anim);

		Animation view_fade_in_anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		view_shadow.startAnimation(view_fade_in_anim);
	}

	public void animationOut() {
		Animation female_anim = AnimationUtils.loadAnimation(context, R.anim.collistion_import_pc_button_out);
		rl_female.startAnimation(female_anim);

		Animation male_anim = AnimationUtils.loadAnimation(context, R.anim.collistion_import_sdcard_button_out);
		rl_male.startAnimation(male_anim);

		// Only the female animation has a listener, so the rest of the closing sequence follows
		// its timing rather than the male one's.
		female_anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation view_fade_out_anim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
				// Runs alongside the shade fade-out; the menu itself is hidden only when this
				// rotation ends.
				rl_closeUnVisiableAnimation();
				view_shadow.startAnimation(view_fade_out_anim);
			}
		});
	}

	@SuppressLint("NewApi")
	public void rl_closeVisiableAnimation() {
		// Turns rl_close from 0 to -45 degrees in 250 ms; rl_closeUnVisiableAnimation turns it
		// back in 200 ms.
		ObjectAnimator object = ObjectAnimator.ofFloat(rl_close, "rotation", 0f, -45f);
		object.setDuration(250);// 时间
		object.setRepeatCount(0);// 次数
		object.start();
	}

	@SuppressLint("NewApi")
	public void rl_closeUnVisiableAnimation() {
		ObjectAnimator object = ObjectAnimator.ofFloat(rl_close, "rotation", -45f, 0f);
		object.setDuration(200);// 时间
		object.setRepeatCount(0);// 次数

		object.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				View ripple = findRipple();
				if (ripple != null) {
					ripple.setVisibility(View.VISIBLE);
				}

				// Hidden, disabled and unfocusable together, so the closed menu takes no touches
				// or focus.
				MainSexMenuView.this.setVisibility(View.GONE);
				MainSexMenuView.this.setEnabled(false);
				MainSexMenuView.this.setFocusable(false);

				if (ripple != null) {
					// Called after the menu is gone, so the ripple button is drawn above its
					// siblings and receives touches before them.
					ripple.bringToFront();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		object.start();
	}

	/**
	 * The ripple button that opened this menu: the nearest view with id ripple in the enclosing
	 * layouts.
	 */
	private View findRipple() {
		ViewParent parent = getParent();
		while (parent instanceof View) {
			// findViewById searches the parent's whole subtree, so the first ancestor that
			// contains a ripple view wins. A null result means none was found, and the menu just
			// hides.
			View ripple = ((View) parent).findViewById(R.id.ripple);
			if (ripple != null) {
				return ripple;
			}
			parent = parent.getParent();
		}
		return null;
	}

	@Override
	public void rippleFinish(int viewId) {
		switch (viewId) {
		case R.id.rl_close:
		case R.id.rl_female:
		case R.id.rl_male:
			animationOut();
			break;
		}

		// Runs for every id, including ids not in the switch, and starts at the same time as the
		// closing animation.
		if (rippleClickListener != null) {
			rippleClickListener.rippleClick(viewId);
		}
	}

	@Override
	public void onClick(View v) {
		// The shade closes the menu without telling rippleClickListener.
		animationOut();
	}

	public void setOnRippleClickListener(RippleClickListener rippleRefreshListener) {
		this.rippleClickListener = rippleRefreshListener;
	}
}
