/*
 * Measures and places its children in rows, wrapping when the next child would pass the right
 * padding. onMeasure and onLayout walk the children with the same wrap rule and skip GONE ones, so
 * the measured height matches where children end up; a change to one loop must go into the other.
 */
package com.jallatix.waimai;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * A RadioGroup whose children run left to right and wrap onto a new line when the width is used
 * up (choice buttons of a product's properties, quick-text tags), 10 px apart.
 */
public class MyViewGroup extends RadioGroup {

	private static final int SPACING = 10;

	public MyViewGroup(Context context) {
		super(context);
	}

	public MyViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With no width limit every child stays on one row.
			maxWidth = Integer.MAX_VALUE;
		}
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// x > getPaddingLeft() keeps a child wider than the row on its own row instead of
			// wrapping before it. E.g. width 300, no padding, children 120 wide: x runs 0, 130,
			// 260; the third gives 380 > 300 and moves to the next row.
			if (x + child.getMeasuredWidth() + getPaddingRight() > maxWidth && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += lineHeight + SPACING;
				lineHeight = 0;
			}
			x += child.getMeasuredWidth() + SPACING;
			// Subtracts the trailing spacing so the widest row counts only up to its last child
			// plus right padding.
			usedWidth = Math.max(usedWidth, x - SPACING + getPaddingRight());
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		int height = y + lineHeight + getPaddingBottom();
		setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l;
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x + w + getPaddingRight() > maxWidth && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += lineHeight + SPACING;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + SPACING;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
