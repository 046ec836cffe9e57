/*
 * Runs its own ripple timing. A lift inside the view records the start point, start time and final
 * radius. dispatchDraw then grows the circle over the children on each frame until the duration
 * has passed, clears it, and posts the finish callback. Only one ripple runs at a time, and the
 * touch is always passed on, so normal click handling still happens.
 */
package com.selrono.pp.activity.widget.ripple;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.selrono.pp.R;

/**
 * Layout that answers a tap with a ripple: a translucent circle grows from the touch point (or
 * the centre, with rv_centered) until it covers the view, and then RippleFinishListener gets
 * this view's id. Colour, alpha and duration come from the RippleView attributes.
 */
public class RippleLayout extends RelativeLayout {

	public interface RippleFinishListener {
		void rippleFinish(int id);
	}

	private static final int DEFAULT_DURATION = 400;
	private static final int DEFAULT_ALPHA = 90;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int rippleDuration = DEFAULT_DURATION;
	private boolean centered = false;
	private RippleFinishListener rippleFinishListener;

	/**
	 * True from startRipple until dispatchDraw sees that the duration has passed; taps during that
	 * time start nothing.
	 */
	private boolean animating = false;
	private long startTime;
	private float x, y;
	private float maxRadius;

	public RippleLayout(Context context) {
		super(context);
		init(context, null);
	}

	public RippleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RippleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		int color = 0xffffffff;
		int alpha = DEFAULT_ALPHA;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
			color = a.getColor(R.styleable.RippleView_rv_color, color);
			alpha = a.getInt(R.styleable.RippleView_rv_alpha, alpha);
			rippleDuration = a.getInt(R.styleable.RippleView_rv_rippleDuration, rippleDuration);
			centered = a.getBoolean(R.styleable.RippleView_rv_centered, false);
			a.recycle();
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		// Applied after setColor, so rv_alpha replaces the colour's own alpha: the default white
		// is drawn at alpha 90 of 255.
		paint.setAlpha(alpha);
		setWillNotDraw(false);
		// Clickable, so the layout receives the whole gesture, including the ACTION_UP that starts
		// the ripple.
		setClickable(true);
	}

	public void setRippleFinishListener(RippleFinishListener rippleFinishListener) {
		this.rippleFinishListener = rippleFinishListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP && !animating) {
			float ex = event.getX();
			float ey = event.getY();
			// A lift outside the bounds, such as after dragging off the view, starts no ripple.
			if (ex >= 0 && ex <= getWidth() && ey >= 0 && ey <= getHeight()) {
				startRipple(centered ? getWidth() / 2f : ex, centered ? getHeight() / 2f : ey);
			}
		}
		return super.onTouchEvent(event);
	}

	private void startRipple(float x, float y) {
		this.x = x;
		this.y = y;
		// Far enough to reach the furthest corner from the start point.
		float dx = Math.max(x, getWidth() - x);
		float dy = Math.max(y, getHeight() - y);
		// Example: in a 100x60 view a tap at (20, 10) gives dx 80, dy 50 and a radius of about
		// 94.3.
		maxRadius = (float) Math.sqrt(dx * dx + dy * dy);
		startTime = SystemClock.uptimeMillis();
		animating = true;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!animating) {
			return;
		}
		// Growth is linear: at 200 ms of a 400 ms duration the circle has half its final radius.
		float progress = (SystemClock.uptimeMillis() - startTime) / (float) rippleDuration;
		if (progress >= 1f) {
			animating = false;
			// One more frame is drawn without the circle, so the ripple doesn't stay on screen.
			invalidate();
			// The listener usually changes views, which must not happen inside a draw pass.
			post(new Runnable() {
				@Override
				public void run() {
					if (rippleFinishListener != null) {
						rippleFinishListener.rippleFinish(getId());
					}
				}
			});
			return;
		}
		canvas.drawCircle(x, y, maxRadius * progress, paint);
		postInvalidateDelayed(16);
	}
}
