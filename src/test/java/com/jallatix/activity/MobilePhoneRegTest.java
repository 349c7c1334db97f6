/*
 * Exercises registration by mobile number, reached from the login screen's 注册 or from quick
 * login's 去注册. The shared register helper asks for a code, checks the auth code the screen keeps,
 * and fills in the code and password. It then presses the form button and waits for the screen to
 * finish. The first two tests check where the number goes afterwards: back to the waiting login
 * screen as a result, or into a newly started login screen. The others cover refusals: a malformed
 * number, a short or digits-only password, unaccepted terms, a taken number, a wrong code, and a
 * code request that gets no answer.
 */
package com.jallatix.activity;

import static com.jallatix.AccountSteps.next;
import static com.jallatix.AccountSteps.openLoginFromMine;
import static com.jallatix.AccountSteps.settle;
import static com.jallatix.AccountSteps.toast;
import static com.jallatix.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jallatix.StartSteps.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.getpassword.activitys.QuickLoginFirstPage;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

public class MobilePhoneRegTest extends AppTest {

    /** The registration as the login screen's 注册 starts it: waiting for its result. */
    private static MobilePhoneReg open() {
        LoginActivity login = openLoginFromMine();
        text(login.getWindow().getDecorView(), "注册").performClick();
        MobilePhoneReg reg = next(login, MobilePhoneReg.class);
        // setCallingActivity makes getCallingActivity return the login screen, as if the screen
        // had been started for a result. The quick-login test leaves it unset and expects a new
        // login screen instead.
        shadowOf(reg).setCallingActivity(login.getComponentName());
        return reg;
    }

