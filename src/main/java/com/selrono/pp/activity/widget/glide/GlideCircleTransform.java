/*
 * A Glide bitmap transformation that cuts a circle from the centre square of the source and can
 * draw a stroked ring over its edge. transform ignores the requested output size: the result is a
 * square as wide as the source's shorter side. getId includes the colour and width in the cache
 * key, so variants with different borders are cached separately.
 */
package com.selrono.pp.activity.widget.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that crops the image to the centred circle, optionally with a border ring
 * drawn inside the circle's edge.
 */
public class GlideCircleTransform extends BitmapTransformation {

	/**
	 * Created on the first getInstance(Context) call and reused afterwards.
	 */
	private static GlideCircleTransform instance;

	private final int borderColor;
	/** Border width in px; 0 draws no border. */
	private final int borderWidth;

	public GlideCircleTransform(Context context) {
		this(context, 0, 0);
	}

	public GlideCircleTransform(Context context, int borderColor, int borderWidth) {
		super(context.getApplicationContext());
		this.borderColor = borderColor;
		this.borderWidth = borderWidth;
	}

	/**
	 * Shared borderless instance; it keeps only the application context.
	 */
	public static GlideCircleTransform getInstance(Context context) {
		if (instance == null) {
			instance = new GlideCircleTransform(context);
		}
		return instance;
	}

	/**
	 * A new instance with a border ring of the given colour and width (px).
	 */
	public static GlideCircleTransform getInstance(Context context, int borderColor, int borderWidth) {
		return new GlideCircleTransform(context, borderColor, borderWidth);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return circleCrop(pool, toTransform);
	}

	private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
		if (source == null) {
			return null;
		}
		int size = Math.min(source.getWidth(), source.getHeight());
		// These offsets centre the square: a 300×200 source gives size 200, x 50 and y 0.
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;

		Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

		// A pooled bitmap of this size is reused when one is available; otherwise a new one is
		// allocated.
		Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		// The shader bitmap is exactly size×size, so the circle samples only the cropped pixels.
		paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);

		if (borderWidth > 0) {
			Paint borderPaint = new Paint();
			borderPaint.setAntiAlias(true);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// The ring's radius is reduced by half the stroke so the whole stroke stays inside the
			// bitmap. Size 200 with width 6 draws at radius 97.
			canvas.drawCircle(r, r, r - borderWidth / 2f, borderPaint);
		}
		return result;
	}

	@Override
	public String getId() {
		return getClass().getName() + "-" + borderColor + "-" + borderWidth;
	}
}
