/*
 * Order tests open the 外卖 activity on tab 1 and work with the orders the server returns for the
 * buyer. detail finds a row by its text, checks the logo in the order extra, and builds
 * waimai_order_item_activity from the started Intent. From the detail, cancelling a waiting order,
 * asking a refund and meeting an order the shop took meanwhile all go through the layout_set_time
 * button and the confirm dialog's sure button. The outcome follows the server's answer, not the
 * state the list passed in.
 */
package com.jallatix.waimai;

import static com.jallatix.StartSteps.settle;
import static com.jallatix.StartSteps.started;
import static com.jallatix.StartSteps.toast;
import static com.jallatix.waimai.WaimaiSteps.clickRow;
import static com.jallatix.waimai.WaimaiSteps.openWaimai;
import static com.jallatix.waimai.WaimaiSteps.shows;
import static com.jallatix.waimai.WaimaiSteps.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.jallatix.StartSteps.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.AdapterView;
import android.content.Intent;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The 订单 tab of 外卖: the buyer's orders, an order's detail, cancelling it and a refund. */
public class OrdersTest extends AppTest {

    /** The detail of the order of this shop, opened from its row in the orders tab. */
    static waimai_order_item_activity detail(String rowText) {
        Waimai_Activity a = openWaimai();
        tab(a, 1);
        assertTrue(idleUntil(() -> shows(a, rowText)));
        clickRow(a, rowText);
        Intent intent = started(a, waimai_order_item_activity.class);
        // the shop's logo comes from the stand-in
        String logo = ((order) intent.getSerializableExtra("order")).shoplogo;
        // The logo must start with the address in the jallatix.server system property followed by
        // /waimai/.
        assertTrue(logo, logo.startsWith(System.getProperty("jallatix.server") + "/waimai/"));
        waimai_order_item_activity d = Robolectric.buildActivity(waimai_order_item_activity.class, intent).setup().get();
        settle();
        return d;
    }

    @Test
    public void theOrdersOfTheBuyerShowWithTheirState() {
        Waimai_Activity a = openWaimai();
        tab(a, 1);
        // Rows are awaited by their time text; the states and totals of the other orders are then
        // checked once, without waiting.
        assertTrue(idleUntil(() -> shows(a, "2026-12-16 10:00:00")));
        assertTrue(WaimaiSteps.texts(a), shows(a, "等待餐厅确认") && shows(a, "餐厅已接单") && shows(a, "餐厅已驳回"));
        assertTrue(WaimaiSteps.texts(a), shows(a, "总价22.00元") && shows(a, "总价19.00元"));
        // the tab's title bar stands above the orders
        int[] bar = new int[2];
        int[] row = new int[2];
        text(a.getWindow().getDecorView(), "我的订单").getLocationInWindow(bar);
        text(a.getWindow().getDecorView(), "2026-12-16 10:00:00").getLocationInWindow(row);
        // Index 1 of each pair is the y coordinate, so the title bar must lie strictly above the
        // first order row.
        assertTrue(bar[1] < row[1]);
    }

