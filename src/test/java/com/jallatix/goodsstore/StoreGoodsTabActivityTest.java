package com.jallatix.goodsstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A market category's goods and shops, the two tabs a category tap opens. */
@Config(shadows = TabHostWithTabs.class)
public class StoreGoodsTabActivityTest extends GoodsstoreTest {

    /** The category tab screen with the extras a floor's category tap gives it. */
    static StoreGoodsTabActivity openCategory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreGoodsTabActivity.class);
        intent.putExtra("n", "玩具");
        intent.putExtra("m", "1");
        intent.putExtra("f", "2");
        intent.putExtra("s", "201");
        intent.putExtra("whichpage", 1);
        intent.putExtra("islogin", true);
        return Robolectric.buildActivity(StoreGoodsTabActivity.class, intent).setup().get();
    }

    @Test
    public void categoryGoodsSortAndOpen() {
        StoreGoodsTabActivity tabs = openCategory();
        // Both tabs share the tab bar: the shops tab is not squeezed out by the goods tab.
        assertTrue(com.jallatix.StartSteps.text(tabs.getTabWidget(), "商      铺").getWidth() > 0);
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, tabContent(tabs, "tab1")).setup().get();
        assertEquals("玩具", text(goods, R.id.top_nav1_title));
        GridView grid = (GridView) goods.findViewById(R.id.proListViewStore);
        // The first page is in before the sort tab starts over (else both answers fill the list), and
        // the goods are drawn, not squeezed to nothing by the views around the grid.
        assertTrue(runUntil(() -> grid.getAdapter() != null && goods.list.size() == 2 && grid.getHeight() > 0 && grid.getChildCount() > 0));
        // A sort tab reloads the first page in the new order.
        click(goods, R.id.search_product_sell);
        assertTrue(runUntil(() -> goods.list.size() == 2));
        grid.performItemClick(null, grid.getAdapter().getCount() - 2, 0); // the first of the two items, after any advert row
        Intent product = next(goods);
        assertEquals(Goods_Online_Detail_View.class.getName(), product.getComponent().getClassName());
        assertEquals("9001", product.getStringExtra("shopid"));
    }

    @Test
    public void categoryShopsOpen() {
        StoreGoodsTabActivity tabs = openCategory();
        StoreActivity shops = Robolectric.buildActivity(StoreActivity.class, tabContent(tabs, "tab2")).setup().get();
        GridView grid = (GridView) shops.findViewById(R.id.proListViewStore);
        assertTrue(runUntil(() -> shops.list.size() == 2 && grid.getAdapter() != null));
        assertTrue(runUntil(() -> grid.getHeight() > 0 && grid.getChildCount() > 0));
        grid.performItemClick(null, grid.getAdapter().getCount() - 2, 0); // the first of the two items, after any advert row
        Intent shop = next(shops);
        assertEquals(StoreDetailViewActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("5001", shop.getStringExtra("shopid"));
    }
}
