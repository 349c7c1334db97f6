/*
 * Drives the two-step password recovery through its real screens. lookUp opens ForgetPassword,
 * enters the account "buyer" and builds ForgetPasswordSubmint from the intent that screen started.
 * submit fills the SMS code and the new password on that reset screen and taps submit. One test
 * shows the phone number, resends the code and ends on ForgetPasswordSuccess. The other checks the
 * refusals: an empty account, an unknown account, an empty code and a wrong code.
 */
package com.jallatix.yiwukan;

import static com.jallatix.yiwukan.YiwukanSteps.intent;
import static com.jallatix.yiwukan.YiwukanSteps.open;
import static com.jallatix.yiwukan.YiwukanSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.creditpayment.activitys.ForgetPasswordSuccess;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;

/**
 * The old (deprecated) password recovery: look the account up, get an SMS code, set a new
 * password. Nothing in the code starts ForgetPassword; it is opened as its manifest entry allows.
 */
public class ForgetPasswordTest extends AppTest {

    private static ForgetPasswordSubmint lookUp() {
        ForgetPassword lookup = open(ForgetPassword.class, intent(ForgetPassword.class));
        ((EditText) lookup.findViewById(R.id.forget_password)).setText("buyer");
        lookup.findViewById(R.id.next_button).performClick();
        // The lookup's answer comes later, so the next activity appears only after idling;
        // started() then reads that intent.
        assertTrue(idleUntil(() -> shadowOf(lookup).peekNextStartedActivity() != null));
        Intent next = started(lookup, ForgetPasswordSubmint.class);
        // The account "buyer" resolves to user id 20002, and the reset screen gets it only through
        // this extra.
        assertEquals("20002", next.getStringExtra("userId"));
        // The reset screen is built from the very intent the lookup sent, so it sees the same
        // extras as on a device.
        return open(ForgetPasswordSubmint.class, next);
    }

    private static void submit(ForgetPasswordSubmint reset, String code, String password) {
        ((EditText) reset.findViewById(R.id.checkcode_editext)).setText(code);
        ((EditText) reset.findViewById(R.id.newpassword_edit)).setText(password);
        reset.findViewById(R.id.newpassword_submit).performClick();
    }

    @Test
    public void aCodeFromTheSmsSetsANewPassword() {
        ForgetPasswordSubmint reset = lookUp();
        assertEquals("13800000002", ((TextView) reset.findViewById(R.id.forget_password_moblienumber)).getText().toString());
        reset.findViewById(R.id.resend_button).performClick();
        assertTrue(idleUntil(() -> "发送验证码成功".equals(YiwukanSteps.toast())));
        submit(reset, "123456", "newpass1");
        // Success shows as ForgetPasswordSuccess being started; the toast is read only after that
        // start.
        assertTrue(idleUntil(() -> shadowOf(reset).peekNextStartedActivity() != null));
        started(reset, ForgetPasswordSuccess.class);
        assertEquals("密码修改成功", YiwukanSteps.toast());
    }

    @Test
    public void anUnknownAccountOrAWrongCodeIsRefused() {
        ForgetPassword lookup = open(ForgetPassword.class, intent(ForgetPassword.class));
        // An empty account is refused on the spot, so the toast is read without idling; the
        // unknown account needs an answer and is waited for.
        lookup.findViewById(R.id.next_button).performClick();
        assertEquals("内容不能为空", YiwukanSteps.toast());
        ((EditText) lookup.findViewById(R.id.forget_password)).setText("nouser");
        lookup.findViewById(R.id.next_button).performClick();
        assertTrue(idleUntil(() -> "账户不存在，请检查您的输入".equals(YiwukanSteps.toast())));

        ForgetPasswordSubmint reset = lookUp();
        // An empty code is refused at once; "000000" goes out and its refusal is waited for.
        submit(reset, "", "newpass1");
        assertEquals("请输入短信验证码", YiwukanSteps.toast());
        submit(reset, "000000", "newpass1");
        assertTrue(idleUntil(() -> "验证码不正确，请重新输入".equals(YiwukanSteps.toast())));
    }
}
