/*
 * Opens the market map from the shop home after saving the market id, then drives it the way its
 * web page would. lastUrl returns the last URL the WebView loaded, which includes the javascript:
 * calls the activity makes into the page. page() fetches the object registered as
 * "AndroidFunction" so tests can call it directly. The tests cover the booth search list, building
 * nine's floors for market 40, the bus-line popup and the dialog for a stop's lines.
 */
package com.jallatix.yiwukan;

import static com.jallatix.yiwukan.YiwukanSteps.intent;
import static com.jallatix.yiwukan.YiwukanSteps.next;
import static com.jallatix.yiwukan.YiwukanSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.webkit.WebView;

import com.jallatix.AppTest;
import com.jallatix.goodsstore.GoodsStoreActivity;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The market map, as the shop home's "地图" opens it for market 10 (yiwu): the page's calls to the
 * "AndroidFunction" bridge, the booth search, the bus lines and a stop's connecting lines.
 */
public class WebMapTest extends AppTest {

    private static WebMap open() {
        return open("10");
    }

    private static WebMap open(String market) {
        // The market id is saved before the home opens, so the home and the map it starts see it.
        YiwukanSteps.prefs().edit().putString("shichang_id", market).commit();
        GoodsStoreActivity home = YiwukanSteps.open(GoodsStoreActivity.class, intent(GoodsStoreActivity.class));
        home.findViewById(R.id.ditu_layout).performClick();
        // Fails unless tapping ditu_layout started WebMap.
        return next(home, WebMap.class);
    }

    private static String lastUrl(WebMap map) {
        // Calls made to the page through loadUrl("javascript:...") show up here, so the last one
        // can be compared as a plain string.
        return shadowOf((WebView) map.findViewById(R.id.bmapWeb)).getLastLoadedUrl();
    }

    private static WebMap.JavaScriptInterface page(WebMap map) {
        return (WebMap.JavaScriptInterface) shadowOf((WebView) map.findViewById(R.id.bmapWeb))
                .getJavascriptInterface("AndroidFunction");
    }

    @Test
    public void aBoothIsFoundAndTheMapOpensItsShop() {
        WebMap map = open();
        // For market 10, the page's start settings come back as one comma-joined string beginning
        // with the market's name.
        assertEquals("yiwu,120.1177,29.342101,15,true", page(map).getData());

        map.findViewById(R.id.bmapView_search).performClick();
        // An empty booth number is refused at once with a toast, before any search runs.
        assertEquals("请填写商位号", YiwukanSteps.toast());
        ((EditText) map.findViewById(R.id.bmapView_shop)).setText("10001");
        map.findViewById(R.id.bmapView_search).performClick();
        LinearLayout results = (LinearLayout) map.findViewById(R.id.map_search_add);
        // Two results give three rows: the two shop buttons and a third row that empties the list
        // when tapped.
        assertTrue(idleUntil(() -> results.getChildCount() == 3));
        assertEquals("2个结果", ((Button) map.findViewById(R.id.bmapView_search_result)).getText().toString());
        // The first result is marked as soon as the search returns.
        assertTrue(lastUrl(map).startsWith("javascript:setMarker(120.0891,29.3392,\"小王饰品店\""));
        assertEquals("商铺名称：老李箱包", ((Button) results.getChildAt(1)).getText().toString());
        results.getChildAt(1).performClick();
        assertTrue(lastUrl(map).startsWith("javascript:setMarker(120.0893,29.3394,\"老李箱包\""));
        results.getChildAt(2).performClick();
        assertEquals(0, results.getChildCount());

        // Calls the bridge with a shop id, as the page does. Idling the main looper lets any work
        // the call posted run before the started intent is read.
        page(map).doWork("2001");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2001", started(map, StoreDetailViewActivity.class).getStringExtra("shopid"));
    }

    @Test
    public void aFirstResultWithoutPlaceStillMarksAndListsTheOthers() {
        WebMap map = open();
        ((EditText) map.findViewById(R.id.bmapView_shop)).setText("10003");
        map.findViewById(R.id.bmapView_search).performClick();
        LinearLayout results = (LinearLayout) map.findViewById(R.id.map_search_add);
        assertTrue(idleUntil(() -> results.getChildCount() == 3));
        // For 10003, the first marker goes to 阿芳袜业, which is also the shop on row 0.
        assertTrue(lastUrl(map).startsWith("javascript:setMarker(120.0895,29.3396,\"阿芳袜业\""));
        results.getChildAt(1).performClick();
        assertTrue(lastUrl(map).startsWith("javascript:setMarker(120.0897,29.3398,\"老陈伞具\""));
        // The results button is tapped before row 0, and row 0 then marks the same shop the search
        // marked first.
        map.findViewById(R.id.bmapView_search_result).performClick();
        results.getChildAt(0).performClick();
        assertTrue(lastUrl(map).startsWith("javascript:setMarker(120.0895,29.3396,\"阿芳袜业\""));
    }

    @Test
    public void eachFloorOfBuildingNineInLuzhouLoadsItsOwnFloor() {
        WebMap map = open("40");
        // Each pair holds a floor view and the floor number expected in setTile; for example,
        // {map_lz_floor_9_2, 2} must load "javascript:setTile('luzhou',105.42342,28.9154,2,18)".
        for (int[] floor : new int[][] {{R.id.map_lz_floor_9_1, 1}, {R.id.map_lz_floor_9_2, 2}, {R.id.map_lz_floor_9_3, 3}}) {
            // The floor picker is opened again on every pass.
            map.findViewById(R.id.bmapView_floor).performClick();
            if (!map.findViewById(floor[0]).isShown()) {
                map.findViewById(R.id.map_lz_floor_9).performClick(); // the building's floors stay open
            }
            assertTrue(map.findViewById(floor[0]).isShown());
            map.findViewById(floor[0]).performClick();
            assertEquals("javascript:setTile('luzhou',105.42342,28.9154," + floor[1] + ",18)", lastUrl(map));
        }
    }

    @Test
    public void busLinesAndTheLinesAtAStop() {
        WebMap map = open();
        map.findViewById(R.id.map_bus).performClick();
        // The bus button shows a popup window, found through the application shadow; its content
        // view is the grid of lines.
        assertTrue(idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        GridView lines = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, lines.getAdapter().getCount());
        // Position 1 is "3路", which must end up as the last argument of the showBusLine call.
        lines.performItemClick(null, 1, 1);
        assertTrue(idleUntil(() -> lastUrl(map).startsWith("javascript:showBusLine(")));
        assertTrue(lastUrl(map).endsWith(",\"3路\")"));

        // The page passes a stop name; the answer is a dialog whose grid lists the two lines at
        // that stop.
        page(map).doSwitchBus("火车站");
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog connections = ShadowDialog.getLatestDialog();
        assertEquals(2, ((GridView) connections.findViewById(R.id.map_bus_switch)).getAdapter().getCount());
    }
}
