/*
 * Creates a dialog with the BaseDialog theme and sets activity_base_dialog as its content at
 * construction, so its views exist as soon as it is built.
 */
package com.selrono.pp.base;

import android.app.Dialog;
import android.content.Context;

import com.selrono.pp.R;

/**
 * Dialog with the app's BaseDialog style and the activity_base_dialog layout; the chat screens
 * keep one as mSynchronousDialog.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context, R.style.BaseDialog);
		setContentView(R.layout.activity_base_dialog);
	}

}
