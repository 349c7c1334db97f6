/*
 * Covers paying a shop after scanning its pay code. open logs in as buyer and feeds a shop link to
 * the scanner started with "from" set to "2". It checks that the pay screen got shop id 1001 and
 * waits until both the shop name and the balance have loaded. The tests then check three things: a
 * balance payment answered as unpaid keeps the screen open with the button usable, an empty amount
 * gets no failure answer, and the amount field refuses an eleventh character.
 */
package com.jallatix.activity;

import static com.jallatix.AccountSteps.loginAs;
import static com.jallatix.AccountSteps.next;
import static com.jallatix.AccountSteps.settle;
import static com.jallatix.AccountSteps.toast;
import static com.jallatix.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.creditpayment.ZXingCodeNew.CaptureActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Paying a shop from the balance after scanning its pay code with the home page's scanner. */
public class CodePayActitityTest extends AppTest {

    private static CodePayActitity open() {
        loginAs("buyer");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        intent.putExtra("from", "2");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        capture.handleDecode("http://app.market.example/shopdetail/shop2.htm?shopId=1001");
        final CodePayActitity pay = next(capture, CodePayActitity.class);
        // The shop id reaches the pay screen as the "shopid" extra, carried over from the shopId
        // of the scanned link.
        assertEquals("1001", pay.getIntent().getStringExtra("shopid"));
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both views must hold text, since the shop name and the balance load after setup
                // and either may arrive last.
                return ((TextView) pay.findViewById(R.id.shoukuanShopName_tv)).getText().length() > 0
                        && ((TextView) pay.findViewById(R.id.yuepay_tv)).getText().length() > 0;
            }
        }));
        return pay;
    }

    @Test
    public void paymentFromTheBalanceIsAnsweredUnpaid() {
        final CodePayActitity pay = open();
        assertTrue(((TextView) pay.findViewById(R.id.shoukuanShopName_tv)).getText().length() > 0);
        ((EditText) pay.findViewById(R.id.payMoney_edt)).setText("12.50");
        pay.findViewById(R.id.submit_pay).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付失败".equals(toast());
            }
        }));
        // After the failure the submit button is enabled again and the screen stays open, so the
        // payment can be retried.
        assertTrue(pay.findViewById(R.id.submit_pay).isEnabled());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void emptyAmountIsNotSent() {
        CodePayActitity pay = open();
        pay.findViewById(R.id.submit_pay).performClick();
        // settle lets any pending work run; the button still enabled and no failure toast show
        // that the empty amount got no payment answer.
        settle();
        assertTrue(pay.findViewById(R.id.submit_pay).isEnabled());
        assertFalse("支付失败".equals(toast()));
    }

    @Test
    public void anEleventhCharacterOfTheAmountIsDropped() {
        CodePayActitity pay = open();
        EditText amount = (EditText) pay.findViewById(R.id.payMoney_edt);
        // "1234567.50" is ten characters; with the cursor at 10, inserting "9" would make eleven,
        // so the field drops it and both text and cursor stay as they were.
        amount.setText("1234567.50");
        amount.setSelection(10);
        amount.getText().insert(amount.getSelectionStart(), "9");
        assertEquals("1234567.50", amount.getText().toString());
        assertEquals(10, amount.getSelectionStart());
    }
}
