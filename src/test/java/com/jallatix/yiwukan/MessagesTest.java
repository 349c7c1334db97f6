/*
 * Exercises the messages area, with the RealTabs shadows so that MessageIndex's real TabHost
 * starts each tab's activity. tab logs in and calls shownTab, which opens MessageIndex, checks
 * that there are three tabs with their labels, taps one and returns the activity the
 * LocalActivityManager holds for it. chat opens BlogSendMsg for user 302 and waits for its two
 * messages, and the chat tests build on it. touch feeds raw touch events for the swipe. Several
 * tests set User.uuid or the "uuid" preference to values such as "uuid-expired", which get
 * different answers from the requests.
 */
package com.jallatix.yiwukan;

import static com.jallatix.StartSteps.text;
import static com.jallatix.yiwukan.YiwukanSteps.intent;
import static com.jallatix.yiwukan.YiwukanSteps.onScreen;
import static com.jallatix.yiwukan.YiwukanSteps.open;
import static com.jallatix.yiwukan.YiwukanSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.Seller_DingDanXqActivity;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The messages: replies to my posts, private-message threads and system notices (the tabs of
 * MessageIndex, which nothing in the code starts; the tabs run with the framework's own tab code,
 * see RealTabs), and a private chat with one forum user.
 */
@Config(shadows = {RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.NoSandbox.class,
        RealTabs.MessageList3Child.class})
public class MessagesTest extends AppTest {

    /** MessageIndex with the tab chosen by tapping its indicator; the tab's list screen as the tab started it. */
    private static <T extends android.app.Activity> T tab(int index, Class<T> type) {
        // The login must come first: without one, MessageIndex starts LoginActivity, as the first
        // test shows.
        YiwukanSteps.logIn("1");
        return shownTab(index, type);
    }

    private static <T extends android.app.Activity> T shownTab(int index, Class<T> type) {
        MessageIndex messages = open(MessageIndex.class, intent(MessageIndex.class));
        TabWidget tabs = messages.getTabWidget();
        assertEquals(3, tabs.getTabCount());
        String[] labels = {"评论", "私信", "系统"};
        // Each tab's indicator is a ViewGroup whose first child is the label, and the labels must
        // appear in the order 评论, 私信, 系统.
        assertEquals(labels[index], ((TextView) ((ViewGroup) tabs.getChildTabViewAt(index)).getChildAt(0)).getText().toString());
        tabs.getChildTabViewAt(index).performClick();
        // Idling runs whatever the tap posted before the current tab and its activity are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(index, messages.getTabHost().getCurrentTab());
        // Class.cast throws ClassCastException if the tab holds an activity of another type, which
        // fails the test early.
        return type.cast(messages.getLocalActivityManager().getCurrentActivity());
    }

    @Test
    public void withoutALoginTheMessagesAskForOneAndCanBeLeft() {
        YiwukanSteps.logOut();
        // The screen is built with a controller rather than open(), so it can be torn down below;
        // the login start is read from the application shadow.
        ActivityController<MessageIndex> messages = Robolectric.buildActivity(MessageIndex.class, intent(MessageIndex.class)).setup();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The teardown ends the activity, so it does not outlive the test.
        messages.pause().stop().destroy();
    }

