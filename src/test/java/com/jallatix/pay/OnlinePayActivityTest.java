/*
 * Tests OnlinePayActivity for a goods order, as a buyer whose User id and uuid are set before each
 * test. The pay screen is reached either through the order list's pay button or built directly
 * with the same extras and a chosen amount. show waits until the balance label is filled before
 * returning the screen. The tests pick Alipay, balance or no way, submit, and check the toast or
 * the started pay-password screen.
 */
package com.jallatix.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.buyerorder.NewBuyerOrderActivity;
import com.jallatix.balance.PassDialogActivity;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Paying a goods order: the buyer's order list (NewBuyerOrderActivity) opens OnlinePayActivity. */
public class OnlinePayActivityTest extends AppTest {

    @Before
    public void logIn() {
        // These are static fields on User, so setting them here is enough for the screens built
        // later to see a logged-in buyer.
        User.uuid = "uuid-buyer";
        User.userId = "9001";
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads the message from the toast's custom view by id, and returns null when no toast has
        // been shown.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
    }

    /** The buyer's order list: the pay button of the unpaid order (123.45 yuan) opens the pay screen. */
    private OnlinePayActivity openFromOrders() {
        NewBuyerOrderActivity orders = Robolectric.buildActivity(NewBuyerOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewBuyerOrderActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = orders.findViewById(R.id.DingDanxRecyclerView);
        // The pay button appears only once the orders have loaded into the RecyclerView, so the
        // test waits for it.
        assertTrue(runUntil(() -> list.findViewById(R.id.pay_image) != null));
        // findViewById returns the first matching view in the tree, which is expected to be the
        // unpaid order's pay button.
        list.findViewById(R.id.pay_image).performClick();
        return show(StartSteps.started(orders, OnlinePayActivity.class));
    }

    /** The extras the order list puts, with another amount. */
    private OnlinePayActivity open(String yuan) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlinePayActivity.class);
        intent.putExtra("payprice", yuan);
        intent.putExtra("payname", "示例商城在线商品支付");
        intent.putExtra("orderid", "201612160001");
        intent.putExtra("userid", "9001");
        intent.putExtra("paytime", "20161216100000");
        return show(intent);
    }

    private OnlinePayActivity show(Intent intent) {
        final OnlinePayActivity a = Robolectric.buildActivity(OnlinePayActivity.class, intent).setup().get();
        // An empty balance label means the balance has not arrived yet; the balance checks that
        // follow depend on it.
        assertTrue(runUntil(() -> ((TextView) a.findViewById(R.id.waimai_online_pay_yue_price_left)).getText().length() > 0));
        return a;
    }

    @Test
    public void alipayPaymentStaysUnpaid() {
        OnlinePayActivity a = openFromOrders();
        assertEquals("(500.00元)", ((TextView) a.findViewById(R.id.waimai_online_pay_yue_price_left)).getText().toString());
        a.findViewById(R.id.waimai_online_pay_zhifubao).performClick();
        a.findViewById(R.id.waimai_online_pay_submit).performClick();
        assertTrue(runUntil(() -> "支付失败".equals(toast())));
    }

    @Test
    public void balancePaymentAsksForThePayPasswordOnlyWhenTheBalanceCovers() {
        OnlinePayActivity a = open("600.00");
        a.findViewById(R.id.waimai_online_pay_yu_e).performClick();
        a.findViewById(R.id.waimai_online_pay_submit).performClick();
        // With a 500.00 balance, 600.00 is more than it covers, so submit stops with this toast;
        // 123.45 is within it and goes on to the pay password.
        assertEquals("余额不足，无法支付", toast());
        a = open("123.45");
        a.findViewById(R.id.waimai_online_pay_yu_e).performClick();
        a.findViewById(R.id.waimai_online_pay_submit).performClick();
        assertEquals(PassDialogActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noPaymentWayChosen() {
        OnlinePayActivity a = open("123.45");
        a.findViewById(R.id.waimai_online_pay_submit).performClick();
        assertEquals("请选择一个支付方式...", toast());
    }
}
