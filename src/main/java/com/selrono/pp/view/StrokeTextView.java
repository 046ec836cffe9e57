/*
 * Draws the text twice with the same TextPaint: onDraw switches it to a stroke in the border
 * colour, draws the TextView's layout where TextView itself places it, restores the paint, then
 * lets TextView draw the normal fill on top. Half of the stroke lies outside the glyphs, and that
 * part shows as the outline.
 */
package com.selrono.pp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.selrono.pp.R;

/**
 * TextView whose text has an outline (used for level numbers): the text is first drawn as a
 * stroke in the border colour, then filled normally on top. The colour comes from the
 * text_border_color attribute or setTextStrokeColor.
 */
public class StrokeTextView extends TextView {

	private int strokeColor = 0xff000000;
	private float strokeWidth;

	public StrokeTextView(Context context) {
		super(context);
		init(context, null);
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// 2 dp, e.g. 6 px on a density-3 screen.
		strokeWidth = 2 * context.getResources().getDisplayMetrics().density;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.stroketextview);
			strokeColor = a.getColor(R.styleable.stroketextview_text_border_color, strokeColor);
			a.recycle();
		}
	}

	public void setTextStrokeColor(int color) {
		this.strokeColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout != null) {
			TextPaint paint = getPaint();
			// The paint is shared with TextView's fill pass, so its style, width and colour are
			// saved here and put back below.
			Paint.Style oldStyle = paint.getStyle();
			float oldWidth = paint.getStrokeWidth();
			int oldColor = paint.getColor();

			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(strokeColor);
			canvas.save();
			// The text origin TextView uses: left compound padding minus horizontal scroll, top
			// padding plus the gravity offset; any other origin would misalign outline and fill.
			canvas.translate(getCompoundPaddingLeft() - getScrollX(), getExtendedPaddingTop() + getVerticalOffset(layout));
			layout.draw(canvas);
			canvas.restore();

			paint.setStyle(oldStyle);
			paint.setStrokeWidth(oldWidth);
			paint.setColor(oldColor);
		}
		// Also runs when there is no layout yet, so the text is then drawn without an outline.
		super.onDraw(canvas);
	}

	/**
	 * Where TextView puts the text block vertically inside the padding, for its gravity.
	 */
	private int getVerticalOffset(Layout layout) {
		int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		if (gravity == Gravity.TOP) {
			return 0;
		}
		int boxHeight = getMeasuredHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
		int textHeight = layout.getHeight();
		if (textHeight >= boxHeight) {
			return 0;
		}
		// e.g. height 100 with 10 px top and bottom padding gives an 80 px box; 40 px of text sits
		// at 40 for BOTTOM and at 20 for any other gravity.
		return gravity == Gravity.BOTTOM ? boxHeight - textHeight : (boxHeight - textHeight) / 2;
	}
}
