/*
 * Shows shop search results for a keyword passed in the launching intent, one server page at a
 * time. A worker thread in searchAction bumps the page counter, fetches and parses that page, and
 * hands the rows and a "page,count" message to the main-thread handler. The handler appends the
 * rows to listItem, binds the adapter on page 1 and only refreshes it later, and hides or
 * re-enables the read-more footer button. Clicking a row opens that shop by id, and the header
 * buttons return to SearchActivity.
 */
package com.jallatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoplistActivity extends Activity {
    private Button shoplist_search;
    private ImageButton head_left_back;
    /**
     * Search keyword, static and so shared by every instance; set in initSearch before the first
     * fetch and read by each searchAction call.
     */
    private static String keys = "";
    // 适配器
    SimpleAdapter listItemAdapter;
    /**
     * Holds the row being built in searchAction; each row gets a fresh HashMap before it is added,
     * so earlier rows are not overwritten.
     */
    private HashMap<String, Object> map = null;
    // 适配器需要的数据存放数组
    ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    private ListView list = null;
    View readMoreView;
    Button showMoreButton;
    String listUrl = "";
    //页码
    int cpage = 0;
    Thread thread;
    LinearLayout load_Layout;
    //handler
    Handler handler;

    /**
     * The launching intent must carry extras, since initSearch reads the keyword from them and
     * starts the first page fetch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoplist);

        ininMenu();
        setupListView();
        // the handler first: initSearch starts the search thread, which posts its answer to it
        setupHandler();
        initSearch();

    }

    /**
     * The handler is created on the main thread here, so handleMessage and the row-appending
     * runnables posted by searchAction run on the UI thread, in the order they were queued.
     */
    private void setupHandler() {
        //set up handler
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // what 0 is a loaded page; obj is "page,count", for example "2,30" for a second
                // page of thirty rows.
                if (msg.what == 0) {
                    load_Layout.setVisibility(View.GONE);
                    // listItem keeps the rows of every page loaded so far, so the adapter built
                    // here covers all of them, not just the latest page.
                    String[] objArr = msg.obj.toString().split(",");
                    // Only the first page binds a new adapter; "2,30" takes the else branch and
                    // just refreshes the one already bound.
                    if (objArr[0].toString().equals("1")) {
                        listItemAdapter = new SimpleAdapter(ShoplistActivity.this, listItem, R.layout.list_items, new String[]{
                                "shopid", "ItemImage", "shopname", "introduction", "telephone"}, new int[]{
                                R.id.ItemShopId, R.id.ItemImage, R.id.ItemTitle, R.id.ItemText,
                                R.id.ItemTel});
                        list.setAdapter(listItemAdapter);
                    } else listItemAdapter.notifyDataSetChanged();

                    // Fewer than 30 rows is taken as the last page: "3,12" hides the button for
                    // good, while "2,30" re-enables it for another fetch.
                    if (Integer.valueOf(objArr[1].toLowerCase()) < 30) {
                        showMoreButton.setVisibility(View.GONE);
                    } else
                        showMoreButton.setEnabled(true);
                } else if (msg.what == 1) {
                    Toast.makeText(ShoplistActivity.this,
                            "获取数据超时，请检查网络链接", Toast.LENGTH_LONG).show();
                    finish();
                }
                super.handleMessage(msg);
            }
        };
    }

    private void setupListView() {
        //list item单击事件
        list = (ListView) findViewById(R.id.ListView01);
        // Rows are read back as maps from listItem; the shop id string is passed to ShopView under
        // the "shopid" extra.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(ShoplistActivity.this, ShopView.class);
                intent.putExtra("shopid", ((Map<String, String>) list.getItemAtPosition(arg2)).get("shopid").toString());
                startActivity(intent);
                AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        //显示更多
        readMoreView = getLayoutInflater().inflate(R.layout.read_more, null);
        // The footer is added while no adapter is set yet; older Android releases reject
        // addFooterView after setAdapter.
        list.addFooterView(readMoreView);
        showMoreButton = (Button) findViewById(R.id.read_more_button);
        showMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load_Layout.setVisibility(View.VISIBLE);
                // Stays disabled until the handler sees a full page, so a second tap cannot start
                // an overlapping fetch that bumps the page counter twice.
                showMoreButton.setEnabled(false);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        searchAction();
                    }
                }).start();
            }
        });
    }

    // init top menu
    private void ininMenu() {
        //topmenu-1 返回
        head_left_back = (ImageButton) findViewById(R.id.top_nav1_back);
        // Back and search both open SearchActivity and finish this screen, so a new search starts
        // from there.
        head_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iAbout = new Intent(ShoplistActivity.this, SearchActivity.class);
                startActivity(iAbout);
                AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }
        });
        // 搜索
        shoplist_search = (Button) findViewById(R.id.top_nav1_search);
        shoplist_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iAbout = new Intent(ShoplistActivity.this, SearchActivity.class);
                startActivity(iAbout);
                AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }
        });
    }

    private void initSearch() {
        // After finding the loading view, the keyword is read from the intent extras; a missing
        // "Searchstrings" value leaves keys null, the URL encoding then throws, and the fetch ends
        // in the what 1 path.
        load_Layout = (LinearLayout) findViewById(R.id.load_layout);
        //get top title
        keys = getIntent().getExtras().getString("Searchstrings");
        TextView navTitle = (TextView) findViewById(R.id.top_nav1_title);
        navTitle.setText(keys);
        new Thread(new Runnable() {

            @Override
            public void run() {
                searchAction();
            }
        }).start();

    }

    /**
     * Runs on a worker thread. cpage is incremented before the URL is built, so the first call
     * fetches page 1 and each read-more tap the next page.
     */
    private void searchAction() {
        Message msg = new Message();
        try {
            cpage++;
            listUrl = MyString.APP_SERVER_PATH + "search/sshop.htm?q=" + URLEncoder.encode(keys, "UTF-8") + "&cpage=" + cpage;
            String json = MyIo.HttpGet(listUrl);
            JSONObject jsObject = new JSONObject(json);
            JSONArray jsArray = jsObject.getJSONArray("resultlist");
            int recordCount = jsArray.length();
            // Rows go to a local list and are appended to listItem only on the main thread, so the
            // adapter never sees its list change off the UI thread.
            final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
            if (recordCount > 0) {
                for (int i = 0; i < recordCount; i++) {
                    JSONObject item = (JSONObject) jsArray.get(i);
                    JSONObject item2 = item.getJSONObject("seshopbooth");
                    Object shopId = item2.get("shopId");
                    Object telephone1 = item2.get("telephone");
                    Object mobile1 = item2.get("mobile");
                    JSONObject shopDetialObject = item.getJSONObject("shopDetail");
                    JSONObject item3 = shopDetialObject.getJSONObject("shop");
                    Object shopName = item3.get("shopName");
                    JSONObject item4 = shopDetialObject.getJSONObject("shopbooth");
                    Object marketInfo = item4.get("marketInfo");

                    String shopid = shopId.toString();
                    String shopname = shopName.toString().trim();
                    String telephone = telephone1.toString().trim();
                    String mobile = mobile1.toString();
                    String introduction = marketInfo.toString().trim();
                    map = new HashMap<String, Object>();
                    map.put("shopid", shopid);
                    map.put("ItemImage", R.drawable.arrowright);
                    map.put("shopname", shopname);
                    map.put("introduction", introduction);
                    String telephoneStr, mobileStr;
                    telephoneStr = "";
                    mobileStr = "";
                    // A JSON null becomes the string "null", and such numbers are dropped:
                    // telephone 123 with mobile null gives "固话:123 ".
                    if (!telephone.equals("null")) {
                        telephoneStr = "固话:" + telephone + " ";
                    }
                    if (!mobile.equals("null")) {
                        mobileStr = "手机:" + mobile;
                    }
                    map.put("telephone", telephoneStr + mobileStr);
                    rows.add(map);
                }
            }
            msg.what = 0;
            msg.obj = String.valueOf(cpage) + "," + String.valueOf(recordCount);
            // Posted before sendMessage on the same handler, so the rows are already in listItem
            // when the what 0 message is handled.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listItem.addAll(rows);
                }
            });
            handler.sendMessage(msg);

        } catch (Exception e1) {
            // cpage has already been incremented here, but the screen finishes on what 1, so that
            // page number is not used again.
            e1.printStackTrace();
            msg.what = 1;
            handler.sendMessage(msg);
        }

    }


}
