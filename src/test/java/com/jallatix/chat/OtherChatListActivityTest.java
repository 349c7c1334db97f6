/*
 * Tests a conversation opened from the seller's messages tab with the partner 5001, whose history
 * starts at six messages. They cover the load order, sending text and the server's refusal, the
 * emotion grid and the emoji filter, and pulling for older pages, including one that fails. They
 * also cover recording a voice note and uploading it, downloading a received one, product cards,
 * copy and paste, and broadcast pushes. Every test opens the conversation through ChatSteps, and
 * tests that change static state, such as the server path, restore it in a finally block.
 */
package com.jallatix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.chat.model.chatMsgList;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import backend.BackendServer;

/** A conversation opened from the messages tab: load, send text, emotions, voice, older pages, product cards. */
public class OtherChatListActivityTest extends AppTest {

    /**
     * Logs out after every test so the next one starts logged out.
     */
    @After
    public void logOut() {
        StartSteps.logOut();
    }

    /**
     * Reads the content of message i straight from the adapter, so the row views are not needed.
     */
    private static String content(MsgListAdapter a, int i) {
        return a.getItem(i).getContent();
    }

    @Test
    public void theConversationLoadsOldestFirstAndSendsText() {
        OtherChatListActivity chat = ChatSteps.conversation();
        assertEquals("明珠饰品", ((TextView) chat.findViewById(R.id.layout_top_title)).getText().toString());
        MsgListAdapter a = ChatSteps.messages(chat);
        // Six messages load, oldest first: index 0 is the earliest text and index 5 the latest,
        // the red bag's amount.
        assertEquals(6, a.getCount());
        assertEquals("在的，请问要什么货", content(a, 0));
        assertEquals("8.88", content(a, 5));
        // The partner is a seller (type "1"): the call bar shows.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.to_connect_seller).getVisibility());
        // Because the partner is a seller, the call bar shows and tapping it starts a dial intent
        // with the partner's number as a tel Uri.
        chat.findViewById(R.id.to_connect_seller).performClick();
        assertEquals("tel:13800005001", shadowOf(chat).getNextStartedActivity().getData().toString());

        ((EditText) chat.findViewById(R.id.bar_edit_text)).setText("好的，明天发货");
        // Settling lets the send answer arrive; the message is then appended as index 6.
        chat.findViewById(R.id.bar_btn_send).performClick();
        StartSteps.settle();
        assertEquals(7, a.getCount());
        chatMsgList.ResultBean.CommonBean sent = a.getItem(6);
        assertEquals("好的，明天发货", sent.getContent());
        // The sent message carries the logged-in user as sender and type 0, plain text.
        assertEquals("3001", sent.getFrom_UserId());
        assertEquals(0, sent.getType());
    }

    @Test
    public void emptyTextIsNotSentAndTheServersRefusalIsShown() {
        OtherChatListActivity chat = ChatSteps.conversation();
        MsgListAdapter a = ChatSteps.messages(chat);
        ((EditText) chat.findViewById(R.id.bar_edit_text)).setText("   ");
        chat.findViewById(R.id.bar_btn_send).performClick();
        StartSteps.settle();
        assertEquals("请输入内容", StartSteps.toast());
        assertEquals(6, a.getCount());

        // 可疑买家 (5003) has blocked the user: the server refuses and says why.
        OtherChatListActivity blocked = ChatSteps.openContact(ChatSteps.messagesTab(), "可疑买家", OtherChatListActivity.class);
        ((EditText) blocked.findViewById(R.id.bar_edit_text)).setText("在吗");
        blocked.findViewById(R.id.bar_btn_send).performClick();
        StartSteps.settle();
        assertEquals("对方已将您加入黑名单", StartSteps.toast());
        assertEquals(6, ChatSteps.messages(blocked).getCount());
    }

