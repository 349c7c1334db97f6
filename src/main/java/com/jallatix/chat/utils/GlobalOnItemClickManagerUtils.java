/*
 * One shared object connects every emotion grid to the current edit box. attachToEditText sets the
 * target. Each listener from getOnItemClickListener reads the clicked name from the grid's
 * adapter. It then either sends a delete key or inserts the name at the cursor and redraws the
 * whole text with pictures. Clicks do nothing until a target is attached, and the target is
 * dropped when that view leaves its window.
 */
package com.jallatix.chat.utils;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * Hands the emotion panel's clicks to the edit box it is attached to: an emotion is put in at the
 * cursor (shown as its picture), the last cell deletes like the keyboard's delete key.
 */
public class GlobalOnItemClickManagerUtils {

    /** The emotion grid's last cell, the delete key. */
    public static final String DELETE = "delete";

    private static GlobalOnItemClickManagerUtils instance;
    /**
     * Overwritten by each getInstance call with that caller's application context;
     * getEmotionContent uses it to load pictures.
     */
    private static Context mContext;
    /**
     * While this is null, clicks on any grid are ignored.
     */
    private EditText mEditText;

    public static GlobalOnItemClickManagerUtils getInstance(Context context) {
        mContext = context.getApplicationContext();
        if (instance == null) {
            instance = new GlobalOnItemClickManagerUtils();
        }
        return instance;
    }

    public void attachToEditText(EditText editText) {
        mEditText = editText;
        if (editText != null) {
            // Detaching clears the target only if it is this view. Re-attaching restores this view
            // only if no other edit box has taken its place.
            editText.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (mEditText == null) {
                        mEditText = (EditText) v;
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (mEditText == v) {
                        mEditText = null;
                    }
                }
            });
        }
    }

    public AdapterView.OnItemClickListener getOnItemClickListener(final int emotion_map_type) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mEditText == null) {
                    return;
                }
                // The adapter's items must be the names as strings, which is what the emotion
                // page's adapter returns.
                String name = (String) parent.getAdapter().getItem(position);
                if (DELETE.equals(name)) {
                    // Only a key-down is sent; the edit box treats it as one press of its delete
                    // key.
                    mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else {
                    // The name goes in at the selection start. For example, text "ab" with the
                    // cursor at 1 plus "[色]" gives "a[色]b", with the cursor at 1 + 3 = 4, just
                    // after the picture.
                    int curPosition = mEditText.getSelectionStart();
                    StringBuilder sb = new StringBuilder(mEditText.getText().toString());
                    sb.insert(curPosition, name);
                    // The text was rebuilt from a plain String, which carries no spans, so the
                    // whole text is parsed again to restore every emotion's picture.
                    mEditText.setText(SpanStringUtils.getEmotionContent(emotion_map_type, mContext, mEditText, sb.toString()));
                    mEditText.setSelection(curPosition + name.length());
                }
            }
        };
    }
}
