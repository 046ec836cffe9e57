/*
 * Keeps emoticon pictures in step with the editable buffer by marking it in place with
 * EmoticonsTextView.addEmoticonSpans after every edit and again whenever setPicSize is called. The
 * spans lie over the characters, so typing, deleting and cursor moves still act on the tokens.
 */
package com.selrono.pp.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that shows emoticon tokens as their pictures while the user types, pastes or picks
 * them from EmoteInputView; getText() still returns the tokens. Pictures are setPicSize px
 * square (default 1.3 times the text size).
 */
public class EmoticonsEditText extends EditText {

	/**
	 * Picture size in px; 0 or less means getPicSize derives it from the text size.
	 */
	private int picSize;

	public EmoticonsEditText(Context context) {
		super(context);
		init();
	}

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmoticonsEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit and redoes the whole buffer, so a token turns into a
				// picture once its last character is typed, and a picture whose token an edit
				// breaks disappears, because all old spans are dropped first.
				EmoticonsTextView.addEmoticonSpans(getContext(), s, getPicSize());
			}
		});
		// Text given in XML is set by the EditText constructor before this watcher exists, so it
		// is marked here once.
		if (getText() != null && getText().length() > 0) {
			EmoticonsTextView.addEmoticonSpans(getContext(), getText(), getPicSize());
		}
	}

	/**
	 * Size of the emoticon pictures in px; the current text is redrawn with it.
	 */
	public void setPicSize(int picSize) {
		this.picSize = picSize;
		EmoticonsTextView.addEmoticonSpans(getContext(), getText(), getPicSize());
	}

	private int getPicSize() {
		// e.g. a 30 px text size gives 39 px pictures.
		return picSize > 0 ? picSize : (int) (getTextSize() * 1.3f);
	}
}
