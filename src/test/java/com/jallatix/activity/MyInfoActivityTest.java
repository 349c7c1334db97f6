/*
 * Covers the profile screen reached from the "mine" tab and the shared field editor it opens.
 * profile logs in, opens the tab, taps the name and waits until the profile title is filled, which
 * marks the profile data as loaded. The tests then open ModifyInformation for the nick, the
 * real-name check or the shop notice, or pick a new avatar through the gallery picker. Submissions
 * are answered after the click returns, so each test waits for the editor to finish or for a
 * toast. The notice test also waits for the profile itself to show the change.
 */
package com.jallatix.activity;

import static com.jallatix.AccountSteps.loginAs;
import static com.jallatix.AccountSteps.next;
import static com.jallatix.AccountSteps.openMine;
import static com.jallatix.AccountSteps.settle;
import static com.jallatix.AccountSteps.toast;
import static com.jallatix.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.balance.BuyerAddBank;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.User;
import com.yancy.gallerypick.activity.GalleryPickActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

/** The profile, from the "mine" tab's name once logged in, and editing a field of it. */
public class MyInfoActivityTest extends AppTest {

    /**
     * A non-empty title serves as the loaded signal because the title text differs by account
     * kind, as the shop test's 商铺信息 shows.
     */
    private static MyInfoActivity profile(String user) {
        loginAs(user);
        MainIndexActivity mine = openMine();
        mine.findViewById(R.id.seller_name_tv).performClick();
        final MyInfoActivity info = next(mine, MyInfoActivity.class);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) info.findViewById(R.id.layout_top_title)).getText().length() > 0;
            }
        }));
        return info;
    }

    private static ModifyInformation nick() {
        MyInfoActivity info = profile("buyer");
        // The buyer's login id and name are checked first, so the nick tests start from known
        // values.
        assertEquals("buyer", ((TextView) info.findViewById(R.id.activity_my_info_loginid)).getText().toString());
        assertEquals("测试买家", ((TextView) info.findViewById(R.id.activity_my_info_name)).getText().toString());
        info.findViewById(R.id.nick_name).performClick();
        return next(info, ModifyInformation.class);
    }

    @Test
    public void changesTheNickOfTheBuyer() {
        final ModifyInformation modify = nick();
        ((EditText) modify.findViewById(R.id.input_nick)).setText("新昵称");
        modify.findViewById(R.id.submit_modifyinfo).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return modify.isFinishing();
            }
        }));
        // The success toast is read only after the editor has finished.
        assertEquals("修改成功", toast());
    }

    @Test
    public void unchangedEmptyOrTakenNickIsRefused() {
        final ModifyInformation modify = nick();
        // Submitting the nick unchanged is refused at once, with no wait.
        modify.findViewById(R.id.submit_modifyinfo).performClick();
        assertEquals("您没有做任何修改", toast());
        ((EditText) modify.findViewById(R.id.input_nick)).setText("");
        // An emptied field gets the same no-change message rather than a message of its own.
        // settle lets that message appear.
        modify.findViewById(R.id.submit_modifyinfo).performClick();
        settle();
        assertEquals("您没有做任何修改", toast());
        ((EditText) modify.findViewById(R.id.input_nick)).setText("usednick");
        // The answer reports usednick as taken, so the editor must stay open.
        modify.findViewById(R.id.submit_modifyinfo).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "该昵称已有人使用".equals(toast());
            }
        }));
        assertFalse(modify.isFinishing());
    }

    @Test
    public void realNameCheckLeadsToBindingABankCard() {
        MyInfoActivity info = profile("buyer");
        // An unverified buyer's row reads 去认证. The editor it opens is titled 实名认证, and submitting
        // there leads on to adding a bank card.
        assertEquals("去认证", ((TextView) info.findViewById(R.id.shimingrenzhen_tv)).getText().toString());
        info.findViewById(R.id.shimingrenzhen_liner).performClick();
        ModifyInformation check = next(info, ModifyInformation.class);
        assertEquals("实名认证", ((TextView) check.findViewById(R.id.top_nav1_title)).getText().toString());
        check.findViewById(R.id.submit_modifyinfo).performClick();
        next(check, BuyerAddBank.class);
    }

    @Test
    public void changesTheAvatarWithAPickedPicture() throws Exception {
        final MyInfoActivity info = profile("buyer");
        // Camera permission is granted before the tap, so the gallery picker is reached without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        info.findViewById(R.id.activity_my_info_set_photo).performClick();
        GalleryPickActivity pick = next(info, GalleryPickActivity.class);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // A 40 by 40 PNG is registered under the content URI, so the app can open and decode the
        // picked picture through the content resolver.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // The picker starts a chooser. Answering it with RESULT_OK and the URI acts as the user
        // picking that picture.
        Intent chooser = shadowOf(pick).getNextStartedActivity();
        shadowOf(pick).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "修改信息成功".equals(toast());
            }
        }));
        // Once the change succeeds, User.avatar holds the path from the upload answer.
        assertEquals("upload/b/new_3.jpg", User.avatar);
    }

    @Test
    public void shopAccountShowsItsShop() {
        MyInfoActivity info = profile("test");
        assertEquals("商铺信息", ((TextView) info.findViewById(R.id.layout_top_title)).getText().toString());
        assertEquals("测试商铺", ((TextView) info.findViewById(R.id.shop_name)).getText().toString());
        assertEquals("内销 小额批发", ((TextView) info.findViewById(R.id.trade_tv)).getText().toString());
    }

    @Test
    public void shopChangesItsNotice() {
        final MyInfoActivity info = profile("test");
        info.findViewById(R.id.product_gonggao).performClick();
        final ModifyInformation modify = next(info, ModifyInformation.class);
        EditText notice = (EditText) modify.findViewById(R.id.modify_info);
        // The editor is prefilled with the current notice, so submitting it untouched counts as no
        // change.
        assertEquals("欢迎光临", notice.getText().toString());
        modify.findViewById(R.id.submit_modifyinfo).performClick();
        assertEquals("您没有做任何修改", toast());
        notice.setText("新货到店");
        modify.findViewById(R.id.submit_modifyinfo).performClick();
        // These lambdas go to the same waitFor as the anonymous Callables elsewhere.
        assertTrue(waitFor(() -> modify.isFinishing()));
        assertEquals("修改成功", toast());
        // the profile takes the new notice from the broadcast
        assertTrue(waitFor(() -> "新货到店".equals(((TextView) info.findViewById(R.id.shop_gonggao)).getText().toString())));
    }
}
