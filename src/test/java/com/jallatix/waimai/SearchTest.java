/*
 * Tests the shop search screen reached from the search icon of the 外卖 home tab with three
 * keywords: one that matches, one that matches nothing after one that did, and a blank one.
 * openSearch opens 外卖 for buyer 20002 and builds the search screen from the intent that the icon
 * click started, so each call gives a fresh screen. The keyword history saved by one search is
 * read back by the next screen.
 */
package com.jallatix.waimai;

import static com.jallatix.StartSteps.started;
import static com.jallatix.StartSteps.toast;
import static com.jallatix.waimai.WaimaiSteps.clickRow;
import static com.jallatix.waimai.WaimaiSteps.next;
import static com.jallatix.waimai.WaimaiSteps.openWaimai;
import static com.jallatix.waimai.WaimaiSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jallatix.AppTest;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;

/** Searching takeaway shops by name, from the search icon of the 外卖 home tab. */
public class SearchTest extends AppTest {

    static waimai_to_search openSearch() {
        Waimai_Activity home = openWaimai();
        home.findViewById(R.id.waimai_index_to_search).performClick();
        // next builds the screen from the intent started for waimai_to_search and lets background
        // work settle.
        return next(home, waimai_to_search.class);
    }

    @Test
    public void aKeywordFindsShopsIsRememberedAndOpensTheMenu() {
        waimai_to_search search = openSearch();
        ((EditText) search.findViewById(R.id.waimai_index_search_market_edit)).setText("面");
        search.findViewById(R.id.waimai_index_search_market_search).performClick();
        // The search answer comes back asynchronously, so the test waits until both shops are
        // listed.
        assertTrue(idleUntil(() -> shows(search, "老王面馆") && shows(search, "小李快餐")));
        assertTrue(shows(search, "￥20"));

        clickRow(search, "老王面馆");
        // Tapping a row starts Food_Activity with the chosen shop serialized under the shop extra,
        // and id 11 is the tapped shop.
        shop found = (shop) started(search, Food_Activity.class).getSerializableExtra("shop");
        assertEquals("11", found.id);
        // its logo comes from the stand-in
        assertTrue(found.shop_logo, found.shop_logo.startsWith(System.getProperty("jallatix.server") + "/waimai/"));

        // the next search screen offers the keyword again
        waimai_to_search again = openSearch();
        // The fresh screen lists the earlier keyword next to the delete-history action, which
        // shows that the first search stored it.
        assertTrue(shows(again, "面") && shows(again, "删除搜索历史"));
    }

    @Test
    public void aSearchThatFindsNothingClearsTheLastResults() {
        waimai_to_search search = openSearch();
        EditText keyword = (EditText) search.findViewById(R.id.waimai_index_search_market_edit);
        keyword.setText("面");
        search.findViewById(R.id.waimai_index_search_market_search).performClick();
        assertTrue(idleUntil(() -> shows(search, "老王面馆")));
        // A second search on the same screen must replace the earlier results, not add to them.
        keyword.setText("zzz");
        search.findViewById(R.id.waimai_index_search_market_search).performClick();
        // The loading view hiding marks the end of the second search.
        assertTrue(idleUntil(() -> !search.findViewById(R.id.waimai_search_loading).isShown()));
        assertTrue(search.findViewById(R.id.waimai_search_none).isShown());
        assertFalse(shows(search, "老王面馆"));
    }

    @Test
    public void anEmptyKeywordIsNotSearched() {
        waimai_to_search search = openSearch();
        ((EditText) search.findViewById(R.id.waimai_index_search_market_edit)).setText("  ");
        search.findViewById(R.id.waimai_index_search_market_search).performClick();
        // A whitespace-only keyword counts as empty: it shows a toast, and the loading view never
        // appears.
        assertEquals("请输入关键字", toast());
        assertFalse(search.findViewById(R.id.waimai_search_loading).isShown());
        assertFalse(shows(search, "老王面馆"));
    }
}
