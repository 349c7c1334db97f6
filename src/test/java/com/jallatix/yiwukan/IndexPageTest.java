/*
 * Starts the splash under Robolectric with nobody logged in and checks its three endings. With
 * storage permission granted, it opens MainIndexActivity and finishes. Left early, it opens
 * nothing. With the permission denied, it shows an alert instead. Each test advances the main
 * looper by one second, so anything the splash posts with up to that delay has run before the
 * started intents are read.
 */
package com.jallatix.yiwukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.index.MainIndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The splash, the app's launcher: it opens the main tab screen. */
public class IndexPageTest extends AppTest {

    @Before
    public void setUp() {
        // Logging out first is what makes the splash send isFirst as 1 in the first test.
        StartSteps.logOut();
    }

    @Test
    public void splashOpensTheMainScreenAndFinishes() {
        // Granting before setup means the splash never asks; the denial test leaves this out, so
        // it gets the permission request to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IndexPage page = Robolectric.buildActivity(IndexPage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent main = StartSteps.started(page, MainIndexActivity.class);
        // The flag is tested by mask, since other flags may also be set on the intent.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Nobody is logged in, so the main screen is told it is the first start.
        assertEquals(1, main.getIntExtra("isFirst", 0));
        assertTrue(page.isFinishing());
        // The splash also leaves 10001 under shichang_id in the shared preferences.
        assertEquals("10001", StartSteps.prefs().getString("shichang_id", ""));
    }

    @Test
    public void leavingDuringTheSplashOpensNothingAfterwards() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<IndexPage> splash = Robolectric.buildActivity(IndexPage.class).setup();
        IndexPage page = splash.get();
        // Back is pressed and the activity fully torn down before the second passes, so anything
        // still pending must not open the main screen.
        page.onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // getNextStartedActivity removes each intent it returns, so the loop drains every start
        // and checks that none is MainIndexActivity.
        for (Intent started = shadowOf(page).getNextStartedActivity(); started != null;
                started = shadowOf(page).getNextStartedActivity()) {
            assertNotEquals(MainIndexActivity.class.getName(), String.valueOf(started.getComponent().getClassName()));
        }
    }

    @Test
    public void deniedStoragePermissionShowsAnAlertAndGoesNowhere() {
        IndexPage page = Robolectric.buildActivity(IndexPage.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        // With no grant, setup asks for the storage permission first; the request's code and
        // permissions are replayed below.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // The denial is fed back as the system would deliver it, with one result for the one
        // requested permission.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] { PackageManager.PERMISSION_DENIED });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertTrue(alert.isShowing());
        for (Intent started = shadowOf(page).getNextStartedActivity(); started != null;
                started = shadowOf(page).getNextStartedActivity()) {
            assertNotEquals(MainIndexActivity.class.getName(), String.valueOf(started.getComponent()));
        }
    }
}
