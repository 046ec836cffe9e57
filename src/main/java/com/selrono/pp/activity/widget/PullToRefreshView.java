/*
 * Tracks the pull with a single number, the header's top margin, which moves the header and
 * everything below it. At rest it is -headerHeight, 0 shows the whole header, and -(headerHeight +
 * footerHeight) pushes the content up until the whole footer is in view. onInterceptTouchEvent
 * takes a vertical drag from the content only when isRefreshViewScroll says the content is at the
 * matching edge. That check also records mPullState, which onTouchEvent then uses to send each
 * move to the header or footer handler. On release the margin is either pinned at the refreshing
 * position and the listener called, or snapped back without animation; while either side is
 * refreshing, touches move nothing until the matching complete method resets it.
 */
package com.selrono.pp.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selrono.pp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Vertical container that adds pull-down refresh and pull-up "load more" to the one scrolling
 * view it wraps (a ListView / GridView or a ScrollView).
 * <p>
 * A header above and a footer below the content are kept out of sight by a negative top margin
 * on the header. When the content is at its top, pulling down brings the header in; released
 * once fully shown, it stays and OnHeaderRefreshListener runs until onHeaderRefreshComplete().
 * The footer works the same way at the bottom with OnFooterRefreshListener and
 * onFooterRefreshComplete(). Either direction can be switched off.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * These are the states of each side: PULL_TO_REFRESH while the side is only partly shown,
	 * RELEASE_TO_REFRESH once it is fully shown, and REFRESHING from release until the matching
	 * complete call.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/**
	 * These are the values of mPullState, which is set only by isRefreshViewScroll and starts at
	 * 0, the PULL_UP_STATE value, as the int default.
	 */
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	/** The header/footer moves this fraction of the finger's distance. */
	private static final float PULL_RATIO = 0.3f;

	private View mHeaderView;
	private View mFooterView;
	private View mContentView;

	private ImageView mHeaderImageView;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	private ImageView mFooterImageView;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterTextView;

	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState;
	private int mLastMotionY;
	private int mTouchSlop;

	private boolean enablePullTorefresh = true;
	private boolean enablePullLoadMoreDataStatus = true;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		// Moves shorter than the system touch slop stay with the content, so taps and small
		// jitters are not taken as pulls.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());

		// The inflate call is given this view as parent only to build layout params; attaching
		// happens in addView below.
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		// The header is measured with unspecified specs because no layout has run yet; this gives
		// its natural height, which is needed for the margin.
		measureView(mHeaderView);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A negative margin equal to its height keeps the header just above the visible area.
		headerParams.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, headerParams);

		// Once the header has been inserted at index 0, the first child from XML sits at index 1,
		// and only that child is checked for its scroll edges.
		if (getChildCount() > 1) {
			mContentView = getChildAt(1);
		}

		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		measureView(mFooterView);
		mFooterViewHeight = mFooterView.getMeasuredHeight();
		// The footer is appended after the content, so it sits below it.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));

		resetHeader();
		resetFooter();
	}

	private void measureView(View child) {
		int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// These are screen coordinates; only differences between successive values are used.
		int y = (int) e.getRawY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			if (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY)) {
				// The reference is reset to the intercept point so that the first delta in
				// onTouchEvent does not include the slop.
				mLastMotionY = y;
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Whether a vertical move of deltaY belongs to this view (a pull) rather than to the content:
	 * the content must be at its top for a pull down, at its bottom for a pull up.
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull starts while either side is refreshing or when there is no content.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || mContentView == null) {
			return false;
		}
		if (deltaY > 0 && !enablePullTorefresh) {
			return false;
		}
		if (deltaY < 0 && !enablePullLoadMoreDataStatus) {
			return false;
		}
		if (mContentView instanceof AdapterView<?>) {
			AdapterView<?> adapterView = (AdapterView<?>) mContentView;
			if (deltaY > 0) {
				View child = adapterView.getChildAt(0);
				// An empty list counts as being at its top, so it can always be pulled down.
				if (child == null) {
					mPullState = PULL_DOWN_STATE;
					return true;
				}
				// The list is at its top when position 0 is the first visible item and its top is
				// not above the top padding.
				if (adapterView.getFirstVisiblePosition() == 0 && child.getTop() >= adapterView.getPaddingTop()) {
					mPullState = PULL_DOWN_STATE;
					return true;
				}
			} else {
				View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);
				// An empty list is never pulled up.
				if (lastChild == null) {
					return false;
				}
				// The list is at its bottom when the adapter's last item is visible and its bottom
				// is within the bottom padding.
				if (lastChild.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom()
						&& adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
					mPullState = PULL_UP_STATE;
					return true;
				}
			}
			return false;
		}
		if (mContentView instanceof ScrollView) {
			ScrollView scrollView = (ScrollView) mContentView;
			View child = scrollView.getChildAt(0);
			if (deltaY > 0 && scrollView.getScrollY() == 0) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
			// The scroll view is at its bottom when its child's height fits within the visible
			// height plus the scroll, e.g. a 1500 px child in an 800 px view at scrollY 700.
			if (deltaY < 0 && child != null
					&& child.getMeasuredHeight() <= scrollView.getHeight() + scrollView.getScrollY()) {
				mPullState = PULL_UP_STATE;
				return true;
			}
			return false;
		}
		// content that does not scroll
		mPullState = deltaY > 0 ? PULL_DOWN_STATE : PULL_UP_STATE;
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			// Returning true on the down event keeps the later moves of this gesture coming to
			// this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// While refreshing, or while the header is at rest and the move is not a pull at an
			// edge, only the reference point moves, so the skipped distance is never applied later
			// in one jump.
			if (mHeaderState == REFRESHING || mFooterState == REFRESHING
					|| (getHeaderTopMargin() == -mHeaderViewHeight && !isRefreshViewScroll(deltaY))) {
				mLastMotionY = y;
				return true;
			}
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
				return true;
			}
			// Both sides are judged from the header margin, because pulling up moves that same
			// margin further negative.
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				// A fully shown header (margin 0 or more) starts the refresh; anything less snaps
				// back at once.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
					resetHeader();
				}
			} else if (mPullState == PULL_UP_STATE) {
				// With a 60 px header and a 50 px footer, the footer is fully in view once the
				// margin reaches -110.
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
					resetFooter();
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The label and arrow flip once, when 0 is crossed; the state checks stop the text from
		// being set again on every move.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText("松开后刷新");
			mHeaderImageView.setRotation(180);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText("下拉刷新");
			mHeaderImageView.setRotation(0);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// This uses the same -(header + footer) threshold as the release in onTouchEvent, so the
		// label matches what the release will do.
		if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight && mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText("松开后加载");
			mFooterImageView.setRotation(180);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight && mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText("上拉加载更多");
			mFooterImageView.setRotation(0);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/**
	 * Moves the header's top margin by a fraction of deltaY; a pull down never pushes the header
	 * above its hidden position and a pull up never pulls it below it.
	 */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// The margin moves by only PULL_RATIO of the finger's travel, so a 200 px pull down moves
		// it 60 px, from -60 to 0 for a 60 px header. The int cast below truncates toward zero.
		float newTopMargin = params.topMargin + deltaY * PULL_RATIO;
		// When a pull-up gesture reverses, it stops at the rest position instead of opening the
		// header; the next check does the same for a pull-down moving up.
		if (deltaY > 0 && mPullState == PULL_UP_STATE && newTopMargin > -mHeaderViewHeight) {
			newTopMargin = -mHeaderViewHeight;
		}
		if (deltaY < 0 && mPullState == PULL_DOWN_STATE && newTopMargin < -mHeaderViewHeight) {
			newTopMargin = -mHeaderViewHeight;
		}
		params.topMargin = (int) newTopMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// The header is pinned fully in view for as long as the refresh runs.
		setHeaderTopMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderImageView.setRotation(0);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText("加载中...");
		// The listener is called synchronously from the release, and the header stays in
		// REFRESHING until onHeaderRefreshComplete is called.
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// The content is held pushed up so that the whole footer stays in view while loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterImageView.setVisibility(View.GONE);
		mFooterImageView.setRotation(0);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText("加载中...");
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void resetHeader() {
		mHeaderState = PULL_TO_REFRESH;
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderImageView.setRotation(0);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText("下拉刷新");
	}

	private void resetFooter() {
		mFooterState = PULL_TO_REFRESH;
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterImageView.setRotation(0);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText("上拉加载更多");
	}

	/**
	 * Hides the header after a refresh and notes the time in its "updated" line. Does nothing to
	 * the position unless the header is refreshing, so it is safe to call at any time.
	 */
	public void onHeaderRefreshComplete() {
		if (mHeaderView == null) {
			return;
		}
		if (mHeaderState == REFRESHING) {
			setHeaderTopMargin(-mHeaderViewHeight);
			if (mHeaderUpdateTextView != null) {
				// The time is written only after a refresh that actually ran.
				mHeaderUpdateTextView.setText("更新于：" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
				mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			}
		}
		// Labels and state are reset on every call, even when nothing was refreshing.
		resetHeader();
	}

	/**
	 * Hides the footer after a load; safe to call when nothing is loading.
	 */
	public void onFooterRefreshComplete() {
		if (mFooterView == null) {
			return;
		}
		if (mFooterState == REFRESHING) {
			// Returning to the rest margin hides the footer again.
			setHeaderTopMargin(-mHeaderViewHeight);
		}
		resetFooter();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/**
	 * Switches pull-up "load more" on or off.
	 */
	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		// The flag is read by isRefreshViewScroll, so the change applies to pulls that start after
		// it.
		this.enablePullLoadMoreDataStatus = enable;
	}

	/**
	 * Switches pull-down refresh on or off.
	 */
	public void setEnablePullTorefresh(boolean enable) {
		// Like the load-more switch, this is consulted only when a new pull is checked.
		this.enablePullTorefresh = enable;
	}
}
