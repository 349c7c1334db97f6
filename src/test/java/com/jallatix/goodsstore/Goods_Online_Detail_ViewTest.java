/*
 * Tests the product page for fixture products 2001, 2002 (multi-SKU) and 2009 (off shelf). Each
 * test opens the page with the id under "shopid" and waits until the name or the no-goods notice
 * is shown. It then drives one flow and checks the toasts, dialogs, started intents, local cart
 * rows or contact inserts that follow: price tiers and freight, the property and SKU cart dialogs,
 * buy now, one-click purchase, favourites, contact, chat, menu, sharing and saving the seller.
 * Several flows set the static cart-update flag, which a @Before method clears so one test's
 * result cannot satisfy another's wait.
 */
package com.jallatix.goodsstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.yunzhonggou.yiwukan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** The product page, opened as its callers open it: the product id under the extra "shopid". */
public class Goods_Online_Detail_ViewTest extends GoodsstoreTest {

    /**
     * JallatixApplication.toUpdateShopCar is static and outlives a single test, so it is reset
     * before each one; waits on it would otherwise pass at once.
     */
    @Before
    public void clearFlag() {
        JallatixApplication.toUpdateShopCar = false;
    }

    /**
     * Loading ends either with a product name or with the no-goods notice, so the wait accepts
     * both; the off-shelf case never fills the name.
     */
    static Goods_Online_Detail_View open(String productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Goods_Online_Detail_View.class);
        intent.putExtra("shopid", productId);
        final Goods_Online_Detail_View a = Robolectric.buildActivity(Goods_Online_Detail_View.class, intent).setup().get();
        runUntil(() -> text(a, R.id.goods_name_detail).length() > 0
                || a.findViewById(R.id.noGoodsToas).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void showsProductWithPriceTiersShopAndFreight() {
        Goods_Online_Detail_View a = open("2001");
        assertEquals("塑料收纳盒", text(a, R.id.goods_name_detail));
        // Product 2001 has three tiers: 10 pieces minimum at ￥12.0, and ￥10.0 as the last tier's
        // price.
        assertEquals("10个起批", text(a, R.id.yiwujia_min));
        assertEquals("￥12.0", text(a, R.id.yiwujia_min_jiage));
        assertEquals("￥10.0", text(a, R.id.yiwujia_max_jiage));
        assertEquals("义乌小商品一号店", text(a, R.id.goods_detail_shopname));
        // Freight is fetched after the product, so it is awaited separately before its exact text
        // is checked.
        runUntil(() -> text(a, R.id.to_get_city_freight).length() > 0);
        assertEquals("运费￥8.00", text(a, R.id.to_get_city_freight));
    }

    @Test
    public void detailPageShowsTheProductsHtml() {
        Goods_Online_Detail_View a = open("2001");
        click(a, R.id.goodsinfo_goods_detail);
        Intent intent = next(a);
        assertEquals(GoodsDetialView.class.getName(), intent.getComponent().getClassName());
        GoodsDetialView detail = Robolectric.buildActivity(GoodsDetialView.class, intent).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) detail.findViewById(R.id.goodsDetialWebView);
        // The detail page loads HTML as data with a base URL, not by URL; the shadow's last loaded
        // data must contain the product's detail text.
        assertTrue(org.robolectric.Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("收纳盒详情"));
    }

    @Test
    public void offShelfProductShowsNotice() {
        // Product 2009 is off shelf, so the notice is made visible instead of product fields.
        Goods_Online_Detail_View a = open("2009");
        assertEquals(View.VISIBLE, a.findViewById(R.id.noGoodsToas).getVisibility());
    }

