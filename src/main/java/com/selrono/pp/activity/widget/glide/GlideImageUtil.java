/*
 * Wraps Glide requests for URLs and drawable resources into ImageViews. Each public method first
 * checks canLoad. It then builds a request with animation off, adds placeholder and error images
 * when a resource is given, applies the optional transformation and starts the load.
 * setBigPhotoFast rewrites the URL and delegates to setPhotoFast. setBlurImage runs the caller's
 * transformation before the private BlurTransformation.
 */
package com.selrono.pp.activity.widget.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.selrono.pp.util.ImageUtil;

/**
 * Glide helpers for showing avatars and pictures. transform may be null for the plain image;
 * nothing is loaded for a finishing activity (Glide refuses those).
 */
public class GlideImageUtil {

	/**
	 * Loads url into imageView; defaultRes is shown while loading and when the url is empty or
	 * fails (0 shows nothing).
	 */
	public static void setPhotoFast(Context context, BitmapTransformation transform, String url, ImageView imageView,
			int defaultRes) {
		if (!canLoad(context, imageView)) {
			return;
		}
		// DiskCacheStrategy.ALL caches both the source and the transformed result. dontAnimate
		// shows the image without a fade.
		DrawableRequestBuilder<String> request = Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
				.dontAnimate();
		// 0 means no resource, so neither a placeholder nor an error image is set.
		if (defaultRes != 0) {
			request = request.placeholder(defaultRes).error(defaultRes);
		}
		if (transform != null) {
			request = request.transform(transform);
		}
		request.into(imageView);
	}

	/**
	 * Loads the picture at the size directory of type (e.g. /small/ becomes /big/ for BIG).
	 */
	public static void setBigPhotoFast(Context context, BitmapTransformation transform, String url, ImageView imageView,
			ImageUtil.PhotoType type) {
		if (url != null && type != null) {
			// replaceAll treats fromRegex as a regular expression and toRegex as a replacement
			// string. A null url or type loads the url unchanged.
			url = url.replaceAll(type.fromRegex, type.toRegex);
		}
		// This always loads with no placeholder or error image.
		setPhotoFast(context, transform, url, imageView, 0);
	}

	public static void setPhotoResourceId(Context context, int resId, ImageView imageView) {
		setPhotoResourceId(context, null, resId, imageView);
	}

	public static void setPhotoResourceId(Context context, BitmapTransformation transform, int resId,
			ImageView imageView) {
		if (!canLoad(context, imageView)) {
			return;
		}
		DrawableRequestBuilder<Integer> request = Glide.with(context).load(resId).dontAnimate();
		if (transform != null) {
			request = request.transform(transform);
		}
		request.into(imageView);
	}

	/**
	 * Loads url blurred (used as a profile backdrop); defaultRes as in setPhotoFast.
	 */
	public static void setBlurImage(Context context, BitmapTransformation transform, String url, ImageView imageView,
			int defaultRes) {
		if (!canLoad(context, imageView)) {
			return;
		}
		DrawableRequestBuilder<String> request = Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
				.dontAnimate();
		if (defaultRes != 0) {
			request = request.placeholder(defaultRes).error(defaultRes);
		}
		if (transform != null) {
			// The caller's transformation runs first, so a circle crop, for example, is blurred
			// afterwards.
			request = request.transform(transform, new BlurTransformation(context));
		} else {
			request = request.transform(new BlurTransformation(context));
		}
		request.into(imageView);
	}

	private static boolean canLoad(Context context, ImageView imageView) {
		if (context == null || imageView == null) {
			return false;
		}
		// Only a finishing Activity is skipped; other contexts, such as the application context,
		// pass.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return false;
		}
		return true;
	}

	/**
	 * Blurs by shrinking the image to 1/SCALE and drawing it back at full size with bitmap
	 * filtering, which smears each pixel over its neighbours.
	 */
	private static class BlurTransformation extends BitmapTransformation {
		private static final int SCALE = 8;

		BlurTransformation(Context context) {
			super(context.getApplicationContext());
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			int width = toTransform.getWidth();
			int height = toTransform.getHeight();
			// Each side shrinks by a factor of 8 but never below 1 px, e.g. 1000×750 becomes
			// 125×93.
			int smallWidth = Math.max(1, width / SCALE);
			int smallHeight = Math.max(1, height / SCALE);
			Bitmap small = Bitmap.createScaledBitmap(toTransform, smallWidth, smallHeight, true);

			Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
			if (result == null) {
				result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			// Scaling back up with bitmap filtering interpolates between the few remaining pixels,
			// which produces the blur.
			canvas.drawBitmap(small, null, new android.graphics.Rect(0, 0, width, height), paint);
			// createScaledBitmap may return the source itself, which must not be recycled because
			// Glide still holds it.
			if (small != toTransform) {
				small.recycle();
			}
			return result;
		}

		@Override
		public String getId() {
			// SCALE is part of the id, so cached blurred images are keyed by blur strength.
			return "GlideImageUtil.BlurTransformation-" + SCALE;
		}
	}
}
