/*
 * Tests the hot keyword search. The keyword list loads, and a picked keyword opens the search tab
 * screen. The goods tab and the shops tab each load results whose rows open a product or a shop.
 * searchFromHotKeyword builds HotSearch, waits for its list, clicks a row and builds
 * StoreGoodsSearch2_TabActivity from the intent that click started, so every search test starts
 * from the same keyword. The class runs with TabHostWithTabs as a shadow, and tabContent reads
 * each tab's content intent through it.
 */
package com.jallatix.goodsstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.jallatix.waimai.pulltorefresh.pullableview.PullToRefreshLayout;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Hot keywords, then the goods and shops found for the picked one. */
@Config(shadows = TabHostWithTabs.class)
public class HotSearchTest extends GoodsstoreTest {

    static StoreGoodsSearch2_TabActivity searchFromHotKeyword(int position) {
        HotSearch hot = Robolectric.buildActivity(HotSearch.class,
                new Intent(RuntimeEnvironment.getApplication(), HotSearch.class)).setup().get();
        ListView words = (ListView) hot.findViewById(R.id.hotsearchlistview);
        // The result of runUntil is not checked here, so a list that never gets an adapter only
        // shows up in the later steps.
        runUntil(() -> words.getAdapter() != null);
        // Row 0 is the keyword the search tests expect to arrive as "cup".
        words.performItemClick(null, position, position);
        Intent intent = next(hot);
        assertEquals(StoreGoodsSearch2_TabActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StoreGoodsSearch2_TabActivity.class, intent).setup().get();
    }

    @Test
    public void hotKeywordsLeaveOutNumbers() {
        HotSearch hot = Robolectric.buildActivity(HotSearch.class,
                new Intent(RuntimeEnvironment.getApplication(), HotSearch.class)).setup().get();
        ListView words = (ListView) hot.findViewById(R.id.hotsearchlistview);
        assertTrue(runUntil(() -> words.getAdapter() != null));
        // The count of 2 and the text of row 1 together pin down which keywords the list keeps.
        assertEquals(2, words.getAdapter().getCount());
        assertEquals("饭盒", words.getAdapter().getItem(1));
    }

    @Test
    public void keywordFindsGoods() {
        StoreGoodsSearch2_TabActivity tabs = searchFromHotKeyword(0);
        // keywordsFromIndex is a static field on the tab screen, so it is read off the class
        // rather than out of the intent.
        assertEquals("cup", StoreGoodsSearch2_TabActivity.keywordsFromIndex);
        // Building GoodsSearchActivity from the "tab1" content intent runs the goods search as
        // that tab would.
        GoodsSearchActivity goods = Robolectric.buildActivity(GoodsSearchActivity.class, tabContent(tabs, "tab1"))
                .setup().get();
        GridView grid = (GridView) goods.findViewById(R.id.proListViewStore);
        assertTrue(runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2));
        // The second-to-last cell is the product expected to carry shop id "9001".
        grid.performItemClick(null, grid.getAdapter().getCount() - 2, 0);
        Intent product = next(goods);
        assertEquals(Goods_Online_Detail_View.class.getName(), product.getComponent().getClassName());
        assertEquals("9001", product.getStringExtra("shopid"));
    }

    @Test
    public void pullingUpAfterTheLastResultStillLetsARefreshReload() {
        StoreGoodsSearch2_TabActivity tabs = searchFromHotKeyword(0);
        GoodsSearchActivity goods = Robolectric.buildActivity(GoodsSearchActivity.class, tabContent(tabs, "tab1"))
                .setup().get();
        GridView grid = (GridView) goods.findViewById(R.id.proListViewStore);
        assertTrue(runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2));
        PullToRefreshLayout pull = (PullToRefreshLayout) goods.findViewById(R.id.store_refreshlayout);
        // onLoadMore runs first, so the refresh after it must still clear and reload the grid: the
        // count drops to 0 at once, then climbs back to at least 2.
        goods.onLoadMore(pull);
        goods.onRefresh(pull);
        assertEquals(0, grid.getAdapter().getCount());
        assertTrue(runUntil(() -> grid.getAdapter().getCount() >= 2));
    }

    @Test
    public void keywordFindsShops() {
        StoreGoodsSearch2_TabActivity tabs = searchFromHotKeyword(0);
        StoreSearchActivity shops = Robolectric.buildActivity(StoreSearchActivity.class, tabContent(tabs, "tab2"))
                .setup().get();
        GridView grid = (GridView) shops.findViewById(R.id.proListViewStore);
        assertTrue(runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2));
        // The "tab2" shop search is checked the same way; its second-to-last cell opens
        // StoreDetailViewActivity for shop "1001".
        grid.performItemClick(null, grid.getAdapter().getCount() - 2, 0);
        Intent shop = next(shops);
        assertEquals(StoreDetailViewActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1001", shop.getStringExtra("shopid"));
    }
}
