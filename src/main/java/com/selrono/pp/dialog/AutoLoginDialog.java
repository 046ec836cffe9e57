/*
 * Builds and shows a seven-day reward dialog. showAutoLoginDialog inflates the layout, then setDay
 * fills each day's reward text from JSON stored in preferences and marks the days up to the given
 * one. Finally it wires the dismiss button and shows the dialog. The dialog is kept in a field so
 * the button's listener can close it.
 */
package com.selrono.pp.dialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

public class AutoLoginDialog {

	/**
	 * Replaced on every showAutoLoginDialog call; the dismiss listener reads it when clicked, so
	 * it closes whichever dialog the field holds at that moment.
	 */
	private Dialog autologin_Dialog = null;

	public AutoLoginDialog() {
	}

	/**
	 * The view must be fully filled by setDay before it becomes the dialog's content. The dialog
	 * uses the custom dialog style with the activity as its context.
	 */
	public void showAutoLoginDialog(int day, BaseActivity activity) {
		View autologinview = LayoutInflater.from(activity).inflate(
				R.layout.view_auto_login_dialog, null);
		setDay(autologinview, day);
		autologinview.findViewById(R.id.btn_dismiss).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						autologin_Dialog.dismiss();
					}
				});
		autologin_Dialog = new Dialog(activity, R.style.dialog);
		autologin_Dialog.setContentView(autologinview);
		autologin_Dialog.show();
	}

	/**
	 * Reads the JSON string stored under the NewPrice key, with an empty default, and parses it
	 * into a SellWrap. If parsing gives null or there is no signs list, the reward texts keep
	 * their layout defaults and only the day markers below are applied.
	 */
	private void setDay(View autologinview, int day) {
		SellWrap wrap = JsonUtil.Json2T(
				PropertiesUtil.getInstance().getString(
						PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
		if (wrap != null && wrap.getSigns() != null) {
			for (int i = 0; i < wrap.getSigns().size(); i++) {
				// Each sign's day picks the matching TextView; days outside 1 to 7 are skipped. If
				// two signs share a day, the later one's text wins.
				switch (wrap.getSigns().get(i).getDay()) {
				// The text shows whichever amount is larger, gold with the gold suffix or silver
				// with the silver suffix. Equal amounts fall to silver: gold 0 and silver 50 gives
				// "50银币", and gold 10 with silver 10 gives "10银币".
				case 1:
					((TextView) autologinview.findViewById(R.id.day_1))
							.setText(wrap.getSigns().get(i).getGold() > wrap
									.getSigns().get(i).getSilver() ? wrap
									.getSigns().get(i).getGold()
									+ "金币" : wrap.getSigns().get(i)
									.getSilver()
									+ "银币");
					break;
				case 2:
					((TextView) autologinview.findViewById(R.id.day_2))
							.setText(wrap.getSigns().get(i).getGold() > wrap
									.getSigns().get(i).getSilver() ? wrap
									.getSigns().get(i).getGold()
									+ "金币" : wrap.getSigns().get(i)
									.getSilver()
									+ "银币");
					break;
				case 3:
					((TextView) autologinview.findViewById(R.id.day_3))
							.setText(wrap.getSigns().get(i).getGold() > wrap
									.getSigns().get(i).getSilver() ? wrap
									.getSigns().get(i).getGold()
									+ "金币" : wrap.getSigns().get(i)
									.getSilver()
									+ "银币");
					break;
				case 4:
					((TextView) autologinview.findViewById(R.id.day_4))
							.setText(wrap.getSigns().get(i).getGold() > wrap
									.getSigns().get(i).getSilver() ? wrap
									.getSigns().get(i).getGold()
									+ "金币" : wrap.getSigns().get(i)
									.getSilver()
									+ "银币");
					break;
				case 5:
					((TextView) autologinview.findViewById(R.id.day_5))
							.setText(wrap.getSigns().get(i).getGold() > wrap
									.getSigns().get(i).getSilver() ? wrap
									.getSigns().get(i).getGold()
									+ "金币" : wrap.getSigns().get(i)
									.getSilver()
									+ "银币");
					break;
				case 6:
					((TextView) autologinview.findViewById(R.id.day_6))
							.setText(wrap.getSigns().get(i).getGold() > wrap
									.getSigns().get(i).getSilver() ? wrap
									.getSigns().get(i).getGold()
									+ "金币" : wrap.getSigns().get(i)
									.getSilver()
									+ "银币");
					break;
				case 7:
					((TextView) autologinview.findViewById(R.id.day_7))
							.setText(wrap.getSigns().get(i).getGold() > wrap
									.getSigns().get(i).getSilver() ? wrap
									.getSigns().get(i).getGold()
									+ "金币" : wrap.getSigns().get(i)
									.getSilver()
									+ "银币");
					break;
				}
			}
		}
		// The nesting marks every day up to the current one with its get view, and only the
		// current day also gets the bg_got background. For day 3: get_1, get_2 and get_3 become
		// visible and layout_3 gets the background. Day 0 or below marks nothing. Day 8 or above
		// makes get_1 to get_6 visible but leaves get_7 hidden and sets no background, because the
		// last level only checks equality with 7.
		if (1 == day) {
			autologinview.findViewById(R.id.layout_1).setBackgroundResource(
					R.drawable.bg_got);
			autologinview.findViewById(R.id.get_1).setVisibility(View.VISIBLE);
		} else {
			if (1 < day) {
				autologinview.findViewById(R.id.get_1).setVisibility(
						View.VISIBLE);
			}
			if (2 == day) {
				autologinview.findViewById(R.id.layout_2).setBackgroundResource(
						R.drawable.bg_got);
				autologinview.findViewById(R.id.get_2).setVisibility(
						View.VISIBLE);
			} else {
				if (2 < day) {
					autologinview.findViewById(R.id.get_2).setVisibility(
							View.VISIBLE);
				}
				if (3 == day) {
					autologinview.findViewById(R.id.layout_3).setBackgroundResource(
							R.drawable.bg_got);
					autologinview.findViewById(R.id.get_3).setVisibility(
							View.VISIBLE);
				} else {
					if (3 < day) {
						autologinview.findViewById(R.id.get_3).setVisibility(
								View.VISIBLE);
					}
					if (4 == day) {
						autologinview.findViewById(R.id.layout_4).setBackgroundResource(
								R.drawable.bg_got);
						autologinview.findViewById(R.id.get_4).setVisibility(
								View.VISIBLE);
					} else {
						if (4 < day) {
							autologinview.findViewById(R.id.get_4).setVisibility(
									View.VISIBLE);
						}
						if (5 == day) {
							autologinview.findViewById(R.id.layout_5).setBackgroundResource(
									R.drawable.bg_got);
							autologinview.findViewById(R.id.get_5).setVisibility(
									View.VISIBLE);
						} else {
							if (5 < day) {
								autologinview.findViewById(R.id.get_5).setVisibility(
										View.VISIBLE);
							}
							if (6 == day) {
								autologinview.findViewById(R.id.layout_6).setBackgroundResource(
										R.drawable.bg_got);
								autologinview.findViewById(R.id.get_6).setVisibility(
										View.VISIBLE);
							} else {
								if (6 < day) {
									autologinview.findViewById(R.id.get_6).setVisibility(
											View.VISIBLE);
								}
								if (7 == day) {
									autologinview.findViewById(R.id.layout_7).setBackgroundResource(
											R.drawable.bg_got);
									autologinview.findViewById(R.id.get_7).setVisibility(
											View.VISIBLE);
								}
							}
						}
					}
				}
			}
		}
	}
}
