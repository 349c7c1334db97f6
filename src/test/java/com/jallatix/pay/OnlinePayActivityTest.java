package com.jallatix.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.AppTest;
import com.jallatix.balance.PassDialogActivity;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Paying a goods order, opened by the buyer's order list with the extras it puts. */
public class OnlinePayActivityTest extends AppTest {

    @Before
    public void logIn() {
        User.uuid = "uuid-buyer";
        User.userId = "9001";
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
    }

    private OnlinePayActivity open(String yuan) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlinePayActivity.class);
        intent.putExtra("payprice", yuan);
        intent.putExtra("payname", "示例商城在线商品支付");
        intent.putExtra("orderid", "201612160001");
        intent.putExtra("userid", "9001");
        intent.putExtra("paytime", "20161216100000");
        final OnlinePayActivity a = Robolectric.buildActivity(OnlinePayActivity.class, intent).setup().get();
        assertTrue(runUntil(() -> ((TextView) a.findViewById(R.id.waimai_online_pay_yue_price_left)).getText().length() > 0));
        return a;
    }

    @Test
    public void alipayPaymentStaysUnpaid() {
        OnlinePayActivity a = open("123.45");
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
