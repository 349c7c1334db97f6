package com.jallatix.waimai;

import static com.jallatix.vegetables.activitys.BuyVegetablesTest.logIn;
import static com.jallatix.vegetables.activitys.BuyVegetablesTest.shows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jallatix.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 外卖, as the more tab's takeaway entry starts it: the shops of the market. */
public class WaimaiTest extends AppTest {

    @Test
    public void theShopsOfTheMarketShow() {
        logIn();
        Waimai_Activity a = Robolectric.buildActivity(Waimai_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Waimai_Activity.class)).setup().get();
        assertTrue(runUntil(() -> shows(a, "老王面馆") && shows(a, "小李快餐")));
        // a shop opens its menu; its logo comes from the stand-in
        WaimaiSteps.clickRow(a, "老王面馆");
        shop opened = (shop) com.jallatix.StartSteps.started(a, Food_Activity.class).getSerializableExtra("shop");
        assertTrue(opened.shop_logo, opened.shop_logo.startsWith(System.getProperty("jallatix.server") + "/waimai/"));
    }
}
