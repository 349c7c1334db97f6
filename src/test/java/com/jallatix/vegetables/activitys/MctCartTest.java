/*
 * Robolectric tests for the cart tab of BuyVegetablesActivity, run against canned server answers.
 * openCart opens the activity and waits until the static BuyVegetablesActivity.myCart holds
 * fetched data. Only then does it switch the TabHost to the cart tab. Each test logs in first,
 * polls with idleUntil until the rows appear, and then checks the total, the per-row plus and
 * minus, the clear flow or the empty-cart refusal. myCart is static, so a test for another user
 * sets it to null before opening.
 */
package com.jallatix.vegetables.activitys;

import static com.jallatix.vegetables.activitys.BuyVegetablesTest.logIn;
import static com.jallatix.vegetables.activitys.BuyVegetablesTest.open;
import static com.jallatix.vegetables.activitys.BuyVegetablesTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The 买菜通 cart, as its tab below opens it once 买菜通 has fetched the cart. */
public class MctCartTest extends AppTest {

    /**
     * Returns the activity with the cart tab current. Callers must have set up a logged-in user
     * first, because the cart fetch runs as that user.
     */
    static BuyVegetablesActivity openCart() {
        BuyVegetablesActivity a = open(new Intent(RuntimeEnvironment.getApplication(), BuyVegetablesActivity.class));
        // The check reads a static field, so a cart left over from an earlier test passes it at
        // once. Tests that switch user clear it first.
        assertTrue(idleUntil(() -> BuyVegetablesActivity.myCart != null && BuyVegetablesActivity.myCart.getData() != null));
        ((android.widget.TabHost) a.findViewById(R.id.tabhost)).setCurrentTab(1);
        return a;
    }

    @Test
    public void selectingAllTotalsTheCartInYuan() {
        logIn();
        BuyVegetablesActivity a = openCart();
        assertTrue(idleUntil(() -> shows(a, "青菜") && shows(a, "西红柿")));
        // These are the unit prices of the two lines, not the line sums.
        assertTrue(shows(a, "￥3.50") && shows(a, "￥5.80"));
        // all chosen on loading: 700 + 1740 fen
        TextView total = a.findViewById(R.id.mct_cart_layout_price);
        // In yuan, the two lines come to 2 × 3.50 = 7.00 and 3 × 5.80 = 17.40, which gives 24.40.
        assertEquals("￥24.40", total.getText().toString());
        // none chosen: 0, and checking out is refused
        a.findViewById(R.id.mct_cart_layout_check).performClick();
        assertEquals("￥0.00", total.getText().toString());
        // The refusal toast shows as the click runs, so it is read without waiting.
        a.findViewById(R.id.vegetables_detail_cart_submit).performClick();
        assertEquals("请先选中要购买的商品", com.jallatix.yiwukan.YiwukanSteps.toast());
    }

    @Test
    public void plusAndMinusOnARowChangeItsQuantityAndTheTotal() {
        logIn();
        BuyVegetablesActivity a = openCart();
        assertTrue(idleUntil(() -> shows(a, "青菜") && shows(a, "西红柿")));
        TextView total = a.findViewById(R.id.mct_cart_layout_price);
        // Searching for the button inside the row that holds the "青菜" text keeps the click off the
        // other line's button with the same id.
        android.view.View greens = StartSteps.row(StartSteps.text(a.getWindow().getDecorView(), "青菜"));
        greens.findViewById(R.id.mct_cart_item_count_layout_add).performClick();
        // 3 x 3.50 + 3 x 5.80
        assertTrue(idleUntil(() -> "￥27.90".equals(total.getText().toString())));
        assertTrue(shows(a, "西红柿"));
        android.view.View tomatoes = StartSteps.row(StartSteps.text(a.getWindow().getDecorView(), "西红柿"));
        tomatoes.findViewById(R.id.mct_cart_item_count_layout_del).performClick();
        // 3 x 3.50 + 2 x 5.80
        assertTrue(idleUntil(() -> "￥22.10".equals(total.getText().toString())));
    }

    @Test
    public void clearingAsksThenDeletesEveryLineAndReloadsTheCart() {
        logIn();
        BuyVegetablesActivity a = openCart();
        assertTrue(idleUntil(() -> shows(a, "青菜") && shows(a, "西红柿")));
        android.view.View loading = null;
        // The cart fragment is found by type among the activity's fragments. If none matches,
        // loading stays null and the visibility check below throws.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.jallatix.vegetables.fragments.mctCartFragment) {
                loading = f.getView().findViewById(R.id.loading_view);
            }
        }
        // "清空" in the title bar, shown on the cart tab
        TextView clear = a.findViewById(R.id.top_nav1_search);
        assertEquals("清空", clear.getText().toString());
        clear.performClick();
        // The confirmation dialog is posted, so the main looper is idled before getLatestDialog
        // reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("确认要清空购物车", ((TextView) ask.findViewById(R.id.alter_dialog_content)).getText().toString());
        ask.findViewById(R.id.alterDialog_sureButton).performClick();
        // the delete of c1 and c2 is out; once it succeeds the cart is fetched again
        assertEquals(android.view.View.VISIBLE, loading.getVisibility());
        // A lambda needs an effectively final local, and loading is reassigned in the loop above,
        // so it is copied here.
        final android.view.View shown = loading;
        assertTrue(idleUntil(() -> shown.getVisibility() == android.view.View.GONE));
        // the stand-in still holds both lines: the reload shows them, every line chosen again
        assertTrue(shows(a, "青菜") && "￥24.40".equals(((TextView) a.findViewById(R.id.mct_cart_layout_price)).getText().toString()));
    }

    @Test
    public void anEmptyCartIsNotCleared() {
        // These preferences describe a buyer whose cart is empty. They must be written, and loaded
        // by setUserBySp, before openCart so that its requests run as this user.
        RuntimeEnvironment.getApplication().getSharedPreferences("jallatix.xml", android.content.Context.MODE_PRIVATE).edit()
                .putBoolean("logoutFlag", false).putString("uuid", "uuid-buyer-empty")
                .putString("userId", "20004").putString("userType", "0").commit();
        com.jallatix.utils.User.setUserBySp(RuntimeEnvironment.getApplication().getSharedPreferences("jallatix.xml", android.content.Context.MODE_PRIVATE));
        // Clearing the static cart makes openCart wait for this user's fetch instead of accepting
        // a cart left by an earlier test.
        BuyVegetablesActivity.myCart = null;
        BuyVegetablesActivity a = openCart();
        // the cart tab is up (its receiver hears "清空")
        assertTrue(idleUntil(() -> a.findViewById(R.id.mct_cart_layout_price) != null));
        a.findViewById(R.id.top_nav1_search).performClick();
        // The "empty cart" answer arrives only after the looper runs, so the toast is polled.
        assertTrue(idleUntil(() -> "购物车为空".equals(StartSteps.toast())));
    }
}
