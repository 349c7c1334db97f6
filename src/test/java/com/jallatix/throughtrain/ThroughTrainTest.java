/*
 * Covers buying a keyword promotion for an on-sale product. openKeywords starts from goods
 * management, priceFor submits a keyword and builds the details screen that prices it by days, and
 * payFor submits that screen to ChangeOnlineZTCPay. Each step builds the next activity from the
 * intent the previous one started, so the extras pass on as they do in the app. The tests pay by
 * Alipay or by balance, check the refusals of keywords and day counts, and list the promotions
 * already bought. logOut runs after each test and puts back the static PayTask.resultStatus.
 */
package com.jallatix.throughtrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.alipay.sdk.app.PayTask;
import com.jallatix.StartSteps;
import com.jallatix.newmangment.GoodsManageTest;
import com.jallatix.newmangment.ShopsGoodsMangmentActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Keyword promotion (直通车) of an on-sale product, from goods management, and the promotions bought. */
public class ThroughTrainTest extends AppTest {

    @After
    public void logOut() {
        StartSteps.logOut();
        // resultStatus is static, so it is reset after every test to the value the other tests run
        // with, undoing the change made in keywordPriceTimesDaysGoesToPayment.
        PayTask.resultStatus = "6001";
    }

    private static ThroughtrainKeyWordActivity openKeywords() {
        return openKeywords("塑料收纳盒");
    }

    private static ThroughtrainKeyWordActivity openKeywords(String product) {
        ShopsGoodsMangmentActivity goods = GoodsManageTest.openGoods();
        // GoodsManageTest.button finds zhitonche_btn in the named product's row in goods
        // management.
        GoodsManageTest.button(goods, product, R.id.zhitonche_btn).performClick();
        Intent intent = StartSteps.started(goods, ThroughtrainKeyWordActivity.class);
        return Robolectric.buildActivity(ThroughtrainKeyWordActivity.class, intent).setup().get();
    }

    private static ThroughtrainDetailsActivity priceFor(ThroughtrainKeyWordActivity keywords, String keyword) {
        ((EditText) keywords.findViewById(R.id.put_keyWords)).setText(keyword);
        keywords.findViewById(R.id.submit_modifyinfo).performClick();
        // The keyword check answers asynchronously; only an accepted keyword starts
        // ThroughtrainDetailsActivity.
        idleUntil(() -> shadowOf(keywords).peekNextStartedActivity() != null);
        Intent intent = StartSteps.started(keywords, ThroughtrainDetailsActivity.class);
        return Robolectric.buildActivity(ThroughtrainDetailsActivity.class, intent).setup().get();
    }

    /** The pay screen that submitting these days opens. */
    private static ChangeOnlineZTCPay payFor(ThroughtrainDetailsActivity details) {
        details.findViewById(R.id.activity_zhongchou_pay_submit).performClick();
        idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        // Built from the started intent, the pay screen receives the orderid and the total that
        // the details screen put into it.
        return Robolectric.buildActivity(ChangeOnlineZTCPay.class,
                StartSteps.started(details, ChangeOnlineZTCPay.class)).setup().get();
    }

