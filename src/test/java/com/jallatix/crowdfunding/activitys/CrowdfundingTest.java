/*
 * Exercises the crowdfunding screens under Robolectric: the project list reached from the market
 * home, a project's detail with its full text and sharing, the quantity, confirm and address steps
 * of backing one, and the order list with its pay screen. Static helpers (projects, detail,
 * backCup, orders, payScreen) walk the routes the app takes, each building the next activity from
 * the intent the previous one started, so a test can begin partway through a flow. The view-tree
 * helpers texts, containing, onScreen and back search the decor view, so assertions check what is
 * actually shown. Server replies are awaited by polling with runUntil, and every test ends logged
 * out.
 */
package com.jallatix.crowdfunding.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.goodsstore.GoodsStoreActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Browsing projects (from the market home's 众筹 entry), backing one (detail, quantity, confirm,
 * address and order) and my orders (from the "mine" tab's 众筹订单 item) with their payment.
 */
public class CrowdfundingTest extends AppTest {

    @After
    public void signOut() {
        // Some helpers log in and others run without a session, so each test ends logged out and
        // the next one starts from the same state.
        StartSteps.logOut();
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Only shown text views count, each followed by '|', so rows on a hidden tab never match a
        // contains check; rows "A" and "B" give "A|B|".
        if (v instanceof TextView && v.isShown()) sb.append(((TextView) v).getText()).append('|');
        // Children are visited depth-first in child order, so the output follows the layout order
        // of the view tree.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The first shown text view under root whose text contains the given text. */
    static TextView containing(View v, String text) {
        // A view is tested before its children and the first hit in depth-first order wins; when
        // nothing matches the result is null, which callers use as "not there".
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = containing(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Shown and given room on the screen (not hidden behind or squeezed out by another view). */
    static boolean onScreen(View v) {
        android.graphics.Rect r = new android.graphics.Rect();
        // getGlobalVisibleRect returns false for a view clipped away entirely, and the zero-size
        // checks catch one squeezed to nothing while still counted as shown.
        return v.isShown() && v.getGlobalVisibleRect(r) && r.height() > 0 && r.width() > 0;
    }

    /** The back control a screen's title bar shows. */
    static View back(Activity a) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Views are matched on content description, and exactly one must carry it; a second view
        // described the same way fails the assert.
        root(a).findViewsWithText(found, "返回", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        return found.get(0);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume, so its first requests are
        // already sent when it returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The project list as the market home's 众筹 entry opens it (the home as the search screen's back opens it). */
    static ZhongchouFragmentActivity projects() {
        GoodsStoreActivity home = open(GoodsStoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodsStoreActivity.class));
        home.findViewById(R.id.to_zhongchou).performClick();
        // The list is built from the intent the home's entry started, not from one made here.
        ZhongchouFragmentActivity a = open(ZhongchouFragmentActivity.class, StartSteps.started(home, ZhongchouFragmentActivity.class));
        final View root = root(a);
        // On failure the message is the dump of shown texts; the wait ends only when both projects
        // are listed.
        assertTrue(texts(root), runUntil(() -> texts(root).contains("众筹保温杯") && texts(root).contains("众筹雨伞")));
        return a;
    }

    static ZhongchouDetailActivity detail(Activity from, String id) {
        Intent intent = StartSteps.started(from, ZhongchouDetailActivity.class);
        // The row that was tapped must pass its own project id, for example "801" for the cup.
        assertEquals(id, intent.getStringExtra("id"));
        final ZhongchouDetailActivity d = open(ZhongchouDetailActivity.class, intent);
        // The price field is empty until the detail reply arrives, so a non-empty price marks the
        // screen as loaded.
        assertTrue(runUntil(() -> ((TextView) d.findViewById(R.id.detail_crowd_price)).getText().length() > 0));
        return d;
    }

    /** Logged in, the cup's 加入众筹 from its detail: the quantity screen. */
    static ZhongchouPayActivity backCup() {
        // The session is opened before the list, so the whole route to the quantity screen runs
        // logged in.
        StartSteps.logIn("0");
        ZhongchouFragmentActivity a = projects();
        StartSteps.row(containing(root(a), "众筹保温杯")).performClick();
        ZhongchouDetailActivity d = detail(a, "801");
        // This is the join button, labelled 加入众筹 on a running project.
        d.findViewById(R.id.detail_crowd_status).performClick();
        return open(ZhongchouPayActivity.class, StartSteps.started(d, ZhongchouPayActivity.class));
    }

    @Test
    public void browsesProjectsAndOpensOne() {
        ZhongchouFragmentActivity a = projects();
        StartSteps.row(containing(root(a), "众筹雨伞")).performClick();
        ZhongchouDetailActivity d = detail(a, "802");
        assertEquals("众筹雨伞", ((TextView) d.findViewById(R.id.detail_crowd_name)).getText().toString());
        assertEquals("19.00", ((TextView) d.findViewById(R.id.detail_crowd_price)).getText().toString());
        assertEquals("加入众筹", ((TextView) d.findViewById(R.id.detail_crowd_status)).getText().toString());
        assertTrue(onScreen(d.findViewById(R.id.detail_crowd_price)) && onScreen(StartSteps.text(root(d), "加入众筹")));
        // Its full text.
        d.findViewById(R.id.detail_crowd_det_btn).performClick();
        Intent full = StartSteps.started(d, ShowZhongchouDetailActivity.class);
        assertEquals("众筹雨伞", full.getStringExtra("title"));
        ShowZhongchouDetailActivity text = open(ShowZhongchouDetailActivity.class, full);
        android.webkit.WebView web = (android.webkit.WebView) text.findViewById(R.id.web_view);
        // The full text goes into the web view through loadDataWithBaseURL, so the last data
        // passed is searched for the project's description.
        assertTrue(org.robolectric.Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("自动折叠伞，防风。"));
        back(d).performClick();
        assertTrue(d.isFinishing());
    }

    /**
     * The 全部 tab's projects in three pages (backend/crowdpages/): a load-more or a refresh that
     * fails ends its indicator, and the next load-more asks for the page after the rows shown.
     */
    @Test
    public void aFailedLoadMoreOrRefreshEndsAndPagingGoesOn() {
        ZhongchouFragmentActivity a = projects();
        // Settling first lets the tab fragments attach before the fragment manager is read.
        StartSteps.settle();
        ZhongchouFragment all = null;
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The 全部 tab is the fragment whose targetid is "0"; the cast assumes every attached
            // fragment is a ZhongchouFragment.
            if ("0".equals(((ZhongchouFragment) f).targetid)) all = (ZhongchouFragment) f;
        }
        final com.jcodecraeer.xrecyclerview.XRecyclerView list = all.view.findViewById(R.id.xRecyclerView);
        // The server path is a shared static, so the original is saved here and restored in
        // finally even when an assert fails.
        String server = com.jallatix.utils.MyString.APP_SERVER_PATH;
        try {
            com.jallatix.utils.MyString.APP_SERVER_PATH = server + "crowdpages/";
            list.refresh();
            assertTrue(runUntil(() -> containing(list, "第一页1") != null));
            // Pointing at an empty folder makes the next load-more fail.
            com.jallatix.utils.MyString.APP_SERVER_PATH = server + "none/";
            loadMore(list);
            com.jallatix.utils.MyString.APP_SERVER_PATH = server + "crowdpages/";
            // After the failed load-more the list still asks for page two, whose rows include
            // 第二页10.
            loadMore(list);
            assertNotNull(containing(list, "第二页10"));
            com.jallatix.utils.MyString.APP_SERVER_PATH = server + "none/";
            list.scrollToPosition(0);
            // The refresh fails as well; its header going back to 下拉刷新 shows that the failure
            // ended it.
            list.refresh();
            assertTrue(runUntil(() -> containing(list, "下拉刷新") != null));
            com.jallatix.utils.MyString.APP_SERVER_PATH = server + "crowdpages/";
            // After the failed refresh, a load-more still gets page three rather than starting
            // over.
            loadMore(list);
            assertNotNull(containing(list, "第三页的项目"));
        } finally {
            com.jallatix.utils.MyString.APP_SERVER_PATH = server;
        }
    }

    /** Scrolls to the end for a load-more, lets it end, and scrolls to the end again. */
    static void loadMore(final android.support.v7.widget.RecyclerView list) {
        // Scrolling to the last row is what makes the list want its next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Idling one second lets the scroll settle and lay out before the load is triggered.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The load-more is started from the idle scroll state, so that callback is called directly
        // after the scroll.
        list.onScrollStateChanged(android.support.v7.widget.RecyclerView.SCROLL_STATE_IDLE);
        // The loading footer appears at once and is polled until the reply removes it, whether the
        // load worked or failed.
        assertNotNull(containing(list, "正在加载..."));
        assertTrue(runUntil(() -> containing(list, "正在加载...") == null));
        // Scrolling to the end again lays out the rows just added, so containing can find them in
        // the view tree.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void myOrdersOpenFromTheProjectListsTitleBar() {
        StartSteps.logIn("0");
        ZhongchouFragmentActivity a = projects();
        TextView mine = StartSteps.text(root(a), "我的众筹");
        // The title bar shows both the 我的众筹 link and the 众筹 title with room of their own.
        assertTrue(onScreen(mine) && onScreen(StartSteps.text(root(a), "众筹")));
        mine.performClick();
        StartSteps.started(a, ZhongchouOrderListActivity.class);
    }

    @Test
    public void eachTabAsksForItsOwnStatus() {
        final ZhongchouFragmentActivity a = projects();
        // The fourth tab (众筹结束) stands for status id 2, the third (众筹预告) for 3.
        ((View) StartSteps.text(root(a), "众筹结束").getParent()).performClick();
        assertTrue(texts(root(a)), runUntil(() -> texts(root(a)).contains("众筹台灯")));
        StartSteps.row(containing(root(a), "众筹台灯")).performClick();
        ZhongchouDetailActivity d = detail(a, "803");
        TextView join = (TextView) d.findViewById(R.id.detail_crowd_status);
        assertEquals("众筹已结束", join.getText().toString());
        // A finished project's button reads 众筹已结束 and is disabled, so it cannot be joined.
        assertFalse(join.isEnabled());
    }

    @Test
    public void backsAProjectAndSubmitsTheOrder() {
        ZhongchouPayActivity pay = backCup();
        assertTrue(onScreen(StartSteps.text(root(pay), "众筹详情")) && onScreen(back(pay)));
        EditText quantity = (EditText) pay.findViewById(R.id.zhongchou_property_layout_count);
        // A quantity of 100 at 29.00 each gives the total of 2900.00 checked next.
        quantity.setText("100");
        assertEquals("2900.00", ((TextView) pay.findViewById(R.id.activity_zhongchou_pay_all_money)).getText().toString());
        assertTrue(onScreen(quantity) && onScreen(pay.findViewById(R.id.activity_zhongchou_pay_all_money)));
        pay.findViewById(R.id.activity_zhongchou_pay_submit).performClick();

        Intent confirmIntent = StartSteps.started(pay, ZhongchouPayConfirmActivity.class);
        // The quantity reaches the confirm screen as an int extra; the default 0 makes a missing
        // extra fail.
        assertEquals(100, confirmIntent.getIntExtra("count", 0));
        ZhongchouPayConfirmActivity confirm = open(ZhongchouPayConfirmActivity.class, confirmIntent);
        assertTrue(onScreen(confirm.findViewById(R.id.zhongchou_property_layout_count)) && onScreen(StartSteps.text(root(confirm), "确定")));
        confirm.findViewById(R.id.activity_zhongchou_pay_submit).performClick();

        final ZhongchouSubmitActivity submit = open(ZhongchouSubmitActivity.class, StartSteps.started(confirm, ZhongchouSubmitActivity.class));
        // The address list loads from the server, so the wait ends once 王先生 is shown.
        assertTrue(runUntil(() -> containing(root(submit), "王先生") != null));
        submit.findViewById(R.id.submit_btn).performClick();
        // Submitting with no address chosen is refused on the device.
        assertEquals("请选择地址", StartSteps.toast());

        StartSteps.row(containing(root(submit), "王先生")).performClick();
        // no order without its freight, and one order per tap
        assertFalse(submit.findViewById(R.id.submit_btn).isEnabled());
        final TextView total = (TextView) submit.findViewById(R.id.sell_price_all);
        // The total 2910.00 is the 2900.00 of goods plus 10.00 of freight to 王先生.
        assertTrue(runUntil(() -> "￥ 2910.00".contentEquals(total.getText())));
        // the freight to 李女士 fails (src/test/resources/backend); 王先生's is fetched again
        StartSteps.row(containing(root(submit), "李女士")).performClick();
        // A failed freight request only shows a toast; choosing 王先生 again fetches the freight
        // again and turns the button back on.
        assertTrue(runUntil(() -> "获取运费失败".equals(StartSteps.toast())));
        StartSteps.row(containing(root(submit), "王先生")).performClick();
        assertTrue(runUntil(() -> submit.findViewById(R.id.submit_btn).isEnabled()));
        submit.findViewById(R.id.submit_btn).performClick();
        // The button turns off straight after the tap, before the order reply arrives.
        assertFalse(submit.findViewById(R.id.submit_btn).isEnabled());
        assertTrue(runUntil(() -> submit.isFinishing()));
        assertEquals("生成订单成功", StartSteps.toast());
        // A created order leads to the order list.
        StartSteps.started(submit, ZhongchouOrderListActivity.class);
    }

    @Test
    public void quantityMustReachTheMinimum() {
        ZhongchouPayActivity pay = backCup();
        EditText quantity = (EditText) pay.findViewById(R.id.zhongchou_property_layout_count);
        View submit = pay.findViewById(R.id.activity_zhongchou_pay_submit);

        submit.performClick();
        // An empty quantity counts as 0 and is refused with its own message, before the minimum is
        // checked.
        assertEquals("数量不能为0", StartSteps.toast());
        quantity.setText("50");
        submit.performClick();
        assertEquals("数量不能小于最小购买数量", StartSteps.toast());
        // Only multiples of the step (10) are taken: 57 becomes 10.
        quantity.setText("57");
        assertEquals("10", quantity.getText().toString());
        // None of the refused taps started another screen.
        assertEquals(null, org.robolectric.Shadows.shadowOf(pay).getNextStartedActivity());
    }

    /** My orders, as the "mine" tab's 众筹订单 item opens them (logged in). */
    static ZhongchouOrderListActivity orders() {
        StartSteps.logIn("0");
        // The ismore extra is set as the "mine" tab's item sets it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ZhongchouOrderListActivity.class).putExtra("ismore", true);
        return open(ZhongchouOrderListActivity.class, i);
    }

    @Test
    public void listsMyOrdersAndPaysOneUnpaid() {
        final ZhongchouOrderListActivity a = orders();
        final View root = root(a);
        assertTrue(texts(root), runUntil(() -> texts(root).contains("众筹保温杯") && texts(root).contains("众筹雨伞")));
        // 29.00 is the cup's unit price shown in its row.
        assertTrue(texts(root).contains("29.00"));

        StartSteps.text(root, "去付款").performClick();
        Intent payIntent = StartSteps.started(a, ChangeOnlinePay.class);
        assertEquals("ZC1001", payIntent.getStringExtra("orderid"));
        // The amount due, 58.00, is 2 units at 29.00, the quantity the detail screen shows for
        // this order.
        assertEquals("58.00", payIntent.getStringExtra("payprice"));
        final ChangeOnlinePay pay = open(ChangeOnlinePay.class, payIntent);
        pay.findViewById(R.id.waimai_online_pay_zhifubao).performClick();
        pay.findViewById(R.id.waimai_online_pay_submit).performClick();
        // The Alipay stand-in answers unpaid.
        assertTrue(StartSteps.toast(), runUntil(() -> StartSteps.toast().contains("支付失败")));
        assertFalse(pay.isFinishing());
    }

    /** An unpaid order's 去付款, from my orders: the pay screen. */
    static ChangeOnlinePay payScreen() {
        final ZhongchouOrderListActivity a = orders();
        // The order list fills from the server, so the pay button is polled for before it is
        // tapped.
        assertTrue(runUntil(() -> StartSteps.text(root(a), "去付款") != null));
        StartSteps.text(root(a), "去付款").performClick();
        return open(ChangeOnlinePay.class, StartSteps.started(a, ChangeOnlinePay.class));
    }

    @Test
    public void theBalanceSwitchFetchesTheBalanceBeforeConfirming() {
        final ChangeOnlinePay pay = payScreen();
        ((View) StartSteps.text(root(pay), "余额支付").getParent()).findViewById(R.id.waimai_online_pay_yue).performClick();
        final View submit = StartSteps.text(root(pay), "确认支付");
        // The confirm button is enabled only once the balance has been fetched.
        assertTrue(runUntil(() -> submit.isEnabled()));
        submit.performClick();
        // The balance (500.00) covers 58.00; the pay server answers the order unpaid.
        assertTrue(StartSteps.toast(), runUntil(() -> "支付失败".equals(StartSteps.toast())));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void payingFromTheBalanceBeforeItArrivesSendsNothing() {
        ChangeOnlinePay pay = payScreen();
        ((View) StartSteps.text(root(pay), "支付宝支付").getParent()).performClick();
        ((View) StartSteps.text(root(pay), "余额支付").getParent()).performClick();
        StartSteps.text(root(pay), "确认支付").performClick();
        assertEquals("获取余额失败", StartSteps.toast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void weChatGetsTheOrdersTradeNumber() {
        ChangeOnlinePay pay = payScreen();
        ((View) StartSteps.text(root(pay), "微信支付").getParent()).performClick();
        StartSteps.text(root(pay), "确认支付").performClick();
        // peekNextStartedActivity leaves the intent in place, so started can still read it on the
        // next line.
        assertTrue(runUntil(() -> org.robolectric.Shadows.shadowOf(pay).peekNextStartedActivity() != null));
        // The WeChat pay screen gets the order's own trade number, which differs from the order
        // id.
        assertEquals("ZCW1001", StartSteps.started(pay, com.jallatix.weixin.pay.PayActivity.class).getStringExtra("orders"));
    }

    @Test
    public void asksARefundForAPaidOrder() {
        final ZhongchouOrderListActivity a = orders();
        assertTrue(runUntil(() -> StartSteps.text(root(a), "申请退款") != null));
        StartSteps.text(root(a), "申请退款").performClick();
        // The refund asks for confirmation in a dialog, read from the latest one shown.
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StartSteps.text(dialog, "确定").performClick();
        // Confirming opens the order's detail for ZC1002, and the refund reply shows its toast
        // afterwards.
        assertEquals("ZC1002", StartSteps.started(a, ZhongchouOrderDetailActivity.class).getStringExtra("orderid"));
        assertTrue(runUntil(() -> "退款成功".equals(StartSteps.toast())));
    }

    @Test
    public void anUnpaidOrdersDetailIsPaidFromThere() {
        final ZhongchouOrderListActivity a = orders();
        assertTrue(runUntil(() -> StartSteps.text(root(a), "去付款") != null));
        // Tapping the row, not its 去付款 button, opens the order's detail instead of the pay screen.
        StartSteps.row(StartSteps.text(root(a), "去付款")).performClick();
        Intent intent = StartSteps.started(a, ZhongchouOrderDetailActivity.class);
        // The default -2 makes a missing status extra fail; an unpaid order carries status 1.
        assertEquals(1, intent.getIntExtra("cwStatus", -2));
        final ZhongchouOrderDetailActivity d = open(ZhongchouOrderDetailActivity.class, intent);
        assertTrue(runUntil(() -> "等待买家付款".contentEquals(((TextView) d.findViewById(R.id.adapter_crowd_order_pay_status)).getText())));
        assertEquals("58.00", ((TextView) d.findViewById(R.id.adapter_crowd_order_all_price)).getText().toString());
        assertTrue(containing(root(d), "备注：尽快发货") != null);
        // each figure with its caption
        assertEquals("2", ((TextView) ((android.view.ViewGroup) StartSteps.text(root(d), "购买数量：").getParent()).getChildAt(1)).getText().toString());
        assertTrue(onScreen(StartSteps.text(root(d), "收货人：")));
        StartSteps.text(root(d), "去付款").performClick();
        Intent pay = StartSteps.started(d, ChangeOnlinePay.class);
        assertEquals("ZC1001", pay.getStringExtra("orderid"));
        assertEquals("58.00", pay.getStringExtra("payprice"));
        // The back controls close the detail first, then the list.
        back(d).performClick();
        assertTrue(d.isFinishing());
        back(a).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void sharingToQqAnswersNotSignedIn() {
        ZhongchouFragmentActivity a = projects();
        StartSteps.row(containing(root(a), "众筹保温杯")).performClick();
        ZhongchouDetailActivity d = detail(a, "801");
        d.findViewById(R.id.layout_top_zhongchou_share).performClick();
        android.widget.PopupWindow share = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.qq_share).performClick();
        // Choosing QQ dismisses the share popup before anything else happens.
        assertFalse(share.isShowing());
        StringBuilder shown = new StringBuilder();
        // The shown toasts are read in order through each one's message view, so both the failure
        // and the redirect notice are checked.
        for (android.widget.Toast t : org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            shown.append(((TextView) t.getView().findViewById(R.id.toast_message)).getText()).append('|');
        }
        assertEquals("分享失败！|正在跳转到QQ|", shown.toString());
    }

    @Test
    public void sharingToWeChatSendsTheProjectWithItsPicture() {
        ZhongchouFragmentActivity a = projects();
        StartSteps.row(containing(root(a), "众筹雨伞")).performClick();
        ZhongchouDetailActivity d = detail(a, "802");
        // The list collects every request sent to WeChat from this detail screen, so it must be
        // set up before sharing.
        java.util.List<Object> sent = com.jallatix.goodsstore.GoodsstoreTest.weChatRequests(d);
        d.findViewById(R.id.layout_top_zhongchou_share).performClick();
        android.widget.PopupWindow share = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.store_weixin).performClick();
        // the project's picture is fetched for the thumbnail, then the request reaches WeChat
        assertTrue(runUntil(() -> sent.size() == 1));
        com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req req = (com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req) sent.get(0);
        assertEquals("众筹雨伞", req.message.title);
        // A non-empty thumbnail shows the fetched picture was attached.
        assertTrue(req.message.thumbData.length > 0);
        // The shared page address ends with the project's id, 802.
        assertEquals("http://wap.shop.example/crowdfunding/products/802",
                ((com.tencent.mm.opensdk.modelmsg.WXWebpageObject) req.message.mediaObject).webpageUrl);
    }
}
