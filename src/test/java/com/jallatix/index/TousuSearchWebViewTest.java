/*
 * Logs a user in, builds the complaint web screen, and checks that its web view loaded an address
 * carrying the market code from resources followed by a userData parameter. It then hands a shop
 * link to the screen's WebViewClient, as a page navigation would, and checks that the store screen
 * starts with the id from the link.
 */
package com.jallatix.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The complaint (投诉) web pages: the entry page for the market, and a shop link opening the shop. */
public class TousuSearchWebViewTest extends AppTest {

    @Test
    public void complaintPageForTheMarketAndItsShopLinks() {
        StartSteps.logIn("1");
        TousuSearchWebView screen = Robolectric.buildActivity(TousuSearchWebView.class).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.advert_web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/complain/select?marketCode=" + screen.getString(R.string.shichang_id) + "&userData="));

        // The path segment after "/shop/" becomes the shopid extra ("5001"); the query after it is
        // not part of the id.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://wap.mkt.example/shop/5001?from=complain");
        Intent shop = StartSteps.started(screen, StoreDetailViewActivity.class);
        assertEquals("5001", shop.getStringExtra("shopid"));
    }
}
