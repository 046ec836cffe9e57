/*
 * Changes only the interception flag of the parent chain; every event is still passed on to
 * ViewPager's own handling afterwards.
 */
package com.selrono.pp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager placed inside another horizontally paging view: while a finger is on it, the parents
 * are asked not to take the touch, so swipes page this pager rather than the outer one.
 */
public class ChildViewPager extends ViewPager {

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// requestDisallowInterceptTouchEvent travels up through all ancestors, and asking
			// again on every move keeps the flag in force for the whole drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing the flag when the gesture ends lets the outer views intercept later
			// gestures again.
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
