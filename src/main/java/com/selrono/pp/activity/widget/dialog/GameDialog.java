/*
 * A title-less Dialog owned by the given activity. Its window is sized to stored pixel values, and
 * both setDialogSize and setMyContentView reapply the size, so either call order leaves the stored
 * size on the window.
 */
package com.selrono.pp.activity.widget.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selrono.pp.activity.BaseActivity;

/**
 * Untitled dialog for in-game popups (e.g. the recording counter), shown at a fixed pixel size
 * with the caller's layout as content.
 */
public class GameDialog extends Dialog {
	/**
	 * WRAP_CONTENT until setDialogSize is called.
	 */
	private int width = WindowManager.LayoutParams.WRAP_CONTENT;
	private int height = WindowManager.LayoutParams.WRAP_CONTENT;

	public GameDialog(BaseActivity activity, int theme) {
		super(activity, theme);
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
