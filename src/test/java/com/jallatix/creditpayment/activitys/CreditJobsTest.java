/*
 * Drives the credit-pay home, MainActivity, with user "0" logged in: searching for a partner,
 * sending and checking pay requests, messages, trade records, evaluations, a trade's detail with
 * each way to pay it, complaints, verification and the drawer. The static helpers chain the
 * screens together. open builds a screen from an intent, next opens whatever screen a given
 * activity started last, and home, trade, request, pay, evaluate and verification each walk a
 * fixed path to a screen and wait for its data. labelled, row and the other finders search the
 * window's whole decor view. Other test classes reuse these helpers.
 */
package com.jallatix.creditpayment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.creditpayment.models.loginprocess;
import com.jallatix.weixin.pay.PayActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The credit-pay jobs from its home (MainActivity, logged in): finding a partner, sending a pay
 * request, messages, trade records, evaluations, one trade's detail with its payment (unpaid), and
 * evaluating or complaining about a trade.
 */
public class CreditJobsTest extends AppTest {

    @Before
    public void logIn() {
        StartSteps.logIn("0");
    }

    @After
    public void logOut() {
        StartSteps.logOut();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() creates, starts and resumes the activity, so everything from onCreate to
        // onResume has already run when it returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Opens the screen from the intent that from actually started, so extras travel exactly as
        // the app set them.
        return open(screen, StartSteps.started(from, screen));
    }

    static View root(Activity a) {
        // The decor view covers the whole window, including the title bar and the closed drawer,
        // so a search from it reaches views outside the content layout.
        return a.getWindow().getDecorView();
    }

    /** The first view under root (shown or not, e.g. in the closed drawer) with exactly this text. */
    static TextView labelled(View v, String text) {
        // Matches with contentEquals, so only the exact text counts: a label with a prefix or
        // extra spaces is not found. The search runs in pre-order, so the first match in layout
        // order wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = labelled(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(Activity a, String text) {
        // If no view has the text, labelled returns null and this call throws a
        // NullPointerException, which fails the test at that click.
        labelled(root(a), text).performClick();
    }

    /** The list row holding a shown text, once the answer has arrived. */
    static View row(Activity a, final String text) {
        final View root = root(a);
        // The text doubles as the failure message, so a row that never arrives names itself.
        assertTrue(text, runUntil(() -> StartSteps.text(root, text) != null));
        return StartSteps.row(StartSteps.text(root, text));
    }

    /** Fails unless the view can be seen whole in its window (after a scroll view brought it in). */
    static void assertOnScreen(String what, final View v) {
        assertTrue(what + " missing", v != null);
        // Asks the ancestors, such as a scroll view, to bring the whole view into sight at once
        // (true means no animation), then waits until layout has settled.
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        runUntil(() -> !v.isLayoutRequested());
        android.graphics.Rect r = new android.graphics.Rect();
        // The visible rectangle must match the view's full size. A view that a parent or the
        // window cuts off fails, even if part of it shows.
        assertTrue(what + " is not on screen: " + r, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0
                && v.getGlobalVisibleRect(r) && r.width() == v.getWidth() && r.height() == v.getHeight());
    }

    static int top(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Returns the y position in the window, used to compare vertical order. For example, a
        // title at 0 and a row at 120 passes top(title) < top(row).
        return at[1];
    }

