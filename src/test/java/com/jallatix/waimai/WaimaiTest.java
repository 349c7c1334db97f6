package com.jallatix.waimai;

import static com.jallatix.vegetables.activitys.BuyVegetablesTest.logIn;
import static com.jallatix.vegetables.activitys.BuyVegetablesTest.shows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static com.jallatix.StartSteps.text;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.goodsstore.TabHostWithTabs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** 外卖, as the more tab's takeaway entry starts it: the shops of the market. */
public class WaimaiTest extends AppTest {

    @Test
    public void theShopsOfTheMarketShow() {
        logIn();
        Waimai_Activity a = Robolectric.buildActivity(Waimai_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Waimai_Activity.class)).setup().get();
        assertTrue(runUntil(() -> shows(a, "老王面馆") && shows(a, "小李快餐")));
    }

    /**
     * The three tabs sit side by side below the shops; a tap on 订单 shows the orders. (The tab
     * indicators go on the TabWidget as a device's TabHost puts them: TabHostWithTabs.)
     */
    @Test
    @Config(shadows = TabHostWithTabs.class)
    public void theTabsSitSideBySideAndATapOnOrdersShowsThem() {
        Waimai_Activity a = WaimaiSteps.openWaimai();
        View root = a.getWindow().getDecorView();
        TextView home = text(root, "首页");
        TextView orders = text(root, "订单");
        TextView mine = text(root, "我的");
        int[] h = new int[2];
        int[] o = new int[2];
        int[] m = new int[2];
        home.getLocationInWindow(h);
        orders.getLocationInWindow(o);
        mine.getLocationInWindow(m);
        assertTrue(h[0] + home.getWidth() <= o[0] && o[0] + orders.getWidth() <= m[0]);
        assertTrue(h[1] == o[1] && o[1] == m[1] && h[1] + home.getHeight() <= root.getHeight());
        ((View) orders.getParent()).performClick();
        assertTrue(idleUntil(() -> shows(a, "2026-12-16 10:00:00")));
    }

    /** 选择市场 lists every market under a bar with 返回; the one tapped is kept. */
    @Test
    public void aMarketIsPickedFromTheListOfAll() {
        Waimai_Activity a = WaimaiSteps.openWaimai();
        WaimaiSteps.click(a, "选择市场");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(WaimaiSteps.shows(dialog, "返回") && WaimaiSteps.shows(dialog, "篁园市场"));
        TextView second = text(dialog, "宾王市场");
        assertTrue(second.getWidth() > 0 && second.getHeight() > 0);
        second.performClick();
        assertEquals("宾王市场", StartSteps.prefs().getString("waimai_market_name", ""));
    }
}
