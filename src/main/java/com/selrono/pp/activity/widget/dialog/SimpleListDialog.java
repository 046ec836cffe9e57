/*
 * A Dialog in the app's dialog style with its title bar removed. The feature is requested in the
 * constructor, before any content can be set.
 */
package com.selrono.pp.activity.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.selrono.pp.R;

/**
 * Untitled list dialog held by the chat screens (field mDialog of the Base*MessageActivity
 * classes); they declare it but do not open it.
 */
public class SimpleListDialog extends Dialog {

	public SimpleListDialog(Context context) {
		super(context, R.style.dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
