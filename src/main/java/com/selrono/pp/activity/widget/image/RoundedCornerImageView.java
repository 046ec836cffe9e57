/*
 * Clips everything the ImageView draws to a rounded rectangle covering the whole view, padding
 * included. The corner radius is fixed at 6dp and converted to px once, at construction.
 */
package com.selrono.pp.activity.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to a rounded rectangle (6dp corners).
 */
public class RoundedCornerImageView extends ImageView {

	private static final float RADIUS_DP = 6f;

	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private float radius;

	public RoundedCornerImageView(Context context) {
		super(context);
		init(context);
	}

	public RoundedCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 6dp in px, for example 12 at density 2; it is not rounded, since the path takes floats.
		radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The rect follows the current size on every frame, so a resized view is clipped correctly
		// without extra hooks.
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
