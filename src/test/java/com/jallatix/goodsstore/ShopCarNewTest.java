/*
 * Drives the shopping cart and its checkout through Robolectric: `addThroughProductPage` fills the
 * cart by confirming product 2001's purchase dialog, and `openCart` then builds the cart screen,
 * which reads what was saved. Every test that needs goods calls `signIn` before
 * `addThroughProductPage`, and opens the cart only after the add has finished. The tests check
 * several things: the shop grouping and select-all, the 240.00 total and the `spZj` extra handed
 * to `ShopCar_addrs`, per-row checkboxes on a second row written straight into the cart database,
 * and rejection of an oversized quantity. At checkout, the address step must come before the order
 * is placed, and the cart is empty afterwards.
 */
package com.jallatix.goodsstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.buyerorder.NewBuyerOrderActivity;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The cart (goods the product page's one-click purchase keeps on the phone) and its checkout. */
public class ShopCarNewTest extends GoodsstoreTest {

    /** Puts product 2001 in the cart through the product page's one-click purchase. */
    static void addThroughProductPage() {
        // Clearing the flag first means the wait at the end ends only when this purchase sets it;
        // a true value left over from an earlier add would end the wait at once.
        JallatixApplication.toUpdateShopCar = false;
        Goods_Online_Detail_View goods = Goods_Online_Detail_ViewTest.open("2001");
        // This click opens the purchase dialog that the next line fetches, where the terms box
        // must be ticked and a quantity and amount filled before confirming.
        click(goods, R.id.shangpuzhanghaoTextView);
        Dialog d = dialog();
        ((CheckBox) d.findViewById(R.id.readCheckBox)).setChecked(true);
        ((EditText) d.findViewById(R.id.buy_number_Edit)).setText("20");
        ((EditText) d.findViewById(R.id.buy_money_Edit)).setText("240");
        d.findViewById(R.id.yijiagou_sureButton).performClick();
        // The cart is saved in the background, so callers may open the cart only after the
        // application flag turns true.
        runUntil(() -> JallatixApplication.toUpdateShopCar);
    }

    /** The cart as the user centre opens it. */
    static ShopCarNew openCart() {
        // `setup()` takes the activity through create, start and resume, so the cart's rows are
        // drawn before the caller looks at them.
        return Robolectric.buildActivity(ShopCarNew.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopCarNew.class)).setup().get();
    }

    @Test
    public void cartListsByShopAndSettlesTheChosenGoods() {
        // `signIn` comes first because the cart screen and the purchase both belong to a signed-in
        // user.
        signIn();
        addThroughProductPage();
        ShopCarNew cart = openCart();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.shopcartotallayout_new).getVisibility());
        assertEquals("义乌小商品一号店", text(cart, R.id.shopping_cart_item_new_shop_name));
        // 全选 … 结算 are shown under the goods.
        View root = cart.getWindow().getDecorView();
        // The settle button is found by its visible text rather than an id, and must have a real
        // height, not be collapsed under the list.
        View settle = com.jallatix.StartSteps.text(root, "结算");
        assertNotNull(settle);
        assertTrue(settle.getHeight() > 0);
        // Settling starts disabled because nothing is chosen until select-all is pressed.
        assertFalse(settle.isEnabled());
        com.jallatix.StartSteps.text(root, "全选").performClick();
        assertTrue(settle.isEnabled());
        // 20 at the 10-49 tier's 12.00 (the top tier is open-ended)
        assertEquals("￥：240.00", text(cart, R.id.shopping_cart_total_cost_content_new));
        settle.performClick();
        // `next` reads the activity the settle click asked to start; the total travels as a
        // two-decimal string with no currency prefix.
        Intent checkout = next(cart);
        assertEquals(ShopCar_addrs.class.getName(), checkout.getComponent().getClassName());
        assertEquals("240.00", checkout.getStringExtra("spZj"));
    }

    @Test
    public void uncheckingOneRowKeepsTheShopsOtherRowsChosen() {
        signIn();
        addThroughProductPage();
        // a second row of the same product, in red
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("2001.db").getPath(), null, 0);
        // Copies every existing row with the style set to 红色, giving the same `sp_id` a second
        // row; the insert runs before `openCart` so the cart reads both rows.
        db.execSQL("insert into shopping_cart_product_property (sp_sl, sp_jg, sp_jg_list, small_num, big_num, product_property, sp_id)"
                + " select sp_sl, sp_jg, sp_jg_list, small_num, big_num, '红色', sp_id from shopping_cart_product_property");
        db.close();
        ShopCarNew cart = openCart();
        View root = cart.getWindow().getDecorView();
        com.jallatix.StartSteps.text(root, "全选").performClick();
        ((View) com.jallatix.StartSteps.text(root, "默认款式").getParent()).findViewById(R.id.shopping_cart_item_new_property_check_shop).performClick();
        CheckBox red = (CheckBox) ((View) com.jallatix.StartSteps.text(root, "红色").getParent()).findViewById(R.id.shopping_cart_item_new_property_check_shop);
        assertTrue(red.isChecked());
        // With one row of the shop still chosen, settling stays enabled.
        assertTrue(cart.findViewById(R.id.settle_accounts_new).isEnabled());
    }

    @Test
    public void aQuantityThatIsNoWholeNumberIsRefused() {
        signIn();
        addThroughProductPage();
        ShopCarNew cart = openCart();
        EditText count = (EditText) cart.findViewById(R.id.shopping_cart_item_new_property_count);
        long t = android.os.SystemClock.uptimeMillis();
        // A touch down and up on the quantity field opens an edit dialog instead of typing into
        // the field directly.
        count.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        count.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        Dialog edit = dialog();
        ((EditText) edit.findViewById(R.id.shoppingCartEditTextSl)).setText("12345678901");
        ((android.app.AlertDialog) edit).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(runUntil(() -> "商品数量无效".equals(toast())));
        // After the refusal the row keeps its earlier quantity of 20.
        assertEquals("20", count.getText().toString());
    }

    @Test
    public void emptyCartSaysSo() {
        signIn();
        // Nothing is added here, so the cart shows its empty view and settling stays disabled.
        ShopCarNew cart = openCart();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.shopcarisnull_new).getVisibility());
        assertFalse(cart.findViewById(R.id.settle_accounts_new).isEnabled());
    }

    @Test
    public void checkoutTakesATotalWrittenWithADecimalComma() {
        java.util.Locale saved = java.util.Locale.getDefault();
        // In the German locale, `String.format("%.2f", 240.0)` writes "240,00". The `finally`
        // block restores the saved locale so later tests format normally.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            signIn();
            // the cart writes the total in the device's locale: "240,00"
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopCar_addrs.class)
                    .putExtra("spZj", String.format("%.2f", 240.0));
            ShopCar_addrs checkout = Robolectric.buildActivity(ShopCar_addrs.class, intent).setup().get();
            ListView addresses = (ListView) checkout.findViewById(R.id.shopping_car_addrs);
            // The address list loads asynchronously; the test proceeds once both addresses are in.
            runUntil(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() == 2);
            addresses.performItemClick(null, 0, 0);
            // The comma total is still read as 240, and 240 + 12.00 freight = 252.00.
            assertTrue(runUntil(() -> text(checkout, R.id.zongji_tv_content).startsWith("￥：252.00(")));
        } finally {
            java.util.Locale.setDefault(saved);
        }
    }

    @Test
    public void checkoutNeedsAnAddressThenPlacesTheOrder() {
        signIn();
        addThroughProductPage();
        ShopCarNew cart = openCart();
        // Chooses the cart's goods through its select box before settling, as settling stays
        // disabled otherwise.
        cart.findViewById(R.id.select_box).performClick();
        cart.findViewById(R.id.settle_accounts_new).performClick();
        // The intent the cart started is built into the checkout screen, carrying `spZj` 240.00.
        ShopCar_addrs checkout = Robolectric.buildActivity(ShopCar_addrs.class, next(cart)).setup().get();
        ListView addresses = (ListView) checkout.findViewById(R.id.shopping_car_addrs);
        runUntil(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() == 2);
        View screen = checkout.getWindow().getDecorView();
        described(screen, "添加地址").performClick();
        assertEquals(ShdzAdd.class.getName(), next(checkout).getComponent().getClassName());
        com.jallatix.StartSteps.text(screen, "提交").performClick();
        // Submitting before an address is picked shows this toast and starts nothing.
        assertEquals("请选择收货地址！", toast());
        addresses.performItemClick(null, 0, 0);
        assertTrue(runUntil(() -> text(checkout, R.id.zongji_tv_content).contains("含运费12.00元")));
        // The freight of 12.00 is known only after an address is chosen, and is added to 240.00 to
        // give 252.00.
        assertEquals("￥：252.00(含运费12.00元)", text(checkout, R.id.zongji_tv_content));
        com.jallatix.StartSteps.text(screen, "提交").performClick();
        // The order is placed asynchronously, so the next started activity is awaited before
        // reading it.
        runUntil(() -> org.robolectric.Shadows.shadowOf(checkout).peekNextStartedActivity() != null);
        Intent orders = next(checkout);
        assertEquals(NewBuyerOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(0, orders.getIntExtra("index", -1));
        // After the order is placed, a freshly opened cart shows its empty view.
        assertTrue(openCart().findViewById(R.id.shopcarisnull_new).getVisibility() == View.VISIBLE);
    }
}
