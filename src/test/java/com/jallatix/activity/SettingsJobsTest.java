/*
 * Covers the jobs behind the settings screen: sending feedback with or without pictures, the
 * support chat link, the about page and the version check. Each path starts at MainIndexActivity
 * with extra address 4, clicks the settings button, and walks forward one screen at a time with
 * next. The photo tests count the files in the backend's upload folder before and after they
 * submit, so only their own uploads are counted. The offline version check swaps the system
 * property jallatix.server for the length of one setup and then puts it back.
 */
package com.jallatix.activity;

import static com.jallatix.AccountSteps.next;
import static com.jallatix.AccountSteps.settle;
import static com.jallatix.AccountSteps.toast;
import static com.jallatix.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.yiwukan.ShezhiActivity;
import com.yancy.gallerypick.activity.GalleryPickActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Feedback (and the support chat), about and version update, reached from the "mine" tab's settings button. */
public class SettingsJobsTest extends AppTest {

    /**
     * Builds the main screen with extra address set to 4 and idles the main looper, so posted work
     * has run and shezhi_bt is in place before it is clicked.
     */
    private static ShezhiActivity settings() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainIndexActivity.class);
        start.putExtra("address", 4);
        MainIndexActivity main = Robolectric.buildActivity(MainIndexActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.shezhi_bt).performClick();
        return next(main, ShezhiActivity.class);
    }

    /**
     * Goes from settings to the feedback index and then its bug entry, and returns the form where
     * text and photos are entered.
     */
    private static ToSubmitFeedBack feedback() {
        ShezhiActivity settings = settings();
        settings.findViewById(R.id.pre_feedback_style).performClick();
        FeedbackActivity index = next(settings, FeedbackActivity.class);
        index.findViewById(R.id.feedback_bug).performClick();
        return next(index, ToSubmitFeedBack.class);
    }

    @Test
    public void sendsFeedbackText() {
        ToSubmitFeedBack fk = feedback();
        ((EditText) fk.findViewById(R.id.fkEditText)).setText("页面打不开");
        // On this form the button with id top_nav1_search is the one that sends.
        fk.findViewById(R.id.top_nav1_search).performClick();
        // Sending first shows a custom dialog whose alter_dialog_title view reads 反馈提示; the
        // success toast is checked only once that dialog is showing.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.alter_dialog_title) != null
                        && "反馈提示".equals(((TextView) d.findViewById(R.id.alter_dialog_title)).getText().toString());
            }
        }));
        assertEquals("发送成功", toast());
    }

    /**
     * Counts regular files under dir at any depth, so uploads saved in sub-folders still count;
     * for example, one file plus a sub-folder holding two gives 3.
     */
    private static int uploadedFiles(java.io.File dir) {
        int n = 0;
        for (java.io.File f : dir.listFiles()) {
            n += f.isDirectory() ? uploadedFiles(f) : 1;
        }
        return n;
    }

    @Test
    public void feedbackPhotoIsUploadedWithTheText() {
        ToSubmitFeedBack fk = feedback();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The count is taken before the pick, so the later check is relative and files left by
        // earlier tests don't change it.
        java.io.File uploads = backend.BackendServer.start().uploads();
        int before = uploadedFiles(uploads);
        pickPhoto(fk, 9);
        // the picked photo shows in the strip
        assertEquals(1, ((android.view.ViewGroup) fk.findViewById(R.id.feedbackaddimglayout)).getChildCount());
        ((EditText) fk.findViewById(R.id.fkEditText)).setText("图片里的页面打不开");
        // The submit button is found by its label 提交 instead of by id.
        com.jallatix.StartSteps.text(fk.getWindow().getDecorView(), "提交").performClick();
        assertTrue(waitFor(() -> "发送成功".equals(toast())));
        // Exactly one new file means the photo went up along with the text.
        assertEquals(before + 1, uploadedFiles(uploads));
    }

    /** Adds a picture through 添加图片: the gallery hands back media item {@code id}, a small PNG. */
    private static void pickPhoto(ToSubmitFeedBack fk, int id) {
        described(fk.getWindow().getDecorView(), "添加图片").performClick();
        GalleryPickActivity pick = next(fk, GalleryPickActivity.class);
        // Each id gives its own URI, so two picks register two separate streams.
        android.net.Uri picture = android.net.Uri.parse("content://media/external/images/media/" + id);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picture, new java.io.ByteArrayInputStream(png.toByteArray()));
        // Answers the picker's pending request with RESULT_OK and the URI, as a real gallery
        // choice would.
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().setData(picture));
    }

    @Test
    public void everyPickedPhotoIsUploaded() {
        ToSubmitFeedBack fk = feedback();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        java.io.File uploads = backend.BackendServer.start().uploads();
        int before = uploadedFiles(uploads);
        pickPhoto(fk, 9);
        pickPhoto(fk, 10);
        // Two picks give two thumbnails in the strip, one per call.
        assertEquals(2, ((android.view.ViewGroup) fk.findViewById(R.id.feedbackaddimglayout)).getChildCount());
        ((EditText) fk.findViewById(R.id.fkEditText)).setText("两张图里的页面打不开");
        com.jallatix.StartSteps.text(fk.getWindow().getDecorView(), "提交").performClick();
        assertTrue(waitFor(() -> "发送成功".equals(toast())));
        // before + 2: every picked photo is uploaded, not only the first or the last.
        assertEquals(before + 2, uploadedFiles(uploads));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        ToSubmitFeedBack fk = feedback();
        // Nothing was typed, so the form refuses with a toast instead of the confirmation dialog.
        fk.findViewById(R.id.top_nav1_search).performClick();
        settle();
        assertEquals("请检查内容是否完整", toast());
    }

    @Test
    public void versionCheckFindsNoNewerVersion() {
        ShezhiActivity settings = settings();
        settings.findViewById(R.id.pre_new_style).performClick();
        // The version screen runs its check by itself once built; a result with no newer version
        // shows as an AlertDialog titled 升级提示.
        next(settings, VersionUpdateActivity.class);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && "升级提示".equals(String.valueOf(shadowOf(d).getTitle()));
            }
        }));
    }

    /** The update server can't be reached (nothing listens on port 1): the check says so. */
    @Test
    public void versionCheckWithoutTheServerSaysSo() {
        // Keeps the current server address so the finally block can put it back for later tests.
        String server = System.getProperty("jallatix.server");
        System.setProperty("jallatix.server", "http://127.0.0.1:1");
        try {
            // The screen is built while the property points at the unreachable address; the
            // property is restored before the wait, so only this setup sees it.
            Robolectric.buildActivity(VersionUpdateActivity.class).setup();
        } finally {
            System.setProperty("jallatix.server", server);
        }
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // The failed request is reported by a dialog titled 网络超时, not by the 升级提示 dialog.
                return d != null && d.isShowing() && "网络超时".equals(String.valueOf(shadowOf(d).getTitle()));
            }
        }));
    }

    @Test
    public void aboutPageOpensFromSettings() {
        ShezhiActivity settings = settings();
        settings.findViewById(R.id.pre_about_style).performClick();
        AboutYiwukanActivity about = next(settings, AboutYiwukanActivity.class);
        // The about screen's top bar title reads 关于.
        assertEquals("关于", ((TextView) about.findViewById(R.id.top_nav1_title)).getText().toString());
    }

    @Test
    public void feedbackOffersTheSupportChat() {
        ShezhiActivity settings = settings();
        settings.findViewById(R.id.pre_feedback_style).performClick();
        FeedbackActivity index = next(settings, FeedbackActivity.class);
        index.findViewById(R.id.feedback_ps).performClick();
        // The support entry starts the chat list straight away, so its intent is inspected instead
        // of built.
        Intent chat = shadowOf(index).getNextStartedActivity();
        assertEquals(OtherChatListActivity.class.getName(), chat.getComponent().getClassName());
        // The chat partner and its display name travel as the extras otherId and relatedName.
        assertEquals("example_service_001", chat.getStringExtra("otherId"));
        assertEquals("示例商城客服", chat.getStringExtra("relatedName"));
    }
}
