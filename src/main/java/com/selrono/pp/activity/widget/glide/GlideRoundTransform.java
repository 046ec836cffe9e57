/*
 * A Glide transformation that first centre-crops the source to the requested output size, reusing
 * a pooled bitmap when possible. It then paints the crop through a bitmap shader into a rounded
 * rectangle. The radius is fixed per instance and is part of getId, so images with different radii
 * are cached separately.
 */
package com.selrono.pp.activity.widget.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide transformation that centre-crops the image to the target size and rounds its corners.
 */
public class GlideRoundTransform extends BitmapTransformation {

	/** Default corner radius in dp. */
	private static final int DEFAULT_RADIUS_DP = 4;

	private static GlideRoundTransform instance;

	/** Corner radius in px. */
	private final float radius;

	private GlideRoundTransform(Context context, float radius) {
		super(context.getApplicationContext());
		this.radius = radius;
	}

	/**
	 * Shared instance with the default 4dp corners; it keeps only the application context.
	 */
	public static GlideRoundTransform getInstance(Context context) {
		if (instance == null) {
			// The default radius uses the system display density, so 4 dp at density 3 gives 12
			// px.
			instance = new GlideRoundTransform(context, Resources.getSystem().getDisplayMetrics().density * DEFAULT_RADIUS_DP);
		}
		return instance;
	}

	/**
	 * A new instance with corners of the given radius (px).
	 */
	public static GlideRoundTransform getInstance(Context context, int radius) {
		// The int radius is used as pixels exactly as given, with no density scaling.
		return new GlideRoundTransform(context, radius);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		Bitmap recycled = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
		Bitmap cropped = TransformationUtils.centerCrop(recycled, toTransform, outWidth, outHeight);
		// If centerCrop did not draw into the pooled bitmap, that bitmap goes back to the pool
		// instead of being dropped.
		if (recycled != null && recycled != cropped) {
			pool.put(recycled);
		}
		return roundCrop(pool, cropped);
	}

	private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
		if (source == null) {
			return null;
		}
		Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
		// The same radius is used on both axes, so each corner is a circular arc.
		canvas.drawRoundRect(rectF, radius, radius, paint);
		return result;
	}

	@Override
	public String getId() {
		return getClass().getName() + "-" + radius;
	}
}
