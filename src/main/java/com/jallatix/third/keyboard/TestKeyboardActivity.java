/*
 * A test screen where tapping an EditText opens the comment popup at the bottom, dims the window,
 * focuses the popup's field and toggles the soft keyboard. Pressing Enter on blank text shows a
 * hint toast. Pressing it on other text dismisses and discards the popup and shows a success
 * toast. A global layout listener guesses whether the keyboard is up from the root height and
 * stores the guess in needHide. The popup's dismiss listener reads needHide to decide whether to
 * toggle the keyboard. back() from MyEditText dismisses the popup but keeps it for reuse.
 */
package com.jallatix.third.keyboard;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.yunzhonggou.yiwukan.R;

public class TestKeyboardActivity extends Activity implements View.OnClickListener,
        MyEditText.BackListener, ViewTreeObserver.OnGlobalLayoutListener {

    EditText et;
    InputMethodManager imm;
    PinglunorHuifuPopupwindow pinglunorHuifuPopupwindow;
    /**
     * Starts true; onGlobalLayout overwrites it on each layout pass, and an accepted Enter sets it
     * true.
     */
    private boolean needHide = true;
    View mroot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_keyboard);
        mroot=findViewById(R.id.mRoot);
        et = (EditText) findViewById(R.id.et);
        et.setOnClickListener(this);

        // Fires on every layout pass of the root, including the resize when the keyboard opens or
        // closes.
        mroot.getViewTreeObserver().addOnGlobalLayoutListener(this);
        imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
    }

    /**
     * Requires a non-null popup. toggleSoftInput flips the keyboard state, so it opens the
     * keyboard when it is hidden.
     */
    private void showpinglunpop(View v) {
        pinglunorHuifuPopupwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(this, 0.8f);
        pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing()
                .setFocusable(true);
        pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing()
                .requestFocus();
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et:
                // The first tap creates the popup and attaches its listeners once. Later taps
                // reuse it until an accepted Enter clears the field.
                if (pinglunorHuifuPopupwindow == null) {
                    pinglunorHuifuPopupwindow = new PinglunorHuifuPopupwindow(
                            this);
                    showpinglunpop(v);
                    pinglunorHuifuPopupwindow
                            .setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    // Restores full opacity after the 0.8 dimming set in
                                    // showpinglunpop.
                                    backgroundAlpha(TestKeyboardActivity.this, 1f);
                                    // Toggles only while the keyboard is believed to be showing; a
                                    // toggle while it is hidden would open it.
                                    if (needHide) {
                                        imm.toggleSoftInput(
                                                0,
                                                InputMethodManager.HIDE_NOT_ALWAYS);
                                    }
                                }
                            });
                    pinglunorHuifuPopupwindow.getEt_pinglun_dongtaixiangqing()
                            .setOnKeyListener(new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View v, int keyCode,
                                                     KeyEvent event) {
                                    // Only the key-down half of Enter is handled, so one press is
                                    // not processed twice.
                                    if (keyCode == KeyEvent.KEYCODE_ENTER
                                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                                        // 回车键事件,做相应的操作
                                        if (pinglunorHuifuPopupwindow
                                                .getEt_pinglun_dongtaixiangqing()
                                                .getText().toString().trim()
                                                .equals("")) {
                                            Toast.makeText(
                                                    TestKeyboardActivity.this,
                                                    "总得输入点什么，再点击发送",
                                                    Toast.LENGTH_LONG).show();
                                            // Consuming the key leaves the popup open so the user
                                            // can type something.
                                            return true;
                                        }
                                        needHide = true;
                                        if (pinglunorHuifuPopupwindow != null
                                                && pinglunorHuifuPopupwindow
                                                .isShowing()) {
                                            pinglunorHuifuPopupwindow.dismiss();
                                            // Cleared so that the next tap builds a new popup with
                                            // fresh listeners.
                                            pinglunorHuifuPopupwindow = null;
                                        }

                                        Toast.makeText(
                                                TestKeyboardActivity.this,
                                                "发布成功", Toast.LENGTH_LONG)
                                                .show();
                                    }
                                    // False lets the field's default handling see every key,
                                    // including an accepted Enter.
                                    return false;
                                }
                            });
                } else {
                    showpinglunpop(v);
                }
                break;
            default:
                break;
        }
    }

    public static void backgroundAlpha(Activity act, float f) {
        // Window alpha runs from 0 to 1; 1 is fully opaque and 0.8 gives the dimmed look.
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        lp.alpha = f;
        act.getWindow().setAttributes(lp);
    }

    @Override
    public void back(TextView textView) {
        // Dismissal keeps the instance, so the next tap takes the reuse branch in onClick.
        if (pinglunorHuifuPopupwindow != null
                && pinglunorHuifuPopupwindow.isShowing()) {
            pinglunorHuifuPopupwindow.dismiss();
        }
    }


    /**
     * 监听键盘弹出与收起
     */
    @Override
    public void onGlobalLayout() {
        // With heightPixels 1920 the threshold is 1720: a root 1100 tall counts as keyboard up
        // (needHide true), while a root 1900 tall counts as keyboard down (needHide false).
        if(mroot.getHeight()<getResources().getDisplayMetrics().heightPixels-200){
            //键盘弹出
            needHide=true;
        }else{
            //键盘收起
            needHide=false;
        }
    }
}
