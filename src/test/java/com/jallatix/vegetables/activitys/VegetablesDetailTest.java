package com.jallatix.vegetables.activitys;

import static com.jallatix.vegetables.activitys.BuyVegetablesTest.logIn;
import static com.jallatix.vegetables.activitys.BuyVegetablesTest.open;
import static com.jallatix.vegetables.activitys.BuyVegetablesTest.shows;
import static com.jallatix.vegetables.activitys.BuyVegetablesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A vegetable's page, as a row of the 买菜通 list opens it: detail, comments, its count in the cart. */
public class VegetablesDetailTest extends AppTest {

    /** Opens 买菜通 and taps the list row of the product named title. */
    static VegetablesDetailActivity openFromList(String title) {
        logIn();
        BuyVegetablesActivity list = open(new Intent(RuntimeEnvironment.getApplication(), BuyVegetablesActivity.class));
        assertTrue(idleUntil(() -> shows(list, title) && BuyVegetablesActivity.myCart != null
                && BuyVegetablesActivity.myCart.getData() != null));
        StartSteps.row(StartSteps.text(list.getWindow().getDecorView(), title)).performClick();
        Intent intent = StartSteps.started(list, VegetablesDetailActivity.class);
        return Robolectric.buildActivity(VegetablesDetailActivity.class, intent).setup().get();
    }


    @Test
    public void theProductShowsWithCommentsAndItsCountRisesUpToTheStock() {
        VegetablesDetailActivity d = openFromList("青菜");
        // the comments, the product, its supplier and the cart come in separate answers
        assertTrue(idleUntil(() -> shows(d, "很新鲜，送得也快") && shows(d, "分量足") && shows(d, "青菜")
                && shows(d, "￥3.50") && shows(d, "1/斤") && shows(d, "篁园蔬菜批发")
                && "5".equals(text(d, R.id.vegetables_detail_cart_count))));
        assertEquals("(2)", text(d, R.id.vegetables_detail_layout_comments));
        // 2 of it in the cart, 5 items for 24.40 in all
        assertEquals("2", text(d, R.id.vegetables_detail_count));
        assertEquals("5", text(d, R.id.vegetables_detail_cart_count));
        assertEquals("￥24.40", text(d, R.id.vegetables_detail_cart_price));
        // on a phone 320dp wide the total keeps room beside － 2 ＋ (it stood one character a line)
        View root = d.getWindow().getDecorView();
        float dp = d.getResources().getDisplayMetrics().density;
        root.measure(View.MeasureSpec.makeMeasureSpec((int) (320 * dp), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) (470 * dp), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        assertTrue(d.findViewById(R.id.vegetables_detail_cart_price).getWidth() >= 60 * dp);
        // one more: the server's cart comes back with 3
        d.findViewById(R.id.vegetables_detail_add).performClick();
        assertTrue(idleUntil(() -> "3".equals(text(d, R.id.vegetables_detail_count))));
        assertEquals("6", text(d, R.id.vegetables_detail_cart_count));
        assertEquals("￥27.90", text(d, R.id.vegetables_detail_cart_price));
        // the stock is 3: a fourth is refused
        d.findViewById(R.id.vegetables_detail_add).performClick();
        assertEquals("不允许超过最大库存量3", StartSteps.toast());
        // the cart mark opens the cart tab
        described(root, "购物车").performClick();
        assertEquals(1, StartSteps.started(d, BuyVegetablesActivity.class).getIntExtra("current", 0));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void scrolledDownItsBackToTopTakesThePageUp() {
        // a phone turned sideways, its page scrolled down once the comments are in
        VegetablesDetailActivity d = openFromList("青菜");
        assertTrue(idleUntil(() -> "(2)".equals(text(d, R.id.vegetables_detail_layout_comments))));
        android.widget.ScrollView page = (android.widget.ScrollView) d.findViewById(R.id.vegetables_detail_scroll);
        page.scrollTo(0, 600);
        described(d.getWindow().getDecorView(), "回到顶部").performClick();
        // it scrolls smoothly; computeScroll steps the scroll as a drawn frame would
        assertTrue(runUntil(() -> { page.computeScroll(); return page.getScrollY() == 0; }));
    }

    @Test
    public void aWithdrawnProductCannotBeBought() {
        VegetablesDetailActivity d = openFromList("西红柿");
        assertTrue(idleUntil(() -> d.findViewById(R.id.vegetables_detail_del_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, d.findViewById(R.id.vegetables_detail_set_layout).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.vegetables_detail_add_layout).getVisibility());
        described(d.getWindow().getDecorView(), "无法购买").performClick();
        assertEquals("产品已下架,无法购买", StartSteps.toast());
    }
}
