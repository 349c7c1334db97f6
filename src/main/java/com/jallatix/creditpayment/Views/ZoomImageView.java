/*
 * Every touch goes to a ScaleGestureDetector. Its onScale keeps a running scale clamped between 1
 * and MAX_SCALE and applies only the clamped step, about the pinch's focus point. When the scale
 * comes back to 1, the view returns to FIT_CENTER, and the next zoom starts again from the fitted
 * matrix.
 */
package com.jallatix.creditpayment.Views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image shown whole in the view that two fingers zoom (from whole size up to 4 times) about
 * the point between them.
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	private float scale = 1f;
	private final ScaleGestureDetector scaleDetector;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float next = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
				// Only the allowed step is applied. At scale 3.5, a pinch factor of 1.5 gives next
				// = 4 and factor 4 / 3.5 ≈ 1.14.
				factor = next / scale;
				scale = next;
				if (scale == 1f) {
					setScaleType(ScaleType.FIT_CENTER);
					return true;
				}
				if (getScaleType() != ScaleType.MATRIX) {
					// The matrix is seeded from the current fit-centre matrix, so the first zoom
					// step starts from the fitted picture.
					matrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Always true, so the view keeps getting the whole gesture.
		return true;
	}
}
