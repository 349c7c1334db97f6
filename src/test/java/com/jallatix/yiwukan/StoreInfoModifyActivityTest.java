/*
 * Tests the shop-info form, reached from the user centre after a seller login, by driving its
 * fields, its confirm button and its two photo pickers. Results are read from toasts and from the
 * "upUrl" and "Err" log tags. open() is the shared entry, and it returns only once the form's
 * scroll view is visible. The camera and gallery tests play the outside app: they take the intent
 * the form started and answer it with receiveResult. The last test skips the centre and opens the
 * form for a seller whose shop does not load.
 */
package com.jallatix.yiwukan;

import static com.jallatix.yiwukan.YiwukanSteps.intent;
import static com.jallatix.yiwukan.YiwukanSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jallatix.AppTest;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

/**
 * Editing the shop's info, as the user centre's name opens it: the form is filled from the shop,
 * and only changed fields are sent (the server here accepts a change of the retail flag alone).
 */
public class StoreInfoModifyActivityTest extends AppTest {

    /**
     * The login is saved before the centre is built, so both screens start from the seller's data.
     * next throws an AssertionError unless the nick-name click started StoreInfoModifyActivity.
     */
    private static StoreInfoModifyActivity open() {
        YiwukanSteps.logIn("1");
        UserInfoActivity centre = YiwukanSteps.open(UserInfoActivity.class, intent(UserInfoActivity.class));
        centre.findViewById(R.id.userinfo_nick_name).performClick();
        StoreInfoModifyActivity form = next(centre, StoreInfoModifyActivity.class);
        // A visible scroll view is the sign that the shop has loaded; the fields are read only
        // after it.
        assertTrue(idleUntil(() -> form.findViewById(R.id.storeinfo_scrollview).getVisibility() == View.VISIBLE));
        return form;
    }

