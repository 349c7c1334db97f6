package com.jallatix.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.crowdfunding.activitys.ChangeOnlinePay;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Upgrading to a VIP member: the screen no other screen opens, with the extras it reads. */
public class MemberRechargeTest extends AppTest {

    @Test
    public void payingIsOnlyOfferedWhileTheMembershipIsPicked() {
        // The membership starts picked; the first tap unpicks it.
        StartSteps.logIn("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberRecharge.class)
                .putExtra("customerName", "王经理").putExtra("customerTel", "057100000000");
        MemberRecharge screen = Robolectric.buildActivity(MemberRecharge.class, intent).setup().get();

        screen.findViewById(R.id.gaojihuiyuan_liner).performClick();
        screen.findViewById(R.id.activity_zhongchou_pay_submit).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.gaojihuiyuan_liner).performClick();
        screen.findViewById(R.id.activity_zhongchou_pay_submit).performClick();
        Intent pay = StartSteps.started(screen, ChangeOnlinePay.class);
        assertEquals("1000.00", pay.getStringExtra("payprice"));
        assertEquals("2001", pay.getStringExtra("userid"));
    }
}
