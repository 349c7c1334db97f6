/*
 * The touch handler runs before ScrollView sees the events. A down records the finger's y. A move
 * that pushes past the top or bottom edge sets pulling, and from then on each move shifts the
 * single child by half the drag and is kept from ScrollView. Up or cancel clears the offset and
 * plays an animation from the old offset back to rest. The first child, the start y and the
 * pulling flag are the state shared between events.
 */
package com.jallatix.creditpayment.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * A ScrollView whose content follows the finger (at half the distance) past its top or bottom
 * and springs back when let go.
 */
public class ReboundScrollView extends ScrollView {

	private View contentView;
	private float startY;
	private boolean pulling;

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			// With no child, contentView stays null and every event passes straight through.
			contentView = getChildAt(0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (contentView == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - startY;
				boolean atTop = getScrollY() == 0;
				// The bottom is reached when the content's height fits in the view plus the
				// scroll. Content of 1000 in a 600 view scrolled 400 gives 1000 <= 1000.
				boolean atBottom = contentView.getHeight() <= getHeight() + getScrollY();
				// Once pulling, every move stays in this branch until release, even one that goes
				// back past the start.
				if ((atTop && dy > 0) || (atBottom && dy < 0) || pulling) {
					pulling = true;
					contentView.setTranslationY(dy / 2);
					// The move is consumed here, so the list doesn't scroll while the content is
					// pulled.
					return true;
				}
				// Outside a pull the start follows the finger, so dy counts only from the point
				// where the edge was reached.
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling) {
					float from = contentView.getTranslationY();
					// The real offset goes to 0 first, because TranslateAnimation only moves the
					// drawing from `from` to 0.
					contentView.setTranslationY(0);
					TranslateAnimation anim = new TranslateAnimation(0, 0, from, 0);
					anim.setDuration(300);
					contentView.startAnimation(anim);
					pulling = false;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
