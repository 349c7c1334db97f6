/*
 * Tests the market screens. Choosing a market in DiquxuanzeActivity stores its id under
 * "shichang_id" in jallatix.xml and goes on to MainIndexActivity. ShichangFenquActivity shows the
 * zones, floors and categories of the market that preference names. Views are found by their shown
 * text with withText, after runUntil has waited for the answer to be drawn.
 */
package com.jallatix.goodsstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jallatix.index.MainIndexActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Choosing a market, and a market's zones, floors and categories. */
public class MarketTest extends GoodsstoreTest {

    @Test
    public void choosingAMarketRemembersIt() {
        DiquxuanzeActivity markets = Robolectric.buildActivity(DiquxuanzeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiquxuanzeActivity.class)).setup().get();
        View root = markets.findViewById(android.R.id.content);
        // withText walks the content tree depth first and returns the first TextView with exactly
        // this text, so the market name must match whole.
        assertTrue(runUntil(() -> withText(root, "杭州四季青") != null));
        withText(root, "杭州四季青").performClick();
        // This reads the same file prefs() writes; the "" default makes a missing key fail the
        // check.
        assertEquals("10002", markets.getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE)
                .getString("shichang_id", ""));
        assertEquals(MainIndexActivity.class.getName(), next(markets).getComponent().getClassName());
    }

    @Test
    public void categoryOfAFloorOpensItsGoodsAndShops() {
        ShichangFenquActivity zones = Robolectric.buildActivity(ShichangFenquActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShichangFenquActivity.class)).setup().get();
        View root = zones.findViewById(android.R.id.content);
        assertTrue(runUntil(() -> withText(root, "玩具") != null));
        assertNotNull(withText(root, "2F"));
        withText(root, "玩具").performClick();
        Intent intent = next(zones);
        assertEquals(StoreGoodsTabActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the category name under "n" and "201" under "s".
        assertEquals("玩具", intent.getStringExtra("n"));
        assertEquals("201", intent.getStringExtra("s"));
    }

    @Test
    public void zonesOfEveryMarketAreShown() {
        // The id is written before the activity is built, so its first zones request is for market
        // "10003".
        prefs().edit().putString("shichang_id", "10003").commit();
        ShichangFenquActivity zones = Robolectric.buildActivity(ShichangFenquActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShichangFenquActivity.class)).setup().get();
        View root = zones.findViewById(android.R.id.content);
        assertTrue(runUntil(() -> withText(root, "服装区") != null));
        assertNotNull(withText(root, "一区"));
    }

    /** A zones answer that is no list ends the loading view and says the data could not be had. */
    @Test
    public void zonesThatCannotBeReadSaySo() {
        // Market "10009" is the one whose zones answer is no list.
        prefs().edit().putString("shichang_id", "10009").commit();
        ShichangFenquActivity zones = Robolectric.buildActivity(ShichangFenquActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShichangFenquActivity.class)).setup().get();
        assertTrue(runUntil(() -> "无法从服务器获取相关数据".equals(toast())));
        // Once the toast is up, goodsstore_shichangUi must be GONE.
        assertEquals(View.GONE, zones.findViewById(R.id.goodsstore_shichangUi).getVisibility());
    }
}
