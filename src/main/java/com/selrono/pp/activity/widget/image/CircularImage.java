/*
 * Draws the ImageView's picture clipped to the largest circle centred in the view and, when a
 * border width is set, strokes a ring just inside that circle. init reads the border width and
 * colour from the layout once. setBorderColor can change the colour later and supplies a width if
 * none was given. onDraw rebuilds the clip path from the current size on every frame.
 */
package com.selrono.pp.activity.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selrono.pp.R;

/**
 * ImageView shown as a circle (the largest circle centred in the view), with an optional border
 * ring. Border width and colour come from the CircleImageView attributes or setBorderColor.
 */
public class CircularImage extends ImageView {

	private final Path clipPath = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth = 0;
	private int borderColor = 0xffffffff;

	public CircularImage(Context context) {
		super(context);
		init(context, null);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
			borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
			borderColor = a.getColor(R.styleable.CircleImageView_border_color, borderColor);
			a.recycle();
		}
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Colour of the border ring; without a border width from the layout a 2dp ring is used.
	 */
	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		if (borderWidth == 0) {
			// This rounds 2dp to the nearest px: at density 1.5 it gives (int) 3.5 = 3, and at
			// density 3 it gives 6.
			borderWidth = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		// A 100x80 view gets radius 40 centred at (50, 40), so the circle touches only the top and
		// bottom edges.
		float radius = Math.min(w, h) / 2f;
		float cx = w / 2f;
		float cy = h / 2f;
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// The stroke is centred on its path, so pulling the radius in by half the width keeps
			// the whole ring inside the circle: radius 40 with width 4 is drawn at 38 and covers
			// 36 to 40.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
