/*
 * Robolectric tests of the buyer's order list, opened the way a user does: through the mine tab's
 * 购买订单 shortcut, with a logged-in buyer. open() stores the RecyclerView in the list field and
 * waits for the first order's pay button, so each test starts on a filled list. The tests go
 * through paying, the guard against paying an order twice (based on the per-user order database),
 * cancelling through a confirm dialog, and the refund dialog's field checks in their order.
 */
package com.jallatix.buyerorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.db.orderdb;
import com.jallatix.pay.OnlinePayActivity;
import com.jallatix.utils.User;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My purchases: the mine tab's "购买订单" shortcut starts NewBuyerOrderActivity (all orders tab). */
public class NewBuyerOrderActivityTest extends AppTest {

    /**
     * Logs in buyer 9001 with user type "0" before each test, since the order list depends on the
     * logged-in user.
     */
    @Before
    public void logIn() {
        StartSteps.logIn("0", "9001");
    }

    /**
     * Set by open() and read by the tests afterwards.
     */
    private RecyclerView list;

    private NewBuyerOrderActivity open() {
        // Tab 4 is the mine tab, which holds the 购买订单 shortcut; the click goes to the parent of
        // the label.
        MainIndexActivity main = StartSteps.openTab(4);
        ((View) StartSteps.text(main.findViewById(R.id.buyer_recyclerView), "购买订单").getParent()).performClick();
        Intent intent = StartSteps.started(main, NewBuyerOrderActivity.class);
        // The started intent is replayed into a real NewBuyerOrderActivity.
        NewBuyerOrderActivity a = Robolectric.buildActivity(NewBuyerOrderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = a.findViewById(R.id.DingDanxRecyclerView);
        // Orders load asynchronously; the pay button shows once the unpaid order is bound.
        assertTrue(runUntil(() -> list.findViewById(R.id.pay_image) != null));
        return a;
    }

    @Test
    public void unpaidOrderIsPaidOnThePayScreenInYuan() {
        NewBuyerOrderActivity a = open();
        assertEquals("义乌小商品一号店", ((TextView) list.findViewById(R.id.shopname_tv)).getText().toString());
        list.findViewById(R.id.pay_image).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OnlinePayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen receives the total in yuan as a string, along with the order id.
        assertEquals("123.45", pay.getStringExtra("payprice"));
        assertEquals("201612160001", pay.getStringExtra("orderid"));
    }

    @Test
    public void orderPaidOnThisDeviceIsNotPaidTwice() throws Exception {
        // A saved record of type 1 under the same order id marks the order as already paid on this
        // device. It goes into the database file named after the user id.
        orderdb paid = new orderdb();
        paid.setOrderid("201612160001");
        paid.setTime("20161216100000");
        paid.setType(1);
        initXutils.initDB(User.userId + "order.db").saveBindingId(paid);
        NewBuyerOrderActivity a = open();
        list.findViewById(R.id.pay_image).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("该商品已经支付,请勿重复支付，如有问题请联系客服", ((TextView) d.findViewById(R.id.alter_dialog_content)).getText().toString());
        // The duplicate-pay dialog replaces the pay screen, so no activity is started.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        // the order database stays open across tests; leave no paid order for the next one
        initXutils.initDB(User.userId + "order.db").delete(paid);
    }

    @Test
    public void cancellingAskesFirstThenClosesTheOrder() {
        open();
        // Cancelling first shows a confirm dialog; the row's status changes only after its sure
        // button is pressed.
        list.findViewById(R.id.cancel_image).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.alterDialog_sureButton).performClick();
        assertTrue(runUntil(() -> "买家关闭订单".equals(((TextView) list.findViewById(R.id.fukuanstauas_tv)).getText().toString())));
    }

    /**
     * Reads the latest toast through its custom toast_message view and returns null when no toast
     * has been shown.
     */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
    }

    @Test
    public void returnOfAShippedOrderChecksContentAmountAndShipping() {
        open();
        // the second order (50.00 yuan) has been shipped: its row offers return and refund
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        // Measuring and laying out the list gives it child views, so getChildAt can reach the
        // shipped order's row.
        list.layout(0, 0, 1080, 8000);
        View shipped = list.getChildAt(2);
        shipped.findViewById(R.id.tuikuantuikuo_image).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog shows the order's 50.00 total as the most that can be refunded.
        assertEquals("50.00", ((TextView) d.findViewById(R.id.tuikuanjine_tv)).getText().toString());
        d.findViewById(R.id.submit_button).performClick();
        // Submit checks the content first, then the amount against the total (60 exceeds 50.00),
        // then the tracking number.
        assertEquals("内容不能为空", toast());
        ((EditText) d.findViewById(R.id.complain_content)).setText("少发一件");
        ((EditText) d.findViewById(R.id.complain_money)).setText("60");
        d.findViewById(R.id.submit_button).performClick();
        assertEquals("金额不能大于购买总价", toast());
        ((EditText) d.findViewById(R.id.complain_money)).setText("50");
        d.findViewById(R.id.submit_button).performClick();
        assertEquals("物流单号不能为空", toast());
        ((EditText) d.findViewById(R.id.wuliu_order_et)).setText("YD0001");
        // the courier's 展开 opens the list and turns to 收起; picking 韵达 fills the field
        View courier = described(d.getWindow().getDecorView(), "展开");
        courier.performClick();
        assertEquals("收起", courier.getContentDescription());
        // The courier list is shown as a popup window, whose content view is the ListView.
        android.widget.ListView couriers = (android.widget.ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Item 1 of the courier list is 韵达.
        couriers.performItemClick(couriers.getAdapter().getView(1, null, couriers), 1, 1);
        assertEquals("展开", courier.getContentDescription());
        assertEquals("韵达", ((EditText) d.findViewById(R.id.input_wuliu_edt)).getText().toString());
        d.findViewById(R.id.submit_button).performClick();
        // The refund request is answered asynchronously, so the success toast is polled for.
        assertTrue(runUntil(() -> "申请退款成功".equals(toast())));
    }
}
