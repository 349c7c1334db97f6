/*
 * Drives the part's splash and password-recovery screens under Robolectric, opening a session
 * before each test and closing it after. The splash tests answer each runtime permission request
 * by hand through answer, then advance the main looper to see when the splash finishes and what it
 * starts. lookUp carries a ForgetPassword screen through to a built ForgetPasswordSubmint, and
 * submit fills and taps the reset form. The tests chain these two helpers to walk the successful
 * reset and each refusal, polling with idleUntil wherever a server reply must arrive first.
 */
package com.jallatix.creditpayment.activitys;

import static com.jallatix.creditpayment.activitys.CreditCopiesTest.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The part's own start screens, which nothing in the app starts (their manifest entries let them
 * open): the splash (IndexPageActivity) and the password recovery (ForgetPassword → ForgetPasswordSubmint
 * → ForgetPasswordSuccess). Both extend the part's BaseActivity, which needs a session.
 */
public class CreditOwnStartTest extends AppTest {

    @Before
    public void logIn() {
        // Both screens' base activity needs a session, so every test starts logged in; the logout
        // after it keeps the session from reaching the next test.
        StartSteps.logIn("0");
    }

    @After
    public void logOut() {
        StartSteps.logOut();
    }

    /** Answers the splash's last permission request as the system does. */
    static void answer(IndexPageActivity splash, String permission, boolean grant) {
        // Only the most recent request is read, so calls must follow the order the splash asks in;
        // the assert fails at once if it asked for something else.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(permission, asked.requestedPermissions[0]);
        // The grant goes to the application before the result is delivered, so a later permission
        // check sees the same answer; a denial leaves it ungranted.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // The result array has one entry, matching the single permission checked above.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void theSplashAsksForPhoneAndStorageThenOpensTheLogin() {
        IndexPageActivity splash = open(IndexPageActivity.class);
        // Phone state is asked first and storage only after it is answered; swapping these two
        // lines fails the assert in answer.
        answer(splash, Manifest.permission.READ_PHONE_STATE, true);
        answer(splash, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // At 1900 ms the splash is still open, and 200 ms later (2100 ms in all) it has finished,
        // which pins its delay between those two bounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        StartSteps.started(splash, LoginActivity.class);
    }

    @Test
    public void aRefusedPermissionClosesTheSplash() {
        IndexPageActivity splash = open(IndexPageActivity.class);
        answer(splash, Manifest.permission.READ_PHONE_STATE, false);
        // A denial shows an alert whose message is the phone-state refusal text.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.permissions_not_granted_read_phone_state),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's handling is posted to the main looper, so it has to be idled before the
        // splash is seen finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    static ForgetPasswordSubmint lookUp() {
        final ForgetPassword lookup = open(ForgetPassword.class);
        assertEquals("找回密码", ((TextView) lookup.findViewById(R.id.layout_top_title)).getText().toString());
        ((EditText) lookup.findViewById(R.id.forget_password)).setText("buyer");
        lookup.findViewById(R.id.next_button).performClick();
        // The lookup finishes only once the account request has answered, hence the polling rather
        // than an immediate check.
        assertTrue(idleUntil(() -> lookup.isFinishing()));
        Intent next = StartSteps.started(lookup, ForgetPasswordSubmint.class);
        // The user id comes from the lookup's answer for "buyer" and travels with the typed login
        // id to the reset screen.
        assertEquals("20002", next.getStringExtra("userId"));
        assertEquals("buyer", next.getStringExtra("loginId"));
        // setup runs the reset screen through resume with that intent, as the system would.
        return Robolectric.buildActivity(ForgetPasswordSubmint.class, next).setup().get();
    }

    /**
     * Nothing here waits: callers check the toast at once for checks made on the device, or poll
     * for replies from the server.
     */
    static void submit(ForgetPasswordSubmint reset, String code, String password) {
        ((EditText) reset.findViewById(R.id.checkcode_editext)).setText(code);
        ((EditText) reset.findViewById(R.id.newpassword_edit)).setText(password);
        reset.findViewById(R.id.newpassword_submit).performClick();
    }

    @Test
    public void theAccountGetsACodeAndANewPasswordThenGoesToLogin() {
        final ForgetPasswordSubmint reset = lookUp();
        // The masked number shown is the one the server holds for "buyer".
        assertEquals("13800000002", ((TextView) reset.findViewById(R.id.forget_password_moblienumber)).getText().toString());
        // the title bar is on top; the code and password fields say what they take
        EditText code = (EditText) reset.findViewById(R.id.checkcode_editext);
        assertTrue(CreditJobsTest.top(reset.findViewById(R.id.layout_top_title)) < CreditJobsTest.top(code));
        assertTrue(code.getHint() != null && ((EditText) reset.findViewById(R.id.newpassword_edit)).getHint() != null);
        reset.findViewById(R.id.resend_button).performClick();
        // The resend button turns off as soon as it is tapped, before any reply arrives.
        assertFalse(reset.findViewById(R.id.resend_button).isEnabled());
        assertTrue(idleUntil(() -> "发送验证码成功".equals(StartSteps.toast())));
        submit(reset, "123456", "newpass1");
        assertTrue(idleUntil(() -> reset.isFinishing()));
        assertEquals("密码修改成功", StartSteps.toast());
        // The success screen is built from the intent the reset screen started, so its extras are
        // the ones the app passed.
        ForgetPasswordSuccess done = Robolectric.buildActivity(ForgetPasswordSuccess.class,
                StartSteps.started(reset, ForgetPasswordSuccess.class)).setup().get();
        StartSteps.text(done.getWindow().getDecorView(), "去登录").performClick();
        StartSteps.started(done, LoginActivity.class);
    }

    @Test
    public void anEmptyOrUnknownAccountAndABadCodeOrPasswordAreRefused() {
        final ForgetPassword lookup = open(ForgetPassword.class);
        // the title bar is on top and the field says what it takes
        EditText account = (EditText) lookup.findViewById(R.id.forget_password);
        assertTrue(CreditJobsTest.top(lookup.findViewById(R.id.layout_top_title)) < CreditJobsTest.top(account));
        assertTrue(account.getHint() != null && account.getHint().length() > 0);
        lookup.findViewById(R.id.next_button).performClick();
        // An empty account is refused on the device without a request, so the toast is there right
        // after the click.
        assertEquals("内容不能为空", StartSteps.toast());
        ((EditText) lookup.findViewById(R.id.forget_password)).setText("nouser");
        lookup.findViewById(R.id.next_button).performClick();
        assertTrue(idleUntil(() -> "账户不存在，请检查您的输入".equals(StartSteps.toast())));
        // An unknown account leaves the lookup open for another try.
        assertFalse(lookup.isFinishing());

        final ForgetPasswordSubmint reset = lookUp();
        // The empty-code, empty-password and weak-password cases are all refused on the device;
        // "12345678" has eight characters but is all digits, so it is still refused.
        submit(reset, "", "newpass1");
        assertEquals("请输入短信验证码", StartSteps.toast());
        submit(reset, "123456", "");
        assertEquals("请输入新密码", StartSteps.toast());
        submit(reset, "123456", "12345678");
        assertEquals("请输入至少6位且不是纯数字的密码", StartSteps.toast());
        submit(reset, "000000", "newpass1");
        // A wrong code is refused only by the server, so this case polls and the reset screen
        // stays open.
        assertTrue(idleUntil(() -> "验证码不正确，请重新输入".equals(StartSteps.toast())));
        assertFalse(reset.isFinishing());
    }
}
