/*
 * Turns emoticon tokens in shown text into picture spans. setText copies any non-empty text into a
 * SpannableStringBuilder, marks the copy with addEmoticonSpans and passes it on as SPANNABLE. The
 * same static helper serves EmoticonsEditText, which marks its own buffer in place. The token
 * tables are PPApplication's static maps, read on every call.
 */
package com.selrono.pp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selrono.pp.Protocol;
import com.selrono.pp.activity.PPApplication;

import java.util.regex.Matcher;

/**
 * TextView that shows emoticon tokens (such as ":smile:", see PPApplication.mEmoticonsId) as
 * their pictures. The text itself keeps the tokens; pictures are square, setPicSize px wide
 * (default 1.3 times the text size).
 */
public class EmoticonsTextView extends TextView {

	/**
	 * 0 or less means 1.3 times the text size, worked out again at each setText.
	 */
	private int picSize;

	public EmoticonsTextView(Context context) {
		super(context);
	}

	public EmoticonsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmoticonsTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Size of the emoticon pictures in px; the current text is redrawn with it.
	 */
	public void setPicSize(int picSize) {
		this.picSize = picSize;
		CharSequence text = getText();
		if (text != null && text.length() > 0) {
			// Sending the current text back through setText is what rebuilds the spans at the new
			// size.
			setText(text);
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text == null || text.length() == 0) {
			super.setText(text, type);
			return;
		}
		// The copy is what gets marked, so the caller's CharSequence keeps no spans from here.
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		addEmoticonSpans(getContext(), builder, picSize > 0 ? picSize : (int) (getTextSize() * 1.3f));
		super.setText(builder, BufferType.SPANNABLE);
	}

	/**
	 * Marks every known emoticon token in text with its picture, size px square, replacing the
	 * pictures marked before.
	 */
	static void addEmoticonSpans(Context context, Spannable text, int size) {
		// Only EmoticonSpan is looked up, so other ImageSpans stay; old pictures go first so
		// repeated calls do not stack, and this happens even when the method returns early below.
		for (EmoticonSpan old : text.getSpans(0, text.length(), EmoticonSpan.class)) {
			text.removeSpan(old);
		}
		// With no context, an empty table or a size of 0 or less, the text is left with no
		// pictures.
		if (context == null || PPApplication.mEmoticons.isEmpty() || size <= 0) {
			return;
		}
		Matcher matcher = Protocol.buildPattern().matcher(text);
		while (matcher.find()) {
			// A match not found in mEmoticonsId stays plain text.
			Integer resId = PPApplication.mEmoticonsId.get(matcher.group());
			if (resId == null) {
				continue;
			}
			Drawable drawable;
			// A resource that cannot be loaded skips only this token.
			try {
				drawable = context.getResources().getDrawable(resId);
			} catch (RuntimeException e) {
				continue;
			}
			if (drawable == null) {
				continue;
			}
			drawable.setBounds(0, 0, size, size);
			// EXCLUSIVE_EXCLUSIVE keeps characters typed right before or after a token out of its
			// picture.
			text.setSpan(new EmoticonSpan(drawable), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * The picture of one emoticon token.
	 */
	static class EmoticonSpan extends ImageSpan {
		/**
		 * ALIGN_BOTTOM lines the picture up with the bottom of the surrounding text.
		 */
		EmoticonSpan(Drawable drawable) {
			super(drawable, ImageSpan.ALIGN_BOTTOM);
		}
	}
}
