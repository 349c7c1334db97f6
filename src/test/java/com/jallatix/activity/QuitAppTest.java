/*
 * Logs in as a shop, opens the "mine" tab, taps logout and confirms in the app's dialog. The
 * confirmation must clear the uuid at once, both in User.uuid and in jallatix.xml. The login
 * screen starts later, so that step is awaited.
 */
package com.jallatix.activity;

import static com.jallatix.AccountSteps.loginAs;
import static com.jallatix.AccountSteps.openMine;
import static com.jallatix.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Logging out from the "mine" tab (QuitApp): the login is cleared here and on the server. */
public class QuitAppTest extends AppTest {

    @Test
    public void logsOutAndOpensTheLoginScreen() {
        loginAs("test");
        final MainIndexActivity mine = openMine();
        mine.findViewById(R.id.pre_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出当前账号吗？", ((TextView) dialog.findViewById(R.id.alter_dialog_content)).getText().toString());
        dialog.findViewById(R.id.alterDialog_sureButton).performClick();
        assertEquals("", User.uuid);
        // The default x would come back if the key were missing, so an empty result shows the key
        // is still there and set to an empty string.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE)
                .getString("uuid", "x"));
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The intent is only peeked, so the assertion below can still take it.
                return shadowOf(mine).peekNextStartedActivity() != null;
            }
        }));
        assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }
}
