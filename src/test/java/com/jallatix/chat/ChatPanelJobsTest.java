/*
 * Tests the conversation's more panel. The panelEntry helper opens the panel from its button and
 * returns one entry by index: 0 picture, 1 camera, 2 product, 3 red bag. A picked product comes
 * back from the picker with result code 9999 and is sent as a type 3 card after a confirm dialog.
 * The red bag checks its amount, hands it to a payment screen and joins the chat as type 4 only
 * once paid; a static PayTask result status, set and restored per test, chooses paid or unpaid.
 * Pictures from the gallery or camera are uploaded and sent as type 1.
 */
package com.jallatix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.chat.model.chatMsgList;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The conversation's "more" panel: a product of my shop sent as a card, a red bag (unpaid). */
public class ChatPanelJobsTest extends AppTest {

    /**
     * Logs out after every test so the next one starts logged out.
     */
    @After
    public void logOut() {
        StartSteps.logOut();
    }

    /** The more panel's entries: picture, camera, product (sellers), red bag. */
    private static View panelEntry(OtherChatListActivity chat, int i) {
        // Each call taps the more button again, so the panel must be closed or hidden when this is
        // called.
        described(chat.getWindow().getDecorView(), "更多").performClick();
        ViewGroup panel = (ViewGroup) chat.findViewById(R.id.ll_audio_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Entries are reached by their position inside the panel, so reordering the layout changes
        // which one each test taps.
        return panel.getChildAt(i);
    }

    @Test
    public void aSellerPicksAProductOfTheShopAndSendsItsCard() {
        OtherChatListActivity chat = ChatSteps.conversation();
        // A seller's panel shows the product entry.
        View product = panelEntry(chat, 2);
        assertEquals(View.VISIBLE, product.getVisibility());
        product.performClick();
        Intent pick = StartSteps.started(chat, MsgProductListActivity.class);
        MsgProductListActivity products = ChatSteps.open(pick, MsgProductListActivity.class);
        View list = products.findViewById(R.id.msg_recyclerview);
        // At least one row must show a price of 25.00.
        assertTrue(StartSteps.text(list, "￥25.00") != null);
        StartSteps.row(StartSteps.text(list, "塑料收纳盒")).performClick();
        // Tapping a product closes the picker with result code 9999 and that product's id.
        assertTrue(products.isFinishing());
        Intent picked = shadowOf(products).getResultIntent();
        assertEquals(9999, shadowOf(products).getResultCode());
        assertEquals("2001", picked.getStringExtra("productid"));

        // Delivering the result against the same request intent lets the chat treat it as the
        // answer to its own pick.
        shadowOf(chat).receiveResult(pick, 9999, picked);
        // The chat does not send straight away; it shows a dialog with the product's title to
        // confirm.
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.msg_send_img_send);
        assertEquals("塑料收纳盒", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.send_product_title)).getText().toString());
        confirm.performClick();
        StartSteps.settle();
        MsgListAdapter a = ChatSteps.messages(chat);
        chatMsgList.ResultBean.CommonBean card = a.getItem(a.getCount() - 1);
        // The card is the newest message, type 3, and its content is the product's detail link
        // built from id 2001.
        assertEquals(3, card.getType());
        assertEquals("http://www.market.example/product/detail/2001.html", card.getContent());
    }

    @Test
    public void aBuyerHasNoProductEntry() {
        // Login type 0 is a buyer, and the buyer opens the same contact from tab 1.
        StartSteps.logIn("0", "3001");
        OtherChatListActivity chat = ChatSteps.openContact(StartSteps.openTab(1), "明珠饰品", OtherChatListActivity.class);
        // For a buyer the product entry stays in the panel but is gone from view.
        assertEquals(View.GONE, panelEntry(chat, 2).getVisibility());
    }

    @Test
    public void aRedBagNeedsAnAmountAndItsPaymentStaysUnpaid() {
        OtherChatListActivity chat = ChatSteps.conversation();
        panelEntry(chat, 3).performClick();
        Intent intent = StartSteps.started(chat, toRedBagActivity.class);
        // The red bag form is started with the partner's id.
        assertEquals("5001", intent.getStringExtra("otherid"));
        toRedBagActivity redBag = ChatSteps.open(intent, toRedBagActivity.class);
        assertEquals("明珠饰品", ((TextView) redBag.findViewById(R.id.red_bag_name)).getText().toString());
        View pay = StartSteps.text(redBag.getWindow().getDecorView(), "塞钱进红包");

        // An empty amount and an amount of 0 are both refused with the same toast and start
        // nothing.
        pay.performClick();
        assertEquals("请输入正确的金额", StartSteps.toast());
        EditText amount = (EditText) redBag.findViewById(R.id.red_bag_edit);
        amount.setText("0");
        pay.performClick();
        assertEquals("请输入正确的金额", StartSteps.toast());
        // At most two decimals stay.
        amount.setText("12.345");
        // Extra digits are cut, not rounded: 12.345 becomes 12.34, not 12.35.
        assertEquals("12.34", amount.getText().toString());
        // The label below mirrors the cut amount with a currency sign.
        assertEquals("￥12.34", ((TextView) redBag.findViewById(R.id.red_bag_edit_show)).getText().toString());

        amount.setText("8.88");
        pay.performClick();
        // The payment screen receives the amount as typed, the partner's id and the logged-in
        // user's id.
        Intent payIntent = StartSteps.started(redBag, ChangeOnlineRedBagPay.class);
        assertEquals("8.88", payIntent.getStringExtra("payprice"));
        assertEquals("5001", payIntent.getStringExtra("otherid"));
        assertEquals("3001", payIntent.getStringExtra("userid"));
        Activity payScreen = ChatSteps.open(payIntent, ChangeOnlineRedBagPay.class);
        payScreen.findViewById(R.id.red_bag_pay_submit).performClick();
        // With the status left at 6001, payment fails and the failure toast appears.
        assertTrue(idleUntil(() -> "支付失败".equals(StartSteps.toast())));
        // Unpaid: nothing closes, no red bag goes into the chat.
        assertFalse(payScreen.isFinishing());
        assertFalse(redBag.isFinishing());
        // Six messages, the count before the red bag, show nothing was added.
        assertEquals(6, ChatSteps.messages(chat).getCount());
    }

    @Test
    public void aPaidRedBagClosesItsFormAndIsSentIntoTheChat() {
        OtherChatListActivity chat = ChatSteps.conversation();
        panelEntry(chat, 3).performClick();
        toRedBagActivity redBag = ChatSteps.open(StartSteps.started(chat, toRedBagActivity.class), toRedBagActivity.class);
        ((EditText) redBag.findViewById(R.id.red_bag_edit)).setText("8.88");
        StartSteps.text(redBag.getWindow().getDecorView(), "塞钱进红包").performClick();
        Activity payScreen = ChatSteps.open(StartSteps.started(redBag, ChangeOnlineRedBagPay.class), ChangeOnlineRedBagPay.class);
        // the billing stand-in answers paid for this test alone
        com.alipay.sdk.app.PayTask.resultStatus = "9000";
        // The finally block puts the status back to 6001 even if the wait fails, so later tests
        // see an unpaid answer again.
        try {
            payScreen.findViewById(R.id.red_bag_pay_submit).performClick();
            // Waits for the payment screen to close, which happens only after the paid answer.
            assertTrue(idleUntil(() -> payScreen.isFinishing()));
        } finally {
            com.alipay.sdk.app.PayTask.resultStatus = "6001";
        }
        // Payment closes both the payment screen and the form behind it.
        assertEquals("红包已发出", StartSteps.toast());
        assertTrue(redBag.isFinishing());
        final MsgListAdapter a = ChatSteps.messages(chat);
        // The message is added after the send completes, so the test waits for the seventh item.
        assertTrue(idleUntil(() -> a.getCount() == 7));
        // Index 6 is the new red bag, type 4, whose content is its amount.
        assertEquals(4, a.getItem(6).getType());
        assertEquals("8.88", a.getItem(6).getContent());
    }

    @Test
    public void aPickedPictureIsUploadedAndSentAsAnImage() throws Exception {
        OtherChatListActivity chat = ChatSteps.conversation();
        panelEntry(chat, 0).performClick();
        // The picture entry starts a content pick rather than a screen of the app.
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 8 by 8 JPEG is written so the chat can decode and upload an actual image.
        java.io.File picture = java.io.File.createTempFile("chat", ".jpg");
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, new java.io.FileOutputStream(picture));
        // Only the Uri of the picked file comes back, as a picker would return it.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        final MsgListAdapter a = ChatSteps.messages(chat);
        assertTrue(runUntil(() -> a.getCount() == 7));
        chatMsgList.ResultBean.CommonBean sent = a.getItem(6);
        assertEquals(1, sent.getType());
        // The sent image's content is the uploaded address ending in the upload path; the message
        // prints if the check fails.
        assertTrue(sent.getContent(), sent.getContent().startsWith("http") && sent.getContent().endsWith("upload/b/new_2.jpg"));
    }

    @Test
    public void aCameraPhotoIsUploadedAndSentAsAnImage() throws Exception {
        OtherChatListActivity chat = ChatSteps.conversation();
        // Granting the permission lets the camera entry start the capture instead of asking.
        shadowOf(chat.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // On a device the public Pictures folder lies in the external storage the file provider
        // shares; Robolectric keeps them apart, so the storage is put where the folder is.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
                .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // FileProvider caches its roots per authority in a static map that outlives the test
        // whose storage folder it read; the folder is new in each test, so the cache goes.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Entry 1 is the camera.
        panelEntry(chat, 1).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The chat names the file the photo must be written to in EXTRA_OUTPUT.
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The camera app writes the photo where the chat asked.
        java.io.File photo = new java.io.File(com.jallatix.creditpayment.Utils.PictureUtil.getAlbumDir(), output.getLastPathSegment());
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, new java.io.FileOutputStream(photo));
        // A capture returns no data, so the chat reads the file it named itself.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        final MsgListAdapter a = ChatSteps.messages(chat);
        assertTrue(runUntil(() -> a.getCount() == 7));
        // The photo is sent as an image message, type 1.
        assertEquals(1, a.getItem(6).getType());
    }
}
