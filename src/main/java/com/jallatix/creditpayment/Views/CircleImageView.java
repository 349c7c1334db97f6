package com.jallatix.creditpayment.Views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A picture cut to the largest circle the view holds (head portraits): the same view as
 * com.jallatix.utils.CircleImageView, under the name the payment screens' layouts use.
 */
public class CircleImageView extends com.jallatix.utils.CircleImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