    @Test
    public void keywordPriceTimesDaysGoesToPayment() {
        ThroughtrainKeyWordActivity keywords = openKeywords();
        assertEquals("塑料收纳盒", text(keywords, R.id.goodsName_tv));
        assertEquals("￥：12.00", text(keywords, R.id.price_tv));
        ThroughtrainDetailsActivity details = priceFor(keywords, "收纳盒");
        // The keyword costs 1.5 per day and the term starts at 50 days, so the total is 1.5 × 50 =
        // 75.0.
        assertEquals("1.5", text(details, R.id.tuiguangPrice_tv));
        assertEquals("75.0", text(details, R.id.zongji_tv));
        details.findViewById(R.id.timeAdd_btn).performClick();
        // timeAdd_btn adds one day: 1.5 × 51 = 76.5.
        assertEquals("51", text(details, R.id.time_edt));
        assertEquals("76.5", text(details, R.id.zongji_tv));

        details.findViewById(R.id.activity_zhongchou_pay_submit).performClick();
        idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent intent = StartSteps.started(details, ChangeOnlineZTCPay.class);
        // orderid is read from the intent before the pay screen is built from that same intent.
        assertEquals("880001", intent.getStringExtra("orderid"));
        final ChangeOnlineZTCPay pay = Robolectric.buildActivity(ChangeOnlineZTCPay.class, intent).setup().get();
        assertEquals("云中购-直通车支付", text(pay, R.id.waimai_online_pay_shopname));
        assertTrue(text(pay, R.id.waimai_online_pay_price).contains("76.5元"));
        // zhifubao is picked first, so the submit goes through PayTask and its result follows the
        // static resultStatus.
        pay.findViewById(R.id.waimai_online_pay_zhifubao).performClick();
        pay.findViewById(R.id.waimai_online_pay_submit).performClick();
        // The Alipay stand-in answers unpaid: the screen stays.
        assertTrue(runUntil(() -> "支付失败".equals(StartSteps.toast())));
        assertFalse(pay.isFinishing());

        // Paid (set by this test alone): the product's promotions open, and their back leads to goods management.
        PayTask.resultStatus = "9000";
        pay.findViewById(R.id.waimai_online_pay_submit).performClick();
        assertTrue(runUntil(() -> shadowOf(pay).peekNextStartedActivity() != null));
        Intent bought = StartSteps.started(pay, ThroughtrainOrdersActivity.class);
        // isPay marks the orders screen as reached from payment, and that is what sends its back
        // press to goods management; productId 2001 selects this product's promotions.
        assertTrue(bought.getBooleanExtra("isPay", false));
        assertEquals("2001", bought.getStringExtra("productId"));
        ThroughtrainOrdersActivity orders = Robolectric.buildActivity(ThroughtrainOrdersActivity.class, bought).setup().get();
        orders.onBackPressed();
        StartSteps.started(orders, ShopsGoodsMangmentActivity.class);
    }

