/*
 * Checks the older single-page top-up, whose number field starts empty. A typed number must first
 * bring a carrier lookup and a price list; only after that are face values and submit offered. A
 * second number must replace the first number's offers. Payment is checked through the
 * ChangeOnlinePay intent's face value and its price in yuan.
 */
package com.jallatix.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The older single-page top-up. Its callers (the home page's mid advert "#huafei", the splash advert)
 * build a plain intent; neither advert is shown in this copy.
 */
public class RechargeMobileActivityTest extends AppTest {

    @Test
    public void typedNumberIsPricedAndOrdered() {
        User.uuid = "uuid-buyer";
        User.userId = "9001";
        // An empty stored mobile keeps the field blank, so submit starts disabled until a number
        // is typed.
        User.mobile = "";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeMobileActivity.class);
        final RechargeMobileActivity a = Robolectric.buildActivity(RechargeMobileActivity.class, intent).setup().get();
        assertFalse(a.findViewById(R.id.input_recharge_mobile_submit).isEnabled());
        ((TextView) a.findViewById(R.id.input_recharge_mobile_edit)).setText("13812345678");
        final TextView state = a.findViewById(R.id.input_recharge_mobile_state);
        assertTrue(runUntil(() -> state.getText().length() > 0));
        // price100 is enabled only after this number's price list has answered, so the wait on the
        // state line must come first.
        assertTrue(a.findViewById(R.id.price100).isEnabled());
        a.findViewById(R.id.price100).performClick();
        // 9960 fen in the price list
        assertEquals("实付 99.60元", ((TextView) a.findViewById(R.id.input_recharge_mobile_real_price)).getText().toString());
        a.findViewById(R.id.input_recharge_mobile_submit).performClick();
        assertTrue(runUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(ChangeOnlinePay.class.getName(), pay.getComponent().getClassName());
        // srcprice is the face value 100, and payprice is the 9960 fen sale price in yuan.
        assertEquals("100", pay.getStringExtra("srcprice"));
        assertEquals("99.60", pay.getStringExtra("payprice"));
    }

    @Test
    public void anotherNumberOffersOnlyItsOwnFaceValues() {
        User.uuid = "uuid-buyer";
        User.mobile = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeMobileActivity.class);
        final RechargeMobileActivity a = Robolectric.buildActivity(RechargeMobileActivity.class, intent).setup().get();
        TextView phone = a.findViewById(R.id.input_recharge_mobile_edit);
        final TextView state = a.findViewById(R.id.input_recharge_mobile_state);
        phone.setText("13812345678");
        // the watcher looks the number up twice (once from the field's own regrouping); both answer
        assertTrue(runUntil(() -> state.getText().length() > 0 && !appThreadRunning()));
        // Idling again runs any main-thread work that the second answer posted, so price100's
        // state is final before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.price100).performClick();
        // straight to another eleven-digit number, whose price list has no 100元
        phone.setText("13912345678");
        // The carrier line changing to this number's carrier shows that the second lookup
        // answered; only then are the buttons checked.
        assertTrue(runUntil(() -> "江苏 联通".equals(state.getText().toString())));
        // The new price list has no 100元, so the choice made for the first number cannot carry
        // over, and submit stays off with no amount chosen.
        assertFalse(a.findViewById(R.id.price100).isEnabled());
        assertFalse(a.findViewById(R.id.input_recharge_mobile_submit).isEnabled());
    }
}
