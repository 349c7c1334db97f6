/*
 * Covers confirming another device's login by QR code. scanned builds the scanner with "from" set
 * to "2", hands the decoded text to handleDecode, and builds the CodeLoginActivity that it
 * started. Tests either log in first or clear User.uuid. They then wait for the screen's check of
 * the code to end: a valid code hides the loading view and submitLogin leads to the success
 * screen. An expired code closes the screen with a toast, and with no login the screen starts the
 * login page.
 */
package com.jallatix.activity;

import static com.jallatix.AccountSteps.loginAs;
import static com.jallatix.AccountSteps.next;
import static com.jallatix.AccountSteps.toast;
import static com.jallatix.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.creditpayment.ZXingCodeNew.CaptureActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Confirming a QR-code login of another device, scanned with the home page's scanner. */
public class CodeLoginActivityTest extends AppTest {

    /** The home page's scanner (extra from "2") decodes a login code and opens the screen. */
    private static CodeLoginActivity scanned(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        intent.putExtra("from", "2");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // handleDecode receives the text as if the camera had read it, so the scanner's own
        // routing picks the next screen.
        capture.handleDecode(text);
        return next(capture, CodeLoginActivity.class);
    }

    @Test
    public void confirmsTheLoginOfTheScannedCode() {
        loginAs("test");
        final CodeLoginActivity code = scanned("http://app.market.example/login/qr/login.htm?t=abc123");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code.findViewById(R.id.loading_view).getVisibility() == View.GONE;
            }
        }));
        // Calls the confirm action directly rather than through a view, once loading has ended.
        code.submitLogin(null);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code.isFinishing();
            }
        }));
        CodeLoginSuccActivity done = next(code, CodeLoginSuccActivity.class);
        assertEquals("登录成功！", ((TextView) done.findViewById(R.id.code_login_result)).getText().toString());
    }

    @Test
    public void expiredCodeClosesTheScreen() {
        loginAs("test");
        final CodeLoginActivity code = scanned("http://app.market.example/login/qr/login.htm?t=expired");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code.isFinishing();
            }
        }));
        assertEquals("二维码已过期，请重新生成", toast());
    }

    @Test
    public void loggedOutUserIsSentToLogin() {
        // Clearing User.uuid is how this test presents a user who is not logged in.
        User.uuid = "";
        CodeLoginActivity code = scanned("http://app.market.example/login/qr/login.htm?t=abc123");
        // The condition is true at once and its result is ignored; the call lets the screen's
        // startup work run before the started intent is read.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        Intent login = shadowOf(code).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
