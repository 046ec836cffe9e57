package com.selrono.pp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrono.pp.R;

import java.util.List;

/**
 * Row of tab titles over a ViewPager with an underline that follows the pager's scrolling.
 * Tapping a title shows its page; the current title is drawn in title_color_p, the others in
 * title_color_n. Page changes are passed on to PageChangeListener.
 */
public class ViewPagerIndicator extends LinearLayout {

	public interface PageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private int visibleCount = 3;
	private int colorNormal = 0xff919191;
	private int colorSelected = 0xff1c1c1c;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lineHeight;

	private ViewPager viewPager;
	private PageChangeListener pageChangeListener;
	private int position = 0;
	private float positionOffset = 0f;

	public ViewPagerIndicator(Context context) {
		super(context);
		init(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.HORIZONTAL);
		int lineColor = 0xff1c1c1c;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
			visibleCount = a.getInt(R.styleable.ViewPagerIndicator_item_count, visibleCount);
			colorNormal = a.getColor(R.styleable.ViewPagerIndicator_title_color_n, colorNormal);
			colorSelected = a.getColor(R.styleable.ViewPagerIndicator_title_color_p, colorSelected);
			lineColor = a.getColor(R.styleable.ViewPagerIndicator_line_color, lineColor);
			a.recycle();
		}
		if (visibleCount <= 0) {
			visibleCount = 3;
		}
		linePaint.setColor(lineColor);
		lineHeight = 2 * context.getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
	}

	/**
	 * One equal-width title per entry, in list order.
	 */
	public void setTabItemTitles(List<String> titles) {
		removeAllViews();
		if (titles == null) {
			return;
		}
		visibleCount = Math.max(1, titles.size());
		for (int i = 0; i < titles.size(); i++) {
			final int index = i;
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setText(titles.get(i));
			tv.setTextSize(16);
			tv.setTextColor(colorNormal);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewPager != null) {
						viewPager.setCurrentItem(index);
					}
				}
			});
			addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		highlight(position);
	}

	public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	/**
	 * Follows viewPager (taking over its page change listener) and shows page pos.
	 */
	public void setViewPager(ViewPager viewPager, int pos) {
		this.viewPager = viewPager;
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				highlight(position);
				if (pageChangeListener != null) {
					pageChangeListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				ViewPagerIndicator.this.position = position;
				ViewPagerIndicator.this.positionOffset = positionOffset;
				invalidate();
				if (pageChangeListener != null) {
					pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (pageChangeListener != null) {
					pageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
		viewPager.setCurrentItem(pos);
		position = pos;
		positionOffset = 0f;
		highlight(pos);
		invalidate();
	}

	private void highlight(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTextColor(i == index ? colorSelected : colorNormal);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float tabWidth = getWidth() / (float) visibleCount;
		float left = (position + positionOffset) * tabWidth;
		canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth, getHeight(), linePaint);
	}
}
