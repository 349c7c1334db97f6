/*
 * Builds shared xUtils image options on creation and wraps navigation so each start and exit plays
 * a slide animation; subclasses open screens through toIntent and inherit the back handling.
 */
package com.jallatix.enyiwugou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jallatix.activity.MBaseActivity;
import com.yunzhonggou.yiwukan.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BaseActivity extends MBaseActivity {

	/**
	 * Set in onCreate, so subclasses may use it only after calling super.onCreate.
	 */
	ImageOptions imageOptions;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 imageOptions = new ImageOptions.Builder()
	.setIgnoreGif(false) // 不忽略GIF图片的播放.
	.setFailureDrawableId(R.mipmap.default_pic_loading)
	.setLoadingDrawableId(R.mipmap.default_pic_loading)
	.build();
	}
	/** 启动Activity  全功能
	 * @param target  Activity
	 * @param isfinish  是否finish
	 * @param leftin  向左还是向右切入效果*/
	public void toIntent(Intent target,boolean isfinish, boolean leftin) {
		startActivity(target);
		if(isfinish){
			finish();
		}
		// overridePendingTransition has to follow startActivity or finish directly to apply to
		// that transition.
		if (leftin) {
			// 向左切入新界面 ，并且当前画面退出
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			// 向右切入新界面，并且当前画面退出
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	/**系统返回，带右滑动画*/
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**返回*/
	public void goBack(View v){
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * Takes a View so it can serve as a click handler; opens search with a left slide and keeps
	 * this screen open.
	 */
	public void goSearch(View v){
		Intent intent =new Intent(x.app(),SearchActivity.class);
		toIntent(intent, false, true);
	}
	

}
