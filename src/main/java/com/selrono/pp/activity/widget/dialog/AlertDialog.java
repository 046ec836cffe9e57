/*
 * Shows an iOS-style centred card with title, message and buttons, configured by chained setters.
 * The setters write text at once but only raise flags. setLayout, run by show(), turns those flags
 * into visibility and picks the button backgrounds for one or two buttons. builder() must run
 * before any setter because the setters write into the views it creates.
 */
package com.selrono.pp.activity.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.util.StringUtil;

/**
 * 仿iOS风格的提示框: an optional title, an optional message and up to two buttons. Every setter
 * returns the dialog itself, so calls are chained after builder(); a button press runs its
 * listener and then dismisses the dialog.
 */
public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private View lLayout_bg;
	private TextView txt_title;
	private TextView txt_msg;
	private TextView btn_neg;
	private TextView btn_pos;
	private Display display;
	/**
	 * Set by the setters and read only by setLayout. They are never cleared, so a later show()
	 * keeps the earlier choices.
	 */
	private boolean showTitle = false, showMsg = false, showPosBtn = false, showNegBtn = false;

	public AlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Must be called before any setter: it builds the views and the Dialog they live in. Title,
	 * message and both buttons start hidden.
	 */
	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);

		lLayout_bg = view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setVisibility(View.GONE);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		txt_msg.setVisibility(View.GONE);
		btn_neg = (TextView) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (TextView) view.findViewById(R.id.btn_pos);
		btn_pos.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// 宽度为屏幕的85%
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public AlertDialog setTitle(String title) {
		showTitle = true;
		if (StringUtil.isBlank(title)) {
			// A blank title still shows, with a default text.
			txt_title.setText("标题");
		} else {
			txt_title.setText(title);
		}
		return this;
	}

	public AlertDialog setMsg(String msg) {
		showMsg = true;
		if (StringUtil.isBlank(msg)) {
			txt_msg.setText("内容");
		} else {
			txt_msg.setText(msg);
		}
		return this;
	}

	/**
	 * 设置提示内容居中
	 */
	public AlertDialog setMsgCenter() {
		// This only changes alignment; the message stays hidden unless setMsg was also called.
		txt_msg.setGravity(Gravity.CENTER);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		showPosBtn = true;
		btn_pos.setText(StringUtil.isBlank(text) ? "确定" : text);
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// The listener runs before dismissal, so during the callback the dialog is still
				// showing.
				dialog.dismiss();
			}
		});
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		showNegBtn = true;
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

	/**
	 * Shows the parts whose setters were called. Without title and message the title shows a
	 * placeholder; without buttons a single "确定" that only dismisses is shown.
	 */
	private void setLayout() {
		// This default text cannot override a caller's title, because it is written only when
		// setTitle was never called.
		if (!showTitle && !showMsg) {
			txt_title.setText("提示");
			txt_title.setVisibility(View.VISIBLE);
		}
		if (showTitle) {
			txt_title.setVisibility(View.VISIBLE);
		}
		if (showMsg) {
			txt_msg.setVisibility(View.VISIBLE);
		}

		if (!showPosBtn && !showNegBtn) {
			btn_pos.setText("确定");
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
			btn_pos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		// With both buttons, the positive one takes the right-hand background and the negative one
		// the left-hand background. A lone button of either kind takes the single background.
		if (showPosBtn && showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.btn_dialog_right_selector);
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.btn_dialog_left_selector);
		}

		if (showPosBtn && !showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}

		if (!showPosBtn && showNegBtn) {
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
	}

	public void show() {
		// The layout is applied on every show, so setters called between shows take effect the
		// next time.
		setLayout();
		dialog.show();
	}
}
