/*
 * Drives the home tab of the main screen as a guest. Each test starts from a fresh tab opened in
 * setUp, taps one widget found by resource id, and then reads the started intent back through
 * StartSteps.started to check its target and extras. The widgets are the banner pager, the
 * foldable market guide, the deals grid with its more button, the search box and the scanner
 * button.
 */
package com.jallatix.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.creditpayment.ZXingCodeNew.CaptureActivity;
import com.jallatix.goodsstore.AdvertWebView;
import com.jallatix.goodsstore.GoodsStoreSearchActivity;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.jupianyi.JuPianYiFragmentActivity;
import com.jallatix.newgoodsstore.StoreGoodsActivity;
import com.jallatix.utils.ImageCycleView;
import com.yunzhonggou.yiwukan.R;

import org.junit.Before;
import org.junit.Test;

/** The home tab (address 0): banner, market guide, 巨便宜 deals, search box and scanner. */
public class mainFragmentTest extends AppTest {

    private MainIndexActivity main;

    @Before
    public void setUp() {
        // Logging out before opening tab 0 gives every test the same account state, whatever the
        // previous test left behind.
        StartSteps.logOut();
        main = StartSteps.openTab(0);
    }

    @Test
    public void bannerShowsTheAdvertsAndOpensThePromoPage() {
        ImageCycleView banner = (ImageCycleView) main.findViewById(R.id.ad_view);
        // getMAdvPager exposes the pager inside the banner; with two or more adverts, its first
        // child page is the one clicked.
        ViewPager pager = banner.getMAdvPager();
        assertTrue(pager.getAdapter().getCount() >= 2);
        pager.getChildAt(0).performClick();
        Intent page = StartSteps.started(main, AdvertWebView.class);
        assertTrue(page.getStringExtra("targetid").startsWith("http://www.marketplace.example/promo/"));
    }

    @Test
    public void marketGuideOpensAFloorAndACategory() {
        LinearLayout markets = (LinearLayout) main.findViewById(R.id.goodsstore_shichang);
        // A row and its (folded) floor panel for each of the two districts.
        assertEquals(4, markets.getChildCount());
        // Index 1 is the first district's floor panel, which stays folded until its row at index 0
        // is clicked.
        assertEquals(View.GONE, markets.getChildAt(1).getVisibility());
        markets.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, markets.getChildAt(1).getVisibility());

        // StartSteps.text finds the view showing this category inside the panel that has just
        // unfolded.
        StartSteps.text(markets, "头饰").performClick();
        Intent goods = StartSteps.started(main, StoreGoodsActivity.class);
        assertEquals("头饰", goods.getStringExtra("n"));
        assertEquals("1", goods.getStringExtra("m"));
        assertEquals("1", goods.getStringExtra("f"));
        assertEquals("102", goods.getStringExtra("s"));
        // whichpage reads 0 when the extra is absent, so 1 proves the guide set it; n carries the
        // shown category name.
        assertEquals(1, goods.getIntExtra("whichpage", 0));
    }

    @Test
    public void dealsGridOpensTheGoodsAndMoreOpensTheDeals() {
        TextView cup = StartSteps.text(main.findViewById(R.id.index_page_type), "保温杯");
        assertNotNull(cup);
        ((View) cup.getParent()).performClick();
        // The goods id travels under the extra named shopid.
        assertEquals("9001", StartSteps.started(main, Goods_Online_Detail_View.class).getStringExtra("shopid"));

        main.findViewById(R.id.to_jupianyi).performClick();
        StartSteps.started(main, JuPianYiFragmentActivity.class);
    }

    @Test
    public void searchBoxOpensTheSearchAndTheButtonTheScanner() {
        View box = main.findViewById(R.id.goods_search_input_box);
        long now = SystemClock.uptimeMillis();
        // A raw touch-down at (10, 10) is dispatched instead of performClick, so the box is opened
        // through its touch handling; both event times use the same uptime.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(StartSteps.started(main, GoodsStoreSearchActivity.class).getBooleanExtra("islogin", false));

        main.findViewById(R.id.erweima).performClick();
        // The scanner is started with the "from" extra set to "2".
        assertEquals("2", StartSteps.started(main, CaptureActivity.class).getStringExtra("from"));
    }
}
