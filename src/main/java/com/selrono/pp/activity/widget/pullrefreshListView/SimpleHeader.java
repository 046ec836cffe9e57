/*
 * Header painter for the pull-refresh list. The list sets the state through stateChange as the
 * user pulls, releases and the refresh ends, and it calls draw with the area that is currently
 * open. draw picks a hint from the state, lays out the circle and the text as one centred group,
 * and tells the list whether to keep redrawing. The rest state draws nothing.
 */
package com.selrono.pp.activity.widget.pullrefreshListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

/**
 * Pull-down header for ZrcListView, drawn straight onto the list: a circle that closes as the
 * header is pulled open and spins while loading, next to a hint text; after a refresh the result
 * message is shown alone.
 */
public class SimpleHeader implements Headable {

	private static final int HEIGHT_DP = 50;
	private static final int RADIUS_DP = 9;
	private static final int TEXT_SP = 14;
	private static final int GAP_DP = 10;

	private int mState = STATE_REST;
	private String mMsg;
	private final int mHeight;
	private final float mRadius;
	private final float mGap;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public SimpleHeader(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		mHeight = (int) (HEIGHT_DP * density + 0.5f);
		mRadius = RADIUS_DP * density;
		mGap = GAP_DP * density;
		mTextPaint.setTextSize(TEXT_SP * scaledDensity);
		mTextPaint.setColor(0xff919191);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(2 * density);
		mCirclePaint.setColor(0xff919191);
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
	}

	public void setCircleColor(int color) {
		mCirclePaint.setColor(color);
	}

	@Override
	public int getState() {
		return mState;
	}

	@Override
	public void stateChange(int state, String msg) {
		mState = state;
		mMsg = msg;
	}

	/**
	 * Draws into the header area (startX, startY) - (currentX, currentY); the content sits at the
	 * bottom of that area so it rises into view as the header opens. Returns true while the
	 * loading circle spins and needs another frame.
	 */
	@Override
	public boolean draw(Canvas canvas, int startX, int startY, int currentX, int currentY) {
		// This is the centre of the bottom mHeight px of the area, so while the area is shorter
		// than mHeight the upper part of the content is cut off by the list's clip.
		float centerY = currentY - mHeight / 2f;
		float centerX = (startX + currentX) / 2f;
		String text;
		switch (mState) {
		case STATE_PULL:
			text = "下拉刷新";
			break;
		case STATE_RELEASE:
			text = "松开刷新";
			break;
		case STATE_LOADING:
			text = "正在加载...";
			break;
		case STATE_SUCCESS:
		case STATE_FAIL:
			// Result states show only the text, centred, and need no further frames.
			text = mMsg == null ? (mState == STATE_SUCCESS ? "刷新成功" : "刷新失败") : mMsg;
			drawText(canvas, text, centerX - mTextPaint.measureText(text) / 2f, centerY);
			return false;
		default:
			return false;
		}
		float textWidth = mTextPaint.measureText(text);
		float total = mRadius * 2 + mGap + textWidth;
		// The group is circle + gap + text, centred on centerX. With radius 18, gap 20 and text
		// 100, the group is 156 wide, the circle centre sits 60 left of centerX and the text
		// starts 22 left of it.
		float circleX = centerX - total / 2f + mRadius;
		mOval.set(circleX - mRadius, centerY - mRadius, circleX + mRadius, centerY + mRadius);
		boolean animating = false;
		if (mState == STATE_LOADING) {
			float angle = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
			canvas.drawArc(mOval, angle, 270, false, mCirclePaint);
			animating = true;
		} else {
			// The sweep grows with the open height and starts at 12 o'clock: with mHeight 100 and
			// 50 px open it is 180 degrees, and it stays a full circle once the area reaches
			// mHeight.
			float progress = Math.min(1f, (currentY - startY) / (float) mHeight);
			canvas.drawArc(mOval, -90, 360 * progress, false, mCirclePaint);
		}
		drawText(canvas, text, circleX + mRadius + mGap, centerY);
		return animating;
	}

	private void drawText(Canvas canvas, String text, float x, float centerY) {
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// ascent is negative, so this centres the glyphs on centerY: ascent -26 and descent 7 give
		// a baseline 9.5 px below centerY.
		float baseline = centerY - (fm.ascent + fm.descent) / 2f;
		canvas.drawText(text, x, baseline, mTextPaint);
	}

	/**
	 * The result is already shown inside the header, so nothing else is shown.
	 */
	@Override
	public void toastResultInOtherWay(Context context, int count) {
	}

	@Override
	public int getHeight() {
		return mHeight;
	}
}
