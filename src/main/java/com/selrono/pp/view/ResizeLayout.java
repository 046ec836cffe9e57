/*
 * Passes every size change from the layout pass straight to one listener; setting a new listener
 * replaces the old one.
 */
package com.selrono.pp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout that reports its size changes (e.g. the soft keyboard opening or closing) through
 * OnResizeListener.
 */
public class ResizeLayout extends LinearLayout {

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener mListener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			// Called after the parent's handling; on the first layout oldw and oldh are 0, so
			// listeners get that call too.
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
