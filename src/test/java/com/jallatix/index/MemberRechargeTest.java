/*
 * Covers the VIP upgrade screen MemberRecharge and the ChangeOnlineVIPPay screen it starts; each
 * test builds MemberRecharge through open(). The first test toggles the membership choice to show
 * that submit starts the payment only while the membership is picked. The others take the started
 * intent, build the payment screen from it and try Alipay or the balance against the 1000.00 fee.
 */
package com.jallatix.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Upgrading to a VIP member: the screen no other screen opens, with the extras it reads. */
public class MemberRechargeTest extends AppTest {

    /**
     * Logs in as account "2" first, then builds the screen with customerName and customerTel set.
     */
    private MemberRecharge open() {
        StartSteps.logIn("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberRecharge.class)
                .putExtra("customerName", "王经理").putExtra("customerTel", "057100000000");
        return Robolectric.buildActivity(MemberRecharge.class, intent).setup().get();
    }

    @Test
    public void payingIsOnlyOfferedWhileTheMembershipIsPicked() {
        // The membership starts picked; the first tap unpicks it.
        MemberRecharge screen = open();
        screen.findViewById(R.id.gaojihuiyuan_liner).performClick();
        screen.findViewById(R.id.activity_zhongchou_pay_submit).performClick();
        // With the membership unpicked, submit starts nothing; a second tap picks it again, and
        // submit then opens the payment with price 1000.00 and the logged-in user's id 2001.
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.gaojihuiyuan_liner).performClick();
        screen.findViewById(R.id.activity_zhongchou_pay_submit).performClick();
        Intent pay = StartSteps.started(screen, ChangeOnlineVIPPay.class);
        assertEquals("1000.00", pay.getStringExtra("payprice"));
        assertEquals("2001", pay.getStringExtra("userid"));
    }

    @Test
    public void theFeePaidByAlipayStaysUnpaid() {
        MemberRecharge screen = open();
        screen.findViewById(R.id.activity_zhongchou_pay_submit).performClick();
        // The intent MemberRecharge started is reused to build the payment screen, so that screen
        // gets the same payprice and other extras.
        final ChangeOnlineVIPPay pay = Robolectric.buildActivity(ChangeOnlineVIPPay.class,
                StartSteps.started(screen, ChangeOnlineVIPPay.class)).setup().get();
        assertEquals("云中购-会员升级", ((TextView) pay.findViewById(R.id.waimai_online_pay_shopname)).getText().toString());
        assertTrue(((TextView) pay.findViewById(R.id.waimai_online_pay_price)).getText().toString().contains("1000.00元"));
        pay.findViewById(R.id.waimai_online_pay_zhifubao).performClick();
        // Choosing Alipay and submitting must end in the 支付失败 toast with the screen left open. The
        // current toast is passed as the assertion message, so a different toast shows up when the
        // test fails.
        pay.findViewById(R.id.waimai_online_pay_submit).performClick();
        // The trade number comes back; the Alipay stand-in answers unpaid.
        assertTrue(StartSteps.toast(), runUntil(() -> "支付失败".equals(StartSteps.toast())));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aBalanceBelowTheFeeIsNotCharged() {
        MemberRecharge screen = open();
        screen.findViewById(R.id.activity_zhongchou_pay_submit).performClick();
        final ChangeOnlineVIPPay pay = Robolectric.buildActivity(ChangeOnlineVIPPay.class,
                StartSteps.started(screen, ChangeOnlineVIPPay.class)).setup().get();
        pay.findViewById(R.id.waimai_online_pay_yu_e).performClick();
        final TextView left = (TextView) pay.findViewById(R.id.waimai_online_pay_yue_price_left);
        // The test waits for the label to read (500.00元) after choosing the balance, and only then
        // submits.
        assertTrue(runUntil(() -> "(500.00元)".contentEquals(left.getText())));
        pay.findViewById(R.id.waimai_online_pay_submit).performClick();
        // 500.00 is below the 1000.00 fee, so submit shows 余额不足，无法支付 and the screen does not
        // finish.
        assertEquals("余额不足，无法支付", StartSteps.toast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void theBalanceSwitchFetchesTheBalanceBeforeConfirming() {
        MemberRecharge screen = open();
        screen.findViewById(R.id.activity_zhongchou_pay_submit).performClick();
        final ChangeOnlineVIPPay pay = Robolectric.buildActivity(ChangeOnlineVIPPay.class,
                StartSteps.started(screen, ChangeOnlineVIPPay.class)).setup().get();
        // Here the balance is chosen through the switch beside the 余额支付 label and confirmed
        // through the 确认支付 button found by its text. This reaches the same refusal of 500.00
        // against 1000.00.
        android.view.View root = pay.getWindow().getDecorView();
        ((android.view.View) StartSteps.text(root, "余额支付").getParent()).findViewById(R.id.waimai_online_pay_yue).performClick();
        final TextView left = (TextView) pay.findViewById(R.id.waimai_online_pay_yue_price_left);
        assertTrue(runUntil(() -> "(500.00元)".contentEquals(left.getText())));
        StartSteps.text(root, "确认支付").performClick();
        assertEquals("余额不足，无法支付", StartSteps.toast());
        assertFalse(pay.isFinishing());
    }
}
