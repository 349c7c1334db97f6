/*
 * Tests the contest sign-up form, built directly with a shop account set on User's fields.
 * Pressing commit checks the fields in a fixed order: name, declaration, introduction, then two
 * photos. Each failure is shown as a toast read by toast(). The add-photo button opens the gallery
 * picker, and a pick that returns no data ends in a failure toast.
 */
package com.jallatix.laobanniang;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.AccountSteps;
import com.jallatix.AppTest;
import com.jallatix.utils.User;
import com.yancy.gallerypick.activity.GalleryPickActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Contest sign-up (shop accounts), opened from the contest's "我要报名". */
public class BossLadyIntroTest extends AppTest {

    /**
     * Reads the text of the latest toast through the app's own toast layout id; returns null when
     * no toast has been shown.
     */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
    }

    @Test
    public void everyFieldAndTwoPhotosAreRequiredInTurn() {
        User.uuid = "uuid-seller";
        User.userId = "5001";
        // The user fields are set directly rather than by logging in; userType "1" is the shop
        // account type.
        User.userType = "1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BossLadyIntro.class);
        BossLadyIntro a = Robolectric.buildActivity(BossLadyIntro.class, intent).setup().get();
        // Each commit stops at the first missing field, so filling one field at a time moves the
        // toast on to the next check.
        a.findViewById(R.id.commit_btn).performClick();
        assertEquals("请输入姓名", toast());
        ((EditText) a.findViewById(R.id.name_edt)).setText("陈丽");
        a.findViewById(R.id.commit_btn).performClick();
        assertEquals("请输入宣言", toast());
        ((EditText) a.findViewById(R.id.meilixuanyan_edt)).setText("诚信经营");
        a.findViewById(R.id.commit_btn).performClick();
        assertEquals("请输入简介", toast());
        ((EditText) a.findViewById(R.id.intro_edt)).setText("十年老店");
        a.findViewById(R.id.commit_btn).performClick();
        assertEquals("请选择两张照片", toast());
        // 添加照片 opens the photo picker
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // described finds the button by its content description.
        described(a.getWindow().getDecorView(), "添加照片").performClick();
        assertEquals(com.yancy.gallerypick.activity.GalleryPickActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPickThatReturnsNoPhotoUploadsNothing() {
        User.uuid = "uuid-seller";
        BossLadyIntro a = Robolectric.buildActivity(BossLadyIntro.class,
                new Intent(RuntimeEnvironment.getApplication(), BossLadyIntro.class)).setup().get();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        described(a.getWindow().getDecorView(), "添加照片").performClick();
        // AccountSteps.next builds the picker activity that the form started.
        GalleryPickActivity pick = AccountSteps.next(a, GalleryPickActivity.class);
        // The result comes back with an empty intent and no data address, so there is no picture
        // to upload.
        org.robolectric.Shadows.shadowOf(pick).receiveResult(
                org.robolectric.Shadows.shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertEquals("获取图片失败", toast());
    }
}
