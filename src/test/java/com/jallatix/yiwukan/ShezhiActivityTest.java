/*
 * Covers the settings screen. The first test opens it from the mine tab of MainIndexActivity. It
 * turns on the wifi_online switch and clears the cache. It then checks the preferences that
 * changes, the dialog and the return to the main screen. The second test builds the screen on its
 * own and leaves right after the clear. The progress bar must still go away, and no dialog may
 * show.
 */
package com.jallatix.yiwukan;

import static com.jallatix.yiwukan.YiwukanSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.index.MainIndexActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen, as the mine tab's settings button opens it. */
public class ShezhiActivityTest extends AppTest {

    @Test
    public void clearingTheCacheResetsTheHomeAndReturnsToIt() {
        // isFirstRun is preset to false and shichang_id to 33, so the reset by the clear can be
        // seen.
        YiwukanSteps.prefs().edit().putBoolean("isFirstRun", false).putString("shichang_id", "33").commit();
        MainIndexActivity main = StartSteps.openTab(4);
        main.findViewById(R.id.shezhi_bt).performClick();
        ShezhiActivity settings = next(main, ShezhiActivity.class);
        assertEquals("设置", ((TextView) settings.findViewById(R.id.top_nav1_title)).getText().toString());

        SwitchCompat noImages = (SwitchCompat) settings.findViewById(R.id.wifi_online);
        noImages.setChecked(true);
        // Turning the switch on stores 2 under not_wifi_img at once.
        assertEquals(2, YiwukanSteps.prefs().getInt("not_wifi_img", 0));

        settings.findViewById(R.id.pre_clear_style).performClick();
        // The clear sets isFirstRun back to true before the dialog shows.
        assertTrue(YiwukanSteps.prefs().getBoolean("isFirstRun", false));
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("已清除缓存", ((TextView) done.findViewById(R.id.alter_dialog_title)).getText().toString());
        done.findViewById(R.id.alterDialog_sureButton).performClick();
        // Confirming the dialog starts MainIndexActivity with address 0.
        assertEquals(0, YiwukanSteps.started(settings, MainIndexActivity.class).getIntExtra("address", -1));
        // shichang_id goes back to the value of the shichang_id string resource.
        assertEquals(settings.getString(R.string.shichang_id), YiwukanSteps.prefs().getString("shichang_id", ""));
    }

    @Test
    public void leavingBeforeTheCacheIsClearedShowsNoDialog() {
        ShezhiActivity settings = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
        settings.findViewById(R.id.pre_clear_style).performClick();
        // Back is pressed right after the clear starts; the progress bar must still hide, and no
        // dialog may show.
        settings.onBackPressed();
        assertTrue(runUntil(() -> settings.findViewById(R.id.jallatix_prograss_bar_default).getVisibility() == View.GONE));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done == null || !done.isShowing());
    }
}
