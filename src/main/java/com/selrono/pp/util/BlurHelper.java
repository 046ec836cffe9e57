/*
 * Blurs bitmaps with RenderScript's intrinsic blur, creating the RenderScript context and the U8_4
 * blur script once per helper and reusing them on each call.
 */
package com.selrono.pp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

public class BlurHelper {

	private RenderScript mRenderScript;

	private ScriptIntrinsicBlur mBlur;

	private Bitmap mBitmap;

	public BlurHelper(Context context) {
		mRenderScript = RenderScript.create(context);
		mBlur = ScriptIntrinsicBlur.create(mRenderScript,
				Element.U8_4(mRenderScript));
	}

	/**
	 * Each call recycles the bitmap returned by the previous call, so an earlier result must no
	 * longer be used once this runs again; the input bitmap is copied and left unchanged.
	 */
	public Bitmap blurBitmap(Bitmap bitmap, float radius) {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		mBitmap = bitmap.copy(bitmap.getConfig(), true);
		final Allocation input = Allocation.createFromBitmap(mRenderScript,
				mBitmap, Allocation.MipmapControl.MIPMAP_NONE,
				Allocation.USAGE_SCRIPT);
		final Allocation output = Allocation.createTyped(mRenderScript,
				input.getType());
		// ScriptIntrinsicBlur accepts only radius values in the range (0, 25]; values outside it
		// throw.
		mBlur.setRadius(radius);
		mBlur.setInput(input);
		mBlur.forEach(output);
		output.copyTo(mBitmap);
		return mBitmap;
	}
}
