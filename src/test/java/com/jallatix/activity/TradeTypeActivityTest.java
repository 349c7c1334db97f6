/*
 * Opens the trade type screen with the current types in the extra trade_type, toggles type buttons
 * and commits. A valid choice is saved, confirmed by a toast, and announced by a broadcast whose
 * sellRetail extra carries the new types. A choice that leaves no type selected is refused with a
 * toast before the loading view appears.
 */
package com.jallatix.activity;

import static com.jallatix.AccountSteps.loginAs;
import static com.jallatix.AccountSteps.toast;
import static com.jallatix.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jallatix.AppTest;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/** The shop's trade types, opened as the profile's trade row opens it (extra trade_type). */
public class TradeTypeActivityTest extends AppTest {

    private static TradeTypeActivity open(String current) {
        loginAs("test");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeTypeActivity.class);
        intent.putExtra("trade_type", current);
        return Robolectric.buildActivity(TradeTypeActivity.class, intent).setup().get();
    }

    @Test
    public void savesTheChosenTradeTypesAndTellsTheProfile() {
        // The current value "内销 " has a trailing space, in the same form the saved value takes.
        TradeTypeActivity trade = open("内销 ");
        // Adds 零售 to the 内销 that is already selected.
        trade.findViewById(R.id.lingshou_btn).performClick();
        trade.findViewById(R.id.commit_btn).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "修改成功".equals(toast());
            }
        }));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked, because the list holds every broadcast the
        // application has sent.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("modify_broadcast_code_action", last.getAction());
        // The types are joined with a space in this order: 内销 first, then 零售.
        assertEquals("内销 零售", last.getStringExtra("sellRetail"));
    }

    @Test
    public void noTradeTypeChosenIsRefused() {
        TradeTypeActivity trade = open("内销 ");
        // Tapping the preset 内销 button again clears it, leaving no type selected.
        trade.findViewById(R.id.leixiao_btn).performClick();
        trade.findViewById(R.id.commit_btn).performClick();
        assertEquals("请选择贸易类型！", toast());
        // The loading view stays GONE: the refusal comes before any request.
        assertEquals(View.GONE, trade.findViewById(R.id.loading_view).getVisibility());
    }
}
