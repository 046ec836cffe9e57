/*
 * Draws from a few values: tabNum splits the width into equal slots, currentNum plus offset place
 * the bar, and the two colours paint it. Every setter stores its values and calls invalidate, so
 * onDraw always repaints from the latest state.
 */
package com.selrono.pp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Underline for a row of equal-width tabs above a ViewPager: a thin base line across the whole
 * width and a thick bar under the current tab that follows the pager's scroll (setOffset).
 */
public class ScrollTabView extends View {

	/**
	 * Default 1 makes the bar span the whole width until setTabNum is called.
	 */
	private int tabNum = 1;
	private int currentNum = 0;
	private float offset = 0f;
	private int selectedColor = 0xff1c1c1c;
	private int lineColor = 0xffe5e5e5;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float baseLineHeight;

	public ScrollTabView(Context context) {
		super(context);
		init(context);
	}

	public ScrollTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Half the density, at least 1 px.
		baseLineHeight = Math.max(1, context.getResources().getDisplayMetrics().density / 2f);
	}

	public void setTabNum(int tabNum) {
		// Clamped to at least 1 so onDraw never divides by zero.
		this.tabNum = Math.max(1, tabNum);
		invalidate();
	}

	/**
	 * Puts the bar under tab index, e.g. after a tab title was tapped.
	 */
	public void setCurrentNum(int currentNum) {
		this.currentNum = currentNum;
		// The offset is cleared so the bar lands exactly on the tab.
		this.offset = 0f;
		invalidate();
	}

	/**
	 * Colour of the bar under the current tab and of the base line.
	 */
	public void setSelectedColor(int selectedColor, int lineColor) {
		this.selectedColor = selectedColor;
		this.lineColor = lineColor;
		invalidate();
	}

	/**
	 * Follows ViewPager.onPageScrolled: the bar sits positionOffset of the way from tab position
	 * to the next one.
	 */
	public void setOffset(int position, float positionOffset) {
		this.currentNum = position;
		this.offset = positionOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		float tabWidth = width / (float) tabNum;

		paint.setColor(lineColor);
		// The base line goes first, so the bar drawn next covers it under the current tab.
		canvas.drawRect(0, height - baseLineHeight, width, height, paint);

		// e.g. width 720 and 3 tabs give 240 px slots; position 1 at offset 0.5 puts the bar from
		// 360 to 600 px.
		float left = (currentNum + offset) * tabWidth;
		paint.setColor(selectedColor);
		// The bar fills the view's full height, so the view's height sets its thickness.
		canvas.drawRect(left, 0, left + tabWidth, height, paint);
	}
}
