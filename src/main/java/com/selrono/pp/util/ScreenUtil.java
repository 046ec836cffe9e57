/*
 * Converts dp to pixels, reads the screen size from the display metrics, and measures views at
 * their content size.
 */
package com.selrono.pp.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class ScreenUtil {

	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5px.
		return (int) (dp * density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static double getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 控件按内容测量出的宽度，布局完成前也可用
	 */
	public static int getWidth(View view) {
		measure(view);
		return view.getMeasuredWidth();
	}

	/**
	 * 控件按内容测量出的高度，布局完成前也可用
	 */
	public static int getHeight(View view) {
		measure(view);
		return view.getMeasuredHeight();
	}

	private static void measure(View view) {
		// UNSPECIFIED lets the view take whatever size its content asks for, with no limit from
		// the parent. The next real layout pass replaces the measured size.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
	}
}
