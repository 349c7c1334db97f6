/*
 * Shows a shop map in a WebView that loads a bundled page and steers it with javascript: calls
 * such as setTile, setMarker and toremovemarker, built from button clicks and booth-number search
 * results. Intent extras set shichang, which picks one of three floor panels, and isMap, which
 * when false lets the page's setShopMarker callback mark one shop. The page calls back through
 * JavaScriptInterface. initXutils.Get lookups fill buslists and bikelists for the adapters and
 * open popups or dialogs. Server strings reach the scripts through jsString, jsNumber or jsJson.
 */
package com.jallatix.yiwukan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.utils.AutoMarqueeText;
import com.jallatix.utils.CMDExecute;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyString;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The activity is itself the click listener for the floor, zoom, bus, bike and search-result
 * buttons, so one onClick dispatches on the view id. The booth search and floor-panel buttons get
 * their own anonymous listeners in onCreate instead.
 */
public class WebMap extends Activity implements OnClickListener {
    /**
     * mWebView holds the map page and receives every javascript: call. bike_tip is a second page
     * laid over it. The bike popup's tip button makes it visible, and the back key or the page's
     * to_close_tip call hides it again.
     */
    private WebView mWebView, bike_tip;
    /**
     * Inflated once in onCreate and reused for every bus popup. The map_bus handler casts this
     * view straight to GridView, so the root of the map_bus layout has to be a GridView.
     */
    private View popupView_bus;
    /**
     * Also inflated once and reused. Unlike the bus view, its GridView, tip text and tip button
     * are found by id inside it each time the bike list arrives.
     */
    private View popupView_bike;
    /**
     * Each popupShow call replaces this with a new window. List item clicks and the bike tip
     * button dismiss whichever window is stored here at that moment.
     */
    PopupWindow popupWindow;
    /**
     * Cleared when the bus button is pressed and refilled in that request's onSuccess. BusAdapter
     * reads this field directly by position, so the grid shows whatever the list holds when it
     * draws.
     */
    private List<buslist> buslists = new ArrayList<buslist>();
    /**
     * Cleared by both bike requests but filled only by the map_bike response. BikeAdapter and the
     * bike item click both index into it by grid position.
     */
    private List<bikeinfo> bikelists = new ArrayList<bikeinfo>();
    Button bmapView_search_result, map_add, map_reduce, map_lz_floor_1_2,
            map_lz_floor_2_2, map_lz_floor_3_1, map_lz_floor_4_0, map_lz_floor_4_2,
            map_lz_floor_4_1, map_lz_floor_5_1, map_lz_floor_5_2,
            map_lz_floor_5_3, map_lz_floor_5_4, map_lz_floor_6_1,
            map_lz_floor_6_2, map_lz_floor_7_0, map_lz_floor_7_1,
            map_lz_floor_7_2, map_lz_floor_7_3, map_lz_floor_8_0,
            map_lz_floor_8_1, map_lz_floor_8_2, map_lz_floor_8_3,
            map_lz_floor_9_1, map_lz_floor_9_2, map_lz_floor_9_3,
            map_lz_floor_10_1, map_lz_floor_10_2, map_xy_floor_1,
            map_xy_floor_1_0, map_xy_floor_1_1, map_xy_floor_1_2,
            map_xy_floor_1_3, map_xy_floor_1_4, map_floor_2, map_floor_1_1,
            map_bus, map_bike, map_show_location, map_search_location_bus,
            map_search_location_bike, map_floor_1, map_floor_2_1,
            map_floor_2_2, map_floor_2_3, map_floor_2_4, map_floor_2_5,
            map_floor_1_2, map_floor_1_3, map_floor_1_4, map_floor_1_5,
            map_floor_3, map_floor_4, bmapView_search;
    Button map_floor_1_d, map_floor_1_1_d, map_floor_1_2_d, map_floor_1_3_d,
            map_floor_3_0, map_floor_3_1, map_floor_3_2, map_floor_3_3,
            map_floor_3_4, map_floor_3_5, map_floor_4_1, map_floor_4_2,
            map_floor_4_3, map_floor_4_4, map_floor_4_5, map_floor_5,
            map_floor_5_1, map_floor_5_2, map_floor_5_3, map_floor_5_4,
            map_floor_5_5, map_floor_6, map_floor_6_1, map_floor_6_2,
            map_floor_6_3, map_floor_6_4, map_floor_6_5, map_floor_6_6,
            map_floor_6_7, map_floor_7, map_floor_7_1, map_floor_7_2,
            map_floor_7_3, map_floor_8, map_floor_8_0, map_floor_8_1,
            map_floor_8_2, map_floor_8_3, map_floor_8_4, map_floor_8_5,
            map_lz_floor_1, map_lz_floor_1_1, map_lz_floor_2, map_lz_floor_2_1,
            map_lz_floor_3, map_lz_floor_4, map_lz_floor_5, map_lz_floor_6,
            map_lz_floor_7, map_lz_floor_8, map_lz_floor_9, map_lz_floor_10;
    /**
     * Booth number input. Its text is upper-cased and trimmed before it becomes the boothno query
     * parameter, and the clear-results button empties it.
     */
    EditText shopboothno;
    /**
     * Looked up nowhere in the shown code; declared only.
     */
    TextView show_text_search;
    /**
     * Holds the bus transfer dialog that doSwitchBus builds. A tap on a line in that dialog
     * dismisses it once the route has loaded.
     */
    Dialog dialog;
    /**
     * Dismissed by the success callbacks of the nearby bus and nearby bike lookups.
     */
    MyDialog dialog_location;
    /**
     * Appended as plain Java doubles to the nearby-bus URL and to the showSearchLocation script
     * calls. Unset fields print as 0.0.
     */
    double location_getLongitude, location_getLatitude;
    /**
     * shichang, lon, lat and zom come from the intent. shichang selects the floor panel, whether
     * bus and bike buttons exist, and whether search is allowed. shopname, shopnu, shopinfo and
     * shopid are overwritten by each located search hit, so after a search they hold the last
     * hit's values.
     */
    String shichang, lon, lat, zom, shopname, shopnu, shopinfo, shopid;
    /**
     * Filled only when isMap is false. showMarker reads them to centre and mark the shop, and
     * getData reports m_longitude and m_latitude instead of lon and lat.
     */
    String m_shopName, m_shopboothId, m_shopID, m_marketInfo, m_longitude,
            m_latitude, m_subfloor;
    /**
     * Pixel size of the default display, set in initButton. popupShow uses both for the popup
     * size, the transfer dialog takes a fraction of the height, and BusSwitchAdapter sizes its
     * buttons from the width.
     */
    int screenWidth, screenHeigh;
    /**
     * Loading overlay. It is shown while the map page loads and before each network request, and
     * each request's callbacks hide it again.
     */
    RelativeLayout jallatix_prograss_bar_default;
    /**
     * map_show_floor, map_lz_show_floor and map_xy_show_floor are the per-market floor panels
     * toggled by bmapView_floor. The show_ layouts are sub-lists inside them that a group button
     * opens and closes.
     */
    LinearLayout map_show_floor, map_lz_show_floor, map_xy_show_floor,
            map_search_add, show_map_xy_floor_1, show_map_floor_1,
            show_map_floor_1_d, show_map_floor_2, show_map_floor_3,
            show_map_floor_4, show_map_lz_floor_3,
            show_map_lz_floor_1, show_map_lz_floor_4, show_map_lz_floor_5,
            show_map_lz_floor_6, show_map_lz_floor_7, show_map_lz_floor_8,
            show_map_lz_floor_9, show_map_lz_floor_10, show_map_lz_floor_2,
            show_map_floor_5, show_map_floor_6, show_map_floor_7,
            show_map_floor_8;
    /**
     * showMT is hidden in onCreate. showbus, showbike and showLocation are looked up only in
     * initBus, which runs only when shichang is yiwu; the anchors for the bus and bike popups come
     * from here.
     */
    LinearLayout showMT, showbike, showbus, showLocation;
    Button bmapView_floor;
    /**
     * Number of pointers currently down on the map, kept by the touch listener below. While it is
     * 2 or more, move events disable the page's long press.
     */
    int finger_count = 0;
    boolean finger_boolean = false;
    /**
     * Read from the intent with a default of true. False means the screen was opened for a single
     * shop, which changes getData and lets setShopMarker draw that shop.
     */
    boolean isMap;

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle icicle) {
        // Everything below runs before the map page finishes loading, so the fields read by the
        // page callbacks are set first.
        super.onCreate(icicle);
        // The webviewmap layout must contain every id looked up in this method and in the init
        // methods it calls.
        setContentView(R.layout.webviewmap);
        /* webview */
        bike_tip = (WebView) findViewById(R.id.bike_tip);
        // DOM storage and JavaScript are enabled before loadUrl so the tip page's scripts can run
        // from the start.
        WebSettings webSettings = bike_tip.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        bike_tip.loadUrl("file:///android_asset/bike_tip.html");
        JavaScriptInterface myJavaScriptInterface_bike_tip = new JavaScriptInterface(
                this);
        // Exposes a separate bridge object as AndroidFunction_bike_tip, so the tip page can call
        // to_close_tip and the other bridge methods.
        bike_tip.addJavascriptInterface(myJavaScriptInterface_bike_tip,
                "AndroidFunction_bike_tip");
        mWebView = (WebView) findViewById(R.id.bmapWeb);
        // Returning true from shouldOverrideUrlLoading stops the WebView from following links by
        // itself. Only URLs that contain the text tel are handed back to loadUrl; all other
        // navigations are dropped.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // indexOf matches tel anywhere in the URL, not only as the scheme at the start.
                if (url.indexOf("tel") > -1) { // 判断是否为电话协议
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the overlay shown before the map page started loading. For yiwu it also
                // hides the bus, bike and location bars, which initBus found by then because
                // onCreate finishes before the page can.
                jallatix_prograss_bar_default.setVisibility(View.GONE);
                if (shichang.equals("yiwu")) {
                    showbus.setVisibility(View.GONE);
                    showbike.setVisibility(View.GONE);
                    showLocation.setVisibility(View.GONE);
                }
            }
        });
        // The extras are read after the client is attached but before mWebView.loadUrl, so getData
        // already sees them when the page asks.
        Intent intent = getIntent();
        shichang = intent.getStringExtra("shichang");
        lon = intent.getStringExtra("lon");
        lat = intent.getStringExtra("lat");
        zom = intent.getStringExtra("zom");
        // A missing isMap extra counts as true, which is the plain map mode.
        isMap = intent.getBooleanExtra("isMap", true);
        if (!isMap) {
            m_shopName = intent.getStringExtra("shopName");
            m_shopboothId = intent.getStringExtra("shopboothId");
            m_marketInfo = intent.getStringExtra("marketInfo");
            m_subfloor = intent.getStringExtra("subfloor");
            // Maps the subfloor value -1 to 0 before showMarker passes it to setTile. For example,
            // -1 becomes 0, and 3 stays 3.
            if ("-1".equals(m_subfloor))
                m_subfloor = "0";
            m_shopID = intent.getStringExtra("shopID");
            m_longitude = intent.getStringExtra("longitude");
            m_latitude = intent.getStringExtra("latitude");
        }
        showMT = (LinearLayout) findViewById(R.id.showMT);
        // Made visible at once; onPageFinished hides it again.
        jallatix_prograss_bar_default = (RelativeLayout) findViewById(R.id.jallatix_prograss_bar_default);
        popupView_bus = LayoutInflater.from(this).inflate(R.layout.map_bus,
                null);
        popupView_bike = LayoutInflater.from(this).inflate(R.layout.map_bike,
                null);
        jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
        WebSettings webSettingss = mWebView.getSettings();
        webSettingss.setDomStorageEnabled(true);
        webSettingss.setJavaScriptEnabled(true);
        // A second bridge instance, exposed as AndroidFunction to the map page. Both instances
        // read and change the same activity fields.
        JavaScriptInterface myJavaScriptInterface = new JavaScriptInterface(this);
        mWebView.addJavascriptInterface(myJavaScriptInterface,
                "AndroidFunction");
        if (CMDExecute.fetch_cpu_info().indexOf("Hardware\t: Qualcomm") > 0) {
            showMT.setVisibility(View.GONE);
            mWebView.loadUrl("file:///android_asset/index.html");
        } else {
            mWebView.loadUrl("file:///android_asset/index.html");
            showMT.setVisibility(View.GONE);
        }
        shopboothno = (EditText) findViewById(R.id.bmapView_shop);
        map_show_floor = (LinearLayout) findViewById(R.id.map_show_floor);
        map_search_add = (LinearLayout) findViewById(R.id.map_search_add);
        // Opens and closes the floor panel that matches shichang.
        bmapView_floor = (Button) findViewById(R.id.bmapView_floor);
        bmapView_search_result = (Button) findViewById(R.id.bmapView_search_result);
        // The result-count button is handled in the activity's onClick, where it toggles the
        // result list and its arrow icon.
        bmapView_search_result.setOnClickListener(this);
        bmapView_search = (Button) findViewById(R.id.bmapView_search);
        // Booth search. It validates the input, rejects luzhou and xinyang, queries the server,
        // then draws the first hit and lists all hits as buttons.
        bmapView_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old marker and the floor panel are cleared before the input is checked, so
                // even an empty search removes them.
                mWebView.loadUrl("javascript:toremovemarker()");
                map_show_floor.setVisibility(View.GONE);
                // Whitespace-only input counts as empty and shows a prompt without sending a
                // request.
                if ("".equals(shopboothno.getText().toString().trim())) {
                    DefaultToast.shortToast(WebMap.this, "请填写商位号");
                } else {
                    closeInput();
                    // These two markets get a not-supported toast. Any other shichang value goes
                    // to the server query.
                    if (shichang.equals("luzhou") || shichang.equals("xinyang")) {
                        DefaultToast.shortToast(WebMap.this, "暂时不支持该地区的查询");
                    } else {
                        // Old result buttons are removed and the result list hidden before the
                        // request, so stale hits are not shown during loading.
                        map_search_add.removeAllViews();
                        bmapView_search_result.setVisibility(View.GONE);
                        map_search_add.setVisibility(View.GONE);
                        jallatix_prograss_bar_default
                                .setVisibility(View.VISIBLE);
                        // The query is upper-cased, then trimmed. For example, " a12 " becomes
                        // "A12" in boothno=A12.
                        String url = MyString.APP_SERVER_PATH
                                + "shop/locateinfo.htm?boothno="
                                + shopboothno.getText().toString().toUpperCase()
                                        .trim();
                        initXutils.Get(url, null, new XutilsCallBack<String>() {
                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                // Clears any marker again because one may have been placed while
                                // the request was pending.
                                mWebView.loadUrl("javascript:toremovemarker()");
                                jallatix_prograss_bar_default
                                        .setVisibility(View.GONE);
                                JSONObject jsObject;
                                try {
                                    // Expects an object with a shoplocateinfo array. If the key is
                                    // missing or the JSON is malformed, a JSONException is thrown
                                    // into the catch below, and only the stack trace is printed.
                                    JSONArray arr = new JSONObject(result)
                                            .getJSONArray("shoplocateinfo");
                                    int count = arr.length();
                                    map_search_add.removeAllViews();
                                    // Holds only the hits that have coordinates. Button ids are
                                    // indexes into this list, and the click listeners read it
                                    // after this callback returns.
                                    List<showresult> listnu = new ArrayList<showresult>();
                                    for (int i = 0; i < count; i = i + 1) {
                                        jsObject = (JSONObject) arr.get(i);
                                        String longitude = jsObject
                                                .getString("longitude");
                                        String latitude = jsObject
                                                .getString("latitude");
                                        // A JSON null coordinate comes back from getString as the
                                        // text "null", so such entries are skipped entirely. They
                                        // get no button and do not count toward the result total.
                                        if (longitude != null
                                                && !longitude.equals("null")
                                                && latitude != null
                                                && !latitude.equals("null")) {
                                            shopname = jsObject
                                                    .getString("shopName");
                                            shopnu = jsObject
                                                    .getString("boothno");
                                            shopinfo = jsObject
                                                    .getString("marketInfo");
                                            shopid = jsObject
                                                    .getString("shopId");
                                            // A missing subfloor key throws and ends the parsing
                                            // of the whole response, not just this entry.
                                            String subfloor = jsObject
                                                    .getString("subfloor");
                                            // As with the intent value, -1 is sent to setTile as
                                            // floor 0.
                                            if (subfloor.equals("-1"))
                                                subfloor = "0";
                                            // Coordinates are kept as strings and only turned into
                                            // numbers by jsNumber when a script call is built.
                                            listnu.add(new showresult(
                                                    longitude, latitude,
                                                    shopinfo, shopnu, shopname,
                                                    shopid));
                                            // Only the first located hit moves the map and drops a
                                            // marker. Later hits only add list buttons.
                                            if (listnu.size() == 1) {
                                                // shichang is quoted with jsString and subfloor
                                                // passed through jsNumber, alongside the fixed
                                                // coordinate pair and 18 that the yiwu floor
                                                // sub-buttons also use.
                                                mWebView.loadUrl(
                                                        "javascript:setTile("
                                                                + jsString(shichang)
                                                                + ",'120.108965','29.334196',"
                                                                + jsNumber(subfloor)
                                                                + ",18)");
                                                // Each numeric field goes through jsNumber and each
                                                // text field through jsString. A coordinate such as
                                                // "abc" therefore becomes null in the call instead
                                                // of breaking the script.
                                                mWebView.loadUrl(
                                                        "javascript:setMarker("
                                                                + jsNumber(longitude)
                                                                + ","
                                                                + jsNumber(latitude)
                                                                + ","
                                                                + jsString(shopname)
                                                                + ","
                                                                + jsString(shopnu)
                                                                + ","
                                                                + jsString(shopinfo)
                                                                + ","
                                                                + jsNumber(shopid) + ")");
                                            }
                                            // One button per located hit, labelled with the shop
                                            // name, added to map_search_add in hit order.
                                            Button button = new Button(
                                                    getApplicationContext());
                                            button.setHeight(80);
                                            // The id is the hit's index. The first located hit
                                            // gets 0, the second 1, and so on, which the click
                                            // listener uses to find its entry in listnu.
                                            button.setId(listnu.size() - 1);
                                            button.setTextColor(Color.BLACK);
                                            button.setGravity(Gravity.LEFT
                                                    | Gravity.CENTER_VERTICAL);
                                            button.setBackgroundResource(R.drawable.map_search);
                                            button.setText("商铺名称："
                                                    + shopname);
                                            button.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Bounds check before the id is used as an index
                                                    // into listnu.
                                                    if (v.getId() < listnu
                                                            .size()) {
                                                        // Redraws the marker from the stored hit using the
                                                        // same argument order and escaping as the first-hit
                                                        // call, then hides the result list.
                                                        mWebView.loadUrl("javascript:setMarker("
                                                                + jsNumber(listnu
                                                                        .get(v.getId())
                                                                        .getL())
                                                                + ","
                                                                + jsNumber(listnu.get(
                                                                        v.getId())
                                                                        .getR())
                                                                + ","
                                                                + jsString(listnu.get(
                                                                        v.getId())
                                                                        .getShopname())
                                                                + ","
                                                                + jsString(listnu.get(
                                                                        v.getId())
                                                                        .getShopnu())
                                                                + ","
                                                                + jsString(listnu.get(
                                                                        v.getId())
                                                                        .getShopinfo())
                                                                + ","
                                                                + jsNumber(listnu.get(
                                                                        v.getId())
                                                                        .getShopid())
                                                                + ")");
                                                        map_search_add
                                                                .setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                            map_search_add.addView(button);
                                        }
                                    }
                                    // No located hits, including the case where every entry had a
                                    // null coordinate, gives the no-result toast and no clear
                                    // button.
                                    if (listnu.size() < 1) {
                                        DefaultToast.shortToast(WebMap.this,
                                                "没有搜索到您想要的结果，请重新搜索！");
                                    } else {
                                        // With several hits, the count button shows for example
                                        // "3个结果" and the list opens. With exactly one hit, both
                                        // stay hidden because the map already shows it.
                                        if (listnu.size() > 1) {
                                            bmapView_search_result
                                                    .setText(listnu.size()
                                                            + "个结果");
                                            bmapView_search_result
                                                    .setVisibility(View.VISIBLE);
                                            bmapView_search_result
                                                    .setTextColor(Color
                                                            .parseColor("#FFFFFF"));
                                            map_search_add
                                                    .setVisibility(View.VISIBLE);
                                        } else {
                                            bmapView_search_result
                                                    .setVisibility(View.GONE);
                                            map_search_add
                                                    .setVisibility(View.GONE);
                                        }
                                        // Appended after the hit buttons whenever there is at
                                        // least one hit.
                                        Button button = new Button(
                                                getApplicationContext());
                                        button.setHeight(80);
                                        button.setTextColor(Color.BLACK);
                                        button.setGravity(Gravity.CENTER);
                                        button.setBackgroundResource(R.drawable.map_search);
                                        button.setText("清空搜索结果");
                                        button.setTextColor(Color.RED);
                                        // Removes all result buttons, empties the input and hides
                                        // the count button. The marker already on the map stays.
                                        button.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                map_search_add.removeAllViews();
                                                shopboothno.setText("");
                                                bmapView_search_result
                                                        .setVisibility(View.GONE);
                                            }
                                        });
                                        map_search_add.addView(button);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // A failed request hides the overlay and shows a query-failed toast.
                            // The result list was already cleared before the request.
                            @Override
                            public void onError(Throwable ex,
                                    boolean isOnCallback) {
                                jallatix_prograss_bar_default
                                        .setVisibility(View.GONE);
                                DefaultToast.shortToast(WebMap.this, "查询失败");
                            }
                        });
                    }
                }
            }
        });
        // Shows only the panel for the current shichang and hides the other two. Pressing again
        // while it is visible closes it. Opening it also hides the search result list.
        bmapView_floor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // shichang values other than yiwu, luzhou and xinyang change no panel; only the
                // keyboard is closed.
                if (shichang.equals("yiwu")) {
                    map_xy_show_floor.setVisibility(View.GONE);
                    map_lz_show_floor.setVisibility(View.GONE);
                    if (map_show_floor.getVisibility() == View.VISIBLE) {
                        map_show_floor.setVisibility(View.GONE);
                    } else {
                        map_search_add.setVisibility(View.GONE);
                        map_show_floor.setVisibility(View.VISIBLE);
                        TranslateAnimation animation;
                        // Starts the panel 1500 px to the left of its place and slides it to its
                        // final x over 200 ms.
                        animation = new TranslateAnimation(-1500, 0, 0, 0);
                        animation.setDuration(200);
                        map_show_floor.setAnimation(animation);
                        animation.startNow();
                    }
                } else if (shichang.equals("luzhou")) {
                    map_show_floor.setVisibility(View.GONE);
                    map_xy_show_floor.setVisibility(View.GONE);
                    if (map_lz_show_floor.getVisibility() == View.VISIBLE) {
                        map_lz_show_floor.setVisibility(View.GONE);
                    } else {
                        map_search_add.setVisibility(View.GONE);
                        map_lz_show_floor.setVisibility(View.VISIBLE);
                        TranslateAnimation animation;
                        animation = new TranslateAnimation(-1500, 0, 0, 0);
                        animation.setDuration(200);
                        map_lz_show_floor.setAnimation(animation);
                        animation.startNow();
                    }
                } else if (shichang.equals("xinyang")) {
                    map_show_floor.setVisibility(View.GONE);
                    map_lz_show_floor.setVisibility(View.GONE);
                    if (map_xy_show_floor.getVisibility() == View.VISIBLE) {
                        map_xy_show_floor.setVisibility(View.GONE);
                    } else {
                        map_search_add.setVisibility(View.GONE);
                        map_xy_show_floor.setVisibility(View.VISIBLE);
                        TranslateAnimation animation;
                        animation = new TranslateAnimation(-1500, 0, 0, 0);
                        animation.setDuration(200);
                        map_xy_show_floor.setAnimation(animation);
                        animation.startNow();
                    }
                }
                // Runs for every branch, so pressing the floor button always hides the soft
                // keyboard.
                closeInput();
            }
        });
        // initButton must run first because it sets screenWidth and screenHeigh for the popups and
        // dialogs used later.
        initButton();
        initButtonYW();
        initButtonXY();
        initButtonLZH();
        // The bus and bike buttons, and their anchor bars, exist as fields only for yiwu.
        if ("yiwu".equals(shichang)) {
            initBus();
            initLocation();
        }
        // Counts fingers on the map; while two or more are down, the page's long press is suppressed
        mWebView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK removes the pointer index bits, so POINTER_DOWN and POINTER_UP match
                // for any finger.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture starts again at 1, so a count left from an earlier gesture
                    // does not carry over.
                    finger_count = 1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move while two or more fingers are down calls unable_longpress. For
                    // example, DOWN gives 1, POINTER_DOWN gives 2, and the next MOVE triggers the
                    // call.
                    if (finger_count >= 2) {
                        mWebView.loadUrl("javascript:unable_longpress()");
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    finger_count++;
                    break;
                case MotionEvent.ACTION_UP:
                    // The last finger lifting resets the count to 0.
                    finger_count = 0;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    finger_count--;
                    break;
                }
                // Returning false leaves the event unconsumed, so the WebView still handles
                // panning and pinching itself.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Both calls are posted to the WebView's message queue. They run on the UI thread in posting
     * order, so setTile positions the map before setMarker places the shop. The caller,
     * setShopMarker, is a bridge method.
     */
    private void showMarker() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Uses the same fixed coordinate pair and 18 as the search's first-hit call, with
                // the intent's subfloor as the numeric argument. A null subfloor becomes null
                // through jsNumber.
                mWebView.loadUrl("javascript:setTile(" + jsString(shichang)
                        + ",'120.108965','29.334196'," + jsNumber(m_subfloor) + ",18)");
            }
        });
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The shop's coordinates and id go through jsNumber and its texts through
                // jsString, in the same order the search uses for setMarker.
                mWebView.loadUrl("javascript:setMarker(" + jsNumber(m_longitude) + ","
                        + jsNumber(m_latitude) + "," + jsString(m_shopName) + ","
                        + jsString(m_shopboothId) + "," + jsString(m_marketInfo) + ","
                        + jsNumber(m_shopID) + ")");
            }
        });
    }

    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }

    /**
     * Parses the trimmed text as a double and prints it back, so only a number literal or null
     * reaches the script. For example, " 29.3 " becomes 29.3, "12" becomes 12.0, and a null or
     * non-numeric value becomes null because the NullPointerException or NumberFormatException is
     * caught.
     */
    private static String jsNumber(String value) {
        try {
            return String.valueOf(Double.parseDouble(value.trim()));
        } catch (RuntimeException e) {
            return "null";
        }
    }

    private static String jsJson(String value) {
        try {
            Object parsed = new JSONTokener(value).nextValue();
            String json = parsed instanceof String ? JSONObject
                    .quote((String) parsed) : String.valueOf(parsed);
            return json.replace("%", "\\u0025");
        } catch (JSONException e) {
            return "null";
        } catch (RuntimeException e) {
            return "null";
        }
    }

    /**
     * Runs only for yiwu. It wires the bus and bike buttons to onClick and finds the three bars
     * that onPageFinished and the bridge hide, and that popupShow uses as anchors.
     */
    private void initBus() {
        map_bus = (Button) findViewById(R.id.map_bus);
        map_bus.setOnClickListener(this);
        map_bike = (Button) findViewById(R.id.map_bike);
        map_bike.setOnClickListener(this);
        if (shichang.equals("yiwu")) {
            showbus = (LinearLayout) findViewById(R.id.showbus);
            showbike = (LinearLayout) findViewById(R.id.showbike);
            showLocation = (LinearLayout) findViewById(R.id.showLocation);
        }
    }

    /**
     * Opens popupView at x 10, directly below the anchor view. Its width is the full screen and
     * its height is what is left below the anchor. For example, with screenHeigh 1920, an anchor
     * top at 1500 and a height of 100, the popup is 320 px tall and placed at y 1600.
     */
    private void popupShow(View view, View popupView) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow = new PopupWindow(popupView, screenWidth, screenHeigh
                - location[1] - view.getHeight());
        // Focusable and outside-touchable, with a background drawable set, so the popup takes key
        // input and a tap outside it dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        Drawable transpent = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(transpent);
        popupWindow.setAnimationStyle(R.style.BusPopupAnimation);
        popupWindow.update();
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 10, location[1]
                + view.getHeight());
        // Whatever closed the popup, both icons go back to their grey images, undoing the
        // grey_chazi icon set just before the popup opened.
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                map_bus.setBackgroundResource(R.drawable.grey_bus);
                map_bike.setBackgroundResource(R.drawable.grey_bike);
            }
        });
    }

    /**
     * Every click first removes the page marker and hides the keyboard, then acts on the view id.
     * An id with no case does nothing more.
     */
    @Override
    public void onClick(View v) {
        mWebView.loadUrl("javascript:toremovemarker()");
        closeInput();
        switch (v.getId()) {
        // Each luzhou group button calls setTile with its coordinate pair, 1 and 17, then toggles
        // its sub-list. Its sub-buttons reuse the same pair with their own number and 18, and
        // close the whole luzhou panel.
        case R.id.map_lz_floor_1:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.420,28.920,1,17)");
            if (show_map_lz_floor_1.getVisibility() == View.VISIBLE) {
                show_map_lz_floor_1.setVisibility(View.GONE);
            } else {
                show_map_lz_floor_1.setVisibility(View.VISIBLE);
            }
            break;
        // Sub-buttons close the whole luzhou panel, not just the sub-list, so the map is left
        // uncovered after a pick.
        case R.id.map_lz_floor_1_1:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.420,28.920,1,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_1_2:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.420,28.920,2,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_2:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.4218,28.920,1,17)");
            if (show_map_lz_floor_2.getVisibility() == View.VISIBLE) {
                show_map_lz_floor_2.setVisibility(View.GONE);
            } else {
                show_map_lz_floor_2.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.map_lz_floor_2_1:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.4218,28.920,1,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_2_2:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.4218,28.920,2,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_3:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.421,28.919,1,17)");
            if (show_map_lz_floor_3.getVisibility() == View.VISIBLE) {
                show_map_lz_floor_3.setVisibility(View.GONE);
            } else {
                show_map_lz_floor_3.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.map_lz_floor_3_1:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.421,28.919,1,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_4:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.4225,28.91973,1,17)");
            if (show_map_lz_floor_4.getVisibility() == View.VISIBLE) {
                show_map_lz_floor_4.setVisibility(View.GONE);
            } else {
                show_map_lz_floor_4.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.map_lz_floor_4_0:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.4225,28.91973,0,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_4_1:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.4225,28.91973,1,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_4_2:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.4225,28.91973,2,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_5:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.422,28.917778,1,17)");
            if (show_map_lz_floor_5.getVisibility() == View.VISIBLE) {
                show_map_lz_floor_5.setVisibility(View.GONE);
            } else {
                show_map_lz_floor_5.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.map_lz_floor_5_1:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.422,28.917778,1,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_5_2:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.422,28.917778,2,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_5_3:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.422,28.917778,3,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_5_4:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.422,28.917778,4,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_6:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.423344,28.918513,1,17)");
            if (show_map_lz_floor_6.getVisibility() == View.VISIBLE) {
                show_map_lz_floor_6.setVisibility(View.GONE);
            } else {
                show_map_lz_floor_6.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.map_lz_floor_6_1:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.423344,28.918513,1,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_6_2:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.423344,28.918513,2,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_7:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.422643,28.916569,1,17)");
            if (show_map_lz_floor_7.getVisibility() == View.VISIBLE) {
                show_map_lz_floor_7.setVisibility(View.GONE);
            } else {
                show_map_lz_floor_7.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.map_lz_floor_7_0:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.422643,28.916569,0,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_7_1:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.422643,28.916569,1,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_7_2:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.422643,28.916569,2,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_7_3:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.422643,28.916569,3,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_8:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.424161,28.917236,1,17)");
            if (show_map_lz_floor_8.getVisibility() == View.VISIBLE) {
                show_map_lz_floor_8.setVisibility(View.GONE);
            } else {
                show_map_lz_floor_8.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.map_lz_floor_8_0:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.424161,28.917236,0,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_8_1:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.424161,28.917236,1,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_8_2:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.424161,28.917236,2,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_8_3:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.424161,28.917236,3,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_9:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.42342,28.9154,1,17)");
            if (show_map_lz_floor_9.getVisibility() == View.VISIBLE) {
                show_map_lz_floor_9.setVisibility(View.GONE);
            } else {
                show_map_lz_floor_9.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.map_lz_floor_9_1:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.42342,28.9154,1,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_9_2:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.42342,28.9154,2,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_9_3:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.42342,28.9154,3,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_10:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.424876,28.916,1,17)");
            if (show_map_lz_floor_10.getVisibility() == View.VISIBLE) {
                show_map_lz_floor_10.setVisibility(View.GONE);
            } else {
                show_map_lz_floor_10.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.map_lz_floor_10_1:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.424876,28.916,1,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_lz_floor_10_2:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "',105.424876,28.916,2,18)");
            map_lz_show_floor.setVisibility(View.GONE);
            break;
        // Nearby bus lookup. The location doubles go into the query, and on success the raw
        // response is passed through jsJson to showSearchLocationBusLine together with the same
        // coordinates.
        case R.id.map_search_location_bus:
            jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
            String urls = MyString.server("http://maps.example/getcircle.htm?lng=")
                    + location_getLongitude + "&lat=" + location_getLatitude;
            initXutils.Get(urls, null, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    jallatix_prograss_bar_default.setVisibility(View.GONE);
                    // The coordinates are appended as Java doubles. The server text is passed only
                    // through jsJson, so malformed output arrives in the script as null.
                    mWebView.loadUrl("javascript:showSearchLocationBusLine("
                            + location_getLongitude + ","
                            + location_getLatitude + "," + jsJson(result) + ")");
                    // The location dialog is closed only on success. On failure it stays open
                    // behind the toast.
                    dialog_location.dismiss();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    jallatix_prograss_bar_default.setVisibility(View.GONE);
                    DefaultToast.longToast(WebMap.this, "暂时无法获取附近公交站信息！");
                }

            });
            break;
        // Nearby bike lookup. It clears bikelists but does not refill it here; the station data
        // goes straight to the page instead.
        case R.id.map_search_location_bike:
            jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
            bikelists.clear();
            String bikelisturl = MyString.server("http://203.0.113.59:85/map/yiwumap/ibikeInterface.asp");
            initXutils.Get(bikelisturl, null, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    // the JSON payload starts after an 11-character prefix
                    String s = result.substring(11);
                    // The overlay is hidden after the substring call, so a response shorter than
                    // 11 characters throws first and leaves the overlay visible.
                    jallatix_prograss_bar_default.setVisibility(View.GONE);
                    // Like the bus case, with the prefix-free text converted by jsJson.
                    mWebView.loadUrl("javascript:showSearchLocationBikeLine("
                            + location_getLongitude + ","
                            + location_getLatitude + "," + jsJson(s) + ")");
                    dialog_location.dismiss();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    jallatix_prograss_bar_default.setVisibility(View.GONE);
                    DefaultToast.longToast(WebMap.this, "暂时无法获取公共自行车定位信息！");
                }

            });
            break;
        // The xinyang buttons use the intent's lon and lat as they are, without jsNumber, so those
        // extras must be numeric text for the script to parse.
        case R.id.map_xy_floor_1:
            mWebView.loadUrl("javascript:setTile('" + shichang + "'," + lon
                    + "," + lat + ",1,17)");
            // The group button toggles its sub-list, and the sub-buttons below close the xinyang
            // panel.
            if (show_map_xy_floor_1.getVisibility() == View.VISIBLE) {
                show_map_xy_floor_1.setVisibility(View.GONE);
            } else {
                show_map_xy_floor_1.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.map_xy_floor_1_0:
            mWebView.loadUrl("javascript:setTile('" + shichang + "'," + lon
                    + "," + lat + ",0,18)");
            map_xy_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_xy_floor_1_1:
            mWebView.loadUrl("javascript:setTile('" + shichang + "'," + lon
                    + "," + lat + ",1,18)");
            map_xy_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_xy_floor_1_2:
            mWebView.loadUrl("javascript:setTile('" + shichang + "'," + lon
                    + "," + lat + ",2,18)");
            map_xy_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_xy_floor_1_3:
            mWebView.loadUrl("javascript:setTile('" + shichang + "'," + lon
                    + "," + lat + ",3,18)");
            map_xy_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_xy_floor_1_4:
            mWebView.loadUrl("javascript:setTile('" + shichang + "'," + lon
                    + "," + lat + ",4,18)");
            map_xy_show_floor.setVisibility(View.GONE);
            break;
        // The yiwu group buttons call setTile with their coordinate pair, 1 and 15, then toggle
        // their sub-list. Sub-buttons pass their own number and 18, then close map_show_floor.
        case R.id.map_floor_1:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.108965','29.334196',1,15)");
            if (show_map_floor_1.getVisibility() == View.VISIBLE) {
                show_map_floor_1.setVisibility(View.GONE);
            } else {
                show_map_floor_1.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.map_floor_1_1:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.108965','29.334196',1,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_1_2:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.108965','29.334196',2,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_1_3:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.108965','29.334196',3,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_1_4:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.108965','29.334196',4,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_1_5:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.108965','29.334196',5,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        // A second group with its own coordinate pair. It has only three sub-buttons, numbered 1
        // to 3.
        case R.id.map_floor_1_d:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.112','29.334973',1,15)");
            if (show_map_floor_1_d.getVisibility() == View.VISIBLE) {
                show_map_floor_1_d.setVisibility(View.GONE);
            } else {
                show_map_floor_1_d.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.map_floor_1_1_d:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.112','29.334973',1,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_1_2_d:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.112','29.334973',2,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_1_3_d:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.112','29.334973',3,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_2:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.113184','29.340861',1,15)");
            if (show_map_floor_2.getVisibility() == View.VISIBLE) {
                show_map_floor_2.setVisibility(View.GONE);
            } else {
                show_map_floor_2.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.map_floor_2_1:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.113184','29.340861',1,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_2_2:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.113184','29.340861',2,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_2_3:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.113184','29.340861',3,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_2_4:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.113184','29.340861',4,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_2_5:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.113184','29.340861',5,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_3:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.117078','29.347058',1,15)");
            if (show_map_floor_3.getVisibility() == View.VISIBLE) {
                show_map_floor_3.setVisibility(View.GONE);
            } else {
                show_map_floor_3.setVisibility(View.VISIBLE);
            }
            break;
        // Here the panel is hidden before the script call. The order has no effect, because both
        // only queue work on the UI thread.
        case R.id.map_floor_3_0:
            map_show_floor.setVisibility(View.GONE);
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.117078','29.347058',0,18)");
            break;
        case R.id.map_floor_3_1:
            map_show_floor.setVisibility(View.GONE);
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.117078','29.347058',1,18)");
            break;
        case R.id.map_floor_3_2:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.117078','29.347058',2,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_3_3:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.117078','29.347058',3,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_3_4:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.117078','29.347058',4,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_3_5:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.117078','29.347058',5,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_4:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.121879','29.346506',1,15)");
            if (show_map_floor_4.getVisibility() == View.VISIBLE) {
                show_map_floor_4.setVisibility(View.GONE);
            } else {
                show_map_floor_4.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.map_floor_4_1:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.121879','29.346506',1,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_4_2:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.121879','29.346506',2,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_4_3:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.121879','29.346506',3,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_4_4:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.121879','29.346506',4,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_4_5:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.121879','29.346506',5,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_5:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.126549','29.346707',1,15)");
            if (show_map_floor_5.getVisibility() == View.VISIBLE) {
                show_map_floor_5.setVisibility(View.GONE);
            } else {
                show_map_floor_5.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.map_floor_5_1:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.126549','29.346707',1,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_5_2:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.126549','29.346707',2,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_5_3:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.126549','29.346707',3,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_5_4:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.126549','29.346707',4,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_5_5:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.126549','29.346707',5,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_6:
            mWebView.loadUrl("javascript:setTile('"
                    + shichang
                    + "','120.089075','29.305838',1,15)");
            if (show_map_floor_6.getVisibility() == View.VISIBLE) {
                show_map_floor_6.setVisibility(View.GONE);
            } else {
                show_map_floor_6.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.map_floor_6_1:
            mWebView.loadUrl("javascript:setTile('"
                    + shichang + "','120.089075','29.305838',1,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_6_2:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.089075','29.305838',2,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_6_3:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.089075','29.305838',3,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_6_4:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.089075','29.305838',4,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
        case R.id.map_floor_6_5:
            mWebView.loadUrl("javascript:setTile('" + shichang
                    + "','120.089075','29.305838',5,18)");
            map_show_floor.setVisibility(View.GONE);
            break;
            case R.id.map_floor_6_6:
                mWebView.loadUrl("javascript:setTile('" + shichang
                        + "','120.089075','29.305838',6,18)");
                map_show_floor.setVisibility(View.GONE);
                break;
            case R.id.map_floor_6_7:
                mWebView.loadUrl("javascript:setTile('" + shichang
                        + "','120.089075','29.305838',7,18)");
                map_show_floor.setVisibility(View.GONE);
                break;
            case R.id.map_floor_7:
                mWebView.loadUrl("javascript:setTile('" + shichang
                        + "','120.065075','29.311748',1,15)");
                if (show_map_floor_7.getVisibility() == View.VISIBLE) {
                    show_map_floor_7.setVisibility(View.GONE);
                } else {
                    show_map_floor_7.setVisibility(View.VISIBLE);
                }
                break;
                case R.id.map_floor_7_1:
                    mWebView.loadUrl("javascript:setTile('" + shichang
                            + "','120.065075','29.311748',1,18)");
                    map_show_floor.setVisibility(View.GONE);
                    break;
                case R.id.map_floor_7_2:
                    mWebView.loadUrl("javascript:setTile('" + shichang
                            + "','120.065075','29.311748',2,18)");
                    map_show_floor.setVisibility(View.GONE);
                    break;
                case R.id.map_floor_7_3:
                    mWebView.loadUrl("javascript:setTile('" + shichang
                            + "','120.065075','29.311748',3,18)");
                    map_show_floor.setVisibility(View.GONE);
                    break;
            // Unlike the other yiwu group buttons, this one passes 18 instead of 15.
            case R.id.map_floor_8:
                mWebView.loadUrl("javascript:setTile('" + shichang
                        + "','120.023192','29.302379',1,18)");
                if (show_map_floor_8.getVisibility() == View.VISIBLE) {
                    show_map_floor_8.setVisibility(View.GONE);
                } else {
                    show_map_floor_8.setVisibility(View.VISIBLE);
                }
                break;
                case R.id.map_floor_8_0:
                    mWebView.loadUrl("javascript:setTile('" + shichang
                            + "','120.023192','29.302379',0,18)");
                    map_show_floor.setVisibility(View.GONE);
                    break;
                case R.id.map_floor_8_1:
                    mWebView.loadUrl("javascript:setTile('" + shichang
                            + "','120.023192','29.302379',1,18)");
                    map_show_floor.setVisibility(View.GONE);
                    break;
                case R.id.map_floor_8_2:
                    mWebView.loadUrl("javascript:setTile('" + shichang
                            + "','120.023192','29.302379',2,18)");
                    map_show_floor.setVisibility(View.GONE);
                    break;
                case R.id.map_floor_8_3:
                    mWebView.loadUrl("javascript:setTile('" + shichang
                            + "','120.023192','29.302379',3,18)");
                    map_show_floor.setVisibility(View.GONE);
                    break;
                case R.id.map_floor_8_4:
                    mWebView.loadUrl("javascript:setTile('" + shichang
                            + "','120.023192','29.302379',4,18)");
                    map_show_floor.setVisibility(View.GONE);
                    break;
                case R.id.map_floor_8_5:
                    mWebView.loadUrl("javascript:setTile('" + shichang
                            + "','120.023192','29.302379',5,18)");
                    map_show_floor.setVisibility(View.GONE);
                    break;
        // Zoom in and zoom out are handled entirely by the page's addzoom and reducezoom
        // functions.
        case R.id.map_add:
            mWebView.loadUrl("javascript:addzoom()");
            break;
        case R.id.map_reduce:
            mWebView.loadUrl("javascript:reducezoom()");
            break;
        // Loads the station list, fills bikelists, fills the bike popup's count text, grid and tip
        // button, then opens the popup under showbike.
        case R.id.map_bike:
            jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
            bikelists.clear();
            String url = MyString.server("http://203.0.113.59:85/map/yiwumap/ibikeInterface.asp");
            initXutils.Get(url, null, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    // the JSON payload starts after an 11-character prefix
                    String s = result.substring(11);
                    // The overlay is hidden before parsing, so a parse error below leaves no
                    // overlay and no popup.
                    jallatix_prograss_bar_default.setVisibility(View.GONE);
                    JSONObject jsObjects;
                    try {
                        // Each station must have availBike, name, capacity, lat and lng. A missing
                        // or mistyped field throws into the empty catch, so no popup opens.
                        JSONArray arr = new JSONObject(s)
                                .getJSONArray("station");
                        int count = arr.length();
                        for (int i = 0; i < count; i = i + 1) {
                            bikeinfo bl = new bikeinfo();
                            jsObjects = (JSONObject) arr.get(i);
                            bl.setAvailBike(jsObjects.getInt("availBike"));
                            bl.setName(jsObjects.getString("name"));
                            bl.setCapacity(jsObjects.getInt("capacity"));
                            bl.setLat(jsObjects.getDouble("lat"));
                            bl.setLon(jsObjects.getDouble("lng"));
                            // Stations with exactly this name are left out of the list, the count
                            // and the grid.
                            if (bl.getName().equals("调试")) {
                                ;
                            } else {
                                bikelists.add(bl);
                            }
                        }
                        TextView tv_bike_tip = (TextView) popupView_bike
                                .findViewById(R.id.tv_bike_tip);
                        // The count is taken after filtering, so it matches the number of grid
                        // cells.
                        String html = "<font color=\"#000000\">共找到</font><font color=\"#FE6C0A\">"
                                + bikelists.size()
                                + "</font><font color=\"#000000\">个还车点</font>";
                        tv_bike_tip.setText(Html.fromHtml(html));
                        Button btn_bike_tip = (Button) popupView_bike
                                .findViewById(R.id.btn_bike_tip);
                        // Dismisses the popup and shows the tip WebView on top of the map.
                        btn_bike_tip.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                bike_tip.setVisibility(View.VISIBLE);
                            }
                        });
                        // A new adapter per response. It reads bikelists directly, so the filtered
                        // list must be complete before setAdapter.
                        BikeAdapter adapter = new BikeAdapter(WebMap.this);
                        ((GridView) popupView_bike
                                .findViewById(R.id.map_bike_page))
                                .setAdapter(adapter);
                        ((GridView) popupView_bike
                                .findViewById(R.id.map_bike_page))
                                .setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> parent, View view,
                                            int position, long id) {
                                        // The position indexes bikelists in the same order the
                                        // adapter shows. Longitude, latitude, capacity and
                                        // available bikes are already numbers and are appended
                                        // directly; only the name goes through jsString.
                                        popupWindow.dismiss();
                                        mWebView.loadUrl("javascript:clicktoshowbike("
                                                + bikelists.get(position)
                                                        .getLon()
                                                + ","
                                                + bikelists.get(position)
                                                        .getLat()
                                                + ","
                                                + jsString(bikelists.get(position)
                                                        .getName())
                                                + ","
                                                + bikelists.get(position)
                                                        .getCapacity()
                                                + ","
                                                + bikelists.get(position)
                                                        .getAvailBike() + ")");
                                    }
                                });
                        // The icon changes only after the list is built, and popupShow's dismiss
                        // listener restores it.
                        map_bike.setBackgroundResource(R.drawable.grey_chazi);
                        popupShow(showbike, popupView_bike);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    jallatix_prograss_bar_default.setVisibility(View.GONE);
                    DefaultToast.shortToast(WebMap.this, "暂时无法获取公共自行车信息！");
                }

            });
            break;
        // Fetches up to 1000 lines in one page, fills buslists, shows them in the bus popup, and
        // loads the chosen line's route when a cell is tapped.
        case R.id.map_bus:
            jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
            buslists.clear();
            String busurl = MyString.server("http://maps.example/buslist.htm?cpage=1&pageSize=1000");
            initXutils.Get(busurl, null, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    jallatix_prograss_bar_default.setVisibility(View.GONE);
                    JSONObject jsObjects;
                    try {
                        // Expects a busList array with busid, linename, startStation and
                        // endStation in each entry. Any missing key ends in the empty catch, so no
                        // popup opens.
                        JSONArray arr = new JSONObject(result)
                                .getJSONArray("busList");
                        int count = arr.length();
                        for (int i = 0; i < count; i = i + 1) {
                            buslist bl = new buslist();
                            jsObjects = (JSONObject) arr.get(i);
                            bl.setBusid(jsObjects.getString("busid"));
                            bl.setLinename(jsObjects.getString("linename"));
                            bl.setStartStation(jsObjects
                                    .getString("startStation"));
                            bl.setEndStation(jsObjects.getString("endStation"));
                            // Lines with this test name, or with an empty start or end station,
                            // are skipped.
                            if (bl.getLinename().equals("测试线路")
                                    || bl.getStartStation().equals("")
                                    || bl.getEndStation().equals("")) {
                                ;
                            } else {
                                buslists.add(bl);
                            }
                        }
                        // popupView_bus itself is the GridView, so the adapter and the click
                        // listener are set on the inflated root.
                        BusAdapter adapter = new BusAdapter(WebMap.this);
                        ((GridView) popupView_bus).setAdapter(adapter);
                        ((GridView) popupView_bus)
                                .setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> parent, View view,
                                            final int position, long id) {
                                        popupWindow.dismiss();
                                        jallatix_prograss_bar_default
                                                .setVisibility(View.VISIBLE);
                                        // The busid of the tapped cell is appended to the route
                                        // query.
                                        String url = MyString.server("http://maps.example/getbusinfo.htm?busid=")
                                                + buslists.get(position)
                                                        .getBusid();
                                        initXutils.Get(url, null,
                                                new XutilsCallBack<String>() {
                                                    @Override
                                                    public void onSuccess(
                                                            String result) {
                                                        jallatix_prograss_bar_default
                                                                .setVisibility(View.GONE);
                                                        // The route JSON goes through jsJson and the line
                                                        // name through jsString into showBusLine.
                                                        mWebView.loadUrl("javascript:showBusLine("
                                                                + jsJson(result)
                                                                + ","
                                                                + jsString(buslists
                                                                        .get(position)
                                                                        .getLinename())
                                                                + ")");
                                                    }

                                                    @Override
                                                    public void onError(
                                                            Throwable ex,
                                                            boolean isOnCallback) {
                                                        jallatix_prograss_bar_default
                                                                .setVisibility(View.GONE);
                                                        DefaultToast
                                                                .shortToast(
                                                                        WebMap.this,
                                                                        "暂时无法获取公交线路信息！");
                                                    }
                                                });
                                    }
                                });
                        map_bus.setBackgroundResource(R.drawable.grey_chazi);
                        popupShow(showbus, popupView_bus);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    jallatix_prograss_bar_default.setVisibility(View.GONE);
                    DefaultToast.shortToast(WebMap.this, "暂时无法获取公交信息！");
                }

            });
            break;
        // Toggles the result list and swaps the arrow at the button's right edge. setBounds is
        // needed because setCompoundDrawables draws with the drawable's bounds as given, and a
        // freshly loaded drawable has empty ones.
        case R.id.bmapView_search_result:
            if (map_search_add.getVisibility() == View.VISIBLE) {
                Drawable nav_up = getResources().getDrawable(
                        R.drawable.yellowsanjiao_b_t);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                        nav_up.getMinimumHeight());
                bmapView_search_result.setCompoundDrawables(null, null, nav_up,
                        null);
                map_search_add.setVisibility(View.GONE);
            } else {
                Drawable nav_up = getResources().getDrawable(
                        R.drawable.yellowsanjiao_b_b);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                        nav_up.getMinimumHeight());
                bmapView_search_result.setCompoundDrawables(null, null, nav_up,
                        null);
                map_search_add.setVisibility(View.VISIBLE);
            }
            // The floor panel closes in both branches, so the result list and the floor panel are
            // never open together from this button.
            map_show_floor.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * Closes the screen with the slide-right transition, the same exit used by the back key.
     */
    public void goBack(View w) {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Besides wiring the zoom buttons, it records the display size that popupShow, doSwitchBus and
     * BusSwitchAdapter rely on, so it has to run before any of them.
     */
    void initButton() {
        map_add = (Button) findViewById(R.id.map_add);
        map_add.setOnClickListener(this);
        map_reduce = (Button) findViewById(R.id.map_reduce);
        map_reduce.setOnClickListener(this);
        // These are pixel sizes from the default display's metrics.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeigh = dm.heightPixels;
    }

    /**
     * Wires the xinyang group button and its five sub-buttons (0 to 4) to onClick and finds their
     * panels.
     */
    void initButtonXY() {
        map_xy_show_floor = (LinearLayout) findViewById(R.id.map_xy_show_floor);
        show_map_xy_floor_1 = (LinearLayout) findViewById(R.id.show_map_xy_floor_1);
        map_xy_floor_1 = (Button) findViewById(R.id.map_xy_floor_1);
        map_xy_floor_1.setOnClickListener(this);
        map_xy_floor_1_0 = (Button) findViewById(R.id.map_xy_floor_1_0);
        map_xy_floor_1_0.setOnClickListener(this);
        map_xy_floor_1_1 = (Button) findViewById(R.id.map_xy_floor_1_1);
        map_xy_floor_1_1.setOnClickListener(this);
        map_xy_floor_1_2 = (Button) findViewById(R.id.map_xy_floor_1_2);
        map_xy_floor_1_2.setOnClickListener(this);
        map_xy_floor_1_3 = (Button) findViewById(R.id.map_xy_floor_1_3);
        map_xy_floor_1_3.setOnClickListener(this);
        map_xy_floor_1_4 = (Button) findViewById(R.id.map_xy_floor_1_4);
        map_xy_floor_1_4.setOnClickListener(this);
        map_xy_show_floor = (LinearLayout) findViewById(R.id.map_xy_show_floor);
    }

    /**
     * Finds the ten luzhou sub-list layouts and wires every luzhou group and sub-button to
     * onClick. Each button id needs a matching case in onClick, or a tap only clears the marker.
     */
    private void initButtonLZH() {
        map_lz_show_floor = (LinearLayout) findViewById(R.id.map_lz_show_floor);
        show_map_lz_floor_1 = (LinearLayout) findViewById(R.id.show_map_lz_floor_1);
        show_map_lz_floor_2 = (LinearLayout) findViewById(R.id.show_map_lz_floor_2);
        show_map_lz_floor_3 = (LinearLayout) findViewById(R.id.show_map_lz_floor_3);
        show_map_lz_floor_4 = (LinearLayout) findViewById(R.id.show_map_lz_floor_4);
        show_map_lz_floor_5 = (LinearLayout) findViewById(R.id.show_map_lz_floor_5);
        show_map_lz_floor_6 = (LinearLayout) findViewById(R.id.show_map_lz_floor_6);
        show_map_lz_floor_7 = (LinearLayout) findViewById(R.id.show_map_lz_floor_7);
        show_map_lz_floor_8 = (LinearLayout) findViewById(R.id.show_map_lz_floor_8);
        show_map_lz_floor_9 = (LinearLayout) findViewById(R.id.show_map_lz_floor_9);
        show_map_lz_floor_10 = (LinearLayout) findViewById(R.id.show_map_lz_floor_10);
        map_lz_floor_1 = (Button) findViewById(R.id.map_lz_floor_1);
        map_lz_floor_1.setOnClickListener(this);
        map_lz_floor_2 = (Button) findViewById(R.id.map_lz_floor_2);
        map_lz_floor_2.setOnClickListener(this);
        map_lz_floor_3 = (Button) findViewById(R.id.map_lz_floor_3);
        map_lz_floor_3.setOnClickListener(this);
        map_lz_floor_4 = (Button) findViewById(R.id.map_lz_floor_4);
        map_lz_floor_4.setOnClickListener(this);
        map_lz_floor_5 = (Button) findViewById(R.id.map_lz_floor_5);
        map_lz_floor_5.setOnClickListener(this);
        map_lz_floor_6 = (Button) findViewById(R.id.map_lz_floor_6);
        map_lz_floor_6.setOnClickListener(this);
        map_lz_floor_7 = (Button) findViewById(R.id.map_lz_floor_7);
        map_lz_floor_7.setOnClickListener(this);
        map_lz_floor_8 = (Button) findViewById(R.id.map_lz_floor_8);
        map_lz_floor_8.setOnClickListener(this);
        map_lz_floor_9 = (Button) findViewById(R.id.map_lz_floor_9);
        map_lz_floor_9.setOnClickListener(this);
        map_lz_floor_10 = (Button) findViewById(R.id.map_lz_floor_10);
        map_lz_floor_10.setOnClickListener(this);
        map_lz_floor_1_1 = (Button) findViewById(R.id.map_lz_floor_1_1);
        map_lz_floor_1_1.setOnClickListener(this);
        map_lz_floor_1_2 = (Button) findViewById(R.id.map_lz_floor_1_2);
        map_lz_floor_1_2.setOnClickListener(this);
        map_lz_floor_2_1 = (Button) findViewById(R.id.map_lz_floor_2_1);
        map_lz_floor_2_1.setOnClickListener(this);
        map_lz_floor_2_2 = (Button) findViewById(R.id.map_lz_floor_2_2);
        map_lz_floor_2_2.setOnClickListener(this);
        map_lz_floor_3_1 = (Button) findViewById(R.id.map_lz_floor_3_1);
        map_lz_floor_3_1.setOnClickListener(this);
        map_lz_floor_4_0 = (Button) findViewById(R.id.map_lz_floor_4_0);
        map_lz_floor_4_0.setOnClickListener(this);
        map_lz_floor_4_1 = (Button) findViewById(R.id.map_lz_floor_4_1);
        map_lz_floor_4_1.setOnClickListener(this);
        map_lz_floor_4_2 = (Button) findViewById(R.id.map_lz_floor_4_2);
        map_lz_floor_4_2.setOnClickListener(this);
        map_lz_floor_5_1 = (Button) findViewById(R.id.map_lz_floor_5_1);
        map_lz_floor_5_1.setOnClickListener(this);
        map_lz_floor_5_2 = (Button) findViewById(R.id.map_lz_floor_5_2);
        map_lz_floor_5_2.setOnClickListener(this);
        map_lz_floor_5_3 = (Button) findViewById(R.id.map_lz_floor_5_3);
        map_lz_floor_5_3.setOnClickListener(this);
        map_lz_floor_5_4 = (Button) findViewById(R.id.map_lz_floor_5_4);
        map_lz_floor_5_4.setOnClickListener(this);
        map_lz_floor_6_1 = (Button) findViewById(R.id.map_lz_floor_6_1);
        map_lz_floor_6_1.setOnClickListener(this);
        map_lz_floor_6_2 = (Button) findViewById(R.id.map_lz_floor_6_2);
        map_lz_floor_6_2.setOnClickListener(this);
        map_lz_floor_7_0 = (Button) findViewById(R.id.map_lz_floor_7_0);
        map_lz_floor_7_0.setOnClickListener(this);
        map_lz_floor_7_1 = (Button) findViewById(R.id.map_lz_floor_7_1);
        map_lz_floor_7_1.setOnClickListener(this);
        map_lz_floor_7_2 = (Button) findViewById(R.id.map_lz_floor_7_2);
        map_lz_floor_7_2.setOnClickListener(this);
        map_lz_floor_7_3 = (Button) findViewById(R.id.map_lz_floor_7_3);
        map_lz_floor_7_3.setOnClickListener(this);
        map_lz_floor_8_0 = (Button) findViewById(R.id.map_lz_floor_8_0);
        map_lz_floor_8_0.setOnClickListener(this);
        map_lz_floor_8_1 = (Button) findViewById(R.id.map_lz_floor_8_1);
        map_lz_floor_8_1.setOnClickListener(this);
        map_lz_floor_8_2 = (Button) findViewById(R.id.map_lz_floor_8_2);
        map_lz_floor_8_2.setOnClickListener(this);
        map_lz_floor_8_3 = (Button) findViewById(R.id.map_lz_floor_8_3);
        map_lz_floor_8_3.setOnClickListener(this);
        map_lz_floor_9_1 = (Button) findViewById(R.id.map_lz_floor_9_1);
        map_lz_floor_9_1.setOnClickListener(this);
        map_lz_floor_9_2 = (Button) findViewById(R.id.map_lz_floor_9_2);
        map_lz_floor_9_2.setOnClickListener(this);
        map_lz_floor_9_3 = (Button) findViewById(R.id.map_lz_floor_9_3);
        map_lz_floor_9_3.setOnClickListener(this);
        map_lz_floor_10_1 = (Button) findViewById(R.id.map_lz_floor_10_1);
        map_lz_floor_10_1.setOnClickListener(this);
        map_lz_floor_10_2 = (Button) findViewById(R.id.map_lz_floor_10_2);
        map_lz_floor_10_2.setOnClickListener(this);
    }

    /**
     * Wires the eight yiwu groups, plus the extra _d group, with all their sub-buttons to onClick,
     * then finds the sub-list layouts that the group buttons toggle.
     */
    private void initButtonYW() {
        map_floor_1 = (Button) findViewById(R.id.map_floor_1);
        map_floor_1.setOnClickListener(this);
        map_floor_1_1 = (Button) findViewById(R.id.map_floor_1_1);
        map_floor_1_1.setOnClickListener(this);
        map_floor_1_2 = (Button) findViewById(R.id.map_floor_1_2);
        map_floor_1_2.setOnClickListener(this);
        map_floor_1_3 = (Button) findViewById(R.id.map_floor_1_3);
        map_floor_1_3.setOnClickListener(this);
        map_floor_1_4 = (Button) findViewById(R.id.map_floor_1_4);
        map_floor_1_4.setOnClickListener(this);
        map_floor_1_5 = (Button) findViewById(R.id.map_floor_1_5);
        map_floor_1_5.setOnClickListener(this);
        map_floor_1_d = (Button) findViewById(R.id.map_floor_1_d);
        map_floor_1_d.setOnClickListener(this);
        map_floor_1_1_d = (Button) findViewById(R.id.map_floor_1_1_d);
        map_floor_1_1_d.setOnClickListener(this);
        map_floor_1_2_d = (Button) findViewById(R.id.map_floor_1_2_d);
        map_floor_1_2_d.setOnClickListener(this);
        map_floor_1_3_d = (Button) findViewById(R.id.map_floor_1_3_d);
        map_floor_1_3_d.setOnClickListener(this);
        map_floor_2 = (Button) findViewById(R.id.map_floor_2);
        map_floor_2.setOnClickListener(this);
        map_floor_2_1 = (Button) findViewById(R.id.map_floor_2_1);
        map_floor_2_1.setOnClickListener(this);
        map_floor_2_2 = (Button) findViewById(R.id.map_floor_2_2);
        map_floor_2_2.setOnClickListener(this);
        map_floor_2_3 = (Button) findViewById(R.id.map_floor_2_3);
        map_floor_2_3.setOnClickListener(this);
        map_floor_2_4 = (Button) findViewById(R.id.map_floor_2_4);
        map_floor_2_4.setOnClickListener(this);
        map_floor_2_5 = (Button) findViewById(R.id.map_floor_2_5);
        map_floor_2_5.setOnClickListener(this);
        map_floor_3 = (Button) findViewById(R.id.map_floor_3);
        map_floor_3.setOnClickListener(this);
        map_floor_3_0 = (Button) findViewById(R.id.map_floor_3_0);
        map_floor_3_0.setOnClickListener(this);
        map_floor_3_1 = (Button) findViewById(R.id.map_floor_3_1);
        map_floor_3_1.setOnClickListener(this);
        map_floor_3_2 = (Button) findViewById(R.id.map_floor_3_2);
        map_floor_3_2.setOnClickListener(this);
        map_floor_3_3 = (Button) findViewById(R.id.map_floor_3_3);
        map_floor_3_3.setOnClickListener(this);
        map_floor_3_4 = (Button) findViewById(R.id.map_floor_3_4);
        map_floor_3_4.setOnClickListener(this);
        map_floor_3_5 = (Button) findViewById(R.id.map_floor_3_5);
        map_floor_3_5.setOnClickListener(this);
        map_floor_4 = (Button) findViewById(R.id.map_floor_4);
        map_floor_4.setOnClickListener(this);
        map_floor_4_1 = (Button) findViewById(R.id.map_floor_4_1);
        map_floor_4_1.setOnClickListener(this);
        map_floor_4_2 = (Button) findViewById(R.id.map_floor_4_2);
        map_floor_4_2.setOnClickListener(this);
        map_floor_4_3 = (Button) findViewById(R.id.map_floor_4_3);
        map_floor_4_3.setOnClickListener(this);
        map_floor_4_4 = (Button) findViewById(R.id.map_floor_4_4);
        map_floor_4_4.setOnClickListener(this);
        map_floor_4_5 = (Button) findViewById(R.id.map_floor_4_5);
        map_floor_4_5.setOnClickListener(this);
        map_floor_5 = (Button) findViewById(R.id.map_floor_5);
        map_floor_5.setOnClickListener(this);
        map_floor_5_1 = (Button) findViewById(R.id.map_floor_5_1);
        map_floor_5_1.setOnClickListener(this);
        map_floor_5_2 = (Button) findViewById(R.id.map_floor_5_2);
        map_floor_5_2.setOnClickListener(this);
        map_floor_5_3 = (Button) findViewById(R.id.map_floor_5_3);
        map_floor_5_3.setOnClickListener(this);
        map_floor_5_4 = (Button) findViewById(R.id.map_floor_5_4);
        map_floor_5_4.setOnClickListener(this);
        map_floor_5_5 = (Button) findViewById(R.id.map_floor_5_5);
        map_floor_5_5.setOnClickListener(this);
        map_floor_6 = (Button) findViewById(R.id.map_floor_6);
        map_floor_6.setOnClickListener(this);
        map_floor_6_1 = (Button) findViewById(R.id.map_floor_6_1);
        map_floor_6_1.setOnClickListener(this);
        map_floor_6_2 = (Button) findViewById(R.id.map_floor_6_2);
        map_floor_6_2.setOnClickListener(this);
        map_floor_6_3 = (Button) findViewById(R.id.map_floor_6_3);
        map_floor_6_3.setOnClickListener(this);
        map_floor_6_4 = (Button) findViewById(R.id.map_floor_6_4);
        map_floor_6_4.setOnClickListener(this);
        map_floor_6_5 = (Button) findViewById(R.id.map_floor_6_5);
        map_floor_6_5.setOnClickListener(this);
        map_floor_6_6 = (Button) findViewById(R.id.map_floor_6_6);
        map_floor_6_6.setOnClickListener(this);
        map_floor_6_7 = (Button) findViewById(R.id.map_floor_6_7);
        map_floor_6_7.setOnClickListener(this);
        map_floor_7 = (Button) findViewById(R.id.map_floor_7);
        map_floor_7.setOnClickListener(this);
        map_floor_7_1 = (Button) findViewById(R.id.map_floor_7_1);
        map_floor_7_1.setOnClickListener(this);
        map_floor_7_2 = (Button) findViewById(R.id.map_floor_7_2);
        map_floor_7_2.setOnClickListener(this);
        map_floor_7_3 = (Button) findViewById(R.id.map_floor_7_3);
        map_floor_7_3.setOnClickListener(this);
        map_floor_8 = (Button) findViewById(R.id.map_floor_8);
        map_floor_8.setOnClickListener(this);
        map_floor_8_0 = (Button) findViewById(R.id.map_floor_8_0);
        map_floor_8_0.setOnClickListener(this);
        map_floor_8_1 = (Button) findViewById(R.id.map_floor_8_1);
        map_floor_8_1.setOnClickListener(this);
        map_floor_8_2 = (Button) findViewById(R.id.map_floor_8_2);
        map_floor_8_2.setOnClickListener(this);
        map_floor_8_3 = (Button) findViewById(R.id.map_floor_8_3);
        map_floor_8_3.setOnClickListener(this);
        map_floor_8_4 = (Button) findViewById(R.id.map_floor_8_4);
        map_floor_8_4.setOnClickListener(this);
        map_floor_8_5 = (Button) findViewById(R.id.map_floor_8_5);
        map_floor_8_5.setOnClickListener(this);
        show_map_floor_1 = (LinearLayout) findViewById(R.id.show_map_floor_1);
        show_map_floor_1_d = (LinearLayout) findViewById(R.id.show_map_floor_1_d);
        show_map_floor_2 = (LinearLayout) findViewById(R.id.show_map_floor_2);
        show_map_floor_3 = (LinearLayout) findViewById(R.id.show_map_floor_3);
        show_map_floor_4 = (LinearLayout) findViewById(R.id.show_map_floor_4);
        show_map_floor_5 = (LinearLayout) findViewById(R.id.show_map_floor_5);
        show_map_floor_6 = (LinearLayout) findViewById(R.id.show_map_floor_6);
        show_map_floor_7 = (LinearLayout) findViewById(R.id.show_map_floor_7);
        show_map_floor_8 = (LinearLayout) findViewById(R.id.show_map_floor_8);
    }

    /**
     * Hides the soft keyboard through the focused view's window token. If no view has focus,
     * nothing happens.
     */
    public void closeInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initLocation() {
    }

    private void openGPSSettings() {
        LocationManager alm = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
        } else {
            DefaultToast.shortToast(this, "请打开您的GPS,以获得精准定位");
        }
    }

    /**
     * The first back press while the tip page is visible only hides it and consumes the key.
     * Repeated key events and other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && bike_tip.getVisibility() == View.VISIBLE) {
            bike_tip.setVisibility(View.GONE);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    
    /**
     * Closes the activity with the slide-right transition, then lets the default back handling
     * run.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    /**
     * One bus line. The full bus list fills all four fields; transfer lists from doSwitchBus set
     * only busid and linename.
     */
    class buslist {
        private String busid, linename, endStation, startStation;

        public String getBusid() {
            return busid;
        }

        public void setBusid(String busid) {
            this.busid = busid;
        }

        public String getLinename() {
            return linename;
        }

        public void setLinename(String linename) {
            this.linename = linename;
        }

        public String getEndStation() {
            return endStation;
        }

        public void setEndStation(String endStation) {
            this.endStation = endStation;
        }

        public String getStartStation() {
            return startStation;
        }

        public void setStartStation(String startStation) {
            this.startStation = startStation;
        }
    }

    /**
     * One bike station as parsed from the station array. lon is read from the lng key.
     */
    class bikeinfo {
        private String name;
        private int capacity, availBike;
        private double lon, lat;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCapacity() {
            return capacity;
        }

        public void setCapacity(int capacity) {
            this.capacity = capacity;
        }

        public int getAvailBike() {
            return availBike;
        }

        public void setAvailBike(int availBike) {
            this.availBike = availBike;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        /**
         * Docks that are not holding a bike, shown in the grid as free spaces. For example,
         * capacity 20 with 7 available bikes gives 13.
         */
        public int getCanstop() {
            return capacity - availBike;
        }
    }

    /**
     * Grid adapter for the bus popup. It reads the activity's buslists at draw time and reuses the
     * bike holder, putting the line name, start station and end station in its three fields.
     */
    class BusAdapter extends BaseAdapter {
        private Context mContext;

        public BusAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return buslists.size();
        }

        @Override
        public Object getItem(int position) {
            return buslists.get(position).getLinename();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewBikeHolder holders;
            // The three texts are wrapped in orange font tags and rendered with Html.fromHtml, so
            // a < or & in a station name is read as markup.
            String map_bike_name = "<font color=\"#FE6C0A\">"
                    + buslists.get(position).getLinename()
                    + "</font>";
            String map_bike_availble = "<font color=\"#FE6C0A\">"
                    + buslists.get(position).getStartStation()
                    + "</font>";
            String map_bike_canstop = "<font color=\"#FE6C0A\">"
                    + buslists.get(position).getEndStation()
                    + "</font>";
            // Each cell layout is inflated once and its holder kept in the view tag. Recycled
            // views skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.map_bus_info, null);
                LinearLayout layout = ((LinearLayout) convertView
                        .findViewById(R.id.map_bus_one));
                holders = new ViewBikeHolder();
                holders.map_bike_name = ((TextView) convertView
                        .findViewById(R.id.map_bus_name));
                holders.map_bike_availble = (AutoMarqueeText) convertView
                        .findViewById(R.id.map_bus_start);
                holders.map_bike_canstop = (AutoMarqueeText) convertView
                        .findViewById(R.id.map_bus_end);
                convertView.setTag(holders);
            } else {
                holders = (ViewBikeHolder) convertView.getTag();
            }
            holders.map_bike_name.setText(Html.fromHtml(map_bike_name));
            holders.map_bike_availble.setText(Html.fromHtml(map_bike_availble));
            holders.map_bike_canstop.setText(Html.fromHtml(map_bike_canstop));
            return convertView;
        }
    }

    /**
     * Grid adapter for the bike popup, backed by bikelists. Each cell shows the name, available
     * bikes and free spaces from getCanstop.
     */
    class BikeAdapter extends BaseAdapter {
        private Context mContext;

        public BikeAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return bikelists.size();
        }

        @Override
        public Object getItem(int position) {
            return bikelists.get(position).getName();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewBikeHolder holder;
            String map_bike_name = "<font color=\"#000000\">站名:</font><font color=\"#FE6C0A\">"
                    + bikelists.get(position).getName()
                    + "</font>";
            String map_bike_availble = "<font color=\"#000000\">可借车辆:</font><font color=\"#FE6C0A\">"
                    + bikelists.get(position).getAvailBike()
                    + "</font><font color=\"#000000\">辆</font>";
            String map_bike_canstop = "<font color=\"#000000\">可停车位:</font><font color=\"#FE6C0A\">"
                    + bikelists.get(position).getCanstop()
                    + "</font><font color=\"#000000\">个</font>";
            // Inflated once per cell, with the holder cached in the tag, in the same way as
            // BusAdapter.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.map_bike_info, null);
                LinearLayout layout = ((LinearLayout) convertView
                        .findViewById(R.id.map_bike_one));
                holder = new ViewBikeHolder();
                holder.map_bike_name = ((TextView) convertView
                        .findViewById(R.id.map_bike_name));
                holder.map_bike_availble = (AutoMarqueeText) convertView
                        .findViewById(R.id.map_bike_availble);
                holder.map_bike_canstop = (AutoMarqueeText) convertView
                        .findViewById(R.id.map_bike_canstop);
                convertView.setTag(holder);
            } else {
                holder = (ViewBikeHolder) convertView.getTag();
            }
            holder.map_bike_name.setText(Html.fromHtml(map_bike_name));
            holder.map_bike_availble.setText(Html.fromHtml(map_bike_availble));
            holder.map_bike_canstop.setText(Html.fromHtml(map_bike_canstop));
            return convertView;
        }
    }

    /**
     * Grid adapter for the transfer dialog. It keeps the list it was given (doSwitchBus passes a
     * new one) and makes each cell a plain Button instead of inflating a layout.
     */
    class BusSwitchAdapter extends BaseAdapter {
        private Context mContext;
        List<buslist> switch_bus_list = new ArrayList<buslist>();

        public BusSwitchAdapter(Context c, List<buslist> buslists) {
            mContext = c;
            switch_bus_list = buslists;
        }

        @Override
        public int getCount() {
            return switch_bus_list.size();
        }

        @Override
        public Object getItem(int position) {
            return switch_bus_list.get(position).getLinename();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Button busLine;
            if (convertView == null) {
                busLine = new Button(mContext);
                // Cells are a fifth of the screen width wide and a sixth of it tall. For example,
                // a 1080 px wide screen gives 216 by 180 px.
                busLine.setWidth(screenWidth / 5);
                busLine.setHeight(screenWidth / 6);
                busLine.setBackgroundResource(R.drawable.busline_selector);
            } else {
                busLine = (Button) convertView;
            }
            final String Linename = switch_bus_list.get(position).getLinename();
            busLine.setText(Linename);
            // A new listener is attached on every bind, so a recycled button always uses the line
            // at its current position.
            busLine.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
                    String url = MyString.server("http://maps.example/getbusinfo.htm?busid=")
                            + switch_bus_list
                                    .get(position).getBusid();
                    // Loads the route of the tapped line and draws it with showBusLine, as the
                    // main bus list does.
                    initXutils.Get(url, null, new XutilsCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // Closes the transfer dialog only after the route arrives. On error it
                            // stays open with a toast.
                            dialog.dismiss();
                            jallatix_prograss_bar_default.setVisibility(View.GONE);
                            mWebView.loadUrl("javascript:showBusLine("
                                    + jsJson(result) + "," + jsString(Linename) + ")");
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            jallatix_prograss_bar_default.setVisibility(View.GONE);
                            DefaultToast.longToast(WebMap.this, "暂时无法获取公交线路信息！");
                        }
                    });
                }
            });
            return busLine;
        }
    }

    /**
     * Shared row holder. BikeAdapter stores its name and counts here, and BusAdapter stores line
     * name, start station and end station.
     */
    class ViewBikeHolder {
        TextView map_bike_name;
        AutoMarqueeText map_bike_availble, map_bike_canstop;
    }

    /**
     * A Dialog that keeps the context it was built with. Its onCreate adds nothing to the base
     * class.
     */
    class MyDialog extends Dialog {
        Context context;
        public MyDialog(Context context) {
            super(context);
            this.context = context;
        }
        public MyDialog(Context context, int theme) {
            super(context, theme);
            this.context = context;
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * One located search hit. l holds the longitude text and r the latitude text, passed in that
     * order by the constructor and read back when a result button is tapped.
     */
    class showresult {
        private String l, r;
        private String shopinfo, shopnu, shopname, shopid;

        public showresult(String longitude, String latitude, String shopinfo,
                String shopnu, String shopname, String shopid) {
            super();
            this.l = longitude;
            this.r = latitude;
            this.shopinfo = shopinfo;
            this.shopnu = shopnu;
            this.shopname = shopname;
            this.shopid = shopid;
        }

        public String getL() {
            return l;
        }

        public String getR() {
            return r;
        }

        public String getShopinfo() {
            return shopinfo;
        }

        public String getShopnu() {
            return shopnu;
        }

        public String getShopname() {
            return shopname;
        }

        public String getShopid() {
            return shopid;
        }
    }

    class JavaScriptInterface {
        Context mContext;
        @Override
        @JavascriptInterface
        public String toString() {
            return "injectedObject";
        }
        JavaScriptInterface(Context c) {
            mContext = c;
        }
        /**
         * Returns shichang, longitude, latitude, zom and isMap joined by commas. The shop's
         * coordinates are used when isMap is false, the intent's lon and lat otherwise. For
         * example, the result could be yiwu,120.1,29.3,16,true, and a missing extra appears as the
         * text null.
         */
        @JavascriptInterface
        public String getData() {
            String sendString = "";
            if (!isMap) {
                sendString = shichang + "," + m_longitude + "," + m_latitude
                        + "," + zom + "," + isMap;
            } else {
                sendString = shichang + "," + lon + "," + lat + "," + zom + ","
                        + isMap;
            }
            return sendString;
        }

        /**
         * Opens the shop detail screen with the page's message as the shopid extra. This runs on
         * the UI thread because it is called from the bridge thread.
         */
        @JavascriptInterface
        public void doWork(final String webMessage) {
            WebMap.this.runOnUiThread(new Runnable() {
                public void run() {
                    Intent intent = new Intent(WebMap.this,
                            StoreDetailViewActivity.class);
                    intent.putExtra("shopid", webMessage);
                    startActivity(intent);
                    AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        }

        /**
         * Looks up the lines serving the station the page reports, then opens a bottom dialog of
         * line buttons. The dialog is a sixth of the screen height for fewer than six lines, a
         * quarter otherwise; on a 1920 px screen that is 320 or 480 px.
         */
        @JavascriptInterface
        public void doSwitchBus(final String stopName) {
            WebMap.this.runOnUiThread(new Runnable() {
                public void run() {
                    jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
                    String url = MyString.server("http://maps.example/getbusbystation.htm?stationname=")
                            + stopName;
                    initXutils.Get(url, null, new XutilsCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                // The overlay is hidden only after ridebuslist parses. A missing
                                // key throws before that line and goes to the toast in the catch.
                                JSONArray ridebuslist = new JSONObject(result)
                                        .getJSONArray("ridebuslist");
                                jallatix_prograss_bar_default
                                        .setVisibility(View.GONE);
                                // A separate list, so the transfer dialog never changes buslists
                                // or the main bus popup.
                                List<buslist> switchlist = new ArrayList<buslist>();
                                int count = ridebuslist.length();
                                for (int i = 0; i < count; i++) {
                                    buslist b = new buslist();
                                    b.setBusid(((org.json.JSONObject) ridebuslist.get(i)).getString("busid"));
                                    b.setLinename(((org.json.JSONObject) ridebuslist.get(i)).getString("linename"));
                                    switchlist.add(b);
                                }
                                View layout = getLayoutInflater().inflate(R.layout.map_switch, null);
                                GridView map_bus_switch = (GridView) layout.findViewById(R.id.map_bus_switch);
                                BusSwitchAdapter switch_adapter = new BusSwitchAdapter(WebMap.this, switchlist);
                                map_bus_switch.setAdapter(switch_adapter);
                                if (count < 6) {
                                    dialog = new Dialog(WebMap.this,
                                            R.style.Dialog_switch1);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            WebMap.this.screenHeigh / 6);
                                    // The height is set both on the content layout params and on
                                    // the window, and the window is pinned to the bottom edge and
                                    // made full width.
                                    dialog.setContentView(layout, params);
                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.getWindow().setGravity(Gravity.BOTTOM);
                                    dialog.getWindow().setLayout(
                                            LayoutParams.MATCH_PARENT,
                                            WebMap.this.screenHeigh / 6);
                                    dialog.show();
                                } else {
                                    dialog = new Dialog(WebMap.this,
                                            R.style.Dialog_switch1);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            WebMap.this.screenHeigh / 4);
                                    dialog.setContentView(layout, params);
                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.getWindow().setGravity(
                                            Gravity.BOTTOM);
                                    dialog.getWindow().setLayout(
                                            LayoutParams.MATCH_PARENT,
                                            WebMap.this.screenHeigh / 4);
                                    dialog.show();
                                }
                            } catch (JSONException e) {
                                DefaultToast.longToast(WebMap.this,
                                        "暂时无法获取公交线路换乘信息！");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            jallatix_prograss_bar_default
                                    .setVisibility(View.GONE);
                            DefaultToast.longToast(WebMap.this,
                                    "暂时无法获取公交线路换乘信息！");
                        }
                    });
                }
            });
        }

        /**
         * Called by the page. In single-shop mode it centres on that shop and marks it through
         * showMarker; in map mode it only logs.
         */
        @JavascriptInterface
        public void setShopMarker() {
            Logger.getLogger(getClass()).d("setShopMarker == %s", isMap);
            // opened from a shop's detail page: mark that shop
            if (!isMap) {
                showMarker();
            }
        }

        @JavascriptInterface
        public void overMap() {
            // Only logs that the page reported it finished loading, together with isMap.
            Logger.getLogger(getClass()).d("地图加载完成 == %s", isMap);
        }

        @JavascriptInterface
        public void getClickPoint(String lng, String lat) {
        }

        @JavascriptInterface
        public void getShowClickPoint() {
        }

        @JavascriptInterface
        public void doShowLocation() {
        }

        /**
         * Lets the tip page hide its own WebView, switching to the UI thread to change the view.
         */
        @JavascriptInterface
        public void to_close_tip() {
            WebMap.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bike_tip.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Hides the bus, bike and location bars for yiwu, the only market for which initBus found
         * them.
         */
        @JavascriptInterface
        public void toHideButton() {
            WebMap.this.runOnUiThread(new Runnable() {
                public void run() {
                    if ("yiwu".equals(shichang)) {
                        showbus.setVisibility(View.GONE);
                        showbike.setVisibility(View.GONE);
                        showLocation.setVisibility(View.GONE);
                    }
                }
            });
        }

        @JavascriptInterface
        public void toShowButton() {
            WebMap.this.runOnUiThread(new Runnable() {
                public void run() {
                    if ("yiwu".equals(shichang)) {
                        showbus.setVisibility(View.GONE);
                        showbike.setVisibility(View.GONE);
                        showLocation.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
