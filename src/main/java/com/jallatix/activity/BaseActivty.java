/*
 * Base activity that builds shared helpers on top of MBaseActivity. onCreate prepares
 * image-loading options and two system services for subclasses, and onResume registers the
 * instance with the app-wide ActivityManager. The remaining methods pair each screen change with a
 * slide animation. Subclasses must call super.onCreate before they use imageOptions, immKeyboard
 * or inflate.
 */
package com.jallatix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.jallatix.utils.ActivityManager;
import com.yunzhonggou.yiwukan.R;

import org.xutils.image.ImageOptions;

public class BaseActivty extends MBaseActivity {
	public ImageOptions imageOptions;
	public InputMethodManager immKeyboard;
	protected LayoutInflater inflate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The same placeholder image is used while loading and after a failure, and GIFs are not
		// ignored.
		imageOptions = new ImageOptions.Builder()
				.setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
				.setIgnoreGif(false)
				.setFailureDrawableId(R.mipmap.default_pic_loading)
				.setLoadingDrawableId(R.mipmap.default_pic_loading).build();

		immKeyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration runs on every resume, not once in onCreate, so a screen that comes back to
		// the foreground is pushed again.
		ActivityManager.getActivityManager().pushActivity(this);
	}

	public void goBack(View v) {
		this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public void goback(View view) {
		this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * isleftin picks the push_left animation pair, and otherwise the push_right pair is used, as
	 * in goBack. isfinish removes this screen, so the back key will not return to it. The
	 * transition is set after startActivity so that it applies to this switch.
	 */
	public void toIntent(Intent intent, boolean isfinish, boolean isleftin) {
		this.startActivity(intent);
		if (isfinish) {
			this.finish();
		}
		if (isleftin) {
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}
}
