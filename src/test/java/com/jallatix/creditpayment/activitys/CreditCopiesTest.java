/*
 * Opens MyInfoActivity, SetPhotoActivity and PicMainActivity directly, each by a plain explicit
 * intent, and drives them against the backend's answers. Each test logs in with "0" first, and
 * afterwards logs out and resets two static flags that these screens keep. Images come back as
 * GalleryPickActivity's result, which the tests deliver by hand. picture registers real PNG bytes
 * behind a content URI so that an upload has data to read. cells reads the picker grid only after
 * the main looper has run.
 */
package com.jallatix.creditpayment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.yancy.gallerypick.activity.GalleryPickActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The part's copies that nothing in the app starts (the app opens activity.MyInfoActivity and
 * activity.SetPhotoActivity instead), opened as their manifest entries let them: the profile, the
 * avatar, and the three-image picker with its preview.
 */
public class CreditCopiesTest extends AppTest {

    @Before
    public void logIn() {
        StartSteps.logIn("0");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void logOut() {
        StartSteps.logOut();
        // Static fields outlive a single test in the same JVM, so they are put back to 0 and false
        // here. Otherwise a value set by one test would reach the next.
        MyInfoActivity.INTENT_FLAG = 0;
        MainActivity.isSetPhoto = false;
    }

    static <T extends Activity> T open(Class<T> screen) {
        // Builds the intent without extras, so the screen opens just as its manifest entry would
        // start it.
        return CreditJobsTest.open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void theProfileShowsMeAndChangesMySex() {
        // Logs in a second time, now with the buyer account whose profile the assertions below
        // expect.
        StartSteps.logIn("0", "buyer-2001");
        final MyInfoActivity a = open(MyInfoActivity.class);
        // The login id arrives with the profile answer, so the test waits for it before it reads
        // the name, sex and birth date fields.
        assertTrue(runUntil(() -> "buyer".equals(CreditJobsTest.text(a, R.id.activity_my_info_loginid))));
        assertEquals("测试买家", CreditJobsTest.text(a, R.id.activity_my_info_name));
        assertEquals("女", CreditJobsTest.text(a, R.id.activity_my_info_sex));
        assertEquals("1992-05-06", CreditJobsTest.text(a, R.id.birth_date));
        a.findViewById(R.id.sex_select).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertTrue(runUntil(() -> "男".equals(CreditJobsTest.text(a, R.id.activity_my_info_sex))));
        assertEquals("修改成功", StartSteps.toast());
    }

    /** A small picture in the gallery, as the system picker hands it back. */
    static Uri picture(String id) {
        // The id only keeps each caller's URI distinct.
        Uri picture = Uri.parse("content://media/external/images/media/" + id);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a blank 40x40 PNG, so that reading the URI through the content resolver gives a
        // valid image. The bytes sit in one ByteArrayInputStream, which can be read through only
        // once.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        return picture;
    }

    @Test
    public void theAvatarIsUploadedAndSaved() {
        CreditJobsTest.home();
        final SetPhotoActivity a = open(SetPhotoActivity.class);
        assertEquals("设置头像", CreditJobsTest.text(a, R.id.layout_top_title));
        CreditJobsTest.click(a, "上传");
        // Uploading before a picture has been picked is refused with the 图片未更改 toast.
        assertEquals("图片未更改", StartSteps.toast());
        a.findViewById(R.id.activity_set_photo).performClick();
        GalleryPickActivity pick = CreditJobsTest.next(a, GalleryPickActivity.class);
        // Answers the picker's own started activity with RESULT_OK and the picture URI, as the
        // system gallery would.
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture("21")));
        CreditJobsTest.click(a, "上传");
        assertTrue(runUntil(() -> a.isFinishing()));
        assertEquals("上传图片成功", StartSteps.toast());
        // The new photo path comes from the upload answer and must land in the static userinfo.
        assertEquals("upload/b/new_3.jpg", BaseActivity.userinfo.getUser().getPhoto());
    }

    /** The picked images' cells in the picker's grid, in order. */
    static List<ImageView> cells(PicMainActivity a) {
        // Running the main looper first lets the RecyclerView lay out any pending adapter changes.
        // Without it, getChildCount can lag behind the data.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) a.findViewById(R.id.recycler);
        List<ImageView> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only ImageView children count, so any other kind of child view in the grid is
            // skipped.
            if (grid.getChildAt(i) instanceof ImageView) cells.add((ImageView) grid.getChildAt(i));
        }
        return cells;
    }

    @Test
    public void picksImagesAndDeletesTheOnePreviewed() {
        PicMainActivity a = open(PicMainActivity.class);
        CreditJobsTest.click(a, "选择图片");
        GalleryPickActivity pick = CreditJobsTest.next(a, GalleryPickActivity.class);
        // The two files go back as ClipData items, which is how several picked files travel.
        // setData alone could carry only one.
        ClipData two = ClipData.newRawUri(null, Uri.fromFile(new File("/pics/a.jpg")));
        two.addItem(new ClipData.Item(Uri.fromFile(new File("/pics/b.jpg"))));
        Intent picked = new Intent();
        picked.setClipData(two);
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK, picked);
        assertEquals(2, cells(a).size());

        cells(a).get(1).performClick();
        // The preview opens from the exact intent the picker screen started, with the path of the
        // second cell as url.
        Intent preview = StartSteps.started(a, ShowImageBigActivity.class);
        assertEquals("/pics/b.jpg", preview.getStringExtra("url"));
        ShowImageBigActivity big = CreditJobsTest.open(ShowImageBigActivity.class, preview);
        CreditJobsTest.click(big, "删除");
        assertTrue(big.isFinishing());
        // Delivers the preview's result to the picker screen by hand: the same request intent,
        // with the result code and data the preview set when it finished.
        shadowOf(a).receiveResult(preview, shadowOf(big).getResultCode(), shadowOf(big).getResultIntent());

        List<ImageView> left = cells(a);
        assertEquals(1, left.size());
        // With b deleted, the only remaining cell must preview a. This shows that the second index
        // was the one removed.
        left.get(0).performClick();
        assertEquals("/pics/a.jpg", StartSteps.started(a, ShowImageBigActivity.class).getStringExtra("url"));
    }
}
