/*
 * Walks the forgot-password flow that starts from the login screen. InputAccount takes an account
 * and leads either to BindPhoneLookForPass, for an SMS code and a new password, or to SendEmail.
 * next moves the test onto the screen each step started. The started helper gives waitFor a
 * condition that holds once an activity has been started, and it only peeks, so the intent stays
 * queued for next. One test builds BindPhoneLookForPass directly with the extras used for several
 * accounts on one number, after setting the static InputAccount.TOINTENT_FLAG to 1.
 */
package com.jallatix.getpassword.activitys;

import static com.jallatix.AccountSteps.next;
import static com.jallatix.AccountSteps.openLoginFromMine;
import static com.jallatix.AccountSteps.settle;
import static com.jallatix.AccountSteps.toast;
import static com.jallatix.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class PasswordRecoveryTest extends AppTest {

    /**
     * peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity, so next can
     * still take it after the wait.
     */
    private static Callable<Boolean> started(final Activity from) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        };
    }

    private static InputAccount open() {
        LoginActivity login = openLoginFromMine();
        login.findViewById(R.id.forget_password).performClick();
        return next(login, InputAccount.class);
    }

    /**
     * Goes from the account page to the phone page for the given account. Asserting the wait makes
     * a lookup that never starts the next screen fail here rather than later in next.
     */
    private static BindPhoneLookForPass byPhone(String account) {
        InputAccount input = open();
        ((EditText) input.findViewById(R.id.input_accout)).setText(account);
        input.findViewById(R.id.nextStep_btn).performClick();
        assertTrue(waitFor(started(input)));
        return next(input, BindPhoneLookForPass.class);
    }

    @Test
    public void setsANewPasswordWithAnSmsCode() {
        final BindPhoneLookForPass pass = byPhone("buyer");
        // For "buyer" the phone page is expected to show the number and account name returned by
        // the lookup.
        assertEquals("13800000002", ((TextView) pass.findViewById(R.id.mobilePhone_number)).getText().toString());
        assertEquals("buyer", ((TextView) pass.findViewById(R.id.set_accout)).getText().toString());
        pass.findViewById(R.id.sendyzm_button).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发送成功".equals(toast());
            }
        }));
        ((EditText) pass.findViewById(R.id.get_yanzhenma)).setText("123456");
        ((EditText) pass.findViewById(R.id.new_password)).setText("abc12345");
        // Success is a dialog titled "修改成功". Its cancel button is expected to lead back to
        // LoginActivity, which next then checks.
        pass.findViewById(R.id.commit_btn).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.alter_dialog_title) != null
                        && "修改成功".equals(((TextView) d.findViewById(R.id.alter_dialog_title)).getText().toString());
            }
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.alterDialog_cancelButton).performClick();
        next(pass, LoginActivity.class);
    }

    /** One account whose login contains "list" is still one account. */
    @Test
    public void singleAccountNamedWithListGoesToItsPhonePage() {
        // A single account is expected to go straight to the phone page with its own name filled
        // in.
        BindPhoneLookForPass pass = byPhone("wishlist");
        assertEquals("wishlist", ((TextView) pass.findViewById(R.id.set_accout)).getText().toString());
    }

    /** Several accounts on one number, as InputAccount hands them on: one must be chosen. */
    @Test
    public void oneOfSeveralAccountsMustBeChosen() {
        // Set before the activity is built, so the screen starts in the several-accounts mode.
        InputAccount.TOINTENT_FLAG = 1;
        // The two lists are parallel: index 0 pairs "test" with "20001", and index 1 pairs "buyer"
        // with "20002".
        ArrayList<String> accounts = new ArrayList<String>(Arrays.asList("test", "buyer"));
        ArrayList<String> userIds = new ArrayList<String>(Arrays.asList("20001", "20002"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneLookForPass.class);
        intent.putStringArrayListExtra("accountList", accounts);
        intent.putStringArrayListExtra("userIds", userIds);
        intent.putExtra("mobile", "13800000001");
        final BindPhoneLookForPass pass = Robolectric.buildActivity(BindPhoneLookForPass.class, intent).setup().get();
        ListView list = (ListView) pass.findViewById(R.id.account_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Before an account is chosen, sending a code is refused with "选择需要修改的账户" and submitting
        // is refused with "请选择账户".
        pass.findViewById(R.id.sendyzm_button).performClick();
        assertEquals("选择需要修改的账户", toast());
        ((EditText) pass.findViewById(R.id.get_yanzhenma)).setText("123456");
        ((EditText) pass.findViewById(R.id.new_password)).setText("abc12345");
        pass.findViewById(R.id.commit_btn).performClick();
        assertEquals("请选择账户", toast());
        // Opening the list through the "展开账户" toggle and clicking item 0 picks "test". The list
        // then hides, and the toggle is still found by the same description.
        described(pass.getWindow().getDecorView(), "展开账户").performClick();
        assertTrue(list.isShown());
        shadowOf(list).performItemClick(0);
        assertFalse(list.isShown());
        assertTrue(described(pass.getWindow().getDecorView(), "展开账户") != null);
        assertEquals("test", ((TextView) pass.findViewById(R.id.set_accout)).getText().toString());
        // Only after a pick does sending the code succeed.
        pass.findViewById(R.id.sendyzm_button).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发送成功".equals(toast());
            }
        }));
    }

    @Test
    public void emailAccountIsSentToTheEmailPage() {
        InputAccount input = open();
        ((EditText) input.findViewById(R.id.input_accout)).setText("mail@mail.example");
        input.findViewById(R.id.nextStep_btn).performClick();
        assertTrue(waitFor(started(input)));
        SendEmail mail = next(input, SendEmail.class);
        assertEquals("mail@mail.example", ((TextView) mail.findViewById(R.id.email_address)).getText().toString());
    }

    @Test
    public void emptyOrUnknownAccountGoesNowhere() {
        InputAccount input = open();
        // An empty field gets its toast at once. An unknown account is settled first, then must
        // start nothing and leave the button enabled.
        input.findViewById(R.id.nextStep_btn).performClick();
        assertEquals("请输入您的账号", toast());
        ((EditText) input.findViewById(R.id.input_accout)).setText("nouser");
        input.findViewById(R.id.nextStep_btn).performClick();
        settle();
        assertNull(shadowOf(input).getNextStartedActivity());
        assertTrue(input.findViewById(R.id.nextStep_btn).isEnabled());
    }

    @Test
    public void missingCodeWeakPasswordAndWrongCodeAreRefused() {
        final BindPhoneLookForPass pass = byPhone("buyer");
        // Checks run in order: missing code, missing password, password strength, and only then
        // the code itself. "12345678" fails the strength rule because it is all digits, even
        // though it is long enough.
        pass.findViewById(R.id.commit_btn).performClick();
        assertEquals("请输入短信验证码", toast());
        ((EditText) pass.findViewById(R.id.get_yanzhenma)).setText("000000");
        pass.findViewById(R.id.commit_btn).performClick();
        assertEquals("请输入新密码", toast());
        ((EditText) pass.findViewById(R.id.new_password)).setText("12345678");
        pass.findViewById(R.id.commit_btn).performClick();
        assertEquals("请输入至少6位且不是纯数字的密码", toast());
        ((EditText) pass.findViewById(R.id.new_password)).setText("abc12345");
        // With a valid password, the code "000000" gets through the local checks and is expected
        // to be answered with "验证码错误".
        pass.findViewById(R.id.commit_btn).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(toast());
            }
        }));
    }

    /** The old entry (nothing starts it now): either user type goes on to the account input. */
    @Test
    public void oldUserTypeEntryGoesToTheAccountInput() {
        // Built directly from an intent. Picking jinyinghu is expected to start InputAccount and
        // finish this screen.
        ChooseUserType choose = Robolectric.buildActivity(ChooseUserType.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseUserType.class)).setup().get();
        choose.findViewById(R.id.jinyinghu).performClick();
        next(choose, InputAccount.class);
        assertTrue(choose.isFinishing());
    }
}
