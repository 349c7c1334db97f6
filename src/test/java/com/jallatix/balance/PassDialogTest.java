/*
 * Types a password into the shared pay-password dialog and checks what it hands back: the trimmed
 * password under result code 111111, or a custom toast when only spaces were entered. The enter
 * helper does the typing and the button click, so each test reads only the outcome.
 */
package com.jallatix.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The shared pay-password dialog (asked for with request code 200, answers 111111). */
public class PassDialogTest extends AppTest {

    private static PassDialogActivity enter(String password) {
        PassDialogActivity d = Robolectric.buildActivity(PassDialogActivity.class).setup().get();
        ((EditText) d.findViewById(R.id.check_balance_pass_edit)).setText(password);
        d.findViewById(R.id.check_balance_pass_btn).performClick();
        return d;
    }

    @Test
    public void handsBackTheTrimmedPassword() {
        // The spaces around 246810 are removed before the result intent is filled.
        PassDialogActivity d = enter(" 246810 ");
        assertEquals(111111, shadowOf(d).getResultCode());
        assertEquals("246810", shadowOf(d).getResultIntent().getStringExtra("payPassword"));
        assertTrue(d.isFinishing());
    }

    @Test
    public void refusesAnEmptyPassword() {
        PassDialogActivity d = enter("   ");
        // The toast uses a custom view, so its text is read from toast_message rather than from
        // the toast itself.
        TextView msg = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message);
        assertEquals("密码不能为空", msg.getText().toString());
        // Blank input leaves the dialog open for another try.
        assertFalse(d.isFinishing());
    }

    @Test
    public void thePasswordFieldSaysWhatItTakes() {
        PassDialogActivity d = org.robolectric.Robolectric.buildActivity(PassDialogActivity.class).setup().get();
        android.widget.EditText pass = (android.widget.EditText) d.findViewById(R.id.check_balance_pass_edit);
        assertTrue(pass.getHint() != null && pass.getHint().toString().contains("支付密码"));
    }
}