    @Test
    public void freightForAPickedCity() {
        Goods_Online_Detail_View a = open("2001");
        // The default freight (to the fixed province) arrives first.
        runUntil(() -> "运费￥8.00".equals(text(a, R.id.to_get_city_freight)));
        // The city picker is a dialog holding a grid; pressing the first cell both relabels the
        // selector and refetches freight in the "运费:" format.
        click(a, R.id.to_select_city);
        Dialog d = dialog();
        GridView g = (GridView) d.findViewById(R.id.set_city_show_gridview);
        g.getAdapter().getView(0, null, g).performClick();
        assertEquals("发往 江苏", text(a, R.id.to_select_city));
        runUntil(() -> text(a, R.id.to_get_city_freight).startsWith("运费:"));
        assertEquals("运费:￥12.00", text(a, R.id.to_get_city_freight));
        // A recycled button is bound to the city of its new row.
        View recycled = g.getAdapter().getView(1, null, g);
        // Row 1's view is passed as convertView for row 2, so the adapter must rebind both the
        // label and the click target.
        View rebound = g.getAdapter().getView(2, recycled, g);
        assertEquals("上海", ((Button) rebound).getText().toString());
        rebound.performClick();
        assertEquals("发往 上海", text(a, R.id.to_select_city));
    }

