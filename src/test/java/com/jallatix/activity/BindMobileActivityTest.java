/*
 * Covers binding a mobile number. open logs in as buyer and launches the bind screen directly, and
 * set types text into its fields. The success path requests an SMS code, waits until the code
 * button disables, enters a code, waits for the screen to finish, and then checks the static User
 * fields. The other tests check that a malformed number or code is answered with a toast, and that
 * an already bound number and a wrong code are refused with their own messages.
 */
package com.jallatix.activity;

import static com.jallatix.AccountSteps.loginAs;
import static com.jallatix.AccountSteps.settle;
import static com.jallatix.AccountSteps.toast;
import static com.jallatix.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.jallatix.AppTest;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class BindMobileActivityTest extends AppTest {

    /** As the "mine" tab's 手机绑定 entry starts it, once logged in. */
    private static BindMobileActivity open() {
        loginAs("buyer");
        // The intent names only the activity and carries no extras, as the entry on the mine tab
        // starts it.
        return Robolectric.buildActivity(BindMobileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindMobileActivity.class)).setup().get();
    }

    private static void set(BindMobileActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void bindsAMobileNumberWithAnSmsCode() {
        final BindMobileActivity bind = open();
        set(bind, R.id.bind_mobile_input_mobile, "13800000005");
        bind.findViewById(R.id.bind_mobile_getCode).performClick();
        // The code button turning disabled marks an accepted code request; waitFor is asserted
        // true so a timeout fails the test.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !bind.findViewById(R.id.bind_mobile_getCode).isEnabled();
            }
        }));
        set(bind, R.id.bind_mobile_input_code, "123456");
        bind.findViewById(R.id.bind_mobile_toBindMobile).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.isFinishing();
            }
        }));
        // User.mobile and User.mobileStatus are static fields that the successful bind leaves
        // holding the new number and the bound state.
        assertEquals("13800000005", User.mobile);
        assertTrue(User.mobileStatus);
        assertEquals("绑定成功", toast());
    }

    @Test
    public void malformedNumberOrCodeIsRefused() {
        BindMobileActivity bind = open();
        set(bind, R.id.bind_mobile_input_mobile, "1380000");
        bind.findViewById(R.id.bind_mobile_getCode).performClick();
        assertEquals("请输入正确的手机号", toast());
        bind.findViewById(R.id.bind_mobile_toBindMobile).performClick();
        assertEquals("请输入正确的手机号", toast());
        set(bind, R.id.bind_mobile_input_mobile, "13800000005");
        set(bind, R.id.bind_mobile_input_code, "123");
        bind.findViewById(R.id.bind_mobile_toBindMobile).performClick();
        // A three-digit code fails the code format check, and the bind button stays enabled for
        // another try.
        assertEquals("请输入正确格式的验证码", toast());
        assertTrue(bind.findViewById(R.id.bind_mobile_toBindMobile).isEnabled());
    }

    @Test
    public void boundNumberAndWrongCodeAreReported() {
        final BindMobileActivity bind = open();
        set(bind, R.id.bind_mobile_input_mobile, "13800000001");
        bind.findViewById(R.id.bind_mobile_getCode).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This number is answered as already bound when a code is requested for it.
                return "该手机号码已被绑定,请更换手机号码".equals(toast());
            }
        }));
        set(bind, R.id.bind_mobile_input_mobile, "13800000005");
        set(bind, R.id.bind_mobile_input_code, "000000");
        bind.findViewById(R.id.bind_mobile_toBindMobile).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "绑定失败,请稍后重试".equals(toast());
            }
        }));
        // settle lets pending work finish, so the checks below see the final state after the
        // failed bind: the screen stays open and User does not take the new number.
        settle();
        assertFalse(bind.isFinishing());
        assertFalse(User.mobileStatus && "13800000005".equals(User.mobile));
    }
}
