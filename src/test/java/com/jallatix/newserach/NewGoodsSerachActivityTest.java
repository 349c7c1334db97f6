/*
 * Drives the search flow from GoodsStoreSearchActivity to NewGoodsSerachActivity. The search
 * helper types a keyword into a search screen built from a given entry intent, optionally switches
 * to shop search, presses search and opens the results screen from the intent that started. The
 * tests then check goods, shop and 优选购 results, where an isYxg extra on the entry intent selects
 * 优选购, and the buttons on the goods results.
 */
package com.jallatix.newserach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.goodsstore.GoodsStoreSearchActivity;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Search results for a keyword: goods, shops, or 优选购 goods, as the search entry opens them. */
public class NewGoodsSerachActivityTest extends AppTest {

    /**
     * entry carries the extras that choose the search kind; when shops is true, the shop toggle is
     * clicked before the search button is pressed.
     */
    private static NewGoodsSerachActivity search(String keyword, Intent entry, boolean shops) {
        GoodsStoreSearchActivity search = Robolectric.buildActivity(GoodsStoreSearchActivity.class, entry).setup().get();
        ((EditText) search.findViewById(R.id.goodsstore_search_input)).setText(keyword);
        if (shops) {
            search.findViewById(R.id.goodsstore_search_shops).performClick();
        }
        search.findViewById(R.id.goodsstore_search_button).performClick();
        // The results screen is built from the started intent, so the keyword and search kind
        // reach it only through that intent's extras.
        Intent intent = StartSteps.started(search, NewGoodsSerachActivity.class);
        NewGoodsSerachActivity results = Robolectric.buildActivity(NewGoodsSerachActivity.class, intent).setup().get();
        StartSteps.settle();
        return results;
    }

    @Test
    public void goodsResultsOpenTheGoods() {
        NewGoodsSerachActivity results = search("保温杯", new Intent(), false);
        View list = results.findViewById(R.id.youxuangou_XRecyclerView);
        assertNotNull(StartSteps.text(list, "折叠伞"));
        StartSteps.row(StartSteps.text(list, "保温杯")).performClick();
        assertEquals("9001", StartSteps.started(results, Goods_Online_Detail_View.class).getStringExtra("shopid"));
    }

    @Test
    public void theResultsSearchButtonSearchesAgain() {
        NewGoodsSerachActivity results = search("保温杯", new Intent(), false);
        // The 搜索 and 足迹 buttons are found by their label across the whole window rather than by
        // id.
        described(results.getWindow().getDecorView(), "搜索").performClick();
        StartSteps.started(results, GoodsStoreSearchActivity.class);
    }

    @Test
    public void goodsResultsFootprintButtonOpensTheFootprints() {
        NewGoodsSerachActivity results = search("保温杯", new Intent(), false);
        described(results.getWindow().getDecorView(), "足迹").performClick();
        StartSteps.started(results, com.jallatix.footprint.FootPrintActivity.class);
    }

    @Test
    public void goodsResultsShowTheListGridSwitch() {
        NewGoodsSerachActivity results = search("保温杯", new Intent(), false);
        assertTrue(results.findViewById(R.id.top_nav1_change).isShown());
    }

    @Test
    public void shopResultsListTheShops() {
        NewGoodsSerachActivity results = search("饰品", new Intent(), true);
        assertNotNull(StartSteps.text(results.findViewById(R.id.viewPager), "第二商铺"));
        View page = StartSteps.text(results.findViewById(R.id.viewPager), "第二商铺");
        // Climbs from the shop name through its parents to the first ancestor that contains a
        // foot_sprint view, which is the shop page's own layout.
        while (page.findViewById(R.id.foot_sprint) == null) {
            page = (View) page.getParent();
        }
        // no footprint button that does nothing, no empty orange bar under the tabs
        assertFalse(page.findViewById(R.id.foot_sprint).isShown());
        // The title's parent is the bar under the tabs; it must be hidden, not merely empty.
        assertFalse(((View) page.findViewById(R.id.top_nav1_title).getParent()).isShown());
    }

    @Test
    public void youXuanGouResultsListItsGoods() {
        NewGoodsSerachActivity results = search("茶", new Intent().putExtra("isYxg", true), false);
        assertNotNull(StartSteps.text(results.findViewById(R.id.youxuangou_XRecyclerView), "龙井茶"));
    }
}
