/*
 * Exercises the older home page reached from the search screen's back button. Tests log in as user
 * type "0" or "1", optionally seed preferences, open the activity, let pending work settle, then
 * press shortcuts, banners or list cells. Each check reads the next started intent or the shown
 * dialog. The vip override follows the same order as elsewhere: write the preference, reload the
 * user, then open the page.
 */
package com.jallatix.goodsstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The old home page's shortcuts, opened as the search screen's back button opens it. */
public class GoodsStoreActivityTest extends GoodsstoreTest {

    /**
     * settle() runs pending tasks so loaded content and click listeners exist before a test
     * touches the page.
     */
    static GoodsStoreActivity open() {
        GoodsStoreActivity home = Robolectric.buildActivity(GoodsStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsStoreActivity.class)).setup().get();
        settle();
        return home;
    }

    @Test
    public void shortcutsOpenCartAndPurchases() {
        logIn("0");
        GoodsStoreActivity home = open();
        click(home, R.id.jinhuodan_layout);
        Intent cart = next(home);
        assertEquals(ShopCarNew.class.getName(), cart.getComponent().getClassName());
        // The cart is opened with the int extra "goods" set to 0; -1 as the default makes a
        // missing extra fail.
        assertEquals(0, cart.getIntExtra("goods", -1));
        click(home, R.id.caigou_layout);
        assertEquals(PurchaseListActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void homeShowsLogoSearchBoxAndGoods() {
        logIn("0");
        GoodsStoreActivity home = open();
        // Searches the whole window for the logo text rather than one view id.
        assertNotNull(com.jallatix.StartSteps.text(home.getWindow().getDecorView(), "云中购"));
        assertTrue(home.findViewById(R.id.goods_search_input_box).isShown());
        android.view.ViewGroup goods = (android.view.ViewGroup) home.findViewById(R.id.index_page_type);
        // Waits until the goods section has children and a non-zero height; children alone would
        // pass even if the layout collapsed it.
        assertTrue(runUntil(() -> goods.getChildCount() > 0 && goods.getHeight() > 0));
        // The market picker is found by its content description, not by id or text.
        described(home.getWindow().getDecorView(), "选择市场").performClick();
        assertEquals(DiquxuanzeActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void nonMemberSellersMayNotUpload() {
        logIn("1");
        // The login screen saves a non-member seller's vip as "0".
        prefs().edit().putString("vip", "0").commit();
        // Reloads the user after the vip change; without this the page would still see the member
        // value from logIn.
        com.jallatix.utils.User.setUserBySp(prefs());
        GoodsStoreActivity home = open();
        click(home, R.id.shangchuan_layout);
        // Nothing is started, which is checked before the dialog so a started upload page would
        // fail first.
        assertNull(next(home));
        Dialog refused = dialog();
        assertTrue(refused.isShowing());
        assertEquals("您现在是云中购非会员商户，不允许发布商品。如有问题请与客服联系",
                ((TextView) refused.findViewById(R.id.alter_dialog_title)).getText().toString());
    }

    @Test
    public void membersUploadGoods() {
        logIn("1");
        GoodsStoreActivity home = open();
        click(home, R.id.shangchuan_layout);
        assertEquals(ReleaseGoodsActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void guessedGoodsOpenTheirProducts() {
        logIn("0");
        // The "haohuo" preference is seeded before opening so the guess section loads with it.
        prefs().edit().putString("haohuo", "cup").commit();
        GoodsStoreActivity home = open();
        // Finds the cell by its text; the click goes to its parent, which carries the listener.
        android.view.View cell = withText(home.findViewById(R.id.index_page_guess), "保温杯");
        assertNotNull(cell);
        ((android.view.View) cell.getParent()).performClick();
        assertEquals("9001", next(home).getStringExtra("shopid"));
        android.support.v7.widget.RecyclerView rows = (android.support.v7.widget.RecyclerView) home.findViewById(R.id.xRecyclerView1);
        // The RecyclerView binds holders lazily, so the loop waits for position 1 to exist before
        // clicking its item view.
        assertTrue(runUntil(() -> rows.findViewHolderForLayoutPosition(1) != null));
        rows.findViewHolderForLayoutPosition(1).itemView.performClick();
        Intent product = next(home);
        assertEquals(Goods_Online_Detail_View.class.getName(), product.getComponent().getClassName());
        assertEquals("9001", product.getStringExtra("shopid"));
    }

    @Test
    public void bannersOpenTheirPagesByType() {
        logIn("0");
        GoodsStoreActivity home = open();
        // The banner's inner ViewPager is reached through the cycle view's accessor; at least two
        // pages must be loaded before the first child is pressed.
        android.support.v4.view.ViewPager pager = ((com.jallatix.utils.ImageCycleView) home.findViewById(R.id.ad_view)).getMAdvPager();
        assertTrue(pager.getAdapter().getCount() >= 2);
        pager.getChildAt(0).performClick();
        Intent page = next(home);
        assertEquals(AdvertWebView.class.getName(), page.getComponent().getClassName());
        // This banner's type opens the web page activity with the banner's link under "targetid".
        assertEquals("http://www.shop.example/product/detail/2001.html", page.getStringExtra("targetid"));
    }
}
