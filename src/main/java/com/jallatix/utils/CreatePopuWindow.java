/*
 * Popup window built from an inflated layout resource. The constructor sets width and backdrop
 * from upOrdown, applies an optional animation style, and adds a touch listener that closes the
 * popup on taps above a chosen child view. getHeigh maps the screen height to a fixed size.
 */
package com.jallatix.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class CreatePopuWindow extends PopupWindow{
	private View mMenuView;
	ColorDrawable dw ;

	@SuppressLint("NewApi") 
	@SuppressWarnings("deprecation")
	public CreatePopuWindow(final Activity context ,int xmlId,final int layoutId,int animationId,boolean upOrdown) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(xmlId, null);
		//设置弹出窗体的View  
		this.setContentView(mMenuView);
		// If upOrdown is true, the popup is full width over a partly transparent black backdrop
		// (alpha 0x7d); if false, it is content width with a fully transparent one.
		if(upOrdown){
			// 设置弹出窗体的宽和高
				this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
				dw = new ColorDrawable(0x7d000000);

		}else{
			this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
			dw = new ColorDrawable(0x00000000);
		}

		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Zero means no custom animation style, so the window keeps its default one.
		if(animationId!=0){
			this.setAnimationStyle(animationId);
		}
		//设置弹出窗体的背景  
		this.setBackgroundDrawable(dw);
		//点击内容区域上方时关闭弹窗
		mMenuView.setOnTouchListener(new View.OnTouchListener() {  
			public boolean onTouch(View v, MotionEvent event) {  
				// The layoutId child's top is measured on every touch, and releasing the finger
				// above that edge dismisses the popup. Returning true consumes all touches on the
				// root.
				int height = mMenuView.findViewById(layoutId).getTop();  
				int y=(int) event.getY();  
				if(event.getAction()==MotionEvent.ACTION_UP){  
					if(y<height){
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
		// Buckets: up to 800 gives 110, 801 to 1280 gives 150, and above 1280 gives 220; for
		// example, disHeight 1024 returns 150.
		if (disHeight <=800) {
			heigh = 110;		
		} else if (disHeight > 800 && disHeight <= 1280) {
			heigh =150;
		} else if (disHeight > 1280) {
			heigh = 220;
		} 
		return heigh;
	}
}
