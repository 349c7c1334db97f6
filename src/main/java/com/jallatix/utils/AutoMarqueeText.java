/*
 * A one-line TextView whose text scrolls without end: every constructor runs init, and isFocused
 * always answers true, which the marquee needs before it starts.
 */
package com.jallatix.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line title that scrolls (marquee) without needing focus.
 */
public class AutoMarqueeText extends TextView {

    public AutoMarqueeText(Context context) {
        super(context);
        init();
    }

    public AutoMarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoMarqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * Claiming focus lets the marquee run while another view holds the real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
