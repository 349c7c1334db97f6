/*
 * Opens AdvertWebView with an intent and drives its WebViewClient directly to see where the screen
 * sends the user. Links are passed to shouldOverrideUrlLoading, and the resulting intent is read
 * back with next. With the erweima extra, the screen loads a bundled asset page and, once that
 * page finishes, passes the text into it through a javascript URL.
 */
package com.jallatix.goodsstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The advert and web page screen: links to products and shops go to the app's own pages. */
public class AdvertWebViewTest extends GoodsstoreTest {

    /**
     * A null erweima leaves the extra out instead of setting it to null. The link test opens the
     * screen this way and expects the targetid URL itself to be loaded.
     */
    static AdvertWebView open(String target, String erweima) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertWebView.class);
        intent.putExtra("targetid", target);
        if (erweima != null) {
            intent.putExtra("erweima", erweima);
        }
        return Robolectric.buildActivity(AdvertWebView.class, intent).setup().get();
    }

    @Test
    public void productAndShopLinksOpenTheirPages() {
        AdvertWebView page = open("http://www.shop.example/promo/1.html", null);
        WebView web = (WebView) page.findViewById(R.id.advert_web_view);
        assertEquals("http://www.shop.example/promo/1.html", shadowOf(web).getLastLoadedUrl());
        // A product detail URL is expected to open Goods_Online_Detail_View with the number from
        // the path, 2001, in the "shopid" extra.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.shop.example/product/detail/2001.html");
        Intent product = next(page);
        assertEquals(Goods_Online_Detail_View.class.getName(), product.getComponent().getClassName());
        assertEquals("2001", product.getStringExtra("shopid"));
        // A shop URL is expected to open StoreDetailViewActivity with the shopID query value,
        // 1001, also in "shopid".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://wap.shop.example/shopDetail.php?shopID=1001");
        Intent shop = next(page);
        assertEquals(StoreDetailViewActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1001", shop.getStringExtra("shopid"));
    }

    @Test
    public void scannedTextIsShownOnTheQrPage() {
        AdvertWebView page = open("任意文本", "1");
        WebView web = (WebView) page.findViewById(R.id.advert_web_view);
        assertEquals("file:///android_asset/erweima.html", shadowOf(web).getLastLoadedUrl());
        // Calling onPageFinished directly stands in for the page load completing. The scanned text
        // is then sent to setContent as a quoted JavaScript string.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/erweima.html");
        assertEquals("javascript:setContent('任意文本')", shadowOf(web).getLastLoadedUrl());
    }
}
