/*
 * Tests the 分类 tab of MainIndexActivity and the screens that its sub-category grid and advert
 * start; setUp opens the tab through StartSteps.openTab(2) as a logged-out user. Which screen
 * opens, and which extras it gets, depend on the grid item or advert pressed.
 */
package com.jallatix.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.newgoodsstore.StoreGoodsActivity;
import com.jallatix.newserach.NewGoodsSerachActivity;
import com.jallatix.utils.ImageCycleView;
import com.yunzhonggou.yiwukan.R;

import org.junit.Before;
import org.junit.Test;

/** The categories tab (address 2): top categories on the left, the chosen one's sub-categories. */
public class SortFragmentTest extends AppTest {

    private MainIndexActivity main;

    @Before
    public void setUp() {
        StartSteps.logOut();
        main = StartSteps.openTab(2);
    }

    @Test
    public void subCategoryOpensItsGoodsWithTheIdAsText() {
        assertNotNull(StartSteps.text(main.findViewById(R.id.fragment_sort_linearlayout), "玩具"));
        GridView grid = (GridView) main.findViewById(R.id.sort_gridView);
        // Before any choice, the grid holds three sub-categories.
        assertEquals(3, grid.getAdapter().getCount());

        // Item 0 opens the goods list with name 耳环 and id 11, passed as text in both m and s, with
        // f set to "1".
        grid.performItemClick(null, 0, 0);
        Intent goods = StartSteps.started(main, StoreGoodsActivity.class);
        assertEquals("耳环", goods.getStringExtra("n"));
        assertEquals("11", goods.getStringExtra("m"));
        assertEquals("1", goods.getStringExtra("f"));
        assertEquals("11", goods.getStringExtra("s"));
    }

    @Test
    public void keywordCategorySearchesIt() {
        GridView grid = (GridView) main.findViewById(R.id.sort_gridView);
        // Item 1 searches for its keyword 项链 instead, with searchid 0.
        grid.performItemClick(null, 1, 1);
        Intent search = StartSteps.started(main, NewGoodsSerachActivity.class);
        assertEquals("项链", search.getStringExtra("keywords"));
        assertEquals(0, search.getIntExtra("searchid", -1));
    }

    @Test
    public void advertOfAShortCategoryIdOpensItsGoods() {
        ((LinearLayout) main.findViewById(R.id.fragment_sort_linearlayout)).getChildAt(2).performClick();
        // After picking the third top category and settling, the first advert page opens goods
        // with the short id 12_5 as both m and s.
        StartSteps.settle();
        ((ImageCycleView) main.findViewById(R.id.ad_view)).getMAdvPager().getChildAt(0).performClick();
        Intent goods = StartSteps.started(main, StoreGoodsActivity.class);
        assertEquals("12_5", goods.getStringExtra("m"));
        assertEquals("12_5", goods.getStringExtra("s"));
    }
}
