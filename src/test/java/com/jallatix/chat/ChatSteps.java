package com.jallatix.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jallatix.StartSteps;
import com.jallatix.index.MainIndexActivity;
import com.yunzhonggou.yiwukan.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat tests' steps: the seller 3001 logged in, the messages tab (address 1) and a contact's
 * conversation opened from it, as the program opens them.
 */
final class ChatSteps {
    private ChatSteps() {
    }

    /** The seller 3001's messages tab. */
    static MainIndexActivity messagesTab() {
        StartSteps.logIn("1", "3001");
        return StartSteps.openTab(1);
    }

    /** The screen the contact's row in the messages tab starts, built from its intent. */
    static <T extends Activity> T openContact(MainIndexActivity main, String name, Class<T> screen) {
        StartSteps.row(StartSteps.text(main.findViewById(R.id.xRecyclerView), name)).performClick();
        return open(StartSteps.started(main, screen), screen);
    }

    /** The conversation with 明珠饰品 (5001), loaded. */
    static OtherChatListActivity conversation() {
        return openContact(messagesTab(), "明珠饰品", OtherChatListActivity.class);
    }

    static <T extends Activity> T open(Intent intent, Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        StartSteps.settle();
        return activity;
    }

    /** The conversation's message adapter (the list has a header in front). */
    static MsgListAdapter messages(OtherChatListActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.jmui_chat_list);
        return (MsgListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The row view of message i. */
    static View messageRow(OtherChatListActivity chat, int i) {
        return messages(chat).getView(i, null, (ViewGroup) chat.findViewById(R.id.jmui_chat_list));
    }

    /** Picks item i of the popup menu shown last. */
    static void pickMenuItem(int i) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        items.performItemClick(items.getChildAt(i), i, i);
    }
}
