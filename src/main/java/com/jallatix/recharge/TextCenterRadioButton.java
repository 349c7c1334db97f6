/*
 * RadioButton subclass whose only added behaviour is keeping the Context passed to its constructor
 * in a field; drawing and layout are inherited unchanged.
 */
package com.jallatix.recharge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class TextCenterRadioButton extends RadioButton  {
    private Context context;

    public TextCenterRadioButton(Context context) {
        super(context);
        this.context = context;
    }



    public TextCenterRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

}
