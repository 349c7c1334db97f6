/*
 * Starts the SMS-code confirmation screen directly, with the extras the first registration step
 * would pass: auth code, mobile and both passwords. Each test then submits a code. The code 123456
 * must finish the screen and start the login screen with the mobile in its email extra. The code
 * 000000 must bring the wrong-code toast and leave submit enabled. Both outcomes are polled with
 * waitFor because the answer arrives after the click returns.
 */
package com.jallatix.activity;

import static com.jallatix.AccountSteps.toast;
import static com.jallatix.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jallatix.AppTest;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The old second step of registration (nothing starts it now): the SMS code, with the first step's form. */
public class MobilePhoneRegConfirmTest extends AppTest {

    /**
     * Each test builds its own activity through the full lifecycle with setup(), so the two tests
     * share no screen state.
     */
    private static MobilePhoneRegConfirm open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobilePhoneRegConfirm.class);
        intent.putExtra("authcode", "auth-8f3a");
        intent.putExtra("mobile", "13800000005");
        intent.putExtra("password", "abc12345");
        intent.putExtra("repassword", "abc12345");
        return Robolectric.buildActivity(MobilePhoneRegConfirm.class, intent).setup().get();
    }

    @Test
    public void registersWithTheSmsCode() {
        final MobilePhoneRegConfirm confirm = open();
        ((EditText) confirm.findViewById(R.id.regMobileConfirmEditText)).setText("123456");
        confirm.findViewById(R.id.submitButton).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return confirm.isFinishing();
            }
        }));
        // The mobile just registered is handed to the login screen under the key email.
        Intent login = shadowOf(confirm).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13800000005", login.getStringExtra("email"));
    }

    @Test
    public void wrongCodeIsReported() {
        final MobilePhoneRegConfirm confirm = open();
        ((EditText) confirm.findViewById(R.id.regMobileConfirmEditText)).setText("000000");
        confirm.findViewById(R.id.submitButton).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误请重新输入".equals(toast());
            }
        }));
        // The submit button stays enabled after a refused code, so the user can try again without
        // reopening the screen.
        assertTrue(confirm.findViewById(R.id.submitButton).isEnabled());
    }
}
