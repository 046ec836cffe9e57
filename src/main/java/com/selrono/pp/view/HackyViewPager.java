/*
 * Wraps both touch entry points of ViewPager in the same guard.
 */
package com.selrono.pp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for the full-screen image pager. Zoomable pages can make the pager see pointer
 * indexes it does not know, which throws IllegalArgumentException; such events are dropped.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// Returning false means the pager does not take the gesture from the page, which keeps
			// receiving it.
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			// The event counts as unhandled; later events of the same gesture still reach
			// ViewPager.
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
