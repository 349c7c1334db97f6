/*
 * Drives the two-tab top-up screen against canned backend answers. Each test logs in with a stored
 * mobile number and opens the screen through open(), which returns only once the carrier line and
 * both tabs' price buttons are filled; the test then picks a face value, edits the number or
 * submits. A successful order is checked through the intent the screen starts for ChangeOnlinePay,
 * whose extras carry the order id, the face value, the price in yuan and the bare digits of the
 * number. Invalid, short or changed numbers must disable ordering or refuse it.
 */
package com.jallatix.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Phone credit and data top-up (RechargeMobileActivityNew, two tabs). */
public class RechargeMobileActivityNewTest extends AppTest {

    @Before
    public void logIn() {
        // User.mobile below is the number the screen fills in on start, so it must be set before
        // open() builds the activity; the first test expects it grouped as 138 1234 5678.
        StartSteps.logIn("0", "9001");
        User.mobile = "13812345678";
        // the contacts permission the screen asks for on start is held
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /**
     * The plain intent its callers build (home menu and mine tab "话费充值"; MoreFragmentNewTest presses
     * the mine tab's entry).
     */
    private RechargeMobileActivityNew open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeMobileActivityNew.class);
        // setup() runs create, start and resume, so the screen's lookups are already on their way
        // when this returns; the wait below lets their answers arrive.
        final RechargeMobileActivityNew a = Robolectric.buildActivity(RechargeMobileActivityNew.class, intent).setup().get();
        final TextView state = a.findViewById(R.id.input_recharge_mobile_state);
        // either getPrice answer sets the state line; the call-fee prices come only with rechargeType 1 and
        // the data prices only with rechargeType 2: wait for both, so neither lands after the test's own steps
        assertTrue(runUntil(() -> state.getText().length() > 0 && a.findViewById(R.id.haufei_price50).isEnabled()
                && a.findViewById(R.id.liuliang_price30).isEnabled()));
        return a;
    }

    @Test
    public void topUpOpensPaymentWithFaceValueAndPriceInYuan() {
        final RechargeMobileActivityNew a = open();
        assertEquals("138 1234 5678", ((TextView) a.findViewById(R.id.input_recharge_mobile_edit)).getText().toString());
        assertEquals("浙江 移动", ((TextView) a.findViewById(R.id.input_recharge_mobile_state)).getText().toString());
        android.view.View root = a.getWindow().getDecorView();
        // The button is found by its label, and the label holds a sale price only after the price
        // list has arrived; open() waits on haufei_price50 being enabled for that reason.
        StartSteps.text(root, "50元\n售价:49.80元").performClick();
        // the price list holds fen: 4980 shows as 49.80 yuan
        assertEquals("实付 49.80元", ((TextView) a.findViewById(R.id.input_recharge_mobile_real_price)).getText().toString());
        // 立即充值 stands whole inside the window, not below its edge
        TextView submit = StartSteps.text(root, "立即充值");
        int[] at = new int[2];
        // at[1] receives the button's top edge in window coordinates; top plus height must not
        // pass the decor view's height, and a height of zero would mean the button was never laid
        // out.
        submit.getLocationInWindow(at);
        assertTrue(submit.getHeight() > 0 && at[1] + submit.getHeight() <= root.getHeight());
        submit.performClick();
        // The order answer arrives asynchronously, so the started activity is waited for; peek
        // leaves it queued for the getNextStartedActivity call below.
        assertTrue(runUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(ChangeOnlinePay.class.getName(), pay.getComponent().getClassName());
        assertEquals("RC201612160001", pay.getStringExtra("orderid"));
        // srcprice is the chosen face value in yuan (50), payprice is the sale price converted
        // from 4980 fen, and payname is the number without its spaces.
        assertEquals("50", pay.getStringExtra("srcprice"));
        assertEquals("49.80", pay.getStringExtra("payprice"));
        assertEquals("13812345678", pay.getStringExtra("payname"));
    }

    @Test
    public void dataTabOrdersOnTheDataPath() {
        final RechargeMobileActivityNew a = open();
        // input_recharge_mobile_button1 switches to the data tab; idling the main looper lets the
        // switch finish before liuliang_price30 is clicked.
        a.findViewById(R.id.input_recharge_mobile_button1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.liuliang_price30).performClick();
        // By the same fen rule, 4.80 is 480 fen in the data price list.
        assertEquals("实付 4.80元", ((TextView) a.findViewById(R.id.input_recharge_mobile_real_price)).getText().toString());
        a.findViewById(R.id.input_recharge_mobile_submit).performClick();
        assertTrue(runUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent pay = shadowOf(a).getNextStartedActivity();
        // This order id differs from the one in the call-credit test, which shows the order took
        // the data path.
        assertEquals("RC201612160002", pay.getStringExtra("orderid"));
        assertEquals("4.80", pay.getStringExtra("payprice"));
    }

    @Test
    public void numberThatIsNotAMobileIsRefused() {
        RechargeMobileActivityNew a = open();
        TextView phone = a.findViewById(R.id.input_recharge_mobile_edit);
        // The number has eleven digits but begins 12, and the screen refuses it; the idle lets the
        // field's watcher run and show its toast.
        phone.setText("128 1234 5678");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请检查手机号码是否正确", StartSteps.toast());
        // The refusal also empties the carrier line that open() waited for.
        assertEquals("", ((TextView) a.findViewById(R.id.input_recharge_mobile_state)).getText().toString());
        assertFalse(a.findViewById(R.id.input_recharge_mobile_submit).isEnabled());
    }

    @Test
    public void shortNumberClearsPricesAndBlocksOrdering() {
        RechargeMobileActivityNew a = open();
        TextView phone = a.findViewById(R.id.input_recharge_mobile_edit);
        // Only seven digits remain, so the prices are cleared and haufei_price50, which open()
        // waited to see enabled, is off again.
        phone.setText("138 1234");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(a.findViewById(R.id.input_recharge_mobile_submit).isEnabled());
        assertFalse(a.findViewById(R.id.haufei_price50).isEnabled());
    }

    @Test
    public void anotherNumberAsksForTheAmountAgain() {
        RechargeMobileActivityNew a = open();
        // A face value is chosen for the first number, and changing the number must drop that
        // choice.
        StartSteps.text(a.getWindow().getDecorView(), "50元\n售价:49.80元").performClick();
        ((TextView) a.findViewById(R.id.input_recharge_mobile_edit)).setText("139 8765 4321");
        final android.view.View submit = a.findViewById(R.id.input_recharge_mobile_submit);
        // Submit comes back on once the new number's lookup answers, so the number is accepted and
        // the refusal below comes from the missing amount alone.
        assertTrue(runUntil(() -> submit.isEnabled()));
        submit.performClick();
        assertEquals("请选择充值金额", StartSteps.toast());
        // No intent was started, so no payment screen opened.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
