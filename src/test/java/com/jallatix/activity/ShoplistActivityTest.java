/*
 * Opens the shop search list with the keyword extra Searchstrings set to "cup", waits for the list
 * to fill from the backend, clicks the first row and checks the shop card that opens. Both waits
 * poll, because the list and then the card are filled only after their own requests answer. The
 * name and address asserted at the end are the backend's data for the first shop that this keyword
 * finds.
 */
package com.jallatix.activity;

import static com.jallatix.AccountSteps.next;
import static com.jallatix.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The old shop search list (extra Searchstrings) and its shop card. */
public class ShoplistActivityTest extends AppTest {

    @Test
    public void listsTheShopsFoundAndOpensOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoplistActivity.class);
        intent.putExtra("Searchstrings", "cup");
        ShoplistActivity shops = Robolectric.buildActivity(ShoplistActivity.class, intent).setup().get();
        final ListView list = (ListView) shops.findViewById(R.id.ListView01);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter can still be null before the first answer, so it is checked first;
                // at least two rows are needed, not exactly two.
                return list.getAdapter() != null && list.getAdapter().getCount() >= 2;
            }
        }));
        // Row 0 must be the shop whose name and address are asserted below.
        shadowOf(list).performItemClick(0);
        final ShopView card = next(shops, ShopView.class);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the shop name is filled, because the card's fields are set only when
                // its own load completes.
                return ((TextView) card.findViewById(R.id.shopName)).getText().length() > 0;
            }
        }));
        assertEquals("测试商铺", ((TextView) card.findViewById(R.id.shopName)).getText().toString());
        assertEquals("义乌国际商贸城二区", ((TextView) card.findViewById(R.id.diZhi)).getText().toString());
    }
}
