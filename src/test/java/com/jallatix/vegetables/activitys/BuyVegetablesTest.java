package com.jallatix.vegetables.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 买菜通, as the "买菜通" entry of the mine tab starts it (for a user the login allows 买菜通): categories, a product page, the cart badge. */
public class BuyVegetablesTest extends AppTest {

    public static void logIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE).edit()
                .putBoolean("logoutFlag", false).putString("uuid", "uuid-buyer-2001")
                .putString("userId", "20002").putString("nick", "测试买家").putString("userType", "0")
                // the login's 买菜通 rights (food buyer and delivery_area "1")
                .putBoolean("isCanBuyMCT", true).putBoolean("isCanDeliveryMCT", true).commit();
        User.setUserBySp(RuntimeEnvironment.getApplication().getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE));
        // a fresh start: no cart held from an earlier screen
        BuyVegetablesActivity.myCart = null;
    }

    static BuyVegetablesActivity open(Intent intent) {
        return Robolectric.buildActivity(BuyVegetablesActivity.class, intent).setup().get();
    }

    /** The intent the mine tab's shortcut with this name starts (the page scrolled to it). */
    static Intent fromMineTab(String name, Class<?> screen) {
        com.jallatix.index.MainIndexActivity main = com.jallatix.StartSteps.openTab(4);
        ((View) com.jallatix.StartSteps.shortcut(main, R.id.buyer_recyclerView, name).getParent()).performClick();
        return com.jallatix.StartSteps.started(main, screen);
    }

    @Test
    public void productsOfTheFirstTabAndTheCartCountShow() {
        logIn();
        BuyVegetablesActivity a = open(fromMineTab("买菜通", BuyVegetablesActivity.class));
        assertEquals("买菜通", ((TextView) a.findViewById(R.id.top_nav1_title)).getText().toString());
        // the back control of the title bar shows (it was an empty grey box)
        assertTrue(((android.widget.ImageView) a.findViewById(R.id.top_nav1_back)).getDrawable() != null);
        // the cart tab's badge: 2 + 3 of the two cart entries
        assertTrue(idleUntil(() -> shows(a, "5")));
        assertTrue(idleUntil(() -> shows(a, "青菜") && shows(a, "西红柿")));
        assertTrue(shows(a, "￥3.50"));
        assertTrue(shows(a, "月销 12 笔"));
    }

    @Test
    public void theCartIconOfARowAddsOneMore() {
        logIn();
        BuyVegetablesActivity a = open(new Intent(RuntimeEnvironment.getApplication(), BuyVegetablesActivity.class));
        assertTrue(idleUntil(() -> shows(a, "青菜") && BuyVegetablesActivity.myCart != null
                && BuyVegetablesActivity.myCart.getData() != null));
        assertTrue(shows(a, "5"));
        // the row's 加入购物车 image (it had none and no size)
        described(com.jallatix.StartSteps.row(com.jallatix.StartSteps.text(a.getWindow().getDecorView(), "青菜")),
                "加入购物车").performClick();
        assertTrue(idleUntil(() -> "成功加入购物车".equals(com.jallatix.StartSteps.toast())));
        // the server's cart now holds 3 of it, and the cart tab's badge counts 6
        assertEquals(3, BuyVegetablesActivity.myCart.getData().get(0).getQuantity());
        assertTrue(idleUntil(() -> shows(a, "6")));
    }

    @Test
    public void theTabsBelowSwitchToTheCartAndTheOrders() {
        logIn();
        BuyVegetablesActivity a = open(new Intent(RuntimeEnvironment.getApplication(), BuyVegetablesActivity.class));
        // a tap on a tab indicator selects its tab (Robolectric's TabHost keeps the indicators apart)
        android.widget.TabHost tabs = (android.widget.TabHost) a.findViewById(R.id.tabhost);
        assertTrue(a.findViewById(android.R.id.tabs) instanceof android.widget.TabWidget);
        tabs.setCurrentTab(1);
        assertTrue(idleUntil(() -> shows(a, "￥24.40")));
        tabs.setCurrentTab(2);
        assertTrue(idleUntil(() -> shows(a, "MCT20261216001")));
        assertTrue(!shows(a, "￥24.40"));
    }

    @Test
    public void aCartCountAfterAFailedCartLeavesTheBadgeHidden() {
        RuntimeEnvironment.getApplication().getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE).edit()
                .putBoolean("logoutFlag", false).putString("uuid", "uuid-buyer-cartdown")
                .putString("userId", "20005").putString("userType", "0").commit();
        User.setUserBySp(RuntimeEnvironment.getApplication().getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE));
        BuyVegetablesActivity.myCart = null;
        BuyVegetablesActivity a = open(new Intent(RuntimeEnvironment.getApplication(), BuyVegetablesActivity.class));
        assertTrue(idleUntil(() -> "购物车暂不可用".equals(com.jallatix.StartSteps.toast())));
        // a screen of 买菜通 (product page, cart) reports a new count
        a.sendBroadcast(new Intent("mct_cart_count"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!a.isFinishing());
        assertTrue(!shows(a, "0"));
    }

    @Test
    public void leavingBeforeTheCategoriesArriveClosesQuietly() {
        logIn();
        org.robolectric.android.controller.ActivityController<BuyVegetablesActivity> c =
                Robolectric.buildActivity(BuyVegetablesActivity.class, new Intent(RuntimeEnvironment.getApplication(), BuyVegetablesActivity.class)).setup();
        // back pressed while the categories load
        c.get().finish();
        c.pause().stop().destroy();
        assertTrue(idleUntil(() -> !requestsPending()));
        // their answer, and the second after it, come to a closed screen
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Whether a shown TextView of the screen (laid out at phone size) reads text. */
    public static boolean shows(android.app.Activity a, String text) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        java.util.List<String> texts = new java.util.ArrayList<>();
        collect(root, texts);
        return texts.contains(text);
    }

    static void collect(View v, java.util.List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }
}
