/*
 * Builds an iOS-style bottom sheet of tappable text rows above a cancel row. addSheetItem only
 * records items. show() turns the recorded list into TextViews inside the scrollable container and
 * then shows the Dialog, so items added after show() appear only on the next show(). builder()
 * must run first, because every setter and show() use the Dialog and views it creates.
 */
package com.selrono.pp.activity.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selrono.pp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿iOS的底部操作菜单: a column of items above a "取消" row, sliding in from the bottom. Setters
 * return the dialog itself so they chain after builder(); tapping an item dismisses the sheet and
 * then calls the item's listener with the item's index (0 for the first item added).
 */
public class ActionSheetDialog {

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public enum SheetItemColor {
		/**
		 * This is the only colour. Its hex string goes through Color.parseColor when the rows are
		 * built.
		 */
		Blue("#037BFF");

		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private static class SheetItem {
		String name;
		SheetItemColor color;
		OnSheetItemClickListener itemClickListener;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	/** Above this many items the list scrolls inside half the screen height. */
	private static final int MAX_VISIBLE_ITEMS = 7;

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_cancel;
	private LinearLayout lLayout_content;
	private ScrollView sLayout_content;
	private List<SheetItem> sheetItemList;
	private Display display;

	public ActionSheetDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Must be called first: builds the sheet's views and the bottom-aligned Dialog.
	 */
	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		// The content's minimum width is the full display width, so the sheet spans the screen
		// edge to edge.
		view.setMinimumWidth(display.getWidth());

		sLayout_content = (ScrollView) view.findViewById(R.id.sLayout_content);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		// Nothing in this class makes the title row visible again.
		txt_title.setVisibility(View.GONE);
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// The window is anchored bottom-left with zero offsets. Together with the full-width
		// content, this places the sheet flush against the bottom of the screen.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param color null falls back to SheetItemColor.Blue
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		// The list is created lazily and stays null until the first item is added. setSheetItems
		// treats null and empty alike.
		if (sheetItemList == null) {
			sheetItemList = new ArrayList<SheetItem>();
		}
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	/**
	 * Rows are (re)built from the items added so far; the first and last rows get the rounded
	 * top/bottom backgrounds.
	 */
	private void setSheetItems() {
		if (sheetItemList == null || sheetItemList.size() <= 0) {
			return;
		}
		int size = sheetItemList.size();
		// With seven or more items the scroll container is fixed at half the display height, e.g.
		// 960 px on a 1920 px tall screen. Fewer items keep the layout's own height.
		if (size >= MAX_VISIBLE_ITEMS) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content.getLayoutParams();
			params.height = display.getHeight() / 2;
			sLayout_content.setLayoutParams(params);
		}
		// Old rows are cleared first, so a second show() does not duplicate them.
		lLayout_content.removeAllViews();
		float density = context.getResources().getDisplayMetrics().density;
		for (int i = 0; i < size; i++) {
			// The loop index is copied into a final local so each row's click handler reports its
			// own position.
			final int index = i;
			final SheetItem sheetItem = sheetItemList.get(i);

			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);

			// A lone item gets the single-row background. Otherwise the first, last and middle
			// rows each get their own selector.
			if (size == 1) {
				textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
			} else if (i == 0) {
				textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
			} else if (i == size - 1) {
				textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
			} else {
				textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
			}

			SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
			textView.setTextColor(Color.parseColor(color.getName()));

			textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (45 * density + 0.5f)));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet is dismissed before the item's listener runs, so the listener acts
					// with the sheet already closing.
					dialog.dismiss();
					if (sheetItem.itemClickListener != null) {
						sheetItem.itemClickListener.onClick(index);
					}
				}
			});
			lLayout_content.addView(textView);
		}
	}

	public void show() {
		// The rows are rebuilt on every show, from the items recorded so far.
		setSheetItems();
		dialog.show();
	}
}
