/*
 * Exercises the favourites screen's two tabs. Each tab's content intent, taken from the tab host
 * with `tabContent`, is built into its own activity: `tab1` gives the goods list and `tab2` gives
 * the shops list. The `TabHostWithTabs` shadow is applied to the whole class so the tab indicators
 * land on the tab bar. The goods test covers row text, opening a product, and deleting after
 * confirmation; the shops test covers opening a shop.
 */
package com.jallatix.goodsstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Favourite goods and shops, the two tabs of the favourites screen. */
@org.robolectric.annotation.Config(shadows = TabHostWithTabs.class)
public class ShouCangJiaTest extends GoodsstoreTest {

    /** The favourites screen as the user centre opens it (no extras). */
    static ShouCangJiaTabActivity openTabs() {
        // No extras are passed, as the user centre opens this screen.
        return Robolectric.buildActivity(ShouCangJiaTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShouCangJiaTabActivity.class)).setup().get();
    }

    @Test
    public void favouriteGoodsOpenAndDelete() {
        signIn();
        // The favourites are per user, so `signIn` comes before the tab's intent is built.
        ShouCangJia_goods goods = Robolectric.buildActivity(ShouCangJia_goods.class, tabContent(openTabs(), "tab1")).setup().get();
        ListView rows = (ListView) goods.findViewById(R.id.shouCangListView_goods);
        // The rows load asynchronously; at least two are needed for the price and no-price cases
        // below.
        assertTrue(runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2));
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("塑料收纳盒", ((TextView) first.findViewById(R.id.shouCangItemShopName)).getText().toString());
        // A priced favourite shows its price as a plain number, here 12.0.
        assertEquals("12.0", ((TextView) first.findViewById(R.id.shouCangItemLxr)).getText().toString());
        View second = rows.getAdapter().getView(1, null, rows);
        // A row without a price shows the contact-the-seller text instead.
        assertEquals("价格请与商家联系", ((TextView) second.findViewById(R.id.shouCangItemLxr)).getText().toString());
        // The row is built by the adapter with no recycled view, and its click handler starts the
        // product page for id 2001.
        first.performClick();
        Intent product = next(goods);
        assertEquals(Goods_Online_Detail_View.class.getName(), product.getComponent().getClassName());
        assertEquals("2001", product.getStringExtra("shopid"));
        int before = rows.getAdapter().getCount();
        // The drawn row's 删除 asks before deleting.
        assertTrue(runUntil(() -> rows.getChildCount() > 0));
        ((View) com.jallatix.StartSteps.text(rows.getChildAt(0), "删除").getParent()).performClick();
        // The delete tap only asks; the row goes away after the positive button is pressed.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion completes asynchronously, leaving one row fewer than counted before.
        assertTrue(runUntil(() -> rows.getAdapter().getCount() == before - 1));
    }

    @Test
    public void favouriteShopsOpenTheShop() {
        signIn();
        ShouCangJia shops = Robolectric.buildActivity(ShouCangJia.class, tabContent(openTabs(), "tab2")).setup().get();
        ListView rows = (ListView) shops.findViewById(R.id.shouCangListView);
        assertTrue(runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2));
        // Opens the first favourite shop, expected to be shop 1001.
        rows.getAdapter().getView(0, null, rows).performClick();
        Intent shop = next(shops);
        assertEquals(StoreDetailViewActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1001", shop.getStringExtra("shopid"));
    }
}