    @Test
    public void cartNeedsSignIn() {
        Goods_Online_Detail_View a = open("2001");
        // Signed out, the cart button sends the user to login with "start" set to 5 instead of
        // showing the property dialog.
        click(a, R.id.buyButton);
        Intent next = next(a);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("start", 0));
    }

    @Test
    public void addToCartWithPropertiesAndQuantity() {
        signIn();
        Goods_Online_Detail_View a = open("2001");
        click(a, R.id.buyButton);
        Dialog property = dialog();
        assertTrue(property.isShowing());
        View root = property.getWindow().getDecorView();
        // The cart button is found by its text inside the dialog's window, not in the activity.
        Button car = (Button) com.jallatix.StartSteps.text(root, "加入购物车");
        // Without colour and size the entry is refused, and the button can be used again.
        car.performClick();
        assertEquals("请选择产品的属性", toast());
        // The refused press must not leave the button disabled, or a corrected second press could
        // not go through.
        assertTrue(car.isEnabled());
        com.jallatix.StartSteps.text(root, "红色").performClick();
        com.jallatix.StartSteps.text(root, "S").performClick();
        EditText count = (EditText) property.findViewById(R.id.com_jallatix_property_layout_count);
        // The count starts at 10, the product's minimum order, once colour and size are chosen.
        assertEquals("10", count.getText().toString());
        car.performClick();
        // The flag is set only after the cart entry is stored, so waiting on it orders the check
        // before the confirmation dialog.
        assertTrue(runUntil(() -> JallatixApplication.toUpdateShopCar));
        Dialog added = dialog();
        assertTrue(added.isShowing());
        added.findViewById(R.id.alterDialog_sureButton).performClick();
        Intent cart = next(a);
        assertEquals(MainIndexActivity.class.getName(), cart.getComponent().getClassName());
        // Confirming opens the main activity with "address" 3.
        assertEquals(3, cart.getIntExtra("address", 0));
    }

    @Test
    public void cartQuantityRules() {
        signIn();
        Goods_Online_Detail_View a = open("2001");
        click(a, R.id.buyButton);
        Dialog property = dialog();
        ((RadioButton) property.findViewById(100)).performClick();
        ((RadioButton) property.findViewById(200)).performClick();
        EditText count = (EditText) property.findViewById(R.id.com_jallatix_property_layout_count);
        Button car = (Button) property.findViewById(R.id.com_jallatix_property_layout_car);
        // An empty count is refused with the "not less than 0" message.
        count.setText("");
        car.performClick();
        assertEquals("数量不能小于0", toast());
        // 5001 is above the product's stock, so it is refused; after both refusals the button
        // stays enabled and the flag stays false.
        count.setText("5001");
        car.performClick();
        assertEquals("不允许超过库存量", toast());
        assertTrue(car.isEnabled());
        assertFalse(JallatixApplication.toUpdateShopCar);
    }

    @Test
    public void buyNowGoesToCheckout() {
        signIn();
        Goods_Online_Detail_View a = open("2001");
        click(a, R.id.buynow);
        Dialog property = dialog();
        ((RadioButton) property.findViewById(100)).performClick();
        ((RadioButton) property.findViewById(200)).performClick();
        property.findViewById(R.id.com_jallatix_property_layout_buy).performClick();
        final Goods_Online_Detail_View act = a;
        // Checkout starts asynchronously after the buy press, so the loop waits for a queued
        // intent.
        runUntil(() -> org.robolectric.Shadows.shadowOf(act).peekNextStartedActivity() != null);
        Intent checkout = next(a);
        assertEquals(ShopCar_addrs.class.getName(), checkout.getComponent().getClassName());
        // The checkout intent marks a direct purchase with "isbuynow", separating it from checkout
        // from the cart.
        assertTrue(checkout.getBooleanExtra("isbuynow", false));
    }

    @Test
    public void buyNowAtATiersFirstQuantityTakesThatTiersPrice() {
        signIn();
        Goods_Online_Detail_View a = open("2001");
        // ￥11.0 is the middle tier's shown price.
        assertEquals("￥11.0", text(a, R.id.yiwujia_modle_jiage));
        click(a, R.id.buynow);
        Dialog property = dialog();
        ((RadioButton) property.findViewById(100)).performClick();
        ((RadioButton) property.findViewById(200)).performClick();
        ((EditText) property.findViewById(R.id.com_jallatix_property_layout_count)).setText("50");
        // The buy button is found by its text "立即购买" this time rather than its id; both reach the
        // same handler.
        com.jallatix.StartSteps.text(property.getWindow().getDecorView(), "立即购买").performClick();
        final Goods_Online_Detail_View act = a;
        runUntil(() -> org.robolectric.Shadows.shadowOf(act).peekNextStartedActivity() != null);
        // 50 pieces priced at the middle tier: 50 × 11.0 gives the total "550.00".
        assertEquals("550.00", next(a).getStringExtra("spZj"));
    }

    @Test
    public void favouriteProduct() {
        signIn();
        Goods_Online_Detail_View a = open("2001");
        click(a, R.id.goods_detail_shoucang);
        // The favourite request answers asynchronously, so the toast is awaited.
        assertTrue(runUntil(() -> "收藏成功".equals(toast())));
    }

    @Test
    public void oneClickPurchaseNeedsTermsAndFields() {
        signIn();
        Goods_Online_Detail_View a = open("2001");
        // Opens the one-click purchase dialog from the shop account text.
        click(a, R.id.shangpuzhanghaoTextView);
        Dialog d = dialog();
        View root = d.getWindow().getDecorView();
        // Without the terms box ticked, confirming shows the warning text and keeps the dialog
        // open.
        com.jallatix.StartSteps.text(root, "确定").performClick();
        assertTrue(((android.widget.TextView) d.findViewById(R.id.jinggao)).getText().length() > 0);
        assertTrue(d.findViewById(R.id.jinggao).isShown());
        assertTrue(d.isShowing());
        com.jallatix.StartSteps.text(root, "我已阅读并同意").performClick();
        com.jallatix.StartSteps.text(root, "确定").performClick();
        // With the terms accepted the warning hides, and empty quantity and amount fields are
        // refused by toast.
        assertEquals(View.GONE, d.findViewById(R.id.jinggao).getVisibility());
        assertEquals("购买数量、总金额均不能为空，请填写之后再提交", toast());
        // a quantity of 0 gives no unit price: refused, the dialog stays open
        ((EditText) d.findViewById(R.id.buy_number_Edit)).setText("0");
        ((EditText) d.findViewById(R.id.buy_money_Edit)).setText("300");
        // A quantity of 0 cannot be divided into the 300 amount, so the input is refused as
        // invalid and the dialog remains.
        com.jallatix.StartSteps.text(root, "确定").performClick();
        assertEquals("购买数量、总金额填写有误，请修改之后再提交", toast());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.buy_number_Edit)).setText("30");
        ((EditText) d.findViewById(R.id.buy_money_Edit)).setText("300");
        ((EditText) d.findViewById(R.id.yijiagou_beizhuEdit)).setText("请发红色");
        // 30 pieces for 300 in total is accepted; the dialog closes and the cart flag is awaited.
        com.jallatix.StartSteps.text(root, "确定").performClick();
        assertFalse(d.isShowing());
        assertTrue(runUntil(() -> JallatixApplication.toUpdateShopCar));
        // the cart row holds what the user typed: 30 pcs at ￥10.00 each, with the note
        com.jallatix.db.DBHelper db = new com.jallatix.db.DBHelper(a, "2001").open();
        com.jallatix.db.shopping_cart_product_property row =
                db.shoppingCartListNew("2001").get(0).shopping_cart_product_s.get(0).shopping_cart_product_property_s.get(0);
        db.close();
        assertEquals(30, row.productSl);
        // The unit price is derived as 300 / 30 = 10.00, formatted to two decimals.
        assertEquals("10.00", row.productPrice);
        assertEquals("请发红色", row.productBz);
    }

    @Test
    public void contactSellerShowsNumbers() {
        Goods_Online_Detail_View a = open("2001");
        click(a, R.id.goodsinfo_goods_link);
        // The contact popup lists the shop's contact, telephone (with the area code) and mobile.
        assertNotNull(a.menuWindow.getView());
        // The popup's text views are read as fields of the activity; the telephone number already
        // has the area code in front.
        assertEquals("电        话：063285550001", a.btn_take_telephone_text.getText().toString());
        assertEquals("移动电话：13800000001", a.btn_take_moble_text.getText().toString());
        // each row is pressed by the text it shows
        ((View) com.jallatix.StartSteps.text(a.menuWindow.getView(), "电        话：063285550001").getParent()).performClick();
        // Pressing the telephone row starts ACTION_DIAL with a tel: URI, which opens the dialer
        // without calling.
        Intent dial = next(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:063285550001", dial.getDataString());
    }

    @Test
    public void chatWithTheSeller() {
        signIn();
        Goods_Online_Detail_View a = open("2001");
        click(a, R.id.startchat);
        Intent chat = next(a);
        assertEquals(com.jallatix.chat.OtherChatListActivity.class.getName(), chat.getComponent().getClassName());
        // Chat goes to the seller's user id with the shop name, source "product" and the product
        // title as extras.
        assertEquals("u1001", chat.getStringExtra("otherId"));
        assertEquals("义乌小商品一号店", chat.getStringExtra("relatedName"));
        assertEquals("product", chat.getStringExtra("fromwhere"));
        assertEquals("塑料收纳盒", chat.getStringExtra("productTitle"));
    }


    @Test
    public void menuGoesHomeFeedbackAndSearch() {
        Goods_Online_Detail_View a = open("2001");
        // menu() opens the overflow under goodsinfo_more and picks the item by its text.
        menu(a, R.id.goodsinfo_more, "首页");
        Intent home = next(a);
        assertEquals(MainIndexActivity.class.getName(), home.getComponent().getClassName());
        // Home is asked for with "address" 0 and "come_menu" true; the -1 and false defaults make
        // missing extras fail.
        assertEquals(0, home.getIntExtra("address", -1));
        assertTrue(home.getBooleanExtra("come_menu", false));
        menu(a, R.id.goodsinfo_more, "反馈");
        assertEquals(com.jallatix.activity.FeedbackActivity.class.getName(), next(a).getComponent().getClassName());
        click(a, R.id.goods_detail_search_bt);
        assertEquals(GoodsStoreSearchActivity.class.getName(), next(a).getComponent().getClassName());
    }

    /** The count fields of a multi-SKU dialog, one per SKU, in order. */
    private static java.util.List<EditText> skuCounts(View root, java.util.List<EditText> into) {
        // Walks the tree depth-first in child order, so counts are collected in the SKU rows'
        // on-screen order; a matching EditText is not searched below.
        if (root instanceof EditText && root.getId() == R.id.sku_item_layout_count) {
            into.add((EditText) root);
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                skuCounts(((android.view.ViewGroup) root).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void multiSkuGoodsNeedTheStartQuantityInAll() {
        signIn();
        Goods_Online_Detail_View a = open("2002");
        click(a, R.id.buyButton);
        Dialog sku = dialog();
        java.util.List<EditText> counts = skuCounts(sku.getWindow().getDecorView(), new java.util.ArrayList<EditText>());
        // Product 2002 has two SKUs, one count field each.
        assertEquals(2, counts.size());
        counts.get(0).setText("4");
        sku.findViewById(R.id.sku_item_join).performClick();
        // 4 alone is under the start quantity of 10, so joining is refused.
        assertEquals("不能低于最小起购数量10", toast());
        counts.get(1).setText("6");
        com.jallatix.StartSteps.text(sku.getWindow().getDecorView(), "加入购物车").performClick();
        // 4 + 6 = 10 across both SKUs meets the minimum, so the add succeeds.
        assertTrue(runUntil(() -> JallatixApplication.toUpdateShopCar));
    }

    @Test
    public void aQuantityTypedInAClosedSkuDialogIsNotCounted() {
        signIn();
        Goods_Online_Detail_View a = open("2002");
        click(a, R.id.buyButton);
        Dialog first = dialog();
        // The 6 goes into the second SKU of a dialog that is then dismissed.
        skuCounts(first.getWindow().getDecorView(), new java.util.ArrayList<EditText>()).get(1).setText("6");
        first.dismiss();
        click(a, R.id.buyButton);
        Dialog sku = dialog();
        skuCounts(sku.getWindow().getDecorView(), new java.util.ArrayList<EditText>()).get(0).setText("4");
        sku.findViewById(R.id.sku_item_join).performClick();
        // The reopened dialog sees only its own 4, below 10, so the earlier 6 must not be counted
        // and nothing reaches the cart.
        assertEquals("不能低于最小起购数量10", toast());
        assertFalse(JallatixApplication.toUpdateShopCar);
    }

    @Test
    public void shareToQq() {
        Goods_Online_Detail_View a = open("2001");
        menu(a, R.id.goodsinfo_more, "分享");
        // The share popup is a second popup window, separate from the contact popup.
        assertTrue(a.menuWindow2.isShowing());
        ((View) com.jallatix.StartSteps.text(a.menuWindow2.getView(), "QQ好友").getParent()).performClick();
        assertFalse(a.menuWindow2.isShowing());
        // Choosing the QQ row closes the popup and only toasts that the jump is starting.
        assertEquals("正在跳转到QQ", toast());
    }

    @Test
    public void shareToWeChatFetchesTheProductsPictureFirst() {
        Goods_Online_Detail_View a = open("2001");
        // Captures the requests sent to the WeChat API so the built message can be checked.
        java.util.List<Object> sent = weChatRequests(a);
        menu(a, R.id.goodsinfo_more, "分享");
        a.menuWindow2.getView().findViewById(R.id.store_weixin).performClick();
        assertFalse(a.menuWindow2.isShowing());
        // The loading view shows while the picture is fetched; the wait ends once it hides and
        // exactly one request was sent.
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading_view).getVisibility());
        // The product's picture (picture3) is fetched for the thumbnail, then the request reaches WeChat.
        assertTrue(runUntil(() -> sent.size() == 1 && a.findViewById(R.id.loading_view).getVisibility() == View.GONE));
        assertFalse("分享失败".equals(toast()));
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        // The request targets a chat session, its transaction starts with "webpage", and it
        // carries a non-empty thumbnail.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.transaction.startsWith("webpage"));
        assertEquals("【云中购】塑料收纳盒", req.message.title);
        // The description is built from the first tier price 12.0 and a fixed slogan.
        assertEquals("价格：12.0 上云中购，每一笔交易都有诚信保障", req.message.description);
        assertTrue(req.message.thumbData.length > 0);
        assertEquals("http://203.0.113.12:15222/share/product.php?id=2001", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void saveSellerAsPhoneContact() {
        Goods_Online_Detail_View a = open("2001");
        // The write-contacts permission is granted first, so this test covers the path that saves.
        org.robolectric.Shadows.shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.WRITE_CONTACTS);
        click(a, R.id.goodsinfo_goods_link);
        a.menuWindow.getView().findViewById(R.id.btn_take_add_linkeman).performClick();
        Dialog d = dialog();
        assertTrue(d.isShowing());
        // The dialog is prefilled with the seller's contact name and a "店名：" note holding the shop
        // name; confirming closes it.
        assertEquals("王经理(云中购)", ((EditText) d.findViewById(R.id.xingmingEdit)).getText().toString());
        assertEquals("店名：义乌小商品一号店", ((EditText) d.findViewById(R.id.beizhuEdit)).getText().toString());
        d.findViewById(R.id.sureButton).performClick();
        assertFalse(d.isShowing());
        assertEquals("添加联系人成功", toast());
        java.util.List<ShadowContentResolver.InsertStatement> rows =
                org.robolectric.Shadows.shadowOf(a.getContentResolver()).getInsertStatements();
        // Five inserts: one raw contact, then name, mobile, landline and note data rows.
        assertEquals(5, rows.size());
        assertEquals("content://com.android.contacts/raw_contacts", rows.get(0).getUri().toString());
        // name, mobile, landline and note rows, each for the new raw contact
        assertEquals("王经理(云中购)", rows.get(1).getContentValues().getAsString("data2"));
        assertEquals("13800000001", rows.get(2).getContentValues().getAsString("data1"));
        assertEquals("063285550001", rows.get(3).getContentValues().getAsString("data1"));
        assertEquals("店名：义乌小商品一号店", rows.get(4).getContentValues().getAsString("data1"));
        // Every data row must point at the same raw contact id as the name row, so all four join
        // one contact.
        Long rawContact = rows.get(1).getContentValues().getAsLong("raw_contact_id");
        assertNotNull(rawContact);
        for (int i = 1; i < 5; i++) {
            assertEquals("content://com.android.contacts/data", rows.get(i).getUri().toString());
            assertEquals(rawContact, rows.get(i).getContentValues().getAsLong("raw_contact_id"));
        }
    }

    /** A contacts answer with one row: the number is already saved. */
    static class OneRow extends org.robolectric.fakes.BaseCursor {
        /**
         * moveToFirst returning true is what makes the lookup look non-empty, so the number counts
         * as already saved.
         */
        @Override
        public boolean moveToFirst() {
            return true;
        }

        /**
         * close is a no-op so closing the looked-up cursor succeeds.
         */
        @Override
        public void close() {
        }
    }

    @Test
    public void contactIsSavedOnlyWithPermissionAndWhenNew() {
        Goods_Online_Detail_View a = open("2001");
        click(a, R.id.goodsinfo_goods_link);
        a.menuWindow.getView().findViewById(R.id.btn_take_add_linkeman).performClick();
        // Without the permission the press only requests WRITE_CONTACTS and inserts nothing.
        dialog().findViewById(R.id.sureButton).performClick();
        assertEquals(android.Manifest.permission.WRITE_CONTACTS,
                org.robolectric.Shadows.shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        ShadowContentResolver contacts = org.robolectric.Shadows.shadowOf(a.getContentResolver());
        assertTrue(contacts.getInsertStatements().isEmpty());
        org.robolectric.Shadows.shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.WRITE_CONTACTS);
        // The phone-filter lookup for the seller's mobile answers with a row, so after the grant
        // the save stops at the duplicate check.
        contacts.setCursor(android.net.Uri.parse("content://com.android.contacts/data/phones/filter/13800000001"), new OneRow());
        a.menuWindow.getView().findViewById(R.id.btn_take_add_linkeman).performClick();
        dialog().findViewById(R.id.sureButton).performClick();
        // The duplicate is reported by toast and still no insert is made.
        assertEquals("通讯录中已包含该联系人信息", toast());
        assertTrue(contacts.getInsertStatements().isEmpty());
    }

}
