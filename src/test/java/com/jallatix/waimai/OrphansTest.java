/*
 * Drives two takeaway screens through Robolectric with buyer 20002 logged in: the market picker
 * and the shop-info page. Each test builds its activity from a plain intent and lets background
 * work settle. It then checks shown texts with WaimaiSteps.shows, and waits with idleUntil for
 * asynchronous answers before it asserts on results, saved preferences or toasts.
 */
package com.jallatix.waimai;

import static com.jallatix.StartSteps.prefs;
import static com.jallatix.StartSteps.toast;
import static com.jallatix.waimai.WaimaiSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The two takeaway screens nothing starts (README): the market picker and the shop-info page. */
public class OrphansTest extends AppTest {

    @Test
    public void aPickedMarketIsKeptAndHandedBack() {
        StartSteps.logIn("0", "20002");
        waimai_select_market picker = Robolectric.buildActivity(waimai_select_market.class,
                new Intent(RuntimeEnvironment.getApplication(), waimai_select_market.class)).setup().get();
        StartSteps.settle();
        assertTrue(shows(picker, "选择市场") && shows(picker, "返回"));
        // The manual choice opens a popup window, and the next step taps its content view's first
        // child. The test therefore expects the first listed market to be 篁园市场, the name checked
        // in preferences below.
        WaimaiSteps.click(picker, "手动选择市场");
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .getChildAt(0).performClick();
        // The pick finishes the picker asynchronously, so the test polls isFinishing before it
        // reads the result.
        assertTrue(idleUntil(picker::isFinishing));
        assertEquals(1001, shadowOf(picker).getResultCode());
        // The default of 0 makes a missing extra fail the comparison with 1.
        assertEquals(1, shadowOf(picker).getResultIntent().getIntExtra("waimai_market", 0));
        // Besides the result intent, the picker writes the chosen name to shared preferences under
        // waimai_market_name.
        assertEquals("篁园市场", prefs().getString("waimai_market_name", ""));
    }

    @Test
    public void theShopInfoPageShowsTheShopAndKeepsItAsAFavouriteOnce() {
        StartSteps.logIn("0", "20002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), waimai_shop_info_activity.class);
        // CheckoutTest.laowang() supplies the serialized shop that the page reads from the
        // shopinfo extra.
        intent.putExtra("shopinfo", CheckoutTest.laowang());
        waimai_shop_info_activity info = Robolectric.buildActivity(waimai_shop_info_activity.class, intent).setup().get();
        StartSteps.settle();
        // the shop is not yet a favourite (the answer sets the plain star)
        android.widget.ImageView star = (android.widget.ImageView) info.findViewById(R.id.waimai_shop_info_collect);
        // The star has no drawable until the favourite check answers, so a non-null drawable shows
        // that the answer has arrived.
        assertTrue(idleUntil(() -> star.getDrawable() != null));
        assertTrue(shows(info, "老王面馆") && shows(info, "篁园市场A区3号") && shows(info, "0000 - 2359"));
        // each fact under its caption, below a bar with 返回
        assertTrue(shows(info, "返回") && shows(info, "电话") && shows(info, "地址") && shows(info, "营业时间"));
        star.performClick();
        assertTrue(idleUntil(() -> "收藏成功".equals(toast())));
        // The second tap on the same shop is answered with a different toast, read at once without
        // waiting.
        star.performClick();
        assertEquals("该商铺已经被收藏！", toast());
    }
}
