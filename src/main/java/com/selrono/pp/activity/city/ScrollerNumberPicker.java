/*
 * Draws a list of strings as a vertical wheel and tracks one float offset from which both drawing
 * and selection are derived: item i is centred when offset is -i * unitHeight. Touch moves change
 * the offset directly. Release starts a ValueAnimator that eases the offset to the nearest whole
 * item, pushed on by fling speed, and the animator's end fixes selected and calls endSelect.
 * setData and setDefault set the offset without animation or callbacks, and they cancel any
 * running settle first so that a stale animation cannot overwrite them.
 */
package com.selrono.pp.activity.city;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.selrono.pp.R;

import java.util.ArrayList;

/**
 * Vertical wheel of text items. The item on the centre line is the selected one; dragging scrolls
 * the wheel and reports each item passing the centre through OnSelectListener.selecting, and when
 * the wheel settles on an item OnSelectListener.endSelect gets its index and text. Sizes and
 * colours come from the NumberPicker attributes.
 */
public class ScrollerNumberPicker extends View {

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}

	private static final int SETTLE_DURATION = 200;

	private ArrayList<String> dataList = new ArrayList<String>();
	private int selected = 0;
	/** Scroll position in px: item i sits on the centre line when offset == -i * unitHeight. */
	private float offset = 0;

	private int unitHeight;
	/**
	 * This is the number of visible rows; together with unitHeight it gives the preferred height
	 * in onMeasure.
	 */
	private int itemNumber = 7;
	private int normalColor = 0xff999999;
	private int selectedColor = 0xff1c1c1c;
	private float normalTextSize;
	private float selectedTextSize;
	private int lineColor = 0xffcccccc;
	/**
	 * When false, onTouchEvent ignores touches, so the wheel changes only through setData and
	 * setDefault.
	 */
	private boolean isEnable = true;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float lastY;
	private VelocityTracker velocityTracker;
	private ValueAnimator settleAnimator;
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context) {
		super(context);
		init(context, null);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		float density = context.getResources().getDisplayMetrics().density;
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// The defaults are 40 dp rows, 14 sp text away from the centre and 18 sp on it; any
		// attributes given override them.
		unitHeight = (int) (40 * density);
		normalTextSize = 14 * scaledDensity;
		selectedTextSize = 18 * scaledDensity;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
			unitHeight = a.getDimensionPixelSize(R.styleable.NumberPicker_unitHight, unitHeight);
			itemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, itemNumber);
			normalColor = a.getColor(R.styleable.NumberPicker_normalTextColor, normalColor);
			normalTextSize = a.getDimension(R.styleable.NumberPicker_normalTextSize, normalTextSize);
			selectedColor = a.getColor(R.styleable.NumberPicker_selecredTextColor, selectedColor);
			selectedTextSize = a.getDimension(R.styleable.NumberPicker_selecredTextSize, selectedTextSize);
			lineColor = a.getColor(R.styleable.NumberPicker_lineColor, lineColor);
			isEnable = a.getBoolean(R.styleable.NumberPicker_isEnable, true);
			a.recycle();
		}
		// A zero or negative row height would break the divisions by unitHeight in updateSelecting
		// and in the fling target, so it falls back to 40 dp.
		if (unitHeight <= 0) {
			unitHeight = (int) (40 * density);
		}
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setStrokeWidth(Math.max(1, density));
	}

	/**
	 * Replaces the items and moves back to the first one; a selection index that is still valid is
	 * kept instead.
	 */
	public void setData(ArrayList<String> data) {
		stopSettle();
		// The caller's list object is kept as is, not copied, so later changes made to it show on
		// the next draw.
		dataList = data == null ? new ArrayList<String>() : data;
		if (selected >= dataList.size()) {
			selected = 0;
		}
		offset = -selected * unitHeight;
		invalidate();
	}

	/**
	 * Puts the item at index on the centre line without notifying the listener.
	 */
	public void setDefault(int index) {
		stopSettle();
		if (index < 0 || index >= dataList.size()) {
			index = 0;
		}
		selected = index;
		offset = -index * unitHeight;
		invalidate();
	}

	public int getSelected() {
		return selected;
	}

	/**
	 * Text of the selected item, "" when there are no items.
	 */
	public String getSelectedText() {
		if (selected < 0 || selected >= dataList.size()) {
			return "";
		}
		return dataList.get(selected);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// This asks for itemNumber rows, e.g. 7 × 40 dp = 280 dp, and resolveSize lets an exact or
		// smaller parent limit win. The width is taken straight from the spec.
		int height = resolveSize(unitHeight * itemNumber, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false for an empty list keeps the wheel from claiming the gesture and from
		// settling on an index into nothing.
		if (!isEnable || dataList.isEmpty()) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch interrupts a settle in progress, and that settle's endSelect is then not
			// sent.
			stopSettle();
			lastY = event.getY();
			// This stops parent scroll containers from taking the vertical drag away from the
			// wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastY;
			lastY = event.getY();
			// One row of overscroll is allowed at each end: with 5 items and 100 px rows, min is
			// -400 and the offset stays between -500 and 100.
			float min = -(dataList.size() - 1) * unitHeight;
			offset = Math.max(min - unitHeight, Math.min(unitHeight, offset + dy));
			updateSelecting();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The velocity is in px per second. Example with 100 px rows: offset -250 and velocity
			// -600 give -(-250 - 180) / 100 = 4.3, which rounds to item 4 and is then clamped to
			// the list.
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// A fling carries the wheel on by about a third of a second of its speed.
			settleTo(Math.round(-(offset + velocity * 0.3f) / unitHeight));
			break;
		}
		return true;
	}

	private void updateSelecting() {
		// This rounds to the nearest row, e.g. offset -149 with 100 px rows gives 1. As a result,
		// selected follows the wheel live during drags and settles, and selecting fires only when
		// it changes.
		int index = clampIndex(Math.round(-offset / unitHeight));
		if (index != selected) {
			selected = index;
			if (onSelectListener != null) {
				onSelectListener.selecting(selected, getSelectedText());
			}
		}
	}

	private int clampIndex(int index) {
		// On an empty list size - 1 is -1, and the outer max still gives 0.
		return Math.max(0, Math.min(dataList.size() - 1, index));
	}

	private void settleTo(int index) {
		final int target = clampIndex(index);
		stopSettle();
		// The animation runs from wherever the wheel is, including an overscroll position, to the
		// exact offset of the target row.
		settleAnimator = ValueAnimator.ofFloat(offset, -target * unitHeight);
		settleAnimator.setDuration(SETTLE_DURATION);
		settleAnimator.setInterpolator(new DecelerateInterpolator());
		settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				updateSelecting();
				invalidate();
			}
		});
		settleAnimator.addListener(new AnimatorListenerAdapter() {
			// Each settle has its own flag. ValueAnimator.cancel() calls onAnimationEnd after
			// onAnimationCancel, so without this flag a settle stopped by a new touch, setData or
			// setDefault would still snap and fire endSelect.
			private boolean canceled = false;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (canceled) {
					return;
				}
				// Setting offset and selected here makes endSelect report the target, whatever the
				// update listener last computed.
				offset = -target * unitHeight;
				selected = target;
				invalidate();
				if (onSelectListener != null) {
					onSelectListener.endSelect(selected, getSelectedText());
				}
			}
		});
		settleAnimator.start();
	}

	private void stopSettle() {
		if (settleAnimator != null) {
			settleAnimator.cancel();
			// The field is nulled so that a later stopSettle does nothing.
			settleAnimator = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;

		linePaint.setColor(lineColor);
		// Two lines one row apart bracket the centre row and mark the selection band.
		canvas.drawLine(0, centerY - unitHeight / 2f, getWidth(), centerY - unitHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + unitHeight / 2f, getWidth(), centerY + unitHeight / 2f, linePaint);

		for (int i = 0; i < dataList.size(); i++) {
			// Item i's centre moves with offset, and at offset -i * unitHeight it lands on
			// centerY.
			float itemCenter = centerY + i * unitHeight + offset;
			// Rows lying more than one row beyond either edge are skipped.
			if (itemCenter < -unitHeight || itemCenter > getHeight() + unitHeight) {
				continue;
			}
			boolean isSelected = i == selected;
			textPaint.setColor(isSelected ? selectedColor : normalColor);
			textPaint.setTextSize(isSelected ? selectedTextSize : normalTextSize);
			// Items fade towards the top and bottom edges.
			float distance = Math.abs(itemCenter - centerY) / (getHeight() / 2f);
			// distance is 0 on the centre line and 1 at the top or bottom edge. Alpha is therefore
			// 255 at the centre, about 127 halfway out, and floors at 51 (0.2) at the edge and
			// beyond.
			textPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance)));
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// ascent is negative and descent positive, so subtracting their mean puts the vertical
			// middle of the text on itemCenter.
			float baseline = itemCenter - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(dataList.get(i), centerX, baseline, textPaint);
		}
	}
}
