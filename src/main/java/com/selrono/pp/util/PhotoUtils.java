/*
 * Opens the gallery and camera screens to get images, crops an image to a centred square, and
 * compresses bitmaps to JPEG files under F.USER_PIC_LOCAL. Every step reports back through the
 * calling activity's onActivityResult under its own request code. Crop and filter run
 * synchronously here, but they still deliver their result through a one-shot PendingIntent, so
 * callers handle all four steps in the same place. compressAndSave serves both the crop step and
 * any caller that needs a saved copy of a bitmap.
 */
package com.selrono.pp.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.selrono.pp.F;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 选图、拍照、裁剪和压缩。结果都回到调用 Activity 的 onActivityResult：
 * 0 相册（data.getData()），1 拍照（图片在 takePicture 返回的路径），
 * 2 裁剪、3 滤镜（结果路径在 extra "path"）。
 */
public class PhotoUtils {

	private static final int REQUEST_CODE_ALBUM = 0;
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_CROP = 2;
	private static final int REQUEST_CODE_FILTER = 3;

	/**
	 * 压缩图片的长边上限（像素）和 JPEG 大小上限（字节）
	 */
	private static final int SMALL_MAX_LENGTH = 800;
	private static final int MAX_JPEG_BYTES = 200 * 1024;

	/**
	 * 打开相册选图（请求码 0）
	 */
	public static void selectPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		try {
			activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
		} catch (Throwable e) {
			LogUtil.e("selectPhoto : " + e);
		}
	}

	/**
	 * 打开相机拍照（请求码 1），照片写到返回的路径
	 */
	public static String takePicture(Activity activity) {
		File dir = new File(F.USER_PIC_LOCAL);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The timestamp gives each capture a new file name, so earlier photos are not overwritten.
		File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		try {
			activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} catch (Throwable e) {
			LogUtil.e("takePicture : " + e);
		}
		// The path is returned even when starting the camera failed, and the file exists only
		// after the camera app has written it, so callers must check for it in onActivityResult
		// before reading.
		return file.getAbsolutePath();
	}

	/**
	 * 裁剪成居中的正方形并保存，以请求码 2 把新路径（extra "path"）交给 activity 的
	 * onActivityResult；读图失败时结果为 RESULT_CANCELED
	 */
	public static void cropPhoto(Activity context, Activity activity, String path) {
		String cropped = null;
		Bitmap bitmap = getBitmapFromFile(path);
		if (bitmap != null) {
			// Example: a 1200x800 image gives a size of 800 and a crop starting at (200, 0).
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
					(bitmap.getHeight() - size) / 2, size, size);
			cropped = compressAndSave(square);
		}
		// When decoding failed, cropped is still null here, and sendResult then reports
		// RESULT_CANCELED.
		sendResult(activity, REQUEST_CODE_CROP, cropped);
	}

	/**
	 * 滤镜这一步不改动图片：以请求码 3 把原路径（extra "path"）交给 activity 的
	 * onActivityResult；文件不存在时结果为 RESULT_CANCELED
	 */
	public static void fliterPhoto(Activity context, Activity activity, String path) {
		sendResult(activity, REQUEST_CODE_FILTER, path != null && new File(path).exists() ? path : null);
	}

	private static void sendResult(Activity activity, int requestCode, String path) {
		Intent data = new Intent();
		if (path != null) {
			data.putExtra("path", path);
		}
		try {
			// createPendingResult routes the sent intent back to this activity's onActivityResult
			// with the given request code, and FLAG_ONE_SHOT lets it fire only once.
			PendingIntent result = activity.createPendingResult(requestCode, data, PendingIntent.FLAG_ONE_SHOT);
			result.send(activity, path != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
		} catch (Throwable e) {
			LogUtil.e("photo result " + requestCode + " : " + e);
		}
	}

	/**
	 * 读本地图片，长边缩到 800 像素以内；失败返回 null
	 */
	public static Bitmap getSmallBitmap(String path) {
		return ImageUtil.getThumbnailBitMapByMaxLength(path, SMALL_MAX_LENGTH, 0);
	}

	/**
	 * 读本地图片原图；失败返回 null
	 */
	public static Bitmap getBitmapFromFile(String path) {
		if (StringUtil.isBlank(path) || !new File(path).exists()) {
			return null;
		}
		try {
			// A full-size decode of a large photo can run out of memory, which is why
			// OutOfMemoryError is caught.
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			LogUtil.e("getBitmapFromFile OOM " + path);
			return null;
		}
	}

	/**
	 * 压成 JPEG（质量逐步降低，直到不超过 200KB 或质量 30）存到 F.USER_PIC_LOCAL，返回路径；
	 * bitmap 为 null 或写入失败返回 null
	 */
	public static String compressAndSave(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Re-encodes at quality 90, 80 and so on down to 30 at most, stopping at the first result
		// within 200KB. At quality 30 the output is kept whatever its size, so the byte limit is
		// not guaranteed.
		while (out.size() > MAX_JPEG_BYTES && quality > 30) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		File dir = new File(F.USER_PIC_LOCAL);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// The image is encoded in memory first, so the file is written once and only at the
			// final quality.
			out.writeTo(fos);
			fos.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			LogUtil.e("compressAndSave : " + e.getMessage());
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
