/*
 * Draws a pull-down header and a load-more footer straight onto the list instead of adding views.
 * Room for both comes from padding: the top padding grows with mHeaderOffset, and the bottom
 * padding grows by the footer height while loading. dispatchDraw then paints the Headable and
 * Footable into those bands. Touch handling drives the header state, the single scroll listener
 * installed in init drives load-more, and mHideHeader closes the header after a result or an
 * aborted pull.
 */
package com.selrono.pp.activity.widget.pullrefreshListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

/**
 * ListView with pull-down refresh and automatic load-more.
 * <p>
 * Pulling down at the top of the list reveals the Headable; releasing it past its height starts a
 * refresh (header stays in the loading state and the refresh listener runs). setRefreshSuccess /
 * setRefreshFail show the result in the header for a moment and then hide it.
 * <p>
 * Load-more is off until startLoadMore(); while on, reaching the last row shows the Footable and
 * runs the load-more listener once. setLoadMoreSuccess hides the footer and allows the next
 * load; stopLoadMore hides it and turns load-more off (no more pages).
 */
public class ZrcListView extends ZrcAbsListView {

	public interface OnStartListener {
		void onStart();
	}

	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClick(ZrcListView parent, View view, int position, long id);
	}

	public interface OnScrollListener {
		void onScrollStateChanged(ZrcAbsListView view, int scrollState);

		void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	/** How long a refresh result stays in the header before it hides, in ms. */
	private static final int RESULT_SHOW_TIME = 800;
	/** The finger moves this many px for each px the header opens. */
	private static final float PULL_RESISTANCE = 2f;

	private Headable mHeadable;
	private Footable mFootable;
	private OnStartListener mOnRefreshStartListener;
	private OnStartListener mOnLoadMoreStartListener;
	private OnScrollListener mZrcScrollListener;
	private AbsListView.OnScrollListener mPlainScrollListener;

	/**
	 * These are the layout's padding values, captured once; the top and bottom padding are always
	 * rebuilt from them plus the header offset or the footer height.
	 */
	private int mBasePaddingTop;
	private int mBasePaddingBottom;
	/** Visible height of the header area in px (0 when closed). */
	private int mHeaderOffset = 0;
	private boolean mLoadMoreEnabled = false;
	/**
	 * True from the moment the last row is reached until hideFooter runs. It keeps checkLoadMore
	 * from starting a second load and tells dispatchDraw to paint the footer.
	 */
	private boolean mLoadingMore = false;

	private float mLastY;
	/**
	 * Becomes true once a downward drag at the top is taken over for the header. Later moves in
	 * the same gesture go to the header, even upward ones, until the offset reaches 0.
	 */
	private boolean mPulling = false;

	/**
	 * Closes the header and returns the painter to rest. It is run directly to close at once, or
	 * posted to close after a result.
	 */
	private final Runnable mHideHeader = new Runnable() {
		@Override
		public void run() {
			setHeaderOffset(0);
			if (mHeadable != null) {
				mHeadable.stateChange(Headable.STATE_REST, null);
			}
		}
	};

	public ZrcListView(Context context) {
		super(context);
		init();
	}

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ZrcListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		if (APIUtil.isSupport(9)) {
			// The pull header takes the place of the edge glow.
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
		mBasePaddingTop = getPaddingTop();
		mBasePaddingBottom = getPaddingBottom();
		// This listener is installed once here and never replaced, because the public setters only
		// store listeners. So this wrapper keeps calling checkLoadMore and then hands each event
		// to both kinds of listener.
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mZrcScrollListener != null) {
					mZrcScrollListener.onScrollStateChanged(ZrcListView.this, scrollState);
				}
				if (mPlainScrollListener != null) {
					mPlainScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				checkLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
				if (mZrcScrollListener != null) {
					mZrcScrollListener.onScroll(ZrcListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				if (mPlainScrollListener != null) {
					mPlainScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	public void setHeadable(Headable headable) {
		this.mHeadable = headable;
	}

	public void setFootable(Footable footable) {
		this.mFootable = footable;
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		this.mOnRefreshStartListener = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		this.mOnLoadMoreStartListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.mZrcScrollListener = listener;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		this.mPlainScrollListener = listener;
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			// The cast picks the AdapterView overload, since this class adds its own
			// setOnItemClickListener that also accepts null.
			super.setOnItemClickListener((AdapterView.OnItemClickListener) null);
			return;
		}
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(ZrcListView.this, view, position, id);
			}
		});
	}

	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		if (listener == null) {
			super.setOnItemLongClickListener((AdapterView.OnItemLongClickListener) null);
			return;
		}
		super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return listener.onItemLongClick(ZrcListView.this, view, position, id);
			}
		});
	}

	// ---------------------------------------------------------------- refresh

	/**
	 * Ends a refresh: msg is shown in the header, which then closes.
	 */
	public void setRefreshSuccess(String msg) {
		finishRefresh(Headable.STATE_SUCCESS, msg);
	}

	public void setRefreshFail(String msg) {
		finishRefresh(Headable.STATE_FAIL, msg);
	}

	private void finishRefresh(int state, String msg) {
		// Drops any pending hide, so an earlier result can't close the header during this result's
		// display time.
		removeCallbacks(mHideHeader);
		// With no header, or a header that is already closed, there is nothing to show, so this
		// only resets to rest.
		if (mHeadable == null || mHeaderOffset == 0) {
			mHideHeader.run();
			return;
		}
		mHeadable.stateChange(state, msg);
		setHeaderOffset(mHeadable.getHeight());
		postDelayed(mHideHeader, RESULT_SHOW_TIME);
	}

	private boolean isRefreshing() {
		return mHeadable != null && mHeadable.getState() == Headable.STATE_LOADING;
	}

	private boolean isAtTop() {
		if (getFirstVisiblePosition() != 0) {
			return false;
		}
		// getPaddingTop includes the header offset, so during a pull the first row counts as at
		// the top while it sits right below the open header. An empty list always counts as at the
		// top.
		return getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop();
	}

	private void setHeaderOffset(int offset) {
		if (offset < 0) {
			offset = 0;
		}
		mHeaderOffset = offset;
		setPadding(getPaddingLeft(), mBasePaddingTop + offset, getPaddingRight(), getPaddingBottom());
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeadable == null) {
			return super.onTouchEvent(ev);
		}
		int state = mHeadable.getState();
		// No pulling is allowed while loading or showing a result; moves then go to the list as
		// usual.
		boolean canPull = state == Headable.STATE_REST || state == Headable.STATE_PULL
				|| state == Headable.STATE_RELEASE;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			float dy = ev.getY() - mLastY;
			mLastY = ev.getY();
			if (canPull && (mPulling || (dy > 0 && isAtTop()))) {
				if (!mPulling) {
					mPulling = true;
					// The list must forget the press it saw, or it would report a click.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				int step = (int) (dy / PULL_RESISTANCE);
				// Keeps the part of dy that was not turned into offset: dy 5 gives step 2 and
				// leaves 1 px, so mLastY ends 1 px short of the finger and the next move counts
				// that pixel.
				mLastY -= dy - step * PULL_RESISTANCE;
				setHeaderOffset(mHeaderOffset + step);
				// The pull ends here, but the event is still consumed, so the list doesn't scroll
				// on this move.
				if (mHeaderOffset == 0) {
					mPulling = false;
					mHeadable.stateChange(Headable.STATE_REST, null);
					return true;
				}
				// Example: a 100 px header needs 200 px of finger travel to reach RELEASE.
				mHeadable.stateChange(mHeaderOffset >= mHeadable.getHeight() ? Headable.STATE_RELEASE
						: Headable.STATE_PULL, null);
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				if (mHeadable.getState() == Headable.STATE_RELEASE) {
					startRefresh();
				} else {
					// Releasing below the header height drops the pull and closes the header at
					// once, with no refresh.
					mHideHeader.run();
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		removeCallbacks(mHideHeader);
		mHeadable.stateChange(Headable.STATE_LOADING, null);
		// The offset goes to exactly the header height, so a header pulled further than that
		// springs back to it while loading.
		setHeaderOffset(mHeadable.getHeight());
		if (mOnRefreshStartListener != null) {
			mOnRefreshStartListener.onStart();
		}
	}

	// ---------------------------------------------------------------- load more

	/**
	 * Turns load-more on; the next time the last row is shown the load-more listener runs.
	 */
	public void startLoadMore() {
		mLoadMoreEnabled = true;
	}

	/**
	 * Turns load-more off and hides the footer (there is nothing more to load).
	 */
	public void stopLoadMore() {
		mLoadMoreEnabled = false;
		hideFooter();
	}

	/**
	 * The page asked for has arrived: the footer hides and a later scroll to the end may load
	 * again.
	 */
	public void setLoadMoreSuccess() {
		hideFooter();
	}

	private void hideFooter() {
		// Only an active load has footer padding to remove, so calling this while idle changes
		// nothing.
		if (mLoadingMore) {
			mLoadingMore = false;
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), mBasePaddingBottom);
			invalidate();
		}
	}

	private void checkLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!mLoadMoreEnabled || mLoadingMore || mFootable == null || isRefreshing()) {
			return;
		}
		// Only rows from the adapter are counted, so a list with nothing but header or footer
		// views never asks for more.
		int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		// Fires when the last item is on screen: 20 items with the first at 15 and 5 visible gives
		// 15 + 5 = 20.
		if (rows <= 0 || visibleItemCount == 0 || firstVisibleItem + visibleItemCount < totalItemCount) {
			return;
		}
		// Set now, before the post, so further onScroll calls in this loop don't queue more loads.
		mLoadingMore = true;
		// onScroll may come from inside a layout pass, and the listener usually changes the
		// adapter; both the footer space and the listener wait for the next loop.
		post(new Runnable() {
			@Override
			public void run() {
				// Checked again because hideFooter may have run before this turn of the loop.
				if (mLoadingMore) {
					setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
							mBasePaddingBottom + mFootable.getHeight());
					// Jumps to the last item so that the new bottom padding, where the footer is
					// drawn, comes into view.
					setSelection(getCount() - 1);
					if (mOnLoadMoreStartListener != null) {
						mOnLoadMoreStartListener.onStart();
					}
				}
			}
		});
	}

	// ---------------------------------------------------------------- drawing

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the header and footer paint over them, and each painter is
		// clipped to its own band.
		super.dispatchDraw(canvas);
		boolean more = false;
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		if (mHeadable != null && mHeaderOffset > 0) {
			// The band starts at the original top padding and is mHeaderOffset tall, which is the
			// space the extra padding opened.
			int top = mBasePaddingTop;
			canvas.save();
			canvas.clipRect(left, top, right, top + mHeaderOffset);
			more |= mHeadable.draw(canvas, left, top, right, top + mHeaderOffset);
			canvas.restore();
		}
		if (mFootable != null && mLoadingMore) {
			int bottom = getHeight() - mBasePaddingBottom;
			int top = bottom - mFootable.getHeight();
			canvas.save();
			canvas.clipRect(left, top, right, bottom);
			more |= mFootable.draw(canvas, left, top, right, bottom);
			canvas.restore();
		}
		if (more) {
			postInvalidateDelayed(16);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mHideHeader);
		super.onDetachedFromWindow();
	}
}
