/*
 * Holds the classic emotion set as name-to-picture pairs in panel order. Turns plain text into a
 * SpannableString where each bracketed known name is covered by an ImageSpan of its picture. The
 * emotion grid reads the map for its cells. The click manager calls getEmotionContent after each
 * insertion to redraw the edit box.
 */
package com.jallatix.chat.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emotions in chat text: a name in brackets such as "[微笑]" is shown as its picture, sized to the
 * text. Type 1 is the classic set (the emotion panel's first page).
 */
public class SpanStringUtils {

    /**
     * The only type defined here. getEmotionContent looks names up in the classic map whatever
     * type it is given.
     */
    public static final int EMOTION_CLASSIC_TYPE = 1;

    /** The classic emotions, in panel order: name to picture. */
    public static final LinkedHashMap<String, Integer> EMOTION_CLASSIC_MAP = new LinkedHashMap<>();

    static {
        // Insertion order is the grid's cell order, because the page copies keySet in this order.
        // Adding a pair here adds a cell before the delete key.
        EMOTION_CLASSIC_MAP.put("[微笑]", R.drawable.emotion_01);
        EMOTION_CLASSIC_MAP.put("[撇嘴]", R.drawable.emotion_02);
        EMOTION_CLASSIC_MAP.put("[色]", R.drawable.emotion_03);
        EMOTION_CLASSIC_MAP.put("[发呆]", R.drawable.emotion_04);
        EMOTION_CLASSIC_MAP.put("[得意]", R.drawable.emotion_05);
        EMOTION_CLASSIC_MAP.put("[流泪]", R.drawable.emotion_06);
        EMOTION_CLASSIC_MAP.put("[害羞]", R.drawable.emotion_07);
        EMOTION_CLASSIC_MAP.put("[闭嘴]", R.drawable.emotion_08);
        EMOTION_CLASSIC_MAP.put("[睡]", R.drawable.emotion_09);
        EMOTION_CLASSIC_MAP.put("[大哭]", R.drawable.emotion_10);
        EMOTION_CLASSIC_MAP.put("[尴尬]", R.drawable.emotion_11);
        EMOTION_CLASSIC_MAP.put("[发怒]", R.drawable.emotion_12);
        EMOTION_CLASSIC_MAP.put("[调皮]", R.drawable.emotion_13);
        EMOTION_CLASSIC_MAP.put("[呲牙]", R.drawable.emotion_14);
        EMOTION_CLASSIC_MAP.put("[惊讶]", R.drawable.emotion_15);
        EMOTION_CLASSIC_MAP.put("[难过]", R.drawable.emotion_16);
        EMOTION_CLASSIC_MAP.put("[酷]", R.drawable.emotion_17);
        EMOTION_CLASSIC_MAP.put("[冷汗]", R.drawable.emotion_18);
        EMOTION_CLASSIC_MAP.put("[抓狂]", R.drawable.emotion_19);
        EMOTION_CLASSIC_MAP.put("[吐]", R.drawable.emotion_20);
    }

    /**
     * A '[' followed by one or more characters other than brackets, then ']'. Empty or nested
     * brackets never match as a whole: "[[色]" matches only "[色]", starting at index 1.
     */
    private static final Pattern EMOTION = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * The text with each known emotion name replaced by its picture; unknown names stay text.
     */
    public static SpannableString getEmotionContent(int emotion_map_type, Context context, TextView tv, String source) {
        // A null source gives an empty text instead of an exception.
        if (source == null) {
            source = "";
        }
        SpannableString spannableString = new SpannableString(source);
        // The cast applies to the text size before the multiply, so 13/10 is whole-number math: a
        // 40.5px text size gives 40*13/10 = 52px pictures.
        int size = (int) tv.getTextSize() * 13 / 10;
        Matcher matcher = EMOTION.matcher(spannableString);
        // Matches run left to right without overlapping; a bracketed name missing from the map
        // stays as text.
        while (matcher.find()) {
            Integer imgRes = EMOTION_CLASSIC_MAP.get(matcher.group());
            if (imgRes != null) {
                // Each match gets its own drawable with square bounds of the computed size.
                Drawable drawable = context.getResources().getDrawable(imgRes);
                drawable.setBounds(0, 0, size, size);
                // With exclusive-exclusive spans, text typed just before or after a picture is not
                // drawn into its span.
                spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
