/*
 * Tests the 我的 tab of MainIndexActivity, opened with StartSteps.openTab(4), for logged-out
 * visitors, buyer logins ("0") and seller logins ("1"). Shortcuts live in two grids,
 * buyer_recyclerView and seller_recyclerView. press() finds an entry by name, clicks its parent
 * item, settles and returns the intent for the expected screen; buyerEntry() wraps it for a buyer
 * login. Some tests write preferences and load them into User with User.setUserBySp before opening
 * the tab.
 */
package com.jallatix.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jallatix.AccountSteps;
import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.activity.BindMobileActivity;
import com.jallatix.activity.NoKefuCaiGouShangActivity;
import com.jallatix.activity.NoKefuJingYingHuActivity;
import com.jallatix.activity.TopTenStore;
import com.jallatix.bbs.Blog_total;
import com.jallatix.buyerorder.NewBuyerOrderActivity;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.crowdfunding.activitys.ZhongchouOrderListActivity;
import com.jallatix.express.activitys.ExpressActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.logistics.LogisticsActivity;
import com.jallatix.recharge.RechargeMobileActivityNew;
import com.jallatix.sellerorder.SellerOrderActivity;
import com.jallatix.utils.User;
import com.jallatix.yiwukan.ShezhiActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The mine tab (address 4): profile header, buyer and seller shortcuts, settings and logout. */
public class MoreFragmentNewTest extends AppTest {

    /**
     * Runs before and after every test, so each one starts and ends logged out.
     */
    @Before
    @After
    public void logOut() {
        StartSteps.logOut();
    }

    @Test
    public void loggedOutTheHeaderOpensTheLogin() {
        MainIndexActivity main = StartSteps.openTab(4);
        TextView nick = (TextView) main.findViewById(R.id.userinfo_nick_name);
        assertEquals("登录/注册", nick.getText().toString());
        nick.performClick();
        StartSteps.started(main, LoginActivity.class);

        main.findViewById(R.id.userinfo_faceimage).performClick();
        // The face image also opens the login and passes start 3. The extra is read with a default
        // of 0, so a missing extra fails.
        assertEquals(3, StartSteps.started(main, LoginActivity.class).getIntExtra("start", 0));
    }

    @Test
    public void buyerShortcutOpensTheBuyersOrders() {
        StartSteps.logIn("0");
        MainIndexActivity main = StartSteps.openTab(4);
        TextView orders = StartSteps.text(main.findViewById(R.id.buyer_recyclerView), "购买订单");
        // The click goes to the title's parent, the whole shortcut item, rather than to the text
        // itself.
        assertNotNull(orders);
        ((View) orders.getParent()).performClick();
        StartSteps.started(main, NewBuyerOrderActivity.class);
    }

    @Test
    public void sellerShortcutOpensTheSalesOrders() {
        StartSteps.logIn("1");
        MainIndexActivity main = StartSteps.openTab(4);
        TextView sales = StartSteps.text(main.findViewById(R.id.seller_recyclerView), "销售订单");
        assertNotNull(sales);
        ((View) sales.getParent()).performClick();
        StartSteps.started(main, SellerOrderActivity.class);
    }

    @Test
    public void sellersBadgeShowsShopAndOpensTheProfile() {
        StartSteps.logIn("1");
        MainIndexActivity main = StartSteps.openTab(4);
        ((View) described(main.findViewById(R.id.storeInfoModifyLayout), "商户").getParent()).performClick();
        StartSteps.started(main, com.jallatix.activity.MyInfoActivity.class);
    }

    @Test
    public void memberSellersHeaderShowsItsLevelWhole() {
        StartSteps.logIn("1");
        // vip "1" is written to the preferences and then read into User by setUserBySp, before the
        // tab is built.
        StartSteps.prefs().edit().putString("vip", "1").commit();
        User.setUserBySp(StartSteps.prefs());
        MainIndexActivity main = StartSteps.openTab(4);
        View header = main.findViewById(R.id.storeInfoModifyLayout);
        TextView level = StartSteps.text(header, "高级会员");
        assertNotNull(level);
        // Compares window positions. The level label must have a height, and its bottom, at[1]
        // plus its height, must not pass the header's bottom, top[1] plus the header's height, so
        // the label is shown whole.
        int[] at = new int[2];
        int[] top = new int[2];
        level.getLocationInWindow(at);
        header.getLocationInWindow(top);
        assertTrue(level.getHeight() > 0);
        assertTrue(at[1] + level.getHeight() <= top[1] + header.getHeight());
    }

    @Test
    public void settingsOpenAndLogoutAsksThenLogsOut() {
        StartSteps.logIn("0");
        MainIndexActivity main = StartSteps.openTab(4);
        main.findViewById(R.id.shezhi_bt).performClick();
        StartSteps.started(main, ShezhiActivity.class);

        // Confirming the logout dialog must clear User.uuid to "" and start the login with
        // isFromMain false. The default of true makes a missing extra fail.
        main.findViewById(R.id.pre_logout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.alterDialog_sureButton).performClick();
        StartSteps.settle();
        assertEquals("", User.uuid);
        assertFalse(StartSteps.started(main, LoginActivity.class).getBooleanExtra("isFromMain", true));
    }

