/*
 * Drives the English market pages end to end under Robolectric. Each step clicks real views, takes
 * the intent the click started through StartSteps, and builds the next activity from that intent,
 * so a chain of pages follows a user's path. openEnglishProduct reaches the product page from the
 * home tab's search, openEnglishHome goes on to the English home, and openToys goes further to one
 * industry's list. Views are found by the text they show. The AppTest waits hold each check back
 * until the page shows what it loaded. Several tests delete cache files under
 * MyString.FILECACHEPATH first and then check whether leaving a page still writes them.
 */
package com.jallatix.enyiwugou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.enyiwugou.Activity.EnglishMainActivity;
import com.jallatix.enyiwugou.Activity.ProShopsActivity;
import com.jallatix.enyiwugou.Activity.ProductDetailActivity;
import com.jallatix.enyiwugou.Activity.SearchActivity;
import com.jallatix.enyiwugou.Activity.SearchResultActivity;
import com.jallatix.enyiwugou.Activity.ShopDetailActivity;
import com.jallatix.enyiwugou.Activity.Show3DActivity;
import com.jallatix.enyiwugou.Model.industry;
import com.jallatix.goodsstore.GoodsStoreSearchActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.newserach.NewGoodsSerachActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The English market browser, entered from the home tab's search (an English product): the product
 * and shop pages, the English home (markets and their floors) behind the product page's home
 * button, an industry's products and shops, and search.
 */
public class EnglishSiteTest extends AppTest {

    /** An English product as the app opens it: home tab search box, keyword, the result marked isEn. */
    private static ProductDetailActivity openEnglishProduct() {
        MainIndexActivity main = StartSteps.openTab(0);
        long now = SystemClock.uptimeMillis();
        // The search box is driven by a raw ACTION_DOWN at (10, 10), with both event times set to
        // now, rather than by performClick.
        main.findViewById(R.id.goods_search_input_box)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent entryIntent = StartSteps.started(main, GoodsStoreSearchActivity.class);
        GoodsStoreSearchActivity entry = Robolectric.buildActivity(GoodsStoreSearchActivity.class, entryIntent).setup().get();
        ((EditText) entry.findViewById(R.id.goodsstore_search_input)).setText("flower");
        entry.findViewById(R.id.goodsstore_search_button).performClick();
        Intent searchIntent = StartSteps.started(entry, NewGoodsSerachActivity.class);
        NewGoodsSerachActivity results = Robolectric.buildActivity(NewGoodsSerachActivity.class, searchIntent).setup().get();
        // Settling before the lookup gives the results list time to fill before the bouquet's
        // title is searched for.
        StartSteps.settle();
        // The click goes to the row that holds the title text, not to the text view itself.
        StartSteps.row(StartSteps.text(results.findViewById(R.id.youxuangou_XRecyclerView), "Silk Flower Bouquet")).performClick();
        Intent intent = StartSteps.started(results, ProductDetailActivity.class);
        assertEquals("5101", intent.getStringExtra("productId"));
        final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // The shop name filling in marks the product details as loaded. Only then is the page
        // handed back.
        idleUntil(() -> "Spring Flowers Co.".equals(text(detail, R.id.product_detail_shopname)));
        return detail;
    }

    /**
     * The English home through its one caller: the product page's home button (its listener;
     * the first commit's code sets that button GONE).
     */
    private static EnglishMainActivity openEnglishHome() {
        ProductDetailActivity detail = openEnglishProduct();
        detail.findViewById(R.id.layout_top_right_2).performClick();
        Intent intent = StartSteps.started(detail, EnglishMainActivity.class);
        return Robolectric.buildActivity(EnglishMainActivity.class, intent).setup().get();
    }

