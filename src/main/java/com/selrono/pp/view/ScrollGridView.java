/*
 * Gives a GridView the height of all its rows, leaving scrolling to the parent.
 */
package com.selrono.pp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid that measures to the height of all its rows, so it can sit inside a scrolling parent (dynamic photos).
 */
public class ScrollGridView extends GridView {

	public ScrollGridView(Context context) {
		super(context);
	}

	public ScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST size makes the GridView lay out every row instead of scrolling.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The size is Integer.MAX_VALUE >> 2 because a MeasureSpec keeps its mode in the top two
		// bits; the width spec goes on unchanged.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