    /** Presses the mine tab's shortcut with this name (the page scrolled to it) and returns the intent it starts. */
    private static Intent press(MainIndexActivity main, int grid, String name, Class<?> screen) {
        // shortcut() returns null for an entry that is not in the grid, and the assertion reports
        // the missing name.
        TextView entry = StartSteps.shortcut(main, grid, name);
        assertNotNull(name + " is not listed", entry);
        ((View) entry.getParent()).performClick();
        StartSteps.settle();
        return StartSteps.started(main, screen);
    }

    /**
     * Logs in as buyer "0" each time, then presses the named entry in the buyer grid.
     */
    private static Intent buyerEntry(String name, Class<?> screen) {
        StartSteps.logIn("0");
        return press(StartSteps.openTab(4), R.id.buyer_recyclerView, name, screen);
    }

    @Test
    public void crowdfundingOrdersOpenFromTheMineTab() {
        // The crowdfunding list must be opened with ismore true, and the freight lines below with
        // isShow true. Each extra is read with false as the default, so a missing extra fails.
        assertTrue(buyerEntry("众筹订单", ZhongchouOrderListActivity.class).getBooleanExtra("ismore", false));
    }

    @Test
    public void freightLinesOpenFromTheMineTab() {
        assertTrue(buyerEntry("直通物流", LogisticsActivity.class).getBooleanExtra("isShow", false));
    }

    @Test
    public void phoneTopUpOpensFromTheMineTab() {
        buyerEntry("话费充值", RechargeMobileActivityNew.class);
    }

    @Test
    public void forumOpensFromTheMineTab() {
        buyerEntry("论坛", Blog_total.class);
    }

    @Test
    public void topTenVoteOpensFromTheMineTab() {
        buyerEntry("十大经营户", TopTenStore.class);
    }

    @Test
    public void customerServiceOpensTheAssignedOperatorsChat() {
        Intent chat = buyerEntry("专属客服", OtherChatListActivity.class);
        // For account "0" the chat opens with operator id 40007 and 专属客服 as the name.
        assertEquals("40007", chat.getStringExtra("otherId"));
        assertEquals("专属客服", chat.getStringExtra("relatedName"));
    }

    @Test
    public void customerServiceWithoutAnOperatorAsksForOne() {
        // Account 7001 has no operator, so the same entry opens NoKefuCaiGouShangActivity instead
        // of a chat.
        StartSteps.logIn("0", "7001");
        press(StartSteps.openTab(4), R.id.buyer_recyclerView, "专属客服", NoKefuCaiGouShangActivity.class);
    }

    @Test
    public void phoneBindingIsListedOnlyForALoginWithoutAMobile() {
        // AccountSteps.loginAs switches accounts within one test. The account named nomobile lists
        // 手机绑定, while buyer lists other entries but not that one.
        AccountSteps.loginAs("nomobile");
        press(StartSteps.openTab(4), R.id.buyer_recyclerView, "手机绑定", BindMobileActivity.class);

        AccountSteps.loginAs("buyer");
        MainIndexActivity main = StartSteps.openTab(4);
        assertNotNull(StartSteps.shortcut(main, R.id.buyer_recyclerView, "十大经营户"));
        assertNull(StartSteps.shortcut(main, R.id.buyer_recyclerView, "手机绑定"));
    }

    @Test
    public void aShopSeesItsWholeGridsAndItsOwnCustomerServiceScreen() {
        // a shop without an operator, with the 买菜通 rights: 14 buyer entries, then 7 seller entries
        StartSteps.logIn("1", "7001");
        // Both 买菜通 rights are stored and reloaded into User, which adds 买菜-配送员 to the buyer grid.
        // With login "1" and account 7001, the 专属客服 entry opens the shop's
        // NoKefuJingYingHuActivity.
        StartSteps.prefs().edit().putBoolean("isCanBuyMCT", true).putBoolean("isCanDeliveryMCT", true).commit();
        User.setUserBySp(StartSteps.prefs());
        MainIndexActivity main = StartSteps.openTab(4);
        assertNotNull(StartSteps.shortcut(main, R.id.buyer_recyclerView, "买菜-配送员"));
        press(main, R.id.buyer_recyclerView, "专属客服", NoKefuJingYingHuActivity.class);
        assertNotNull(StartSteps.shortcut(main, R.id.seller_recyclerView, "精准营销"));
    }

    @Test
    public void expressOpensFromTheSellersShortcuts() {
        StartSteps.logIn("1");
        // 快递通 sits in the seller grid, so this test logs in as seller "1".
        press(StartSteps.openTab(4), R.id.seller_recyclerView, "快递通", ExpressActivity.class);
    }
}
