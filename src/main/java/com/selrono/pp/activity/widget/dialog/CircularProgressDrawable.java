/*
 * Draws a 270-degree arc and, while animated, turns its start angle through a full circle once a
 * second. start() creates a repeating ValueAnimator whose updates store the angle and invalidate
 * the drawable. draw() reads that angle, and stop() drops the animator so the arc stays at its
 * last angle.
 */
package com.selrono.pp.activity.widget.dialog;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Indeterminate "sending" spinner: an arc of the given colour and stroke width that turns
 * continuously while started. It fills the square inside its bounds.
 */
public class CircularProgressDrawable extends Drawable implements Animatable {

	private static final int ROTATION_DURATION = 1000;
	private static final float SWEEP_ANGLE = 270f;

	private final RectF fBounds = new RectF();
	private final Paint mPaint;
	private final float mBorderWidth;
	private float mCurrentAngle = 0f;
	private ValueAnimator mAnimator;

	public CircularProgressDrawable(int color, float borderWidth) {
		mBorderWidth = borderWidth;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(borderWidth);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(color);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawArc(fBounds, mCurrentAngle, SWEEP_ANGLE, false, mPaint);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		float size = Math.min(bounds.width(), bounds.height());
		// The arc is inset by half the stroke plus half a pixel, so the stroke, which is centred
		// on the path, stays inside the bounds. A 4 px stroke gives an inset of 2.5 px.
		float half = mBorderWidth / 2f + 0.5f;
		// This centres the square in non-square bounds: 100×60 bounds give a 60 px square that
		// starts 20 px in from the left.
		float left = bounds.left + (bounds.width() - size) / 2f;
		float top = bounds.top + (bounds.height() - size) / 2f;
		fBounds.set(left + half, top + half, left + size - half, top + size - half);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * Starting an already running drawable does nothing.
	 */
	@Override
	public void start() {
		if (isRunning()) {
			return;
		}
		// Each start creates a fresh animator that begins again at angle 0 rather than resuming.
		mAnimator = ValueAnimator.ofFloat(0f, 360f);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.setDuration(ROTATION_DURATION);
		mAnimator.setRepeatMode(ValueAnimator.RESTART);
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The angle runs linearly from 0 to 360 and then restarts, so the rotation has no
				// visible jump.
				mCurrentAngle = (Float) animation.getAnimatedValue();
				invalidateSelf();
			}
		});
		mAnimator.start();
	}

	@Override
	public void stop() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		invalidateSelf();
	}

	@Override
	public boolean isRunning() {
		return mAnimator != null && mAnimator.isRunning();
	}
}
