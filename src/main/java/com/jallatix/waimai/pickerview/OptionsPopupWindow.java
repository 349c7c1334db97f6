/*
 * Builds a bottom sheet in code, with a "确定" row above one NumberPicker wheel and its unit label.
 * setPicker, setLabels and setSelectOptions only store the list, the label text and the starting
 * index. showAtLocation turns the stored list into the wheel's shown strings each time the sheet
 * opens. A tap on "确定" closes the sheet and reports the wheel's index as the first argument, with
 * 0 for the other two.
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

import java.util.ArrayList;

/**
 * A bottom sheet to pick one item of a list (shown by its toString) on a wheel; "确定" hands its
 * index to the listener. The list is read again each time the sheet is shown, so items added
 * after setPicker appear. Only the first column is used by the app (the others stay null).
 */
public class OptionsPopupWindow<T> extends PopupWindow {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final NumberPicker wheel;
	private final TextView label;
	private ArrayList<T> options1Items;
	private int option1;
	private OnOptionsSelectListener optionsSelectListener;

	public OptionsPopupWindow(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		TextView submit = new TextView(context);
		submit.setText("确定");
		submit.setTextColor(Color.rgb(0x33, 0x66, 0xCC));
		submit.setGravity(Gravity.END);
		// Twelve density-independent pixels converted to pixels for this screen, so a density of 2
		// gives 24 px of padding on every side.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		submit.setPadding(pad, pad, pad, pad);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet closes before the listener runs, and the listener is optional.
				dismiss();
				if (optionsSelectListener != null) {
					// The wheel's minimum is 0, so its value is the index into options1Items.
					optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0);
				}
			}
		});
		root.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		wheel = new NumberPicker(context);
		// Blocking descendant focus keeps the wheel's inner text field from taking focus and
		// opening the keyboard, so values change only by scrolling.
		wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		row.addView(wheel);
		label = new TextView(context);
		row.addView(label);
		root.addView(row);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	/**
	 * Only the first list is kept, as a reference to the caller's list; options2Items,
	 * options3Items and linkage are ignored.
	 */
	public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
			ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
		this.options1Items = options1Items;
	}

	public void setLabels(String label1, String label2, String label3) {
		label.setText(label1);
	}

	/**
	 * Only the first index is kept, and it is applied and clamped at the next showAtLocation.
	 */
	public void setSelectOptions(int option1, int option2, int option3) {
		this.option1 = option1;
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
		this.optionsSelectListener = optionsSelectListener;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// A null list counts as empty, but names always has at least one entry, so the wheel range
		// is never empty. With 3 items names has 3 entries and the maximum is 2; with none it is
		// [""] and the maximum is 0.
		int n = options1Items == null ? 0 : options1Items.size();
		String[] names = new String[Math.max(n, 1)];
		names[0] = "";
		for (int i = 0; i < n; i++) {
			names[i] = String.valueOf(options1Items.get(i));
		}
		// The old shown strings are cleared before the range changes, so a shorter array from an
		// earlier show is never paired with a larger maximum.
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(names.length - 1);
		wheel.setDisplayedValues(names);
		// The stored index is capped at the last entry, so option1 = 5 with 3 items selects index
		// 2.
		wheel.setValue(Math.min(option1, names.length - 1));
		super.showAtLocation(parent, gravity, x, y);
	}
}
