/*
 * init puts a touch listener on the activity's content view; each touch that reaches it hides the
 * keyboard of whatever view holds focus.
 */
package com.jallatix.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard when the user touches the screen outside a text field.
 */
public class HideKeyUtil {

    public static void init(final Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        // When the content view can't be found, no listener is set and the keyboard is left alone.
        if (content == null) {
            return;
        }
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide(activity);
                // Returning false leaves the touch unconsumed, so it still goes on to its usual
                // handling.
                return false;
            }
        });
    }

    private static void hide(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused there is no window token to hide by, so nothing is done.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
