/*
 * Exercises the shop page, reached the way a product page reaches it: `openFromProduct` taps the
 * product's shop button and hands the started intent to `show`. `show` waits until the shop name
 * is filled, so every test starts on a loaded page. The tests cover the goods list, shop facts and
 * QQ copying, categories, and the top-right menu (favourite, feedback, share, confidential goods,
 * complaint, connection request). They also cover the contact popup, which can open a chat, dial,
 * or save the shop as a phone contact.
 */
package com.jallatix.goodsstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.Serializable;
import java.util.List;

/** The shop page, opened from a product's "进入店铺" as the product page opens it. */
public class StoreDetailViewActivityTest extends GoodsstoreTest {

    static StoreDetailViewActivity openFromProduct() {
        Goods_Online_Detail_View goods = Goods_Online_Detail_ViewTest.open("2001");
        // The product page's `goodsshore_goods_detail` button starts the shop page, and that
        // intent is reused as is.
        click(goods, R.id.goodsshore_goods_detail);
        return show(next(goods));
    }

    static StoreDetailViewActivity show(Intent intent) {
        final StoreDetailViewActivity shop = Robolectric.buildActivity(StoreDetailViewActivity.class, intent).setup().get();
        // Waiting for a non-empty shop name means the shop's data has been loaded before any
        // caller asserts on it.
        runUntil(() -> text(shop, R.id.shangpumingcheng).length() > 0);
        return shop;
    }