    @Test
    public void aWaitingCashOrderIsCancelledWithAReason() {
        waimai_order_item_activity d = detail("2026-12-16 10:00:00");
        // The detail of the waiting cash order shows 张三, 牛肉面 x2 and the 22.00 total.
        assertTrue(shows(d, "等待餐厅确认") && shows(d, "张三") && shows(d, "牛肉面") && shows(d, "x2"));
        assertTrue(shows(d, "总计：22.00元"));
        d.findViewById(R.id.waimai_order_layout_set_time).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.alterDialog_sureButton).performClick();
        // settle runs before getLatestDialog so the reason dialog, shown after the cancel is
        // answered, is the latest one rather than the confirm box.
        settle();
        // the shop had not taken it: cancelled, then the reason is asked
        Dialog why = ShadowDialog.getLatestDialog();
        assertTrue(why.isShowing());
        // why_4 and then why_6 are clicked. The detail must then show the order cancelled, with
        // 重复下单 as the reason and 10:00:00 as the time.
        why.findViewById(R.id.waimai_cancel_order_why_4).performClick();
        why.findViewById(R.id.waimai_cancel_order_why_6).performClick();
        assertTrue(idleUntil(() -> !why.isShowing()));
        assertTrue(WaimaiSteps.texts(d), shows(d, "订单已取消"));
        assertTrue(WaimaiSteps.texts(d), shows(d, "用户于 10:00:00 取消了订单，原因：重复下单"));
    }

    @Test
    public void theWaitOfAnOrderShowsInMinutes() throws Exception {
        waimai_order_item_activity d = detail("2026-12-16 10:00:00");
        long placed = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-16 10:00:00").getTime();
        // The expected wait is the whole minutes from the order time, parsed in the default time
        // zone, to now. The shown figure may differ by one, since a minute can turn between the
        // two readings. The pattern accepts a minus sign, so an order time later than the clock
        // still matches.
        long minutes = (System.currentTimeMillis() - placed) / 60000;
        String shown = ((TextView) d.findViewById(R.id.waimai_order_layout_time)).getText().toString();
        java.util.regex.Matcher wait = java.util.regex.Pattern.compile("等待时间(-?\\d+)分钟").matcher(shown);
        assertTrue(shown, wait.find());
        assertTrue(shown + " after " + minutes + " minutes", Math.abs(Long.parseLong(wait.group(1)) - minutes) <= 1);
    }

    @Test
    public void aRefundOfARefusedPaidOrderIsNotGivenWhenThePaymentServiceRefuses() {
        waimai_order_item_activity d = detail("2026-12-14 11:30:00");
        // A refused paid order offers 申请退款 on the same button. The payment service's refusal
        // toasts 退款失败！ and the state stays 餐厅已驳回.
        assertTrue(shows(d, "餐厅已驳回") && shows(d, "申请退款"));
        d.findViewById(R.id.waimai_order_layout_set_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alterDialog_sureButton).performClick();
        assertTrue(idleUntil(() -> "退款失败！".equals(toast())));
        assertTrue(shows(d, "餐厅已驳回"));
    }

    @Test
    public void anOrderTheShopHasTakenMeanwhileIsNotCancelled() {
        // the list still says waiting; the server says the shop has taken it
        waimai_order_item_activity d = detail("2026-12-16 10:30:00");
        assertTrue(shows(d, "等待餐厅确认"));
        d.findViewById(R.id.waimai_order_layout_set_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alterDialog_sureButton).performClick();
        // The cancel is refused with 商家已经接单, and the detail replaces the waiting state from the
        // list with 餐厅已接单 from the server answer.
        assertTrue(idleUntil(() -> "商家已经接单".equals(toast())));
        assertTrue(WaimaiSteps.texts(d), shows(d, "餐厅已接单"));
    }

    /** The detail opened after a checkout, for an order whose answer lacks its fields, closes instead of loading forever. */
    @Test
    public void anOrderDetailThatCannotBeReadCloses() {
        StartSteps.logIn("0", "20002");
        // Built as a checkout would open it, with frompaycar true and an order id whose answer
        // lacks fields. The detail toasts and then finishes, and runUntil waits for that.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), waimai_order_item_activity.class);
        intent.putExtra("frompaycar", true);
        intent.putExtra("orderid", "201612170000000099");
        waimai_order_item_activity d = Robolectric.buildActivity(waimai_order_item_activity.class, intent).setup().get();
        assertTrue(idleUntil(() -> "未知错误，页面即将关闭".equals(toast())));
        assertTrue(runUntil(d::isFinishing));
    }

    @Test
    public void anOrderIsPlacedAgainWhileItsShopIsOpen() {
        Waimai_Activity a = openWaimai();
        tab(a, 1);
        assertTrue(idleUntil(() -> shows(a, "2026-12-16 10:00:00")));
        View row = text(a.getWindow().getDecorView(), "2026-12-16 10:00:00");
        // Climbs to the whole list row so its again_food button can be found. The confirm dialog's
        // sure button then places the order again.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.waimai_order_list_item_again_food).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alterDialog_sureButton).performClick();
        Intent[] again = new Intent[1];
        // Like idleUntilStarted in CheckoutTest, the first started Intent is kept, because
        // getNextStartedActivity removes it and a later call would return null.
        idleUntil(() -> again[0] != null || (again[0] = shadowOf(a).getNextStartedActivity()) != null);
        // 老王面馆 is open all day: a cash order goes to the new order's detail
        assertEquals(waimai_order_item_activity.class.getName(), again[0].getComponent().getClassName());
        assertEquals("201612161106000011", again[0].getStringExtra("orderid"));
    }
}
