package com.jallatix.vegetables.activitys;

import static com.jallatix.vegetables.activitys.BuyVegetablesTest.logIn;
import static com.jallatix.vegetables.activitys.BuyVegetablesTest.open;
import static com.jallatix.vegetables.activitys.BuyVegetablesTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The 买菜通 cart, as its tab below opens it once 买菜通 has fetched the cart. */
public class MctCartTest extends AppTest {

    static BuyVegetablesActivity openCart() {
        BuyVegetablesActivity a = open(new Intent(RuntimeEnvironment.getApplication(), BuyVegetablesActivity.class));
        assertTrue(idleUntil(() -> BuyVegetablesActivity.myCart != null && BuyVegetablesActivity.myCart.getData() != null));
        ((android.widget.TabHost) a.findViewById(R.id.tabhost)).setCurrentTab(1);
        return a;
    }

    @Test
    public void selectingAllTotalsTheCartInYuan() {
        logIn();
        BuyVegetablesActivity a = openCart();
        assertTrue(idleUntil(() -> shows(a, "青菜") && shows(a, "西红柿")));
        assertTrue(shows(a, "￥3.50") && shows(a, "￥5.80"));
        // all chosen on loading: 700 + 1740 fen
        TextView total = a.findViewById(R.id.mct_cart_layout_price);
        assertEquals("￥24.40", total.getText().toString());
        // none chosen: 0, and checking out is refused
        a.findViewById(R.id.mct_cart_layout_check).performClick();
        assertEquals("￥0.00", total.getText().toString());
        a.findViewById(R.id.vegetables_detail_cart_submit).performClick();
        assertEquals("请先选中要购买的商品", com.jallatix.yiwukan.YiwukanSteps.toast());
    }

    @Test
    public void plusAndMinusOnARowChangeItsQuantityAndTheTotal() {
        logIn();
        BuyVegetablesActivity a = openCart();
        assertTrue(idleUntil(() -> shows(a, "青菜") && shows(a, "西红柿")));
        TextView total = a.findViewById(R.id.mct_cart_layout_price);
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
}
