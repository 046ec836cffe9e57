/*
 * Gives a ViewPager its pages from a list that the caller builds and owns. Each page's key object
 * is the View itself. The pager attaches a page to its container when the page is needed and
 * detaches it when the page falls out of range.
 */
package com.selrono.pp.activity.widget;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter over a fixed list of already built page views; the pager shows them in list
 * order and adds/removes them from the container as it pages.
 */
public class ViewPaperAdapter extends PagerAdapter {

	private List<View> views;

	public ViewPaperAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// A null list counts as an empty pager, not an error.
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This identity check matches because instantiateItem returns the page view itself as its
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// Adding a view that already has a parent throws, so a page still attached elsewhere is
		// detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
