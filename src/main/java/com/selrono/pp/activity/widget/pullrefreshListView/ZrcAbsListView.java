/*
 * Thin ListView base that only forwards the constructors and offers a LayoutParams type under its
 * own name.
 */
package com.selrono.pp.activity.widget.pullrefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Base of ZrcListView: a ListView whose scroll callbacks hand out this type. Its LayoutParams are
 * the list-item params, for header views built in code.
 */
public abstract class ZrcAbsListView extends ListView {

	public ZrcAbsListView(Context context) {
		super(context);
	}

	public ZrcAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZrcAbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Same as AbsListView.LayoutParams built from width and height, so views for the list can be
	 * sized without naming AbsListView.
	 */
	public static class LayoutParams extends AbsListView.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
