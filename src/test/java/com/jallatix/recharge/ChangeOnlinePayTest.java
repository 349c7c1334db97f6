/*
 * Tests ChangeOnlinePay, the pay screen for a phone top-up order. open logs in, sets the user's
 * mobile, selects the top-up screen's 50 price and submits it, then builds ChangeOnlinePay from
 * the intent that screen starts. The tests cover opening without a login, the shown prices with an
 * Alipay failure, a paid Alipay result leading to SuccActivity, and the WeChat pay intent. The
 * shared PayTask.resultStatus is set to 9000 in one test and reset after each.
 */
package com.jallatix.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.creditpayment.Utils.SPUtils;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.User;
import com.jallatix.weixin.pay.PayActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Paying a top-up order: the top-up screen's "立即充值" opens ChangeOnlinePay with the order; once paid, SuccActivity. */
public class ChangeOnlinePayTest extends AppTest {

    private ChangeOnlinePay open() {
        StartSteps.logIn("0", "9001");
        User.mobile = "13812345678";
        // The contacts permission is granted before the top-up screen is created, so it is already
        // held during that screen's setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        final RechargeMobileActivityNew topUp = Robolectric.buildActivity(RechargeMobileActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeMobileActivityNew.class)).setup().get();
        // Waits for the 50 price button to become enabled before selecting it and submitting.
        assertTrue(runUntil(() -> topUp.findViewById(R.id.haufei_price50).isEnabled()));
        topUp.findViewById(R.id.haufei_price50).performClick();
        topUp.findViewById(R.id.input_recharge_mobile_submit).performClick();
        // The pay screen starts only after the submit's work completes, so the test polls until an
        // activity has been started.
        assertTrue(runUntil(() -> shadowOf(topUp).peekNextStartedActivity() != null));
        Intent intent = StartSteps.started(topUp, ChangeOnlinePay.class);
        return Robolectric.buildActivity(ChangeOnlinePay.class, intent).setup().get();
    }

    @Test
    public void withoutLoginItOpensLoginAndClosesCleanly() {
        StartSteps.logOut();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeOnlinePay.class);
        intent.putExtra("payprice", "49.80");
        intent.putExtra("srcprice", "50");
        intent.putExtra("paytime", "20161216100000");
        // finish() in onCreate: Android goes on to onDestroy, with no onResume
        org.robolectric.android.controller.ActivityController<ChangeOnlinePay> c = Robolectric.buildActivity(ChangeOnlinePay.class, intent).create();
        // Only create() is run, because without a login the activity finishes itself there.
        assertTrue(c.get().isFinishing());
        // destroy() runs the teardown of an activity that was never resumed, which must complete
        // without an error.
        c.destroy();
        // The login screen is expected to have been started before the activity finished.
        assertEquals(LoginActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void faceValueAndPriceShowAndAlipayStaysUnpaid() {
        ChangeOnlinePay a = open();
        String shown = ((TextView) a.findViewById(R.id.waimai_online_pay_price)).getText().toString();
        // The price text must carry both the 50 face value and the 49.80 paid amount; on failure
        // the full text is the assertion message.
        assertTrue(shown, shown.contains("50元") && shown.contains("49.80元"));
        assertEquals("13812345678", ((TextView) a.findViewById(R.id.waimai_online_pay_shopname)).getText().toString());
        a.findViewById(R.id.waimai_online_pay_zhifubao).performClick();
        a.findViewById(R.id.waimai_online_pay_submit).performClick();
        assertTrue(runUntil(() -> "支付失败".equals(StartSteps.toast())));
    }

    @After
    public void unpaidAgain() {
        // Runs after each test, so the paid status set in aPaidTopUpShowsTheSuccessPage does not
        // make later tests pay.
        PayTask.resultStatus = "6001";
    }

    @Test
    public void aPaidTopUpShowsTheSuccessPage() {
        final ChangeOnlinePay a = open();
        PayTask.resultStatus = "9000"; // the Alipay stand-in answers paid for this test alone
        a.findViewById(R.id.waimai_online_pay_zhifubao).performClick();
        a.findViewById(R.id.waimai_online_pay_submit).performClick();
        assertTrue(runUntil(() -> a.isFinishing()));
        // A paid top-up stores the mobile under recharge_mobile in SPUtils; the empty default is
        // returned when nothing is stored.
        assertEquals("13812345678", SPUtils.get(RuntimeEnvironment.getApplication(), "recharge_mobile", ""));
        SuccActivity succ = Robolectric.buildActivity(SuccActivity.class, StartSteps.started(a, SuccActivity.class)).setup().get();
        assertEquals("支付结果", ((TextView) succ.findViewById(R.id.layout_top_title)).getText().toString());
        StartSteps.text(succ.getWindow().getDecorView(), "返回首页").performClick();
        // The -1 default tells a missing address extra apart from the 0 that the home button is
        // expected to pass.
        assertEquals(0, StartSteps.started(succ, MainIndexActivity.class).getIntExtra("address", -1));
    }

    @Test
    public void wechatPayGetsTheTradeNumberAndThePriceInFen() {
        final ChangeOnlinePay a = open();
        a.findViewById(R.id.waimai_online_pay_weixin).performClick();
        a.findViewById(R.id.waimai_online_pay_submit).performClick();
        assertTrue(runUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent wx = StartSteps.started(a, PayActivity.class);
        assertEquals("T201612160001", wx.getStringExtra("orders"));
        // 49.80 yuan times 100 gives 4980 fen, passed as a string.
        assertEquals("4980", wx.getStringExtra("payMoney"));
        assertEquals("13812345678", wx.getStringExtra("productName"));
    }
}
