package com.jallatix.waimai.pulltorefresh.pullableview;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * Takes the underline off linked text (phone numbers).
 */
public class NoUnderlineSpan extends UnderlineSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}
