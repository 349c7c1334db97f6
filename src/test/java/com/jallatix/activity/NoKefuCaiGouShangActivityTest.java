/*
 * Builds the buyer's entry screen for binding a customer-service employee. The tests drive it by
 * calling its toNext and toBind handlers directly with a null view. A valid number leads to a card
 * screen with the employee's name and number. Binding from the card shows a toast and opens a chat
 * with the employee's id. Every step that waits for an answer is awaited through started.
 */
package com.jallatix.activity;

import static com.jallatix.AccountSteps.loginAs;
import static com.jallatix.AccountSteps.next;
import static com.jallatix.AccountSteps.toast;
import static com.jallatix.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.chat.OtherChatListActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Binding a dedicated customer-service employee (entry of the old personal centre). */
public class NoKefuCaiGouShangActivityTest extends AppTest {

    private static NoKefuCaiGouShangActivity open() {
        loginAs("buyer");
        return Robolectric.buildActivity(NoKefuCaiGouShangActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoKefuCaiGouShangActivity.class)).setup().get();
    }

    /**
     * Polls by peeking rather than taking, so the intent stays for next or getNextStartedActivity
     * to consume.
     */
    private static Callable<Boolean> started(final Activity from) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        };
    }

    @Test
    public void bindsTheEmployeeAndOpensTheChat() {
        NoKefuCaiGouShangActivity entry = open();
        ((EditText) entry.findViewById(R.id.input_no)).setText("007");
        // The card screen starts only after the lookup answers, so the test waits before calling
        // next.
        entry.toNext(null);
        assertTrue(waitFor(started(entry)));
        NoKefuCaiGouShangNextActivity card = next(entry, NoKefuCaiGouShangNextActivity.class);
        assertEquals("客服小王", ((TextView) card.findViewById(R.id.kefu_name)).getText().toString());
        // The card shows the number behind a prefix, and it reads kefu007 although 007 was typed.
        assertEquals("工号：kefu007", ((TextView) card.findViewById(R.id.kefu_no)).getText().toString());
        card.toBind(null);
        assertTrue(waitFor(started(card)));
        assertEquals("绑定成功", toast());
        Intent chat = shadowOf(card).getNextStartedActivity();
        assertEquals(OtherChatListActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("40007", chat.getStringExtra("otherId"));
    }

    @Test
    public void emptyOrUnknownEmployeeNumberIsRefused() {
        NoKefuCaiGouShangActivity entry = open();
        entry.toNext(null);
        // An empty number is refused locally, so the toast can be read at once.
        assertEquals("请输入工号", toast());
        ((EditText) entry.findViewById(R.id.input_no)).setText("0");
        entry.toNext(null);
        // The unknown number 0 is reported in the app's alert dialog. On any poll that dialog may
        // not exist yet or may lack the content view, so each part is null-checked.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.alter_dialog_content) != null
                        && "工号不存在".equals(((TextView) d.findViewById(R.id.alter_dialog_content)).getText().toString());
            }
        }));
    }
}
