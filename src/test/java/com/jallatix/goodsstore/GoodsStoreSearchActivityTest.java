/*
 * Tests the keyword search screen, mostly opened the way a user reaches it: a touch on the home
 * tab's search box. That touch's started intent is used to build the search activity. Pressing
 * search passes the trimmed keyword and a "searchid" mode to the results screen and then closes
 * the search screen. The mode is 0 for goods, 1 after choosing shops, and 2 when the screen was
 * opened with "isYxg". A blank keyword only shows a toast and keeps the screen open.
 */
package com.jallatix.goodsstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.newserach.NewGoodsSerachActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The keyword search entry, opened from the home tab's search box. */
public class GoodsStoreSearchActivityTest extends AppTest {

    /**
     * Sends a touch-down rather than a click because the home box reacts to touch. The intent the
     * home tab starts is then reused, so the extras are those the real caller sets.
     */
    private GoodsStoreSearchActivity openFromHome() {
        MainIndexActivity main = StartSteps.openTab(0);
        // Down time and event time are both set to the current uptime so the event is well-formed
        // for dispatch.
        long now = SystemClock.uptimeMillis();
        main.findViewById(R.id.goods_search_input_box)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent intent = StartSteps.started(main, GoodsStoreSearchActivity.class);
        return Robolectric.buildActivity(GoodsStoreSearchActivity.class, intent).setup().get();
    }

    @Test
    public void searchesGoodsByKeyword() {
        GoodsStoreSearchActivity search = openFromHome();
        ((EditText) search.findViewById(R.id.goodsstore_search_input)).setText(" 保温杯 ");
        search.findViewById(R.id.goodsstore_search_button).performClick();
        Intent results = StartSteps.started(search, NewGoodsSerachActivity.class);
        // The input held spaces around the keyword; the results screen receives it trimmed.
        assertEquals("保温杯", results.getStringExtra("keywords"));
        assertEquals(0, results.getIntExtra("searchid", -1));
        // After handing off, the search screen finishes itself instead of staying on the back
        // stack.
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchesShopsWhenShopsIsChosen() {
        GoodsStoreSearchActivity search = openFromHome();
        ((EditText) search.findViewById(R.id.goodsstore_search_input)).setText("饰品");
        // Choosing shops before pressing search switches the mode passed on to 1.
        search.findViewById(R.id.goodsstore_search_shops).performClick();
        search.findViewById(R.id.goodsstore_search_button).performClick();
        assertEquals(1, StartSteps.started(search, NewGoodsSerachActivity.class).getIntExtra("searchid", -1));
    }

    @Test
    public void youXuanGouSearchesItsOwnGoods() {
        // Opened directly with "isYxg" true and no home tab, which alone selects mode 2.
        Intent intent = new Intent().putExtra("isYxg", true);
        GoodsStoreSearchActivity search = Robolectric.buildActivity(GoodsStoreSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.goodsstore_search_input)).setText("茶");
        search.findViewById(R.id.goodsstore_search_button).performClick();
        assertEquals(2, StartSteps.started(search, NewGoodsSerachActivity.class).getIntExtra("searchid", -1));
    }

    @Test
    public void emptyKeywordIsRefused() {
        GoodsStoreSearchActivity search = openFromHome();
        ((EditText) search.findViewById(R.id.goodsstore_search_input)).setText("  ");
        search.findViewById(R.id.goodsstore_search_button).performClick();
        // Input of only spaces counts as empty after trimming: a toast appears, nothing is
        // started, and the screen is not finishing.
        assertEquals("请输入搜索内容", StartSteps.toast());
        assertNull(shadowOf(search).getNextStartedActivity());
        assertFalse(search.isFinishing());
    }
}
