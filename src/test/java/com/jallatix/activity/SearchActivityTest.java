/*
 * Drives the goods-store keyword search the way a user reaches it: the help page's search button
 * opens SearchActivity, a keyword is typed and submitted, and the test checks both the screen that
 * follows and the stored history. The history check opens a second, new SearchActivity, so it
 * passes only if the keyword outlives the first instance. A blank keyword must be refused before
 * anything starts.
 */
package com.jallatix.activity;

import static com.jallatix.AccountSteps.next;
import static com.jallatix.AccountSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jallatix.AppTest;
import com.jallatix.goodsstore.StoreGoodsTabActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The goods-store keyword search with its history, from the help page's search button. */
public class SearchActivityTest extends AppTest {

    /**
     * Builds a new HelpActivity on each call, so each call gives a new SearchActivity whose
     * history list is filled from whatever earlier searches stored.
     */
    private static SearchActivity open() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)).setup().get();
        help.findViewById(R.id.top_nav1_search).performClick();
        return next(help, SearchActivity.class);
    }

    @Test
    public void searchesAKeywordAndKeepsItInTheHistory() {
        SearchActivity search = open();
        ((EditText) search.findViewById(R.id.goodsstore_search_input_box)).setText(" 杯子 ");
        search.findViewById(R.id.search_goodsstore).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(StoreGoodsTabActivity.class.getName(), results.getComponent().getClassName());
        // The keyword was typed as " 杯子 " with spaces around it and comes back from
        // getGoodsStoreKeys as "杯子", so it is trimmed before it is stored.
        assertEquals("杯子", SearchActivity.getGoodsStoreKeys(""));
        // Pending work is settled before the second open, so the history is in place when the new
        // screen reads it.
        settle();
        SearchActivity again = open();
        ListView history = (ListView) again.findViewById(R.id.book_goodsstore_marklist);
        // One search gives exactly one history row.
        assertEquals(1, history.getAdapter().getCount());
    }

    @Test
    public void emptyKeywordIsNotSearched() {
        SearchActivity search = open();
        ((EditText) search.findViewById(R.id.goodsstore_search_input_box)).setText("  ");
        search.findViewById(R.id.search_goodsstore).performClick();
        // A keyword of only spaces counts as empty: a toast asks for a keyword, and no activity is
        // started.
        assertEquals("请填写关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
