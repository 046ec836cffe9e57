/*
 * Shows remote or local images in ImageViews through Universal-Image-Loader and does local bitmap
 * work: reading assets, decoding thumbnails, scaling to a width and drawing text into an image
 * span. Every display call goes through display, which sets a placeholder drawable when the loader
 * is not initialised, and through toUri, which turns absolute paths into file URIs. PhotoType
 * rewrites the size directory inside an image URL before it is loaded. The bitmap helpers return
 * null instead of throwing on unreadable input.
 */
package com.selrono.pp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.selrono.pp.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 网络图片显示（Universal-Image-Loader，由 PPApplication 初始化）与本地位图处理
 */
public class ImageUtil {

	/**
	 * 图片地址中的尺寸目录：服务器把同一张图放在 /small/ 和 /big/ 下，
	 * url.replaceAll(type.fromRegex, type.toRegex) 得到该尺寸的地址
	 */
	public enum PhotoType {
		/**
		 * The strings are passed to String.replaceAll, so they are read as regular expressions and
		 * every occurrence is replaced, e.g. BIG turns ".../small/a.jpg" into ".../big/a.jpg".
		 */
		BIG("/small/", "/big/"), SMALL("/big/", "/small/");

		public final String fromRegex;

		public final String toRegex;

		PhotoType(String fromRegex, String toRegex) {
			this.fromRegex = fromRegex;
			this.toRegex = toRegex;
		}

		/**
		 * url 换成本尺寸的地址；null 原样返回
		 */
		String convert(String url) {
			return url == null ? null : url.replaceAll(fromRegex, toRegex);
		}
	}

	/**
	 * @ 人时插入的文字图片的颜色和字号
	 */
	private static final int AT_TEXT_COLOR = Color.parseColor("#3d8ae6");
	private static final float AT_TEXT_SIZE_SP = 16;

	/**
	 * 显示网络（或本地路径）图片；加载中、地址为空和失败时显示 defaultRes
	 */
	public static void setImageFast(String url, ImageView imageView, int defaultRes) {
		// RGB_565 uses 2 bytes per pixel instead of 4, halving memory but dropping alpha; images
		// are cached both in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		display(toUri(url), imageView, options, null, defaultRes);
	}

	/**
	 * 显示 type 尺寸的图片，占位图用 ImageLoader 的默认设置
	 */
	public static void setImageFast(String url, ImageView imageView, PhotoType type) {
		setImageFast(url, imageView, type, null);
	}

	public static void setImageFast(String url, ImageView imageView, PhotoType type, ImageLoadingListener listener) {
		// With null options the loader's global defaults apply; R.drawable.photo_default is shown
		// only when the loader is not initialised.
		display(toUri(type == null ? url : type.convert(url)), imageView, null, listener, R.drawable.photo_default);
	}

	/**
	 * 显示 type 尺寸的图片，占位图 defaultRes。fadeDuration 大于 0 时，按 fromNetwork / fromDisc /
	 * fromMemory 指定的来源渐显
	 */
	public static void setViewImage(ImageView imageView, String url, int defaultRes, boolean fromNetwork,
			boolean fromDisc, boolean fromMemory, int fadeDuration, PhotoType type) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		// A fade is used only with a positive duration and at least one source flag; otherwise the
		// default displayer shows images at once.
		if (fadeDuration > 0 && (fromNetwork || fromDisc || fromMemory)) {
			builder.displayer(new FadeInBitmapDisplayer(fadeDuration, fromNetwork, fromDisc, fromMemory));
		}
		display(toUri(type == null ? url : type.convert(url)), imageView, builder.build(), null, defaultRes);
	}

	private static void display(String uri, ImageView imageView, DisplayImageOptions options,
			ImageLoadingListener listener, int defaultRes) {
		// A null view is ignored without error.
		if (imageView == null) {
			return;
		}
		ImageLoader loader = ImageLoader.getInstance();
		// Before initialisation the placeholder is set directly, so calls made too early never
		// reach the loader.
		if (!loader.isInited()) {
			imageView.setImageResource(defaultRes);
			return;
		}
		if (options == null) {
			loader.displayImage(uri, imageView, listener);
		} else {
			loader.displayImage(uri, imageView, options, listener);
		}
	}

	/**
	 * 本地绝对路径加上 file:// 前缀，其它原样返回
	 */
	private static String toUri(String url) {
		if (url != null && url.startsWith("/")) {
			return "file://" + url;
		}
		return url;
	}

	/**
	 * 读取 assets 中的图片，失败返回 null
	 */
	public static Bitmap readBitMap(Context context, String assetPath) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetPath);
			// decodeStream returns null for data it cannot decode, and that null is passed on.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			LogUtil.e("readBitMap " + assetPath + " : " + e.getMessage());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 把 text 画成一张图片并作为 ImageSpan 覆盖在 text 上（编辑框里整体删除），后接 tail。
	 * 结果的字符串内容仍是 text + tail。
	 */
	public static CharSequence createEmailTextPicture(String text, Context context, String tail) {
		if (text == null) {
			text = "";
		}
		if (tail == null) {
			tail = "";
		}
		SpannableString span = new SpannableString(text + tail);
		// With empty text there is nothing to draw, so only tail comes back, unstyled.
		if (text.length() == 0) {
			return span;
		}
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(AT_TEXT_COLOR);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, AT_TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics()));
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Width is the measured text advance rounded up and height the font's ascent-to-descent
		// span, each at least 1 because createBitmap rejects zero sizes.
		int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
		int height = Math.max(1, fm.descent - fm.ascent);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The baseline sits at -ascent (ascent is negative), so the tops of the glyphs touch the
		// bitmap's top edge.
		canvas.drawText(text, 0, -fm.ascent, paint);
		// The span covers only text, leaving tail as ordinary characters.
		span.setSpan(new ImageSpan(context, bitmap), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * 解码本地图片的缩略图：长边不超过 maxLength 像素（0 为不限），像素内存不超过 maxBytes（按
	 * ARGB_8888 算）。失败返回 null
	 */
	public static Bitmap getThumbnailBitMapByMaxLength(String path, int maxLength, long maxBytes) {
		if (StringUtil.isBlank(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the dimensions without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// sample doubles until both limits hold. E.g. 4000×3000 with maxLength 1000 and maxBytes
		// 1048576: at sample 4 the long side is 1000 but 1000×750×4 = 3000000 bytes is too many,
		// so sample 8 gives 500×375×4 = 750000 and stops.
		while ((maxLength > 0 && Math.max(options.outWidth, options.outHeight) / sample > maxLength)
				|| (maxBytes > 0 && (long) (options.outWidth / sample) * (options.outHeight / sample) * 4 > maxBytes)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			LogUtil.e("getThumbnailBitMapByMaxLength OOM " + path);
			return null;
		}
	}

	/**
	 * 按宽度等比缩放；width 不大于 0（控件尚未布局）时用屏幕宽度
	 */
	public static Bitmap compressImageByWidth(int width, Context context, Bitmap bitmap) {
		if (bitmap == null || bitmap.getWidth() <= 0) {
			return bitmap;
		}
		if (width <= 0) {
			width = ScreenUtil.getScreenWidth(context);
		}
		// Height keeps the aspect ratio and is computed in long to avoid int overflow; e.g.
		// 800×600 scaled to width 400 gives height 300.
		int height = Math.max(1, (int) ((long) bitmap.getHeight() * width / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
