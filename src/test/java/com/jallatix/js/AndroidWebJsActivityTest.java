package com.jallatix.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.balance.BuyerAddBank;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.newmangment.ShopsGoodsMangmentActivity;
import com.jallatix.utils.MyString;
import com.yancy.gallerypick.activity.GalleryPickActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The product upload form (a web page), as the mine tab's "上传商品" opens it, and the
 * jallatix:// calls its page makes: pick and upload photos, continue, go to a shop, bind a card,
 * back to goods management, log in.
 */
public class AndroidWebJsActivityTest extends AppTest {

    private static AndroidWebJsActivity open() {
        // Storage and camera were allowed before (the form asks for them otherwise).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // The shop id is committed before setUserBySp reads the preferences, so the user fields
        // pick it up and the upload address carries shopid=2001.
        StartSteps.logIn("1", "1001");
        StartSteps.prefs().edit().putString("shopId", "2001").commit();
        com.jallatix.utils.User.setUserBySp(StartSteps.prefs());
        MainIndexActivity main = StartSteps.openTab(4);
        // The entry is found by its label in the seller list, and its parent row is the clicked
        // view.
        View upload = StartSteps.text(main.findViewById(R.id.seller_recyclerView), "上传商品");
        ((View) upload.getParent()).performClick();
        Intent intent = StartSteps.started(main, AndroidWebJsActivity.class);
        // Robolectric only records the started intent, so the form is built from that intent
        // explicitly to run its lifecycle.
        AndroidWebJsActivity form = Robolectric.buildActivity(AndroidWebJsActivity.class, intent).setup().get();
        WebView web = (WebView) form.findViewById(R.id.advert_web_view);
        // The form loads exactly the targetid it was given, which must begin with the upload
        // address holding the user's uuid and the shop id.
        assertEquals(intent.getStringExtra("targetid"), shadowOf(web).getLastLoadedUrl());
        assertTrue(intent.getStringExtra("targetid").startsWith(
                MyString.server("http://app.shop.example/uploadproduct/index2.htm?uuid=uuid-1001&shopid=2001")));
        return form;
    }

    /** The page navigates to the address; the form's WebViewClient answers as on a device. */
    private static boolean call(AndroidWebJsActivity form, String url) {
        WebView web = (WebView) form.findViewById(R.id.advert_web_view);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // True means the form consumed the address itself; false means the web view should load
        // it.
        return client.shouldOverrideUrlLoading(web, url);
    }

    private static String lastUrl(AndroidWebJsActivity form) {
        return shadowOf((WebView) form.findViewById(R.id.advert_web_view)).getLastLoadedUrl();
    }

    @Test
    public void picturesPickedOnThePageAreUploadedAndHandedBack() throws Exception {
        // FileProvider keeps the roots of the first test that used it; this test's folders differ
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        AndroidWebJsActivity form = open();
        // The openlocalFile command is consumed by the app and opens the gallery picker, with
        // limit=3 in the command.
        assertTrue(call(form, "jallatix://openlocalFile?limit=3"));
        Intent gallery = StartSteps.started(form, GalleryPickActivity.class);
        GalleryPickActivity picker = Robolectric.buildActivity(GalleryPickActivity.class, gallery).setup().get();
        // The picker starts a further activity on setup, and that intent is the one the result is
        // delivered against.
        Intent pick = shadowOf(picker).getNextStartedActivity();
        File picture = File.createTempFile("goods", ".jpg");
        // A real 8 by 8 JPEG is written so the upload has an actual image file.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(picture));
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload finishes asynchronously, so the test waits until the form calls back into the
        // page through a javascript:getArrPic address.
        assertTrue(runUntil(() -> lastUrl(form).startsWith("javascript:getArrPic")));
        // The page receives a JSON array of stored paths, here the single path the fixture returns
        // for the one picture.
        assertEquals("javascript:getArrPic('[\"upload/b/new_3.jpg\"]')", lastUrl(form));
        // The loading view is hidden again once the paths are handed back.
        assertEquals(View.GONE, form.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void thePageOpensTheAppsScreens() {
        AndroidWebJsActivity form = open();
        assertTrue(call(form, "jallatix://goOn"));
        // goOn reloads the form with an address whose t parameter varies, so only the prefix is
        // compared.
        assertTrue(lastUrl(form).startsWith(MyString.server("http://app.market.example/uploadproduct/index.htm?uuid=uuid-1001&shopid=2001&t=")));
        assertEquals("上传商品", ((TextView) form.findViewById(R.id.layout_top_title)).getText().toString());

        call(form, "jallatix://goShop?shopid=2001");
        assertEquals("2001", StartSteps.started(form, StoreDetailViewActivity.class).getStringExtra("shopid"));
        call(form, "jallatix://goAuth");
        StartSteps.started(form, BuyerAddBank.class);
        call(form, "jallatix://goBack");
        StartSteps.started(form, ShopsGoodsMangmentActivity.class);
        call(form, "jallatix://goLogin");
        // The login screen is started later than the others, so the test waits until a started
        // activity is queued before reading it.
        assertTrue(runUntil(() -> shadowOf(form).peekNextStartedActivity() != null));
        StartSteps.started(form, LoginActivity.class);

        assertTrue(call(form, "jallatix://goProList"));
        // goProList is consumed and answered by loading a javascript: address into the page.
        assertTrue(lastUrl(form).startsWith("javascript:"));
        // An ordinary http address returns false, so the web view loads it itself.
        assertEquals(false, call(form, "http://app.market.example/uploadproduct/step2.htm"));
    }

    @Test
    public void thePartnerLoanPageIsNotHandedTheUser() {
        StartSteps.logIn("1", "1001");
        com.jallatix.utils.User.setUserBySp(StartSteps.prefs());
        com.jallatix.balance.BuyerBalance wallet = Robolectric.buildActivity(com.jallatix.balance.BuyerBalance.class).setup().get();
        // The loan entry in the wallet screen opens the same form activity with an external page.
        StartSteps.text(wallet.getWindow().getDecorView(), "信用贷款").performClick();
        AndroidWebJsActivity loan = Robolectric.buildActivity(AndroidWebJsActivity.class,
                StartSteps.started(wallet, AndroidWebJsActivity.class)).setup().get();
        String page = lastUrl(loan);
        assertTrue(page.startsWith("http://plutus.zhongan.com/"));
        assertTrue(call(loan, "jallatix://goProList"));
        // goProList is still consumed on this page, but the loaded address stays unchanged, so no
        // script is run into the external page.
        assertEquals(page, lastUrl(loan));
    }

    @Test
    public void closeAsksBeforeLeaving() {
        AndroidWebJsActivity form = open();
        // described finds the close button by its content description.
        android.widget.ImageButton close = (android.widget.ImageButton) described(form.getWindow().getDecorView(), "关闭");
        assertTrue(close.getDrawable() != null);
        close.performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Closing shows a confirmation dialog instead of leaving at once.
        assertTrue(ask.isShowing());
        assertEquals("确定退出？未保存内容将被忽略", ((TextView) ask.findViewById(R.id.alter_dialog_content)).getText().toString());
    }
}
