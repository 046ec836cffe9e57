/*
 * Wraps a Dialog that holds a CityPicker, an optional title and two optional buttons. The
 * constructor only records the display. builder() inflates the view and creates the dialog, so
 * every setter and show() need builder() to have run first. Both buttons dismiss the dialog after
 * their listener returns.
 */
package com.selrono.pp.activity.city;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.util.StringUtil;

/**
 * Dialog for choosing province / city / district with a CityPicker. Setters return the dialog
 * itself so they chain after builder(). The positive button's view carries the CityPicker as its
 * tag when its listener runs, so the listener reads the choice with (CityPicker) v.getTag().
 */
public class CityDialog {
	private Activity context;
	private Dialog dialog;
	private View lLayout_bg;
	private TextView txt_title;
	private TextView btn_neg;
	private TextView btn_pos;
	private CityPicker cityPicker;
	/**
	 * Used only to size the dialog box relative to the screen width.
	 */
	private Display display;

	public CityDialog(Activity context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Activity.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Must be called first: builds the dialog with the picker on the first province. Title and
	 * buttons stay hidden until their setters are called.
	 */
	public CityDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_citydialog, null);
		lLayout_bg = view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setVisibility(View.GONE);
		btn_neg = (TextView) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (TextView) view.findViewById(R.id.btn_pos);
		btn_pos.setVisibility(View.GONE);

		LinearLayout content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		cityPicker = new CityPicker(context);
		content.addView(cityPicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// The box is 85% of the screen width. For example, on a screen 1080 pixels wide it is
		// (int)(1080 * 0.85) = 918 pixels.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public CityDialog setTitle(String title) {
		txt_title.setVisibility(View.VISIBLE);
		// Calling setTitle at all shows the title bar. A blank or null title falls back to 选择城市.
		txt_title.setText(StringUtil.isBlank(title) ? "选择城市" : title);
		return this;
	}

	public CityDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public CityDialog setPositiveButton(String text, final View.OnClickListener listener) {
		btn_pos.setVisibility(View.VISIBLE);
		btn_pos.setText(StringUtil.isBlank(text) ? "确定" : text);
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is set on every click just before the listener runs, so the listener
				// gets the live picker with the current choice.
				v.setTag(cityPicker);
				if (listener != null) {
					listener.onClick(v);
				}
				// The dialog is dismissed after the listener, so the listener runs while it is
				// still showing. A null listener just closes it.
				dialog.dismiss();
			}
		});
		return this;
	}

	public CityDialog setNegativeButton(String text, final View.OnClickListener listener) {
		btn_neg.setVisibility(View.VISIBLE);
		// A blank text falls back to 取消. Like the positive button, it always closes the dialog.
		btn_neg.setText(StringUtil.isBlank(text) ? "取消" : text);
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
