/*
 * Footer painter for the pull-refresh list. It keeps no state of its own: each time the list calls
 * draw, it paints a 270-degree arc centred in the given area, and the arc's start angle follows
 * the clock, so successive frames show a spinner.
 */
package com.selrono.pp.activity.widget.pullrefreshListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

/**
 * Load-more footer for ZrcListView: a spinning circle centred in the footer area.
 */
public class SimpleFooter implements Footable {

	private static final int HEIGHT_DP = 50;
	private static final int RADIUS_DP = 9;

	private final int mHeight;
	private final float mRadius;
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public SimpleFooter(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// 50dp rounded to whole px, for example 75 at density 1.5; the list adds this much bottom
		// padding while loading more.
		mHeight = (int) (HEIGHT_DP * density + 0.5f);
		mRadius = RADIUS_DP * density;
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(2 * density);
		mCirclePaint.setColor(0xff919191);
	}

	public void setCircleColor(int color) {
		mCirclePaint.setColor(color);
	}

	/**
	 * Draws into the footer area (startX, startY) - (currentX, currentY); always asks for another
	 * frame because the circle keeps spinning.
	 */
	@Override
	public boolean draw(Canvas canvas, int startX, int startY, int currentX, int currentY) {
		float centerX = (startX + currentX) / 2f;
		float centerY = (startY + currentY) / 2f;
		mOval.set(centerX - mRadius, centerY - mRadius, centerX + mRadius, centerY + mRadius);
		// The arc makes one full turn per second: at 250 ms into a second it starts at 90 degrees.
		float angle = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
		canvas.drawArc(mOval, angle, 270, false, mCirclePaint);
		return true;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}
}