    /**
     * Casts to EditText, so the id must name an EditText or the call throws ClassCastException.
     */
    private static String text(StoreInfoModifyActivity form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    @Test
    public void theShopsRetailFlagIsShownAndChanged() {
        StoreInfoModifyActivity form = open();
        assertEquals("发夹 头饰", text(form, R.id.mainProductEdit));
        assertEquals("10001", text(form, R.id.serviceQQEdit1));
        assertEquals("10002", text(form, R.id.serviceQQEdit2));
        // The loaded shop has the second retail option checked, so clicking the first is the only
        // edit this test makes.
        assertTrue(((RadioButton) form.findViewById(R.id.supportResaleRadioButton2)).isChecked());

        ((RadioButton) form.findViewById(R.id.supportResaleRadioButton1)).performClick();
        form.findViewById(R.id.confirmModify).performClick();
        // The reply comes asynchronously, so the toast is waited for rather than read at once.
        assertTrue(idleUntil(() -> "商铺信息修改成功".equals(YiwukanSteps.toast())));
    }

    @Test
    public void aCameraPhotoIsWrittenInANewFolderAndUploadedOnceCompressed() throws Exception {
        // MyIo keeps the storage folder of the first test that loaded it; the storage is put there.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(MyIo.SDPATH));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Removing the folder first makes the form create it again, which the parent-directory
        // check below then confirms.
        MyIo.deleteDirectory(new File(MyIo.SDPATH + "jallatix"));
        StoreInfoModifyActivity form = open();
        form.findViewById(R.id.selectFromCamera).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        // The form passes its target file as a Uri in EXTRA_OUTPUT; its path is where the camera
        // is expected to write.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(photo.getParentFile().isDirectory());

        // The camera app writes the photo where the form asked.
        FileOutputStream out = new FileOutputStream(photo);
        // A 40 by 40 bitmap compressed as JPEG at quality 90 gives a complete photo that decodes.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The data intent is null, so the form can only find the photo through the file it chose
        // itself.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        // Checking only after the app thread has ended and the main looper is idle means no late
        // log line is missed.
        assertTrue(idleUntil(() -> !appThreadRunning() && shadowOf(Looper.getMainLooper()).isIdle()
                && !ShadowLog.getLogsForTag("upUrl").isEmpty()));
        // With "upUrl" known non-empty, a sum of 1 means one upload line and no error line; a
        // second upload or any error would make it 2.
        assertEquals(1, ShadowLog.getLogsForTag("upUrl").size() + ShadowLog.getLogsForTag("Err").size());
    }

    // Pictures decoded for real, as on a device (legacy graphics fakes them or throws).
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDamagedGalleryPictureIsRefusedNotUploaded() throws Exception {
        StoreInfoModifyActivity form = open();
        form.findViewById(R.id.selectFromCameraBook).performClick();
        Intent gallery = shadowOf(form).getNextStartedActivity();
        // The album's picture is damaged: its file holds only the head of a JPEG.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "shop.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting into MediaStore yields a content Uri, which the form opens through its content
        // resolver as it would a real album pick.
        Uri picture = form.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        OutputStream out = form.getContentResolver().openOutputStream(picture);
        // Only the first 20 bytes are written, so the file starts like a JPEG but cannot be
        // decoded.
        out.write(jpeg.toByteArray(), 0, 20);
        out.close();

        // The gallery answer carries the picture Uri as the intent's data.
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        assertTrue(idleUntil(() -> "图片读取失败，请重新选择".equals(YiwukanSteps.toast())));
        // Waiting for the app thread to end makes sure a late upload would already have logged
        // before the check below.
        assertTrue(idleUntil(() -> !appThreadRunning()));
        assertTrue(ShadowLog.getLogsForTag("upUrl").isEmpty());
    }

    @Test
    public void anUnchangedFormOrOneWithoutQqIsNotSent() {
        StoreInfoModifyActivity form = open();
        // Nothing has been edited yet, so this click gives the no-changes toast.
        form.findViewById(R.id.confirmModify).performClick();
        assertTrue(idleUntil(() -> "您未作出任何修改".equals(YiwukanSteps.toast())));

        ((EditText) form.findViewById(R.id.serviceQQEdit1)).setText("");
        ((EditText) form.findViewById(R.id.serviceQQEdit2)).setText(" ");
        // One QQ is empty and the other only a space, so both count as blank. The toast is read at
        // once, meaning the refusal happens during the click.
        form.findViewById(R.id.confirmModify).performClick();
        assertEquals("请至少填写一个QQ", YiwukanSteps.toast());

        ((EditText) form.findViewById(R.id.mainProductEdit)).setText("发夹");
        ((EditText) form.findViewById(R.id.serviceQQEdit1)).setText("10001");
        form.findViewById(R.id.confirmModify).performClick();
        // The main product now differs and a QQ is back, so the form does send; the server refuses
        // this change and the failure toast follows.
        assertTrue(idleUntil(() -> "商铺信息修改失败".equals(YiwukanSteps.toast())));
    }

    @Test
    public void aShopThatFailsToLoadShowsNoFormToSend() {
        // The seller whose shop (2098) the server cannot answer.
        YiwukanSteps.logIn("1");
        // bbsId is overwritten after logIn, and setUserBySp reads the preferences again, so the
        // current user becomes the seller whose shop fails to load.
        YiwukanSteps.prefs().edit().putString("bbsId", "30098").commit();
        User.setUserBySp(YiwukanSteps.prefs());
        StoreInfoModifyActivity form = YiwukanSteps.open(StoreInfoModifyActivity.class, intent(StoreInfoModifyActivity.class));
        // The progress layout going GONE marks the end of the load attempt; the form itself stays
        // hidden.
        assertTrue(idleUntil(() -> form.findViewById(R.id.storeinfomodify_progress_layout).getVisibility() == View.GONE));
        assertEquals(View.GONE, form.findViewById(R.id.storeinfo_scrollview).getVisibility());
        assertEquals("链接超时", YiwukanSteps.toast());
    }
}