    @Test
    public void showsShopWithItsGoods() {
        StoreDetailViewActivity shop = openFromProduct();
        assertEquals("义乌小商品一号店", text(shop, R.id.shangpumingcheng));
        RecyclerView goods = (RecyclerView) shop.findViewById(R.id.RecyclerView);
        // The shop's goods fill the recycler view after the name, so they are awaited separately.
        runUntil(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() >= 2);
        assertTrue(goods.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void shopFactsHaveCaptionsAndTheQqNumberIsCopied() {
        StoreDetailViewActivity shop = openFromProduct();
        View list = shop.findViewById(R.id.RecyclerView);
        runUntil(() -> com.jallatix.StartSteps.text(list, "100001") != null);
        // The `QQ：` caption is the first child of the same row as the number, so each fact carries
        // its own label.
        assertEquals("QQ：", ((android.widget.TextView) ((ViewGroup) com.jallatix.StartSteps.text(list, "100001").getParent()).getChildAt(0)).getText().toString());
        assertTrue(com.jallatix.StartSteps.text(list, "主营商品：") != null);
        // Tapping the number copies it and confirms with a toast.
        com.jallatix.StartSteps.text(list, "100001").performClick();
        assertEquals("QQ号码复制成功", toast());
    }

    @Test
    public void categoriesListTheShopsGoods() {
        StoreDetailViewActivity shop = openFromProduct();
        click(shop, R.id.stor_fenlei);
        Intent sortIntent = next(shop);
        assertEquals(GoodsStoreSortActivity.class.getName(), sortIntent.getComponent().getClassName());
        // The category list is passed whole as a serializable extra, here two categories.
        assertEquals(2, ((List<?>) sortIntent.getSerializableExtra("sortList")).size());
        GoodsStoreSortActivity sort = Robolectric.buildActivity(GoodsStoreSortActivity.class, sortIntent).setup().get();
        RecyclerView rows = (RecyclerView) sort.findViewById(R.id.recycler_view_sort);
        // The first row is clicked only after the recycler has bound a holder at position 0.
        runUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent listIntent = next(sort);
        // The chosen category's `typeid` 11 and its name go to the category goods list.
        assertEquals(11, listIntent.getIntExtra("typeid", 0));
        assertEquals("收纳用品", listIntent.getStringExtra("typename"));
        GoodsStoreSortListActivity list = Robolectric.buildActivity(GoodsStoreSortListActivity.class, listIntent).setup().get();
        RecyclerView goods = (RecyclerView) list.findViewById(R.id.recycler_view_sort);
        assertTrue(runUntil(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() >= 2));
    }

    @Test
    public void favouriteShopAndFeedback() {
        // Favouriting a shop needs a signed-in user.
        signIn();
        StoreDetailViewActivity shop = openFromProduct();
        // `menu` opens the `top_nav1_more` menu and picks the entry with that label.
        menu(shop, R.id.top_nav1_more, "收藏");
        assertTrue(runUntil(() -> "商铺收藏成功！".equals(toast())));
        menu(shop, R.id.top_nav1_more, "反馈");
        assertEquals(com.jallatix.activity.FeedbackActivity.class.getName(), next(shop).getComponent().getClassName());
    }

    @Test
    public void contactShowsTheShopsNumbers() {
        StoreDetailViewActivity shop = openFromProduct();
        // The contact button is used only after it becomes enabled once the shop data is in.
        runUntil(() -> shop.findViewById(R.id.stor_lianxiren).isEnabled());
        click(shop, R.id.stor_lianxiren);
        // The popup is taken from the application's latest popup window, not from a field of the
        // activity.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("移动电话：13800000001",
                ((android.widget.TextView) popup.getContentView().findViewById(R.id.btn_take_moble_text)).getText().toString());
        // The message entry starts the chat screen with the shop's name and the shop user id 1001.
        popup.getContentView().findViewById(R.id.btn_take_mes).performClick();
        Intent chat = next(shop);
        assertEquals(com.jallatix.chat.OtherChatListActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("义乌小商品一号店", chat.getStringExtra("shopName"));
        assertEquals("1001", chat.getStringExtra("shopUserId"));
        // The popup is opened again before its mobile-number row is tapped.
        click(shop, R.id.stor_lianxiren);
        ((View) com.jallatix.StartSteps.text(popup.getContentView(), "移动电话：13800000001").getParent()).performClick();
        Intent dial = next(shop);
        // The dial action only fills the dialer with the number, so no call permission is
        // involved.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    @Test
    public void saveShopAsPhoneContact() {
        StoreDetailViewActivity shop = openFromProduct();
        // The contacts permission is granted before the add-contact path, which writes to the
        // contacts provider.
        org.robolectric.Shadows.shadowOf(shop.getApplication()).grantPermissions(android.Manifest.permission.WRITE_CONTACTS);
        runUntil(() -> shop.findViewById(R.id.stor_lianxiren).isEnabled());
        click(shop, R.id.stor_lianxiren);
        shop.menuWindow1.getView().findViewById(R.id.btn_take_add_linkeman).performClick();
        Dialog d = dialog();
        // The name field is prefilled with the shop name.
        assertEquals("义乌小商品一号店", ((EditText) d.findViewById(R.id.xingmingEdit)).getText().toString());
        d.findViewById(R.id.sureButton).performClick();
        assertEquals("添加联系人成功", toast());
        List<org.robolectric.shadows.ShadowContentResolver.InsertStatement> rows =
                org.robolectric.Shadows.shadowOf(shop.getContentResolver()).getInsertStatements();
        // Saving makes five inserts: the raw contact first, then the name, the mobile number, one
        // more row, and a note that begins with the shop name and address.
        assertEquals(5, rows.size());
        assertEquals("content://com.android.contacts/raw_contacts", rows.get(0).getUri().toString());
        assertEquals("义乌小商品一号店", rows.get(1).getContentValues().getAsString("data2"));
        assertEquals("13800000001", rows.get(2).getContentValues().getAsString("data1"));
        assertTrue(rows.get(4).getContentValues().getAsString("data1").startsWith("店名：义乌小商品一号店\n地址："));
    }

    @Test
    public void shareShopToWeChatMoments() {
        StoreDetailViewActivity shop = openFromProduct();
        // Requests sent to WeChat are captured from here on, so the list is taken before the
        // share.
        List<Object> sent = weChatRequests(shop);
        menu(shop, R.id.top_nav1_more, "分享");
        assertTrue(shop.menuWindow2.isShowing());
        ((View) com.jallatix.StartSteps.text(shop.menuWindow2.getView(), "微信朋友圈").getParent()).performClick();
        // Sharing finishes asynchronously; it is done when one request has been sent and the
        // loading view is hidden again.
        assertTrue(runUntil(() -> sent.size() == 1
                && shop.findViewById(R.id.notNetWorkLoadingView).getVisibility() == View.GONE));
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        // The 微信朋友圈 entry sends to the timeline scene, not to a single friend.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.transaction.startsWith("webpage"));
        assertEquals("义乌小商品一号店", req.message.title);
        // The shared link is a web page built from the shop id 1001.
        assertEquals("http://203.0.113.12:15222/share/shop.php?id=1001", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void sharingToWeChatOfflineSaysSoAndFreesThePage() {
        StoreDetailViewActivity shop = openFromProduct();
        android.net.ConnectivityManager net = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the share find no connection.
        org.robolectric.Shadows.shadowOf(net).setActiveNetworkInfo(null);
        menu(shop, R.id.top_nav1_more, "分享");
        ((View) com.jallatix.StartSteps.text(shop.menuWindow2.getView(), "微信好友").getParent()).performClick();
        assertEquals("没有网络，分享失败", toast());
        // Even on failure the loading view is hidden again, so the page is not left blocked.
        assertEquals(View.GONE, shop.findViewById(R.id.notNetWorkLoadingView).getVisibility());
    }

    @Test
    public void confidentialGoodsNeedTheShopsPassword() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailViewActivity.class);
        // Shop 1002 is opened directly because it has confidential goods.
        intent.putExtra("shopid", "1002");
        StoreDetailViewActivity shop = show(intent);
        // `settle` runs before the menu is used, so the shop's data has arrived.
        settle();
        menu(shop, R.id.top_nav1_more, "保密");
        Dialog secrecy = dialog();
        assertTrue(secrecy.isShowing());
        ((EditText) secrecy.findViewById(R.id.secrecy_password)).setText("0000");
        secrecy.findViewById(R.id.secrecy_submit).performClick();
        // A wrong password keeps the dialog and reports the failure; only the right one starts the
        // confidential goods screen.
        assertEquals("密码不正确，请您重试。", toast());
        ((EditText) secrecy.findViewById(R.id.secrecy_password)).setText("1234");
        secrecy.findViewById(R.id.secrecy_submit).performClick();
        Intent baomi = next(shop);
        assertEquals(BaoMiProduct.class.getName(), baomi.getComponent().getClassName());
        // The confidential screen gets the shop id, which it uses to load its goods.
        assertEquals("1002", baomi.getStringExtra("shopid"));
        BaoMiProduct goods = Robolectric.buildActivity(BaoMiProduct.class, baomi).setup().get();
        // Both pages of confidential goods are loaded (the last page too).
        assertTrue(runUntil(() -> goods.duidangs.size() == 4));
    }

    @Test
    public void shopWithoutConfidentialGoodsSaysSo() {
        // Shop 1001 has no confidential goods, so the same menu entry only shows a toast.
        StoreDetailViewActivity shop = openFromProduct();
        settle();
        menu(shop, R.id.top_nav1_more, "保密");
        assertTrue(runUntil(() -> "暂时没有保密商品".equals(toast())));
    }

    @Test
    public void complaintNeedsDescriptionTypeAndPhone() {
        signIn();
        StoreDetailViewActivity shop = openFromProduct();
        menu(shop, R.id.top_nav1_more, "投诉");
        Intent intent = next(shop);
        assertEquals(ComplaintActivity.class.getName(), intent.getComponent().getClassName());
        // The complaint screen receives the shop under the key `shopID`.
        assertEquals("1001", intent.getStringExtra("shopID"));
        ComplaintActivity complaint = Robolectric.buildActivity(ComplaintActivity.class, intent).setup().get();
        complaint.findViewById(R.id.tousu_commit_bt).performClick();
        // Submitting with all fields empty is refused with the required-fields toast.
        assertTrue(runUntil(() -> "描述,举报类型与联系电话为必填项,请您填写后提交。".equals(toast())));
        ((EditText) complaint.findViewById(R.id.miaoshu_edit)).setText("电话打不通");
        ((android.widget.CheckBox) complaint.findViewById(R.id.phone_err_cb)).setChecked(true);
        ((EditText) complaint.findViewById(R.id.ts_people_num_edit)).setText("13900000001");
        complaint.findViewById(R.id.tousu_commit_bt).performClick();
        assertTrue(runUntil(() -> "投诉成功".equals(toast())));
    }

    @Test
    public void complaintHistoryOfTheShop() {
        StoreDetailViewActivity shop = openFromProduct();
        menu(shop, R.id.top_nav1_more, "投诉");
        ComplaintActivity complaint = Robolectric.buildActivity(ComplaintActivity.class, next(shop)).setup().get();
        click(complaint, R.id.tousu_history_bt);
        Intent intent = next(complaint);
        // The history screen receives the shop under `shopId`, a different key from the complaint
        // screen's.
        assertEquals("1001", intent.getStringExtra("shopId"));
        Complaint_history_Activity history = Robolectric.buildActivity(Complaint_history_Activity.class, intent).setup().get();
        ListView rows = (ListView) history.findViewById(R.id.complaint__hestory_listview);
        assertTrue(runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2));
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("商品信息错误", ((android.widget.TextView) first.findViewById(R.id.type_content)).getText().toString());
        View second = rows.getAdapter().getView(1, null, rows);
        // A complaint with several types shows them joined by commas.
        assertEquals("商品信息错误,贸易纠纷", ((android.widget.TextView) second.findViewById(R.id.type_content)).getText().toString());
    }

    @Test
    public void connectionRequestIsForSellersOnly() {
        signIn();
        StoreDetailViewActivity shop = openFromProduct();
        menu(shop, R.id.top_nav1_more, "对接");
        // A user who is not a seller gets only this toast.
        assertEquals("只有商家用户才能使用该功能", toast());
        // After `logIn("1")` the same menu entry starts the connection request screen with the
        // shop's name.
        logIn("1");
        menu(shop, R.id.top_nav1_more, "对接");
        Intent intent = next(shop);
        assertEquals(com.jallatix.yiwukan.DuijieShenqingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("义乌小商品一号店", intent.getStringExtra("shopName"));
    }
}
