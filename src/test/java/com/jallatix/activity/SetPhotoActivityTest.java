/*
 * Runs the avatar screen through one upload. Clicking the screen's root layout opens the gallery
 * picker, and the picker's answer is faked: a 40x40 PNG is registered on the shadow content
 * resolver under a media URI, and that URI is returned as the result. upLoad then sends the
 * picture, and success is read from three effects: the toast, the new path in User.avatar, and the
 * screen finishing.
 */
package com.jallatix.activity;

import static com.jallatix.AccountSteps.loginAs;
import static com.jallatix.AccountSteps.next;
import static com.jallatix.AccountSteps.toast;
import static com.jallatix.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.jallatix.AppTest;
import com.jallatix.utils.User;
import com.yancy.gallerypick.activity.GalleryPickActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The old avatar screen (nothing starts it now): pick a picture, upload it, save it as the avatar. */
public class SetPhotoActivityTest extends AppTest {

    @Test
    public void uploadsThePickedPictureAsTheAvatar() {
        loginAs("buyer");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final SetPhotoActivity set = Robolectric.buildActivity(SetPhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetPhotoActivity.class)).setup().get();
        set.findViewById(R.id.activity_set_photo).performClick();
        GalleryPickActivity pick = next(set, GalleryPickActivity.class);
        // The URI only has to match the one registered with the content resolver below; the stream
        // behind it is the PNG built here.
        Uri picture = Uri.parse("content://media/external/images/media/8");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40x40 ARGB bitmap at quality 100 gives a small but readable PNG for the upload.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // Answers the picker's own pending request with RESULT_OK and the picture URI, as a real
        // gallery choice would.
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture));
        // upLoad is called directly with a null view, so the handler must not rely on its
        // argument.
        set.upLoad(null);
        assertTrue(waitFor(() -> "修改信息成功".equals(toast())));
        // After the server's answer, User.avatar must hold the uploaded path, not the old one.
        assertEquals("upload/b/new_3.jpg", User.avatar);
        assertTrue(set.isFinishing());
    }
}
