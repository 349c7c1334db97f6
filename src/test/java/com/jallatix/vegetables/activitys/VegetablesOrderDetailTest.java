/*
 * Tests the screen for a single order, together with the screens it opens. openOrder logs in,
 * opens the orders tab and taps a status tab by its title. It then taps the row with the given
 * order number and builds VegetablesOrderDetailActivity from the intent that tap started. The
 * tests go on the same way, taking each started intent and building the next activity from it by
 * hand: the pay screen ChangeOnlineMCTPay and the rating screen CommetExpressMCTActivity. Between
 * steps they poll with idleUntil or runUntil until the answers are shown.
 */
package com.jallatix.vegetables.activitys;

import static com.jallatix.vegetables.activitys.BuyVegetablesTest.logIn;
import static com.jallatix.vegetables.activitys.BuyVegetablesTest.open;
import static com.jallatix.vegetables.activitys.BuyVegetablesTest.shows;
import static com.jallatix.vegetables.activitys.BuyVegetablesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A 买菜通 order, as a row of the orders tab opens it: pay, cancel, rate. */
public class VegetablesOrderDetailTest extends AppTest {

    /** The orders tab; tab is the status tab's title, orderId the row to tap. */
    static VegetablesOrderDetailActivity openOrder(String tab, String orderId) {
        // The tab and row waits below need a logged-in buyer, so login comes first.
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyVegetablesActivity.class);
        intent.putExtra("current", 2);
        BuyVegetablesActivity orders = open(intent);
        assertTrue(idleUntil(() -> StartSteps.text(orders.getWindow().getDecorView(), tab) != null));
        // The status tab is tapped before the row is looked for, so the row comes from that tab's
        // list.
        StartSteps.text(orders.getWindow().getDecorView(), tab).performClick();
        assertTrue(idleUntil(() -> shows(orders, orderId)));
        StartSteps.row(StartSteps.text(orders.getWindow().getDecorView(), orderId)).performClick();
        // Building the detail from the started intent keeps whatever extras the row put in it.
        Intent detail = StartSteps.started(orders, VegetablesOrderDetailActivity.class);
        return Robolectric.buildActivity(VegetablesOrderDetailActivity.class, detail).setup().get();
    }


    @Test
    public void anUnpaidOrderCanBePaidOrCancelled() {
        // The "预订单" tab lists this unpaid order.
        VegetablesOrderDetailActivity d = openOrder("预订单", "MCT20261216001");
        assertTrue(idleUntil(() -> "等待付款".equals(text(d, R.id.mct_order_detail_status))));
        assertEquals("MCT20261216001", text(d, R.id.mct_order_detail_id));
        assertTrue(shows(d, "青菜") && shows(d, "数量:2") && shows(d, "￥3.50") && shows(d, "少放葱"));
        assertEquals("未支付:", text(d, R.id.mct_order_detail_need_price_status));
        // The one line is 2 × 3.50, which gives 7.00.
        assertEquals("￥7.00", text(d, R.id.mct_order_detail_need_price));
        assertEquals("2026-12-16 08:30:00", text(d, R.id.mct_order_detail_layout_status0_time));
        // 复制订单号 puts the number on the clipboard
        described(d.getWindow().getDecorView(), "复制订单号").performClick();
        // Reading the system clipboard back confirms what the copy control put there.
        assertEquals("MCT20261216001", ((android.content.ClipboardManager) d.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        d.findViewById(R.id.vegetables_detail_cart_pay).performClick();
        Intent pay = StartSteps.started(d, ChangeOnlineMCTPay.class);
        assertEquals("MCT20261216001", pay.getStringExtra("orderid"));
        // The amount goes to the pay screen as "7.00", without the ￥ sign the detail shows.
        assertEquals("7.00", pay.getStringExtra("payprice"));
        ChangeOnlineMCTPay p = Robolectric.buildActivity(ChangeOnlineMCTPay.class, pay).setup().get();
        // The Alipay option is chosen before submitting.
        p.findViewById(R.id.waimai_online_pay_zhifubao).performClick();
        p.findViewById(R.id.waimai_online_pay_submit).performClick();
        // the Alipay stand-in answers unpaid
        assertTrue(runUntil(() -> "支付失败".equals(StartSteps.toast())));
        // A failed payment leaves the pay screen open, so the order can be paid again.
        assertTrue(!p.isFinishing());

        d.findViewById(R.id.vegetables_detail_cart_cancel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认要取消订单", ((TextView) confirm.findViewById(R.id.alter_dialog_content)).getText().toString());
        confirm.findViewById(R.id.alterDialog_sureButton).performClick();
        // Once the cancel answer arrives, the status changes and both the cancel and pay buttons
        // are hidden.
        assertTrue(idleUntil(() -> "订单已取消".equals(text(d, R.id.mct_order_detail_status))));
        assertEquals(View.GONE, d.findViewById(R.id.vegetables_detail_cart_cancel).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.vegetables_detail_cart_pay).getVisibility());
    }

    @Test
    public void confirmingTheBalanceBeforeItArrivesKeepsThePayScreen() {
        VegetablesOrderDetailActivity d = openOrder("预订单", "MCT20261216001");
        assertTrue(idleUntil(() -> "等待付款".equals(text(d, R.id.mct_order_detail_status))));
        d.findViewById(R.id.vegetables_detail_cart_pay).performClick();
        ChangeOnlineMCTPay p = Robolectric.buildActivity(ChangeOnlineMCTPay.class, StartSteps.started(d, ChangeOnlineMCTPay.class)).setup().get();
        // The Alipay option is picked first, and the balance is picked after it.
        p.findViewById(R.id.waimai_online_pay_zhifubao).performClick();
        // then the balance, confirmed while its amount is still on the way
        p.findViewById(R.id.waimai_online_pay_yu_e).performClick();
        p.findViewById(R.id.waimai_online_pay_submit).performClick();
        // The toast is checked at once, with no idling, because the refusal happens on the click
        // itself.
        assertEquals("获取余额失败", StartSteps.toast());
        assertTrue(!p.isFinishing());
        // The balance does arrive afterwards, and the screen is still open to show it.
        assertTrue(idleUntil(() -> "(500.00元)".equals(text(p, R.id.waimai_online_pay_yue_price_left))));
    }

    @Test
    public void aDeliveredOrderIsRatedWithText() {
        // This order comes from a different status tab and has already been paid and delivered.
        VegetablesOrderDetailActivity d = openOrder("已送达", "MCT20261215001");
        assertTrue(idleUntil(() -> "菜品已送达".equals(text(d, R.id.mct_order_detail_status))));
        assertEquals("已支付:", text(d, R.id.mct_order_detail_need_price_status));
        assertEquals(View.GONE, d.findViewById(R.id.vegetables_detail_cart_pay).getVisibility());
        // The button reads "去评价" for an order not yet rated. A rated order shows "已评价", as the
        // next test checks.
        assertEquals("去评价", text(d, R.id.vegetables_detail_cart_commet));
        d.findViewById(R.id.vegetables_detail_cart_commet).performClick();
        Intent rate = StartSteps.started(d, CommetExpressMCTActivity.class);
        CommetExpressMCTActivity c = Robolectric.buildActivity(CommetExpressMCTActivity.class, rate).setup().get();
        // the text is required
        c.findViewById(R.id.layout_commet_btn).performClick();
        // An empty text is refused before anything is sent.
        assertEquals("请输入内容", StartSteps.toast());
        // an emoji typed amid the text is dropped where it stands, the rest kept
        ((EditText) c.findViewById(R.id.layout_commet_edit)).setText("送得\uD83D\uDE00很快");
        // The string holds a surrogate pair between the two Chinese words.
        assertEquals("送得很快", text(c, R.id.layout_commet_edit));
        // The four characters kept leave 116 of the count, which fits a limit of 120.
        assertEquals("还可输入116字", text(c, R.id.layout_commet_edit_length));
        c.findViewById(R.id.layout_commet_btn).performClick();
        assertTrue(idleUntil(() -> c.isFinishing()));
        assertEquals("评论成功", StartSteps.toast());
        // The rating screen sets result code 9992 before finishing.
        assertEquals(9992, shadowOf(c).getResultCode());
    }

    @Test
    public void aRatedOrderShowsItsRatingWithoutSubmit() {
        VegetablesOrderDetailActivity d = openOrder("已送达", "MCT20261215002");
        // The button's text comes from the order's answer, so the test waits for it.
        assertTrue(idleUntil(() -> "已评价".equals(text(d, R.id.vegetables_detail_cart_commet))));
        d.findViewById(R.id.vegetables_detail_cart_commet).performClick();
        Intent rate = StartSteps.started(d, CommetExpressMCTActivity.class);
        CommetExpressMCTActivity c = Robolectric.buildActivity(CommetExpressMCTActivity.class, rate).setup().get();
        // An order already rated opens its rating for reading only. The text is filled in and
        // there is no submit.
        assertEquals("很新鲜", text(c, R.id.layout_commet_edit));
        assertEquals(View.GONE, c.findViewById(R.id.layout_commet_btn).getVisibility());
        // getRating returns a float, so it is cast to compare with the whole-star counts.
        assertEquals(4, (int) ((android.widget.RatingBar) c.findViewById(R.id.layout_commet_speed)).getRating());
        assertEquals(5, (int) ((android.widget.RatingBar) c.findViewById(R.id.layout_commet_custom)).getRating());
    }
}
