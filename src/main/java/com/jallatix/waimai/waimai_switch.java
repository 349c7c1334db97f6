/*
 * A CheckBox that passes each checked-state change to an OnChangedListener, together with the
 * switch itself.
 */
package com.jallatix.waimai;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * An on/off switch (e.g. "needs an invoice" at checkout) that tells its listener each change.
 */
public class waimai_switch extends CheckBox {

	public interface OnChangedListener {
		void OnChanged(waimai_switch wiperSwitch, boolean checkState);
	}

	public waimai_switch(Context context) {
		super(context);
	}

	public waimai_switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChangedListener(final OnChangedListener listener) {
		// Sets the CheckBox's own OnCheckedChangeListener, replacing any earlier one.
		// CompoundButton fires it on taps and on setChecked calls that change the state.
		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.OnChanged(waimai_switch.this, isChecked);
			}
		});
	}
}
