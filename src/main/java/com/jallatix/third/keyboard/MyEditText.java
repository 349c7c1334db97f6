/*
 * An EditText that reports the Back key to a listener before the input method handles it. The
 * listener receives the field itself, and the key still goes on to normal handling.
 */
package com.jallatix.third.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * An EditText that tells its listener when Back is pressed while the keyboard is up.
 */
public class MyEditText extends EditText {

    public interface BackListener {
        void back(TextView textView);
    }

    /**
     * Optional; when none is set, Back behaves as in a plain EditText.
     */
    private BackListener listener;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBackListener(BackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release calls the listener, so one press triggers it once rather than on
        // both down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
            listener.back(this);
        }
        // Returns the superclass result, so the key is not consumed here and the input method
        // still receives it.
        return super.onKeyPreIme(keyCode, event);
    }
}
