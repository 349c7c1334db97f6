/*
 * Writes a small red JPEG where the screen reads upload picture 2, then opens Filter2Activity on
 * it and deletes the file. Pressing OK must write the file back, return result code 100 and show
 * the saved toast.
 */
package com.jallatix.goodsstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.utils.MyIo;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Adjusting an upload photo: the adjusted picture is saved over the upload's cache file. */
public class Filter2ActivityTest extends AppTest {

    @Test
    public void adjustedPhotoIsSavedOverItsUploadPicture() throws Exception {
        // The "pic_addres" extra "2" is expected to select this faceImage2 cache file.
        File photo = new File(MyIo.getSDPATH() + "yunzhonggou/IMAGE_RELEASE/faceImage2.jpg.cache");
        photo.getParentFile().mkdirs();
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Filter2Activity.class).putExtra("pic_addres", "2");
        Filter2Activity screen = Robolectric.buildActivity(Filter2Activity.class, intent).setup().get();
        // Deleting the file after setup proves that the file found at the end was written by the
        // save, not left over from before.
        assertTrue(photo.delete());
        ((SeekBar) screen.findViewById(R.id.progress_color)).setProgress(0);
        screen.findViewById(R.id.option_ok).performClick();

        assertEquals(100, shadowOf(screen).getResultCode());
        assertEquals("已保存…", StartSteps.toast());
        assertTrue(photo.exists());
    }
}
