/*
 * Covers SMS quick login across three screens. QuickLoginFirstPage takes the number and sends a
 * code, and QuickLoginTwoPage takes the code. QuickLoginCompletePage then either lists the
 * number's accounts or asks a new user to set a password. codeSteps chains the first two pages,
 * waiting on each start with a peek-based condition before next moves on to the following screen.
 * Outcomes are read from the static User fields and from the last started intent.
 */
package com.jallatix.getpassword.activitys;

import static com.jallatix.AccountSteps.next;
import static com.jallatix.AccountSteps.openLoginFromMine;
import static com.jallatix.AccountSteps.settle;
import static com.jallatix.AccountSteps.toast;
import static com.jallatix.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jallatix.AppTest;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;

import java.util.concurrent.Callable;

public class QuickLoginTest extends AppTest {

    /**
     * Only peeks, so the started intent stays queued for next or getNextStartedActivity.
     */
    private static Callable<Boolean> started(final Activity from) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        };
    }

    private static QuickLoginFirstPage firstPage() {
        LoginActivity login = openLoginFromMine();
        login.findViewById(R.id.goto_quicklogin).performClick();
        return next(login, QuickLoginFirstPage.class);
    }

    /** First page: the number, "发送验证码"; second page: the code, "下一步". */
    private static QuickLoginCompletePage codeSteps(String mobile, String code) {
        QuickLoginFirstPage first = firstPage();
        ((EditText) first.findViewById(R.id.input_phone_number)).setText(mobile);
        first.findViewById(R.id.send_yanzhenma).performClick();
        assertTrue(waitFor(started(first)));
        QuickLoginTwoPage two = next(first, QuickLoginTwoPage.class);
        ((EditText) two.findViewById(R.id.input_yzm)).setText(code);
        two.findViewById(R.id.next_step).performClick();
        assertTrue(waitFor(started(two)));
        return next(two, QuickLoginCompletePage.class);
    }

    @Test
    public void logsInWithAnSmsCodeChoosingOneOfTheAccounts() {
        // "13800000001" is expected to have two accounts. Picking position 1 logs in as "buyer"
        // with that account's uuid and opens the home screen.
        final QuickLoginCompletePage complete = codeSteps("13800000001", "123456");
        ListView accounts = (ListView) complete.findViewById(R.id.account_listview);
        assertEquals(2, accounts.getAdapter().getCount());
        shadowOf(accounts).performItemClick(1);
        assertTrue(waitFor(started(complete)));
        assertEquals("uuid-buyer-2001", User.uuid);
        assertEquals("buyer", User.loginid);
        Intent home = shadowOf(complete).getNextStartedActivity();
        assertEquals(MainIndexActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void newUserSetsAPasswordThenIsLoggedIn() {
        // "13800000009" is expected to have no account, so the complete page asks for a password
        // instead of listing accounts.
        final QuickLoginCompletePage complete = codeSteps("13800000009", "123456");
        EditText password = (EditText) complete.findViewById(R.id.input_password);
        EditText again = (EditText) complete.findViewById(R.id.ensure_password);
        // The rules are checked in turn. "12345" is too short and "123456" is digits only, and
        // both give the same message. "abc123" passes but must match the confirmation, so "abc124"
        // is refused, and the matching "abc123" finally registers.
        password.setText("12345");
        complete.findViewById(R.id.complete_zhuce).performClick();
        assertEquals("请输入大于6位的数字与字母的组合", toast());
        password.setText("123456");
        complete.findViewById(R.id.complete_zhuce).performClick();
        assertEquals("请输入大于6位的数字与字母的组合", toast());
        password.setText("abc123");
        again.setText("abc124");
        complete.findViewById(R.id.complete_zhuce).performClick();
        assertEquals("两次输入的密码不一致", toast());
        again.setText("abc123");
        complete.findViewById(R.id.complete_zhuce).performClick();
        assertTrue(waitFor(started(complete)));
        assertEquals("uuid-new-20009", User.uuid);
    }

    @Test
    public void emptyOrMalformedNumberSendsNoCode() {
        QuickLoginFirstPage first = firstPage();
        // An empty number and the seven-digit "1380000" each get their own message, and neither
        // starts a screen.
        first.findViewById(R.id.send_yanzhenma).performClick();
        assertEquals("请输入手机号", toast());
        ((EditText) first.findViewById(R.id.input_phone_number)).setText("1380000");
        first.findViewById(R.id.send_yanzhenma).performClick();
        assertEquals("请输入正确的手机格式", toast());
        settle();
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void wrongOrEmptyCodeStaysOnTheCodePage() {
        QuickLoginFirstPage first = firstPage();
        ((EditText) first.findViewById(R.id.input_phone_number)).setText("13800000001");
        first.findViewById(R.id.send_yanzhenma).performClick();
        assertTrue(waitFor(started(first)));
        QuickLoginTwoPage two = next(first, QuickLoginTwoPage.class);
        // An empty code is rejected at once. "000000" is settled before its toast is checked, and
        // must leave the user logged out on this page.
        two.findViewById(R.id.next_step).performClick();
        assertEquals("请输入验证码", toast());
        ((EditText) two.findViewById(R.id.input_yzm)).setText("000000");
        two.findViewById(R.id.next_step).performClick();
        settle();
        assertEquals("验证码错误", toast());
        assertNull(shadowOf(two).getNextStartedActivity());
        assertEquals("", User.uuid);
    }
}
