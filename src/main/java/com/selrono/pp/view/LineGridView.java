/*
 * Draws the cell dividers after the children, using the on-screen positions of the visible cells
 * and a column count derived from the first cell's width.
 */
package com.selrono.pp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView with thin divider lines between its cells (under each cell, and right of each cell
 * that is not last in its row).
 */
public class LineGridView extends GridView {

	private final Paint linePaint = new Paint();

	public LineGridView(Context context) {
		super(context);
		init(context);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(0xffe5e5e5);
		// Half the screen density, at least 1 px: e.g. 1.5 px on a density-3 screen.
		linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density / 2f));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The children are drawn first, so the lines lie over the cell backgrounds.
		super.dispatchDraw(canvas);
		int childCount = getChildCount();
		if (childCount == 0) {
			return;
		}
		View first = getChildAt(0);
		// e.g. a 720 px grid with 240 px cells gives 3 columns; a cell not laid out yet counts as
		// 1 column.
		int columns = first.getWidth() > 0 ? Math.max(1, getWidth() / first.getWidth()) : 1;
		for (int i = 0; i < childCount; i++) {
			View cell = getChildAt(i);
			canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
			// With 3 columns, cells 2, 5, 8 and so on end a row and get no right line.
			if ((i + 1) % columns != 0) {
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
			}
		}
	}
}