    @Test
    public void emotionsGoIntoTheTextAsPicturesAndEmojiAreRefused() {
        OtherChatListActivity chat = ChatSteps.conversation();
        EditText edit = (EditText) chat.findViewById(R.id.bar_edit_text);
        // The emotion button is found by content description, and tapping it shows the emotion
        // panel.
        described(chat.getWindow().getDecorView(), "表情").performClick();
        StartSteps.settle();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_emotion_layout).getVisibility());
        GridView grid = (GridView) chat.findViewById(R.id.emotion_grid);
        // Picking a grid item by its described view inserts the bracketed name into the box, drawn
        // as one image span.
        View smile = described(grid, "[微笑]");
        grid.performItemClick(smile, grid.getPositionForView(smile), 0);
        assertEquals("[微笑]", edit.getText().toString());
        assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
        // The grid's last key, 删除, deletes the emotion before the cursor whole.
        View delete = described(grid, "删除");
        // The delete key removes the whole bracketed name before the cursor, not just its last
        // character.
        grid.performItemClick(delete, grid.getPositionForView(delete), 0);
        assertEquals("", edit.getText().toString());
        // Back closes the panel first, the screen stays.
        chat.onBackPressed();
        assertEquals(View.GONE, chat.findViewById(R.id.ll_emotion_layout).getVisibility());
        assertFalse(chat.isFinishing());

        // The emoji is refused with a toast and only the text before it remains.
        edit.setText("好\uD83D\uDE00");
        assertEquals("暂时不支持此表情输入", StartSteps.toast());
        assertEquals("好", edit.getText().toString());
        // An emoji in front or in the middle goes alone, the text around it stays, the cursor at
        // its end (not past it).
        edit.setText("\uD83D\uDE00ab");
        // After the leading emoji is removed, the cursor sits at the end of what is left, not past
        // it.
        assertEquals("ab", edit.getText().toString());
        assertEquals(edit.length(), edit.getSelectionStart());
        edit.setText("好\uD83D\uDE00的");
        assertEquals("好的", edit.getText().toString());

        // A sent text shows its emotion names as pictures.
        TextView sent = (TextView) ChatSteps.messageRow(chat, 1).findViewById(R.id.jmui_msg_content);
        CharSequence text = sent.getText();
        assertEquals(1, ((android.text.Spanned) text).getSpans(0, text.length(), ImageSpan.class).length);
    }

    @Test
    public void pullingDownAtTheTopLoadsTheOlderPageInFront() {
        OtherChatListActivity chat = ChatSteps.conversation();
        ListView list = (ListView) chat.findViewById(R.id.jmui_chat_list);
        // The pull only counts when the list is at its top, hence the selection and settle first.
        list.setSelection(0);
        StartSteps.settle();
        pull(list);
        StartSteps.settle();
        MsgListAdapter a = ChatSteps.messages(chat);
        // Two older messages are put in front, so the former first message moves to index 2.
        assertEquals(8, a.getCount());
        assertEquals("昨天的订单收到", content(a, 0));
        assertEquals("在的，请问要什么货", content(a, 2));

        list.setSelection(0);
        StartSteps.settle();
        pull(list);
        StartSteps.settle();
        // A second pull finds nothing older: a toast says so and the count stays at eight.
        assertEquals("数据已加载完全", StartSteps.toast());
        assertEquals(8, a.getCount());
    }

    /** The older page can't be reached (nothing listens on port 1): the pull ends, sending goes on, the next pull loads that page. */
    @Test
    public void aFailedOlderPageEndsThePullAndTheNextPullLoadsIt() {
        OtherChatListActivity chat = ChatSteps.conversation();
        ListView list = (ListView) chat.findViewById(R.id.jmui_chat_list);
        MsgListAdapter a = ChatSteps.messages(chat);
        // The server path is pointed at port 1 so the connection is refused; the finally block
        // restores it for every later request.
        String server = com.jallatix.utils.MyString.APP_SERVER_PATH;
        com.jallatix.utils.MyString.APP_SERVER_PATH = "http://127.0.0.1:1/";
        try {
            list.setSelection(0);
            StartSteps.settle();
            pull(list);
            StartSteps.settle();
        } finally {
            com.jallatix.utils.MyString.APP_SERVER_PATH = server;
        }
        assertEquals("加载失败", StartSteps.toast());
        assertEquals(6, a.getCount());
        // The failed load hides the header's progress, so the pull is over and not stuck.
        assertEquals(View.GONE, chat.findViewById(R.id.drop_down_list_header_progress).getVisibility());
        ((EditText) chat.findViewById(R.id.bar_edit_text)).setText("好的");
        chat.findViewById(R.id.bar_btn_send).performClick();
        StartSteps.settle();
        // Sending still works after the failure, bringing the count to seven.
        assertEquals(7, a.getCount());

        list.setSelection(0);
        StartSteps.settle();
        pull(list);
        StartSteps.settle();
        // The next pull loads the two older messages that failed before: seven plus two gives
        // nine.
        assertEquals(9, a.getCount());
        assertEquals("昨天的订单收到", content(a, 0));
    }

    /**
     * Simulates a finger dragged down from y 20 to y 320 in three events; the move and the lift
     * past the top are what the list reads as a pull.
     */
    private static void pull(ListView list) {
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 20, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 200, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 320, 0));
    }

    @Test
    public void aHeldVoiceRecordingGoesToOssAndIsSentWithItsLength() throws Exception {
        OtherChatListActivity chat = ChatSteps.conversation();
        chat.findViewById(R.id.bar_audio_btn).performClick();
        View record = chat.findViewById(R.id.bar_edit_audio);
        assertEquals(View.VISIBLE, record.getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.bar_edit_text).getVisibility());

        // The device's recorder writes the file; Robolectric's MediaRecorder doesn't, so the
        // recording the button names (its second) is put there first.
        File dir = new File(Environment.getExternalStorageDirectory() + "/jallatix/voice");
        dir.mkdirs();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date(now + i * 1000L));
            Files.write(new File(dir, name + ".amr").toPath(), "#!AMR\n".getBytes("UTF-8"));
        }
        // Holding the button for three seconds of idled looper time before lifting gives a
        // recording 3 seconds long.
        record.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        record.onTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 10, 0));

        final MsgListAdapter a = ChatSteps.messages(chat);
        // Upload and send finish asynchronously, so the test waits for the seventh message.
        assertTrue(idleUntil(() -> a.getCount() == 7));
        chatMsgList.ResultBean.CommonBean voice = a.getItem(6);
        // The voice note is type 2, and its extra records the length of 3 seconds as JSON.
        assertEquals(2, voice.getType());
        assertEquals("{\"length\":3}", voice.getExtra());
        // the bucket's address goes to the stand-in, as every server address does under test
        String prefix = BackendServer.start().address() + "/";
        assertTrue(voice.getContent(), voice.getContent().startsWith(prefix));
        // The uploaded file must exist under the chat-sound folder at the path that follows the
        // address prefix.
        File uploaded = new File(BackendServer.start().uploads(), "chat-sound/" + voice.getContent().substring(prefix.length()));
        assertTrue(uploaded.exists());
    }

    @Test
    public void aReceivedVoiceIsDownloadedWhenTapped() throws Exception {
        OtherChatListActivity chat = ChatSteps.conversation();
        File dir = new File(Environment.getExternalStorageDirectory() + "/jallatix/voice");
        dir.mkdirs();
        // The folder is emptied first so the one file after the tap must be the download.
        for (File old : dir.listFiles()) {
            old.delete();
        }
        // The conversation's one voice message, the received one.
        described(chat.findViewById(R.id.jmui_chat_list), "语音").performClick();
        // Waits until exactly one non-empty file appears, showing the download finished.
        assertTrue(idleUntil(() -> dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0));
        // The downloaded bytes must equal the server's resource file byte for byte.
        byte[] sent = Files.readAllBytes(new File(getClass().getClassLoader()
                .getResource("backend/2026/12-15/5001_20261215_100500_000.amr").toURI()).toPath());
        org.junit.Assert.assertArrayEquals(sent, Files.readAllBytes(dir.listFiles()[0].toPath()));
    }

    @Test
    public void aProductCardOpensTheProductItLinks() {
        OtherChatListActivity chat = ChatSteps.conversation();
        // Message 3 is a product card, and tapping its product area opens the detail screen with
        // the linked id.
        ChatSteps.messageRow(chat, 3).findViewById(R.id.jmui_msg_content_product).performClick();
        assertEquals("2001", StartSteps.started(chat, Goods_Online_Detail_View.class).getStringExtra("shopid"));
    }

    @Test
    public void aTextIsCopiedAndAPastedPictureIsOfferedForSending() {
        OtherChatListActivity chat = ChatSteps.conversation();
        ListView list = (ListView) chat.findViewById(R.id.jmui_chat_list);
        list.setSelection(0);
        StartSteps.settle();
        // A long press on the text opens a popup; tapping its content view copies the text to the
        // clipboard.
        StartSteps.text(list, "您好，在吗[微笑]").performLongClick();
        org.robolectric.shadows.ShadowApplication app = shadowOf(chat.getApplication());
        app.getLatestPopupWindow().getContentView().performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) chat.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("您好，在吗[微笑]", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", StartSteps.toast());

        // A copied picture carries its marker: pasting it offers the picture, not the text.
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText(null, "http://img.example/p/9.jpg_jallatix_img"));
        EditText edit = (EditText) chat.findViewById(R.id.bar_edit_text);
        // The pasted clip ends with the image marker, so the box stays empty and a send dialog
        // offers the picture instead.
        edit.onTextContextMenuItem(android.R.id.paste);
        StartSteps.settle();
        assertEquals("", edit.getText().toString());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.msg_send_img_send).performClick();
        StartSteps.settle();
        MsgListAdapter a = ChatSteps.messages(chat);
        assertEquals(7, a.getCount());
        assertEquals(1, a.getItem(6).getType());
        // The marker is removed: the image message carries the bare picture address.
        assertEquals("http://img.example/p/9.jpg", a.getItem(6).getContent());
    }

    @Test
    public void aPushedMessageOfThisConversationIsAddedOthersAreNot() {
        OtherChatListActivity chat = ChatSteps.conversation();
        MsgListAdapter a = ChatSteps.messages(chat);
        // A push for another partner's id is ignored; the count stays at six.
        android.content.Intent other = new android.content.Intent(com.jallatix.creditpayment.Utils.MyString.BROADCAST_CHAT_ACTION);
        other.putExtra("isFresh", true);
        other.putExtra("userid", "5002");
        chat.sendBroadcast(other);
        StartSteps.settle();
        assertEquals(6, a.getCount());

        // A push for this partner's id makes the chat fetch the new message and append it as index
        // 6.
        android.content.Intent push = new android.content.Intent(com.jallatix.creditpayment.Utils.MyString.BROADCAST_CHAT_ACTION);
        push.putExtra("isFresh", true);
        push.putExtra("userid", "5001");
        chat.sendBroadcast(push);
        StartSteps.settle();
        assertEquals(7, a.getCount());
        assertEquals("货已经打包好了", content(a, 6));
    }
}
