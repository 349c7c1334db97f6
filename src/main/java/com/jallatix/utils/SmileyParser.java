/*
 * Copies the text into a span builder and covers each smiley code the pattern finds with an image
 * span of a small round drawable.
 */
package com.jallatix.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the forum's smiley codes ("{:1_123:}" and "[em:12:]") in a post as small smiley
 * pictures.
 */
public class SmileyParser {

    private static final Pattern SMILEY = Pattern.compile("\\{:[0-9]+_[0-9]+:\\}|\\[em:[0-9]+:\\]");

    private final int size;

    public SmileyParser(Context context) {
        // 18dp converted to pixels; for example, density 1.5 gives 27.
        size = Math.round(18 * context.getResources().getDisplayMetrics().density);
    }

    public CharSequence replace(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = SMILEY.matcher(text);
        while (matcher.find()) {
            GradientDrawable face = new GradientDrawable();
            face.setShape(GradientDrawable.OVAL);
            face.setColor(0xFFFFC107);
            face.setBounds(0, 0, size, size);
            // The span covers exactly the matched characters, and its exclusive ends keep text
            // typed next to it out of the span. Text without codes comes back with the same
            // content.
            builder.setSpan(new ImageSpan(face), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
