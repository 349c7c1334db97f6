/*
 * Builds year, month and day NumberPickers in one row under a "确定" row. Changes to the year or
 * month wheel call updateDays, which sets the day wheel's maximum to that month's length.
 * showAtLocation with a date sets all three wheels from that date, or from now, before showing the
 * sheet. "确定" builds a Calendar from the three wheel values.
 */
package com.jallatix.waimai.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * A bottom sheet to pick a date on year / month / day wheels, starting at the date it is shown
 * with; "确定" hands the picked day (at 00:00) to the listener.
 */
public class TimePopupWindow extends PopupWindow {

	/**
	 * Only one type exists, and the constructor does not read it.
	 */
	public enum Type {
		YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private final NumberPicker year;
	private final NumberPicker month;
	private final NumberPicker day;
	private OnTimeSelectListener timeSelectListener;

	public TimePopupWindow(Context context, Type type) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		TextView submit = new TextView(context);
		submit.setText("确定");
		submit.setTextColor(Color.rgb(0x33, 0x66, 0xCC));
		submit.setGravity(Gravity.END);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		submit.setPadding(pad, pad, pad, pad);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (timeSelectListener != null) {
					Calendar c = Calendar.getInstance();
					// clear() zeroes the time fields, so the Date is midnight of the picked day in
					// the default time zone. The 1–12 month wheel becomes Calendar's 0-based month
					// by subtracting 1.
					c.clear();
					c.set(year.getValue(), month.getValue() - 1, day.getValue());
					timeSelectListener.onTimeSelect(c.getTime());
				}
			}
		});
		root.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		// The default year range is 1990 to 2100 until setRange replaces it.
		year = wheel(context, row, 1990, 2100, "年");
		month = wheel(context, row, 1, 12, "月");
		day = wheel(context, row, 1, 31, "日");
		// One listener is shared by the year and month wheels; the day wheel needs none because
		// its value does not change a month's length.
		NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		year.setOnValueChangedListener(days);
		month.setOnValueChangedListener(days);
		root.addView(row);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	/**
	 * Adds a wheel and then its unit label to the row, so the row reads year 年, month 月, day 日 in
	 * order of the calls.
	 */
	private static NumberPicker wheel(Context context, LinearLayout row, int min, int max, String unit) {
		NumberPicker wheel = new NumberPicker(context);
		wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		wheel.setMinValue(min);
		wheel.setMaxValue(max);
		row.addView(wheel);
		TextView label = new TextView(context);
		label.setText(unit);
		row.addView(label);
		return wheel;
	}

	/**
	 * Gets the month's length from day 1 of the chosen year and month through getActualMaximum, so
	 * February 2024 gives 29 and February 2023 gives 28. When the maximum drops below the current
	 * day, NumberPicker lowers the day to the new maximum.
	 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year.getValue(), month.getValue() - 1, 1);
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Replaces the default year range for later shows.
	 */
	public void setRange(int startYear, int endYear) {
		year.setMinValue(startYear);
		year.setMaxValue(endYear);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		// A null date leaves the Calendar at the current time, so the sheet opens on today.
		Calendar c = Calendar.getInstance();
		if (date != null) {
			c.setTime(date);
		}
		year.setValue(c.get(Calendar.YEAR));
		month.setValue(c.get(Calendar.MONTH) + 1);
		// The day maximum is set from the new year and month before the day value is placed.
		// Otherwise a maximum of 28 left from an earlier February would cut a date of the 31st
		// down to 28.
		updateDays();
		day.setValue(c.get(Calendar.DAY_OF_MONTH));
		super.showAtLocation(parent, gravity, x, y);
	}
}
