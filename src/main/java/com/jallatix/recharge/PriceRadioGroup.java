package com.jallatix.recharge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The group of face-value buttons on the phone top-up screen: one of them is checked at a time.
 */
public class PriceRadioGroup extends RadioGroup {

    public PriceRadioGroup(Context context) {
        super(context);
    }

    public PriceRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
