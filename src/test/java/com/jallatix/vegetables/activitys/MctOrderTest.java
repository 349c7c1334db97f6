/*
 * Tests the orders tab of BuyVegetablesActivity, which is opened directly through the "current"
 * extra set to 2. One test waits for two unpaid order rows and checks their status, price and item
 * count. The other taps the "已取消" status tab, whose list request fails. It then checks the failure
 * toast and that the refreshing text goes away rather than staying.
 */
package com.jallatix.vegetables.activitys;

import static com.jallatix.vegetables.activitys.BuyVegetablesTest.logIn;
import static com.jallatix.vegetables.activitys.BuyVegetablesTest.open;
import static com.jallatix.vegetables.activitys.BuyVegetablesTest.shows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jallatix.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** My 买菜通 orders: the orders tab lists the unpaid ones first. */
public class MctOrderTest extends AppTest {

    @Test
    public void theOrdersTabListsUnpaidOrders() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyVegetablesActivity.class);
        // The extra picks the starting tab, here the orders tab.
        intent.putExtra("current", 2);
        BuyVegetablesActivity a = open(intent);
        assertTrue(idleUntil(() -> shows(a, "MCT20261216001") && shows(a, "MCT20261216002")));
        assertTrue(shows(a, "等待付款"));
        assertTrue(shows(a, "￥17.40"));
        assertTrue(shows(a, "全3件商品"));
    }

    @Test
    public void aTabWhoseListFailsStopsRefreshing() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyVegetablesActivity.class);
        intent.putExtra("current", 2);
        BuyVegetablesActivity a = open(intent);
        // The status tab titles are drawn only after the tab is built, so the wait is for that
        // title.
        assertTrue(idleUntil(() -> com.jallatix.StartSteps.text(a.getWindow().getDecorView(), "已取消") != null));
        com.jallatix.StartSteps.text(a.getWindow().getDecorView(), "已取消").performClick();
        assertTrue(idleUntil(() -> "获取数据失败".equals(com.jallatix.StartSteps.toast())));
        // The check passes once no view shows the refreshing text any more.
        assertTrue(runUntil(() -> !shows(a, "正在刷新...")));
    }
}
