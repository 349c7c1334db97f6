/*
 * Builds WebViewActivity directly, with isMap set and a map-lookup address that ends in the market
 * id. It then checks the page the WebView loads, the title, and the no-map notice. The last test
 * builds AnnunciateActivity with no extras and checks the page it loads during setup.
 */
package com.jallatix.yiwukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The map of another market, as the home screen's "地图" opens it for a market other than 10, 33
 * and 40 (isMap, url = getshichangMap.htm?id=), and the notice page that the shop screen opens.
 */
public class WebViewActivityTest extends AppTest {

    private static WebViewActivity openMap(String marketId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("isMap", true);
        // The market id is appended after MyString.server has been applied to the base, so the
        // activity gets the full lookup address.
        intent.putExtra("url", MyString.server("http://203.0.113.12:15221/getshichangMap.htm?id=") + marketId);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void aMarketMapLoadsTheAddressTheServerNames() {
        WebViewActivity map = openMap("12");
        WebView web = (WebView) map.findViewById(R.id.webViewForThreeD);
        // The page loaded is not the lookup address itself but the map address the lookup returns
        // for market 12.
        assertTrue(idleUntil(() -> "http://maps.example/market/12.html".equals(shadowOf(web).getLastLoadedUrl())));
        assertEquals("商场地图", ((TextView) map.findViewById(R.id.top_nav1_title)).getText().toString());
        // When a map exists, the no-map notice stays hidden.
        assertEquals(View.GONE, map.findViewById(R.id.ditu_tishi).getVisibility());
    }

    @Test
    public void aMarketWithoutMapSaysSo() {
        WebViewActivity map = openMap("99");
        TextView notice = (TextView) map.findViewById(R.id.ditu_tishi);
        // Market 99 has no map, so the notice turns visible and the progress bar is hidden.
        assertTrue(idleUntil(() -> notice.getVisibility() == View.VISIBLE));
        assertEquals("暂无该市场地图", notice.getText().toString());
        assertEquals(View.GONE, map.findViewById(R.id.mapPb).getVisibility());
    }

    @Test
    public void theNoticePageLoadsThePushPage() {
        AnnunciateActivity notice = Robolectric.buildActivity(AnnunciateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AnnunciateActivity.class)).setup().get();
        WebView web = (WebView) notice.findViewById(R.id.annunciate_webView);
        // Read right after setup without waiting, so the page is loaded while the activity is
        // created.
        assertEquals(MyString.server("http://203.0.113.12:15221/android_appPush.html"), shadowOf(web).getLastLoadedUrl());
    }
}