    @Test
    public void repliesToMyPostsOpenTheirThread() {
        MessageList2 replies = tab(0, MessageList2.class);
        ListView rows = (ListView) replies.findViewById(R.id.msgListView2);
        // The replies arrive after a load; the list holds exactly two rows.
        assertTrue(idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
        // The second row, index 1, belongs to thread 9102.
        YiwukanSteps.clickRow(rows, 1);
        assertEquals("9102", started(replies, BlogView.class).getStringExtra("tid"));
    }

    @Test
    public void aSystemNoticeOpensItsOrder() {
        MessageList4 notices = tab(2, MessageList4.class);
        ListView list = (ListView) notices.findViewById(R.id.msgListView4);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        YiwukanSteps.clickRow(list, 0);
        assertEquals("202612010001", started(notices, Seller_DingDanXqActivity.class).getStringExtra("orderId"));
    }

    @Test
    public void anExpiredSessionStopsTheNoticesSpinner() {
        YiwukanSteps.logIn("1");
        // Overwriting the stored uuid after logIn makes the notices request go out with an expired
        // session; the spinner must still hide and the list must stay enabled.
        YiwukanSteps.prefs().edit().putString("uuid", "uuid-expired").commit();
        MessageList4 notices = shownTab(2, MessageList4.class);
        View spinner = notices.findViewById(R.id.msgListProgressBar4);
        assertTrue(idleUntil(() -> spinner.getVisibility() == View.GONE));
        assertTrue(notices.findViewById(R.id.msgListView4).isEnabled());
    }

    private static void touch(View row, int action, long time, float x) {
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState; y is fixed at
        // 10, so only time and x vary between events.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, 10, 0);
        row.dispatchTouchEvent(event);
        // The event goes back to the pool once it has been dispatched.
        event.recycle();
    }

    @Test
    public void aPrivateThreadOpensTheChatAndASwipeDeletesIt() {
        MessageList3 threads = tab(1, MessageList3.class);
        ListView rows = (ListView) threads.findViewById(R.id.msgListView3);
        assertTrue(idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));

        // The row view is built straight from the adapter, so the touches test the row's own touch
        // handling, not the ListView's.
        View second = rows.getAdapter().getView(1, null, rows);
        // A down and an up at the same x, 200 ms apart, make a tap, which opens the chat for
        // thread user 303.
        touch(second, MotionEvent.ACTION_DOWN, 0, 100);
        touch(second, MotionEvent.ACTION_UP, 200, 100);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BlogSendMsg.class.getName(), chat.getComponent().getClassName());
        assertEquals("303", chat.getStringExtra("bbsId"));

