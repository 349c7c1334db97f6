/*
 * Opens AreaDetails with an empty intent, waits through StartSteps.settle for its data, and checks
 * the single floor row it builds. The row's second child is an AdapterView of 32 categories whose
 * first two tiles don't overlap. Clicking position 9 starts StoreGoodsActivity with that
 * category's extras.
 */
package com.jallatix.newarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.newgoodsstore.StoreGoodsActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** An area's floors and categories from the bundled market data, as the goods screens open it. */
public class AreaDetailsTest extends AppTest {

    @Test
    public void floorCategoryOpensItsGoods() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaDetails.class);
        AreaDetails area = Robolectric.buildActivity(AreaDetails.class, intent).setup().get();
        StartSteps.settle();

        ViewGroup floors = (ViewGroup) area.findViewById(R.id.area_details_fenqu_liner);
        assertEquals(1, floors.getChildCount());
        // Child 1 of the floor row is taken as the category grid, so adding or reordering views in
        // that row breaks this lookup or cast.
        AdapterView<?> categories = (AdapterView<?>) ((ViewGroup) floors.getChildAt(0)).getChildAt(1);
        assertEquals(32, categories.getAdapter().getCount());
        // The category tiles stand side by side: no name is drawn over its neighbour.
        assertTrue(categories.getChildCount() >= 2);
        // Only the first two laid-out tiles are compared; a right edge equal to the next tile's
        // left edge still passes.
        assertTrue(categories.getChildAt(0).getRight() <= categories.getChildAt(1).getLeft());
        // No row view is passed, so the click handling must get the category from position 9
        // alone.
        categories.performItemClick(null, 9, 9);

        Intent goods = StartSteps.started(area, StoreGoodsActivity.class);
        assertEquals("饰品", goods.getStringExtra("n"));
        assertEquals("1", goods.getStringExtra("m"));
        assertEquals("1", goods.getStringExtra("f"));
        assertEquals("1010", goods.getStringExtra("s"));
    }
}
