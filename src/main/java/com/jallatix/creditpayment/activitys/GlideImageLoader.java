package com.jallatix.creditpayment.activitys;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yancy.gallerypick.inter.ImageLoader;
import com.yunzhonggou.yiwukan.R;

/**
 * Shows the pictures of the photo picker's grid through Glide, centre-cropped to the cell.
 */
public class GlideImageLoader implements ImageLoader {

	@Override
	public void displayImage(Activity activity, Context context, String path, ImageView imageView, int width, int height) {
		Glide.with(context).load(path).placeholder(R.drawable.default_pic_loading).centerCrop().override(width, height)
				.into(imageView);
	}

	@Override
	public void clearMemoryCache() {
	}
}
