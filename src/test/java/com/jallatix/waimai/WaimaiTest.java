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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 外卖, as the more tab's takeaway entry starts it: the shops of the market. */
public class WaimaiTest extends AppTest {

    @Test
    public void theShopsOfTheMarketShow() {
        logIn();
        Waimai_Activity a = Robolectric.buildActivity(Waimai_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Waimai_Activity.class)).setup().get();
        assertTrue(runUntil(() -> shows(a, "老王面馆") && shows(a, "小李快餐")));
        // the bar with 返回, the market and search stands above the shops
        View root = a.getWindow().getDecorView();
        int[] bar = new int[2];
        int[] row = new int[2];
        text(root, "选择市场").getLocationInWindow(bar);
        text(root, "老王面馆").getLocationInWindow(row);
        assertTrue(shows(a, "返回") && bar[1] < row[1]);
        // a shop opens its menu; its logo comes from the stand-in
        WaimaiSteps.clickRow(a, "老王面馆");
        shop opened = (shop) com.jallatix.StartSteps.started(a, Food_Activity.class).getSerializableExtra("shop");
        assertTrue(opened.shop_logo, opened.shop_logo.startsWith(System.getProperty("jallatix.server") + "/waimai/"));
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

    /** 我的评价 in the 我的 tab tells the buyer it is not open yet (the dialog was blank). */
    @Test
    public void theRatingsEntryTellsItIsNotOpen() {
        Waimai_Activity a = WaimaiSteps.openWaimai();
        WaimaiSteps.tab(a, 2);
        WaimaiSteps.click(a, "我的评价");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(WaimaiSteps.shows(dialog, "该功能暂未开放"));
    }
}