    private static ProShopsActivity openToys() {
        final EnglishMainActivity home = openEnglishHome();
        // Market names arrive after the page is set up, so runUntil waits for District 1 before it
        // is looked up.
        runUntil(() -> StartSteps.text(home.getWindow().getDecorView(), "International Trade Market District 1") != null);
        View market = StartSteps.text(home.getWindow().getDecorView(), "International Trade Market District 1");
        ((View) market.getParent().getParent()).performClick();
        TextView toys = StartSteps.text(home.getWindow().getDecorView(), "Toys");
        toys.performClick();
        Intent intent = StartSteps.started(home, ProShopsActivity.class);
        // The chosen industry travels as a Serializable extra, and its code is expected to be I12.
        assertEquals("I12", ((industry) intent.getSerializableExtra("industry")).getIndustryCode());
        final ProShopsActivity shops = Robolectric.buildActivity(ProShopsActivity.class, intent).setup().get();
        // The bouquet showing marks the industry's product list as loaded.
        idleUntil(() -> StartSteps.text(shops.getWindow().getDecorView(), "Silk Flower Bouquet") != null);
        return shops;
    }

    @Test
    public void marketsShowTheirFloorsAndIndustries() {
        final EnglishMainActivity home = openEnglishHome();
        runUntil(() -> StartSteps.text(home.getWindow().getDecorView(), "International Trade Market District 2") != null);
        View root = home.getWindow().getDecorView();
        // Umbrellas must be absent before District 2 is opened and present after it, together with
        // its 2F floor. So industries only appear under an opened market.
        assertNull(StartSteps.text(root, "Umbrellas"));
        ((View) StartSteps.text(root, "International Trade Market District 2").getParent().getParent()).performClick();
        assertNotNull(StartSteps.text(root, "Umbrellas"));
        assertNotNull(StartSteps.text(root, "2F"));
    }

    /** Leaving the English home before the market list arrives still saves the markets' floors. */
    @Test
    public void leavingBeforeTheMarketsArriveStillSavesTheirFloors() {
        ProductDetailActivity detail = openEnglishProduct();
        detail.findViewById(R.id.layout_top_right_2).performClick();
        Intent intent = StartSteps.started(detail, EnglishMainActivity.class);
        // M1.cache is the file the test takes as the first market's saved floors. Deleting it
        // first makes its later appearance the proof of a save.
        final java.io.File floors = new java.io.File(com.jallatix.enyiwugou.Utils.MyString.FILECACHEPATH, "M1.cache");
        floors.delete();
        // The whole lifecycle, through destroy, runs in one chain, so the page is gone before the
        // file is awaited.
        Robolectric.buildActivity(EnglishMainActivity.class, intent).create().start().resume().pause().stop().destroy();
        // The result of idleUntil is asserted, so the test fails if the file never appears.
        assertTrue(idleUntil(floors::exists));
    }

    /** Floors that download only after the markets are drawn (a slow first launch) show under their market. */
    @Test
    public void floorsArrivingAfterTheMarketsAreDrawnShowUnderTheirMarket() throws InterruptedException {
        ProductDetailActivity detail = openEnglishProduct();
        detail.findViewById(R.id.layout_top_right_2).performClick();
        Intent intent = StartSteps.started(detail, EnglishMainActivity.class);
        new java.io.File(com.jallatix.enyiwugou.Utils.MyString.FILECACHEPATH, "M1.cache").delete();
        // Both floor caches are removed so that no saved floors exist and the floors must be
        // fetched.
        new java.io.File(com.jallatix.enyiwugou.Utils.MyString.FILECACHEPATH, "M2.cache").delete();
        final EnglishMainActivity home;
        // x.task() hands each answer to the main thread under its lock: holding it keeps the market
        // list back past the page's two seconds, as a slow network does
        synchronized (org.xutils.x.task()) {
            home = Robolectric.buildActivity(EnglishMainActivity.class, intent).setup().get();
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        }
        // After the lock is released, the test sleeps in 20 ms steps until appThreadRunning turns
        // false, so the held-back answers can be delivered.
        while (appThreadRunning()) {
            Thread.sleep(20);
        }
        final View root = home.getWindow().getDecorView();
        runUntil(() -> StartSteps.text(root, "International Trade Market District 1") != null);
        // Toys must appear under District 1 once it is opened. This shows the late floors were
        // attached to the market that was already drawn.
        StartSteps.settle();
        ((View) StartSteps.text(root, "International Trade Market District 1").getParent().getParent()).performClick();
        assertNotNull(StartSteps.text(root, "Toys"));
    }

