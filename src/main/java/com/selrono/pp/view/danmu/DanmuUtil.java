package com.selrono.pp.view.danmu;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.selrono.pp.R;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.domain.radio.RadioContentDo;
import com.selrono.pp.dao.domain.radio.RadioDo;
import com.selrono.pp.dao.domain.radio.RadioType;
import com.selrono.pp.dao.domain.radio.RadioWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.view.EmoticonsTextView;

import java.util.Random;

/**
 * 弹幕广播: each started radio flies once across the given layer from the right edge to the left,
 * as "nick：text" on a bubble, in a random lane. Several may fly at once; stopDanmu clears them.
 */
public class DanmuUtil {

	/** Time to cross the layer, in ms. */
	private static final long DURATION = 8000L;

	private final TabRadioActivity activity;
	private final FrameLayout layout;
	private final Random random = new Random();

	public DanmuUtil(TabRadioActivity activity, FrameLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	public void startDanmu(RadioWrap radioWrap) {
		if (radioWrap == null || radioWrap.getRadio() == null) {
			return;
		}
		final EmoticonsTextView tv = new EmoticonsTextView(activity);
		tv.setText(getText(radioWrap));
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setSingleLine(true);
		tv.setBackgroundResource(R.drawable.danmu_bg);
		int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
		tv.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);

		tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int textWidth = tv.getMeasuredWidth();
		int textHeight = tv.getMeasuredHeight();
		int lanes = Math.max(1, layout.getHeight() / Math.max(1, textHeight));

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = random.nextInt(lanes) * textHeight;
		layout.addView(tv, params);

		int layoutWidth = layout.getWidth() > 0 ? layout.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
		TranslateAnimation animation = new TranslateAnimation(layoutWidth, -textWidth, 0, 0);
		animation.setDuration(DURATION);
		animation.setInterpolator(new LinearInterpolator());
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removing a view from inside its own animation callback breaks the draw pass.
				layout.post(new Runnable() {
					@Override
					public void run() {
						layout.removeView(tv);
					}
				});
			}
		});
		tv.startAnimation(animation);
	}

	public void stopDanmu() {
		for (int i = 0; i < layout.getChildCount(); i++) {
			layout.getChildAt(i).clearAnimation();
		}
		layout.removeAllViews();
	}

	/**
	 * "nick：text" for a text radio, "nick：[语音广播]" style for the other types.
	 */
	private static String getText(RadioWrap radioWrap) {
		RadioDo radio = radioWrap.getRadio();
		UserDo user = radioWrap.getUser();
		String body = null;
		if (radio.getType() == RadioType.TEXT.type) {
			try {
				RadioContentDo content = JsonUtil.Json2T(radio.getContent(), RadioContentDo.class);
				body = content == null ? null : content.getText();
			} catch (Exception e) {
				body = null;
			}
			if (body != null) {
				body = body.replace("\\n", " ");
			}
		}
		if (body == null) {
			RadioType type = RadioType.getType(radio.getType());
			body = type == null ? "" : "[" + type.tip + "]";
		}
		return user == null || user.getNick() == null ? body : user.getNick() + "：" + body;
	}
}
