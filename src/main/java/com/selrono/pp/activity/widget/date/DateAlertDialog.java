/*
 * Shows a dialog with year, month and day NumberPicker wheels and keeps one Calendar in step with
 * them. The constructor fixes the start date. builder() inflates the layout and sets the wheels
 * from that Calendar. After that, any wheel change runs onDateChanged, which rewrites the Calendar
 * and passes its milliseconds to the registered listener. builder() must run before the setters
 * and show(), because they use the Dialog and buttons it creates.
 */
package com.selrono.pp.activity.widget.date;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.util.StringUtil;

import java.util.Calendar;

/**
 * Date picker dialog with year / month / day wheels, opened on the given date (ms). Every wheel
 * change reports the new date through OnDateTimeChangedListener; the buttons only run their
 * listener and dismiss. Setters return the dialog itself so they chain after builder().
 */
public class DateAlertDialog {

	public interface OnDateTimeChangedListener {
		void onDateTimeChanged(long date);
	}

	private static final int MIN_YEAR = 1900;

	private Activity context;
	private Dialog dialog;
	private View lLayout_bg;
	private NumberPicker np_year, np_month, np_day;
	private TextView btn_neg, btn_pos;
	private Display display;
	private Calendar calendar;
	private OnDateTimeChangedListener onDateTimeChangedListener;

	public DateAlertDialog(Activity context, long date) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Activity.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date);
	}

	/**
	 * Must be called before the setters: builds the wheels set to the constructor's date. Both
	 * buttons stay hidden until their setter is called.
	 */
	public DateAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_date_alertdialog, null);
		lLayout_bg = view.findViewById(R.id.lLayout_bg);
		np_year = (NumberPicker) view.findViewById(R.id.np_year);
		np_month = (NumberPicker) view.findViewById(R.id.np_month);
		np_day = (NumberPicker) view.findViewById(R.id.np_day);
		btn_neg = (TextView) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (TextView) view.findViewById(R.id.btn_pos);
		btn_pos.setVisibility(View.GONE);

		// The current year is read from a fresh Calendar, separately from the start date held in
		// the calendar field.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		np_year.setMinValue(MIN_YEAR);
		// The top of the year wheel is the current year, or the start year if that is later, so
		// the start date can always be selected.
		np_year.setMaxValue(Math.max(thisYear, calendar.get(Calendar.YEAR)));
		np_year.setValue(calendar.get(Calendar.YEAR));
		np_year.setWrapSelectorWheel(false);
		np_month.setMinValue(1);
		np_month.setMaxValue(12);
		// Calendar months run 0..11 while the wheel shows 1..12, hence the +1 here and the -1 when
		// the wheel is read back.
		np_month.setValue(calendar.get(Calendar.MONTH) + 1);
		np_day.setMinValue(1);
		// The day wheel's range is the start month's actual length, e.g. 1..30 for a 30-day month.
		np_day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		np_day.setValue(calendar.get(Calendar.DAY_OF_MONTH));

		// One listener serves all three wheels. It ignores which wheel moved and rereads all of
		// them.
		NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				onDateChanged();
			}
		};
		np_year.setOnValueChangedListener(changeListener);
		np_month.setOnValueChangedListener(changeListener);
		np_day.setOnValueChangedListener(changeListener);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// The card is 85% of the display width, e.g. 918 px on a 1080 px wide screen.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	/**
	 * Moves the calendar to the wheels' date, clamping the day to the chosen month's length (e.g.
	 * 31 becomes 28 in a February), then reports it.
	 */
	private void onDateChanged() {
		// The day is set to 1 before the year and month change, so the Calendar cannot roll over.
		// Otherwise a day of 31 would push a 30-day month into the next month.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, np_year.getValue());
		calendar.set(Calendar.MONTH, np_month.getValue() - 1);
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The day wheel's range follows the chosen month, so in a leap-year February it becomes
		// 1..29.
		np_day.setMaxValue(maxDay);
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(np_day.getValue(), maxDay));
		// Without a listener the Calendar still moves, but nothing is reported.
		if (onDateTimeChangedListener != null) {
			onDateTimeChangedListener.onDateTimeChanged(calendar.getTimeInMillis());
		}
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
		// This is read only when a wheel changes, so the initial date is never reported. It may be
		// set before or after builder().
		this.onDateTimeChangedListener = listener;
	}

	public DateAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public DateAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		btn_pos.setVisibility(View.VISIBLE);
		// A blank text falls back to the default label.
		btn_pos.setText(StringUtil.isBlank(text) ? "确定" : text);
		btn_pos.setOnClickListener(new View.OnClickListener() {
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

	public DateAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		btn_neg.setVisibility(View.VISIBLE);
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
