/*
 * Checks rules the chat screens rest on, without opening any screen. ListSort orders a page of
 * messages by the getter named as a string, in either direction. containsEmoji flags a surrogate
 * pair but not Chinese, punctuation, ASCII, a newline or empty text. getEmotionContent puts image
 * spans over known emotion names only and returns empty text for null.
 */
package com.jallatix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.chat.model.chatMsgList;
import com.jallatix.chat.utils.ListSort;
import com.jallatix.chat.utils.SpanStringUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules the chat screens rest on: message order, emoji refusal, emotion pictures in text. */
public class ChatRulesTest extends AppTest {

    /**
     * Only time and content are set, which is all that sorting and the order checks read.
     */
    private static chatMsgList.ResultBean.CommonBean msg(String time, String content) {
        chatMsgList.ResultBean.CommonBean m = new chatMsgList.ResultBean.CommonBean();
        m.setTime(time);
        m.setContent(content);
        return m;
    }

    @Test
    public void aPageIsSortedByTimeOldestFirstOrNewestFirst() {
        // The times are strings of equal length in year-to-second order, so comparing them as
        // strings matches comparing them as times; the list is mutable because it is sorted in
        // place.
        List<chatMsgList.ResultBean.CommonBean> page = new ArrayList<>(Arrays.asList(
                msg("20261215100500", "c"), msg("20261214090000", "a"), msg("20261215100100", "b")));
        // The getter's name is passed as a string together with asc or desc.
        new ListSort<chatMsgList.ResultBean.CommonBean>().Sort(page, "getTime", "asc");
        assertEquals("abc", page.get(0).getContent() + page.get(1).getContent() + page.get(2).getContent());
        new ListSort<chatMsgList.ResultBean.CommonBean>().Sort(page, "getTime", "desc");
        assertEquals("cba", page.get(0).getContent() + page.get(1).getContent() + page.get(2).getContent());
    }

    @Test
    public void emojiOutsideTheBasicPlaneIsRefusedPlainTextAndChineseAreNot() {
        // The appended pair encodes one character outside the basic plane, which is the kind
        // refused.
        assertTrue(SmileChatParser.containsEmoji("好的\uD83D\uDE00"));
        assertFalse(SmileChatParser.containsEmoji("好的，明天发货 ok!\n"));
        // Empty text holds no emoji.
        assertFalse(SmileChatParser.containsEmoji(""));
    }

    @Test
    public void knownEmotionNamesBecomePicturesUnknownOnesStayText() {
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        // Of the three bracketed names, the middle one is unknown and must stay plain text.
        SpannableString s = SpanStringUtils.getEmotionContent(1, RuntimeEnvironment.getApplication(), tv,
                "你好[微笑]，[没有这个]再见[呲牙]");
        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
        // Two spans: one for each known name.
        assertEquals(2, spans.length);
        // The first span covers exactly the bracketed name, brackets included.
        assertEquals("[微笑]", s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString());
        // Null input yields an empty result instead of an exception.
        assertEquals(0, SpanStringUtils.getEmotionContent(1, RuntimeEnvironment.getApplication(), tv, null).length());
    }
}
