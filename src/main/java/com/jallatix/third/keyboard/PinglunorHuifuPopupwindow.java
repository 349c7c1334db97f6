/*
 * A bottom popup for typing a comment. The constructor inflates the layout, registers the activity
 * as the MyEditText's back listener and calls show(). show() only sets size, input mode, animation
 * and touch handling. Nothing appears on screen until the activity calls showAtLocation.
 */
package com.jallatix.third.keyboard;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.yunzhonggou.yiwukan.R;

public class PinglunorHuifuPopupwindow extends PopupWindow {

    TestKeyboardActivity context;

    RelativeLayout v;

    private MyEditText et_pinglun_dongtaixiangqing;
    private ImageView my_icon_popwindow;

    public PinglunorHuifuPopupwindow(TestKeyboardActivity c){
        context=c;
        // Inflated with a null parent, so the window size comes from the setWidth and setHeight
        // calls in show().
        v=(RelativeLayout)context.getLayoutInflater().inflate(R.layout.pop_pinglunorhuifu, null);
        et_pinglun_dongtaixiangqing=(MyEditText) v.findViewById(R.id.et_pinglun_dongtaixiangqing);

		// If registering the listener throws, the stack trace is printed and the popup is still
		// set up.
		try {
            et_pinglun_dongtaixiangqing.setBackListener(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        show();

    }
    public void show() {
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(v);
        // ADJUST_RESIZE makes the popup resize for the soft keyboard, and being focusable lets its
        // field take typed input.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);

        this.setAnimationStyle(R.style.AnimBottom);        // 设置弹出窗体的动画效果

        setOutsideTouchable(true);
        // A non-null background is set together with outside-touchable so that a touch outside can
        // dismiss the window.
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Returns the MyEditText typed as a plain EditText; the activity uses it for focus, key events
     * and text.
     */
    public EditText getEt_pinglun_dongtaixiangqing() {
        return et_pinglun_dongtaixiangqing;
    }

    public void setEt_pinglun_dongtaixiangqing(MyEditText et_pinglun_dongtaixiangqing) {
        this.et_pinglun_dongtaixiangqing = et_pinglun_dongtaixiangqing;
    }


}
