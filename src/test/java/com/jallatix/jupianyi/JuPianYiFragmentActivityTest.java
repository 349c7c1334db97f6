/*
 * Reaches the deals screen from the home tab's more button and builds it from the started intent.
 * The test waits for its list to load with StartSteps.settle, checks that a listed item is shown,
 * and checks that tapping another item opens the goods page with that item's id.
 */
package com.jallatix.jupianyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.index.MainIndexActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The 巨便宜 deals screen, opened by "更多" of the home tab's deals. */
public class JuPianYiFragmentActivityTest extends AppTest {

    @Test
    public void dealsListAndOpenTheGoods() {
        MainIndexActivity main = StartSteps.openTab(0);
        main.findViewById(R.id.to_jupianyi).performClick();
        Intent intent = StartSteps.started(main, JuPianYiFragmentActivity.class);
        JuPianYiFragmentActivity deals = Robolectric.buildActivity(JuPianYiFragmentActivity.class, intent).setup().get();
        // settle lets the list finish loading before rows are looked up.
        StartSteps.settle();

        View list = deals.findViewById(R.id.xRecyclerView);
        assertNotNull(StartSteps.text(list, "积木玩具"));
        ((View) StartSteps.text(list, "折叠伞").getParent()).performClick();
        assertEquals("9002", StartSteps.started(deals, Goods_Online_Detail_View.class).getStringExtra("shopid"));
    }
}
