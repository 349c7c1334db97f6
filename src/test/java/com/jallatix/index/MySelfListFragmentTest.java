/*
 * Tests the 消息 tab of MainIndexActivity, opened with StartSteps.openTab(1), which lists the
 * logged-in account's contacts in xRecyclerView. Tests find rows by their text and then open a
 * chat, search by nick, or delete through a long-press popup. Others follow the 云中购官方 row into
 * MsgSystemActivity, whose notice rows open order, express or vegetable screens depending on the
 * account.
 */
package com.jallatix.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.jallatix.AccountSteps;
import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.chat.MsgSystemActivity;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.express.activitys.CSMainActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.AdvertWebView;
import com.jallatix.sellerorder.SellerOrderActivity;
import com.jallatix.vegetables.activitys.BuyVegetablesActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The messages tab (address 1): contacts from the stand-in, open, search and delete them. */
public class MySelfListFragmentTest extends AppTest {

    /**
     * Runs before and after each test, so logins set by logIn or loginAs do not carry over.
     */
    @Before
    @After
    public void logOut() {
        StartSteps.logOut();
    }

    @Test
    public void loggedOutTheTabAsksToLogIn() {
        MainIndexActivity main = StartSteps.openTab(1);
        View prompt = main.findViewById(R.id.msgnot_login);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.performClick();
        StartSteps.started(main, LoginActivity.class);
    }

    @Test
    public void contactsListAndOpenAConversation() {
        StartSteps.logIn("0");
        MainIndexActivity main = StartSteps.openTab(1);
        View list = main.findViewById(R.id.xRecyclerView);
        assertNotNull(StartSteps.text(list, "童乐玩具"));
        StartSteps.row(StartSteps.text(list, "明珠饰品")).performClick();
        // Tapping a contact's row starts the chat with that contact's id as otherId, 5001 for
        // 明珠饰品.
        assertEquals("5001", StartSteps.started(main, OtherChatListActivity.class).getStringExtra("otherId"));
    }

    @Test
    public void searchNeedsANickAndShowsTheFoundContacts() {
        StartSteps.logIn("0");
        MainIndexActivity main = StartSteps.openTab(1);
        EditText search = (EditText) main.findViewById(R.id.activity_chat_edit_search);
        // Searching with the field empty is refused with the 输入不能为空 toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("输入不能为空", StartSteps.toast());

        search.setText("明珠");
        // With 明珠 entered, the search shows the cancel control and lists 明珠饰品 in the same list
        // view.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartSteps.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_chat_cancel_search).getVisibility());
        assertNotNull(StartSteps.text(main.findViewById(R.id.xRecyclerView), "明珠饰品"));
    }

    @Test
    public void longPressDeletesAContact() {
        StartSteps.logIn("0");
        MainIndexActivity main = StartSteps.openTab(1);
        View list = main.findViewById(R.id.xRecyclerView);
        StartSteps.row(StartSteps.text(list, "明珠饰品")).performLongClick();
        // The long press shows a PopupWindow. Robolectric's application shadow returns the latest
        // one, and clicking its content view as a whole performs the delete.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().performClick();
        StartSteps.settle();
        assertEquals("删除成功", StartSteps.toast());
        assertNull(StartSteps.text(list, "明珠饰品"));
    }

    @Test
    public void helpButtonShowsThePushHelpPage() {
        StartSteps.logIn("0");
        MainIndexActivity main = StartSteps.openTab(1);
        main.findViewById(R.id.layout_top_right).performClick();
        // The help button starts the web page with a local asset address in targetid.
        assertEquals("file:///android_asset/jpush_question.html",
                StartSteps.started(main, AdvertWebView.class).getStringExtra("targetid"));
    }

    @Test
    public void theShopLoginsOfficialNoticeOpensItsSalesOrders() {
        // The test login is the shop side of the 明珠饰品 conversation, yet the chat still opens with
        // otherId 5001.
        AccountSteps.loginAs("test");
        MainIndexActivity main = StartSteps.openTab(1);
        View list = main.findViewById(R.id.xRecyclerView);
        // 明珠饰品 wrote first: the shop is the row's friend side, the chat goes to the user side
        StartSteps.row(StartSteps.text(list, "明珠饰品")).performClick();
        assertEquals("5001", StartSteps.started(main, OtherChatListActivity.class).getStringExtra("otherId"));
        StartSteps.row(StartSteps.text(list, "云中购官方")).performClick();
        // MsgSystemActivity is built by hand from the started intent, because Robolectric records
        // a start but does not run it.
        MsgSystemActivity notices = Robolectric.buildActivity(MsgSystemActivity.class,
                StartSteps.started(main, MsgSystemActivity.class)).setup().get();
        StartSteps.settle();
        // oldest first: the new order is the first row
        android.support.v7.widget.RecyclerView rows = (android.support.v7.widget.RecyclerView) notices.findViewById(R.id.msg_recyclerview);
        // Scrolling to position 0 brings the first, oldest notice into view, so its row can be
        // found by text.
        rows.scrollToPosition(0);
        StartSteps.settle();
        StartSteps.row(StartSteps.text(rows, "您有一笔新订单，请尽快发货")).performClick();
        StartSteps.started(notices, SellerOrderActivity.class);
    }

    @Test
    public void theBuyerLoginsOfficialNoticesOpenTheExpressStaffHomeAndBuyVegetables() {
        // The buyer login's notices differ: one opens CSMainActivity for express staff and another
        // opens BuyVegetablesActivity.
        AccountSteps.loginAs("buyer");
        MainIndexActivity main = StartSteps.openTab(1);
        StartSteps.row(StartSteps.text(main.findViewById(R.id.xRecyclerView), "云中购官方")).performClick();
        MsgSystemActivity notices = Robolectric.buildActivity(MsgSystemActivity.class,
                StartSteps.started(main, MsgSystemActivity.class)).setup().get();
        StartSteps.settle();
        View rows = notices.findViewById(R.id.msg_recyclerview);
        StartSteps.row(StartSteps.text(rows, "有新的快递预约等待接单")).performClick();
        StartSteps.started(notices, CSMainActivity.class);
        StartSteps.row(StartSteps.text(rows, "您的买菜订单已送达")).performClick();
        StartSteps.started(notices, BuyVegetablesActivity.class);
    }
}
