/*
 * Builds a focusable popup from an inflated layout. upOrDown chooses between two setups: a
 * full-width window over a translucent black background, or a content-width window over a
 * transparent one. A nonzero style sets the animation. A touch released above the top of the child
 * with the given id dismisses the popup. getHeigh reads the static HardInfo.disHeight, which
 * starts at zero, so it returns 110 until that field is set.
 */
package com.jallatix.creditpayment.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class CreatePopuWindow extends PopupWindow {
	private View mMenuView;
	ColorDrawable dw;

	/**
	 *
	 * @param context
	 * @param internalView  内嵌的布局文件
	 * @param id   内嵌布局的id
	 * @param style   动画的style
	 */
	public CreatePopuWindow(Activity context, int internalView,final int id,int style,boolean  upOrDown) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(internalView, null);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽

		if(upOrDown){
			this.setWidth(LayoutParams.MATCH_PARENT);
			// ARGB value: alpha 0x7d (125 of 255) over black, about half opaque.
			dw = new ColorDrawable(0x7d000000);
		}else {
			this.setWidth(LayoutParams.WRAP_CONTENT);
			dw = new ColorDrawable(0x00000000);
		}
		// 设置弹出窗体的高

		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		if(style != 0 ){
			this.setAnimationStyle(style);
		}
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The id must name a view inside the inflated layout, else findViewById gives null
				// and getTop throws; releases above that view's top count as outside.
				int height = mMenuView.findViewById(id).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}



		});
	}
	public View getView(){
		return mMenuView;
	}
	public int getHeigh(){
		int heigh = 0;
		int disHeight = HardInfo.disHeight;
		// Example: a disHeight of 1280 falls in the middle band and yields 150; 1281 yields 220.
		if (disHeight <= 800) {
			heigh =110;
		} else if (disHeight > 800 && disHeight <= 1280) {
			heigh = 150;
		} else if (disHeight > 1280) {
			heigh = 220;
		}
		return heigh;
	}
	public static class HardInfo {
		public static int disWidth = 0, disHeight = 0, disStatusBarHeight = 0;
	}
}
