package com.jallatix.creditpayment.Views;

import android.view.View;
import android.view.ViewGroup;

/**
 * Layout helpers for views already in a layout.
 */
public class ViewGroupUtils {

	/**
	 * Sets a view's margins in pixels, when its layout params take margins.
	 */
	public static void setMargins(View v, int l, int t, int r, int b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}
}