    @Test
    public void theBalanceSwitchFetchesTheBalanceBeforeConfirming() {
        ThroughtrainDetailsActivity details = priceFor(openKeywords(), "收纳盒");
        details.findViewById(R.id.activity_zhongchou_pay_submit).performClick();
        idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        final ChangeOnlineZTCPay pay = Robolectric.buildActivity(ChangeOnlineZTCPay.class,
                StartSteps.started(details, ChangeOnlineZTCPay.class)).setup().get();
        android.view.View root = pay.getWindow().getDecorView();
        ((android.view.View) StartSteps.text(root, "余额支付").getParent()).findViewById(R.id.waimai_online_pay_yue).performClick();
        // Choosing the balance fetches it; waiting for 500.00 in the label makes sure the answer
        // arrived before 确认支付 is pressed, unlike the test that confirms at once.
        assertTrue(runUntil(() -> "(500.00元)".equals(text(pay, R.id.waimai_online_pay_yue_price_left))));
        StartSteps.text(root, "确认支付").performClick();
        // The balance covers 75.0; the pay server answers the order unpaid.
        assertTrue(StartSteps.toast(), runUntil(() -> "支付失败".equals(StartSteps.toast())));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aPriceInTenthsTotalsWithoutARoundingTail() {
        // 收纳架 costs 2.3 per day: 2.3 × 50 = 115.0, and one day more gives 2.3 × 51 = 117.3, which
        // must show with one decimal place.
        ThroughtrainDetailsActivity details = priceFor(openKeywords(), "收纳架");
        assertEquals("2.3", text(details, R.id.tuiguangPrice_tv));
        assertEquals("115.0", text(details, R.id.zongji_tv));
        details.findViewById(R.id.timeAdd_btn).performClick();
        assertEquals("117.3", text(details, R.id.zongji_tv));
    }

    @Test
    public void confirmingBalanceBeforeItArrivesAsksAgainInsteadOfCrashing() {
        final ChangeOnlineZTCPay pay = payFor(priceFor(openKeywords(), "收纳盒"));
        android.view.View root = pay.getWindow().getDecorView();
        // Alipay picked first enables 确认支付; the balance is then chosen and confirmed at once.
        pay.findViewById(R.id.waimai_online_pay_zhifubao).performClick();
        ((android.view.View) StartSteps.text(root, "余额支付").getParent()).findViewById(R.id.waimai_online_pay_yue).performClick();
        // Nothing idles between choosing the balance and confirming, so the balance request has
        // not answered yet; the screen must toast and stay open.
        StartSteps.text(root, "确认支付").performClick();
        assertEquals("获取余额失败", StartSteps.toast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aKeywordTakenByAnotherProductIsRefused() {
        ThroughtrainKeyWordActivity keywords = openKeywords();
        ((EditText) keywords.findViewById(R.id.put_keyWords)).setText("发夹");
        keywords.findViewById(R.id.submit_modifyinfo).performClick();
        idleUntil(() -> "该关键词已被其他商品推广".equals(StartSteps.toast()));
        // The assert repeats the awaited condition so that a timeout fails here and shows the
        // actual toast text.
        assertEquals("该关键词已被其他商品推广", StartSteps.toast());
        assertNull(shadowOf(keywords).getNextStartedActivity());

        // an empty keyword sends nothing
        ((EditText) keywords.findViewById(R.id.put_keyWords)).setText("");
        // An empty keyword sends no request; settle() lets pending work run before the check that
        // nothing was started.
        keywords.findViewById(R.id.submit_modifyinfo).performClick();
        StartSteps.settle();
        assertNull(shadowOf(keywords).getNextStartedActivity());
    }

    @Test
    public void daysMustBeBetweenOneAndNinety() {
        ThroughtrainDetailsActivity details = priceFor(openKeywords(), "收纳盒");
        EditText days = (EditText) details.findViewById(R.id.time_edt);
        // 91 is past the ninety-day limit; the field's watcher toasts at once and resets the days
        // to 0, with no click needed.
        days.setText("91");
        assertEquals("您输入的时间有误，请重新输入！", StartSteps.toast());
        assertEquals("0", days.getText().toString());
        // With 0 days, submit is refused by its own check, so no pay screen is started.
        details.findViewById(R.id.activity_zhongchou_pay_submit).performClick();
        assertEquals("推广时间不能为0天！", StartSteps.toast());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void boughtPromotionsAreListed() {
        ThroughtrainKeyWordActivity keywords = openKeywords();
        keywords.findViewById(R.id.top_nav1_zhongchou).performClick();
        Intent intent = StartSteps.started(keywords, ThroughtrainOrdersActivity.class);
        final ThroughtrainOrdersActivity orders = Robolectric.buildActivity(ThroughtrainOrdersActivity.class, intent).setup().get();
        // runUntil's result is not asserted here; if the list never loaded, the assertNotNull
        // checks below fail instead.
        runUntil(() -> StartSteps.text(orders.getWindow().getDecorView(), "关键字:珍珠耳环") != null);
        // Prices in this list show two decimals, as in 75.00, while the totals on the details
        // screen show one place.
        assertNotNull(StartSteps.text(orders.getWindow().getDecorView(), "价格:￥75.00"));
        assertNotNull(StartSteps.text(orders.getWindow().getDecorView(), "关键字:韩版发夹"));
    }

    @Test
    public void aProductWithoutPromotionsShowsTheEmptyListAndStopsRefreshing() {
        // 珍珠耳环 has no bought promotions, so the list answer is empty.
        ThroughtrainKeyWordActivity keywords = openKeywords("珍珠耳环");
        keywords.findViewById(R.id.top_nav1_zhongchou).performClick();
        Intent intent = StartSteps.started(keywords, ThroughtrainOrdersActivity.class);
        final ThroughtrainOrdersActivity orders = Robolectric.buildActivity(ThroughtrainOrdersActivity.class, intent).setup().get();
        assertTrue(runUntil(() -> orders.findViewById(R.id.shopcarisnull_new).isShown()));
        // The empty view is shown and 正在刷新... is gone, so the refresh indicator stops on an empty
        // answer as well.
        assertNull(StartSteps.text(orders.getWindow().getDecorView(), "正在刷新..."));
    }

    /**
     * Reads the current text of the view with this id; that view must be a TextView, or the cast
     * throws.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
