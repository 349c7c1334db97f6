package com.jallatix.yiwukan;

import static com.jallatix.yiwukan.YiwukanSteps.intent;
import static com.jallatix.yiwukan.YiwukanSteps.open;
import static com.jallatix.yiwukan.YiwukanSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.goodsstore.Seller_DingDanXqActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The messages: replies to my posts, private-message threads and system notices (the tabs of
 * MessageIndex), and a private chat with one forum user.
 */
public class MessagesTest extends AppTest {

    /*
     * MessageIndex starts each tab's list with a plain intent. Robolectric stands in for TabActivity
     * and TabHost with shadows that start no tab content, so the lists are started here with the
     * intents the tabs carry (MessageList3 builds its dialog on the tab host and needs it).
     */
    private static <T extends android.app.Activity> T tab(Class<T> type) {
        YiwukanSteps.logIn("1");
        return open(type, intent(type));
    }

    @Test
    public void repliesToMyPostsOpenTheirThread() {
        MessageList2 replies = tab(MessageList2.class);
        ListView rows = (ListView) replies.findViewById(R.id.msgListView2);
        assertTrue(idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
        YiwukanSteps.clickRow(rows, 1);
        assertEquals("9102", started(replies, BlogView.class).getStringExtra("tid"));
    }

    @Test
    public void aSystemNoticeOpensItsOrder() {
        MessageList4 notices = tab(MessageList4.class);
        ListView list = (ListView) notices.findViewById(R.id.msgListView4);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        YiwukanSteps.clickRow(list, 0);
        assertEquals("202612010001", started(notices, Seller_DingDanXqActivity.class).getStringExtra("orderId"));
    }

    private static BlogSendMsg chat() {
        YiwukanSteps.logIn("1");
        Intent intent = intent(BlogSendMsg.class);
        intent.putExtra("bbsId", "302");
        intent.putExtra("bbsName", "老李");
        BlogSendMsg chat = open(BlogSendMsg.class, intent);
        LinearLayout messages = (LinearLayout) chat.findViewById(R.id.msgListLayout);
        assertTrue(idleUntil(() -> messages.getChildCount() == 2));
        return chat;
    }

    @Test
    public void aChatShowsTheConversationAndSendsAMessage() {
        BlogSendMsg chat = chat();
        LinearLayout messages = (LinearLayout) chat.findViewById(R.id.msgListLayout);
        TextView first = (TextView) messages.getChildAt(1).findViewById(R.id.msgFromItemMessageTextView);
        assertEquals("您好，这款还有货吗？", first.getText().toString());
        EditText text = (EditText) chat.findViewById(R.id.sendMsgEditText);
        text.setText("明天到货");
        chat.findViewById(R.id.sendMsgButton).performClick();
        assertTrue(idleUntil(() -> text.getText().length() == 0
                && chat.findViewById(R.id.sendMsgButton).getVisibility() == View.VISIBLE));
    }

    @Test
    public void anEmptyMessageIsRefused() {
        BlogSendMsg chat = chat();
        chat.findViewById(R.id.sendMsgButton).performClick();
        assertEquals("请填写内容！", ShadowToast.getTextOfLatestToast());
    }
}