    /** Leaving the English home within its first two seconds fetches the market list no more. */
    @Test
    public void leavingWithinTwoSecondsFetchesTheMarketsNoMore() {
        ProductDetailActivity detail = openEnglishProduct();
        detail.findViewById(R.id.layout_top_right_2).performClick();
        Intent intent = StartSteps.started(detail, EnglishMainActivity.class);
        // marketforapp.cache is the file whose appearance counts as one fetch of the market list.
        final java.io.File markets = new java.io.File(com.jallatix.enyiwugou.Utils.MyString.FILECACHEPATH, "marketforapp.cache");
        markets.delete();
        Robolectric.buildActivity(EnglishMainActivity.class, intent).create().start().resume().pause().stop().destroy();
        // The first fetch still completes after the page has been destroyed.
        assertTrue(idleUntil(markets::exists));
        // Once deleted again, the file must stay absent after two more seconds of looper time, so
        // the destroyed page starts no second fetch.
        markets.delete();
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        StartSteps.settle();
        assertFalse(markets.exists());
    }

    /** The home's view made again on its kept root view (detached, then attached) shows each market once. */
    @Test
    public void aHomeShownAgainListsEachMarketOnce() {
        final EnglishMainActivity home = openEnglishHome();
        final View root = home.getWindow().getDecorView();
        runUntil(() -> StartSteps.text(root, "International Trade Market District 2") != null);
        android.support.v4.app.FragmentManager fragments = home.getSupportFragmentManager();
        android.support.v4.app.Fragment index = fragments.findFragmentById(R.id.english_main_content);
        // Detaching and then attaching the fragment makes it build its view again, while root
        // still holds the views of the first pass.
        fragments.beginTransaction().detach(index).commitNow();
        fragments.beginTransaction().attach(index).commitNow();
        // The loading view going GONE marks the second pass as finished.
        assertTrue(runUntil(() -> root.findViewById(R.id.loading_view).getVisibility() == View.GONE));
        StartSteps.settle();
        // Two children in main_content means each of the two markets appears once, not added again
        // on top of the first pass.
        assertEquals(2, ((android.view.ViewGroup) root.findViewById(R.id.main_content)).getChildCount());
    }

    @Test
    public void industryListsProductsAndShops() {
        ProShopsActivity shops = openToys();
        View root = shops.getWindow().getDecorView();
        // Products are listed first. A product row opens the product page with that product's id.
        assertNotNull(StartSteps.text(root, "Plastic Rose"));
        StartSteps.row(StartSteps.text(root, "Plastic Rose")).performClick();
        assertEquals("5102", StartSteps.started(shops, ProductDetailActivity.class).getStringExtra("productId"));

        // After the switch to the Shops tab, a second shop name showing marks the shop list as
        // loaded before a row is clicked.
        showShops(root);
        idleUntil(() -> StartSteps.text(root, "Rose Garden Trading") != null);
        StartSteps.row(StartSteps.text(root, "Spring Flowers Co.")).performClick();
        assertEquals("7101", StartSteps.started(shops, ShopDetailActivity.class).getStringExtra("shopId"));
    }