    /** Gets a code for the number and registers it with a password; waits until the screen closes. */
    private static void register(final MobilePhoneReg reg, String mobile) {
        set(reg, R.id.regMobileEditText, mobile);
        // The control is tapped by its visible label rather than by its id.
        text(reg.getWindow().getDecorView(), "获取验证码").performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The code button turns disabled once the request has been answered. Polling on
                // that state waits exactly as long as the answer takes.
                return !reg.findViewById(R.id.getyzm_button).isEnabled();
            }
        }));
        // The code request's answer is kept in the screen's authcode field, which is checked here
        // against the expected value.
        assertEquals("auth-8f3a", reg.authcode);
        set(reg, R.id.regMobileConfirmEditText, "123456");
        set(reg, R.id.regPassWordEditText1, "abc12345");
        // the title reads 注册 too: the button below the form
        assertEquals("注册", ((TextView) reg.findViewById(R.id.nextButton)).getText().toString());
        reg.findViewById(R.id.nextButton).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reg.isFinishing();
            }
        }));
    }

    private static void set(MobilePhoneReg reg, int id, String text) {
        ((EditText) reg.findViewById(id)).setText(text);
    }

    /**
     * Returns an empty string when no alert dialog has been shown yet, so assertEquals fails with
     * a readable message instead of a NullPointerException. String.valueOf turns the CharSequence
     * message into a String.
     */
    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void theLoginScreenShowsTheRegisteredNumber() {
        LoginActivity login = openLoginFromMine();
        text(login.getWindow().getDecorView(), "注册").performClick();
        // The request is only peeked, so next can still take the same started activity. The peeked
        // intent is needed later to hand the result back to the login screen.
        Intent asked = shadowOf(login).peekNextStartedActivityForResult().intent;
        MobilePhoneReg reg = next(login, MobilePhoneReg.class);
        shadowOf(reg).setCallingActivity(login.getComponentName());
        register(reg, "13800000005");
        // The wait dialog must be closed once registration has finished.
        assertFalse(reg.progressDialog.isShowing());
        // the login screen that waits gets the number; no second login screen opens over it
        assertNull(shadowOf(reg).getNextStartedActivity());
        // The result code must be 100. That code and the result intent are then passed to the
        // login screen by hand, as the framework would on return.
        assertEquals(100, shadowOf(reg).getResultCode());
        shadowOf(login).receiveResult(asked, 100, shadowOf(reg).getResultIntent());
        // settle runs before the field is read, so the login screen's handling of the result has
        // taken place.
        settle();
        assertEquals("13800000005", ((EditText) login.findViewById(R.id.userNameEditText)).getText().toString());
    }

    @Test
    public void registeredFromQuickLoginTheNewLoginScreenShowsTheNumber() {
        LoginActivity login = openLoginFromMine();
        text(login.getWindow().getDecorView(), "无密码快捷登录").performClick();
        QuickLoginFirstPage quick = next(login, QuickLoginFirstPage.class);
        TextView toReg = text(quick.getWindow().getDecorView(), "去注册");
        // at the bar's right, not over its back control (the 搜索 it stood beside is gone here)
        assertTrue(toReg.getLeft() >= quick.findViewById(R.id.top_nav1_title).getRight());
        toReg.performClick();
        MobilePhoneReg reg = next(quick, MobilePhoneReg.class);
        register(reg, "13800000005");
        // With no calling activity set, finishing registration starts a fresh login screen, which
        // must show the new number.
        LoginActivity after = next(reg, LoginActivity.class);
        assertEquals("13800000005", ((EditText) after.findViewById(R.id.userNameEditText)).getText().toString());
    }

    @Test
    public void malformedNumberOrDigitsOnlyPasswordIsRefusedBeforeSending() {
        MobilePhoneReg reg = open();
        set(reg, R.id.regMobileEditText, "2380000000");
        reg.findViewById(R.id.getyzm_button).performClick();
        settle();
        assertEquals("请输入正确的手机号", dialogMessage());
        set(reg, R.id.regMobileEditText, "13800000005");
        set(reg, R.id.regMobileConfirmEditText, "123456");
        set(reg, R.id.regPassWordEditText1, "12345678");
        reg.findViewById(R.id.nextButton).performClick();
        settle();
        assertEquals("请输入至少6位且不是纯数字的密码", dialogMessage());
        set(reg, R.id.regPassWordEditText1, "abc12");
        // 显示 shows the password and turns to 隐藏, which hides it again
        EditText password = (EditText) reg.findViewById(R.id.regPassWordEditText1);
        described(reg.getWindow().getDecorView(), "显示").performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        described(reg.getWindow().getDecorView(), "隐藏").performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Toggling visibility must not change the check: the refusal still appears, the button
        // stays enabled and no next screen starts.
        reg.findViewById(R.id.nextButton).performClick();
        settle();
        assertEquals("请输入至少6位且不是纯数字的密码", dialogMessage());
        assertTrue(reg.findViewById(R.id.nextButton).isEnabled());
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void termsMustBeAccepted() {
        MobilePhoneReg reg = open();
        ((CheckBox) reg.findViewById(R.id.services_protocol)).setChecked(false);
        set(reg, R.id.regMobileEditText, "13800000005");
        set(reg, R.id.regMobileConfirmEditText, "123456");
        set(reg, R.id.regPassWordEditText1, "abc12345");
        reg.findViewById(R.id.nextButton).performClick();
        settle();
        assertEquals("请接受服务条款", toast());
        assertTrue(reg.findViewById(R.id.nextButton).isEnabled());
        // Even with the terms refused, the terms link must still open the terms screen.
        reg.findViewById(R.id.to_services_protocol).performClick();
        next(reg, ServicesProtocolActivity.class);
    }

    @Test
    public void wrongCodeAndTakenNumberAreReported() {
        final MobilePhoneReg reg = open();
        set(reg, R.id.regMobileEditText, "13800000001");
        reg.findViewById(R.id.getyzm_button).performClick();
        settle();
        assertEquals("手机号码已被注册", toast());
        set(reg, R.id.regMobileEditText, "13800000005");
        set(reg, R.id.regMobileConfirmEditText, "000000");
        set(reg, R.id.regPassWordEditText1, "abc12345");
        reg.findViewById(R.id.nextButton).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误请重新输入".equals(toast());
            }
        }));
        assertTrue(reg.findViewById(R.id.nextButton).isEnabled());
        // After a wrong code the screen stays open so the user can correct it.
        assertFalse(reg.isFinishing());
    }

    /** The code request for 13800000007 gets no answer: the wait closes and the failure is told. */
    @Test
    public void aCodeRequestWithoutAnswerClosesTheWait() {
        final MobilePhoneReg reg = open();
        set(reg, R.id.regMobileEditText, "13800000007");
        reg.findViewById(R.id.getyzm_button).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "注册失败，请重新注册".equals(toast());
            }
        }));
        assertFalse(reg.progressDialog.isShowing());
    }
}
