/*
 * Only setText is changed; everything else is inherited from TextView.
 */
package com.selrono.pp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for chat item labels (names, distance, time stamps); a null text shows as empty.
 */
public class HandyTextView extends TextView {

	public HandyTextView(Context context) {
		super(context);
	}

	public HandyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HandyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// setText(CharSequence) ends up here, so passing a null name or time gives a blank label.
		super.setText(text == null ? "" : text, type);
	}
}
