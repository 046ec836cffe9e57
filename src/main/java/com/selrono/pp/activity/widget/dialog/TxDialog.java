/*
 * A title-less Dialog owned by an activity, using the app's dialog style unless a theme is given.
 * Its window is resized to the stored width and height whenever either the size or the content is
 * set.
 */
package com.selrono.pp.activity.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selrono.pp.R;

/**
 * Untitled dialog that hosts a caller-built layout at a fixed pixel size. Call setDialogSize
 * before setMyContentView; the size is applied to the window when the content is set.
 */
public class TxDialog extends Dialog {
	/**
	 * WRAP_CONTENT until setDialogSize runs.
	 */
	private int width = WindowManager.LayoutParams.WRAP_CONTENT;
	private int height = WindowManager.LayoutParams.WRAP_CONTENT;

	public TxDialog(Activity activity) {
		this(activity, R.style.dialog);
	}

	public TxDialog(Activity activity, int theme) {
		super(activity, theme);
		// The title bar is removed here because requestWindowFeature must come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setOwnerActivity(activity);
	}

	/**
	 * Width and height in pixels.
	 */
	public void setDialogSize(int width, int height) {
		this.width = width;
		this.height = height;
		applySize();
	}

	public void setMyContentView(View view) {
		setContentView(view);
		applySize();
	}

	private void applySize() {
		Window window = getWindow();
		if (window != null) {
			window.setLayout(width, height);
		}
	}
}