    @Test
    public void productRowsShowPriceOrInquiryAndSwitchToOneColumn() {
        ProShopsActivity shops = openToys();
        View root = shops.getWindow().getDecorView();
        View flower = StartSteps.row(StartSteps.text(root, "Silk Flower Bouquet"));
        // A priced product shows its price and the sale marker. One without a price shows the
        // productPriceNull text and hides the marker.
        assertEquals("12.50", ((TextView) flower.findViewById(R.id.pro_price)).getText().toString());
        assertEquals(View.VISIBLE, flower.findViewById(R.id.pro_sale).getVisibility());
        View rose = StartSteps.row(StartSteps.text(root, "Plastic Rose"));
        assertEquals(shops.getString(R.string.productPriceNull), ((TextView) rose.findViewById(R.id.pro_price)).getText().toString());
        assertEquals(View.GONE, rose.findViewById(R.id.pro_sale).getVisibility());

        RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerview);
        assertTrue(list.getLayoutManager() instanceof StaggeredGridLayoutManager);
        // On this page layout_top_right_2 swaps the layout from a staggered grid to a linear list.
        // Idling lets the swap run before the check.
        root.findViewById(R.id.layout_top_right_2).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        // Rows must still open the product page after the swap.
        StartSteps.row(StartSteps.text(root, "Plastic Rose")).performClick();
        assertEquals("5102", StartSteps.started(shops, ProductDetailActivity.class).getStringExtra("productId"));
    }

    @Test
    public void englishGoodsInTheMainSearchOpenTheEnglishProductPage() {
        final ProductDetailActivity detail = openEnglishProduct();
        assertEquals("Silk Flower Bouquet", text(detail, R.id.product_detail_title));
        assertEquals("3200", text(detail, R.id.product_detail_supply_quantity));
        assertEquals("86 13900000001", text(detail, R.id.product_detail_mobile));
        // A priced product keeps the no-price panel hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.product_detail_not_price).getVisibility());

        StartSteps.text(detail.getWindow().getDecorView(), "Visit shop").performClick();
        Intent shopIntent = StartSteps.started(detail, ShopDetailActivity.class);
        final ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, shopIntent).setup().get();
        // The shop number filling in marks the shop page as loaded.
        idleUntil(() -> "1203".equals(text(shop, R.id.shop_no)));
        assertEquals("Spring Flowers Co.", text(shop, R.id.shop_detail_title));
        assertEquals("86 57985550101", text(shop, R.id.shop_telephone));

        shop.findViewById(R.id.show3d).performClick();
        Intent show = StartSteps.started(shop, Show3DActivity.class);
        Show3DActivity view3d = Robolectric.buildActivity(Show3DActivity.class, show).setup().get();
        // Only the start of the loaded URL, the jallatix.server system property, and its end, the
        // 3D page with the shop's address URL-encoded as its url parameter, are compared.
        String loaded = org.robolectric.Shadows.shadowOf((android.webkit.WebView) view3d.findViewById(R.id.showview)).getLastLoadedUrl();
        assertEquals(true, loaded.startsWith(System.getProperty("jallatix.server")));
        assertEquals(true, loaded.endsWith("toshow3D.htm?url=http%3A%2F%2F3d.market-portal.example%2Fshop%2F7101.html"));

        // each page has a title bar on top whose back control nothing covers
        int[] title = new int[2];
        StartSteps.text(view3d.getWindow().getDecorView(), "3D View").getLocationOnScreen(title);
        // The title's top must lie in the upper quarter of the window. For a window 1920 pixels
        // high, that means above 480.
        assertTrue(title[1] < view3d.getWindow().getDecorView().getHeight() / 4);
        // Each page is left through its own back control, from the top of the stack down.
        pressBack(view3d);
        pressBack(shop);
        pressBack(detail);
    }

    @Test
    public void productWithoutPriceAsksForAnInquiry() {
        // Opened straight from an intent holding only an id and a title, without the search path.
        Intent intent = new Intent().putExtra("productId", "5201").putExtra("title", "Folding Umbrella");
        final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        idleUntil(() -> "Sunny Umbrella Factory".equals(text(detail, R.id.product_detail_shopname)));
        // Product 5201 has no price, so the inquiry panel is shown and the price panel hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.product_detail_not_price).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.product_detail_have_price).getVisibility());
    }

    @Test
    public void unknownProductShowsTheErrorPanel() {
        Intent intent = new Intent().putExtra("productId", "9999").putExtra("title", "Gone");
        final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // An id the data does not know ends with the error panel shown. The assertion after the
        // wait fails if the panel never appears.
        idleUntil(() -> detail.findViewById(R.id.product_detail_err).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.product_detail_err).getVisibility());
    }

    @Test
    public void searchListsProductsAndShopsAndKeepsTheKeyword() {
        ProShopsActivity shops = openToys();
        // On the industry page layout_top_right_1 opens search.
        shops.findViewById(R.id.layout_top_right_1).performClick();
        Intent intent = StartSteps.started(shops, SearchActivity.class);
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.kuaidi_index_search_edit)).setText("umbrella");
        search.findViewById(R.id.kuaidi_index_search).performClick();
        Intent resultIntent = StartSteps.started(search, SearchResultActivity.class);
        // The keyword is passed on as the "key" extra.
        assertEquals("umbrella", resultIntent.getStringExtra("key"));

        final SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, resultIntent).setup().get();
        final View root = results.getWindow().getDecorView();
        idleUntil(() -> StartSteps.text(root, "Golf Umbrella") != null);
        StartSteps.row(StartSteps.text(root, "Folding Umbrella")).performClick();
        assertEquals("5201", StartSteps.started(results, ProductDetailActivity.class).getStringExtra("productId"));
        showShops(root);
        // The Shops tab is loaded once its second shop name shows. Each shop row opens its shop
        // page with the shop id.
        idleUntil(() -> StartSteps.text(root, "Rain Gear Trading") != null);
        StartSteps.row(StartSteps.text(root, "Sunny Umbrella Factory")).performClick();
        assertEquals("7201", StartSteps.started(results, ShopDetailActivity.class).getStringExtra("shopId"));

        // the keyword is kept as a history button that searches again
        final SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        idleUntil(() -> StartSteps.text(again.getWindow().getDecorView(), "umbrella") != null);
        StartSteps.text(again.getWindow().getDecorView(), "umbrella").performClick();
        assertEquals("umbrella", StartSteps.started(again, SearchResultActivity.class).getStringExtra("key"));
    }

    @Test
    public void searchHistoryCanBeCleared() {
        // A search in one instance stores luggage. A second instance must show it as history.
        SearchActivity first = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.kuaidi_index_search_edit)).setText("luggage");
        first.findViewById(R.id.kuaidi_index_search).performClick();
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final View root = search.getWindow().getDecorView();
        idleUntil(() -> StartSteps.text(root, "luggage") != null);
        // The delete control hides the history panel. A third instance, after settling, still
        // shows no keyword, so the clearing was stored and not only hidden.
        StartSteps.text(root, search.getString(R.string.delete_search_history)).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.kuaidi_search_history_s).getVisibility());
        final SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        StartSteps.settle();
        assertNull(StartSteps.text(again.getWindow().getDecorView(), "luggage"));
    }

    @Test
    public void searchRefusesAKeywordShorterThanTwoLetters() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.kuaidi_index_search_edit)).setText(" a ");
        // The raw text " a " is three characters long. Its refusal shows that the length is
        // counted without the spaces. The input_error toast shows, and no activity is started.
        search.findViewById(R.id.kuaidi_index_search).performClick();
        assertEquals(search.getString(R.string.input_error), StartSteps.toast());
        assertNull(org.robolectric.Shadows.shadowOf(search).getNextStartedActivity());
    }

    /** Turns to the "Shops" tab (Robolectric's TabHost keeps the indicators off the TabWidget). */
    private static void showShops(View root) {
        ((android.widget.TabHost) root.findViewById(R.id.tabhost)).setCurrentTab(1);
    }

    /** Presses the title bar's back control by what it shows (its description) after checking no other control of the bar covers it. */
    private static void pressBack(android.app.Activity a) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Looking up by content description finds an icon that has no text. The first match is
        // taken.
        a.getWindow().getDecorView().findViewsWithText(found, "Back", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View back = found.get(0);
        // A back control that is hidden or has zero width fails the check here.
        assertTrue(back.isShown() && back.getWidth() > 0);
        android.view.ViewGroup bar = (android.view.ViewGroup) back.getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View other = bar.getChildAt(i);
            // Every other shown, clickable child of the bar must lie wholly left or right of back.
            // With back spanning 0 to 120, a control starting at 120 passes, but one starting at
            // 100 overlaps and fails.
            if (other != back && other.isShown() && other.isClickable()) {
                assertTrue(other.getLeft() >= back.getRight() || other.getRight() <= back.getLeft());
            }
        }
        back.performClick();
        // Clicking back must finish the activity.
        assertTrue(a.isFinishing());
    }

    private static String text(android.app.Activity a, int id) {
        // The cast fails if the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
