/*
 * Builds the brand shops screen directly with fenleiId "0" and waits for its grid to fill. It then
 * clicks the first item and checks that the store screen receives that shop's id and the
 * isYipinpai flag.
 */
package com.jallatix.jupianyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AdapterView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The 一品牌 brand shops screen, as its callers open it (fenleiId "0": every industry). */
public class YiPinPaiFragmentActivityTest extends AppTest {

    @Test
    public void brandShopsListAndOpenTheShop() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YiPinPaiFragmentActivity.class).putExtra("fenleiId", "0");
        YiPinPaiFragmentActivity brands = Robolectric.buildActivity(YiPinPaiFragmentActivity.class, intent).setup().get();
        // settle lets the asynchronous load fill the grid before it is searched.
        StartSteps.settle();

        AdapterView<?> grid = (AdapterView<?>) brands.findViewById(R.id.proListViewStore);
        assertNotNull(StartSteps.text(grid, "童乐玩具"));
        // performItemClick with a null view, position 0 and id 0 runs the grid's item listener for
        // the first shop without needing a laid-out child.
        grid.performItemClick(null, 0, 0);
        Intent shop = StartSteps.started(brands, StoreDetailViewActivity.class);
        assertEquals("5001", shop.getStringExtra("shopid"));
        // isYipinpai defaults to false here, so true proves the screen set it.
        assertTrue(shop.getBooleanExtra("isYipinpai", false));
    }
}