    static String text(Activity a, int id) {
        // Casts to TextView, so id must name one. An id the layout lacks throws a
        // NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The credit-pay home once my header has loaded. */
    static MainActivity home() {
        final MainActivity a = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The header name shows that the user answer has arrived, so callers can read the rest of
        // the home right after.
        assertTrue(runUntil(() -> "张三".equals(text(a, R.id.activity_main_top_name))));
        return a;
    }

    static void search(MainActivity home, String query) {
        ((EditText) home.findViewById(R.id.activity_main_edit_search)).setText(query);
        // Search is started by its labelled button, not by the keyboard's action.
        click(home, "搜索");
    }

    /** A trade's detail as a message row opens it. */
    static RequestPayDetailActivity trade(String message) {
        MainActivity home = home();
        home.findViewById(R.id.activity_main_top_msg).performClick();
        MessageActivity messages = next(home, MessageActivity.class);
        row(messages, message).performClick();
        final RequestPayDetailActivity d = next(messages, RequestPayDetailActivity.class);
        // A non-empty amount shows that the detail answer has filled the screen.
        assertTrue(runUntil(() -> text(d, R.id.request_pay_detail_money).length() > 0));
        return d;
    }

    /** The pay request screen for 李四 (from my past partners), paying (付款) or collecting (收款). */
    static RequestPayActivity request(String kind) {
        MainActivity home = home();
        row(home, "李四").performClick();
        DetailUserActivity partner = next(home, DetailUserActivity.class);
        // kind must be the exact label on the partner screen's button, 付款 or 收款, and it sets the
        // request screen's title.
        click(partner, kind);
        return next(partner, RequestPayActivity.class);
    }

    /** Picks a date in the request's date picker, years from this year. */
    static void pickDate(RequestPayActivity a, int years) {
        a.findViewById(R.id.activity_request_pay_time).performClick();
        // pwTime is the screen's date popup. The first NumberPicker found in its content view is
        // taken as the year column.
        View picker = a.pwTime.getContentView();
        NumberPicker year = firstPicker(picker);
        // The year becomes the current year plus years: 1 gives next year and -1 gives last year.
        year.setValue(Calendar.getInstance().get(Calendar.YEAR) + years);
        labelled(picker, "确定").performClick();
    }

    static NumberPicker firstPicker(View v) {
        // Same pre-order walk as labelled, but it matches on type instead of text.
        if (v instanceof NumberPicker) return (NumberPicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker found = firstPicker(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void searchFindsAPartnerAndShowsTheirProfile() {
        MainActivity home = home();
        search(home, "赵");
        row(home, "赵六").performClick();
        Intent intent = StartSteps.started(home, DetailUserActivity.class);
        // The picked partner travels as a serialized TransUserListBean under "user", and its user
        // id says who was picked.
        assertEquals("3003", ((loginprocess.TransUserListBean) intent.getSerializableExtra("user")).getUserId());
        DetailUserActivity partner = open(DetailUserActivity.class, intent);
        assertEquals("赵六", text(partner, R.id.layout_top_title));
        assertEquals("交易次数：8", text(partner, R.id.activity_detail_user_pay_count));
        assertEquals("赵六布行", text(partner, R.id.activity_detail_user_info));
    }

    @Test
    public void aScannedCodeIsSearched() {
        MainActivity home = home();
        // 扫一扫 keeps its room beside the message button, which shows its icon
        assertOnScreen("扫一扫", StartSteps.text(root(home), "扫一扫"));
        // Together with the check above, this fails if the scan label pushes the message button
        // out of the bar.
        assertOnScreen("消息", home.findViewById(R.id.activity_main_top_msg));
        assertTrue(((android.widget.ImageButton) home.findViewById(R.id.activity_main_top_msg)).getDrawable() != null);
        click(home, "扫一扫");
        Intent scan = StartSteps.started(home, com.jallatix.creditpayment.ZXingCodeNew.CaptureActivity.class);
        assertEquals("1", scan.getStringExtra("from"));
        // Delivers the scanner's reply by hand with 1001, the result code that a scan started with
        // from "1" returns.
        shadowOf(home).receiveResult(scan, 1001, new Intent().putExtra("result", "zhao6"));
        assertEquals("zhao6", ((EditText) home.findViewById(R.id.activity_main_edit_search)).getText().toString());
        // The row showing up proves the scanned text was searched, not only typed into the box.
        row(home, "赵六");
    }

    @Test
    public void searchRefusesEmptyTextNoResultAndMyself() {
        MainActivity home = home();
        // Spaces alone count as empty and get the 请输入搜索内容 toast.
        search(home, "  ");
        assertEquals("请输入搜索内容", StartSteps.toast());
        search(home, "nobody");
        // This toast is waited for because it follows the server's empty answer.
        assertTrue(runUntil(() -> "未搜索到结果，请搜索其他关键字".equals(StartSteps.toast())));
        search(home, "张");
        row(home, "张三").performClick();
        assertEquals("不能和自己交易", StartSteps.toast());
        // Picking one's own row only shows a toast; no screen is started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aSearchThatFindsNoUserTakesTheFormerResultsAway() {
        MainActivity home = home();
        search(home, "赵");
        row(home, "赵六");
        // the server finds no one for wang9 (src/test/resources/backend)
        search(home, "wang9");
        final View results = home.findViewById(R.id.activity_main_recyclerview_search);
        // An empty answer must clear the earlier results. The test waits until the old row is
        // gone.
        assertTrue(runUntil(() -> StartSteps.text(results, "赵六") == null));
    }

    @Test
    public void sendsAPayRequest() {
        final RequestPayActivity a = request("付款");
        assertEquals("付款申请", text(a, R.id.layout_top_title));
        ((EditText) a.findViewById(R.id.activity_request_pay_money)).setText("100");
        // One year ahead keeps the date valid whatever today's date is.
        pickDate(a, 1);
        ((EditText) a.findViewById(R.id.activity_request_pay_memo)).setText("十二月货款");
        // An invoice photo goes with it: uploaded first, then the request is sent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        a.findViewById(R.id.activity_request_show_pic).performClick();
        com.yancy.gallerypick.activity.GalleryPickActivity pick = next(a, com.yancy.gallerypick.activity.GalleryPickActivity.class);
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(CreditCopiesTest.picture("41")));
        click(a, "提交");
        // The screen finishes only once the request has been sent after the upload, so this wait
        // covers both requests.
        assertTrue(runUntil(() -> a.isFinishing()));
        assertEquals("图片上传成功", StartSteps.toast());
        RequestPaySuccActivity sent = next(a, RequestPaySuccActivity.class);
        assertEquals("付款请求已发送", text(sent, R.id.request_pay_succ_type));
        assertEquals("金额：100元", text(sent, R.id.request_pay_succ_money));
    }

    @Test
    public void aRequestNeedsAmountAFutureDateAndAShortMemo() {
        final RequestPayActivity a = request("收款");
        assertEquals("收款申请", text(a, R.id.layout_top_title));
        click(a, "提交");
        // The checks run in a fixed order: amount, then date, then memo length, so each toast
        // names the first rule that failed.
        assertEquals("请输入金额", StartSteps.toast());
        ((EditText) a.findViewById(R.id.activity_request_pay_money)).setText("0");
        click(a, "提交");
        // "0" gets past the empty-amount check and is stopped by the date, which has not been set
        // yet.
        assertEquals("支付时间错误", StartSteps.toast());
        pickDate(a, -1);
        // A past date is refused when it is picked, so the date stays unset and the next submit
        // still fails on it.
        assertEquals("不能小于当前时间", StartSteps.toast());
        click(a, "提交");
        assertEquals("支付时间错误", StartSteps.toast());
        pickDate(a, 1);
        StringBuilder memo = new StringBuilder();
        // 121 characters, one more than the limit of 120.
        for (int i = 0; i < 121; i++) memo.append('字');
        ((EditText) a.findViewById(R.id.activity_request_pay_memo)).setText(memo);
        click(a, "提交");
        assertEquals("备注文字不能超过120字", StartSteps.toast());
        ((EditText) a.findViewById(R.id.activity_request_pay_memo)).setText("");
        // A lone decimal point is no amount.
        ((EditText) a.findViewById(R.id.activity_request_pay_money)).setText(".");
        click(a, "提交");
        assertTrue(runUntil(() -> "请输入正确的金额".equals(StartSteps.toast())));
        // The server refuses the amount.
        ((EditText) a.findViewById(R.id.activity_request_pay_money)).setText("0");
        click(a, "提交");
        // With a valid date and an empty memo, "0" now reaches the server, which refuses it; the
        // screen stays open.
        assertTrue(runUntil(() -> "金额异常".equals(StartSteps.toast())));
        assertFalse(a.isFinishing());
    }

    @Test
    public void messagesOpenTheirTrade() {
        MainActivity home = home();
        home.findViewById(R.id.activity_main_top_msg).performClick();
        MessageActivity messages = next(home, MessageActivity.class);
        assertEquals("消息列表", text(messages, R.id.layout_top_title));
        // the title stands above the list
        assertOnScreen("消息列表", messages.findViewById(R.id.layout_top_title));
        // The title's y position in the window must be above the first row's.
        assertTrue(top(messages.findViewById(R.id.layout_top_title)) < top(row(messages, "王五确认了您的付款请求")));
        row(messages, "李四向您发起了一笔收款请求").performClick();
        assertEquals("9001", StartSteps.started(messages, RequestPayDetailActivity.class).getStringExtra("detailid"));
    }

    @Test
    public void tradeRecordsListATradesByStatus() {
        MainActivity home = home();
        click(home, "交易记录");
        ChangeRecordActivity records = next(home, ChangeRecordActivity.class);
        click(records, "进行中");
        Intent intent = StartSteps.started(records, ChangeRecordItemActivity.class);
        // 进行中 becomes status "2" in the extra, and the list screen's title follows from that
        // status.
        assertEquals("2", intent.getStringExtra("status"));
        ChangeRecordItemActivity list = open(ChangeRecordItemActivity.class, intent);
        assertEquals("交易进行中", text(list, R.id.layout_top_title));
        assertOnScreen("交易进行中", list.findViewById(R.id.layout_top_title));
        assertTrue(top(list.findViewById(R.id.layout_top_title)) < top(row(list, "王五")));
        View row = row(list, "李四");
        // The row shows the amount and the overdue date as separate labels.
        assertTrue(StartSteps.text(row, "123.45") != null);
        assertTrue(StartSteps.text(row, "逾期时间：2016-12-31") != null);
        row.performClick();
        assertEquals("9001", StartSteps.started(list, RequestPayDetailActivity.class).getStringExtra("detailid"));
    }

    /**
     * Overdue trades come in three pages (backend/login/credPay/list/log.htm#...): a load-more or
     * a refresh that fails ends its indicator, and the next load-more asks for the page after the
     * rows shown.
     */
    @Test
    public void aFailedLoadMoreOrRefreshEndsAndPagingGoesOn() {
        // Starts status "7" directly, without going through the records screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeRecordItemActivity.class).putExtra("status", "7");
        final com.jcodecraeer.xrecyclerview.XRecyclerView list = open(ChangeRecordItemActivity.class, intent).findViewById(R.id.activity_change_record_recyclerview);
        assertTrue(runUntil(() -> StartSteps.text(list, "第一页1") != null));
        String api = com.jallatix.creditpayment.Utils.MyString.changeRecordAPI;
        // changeRecordAPI is a static field that the list reads when it makes a request. Adding
        // ".none" makes the next request fail, and the finally puts the value back for later tests
        // even if an assertion fails.
        try {
            com.jallatix.creditpayment.Utils.MyString.changeRecordAPI = api + ".none";
            // The failing load-more must still clear its footer, which loadMore checks.
            loadMore(list);
            com.jallatix.creditpayment.Utils.MyString.changeRecordAPI = api;
            loadMore(list);
            // After the failure, the retry loads the rows of page two.
            assertTrue(StartSteps.text(list, "第二页10") != null);
            com.jallatix.creditpayment.Utils.MyString.changeRecordAPI = api + ".none";
            list.scrollToPosition(0);
            list.refresh();
            // The header text returning to 下拉刷新 shows that the failed refresh ended.
            assertTrue(runUntil(() -> StartSteps.text(list, "下拉刷新") != null));
            com.jallatix.creditpayment.Utils.MyString.changeRecordAPI = api;
            loadMore(list);
            // Page three arrives next, so neither the failed load-more nor the failed refresh
            // moved the page count.
            assertTrue(StartSteps.text(list, "第三页的记录") != null);
        } finally {
            com.jallatix.creditpayment.Utils.MyString.changeRecordAPI = api;
        }
    }

    /** Scrolls to the end for a load-more, lets it end, and scrolls to the end again. */
    static void loadMore(final android.support.v7.widget.RecyclerView list) {
        // Scrolls to the last item and lets the looper run for a second so the scroll takes
        // effect.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Reports the scroll as idle, the moment XRecyclerView checks whether to load more. The
        // footer must show 正在加载... at once and clear when the answer lands.
        list.onScrollStateChanged(android.support.v7.widget.RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(StartSteps.text(list, "正在加载...") != null);
        assertTrue(runUntil(() -> StartSteps.text(list, "正在加载...") == null));
        // Scrolls to the new end, so rows that were just added get laid out before the caller
        // searches for them.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void myEvaluationsOpenTheirTrade() {
        MainActivity home = home();
        click(home, "收到的评价");
        Intent intent = StartSteps.started(home, NyEvaluateListActivity.class);
        // The user's own id, 2001, is passed on, and its evaluation rows open their trades. A
        // partner's list below does not.
        assertEquals("2001", intent.getStringExtra("userId"));
        NyEvaluateListActivity list = open(NyEvaluateListActivity.class, intent);
        row(list, "货款按时到账");
        row(list, "付款及时，诚信可靠").performClick();
        assertEquals("9004", StartSteps.started(list, RequestPayDetailActivity.class).getStringExtra("detailid"));
    }

    @Test
    public void aPartnersEvaluationsOpenNoTrade() {
        MainActivity home = home();
        row(home, "李四").performClick();
        DetailUserActivity partner = next(home, DetailUserActivity.class);
        partner.findViewById(R.id.activity_detail_user_evaluate).performClick();
        Intent intent = StartSteps.started(partner, NyEvaluateListActivity.class);
        assertEquals("3001", intent.getStringExtra("userId"));
        NyEvaluateListActivity list = open(NyEvaluateListActivity.class, intent);
        row(list, "很好").performClick();
        // A row in a partner's evaluation list starts nothing.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** The pay screen of the trade in progress, as its detail's pay button opens it. */
    static ChangeOnlinePay pay() {
        RequestPayDetailActivity d = trade("李四向您发起了一笔收款请求");
        assertEquals("进行中", text(d, R.id.request_pay_detail_status));
        assertEquals("123.45元", text(d, R.id.request_pay_detail_money));
        assertEquals(View.GONE, d.findViewById(R.id.request_pay_detail_confirm_layout).getVisibility());
        d.findViewById(R.id.request_pay_detail_pay).performClick();
        Intent intent = StartSteps.started(d, ChangeOnlinePay.class);
        // The order id is the trade's detail id, and the price travels as the string 123.45.
        assertEquals("9001", intent.getStringExtra("orderid"));
        assertEquals("123.45", intent.getStringExtra("payprice"));
        return open(ChangeOnlinePay.class, intent);
    }

    @Test
    public void aTradeInProgressIsPaidAndThePaymentAnswersUnpaid() {
        final ChangeOnlinePay pay = pay();
        // Chooses the zhifubao option before submitting.
        pay.findViewById(R.id.waimai_online_pay_zhifubao).performClick();
        pay.findViewById(R.id.waimai_online_pay_submit).performClick();
        // The payment answer is unpaid, so the screen shows 支付失败, stays open and starts nothing.
        assertTrue(StartSteps.toast(), runUntil(() -> "支付失败".equals(StartSteps.toast())));
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void balancePayAsksToConfirmAndTheServerAnswersUnpaid() {
        final ChangeOnlinePay pay = pay();
        // The balance label waits for its answer, which fills in 500.00 in parentheses.
        assertTrue(runUntil(() -> "余额支付（500.00）".equals(text(pay, R.id.waimai_online_pay_yue_price))));
        // the balance line lies under the title bar, not over it
        View title = pay.findViewById(R.id.layout_top_title);
        // The top of the balance line must be at or below the bottom of the title bar, the title's
        // parent view.
        assertTrue(top(pay.findViewById(R.id.waimai_online_pay_yue_price)) >= top((View) title.getParent()) + ((View) title.getParent()).getHeight());
        pay.findViewById(R.id.waimai_online_pay_yu_e).performClick();
        pay.findViewById(R.id.waimai_online_pay_submit).performClick();
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The amount in the dialog has a newline on each side, and it is matched exactly.
        assertTrue(StartSteps.text(dialog, "\n支付金额为：123.45\n") != null);
        dialog.findViewById(R.id.alterDialog_sureButton).performClick();
        assertTrue(runUntil(() -> "支付失败,请重试或选择其他支付方式".equals(StartSteps.toast())));
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void weChatPayHandsTheTradeToWeChatWhichIsNotInstalled() {
        final ChangeOnlinePay pay = pay();
        pay.findViewById(R.id.waimai_online_pay_weixin).performClick();
        pay.findViewById(R.id.waimai_online_pay_submit).performClick();
        assertTrue(runUntil(() -> shadowOf(pay).peekNextStartedActivity() != null));
        Intent intent = StartSteps.started(pay, PayActivity.class);
        // The order id gets a CPT prefix and the amount goes in hundredths: 123.45 becomes 12345.
        assertEquals("CPT9001", intent.getStringExtra("orders"));
        assertEquals("12345", intent.getStringExtra("payMoney"));
        assertTrue(intent.getBooleanExtra("chengxin", false));
        PayActivity weChat = open(PayActivity.class, intent);
        // The external pay app is not installed, so PayActivity shows a toast and finishes, while
        // the pay screen stays open.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(weChat.isFinishing());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void yeepayOpensTheBankPageInThePayWindow() {
        final ChangeOnlinePay pay = pay();
        pay.findViewById(R.id.waimai_online_pay_yinhangka).performClick();
        pay.findViewById(R.id.waimai_online_pay_submit).performClick();
        // Waits for the screen's own WebView to load its first URL. That WebView sits in
        // payWindow, and the URL carries the merchant account, data and encryptkey values from the
        // answer.
        assertTrue(runUntil(() -> shadowOf(pay.dingdan_webview).getLastLoadedUrl() != null));
        assertEquals("https://pay.bank-gateway.example/paymobile/api/pay/request?merchantaccount=YOUR_MERCHANT_ACCOUNT"
                + "&data=unpaid-order-data&encryptkey=unpaid-key", shadowOf(pay.dingdan_webview).getLastLoadedUrl());
        assertTrue(pay.payWindow.isShowing());
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void aPendingTradeIsConfirmed() {
        RequestPayDetailActivity d = trade("王五确认了您的付款请求");
        assertEquals("待确认", text(d, R.id.request_pay_detail_status));
        // A pending trade hides the pay button and offers 确认 instead.
        assertEquals(View.GONE, d.findViewById(R.id.request_pay_detail_pay).getVisibility());
        click(d, "确认");
        assertTrue(runUntil(() -> "操作成功".equals(StartSteps.toast())));
    }

    @Test
    public void aTradeGoesBackFromTheBackControlAboveItsTitle() {
        RequestPayDetailActivity d = trade("李四向您发起了一笔收款请求");
        View back = described(root(d), "返回");
        // The back control must show whole and must sit no lower than the title's top.
        assertOnScreen("返回", back);
        assertTrue(top(back) <= top(d.findViewById(R.id.layout_top_title)));
        back.performClick();
        assertTrue(d.isFinishing());
    }

    static CommetActivity evaluate() {
        MainActivity home = home();
        click(home, "收到的评价");
        NyEvaluateListActivity list = next(home, NyEvaluateListActivity.class);
        row(list, "付款及时，诚信可靠").performClick();
        final RequestPayDetailActivity d = next(list, RequestPayDetailActivity.class);
        // Waits for 已完成, since the evaluation is started from a finished trade.
        assertTrue(runUntil(() -> "已完成".equals(text(d, R.id.request_pay_detail_status))));
        click(d, "评价");
        Intent intent = StartSteps.started(d, CommetActivity.class);
        assertEquals("9004", intent.getStringExtra("detailid"));
        return open(CommetActivity.class, intent);
    }

    @Test
    public void evaluatesADoneTrade() {
        final CommetActivity a = evaluate();
        assertTrue(((EditText) a.findViewById(R.id.layout_commet_edit)).getHint() != null);
        ((EditText) a.findViewById(R.id.layout_commet_edit)).setText("交易顺利，好评");
        // The counter is 120 minus the characters typed. 交易顺利，好评 has 7 characters, so it reads
        // 113.
        assertEquals("还可输入113字", text(a, R.id.layout_commet_edit_length));
        click(a, "提交");
        assertTrue(runUntil(() -> a.isFinishing()));
        assertEquals("评论成功", StartSteps.toast());
    }

    /** Types one more character at the end, as the keyboard does. */
    static void type(EditText edit, String more) {
        // Moves the cursor to the end and inserts there, so text watchers see an append as from a
        // keyboard. setText would replace the whole text instead.
        edit.setSelection(edit.length());
        edit.getText().insert(edit.length(), more);
    }

    @Test
    public void anEvaluationIsNeitherEmptyNorOver120() {
        CommetActivity a = evaluate();
        click(a, "提交");
        assertEquals("请输入内容", StartSteps.toast());
        EditText edit = (EditText) a.findViewById(R.id.layout_commet_edit);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 120; i++) text.append('好');
        edit.setText(text);
        // At 120 characters the counter reads 0.
        assertEquals("还可输入0字", text(a, R.id.layout_commet_edit_length));
        type(edit, "!");
        assertEquals("你输入的字数已经超过了限制！", StartSteps.toast());
        // The extra character is refused with a toast, and the text stays exactly the 120
        // characters.
        assertEquals(text.toString(), edit.getText().toString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void complainsAboutATradeWithinTheSameRules() {
        RequestPayDetailActivity d = trade("李四向您发起了一笔收款请求");
        click(d, "投诉");
        Intent intent = StartSteps.started(d, ComplainActivity.class);
        assertEquals("9001", intent.getStringExtra("detailid"));
        final ComplainActivity a = open(ComplainActivity.class, intent);
        click(a, "提交");
        assertEquals("请输入内容", StartSteps.toast());
        EditText edit = (EditText) a.findViewById(R.id.layout_complain_edit);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 120; i++) text.append('慢');
        edit.setText(text);
        type(edit, "!");
        assertEquals("你输入的字数已经超过了限制！", StartSteps.toast());
        // The length stays at 120 after the refused character.
        assertEquals(120, edit.length());
        edit.setText("对方逾期未付款");
        click(a, "提交");
        assertTrue(runUntil(() -> a.isFinishing()));
        assertEquals("投诉成功", StartSteps.toast());
    }

    /** The verification screen, from the drawer's 去认证 while I am not verified. */
    static SetAuthActivity verification() {
        MainActivity home = home();
        final TextView toVerify = (TextView) home.findViewById(R.id.left_credit_btn);
        // the layout reads 去认证 from the start: wait for the auth answer, which gives the button its click
        assertTrue(runUntil(() -> toVerify.hasOnClickListeners() && "去认证".contentEquals(toVerify.getText())));
        // The drawer's button is clicked directly, without opening the drawer first.
        toVerify.performClick();
        SetAuthActivity a = next(home, SetAuthActivity.class);
        assertEquals("用户认证", text(a, R.id.layout_top_title));
        return a;
    }

    @Test
    public void verifiesWithNameIdNumberAndIdPhoto() {
        // The camera permission is granted before the screen that picks the ID photo opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        final SetAuthActivity a = verification();
        ((EditText) a.findViewById(R.id.activity_set_auth_name)).setText("张三");
        ((EditText) a.findViewById(R.id.activity_set_auth_code)).setText("330782199001011234");
        a.findViewById(R.id.activity_set_photo).performClick();
        com.yancy.gallerypick.activity.GalleryPickActivity pick = next(a, com.yancy.gallerypick.activity.GalleryPickActivity.class);
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(CreditCopiesTest.picture("31")));
        click(a, "提交认证");
        assertTrue(runUntil(() -> a.isFinishing()));
        assertEquals("认证成功", StartSteps.toast());
        // Success also stores isAuth as true through SPUtils, read here with false as the default.
        assertEquals(true, com.jallatix.creditpayment.Utils.SPUtils.get(RuntimeEnvironment.getApplication(), "isAuth", false));
    }

    @Test
    public void verificationNeedsNameIdNumberAndPhoto() {
        SetAuthActivity a = verification();
        // Each submit names the first field still empty, in order: name, then ID number, then
        // photo.
        click(a, "提交认证");
        assertEquals("请填写姓名", StartSteps.toast());
        ((EditText) a.findViewById(R.id.activity_set_auth_name)).setText("张三");
        click(a, "提交认证");
        assertEquals("请填写身份证号码", StartSteps.toast());
        ((EditText) a.findViewById(R.id.activity_set_auth_code)).setText("330782199001011234");
        click(a, "提交认证");
        assertEquals("身份证照片未选择", StartSteps.toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void drawerItems() {
        MainActivity home = home();
        click(home, "我的信用");
        // 我的信用 only shows 敬请期待 and starts nothing that this test reads.
        assertEquals("敬请期待", StartSteps.toast());
        click(home, "钱包");
        // started is given the screen it expects to have been opened.
        StartSteps.started(home, com.jallatix.balance.BuyerBalance.class);
        click(home, "我的二维码");
        MyCodeActivity code = next(home, MyCodeActivity.class);
        assertEquals("张三", text(code, R.id.my_code_name));
        assertOnScreen("my name", code.findViewById(R.id.my_code_name));
        assertOnScreen("my code", code.findViewById(R.id.my_code_img));
        assertTrue(((android.widget.ImageView) code.findViewById(R.id.my_code_img)).getDrawable() != null);
        click(home, "个人资料");
        StartSteps.started(home, com.jallatix.activity.MyInfoActivity.class);
        // the drawer scrolls down to its last items
        ((android.support.v4.widget.DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(home.findViewById(R.id.left_drawer), false);
        assertOnScreen("清除缓存", StartSteps.text(root(home), "清除缓存"));
        assertOnScreen("退出", StartSteps.text(root(home), "退出"));
        click(home, "清除缓存");
        // Clearing the cache is confirmed by the 操作成功 toast, which is waited for.
        assertTrue(runUntil(() -> "操作成功".equals(StartSteps.toast())));
        click(home, "退出");
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(StartSteps.text(dialog, "确认退出诚信付？") != null);
        // Confirming the dialog starts LoginActivity and finishes the home.
        dialog.findViewById(R.id.alterDialog_sureButton).performClick();
        StartSteps.started(home, com.jallatix.getpassword.activitys.LoginActivity.class);
        assertTrue(home.isFinishing());
    }
}
