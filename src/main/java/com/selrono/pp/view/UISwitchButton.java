package com.selrono.pp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.selrono.pp.R;

/**
 * iOS style on/off switch: a rounded track (green when checked, grey when not) with a white knob
 * at the right or left end. It is a CheckBox, so a tap toggles it and OnCheckedChangeListener
 * reports the change. Its size comes from the SwitchButton attributes bmWidth / bmHeight
 * (default 50dp x 30dp).
 */
public class UISwitchButton extends CheckBox {

	private static final int ON_COLOR = 0xff4cd964;
	private static final int OFF_COLOR = 0xffd9d9d9;
	private static final int KNOB_COLOR = 0xffffffff;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int switchWidth;
	private int switchHeight;

	public UISwitchButton(Context context) {
		super(context);
		init(context, null);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public UISwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		float density = context.getResources().getDisplayMetrics().density;
		switchWidth = (int) (50 * density);
		switchHeight = (int) (30 * density);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
			switchWidth = a.getDimensionPixelSize(R.styleable.SwitchButton_bmWidth, switchWidth);
			switchHeight = a.getDimensionPixelSize(R.styleable.SwitchButton_bmHeight, switchHeight);
			a.recycle();
		}
		setButtonDrawable(android.R.color.transparent);
		setBackgroundDrawable(null);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(switchWidth, widthMeasureSpec), resolveSize(switchHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2f;
		rect.set(0, 0, w, h);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
		canvas.drawRoundRect(rect, radius, radius, paint);

		float inset = Math.max(1f, h / 15f);
		float knobRadius = radius - inset;
		float cx = isChecked() ? w - radius : radius;
		paint.setColor(KNOB_COLOR);
		canvas.drawCircle(cx, radius, knobRadius, paint);
	}
}
