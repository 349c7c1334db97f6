/*
 * Tests the chat contact screens reached from the seller's messages tab through ChatSteps. They
 * cover the partner profile opened from an avatar, blacklisting and remark names, deleting a
 * contact, deleting checked messages from the history, the blacklist opened from the tab's menu
 * and notices that open the module they name. They also cover the contacts activity with its
 * paging and search. Dialog confirmations go through one helper that taps the latest dialog's sure
 * button and settles. Logging out after each test keeps one test's login from carrying into the
 * next.
 */
package com.jallatix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.buyerorder.NewBuyerOrderActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.index.MySelfListFragment;
import com.jallatix.sellerorder.SellerOrderActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The partner's profile, the conversation's history, the blacklist and the system notices. */
public class ChatContactJobsTest extends AppTest {

    /**
     * Runs after every test, even a failed one, so the next test's login starts from a logged-out
     * state.
     */
    @After
    public void logOut() {
        StartSteps.logOut();
    }

    /**
     * Taps the sure button of the dialog shown last, then settles so the request behind the
     * confirmation completes before the assertions run.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.alterDialog_sureButton).performClick();
        StartSteps.settle();
    }

    /**
     * The cast fails loudly if the id names a view that is not a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theAvatarOpensTheProfileToBlacklistAndToNameThePartner() {
        OtherChatListActivity chat = ChatSteps.conversation();
        // The row is built through the adapter's getView with the list as parent, and tapping its
        // avatar starts the profile screen.
        ChatSteps.messageRow(chat, 0).findViewById(R.id.jmui_avatar_iv).performClick();
        // Opening from the intent the chat started gives the profile screen the partner's extras.
        ChatInfoActivity info = ChatSteps.open(StartSteps.started(chat, ChatInfoActivity.class), ChatInfoActivity.class);
        assertEquals("明珠饰品", text(info, R.id.activity_my_info_name));
        assertEquals("经营户", text(info, R.id.activity_my_info_loginid));
        assertEquals("13800005001", text(info, R.id.activity_my_info_phone));
        assertEquals(View.VISIBLE, info.findViewById(R.id.activity_my_info_delete).getVisibility());

        // 5001 is not on the blacklist: it can be added, then removed.
        assertEquals(View.VISIBLE, info.findViewById(R.id.activity_my_info_area_inblack).getVisibility());
        // Adds the partner to the blacklist; the confirmation dialog must be accepted before
        // anything is sent.
        info.findViewById(R.id.activity_my_info_area_inblack).performClick();
        confirm();
        assertEquals("加入成功", StartSteps.toast());
        // After the add succeeds, the remove area shows and the add area hides, so only one of the
        // two is offered at a time.
        assertEquals(View.VISIBLE, info.findViewById(R.id.activity_my_info_area_outblack).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.activity_my_info_area_inblack).getVisibility());

        // A remark name is saved and the open conversation takes it as its title.
        ((EditText) info.findViewById(R.id.activity_my_info_set_nick)).setText("明珠老板");
        // Settling lets the save request answer before the toast is read.
        info.findViewById(R.id.activity_my_info_save_nick).performClick();
        StartSteps.settle();
        assertEquals("修改成功", StartSteps.toast());
        // The conversation still open behind the profile takes the remark as its title without
        // being reopened.
        assertEquals("明珠老板", text(chat, R.id.layout_top_title));
    }

    @Test
    public void deletingTheContactGoesBackToTheMessagesTab() {
        OtherChatListActivity chat = ChatSteps.conversation();
        ChatSteps.messageRow(chat, 0).findViewById(R.id.jmui_avatar_iv).performClick();
        ChatInfoActivity info = ChatSteps.open(StartSteps.started(chat, ChatInfoActivity.class), ChatInfoActivity.class);
        // Deleting asks for confirmation first, so the tap alone changes nothing.
        info.findViewById(R.id.activity_my_info_delete).performClick();
        confirm();
        assertEquals("删除成功", StartSteps.toast());
        // The main screen is started with address 1, which ChatSteps notes as the messages tab;
        // the default of 0 makes a missing extra fail.
        assertEquals(1, StartSteps.started(info, MainIndexActivity.class).getIntExtra("address", 0));
    }

    @Test
    public void theHistoryDeletesTheCheckedMessages() {
        OtherChatListActivity chat = ChatSteps.conversation();
        // Finds the button by its content description, then picks item 1 of the popup it opens,
        // which starts the history screen.
        described(chat.getWindow().getDecorView(), "聊天信息").performClick();
        ChatSteps.pickMenuItem(1);
        MsgHistoryActivity history = ChatSteps.open(StartSteps.started(chat, MsgHistoryActivity.class), MsgHistoryActivity.class);
        View list = history.findViewById(R.id.msg_recyclerview);
        View delete = history.findViewById(R.id.layout_top_compalin);

        // Deleting with nothing checked is refused with a toast and shows no dialog.
        delete.performClick();
        assertEquals("没有消息被选中", StartSteps.toast());

        View row = StartSteps.row(StartSteps.text(list, "您好，在吗[微笑]"));
        ((CheckBox) row.findViewById(R.id.chat_history_item_check)).setChecked(true);
        // Clearing the static flag first means the later check proves the delete set it.
        MySelfListFragment.isToLoad = false;
        delete.performClick();
        confirm();
        assertEquals("删除成功", StartSteps.toast());
        // The delete raises the flag that the contacts list watches to reload.
        assertTrue(MySelfListFragment.isToLoad);
        // The checked message is gone while the unchecked picture message stays, so only checked
        // rows are deleted.
        assertNull(StartSteps.text(list, "您好，在吗[微笑]"));
        assertNotNull(StartSteps.text(list, "图片信息"));
    }

    @Test
    public void theBlacklistFromTheTabMenuRemovesAPerson() {
        MainIndexActivity main = ChatSteps.messagesTab();
        // The tab's menu button opens a popup whose item 0 starts the blacklist screen.
        described(main.getWindow().getDecorView(), "更多").performClick();
        ChatSteps.pickMenuItem(0);
        MsgBlackListActivity black = ChatSteps.open(StartSteps.started(main, MsgBlackListActivity.class), MsgBlackListActivity.class);
        View list = black.findViewById(R.id.xRecyclerView);
        assertNotNull(StartSteps.text(list, "广告推销"));
        // Removes a different entry than the one just checked, tapping the remove control inside
        // that entry's row.
        StartSteps.row(StartSteps.text(list, "可疑买家")).findViewById(R.id.chat_blacklist_item_remove).performClick();
        // The confirmation dialog must carry the removal prompt before it is accepted.
        assertEquals("确认移除黑名单", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alter_dialog_content)).getText().toString());
        confirm();
        assertEquals("移除成功", StartSteps.toast());
    }

    @Test
    public void systemNoticesOpenTheModuleTheyReferTo() {
        // Tapping the notices contact's row starts MsgSystemActivity rather than a conversation.
        MsgSystemActivity system = ChatSteps.openContact(ChatSteps.messagesTab(), "云中购官方", MsgSystemActivity.class);
        View list = system.findViewById(R.id.msg_recyclerview);
        assertEquals("云中购官方消息", text(system, R.id.layout_top_title));
        // Oldest first: the new order (08:00), the shipped purchase (08:30), the parcel (09:00),
        // the credit-pay request (09:30), the express booking (09:40), the vegetables order (09:50).
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) list;
        // Six notices are loaded, in the order the comment above lists.
        assertEquals(6, rv.getAdapter().getItemCount());
        // Scrolling to the top and settling binds the first rows; findViewHolderForAdapterPosition
        // returns null for a position with no bound holder.
        rv.scrollToPosition(0);
        StartSteps.settle();
        // Each notice row shows its category title, here order for the first notice and express
        // for the third.
        assertEquals("订单", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_sys_item_title)).getText().toString());
        assertEquals("快递", ((TextView) rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.chat_sys_item_title)).getText().toString());

        // Each notice routes by its kind: a new order opens the seller's orders and a shipped
        // purchase opens the buyer's.
        StartSteps.row(StartSteps.text(list, "您有一笔新订单，请尽快发货")).performClick();
        StartSteps.started(system, SellerOrderActivity.class);
        StartSteps.row(StartSteps.text(list, "您购买的商品已发货")).performClick();
        StartSteps.started(system, NewBuyerOrderActivity.class);
    }

    @Test
    public void theScreensNothingStartsStillOpen() {
        // The activity copy of the messages tab (only named as a result target) lists the contacts.
        StartSteps.logIn("1", "3001");
        // Built straight from a plain intent because no screen in the program starts it.
        MySelfListActivity contacts = ChatSteps.open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                MySelfListActivity.class), MySelfListActivity.class);
        assertNotNull(StartSteps.text(contacts.findViewById(R.id.xRecyclerView), "明珠饰品"));

        // The old "leave word" chat loads its words.
        android.content.Intent old = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewChatActivity.class);
        // The title is made from relatedName, and otherId names the partner whose words are
        // loaded.
        old.putExtra("relatedName", "明珠饰品");
        old.putExtra("otherId", "5001");
        NewChatActivity leaveWord = ChatSteps.open(old, NewChatActivity.class);
        assertEquals("与明珠饰品对话中", text(leaveWord, R.id.layout_top_title));
        android.support.v7.widget.RecyclerView words = (android.support.v7.widget.RecyclerView) leaveWord.findViewById(R.id.xRecyclerView);
        // At least two earlier words must be loaded from the server.
        assertTrue(words.getAdapter().getItemCount() >= 2);

        // A word typed there is sent: the box empties and no failure shows.
        EditText edit = (EditText) leaveWord.findViewById(R.id.bar_edit_text);
        // an emoji typed amid the text is dropped where it stands, the rest kept
        edit.setText("请问\uD83D\uDE00还有货吗");
        // The surrogate pair is cut out where it stood and the text on both sides is kept in
        // order.
        assertEquals("请问还有货吗", edit.getText().toString());
        leaveWord.findViewById(R.id.bar_btn_send).performClick();
        StartSteps.settle();
        // The toast confirms the send began, and the cleared box shows the word left the input.
        assertEquals("正在发送", StartSteps.toast());
        assertEquals("", edit.getText().toString());
    }

    /**
     * The activity copy of the messages tab (user 3061: 12 contacts, 10 a page): a page loaded while
     * a notification waits keeps page 1's size, by which the server counts where page 2 starts, and
     * closing a search loads the contacts from page 1 again, not the next page after the results.
     */
    @Test
    public void theContactsPagesKeepTheirSizeAndAClosedSearchStartsAtPageOne() {
        // User 3061 has twelve contacts, more than the ten a page holds, so a second page exists.
        StartSteps.logIn("1", "3061");
        MySelfListActivity contacts = ChatSteps.open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                MySelfListActivity.class), MySelfListActivity.class);
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) contacts.findViewById(R.id.xRecyclerView);
        // The first load fills exactly one page of ten.
        assertEquals(10, contacts.list.size());
        // The static flag is set for this test only; the finally block clears it so later tests
        // never see it.
        MySelfListActivity.isHaveNotify = true;
        try {
            // Scrolling to the last row and reporting an idle scroll state is what triggers
            // loading the next page.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            StartSteps.settle();
            list.onScrollStateChanged(android.support.v7.widget.RecyclerView.SCROLL_STATE_IDLE);
            StartSteps.settle();
        } finally {
            MySelfListActivity.isHaveNotify = false;
        }
        // The request map keeps page 2 with size 10, so the server starts page 2 after the first
        // ten contacts.
        assertEquals(2, contacts.map.get("cpage"));
        assertEquals(10, contacts.map.get("pageSize"));
        // Index 11 is the twelfth contact, which came from page 2.
        assertEquals("联系人12", contacts.list.get(11).getFRIEND_NICK());

        EditText search = (EditText) contacts.findViewById(R.id.activity_chat_edit_search);
        search.setText("明珠");
        // The search runs from the keyboard's search action, not from a button.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        StartSteps.settle();
        assertEquals("明珠饰品", contacts.list.get(0).getFRIEND_NICK());
        // Cancelling the search reloads from page 1: ten entries, starting with the first contact,
        // not the page after the results.
        contacts.findViewById(R.id.activity_chat_cancel_search).performClick();
        StartSteps.settle();
        assertEquals(10, contacts.list.size());
        assertEquals("联系人1", contacts.list.get(0).getFRIEND_NICK());
    }
}