        View first = rows.getAdapter().getView(0, null, rows);
        // Moving from x 300 to 100 within 20 ms is a 200-pixel leftward swipe, and it reveals the
        // row's delete button.
        touch(first, MotionEvent.ACTION_DOWN, 0, 300);
        touch(first, MotionEvent.ACTION_MOVE, 10, 200);
        touch(first, MotionEvent.ACTION_UP, 20, 100);
        View delete = first.findViewById(R.id.btn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The delete waits for its answer; then the adapter drops from two rows to one.
        assertTrue(idleUntil(() -> rows.getAdapter().getCount() == 1));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    private static BlogSendMsg chat() {
        YiwukanSteps.logIn("1");
        Intent intent = intent(BlogSendMsg.class);
        intent.putExtra("bbsId", "302");
        intent.putExtra("bbsName", "老李");
        BlogSendMsg chat = open(BlogSendMsg.class, intent);
        // The conversation's message views are the children of this layout; the load is done when
        // there are two.
        LinearLayout messages = (LinearLayout) chat.findViewById(R.id.msgListLayout);
        assertTrue(idleUntil(() -> messages.getChildCount() == 2));
        return chat;
    }

    @Test
    public void aChatShowsTheConversationAndSendsAMessage() {
        BlogSendMsg chat = chat();
        LinearLayout messages = (LinearLayout) chat.findViewById(R.id.msgListLayout);
        // Child 1 is a received message, read through its msgFromItem text view.
        TextView first = (TextView) messages.getChildAt(1).findViewById(R.id.msgFromItemMessageTextView);
        assertEquals("您好，这款还有货吗？", first.getText().toString());
        EditText text = (EditText) chat.findViewById(R.id.sendMsgEditText);
        text.setText("明天到货");
        // The send button is found by its label; the message has gone once the field is empty and
        // the button is visible again.
        text(chat.getWindow().getDecorView(), "发送").performClick();
        assertTrue(idleUntil(() -> text.getText().length() == 0
                && chat.findViewById(R.id.sendMsgButton).getVisibility() == View.VISIBLE));
    }

    /** A poll brings a new message while the rows still show the old list: a long press deletes the message pressed. */
    @Test
    public void aMessagePressedWhileAPollArrivesIsTheOneDeleted() throws InterruptedException {
        BlogSendMsg chat = chat();
        LinearLayout messages = (LinearLayout) chat.findViewById(R.id.msgListLayout);
        // With this uuid, the next load brings a list that holds a new message.
        User.uuid = "uuid-chat-later";
        // Message 15 is sent to the chat's handler, and idling runs it on the main looper.
        chat.handler.sendEmptyMessage(15);
        shadowOf(Looper.getMainLooper()).idle();
        // Polls every 20 ms of real time, for up to 15000 ms, until message 13 is pending; it is
        // never run, so the rows still show the old list.
        for (long end = System.currentTimeMillis() + 15000; !chat.handler.hasMessages(13) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        View pressed = messages.getChildAt(1);
        // The pressed child still carries tag 7001 from the old list.
        assertEquals("7001", pressed.getTag());
        pressed.findViewById(R.id.msgFromItemLayout).performLongClick();
        // The long press opens popView, and its delete button removes the pressed message.
        chat.popView.findViewById(R.id.message3_delete_button).performClick();
        assertTrue(idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, messages.getChildCount());
        // Message 7001 is the one gone, even though the row count is still two.
        assertNull(messages.findViewWithTag("7001"));
        // Leaving and interrupting the chat's thread keeps it from running on after the test.
        chat.onBackPressed();
        chat.thread.interrupt();
    }

    /** A lapsed session asks for a login and ends the chat's spinner, on a delete (which failed) and on a load. */
    @Test
    public void aLapsedSessionEndsTheChatsSpinner() {
        BlogSendMsg chat = chat();
        LinearLayout messages = (LinearLayout) chat.findViewById(R.id.msgListLayout);
        // With an expired uuid, the delete fails, leaves both messages, hides the spinner and
        // starts LoginActivity.
        User.uuid = "uuid-expired";
        messages.getChildAt(1).findViewById(R.id.msgFromItemLayout).performLongClick();
        chat.popView.findViewById(R.id.message3_delete_button).performClick();
        assertTrue(idleUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, chat.findViewById(R.id.loadMsgProgressBar).getVisibility());
        assertEquals(2, messages.getChildCount());
        started(chat, LoginActivity.class);

        // A second chat, with no bbsName, loads under the same expired uuid, so this time it is
        // the load that fails and must hide the spinner.
        Intent intent = intent(BlogSendMsg.class);
        intent.putExtra("bbsId", "302");
        BlogSendMsg again = open(BlogSendMsg.class, intent);
        assertTrue(idleUntil(() -> again.findViewById(R.id.loadMsgProgressBar).getVisibility() == View.GONE));
        started(again, LoginActivity.class);
    }

    @Test
    public void theFullRecordOfAChat() {
        BlogSendMsg chat = chat();
        text(chat.getWindow().getDecorView(), "消息记录").performClick();
        Record record = open(Record.class, started(chat, Record.class));
        LinearLayout rows = (LinearLayout) record.findViewById(R.id.recordListLayout);
        assertTrue(idleUntil(() -> rows.getChildCount() == 2));
        assertTrue(onScreen(rows.getChildAt(1)));
        // The second record must start at or below the first one's bottom edge, so the rows do not
        // overlap.
        assertTrue("records stand one under another", rows.getChildAt(1).getTop() >= rows.getChildAt(0).getBottom());
        text(record.getWindow().getDecorView(), "更多记录").performClick();
        // Asking for more records gets none: the toast says so and the two rows stay.
        assertTrue(idleUntil(() -> "没有更多对话内容".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, rows.getChildCount());
    }

    @Test
    public void anEmptyMessageIsRefused() {
        BlogSendMsg chat = chat();
        // An empty message is refused before any request, so the toast is read at once.
        chat.findViewById(R.id.sendMsgButton).performClick();
        assertEquals("请填写内容！", ShadowToast.getTextOfLatestToast());
    }
}
