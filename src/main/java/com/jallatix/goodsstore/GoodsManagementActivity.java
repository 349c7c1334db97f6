/*
 * Lists the signed-in user's products page by page from the server and lets them toggle a product
 * on or off sale, delete, edit, view, check rows, and run a once-a-day bulk update over at most
 * ten pages. Every network call runs on a new background thread and reports back by posting a
 * numbered message to the shared handler, which parses replies and changes the lists and views on
 * the main thread. The list, addList and idList fields hold the displayed rows, one checked flag
 * per row, and the ids of checked rows. The page counter drives "load more", while updatePage
 * drives the bulk-update chain updateCreatTime, 101, 102, 103 and back to updateCreatTime, which
 * ends with message 104.
 */
package com.jallatix.goodsstore;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.utils.CreatePopuWindow;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.DialogUtils;
import com.jallatix.utils.HardInfo;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Background threads increment page and updatePage and post messages. All other changes to list,
 * addList and views happen in the handler or in click listeners.
 */
@Deprecated
public class GoodsManagementActivity extends CheckWifiActivity implements OnClickListener {

    private ImageButton top_back;
    TextView top_nav1_title;
    Button top_nav1_search;
    /**
     * Page count for the bulk update, ceil(threadSum / 10), recomputed on every updateCreatTime
     * request and shown in the progress text of message 101.
     */
    int allPage;
    /**
     * Set to true by onActivityResult before a reload and back to false after each page that
     * message 1 handles.
     */
    private boolean isUpdate = false;
    ListView listView;
    SharedPreferences sp;
    /**
     * Total product count as text, copied from the "threadSum" field of the last list reply that
     * parsed. It starts at "0", so page math before the first reply gives zero pages. It is parsed
     * with Double.valueOf, so it must stay numeric.
     */
    String threadSum = "0";
    /**
     * Next list page to request. init increments it after every request, so once page k has been
     * requested it holds k + 1.
     */
    int page = 1;
    /**
     * Next page of the bulk update. updateCreatTime increments it after every request, and message
     * 104 resets it to 1 one second later.
     */
    int updatePage = 1;

    SharedPreferences.Editor spEditor;
    //模型列表
    ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    //加入数据
    ArrayList<Boolean> addList = new ArrayList<Boolean>();
    //列表id集合
    ArrayList<String> idList = new ArrayList<String>();
    /**
     * Single adapter instance. It reads list and addList by position, so both lists must be
     * changed together.
     */
    MyAdapter adp = new MyAdapter();
    /**
     * Footer holding the load-more button. Message 1 adds it when there is more than one page, and
     * message 4 removes it once a request goes past the last page.
     */
    private View loadMoreView;
    Button showMoreButton;
    MyIo io = new MyIo();
    int firstIndex = 0;
    int lastIndex = 0;
    RelativeLayout progressbarLayout;
    Dialog progressDialog;
    /**
     * Shown in place of the list when the first page yields no rows, with either a
     * connection-failure text or a no-products text.
     */
    TextView thirdCenterTextView_guanli;
    /**
     * Vertical offset in pixels for placing the popup menu, taken from CreatePopuWindow in setUi.
     */
    int heigh = 0;
    /**
     * Comma-joined ids of checked rows, built by message 10. It is a field so that the request
     * thread started there can read it.
     */
    String ids = "";
    boolean isChecked = false;
    private Toast toast;
    /**
     * Read once in onCreate by comparing today's date with the stored date of the last bulk
     * update. It decides whether the update button may run.
     */
    boolean isToday = false;

    /**
     * Today's date as formatted in onCreate. It is stored under "todayDateGoods" when a bulk
     * update starts.
     */
    String str;

    /**
     * Popup menu opened from the title button. setUi leaves only button1 visible in it.
     */
    CreatePopuWindow menuWindow;
    View view;
    Button button1, button2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_management);
        // This preferences file keeps the date of the last bulk update under the key
        // "todayDateGoods".
        sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
        spEditor = sp.edit();
        // The pattern has only year, month and day, so any two times on the same calendar day
        // format to equal strings and compare equal.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());
        str = formatter.format(curDate);
        // The default "norml" is not a formatted date, so before the first bulk update isToday is
        // false.
        isToday = str.equals(sp.getString("todayDateGoods", "norml"));
        // setUi must run before init because init touches progressbarLayout, showMoreButton and
        // top_nav1_search. setHander must also run first, because init's thread posts to handler.
        setUi();
        setHander();
        init();
        // The loading dialog is used only by the bulk update (button1, messages 103 and 104), so
        // creating it after the first load has started is enough.
        progressDialog = DialogUtils.createLoadingDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void setUi() {

        top_nav1_search = (Button) findViewById(R.id.top_nav1_search);
        top_nav1_search.setOnClickListener(this);
        top_nav1_search.setBackgroundResource(R.drawable.title_reload_more);
        // The title button starts invisible, and nothing in this class makes it visible again. Its
        // enabled state is still toggled while requests run.
        top_nav1_search.setVisibility(View.INVISIBLE);

        top_back = (ImageButton) findViewById(R.id.top_nav1_back);
        top_back.setVisibility(View.VISIBLE);

        top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);

        top_nav1_title.setText("商品管理");

        // Inflated with no parent and kept in a field, so the same footer view can be added and
        // removed later.
        loadMoreView = getLayoutInflater()
                .inflate(R.layout.loadmorebutton, null);
        showMoreButton = (Button) loadMoreView
                .findViewById(R.id.showMoreButton);

        progressbarLayout = (RelativeLayout) findViewById(R.id.jallatix_prograss_bar_default);

        thirdCenterTextView_guanli = (TextView) findViewById(R.id.thirdCenterTextView_guanli);

        // heigh must be read here, after the popup exists, because onClick uses it to offset the
        // popup.
        menuWindow = new CreatePopuWindow(this, R.layout.title_button, R.id.title_bt_layout, 0, false);
        heigh = menuWindow.getHeigh();

        view = menuWindow.getView();
        button1 = (Button) view.findViewById(R.id.button1);
        button2 = (Button) view.findViewById(R.id.button2);
        button2.setVisibility(View.GONE);
        button1.setVisibility(View.VISIBLE);
        // The single visible popup entry starts the bulk update of all product pages.
        button1.setText("一键更新");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close the menu before the toast or the loading dialog appears.
                menuWindow.dismiss();

                // Blocks a second bulk update on a day whose date is already stored.
                if (isToday) {
                    DefaultToast.shortToast(GoodsManagementActivity.this, "每天只能更新一次");
                } else {
                    // commit writes the date synchronously, so it is saved before the first
                    // request starts.
                    spEditor.putString("todayDateGoods", str);
                    spEditor.commit();
                    progressDialog.show();
                    // Disabled so the menu cannot start a second chain. Message 104 re-enables it.
                    top_nav1_search.setEnabled(false);
                    // Starts the chain with updatePage, which is 1 unless an earlier chain left it
                    // higher.
                    updateCreatTime();
                }
            }

        });

        listView = (ListView) findViewById(R.id.goods_guanli_ListView);
        // Rows supply their own spacing, so the list divider is removed.
        listView.setDivider(null);
        top_back.setOnClickListener(this);
        showMoreButton.setOnClickListener(this);
    }

    /**
     * One listener serves the back button, the title button and the load-more button, dispatched
     * by view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_nav1_back: {
                finish();
                // Slide-out animation that matches the slide-in used when detail and edit screens
                // are opened.
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
                break;
            }
            case R.id.top_nav1_search: {
                // Opens the popup at the top right of the root layout, pushed down by heigh pixels
                // so it sits under the title bar.
                menuWindow.showAtLocation((View) findViewById(R.id.goods_management_layout),
                        Gravity.RIGHT | Gravity.TOP, 0, heigh);
                break;
            }
            case R.id.showMoreButton: {
                // These lines duplicate what init sets. The button stays disabled until message 1
                // re-enables it, so a second tap cannot start another request while one is
                // running.
                showMoreButton.setEnabled(false);
                top_nav1_search.setEnabled(false);
                showMoreButton.setText("正在获取数据......");
                init();
                break;
            }
        }
    }



    /**
     * Requests one page of the product list for the bulk update, off the main thread. Message 101
     * collects that page's ids, 102 sends them to the update endpoint, and 103 calls this method
     * again for the next page until 104 ends the chain.
     */
    public void updateCreatTime() {

        new Thread(new Runnable() {
            public void run() {
                try {
                    String apiString = MyString.APP_SERVER_PATH
                            + "login/product/productlist.htm?uuid="
                            + User.uuid + "&cpage="
                            + updatePage;
                    Log.i("apiString", apiString);
                    // HttpGet blocks, which is why the request runs on this thread and the result
                    // travels by message.
                    String resString = MyIo.HttpGet(apiString);
                    // A reply containing this session marker triggers auto login. No message is
                    // posted, so the update chain ends at this page.
                    if (resString.indexOf("sessionId参数") >= 0) {
                        User.autoLogin(GoodsManagementActivity.this);
                    } else {
                        // Example: threadSum "25" gives 25 / 10 = 2.5, rounded up to 3 pages.
                        // updatePage 1 to 3 post message 101 and updatePage 4 posts message 104.
                        allPage = (int) Math.ceil(Double.valueOf(threadSum) / 10);
                        // Also caps the update at ten pages. With threadSum "150" there are 15
                        // pages, so requests 1 to 10 post 101 and request 11 posts 104.
                        if (updatePage > allPage || updatePage > 10) {
                            Message msg = new Message();
                            msg.what = 104;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 101;
                            // The raw reply text is handed over, and message 101 parses it on the
                            // main thread.
                            msg.obj = resString;
                            handler.sendMessage(msg);
                        }
                        // Incremented even after 104 is posted. With 3 pages, updatePage is 5 when
                        // message 104's delayed check runs, and with the cap it is 12.
                        updatePage++;
                    }

                } catch (Exception e) {
                    Log.d("jsonErr", e.toString());
                }
            }
        }).start();
    }

    /**
     * Shows the progress bar, disables both buttons, then fetches list page `page` on a new
     * thread. The reply is posted as message 1 while the page is within range, or as message 4
     * once it is past the last page.
     */
    public void init() {
        // The view changes run on the calling thread. The background thread only does the request
        // and posts the result.
        progressbarLayout.setVisibility(View.VISIBLE);
        showMoreButton.setEnabled(false);
        top_nav1_search.setEnabled(false);
        showMoreButton.setText("正在获取数据......");
        new Thread(new Runnable() {
            public void run() {
                try {
                    String apiString = MyString.APP_SERVER_PATH
                            + "login/product/productlist.htm?uuid="
                            + User.uuid + "&cpage="
                            + page;
                    // Blocking request, done here so the main thread stays free.
                    String resString = MyIo.HttpGet(apiString);
                    // A session reply triggers auto login and posts nothing, so the progress bar
                    // stays up and the buttons stay disabled.
                    if (resString.indexOf("sessionId参数") >= 0) {
                        User.autoLogin(GoodsManagementActivity.this);
                    } else {
                        // Example: threadSum "25" gives 3 pages. Requests for page 1 to 3 post
                        // message 1, and page 4 or later posts message 4, which removes the
                        // load-more footer. While threadSum is still "0", page 1 posts message 1.
                        int requested = page;
                        // The page number is saved in requested before incrementing, so the range
                        // test uses the page just fetched while the next tap asks for the
                        // following page.
                        page++;
                        if (requested > Math.max(1, (int) Math.ceil(Double.valueOf(threadSum) / 10))) {
                            Message msg1 = new Message();
                            msg1.what = 4;
                            handler.sendMessage(msg1);
                        } else {
                            Message msg = new Message();
                            msg.what = 1;
                            // Message 1 parses the raw reply text itself.
                            msg.obj = resString;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    Log.d("jsonErr", e.toString());
                }
            }
        }).start();
    }

    /**
     * Shared by every background thread to return results. It is created in setHander, which
     * onCreate calls before init.
     */
    Handler handler;// 定义更新UI的handler

    /**
     * Builds the handler. Codes: 1 list page reply, 4 past the last page, 5 and 8 on/off sale
     * succeeded, 6 hide progress, 7 action failed, 9 deleted, 10 to 12 update of checked rows, 101
     * to 104 bulk update steps.
     */
    private void setHander() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        try {
                            // Parses one list page. Each entry of the "common" array becomes a row
                            // map, and the "threadSum" field becomes the new total.
                            JSONObject jsObject = new JSONObject(msg.obj
                                    .toString());
                            JSONArray jsArray = jsObject
                                    .getJSONArray("common");
                            int arrCount = jsArray.length();
                            for (int i = 0; i < arrCount; i++) {
                                JSONObject itemObject = jsArray
                                        .getJSONObject(i);
                                HashMap<String, Object> itemMap = new HashMap<String, Object>();

                                itemMap.put("id", itemObject.getString("id"));
                                // The literal text "null" becomes the negotiable-price
                                // placeholder, which the adapter shows without a currency sign.
                                if (itemObject.getString("sellPrice").equals("null")) {
                                    itemMap.put("sellPrice", "面议");
                                } else {
                                    // The number is divided by 100 and turned back into text. For
                                    // example "1999" becomes "19.99" and "2000" becomes "20.0".
                                    itemMap.put("sellPrice", Double.valueOf(itemObject
                                            .getString("sellPrice")) / 100 + "");
                                }
                                // The row image comes from the reply's "picture2" field but is
                                // stored under the key "picture1", which the adapter reads.
                                itemMap.put("picture1",
                                        itemObject.getString("picture2"));
                                itemMap.put("title",
                                        itemObject.getString("title"));
                                itemMap.put("creatTime",
                                        itemObject.getString("creatTime"));
                                itemMap.put("updateTime",
                                        itemObject.getString("updateTime"));
                                itemMap.put("sellFlag",
                                        itemObject.getString("sellFlag"));
                                itemMap.put("isaduit",
                                        itemObject.getString("isaduit"));
                                itemMap.put("sellType",
                                        itemObject.getString("sellType"));
                                itemMap.put("bitmap", null);

                                // Rows and checked flags are appended in pairs so addList stays as
                                // long as list. Each new row starts unchecked.
                                list.add(itemMap);

                                addList.add(false);
                            }
                            // Read after the rows, so if parsing fails earlier threadSum keeps its
                            // previous value.
                            threadSum = jsObject.getString("threadSum");
                        } catch (Exception e) {
                            Log.i("ERR", e.toString());
                        }
                        // init has already incremented page, so after the first page page is 2 and
                        // this branch sets up the list. From the second page on, page is 3 or more
                        // and only a refresh is needed.
                        if (page > 2) {
                            adp.notifyDataSetChanged();
                        } else {
                            // The footer is added only when more than one page exists. threadSum
                            // "8" gives 1 page and no footer, and "25" gives 3 pages and a footer.
                            if ((int) Math.ceil(Double.valueOf(threadSum) / 10) > 1) {
                                listView.addFooterView(loadMoreView);
                            }

                            // The adapter is attached once, on the first page, and later pages
                            // only notify it.
                            if (list.size() > 0) {
                                listView.setAdapter(adp);
                                new Thread(new Runnable() {
                                    public void run() {
                                        SystemClock.sleep(1000);
                                        Message msg = new Message();
                                        msg.what = 2;
                                        handler.sendMessage(msg);
                                    }
                                }).start();
                            } else {
                                // A reply with no "common" text at all is treated as a connection
                                // failure. Otherwise the list is simply empty.
                                if (msg.obj.toString().indexOf("common") < 0) {
                                    thirdCenterTextView_guanli.setText("网络连接失败");
                                } else {
                                    thirdCenterTextView_guanli.setText("暂时没有商品");
                                }
                                thirdCenterTextView_guanli.setVisibility(View.VISIBLE);
                            }
                        }
                        // These run after every page, whether or not it parsed, so the buttons are
                        // usable again.
                        progressbarLayout.setVisibility(View.GONE);

                        isUpdate = false;
                        top_nav1_search.setEnabled(true);
                        showMoreButton.setEnabled(true);
                        showMoreButton.setText("加载更多");

                        break;
                    }
                    // Reached when a request is past the last page. Removing the footer stops
                    // further load-more taps.
                    case 4: {
                        progressbarLayout.setVisibility(View.GONE);
                        listView.removeFooterView(loadMoreView);
                        break;
                    }

                    // Offer-up succeeded. msg.obj is the row position captured when the row was
                    // bound, and the row becomes on sale and sold online.
                    case 5: {
                        int index = Integer.valueOf(msg.obj.toString());
                        list.get(index).put("sellType", "1");
                        list.get(index).put("sellFlag", "1");
                        adp.notifyDataSetChanged();
                        break;
                    }
                    // Posted after every action reply that is not a session reply, to hide the
                    // progress bar shown when the action was confirmed.
                    case 6: {
                        progressbarLayout.setVisibility(View.GONE);
                        break;
                    }
                    case 7: {
                        // The tag chooses the failure toast. The delete tag "shanchu" matches
                        // neither test and falls to the delete text.
                        if (msg.obj.toString().equals("shangjia")) {
                            DefaultToast.shortToast(GoodsManagementActivity.this,
                                    "上架失败，请重试");
                        } else if (msg.obj.toString().equals("xiajia")) {
                            DefaultToast.shortToast(GoodsManagementActivity.this,
                                    "下架失败，请重试");
                        } else {
                            DefaultToast.shortToast(GoodsManagementActivity.this,
                                    "删除失败，请重试");
                        }
                        break;
                    }
                    // Offer-down succeeded. The row keeps sellType "1" and gets sellFlag "0", so
                    // the adapter shows the offer-up action again.
                    case 8: {
                        int index = Integer.valueOf(msg.obj.toString());
                        list.get(index).put("sellType", "1");
                        list.get(index).put("sellFlag", "0");
                        adp.notifyDataSetChanged();
                        break;
                    }
                    // Removes the deleted row and its checked flag at the same index, so the
                    // adapter's parallel reads stay aligned.
                    case 9: {
                        int index = Integer.valueOf(msg.obj.toString());
                        list.remove(index);
                        // keep the checked states aligned with the list
                        if (index < addList.size()) {
                            addList.remove(index);
                        }
                        adp.notifyDataSetChanged();
                        break;
                    }
                    // Sends the checked ids for update, or makes the call with no ids when nothing
                    // is checked. The list is disabled until message 11 or 12.
                    case 10:
                        listView.setEnabled(false);
                        progressbarLayout.setVisibility(View.VISIBLE);
                        if (idList.size() > 0) {
                            ids = "";
                            // Joins idList with commas. For example ["a", "b", "c"] gives "a,b,c".
                            for (int i = 0; i < idList.size(); i++) {

                                if (i == 0) {
                                    ids = idList.get(i);
                                } else {
                                    ids = ids + "," + idList.get(i);
                                }
                            }

                            new Thread(new Runnable() {
                                public void run() {
                                    String urlApi = MyString.APP_SERVER_PATH
                                            + "login/product/productupdate.htm?uuid="
                                            + User.uuid + "&ids=" + ids;
                                    // Success is the reply text "success" including its double
                                    // quotes. Any other reply posts message 12.
                                    if (MyIo.HttpGet(urlApi).equals("\"success\"")) {
                                        Message msg = new Message();
                                        msg.what = 11;
                                        handler.sendMessage(msg);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 12;
                                        handler.sendMessage(msg);
                                    }

                                }
                            }).start();

                        } else {
                            new Thread(new Runnable() {
                                public void run() {
                                    // Same endpoint without the ids parameter.
                                    String urlApi = MyString.APP_SERVER_PATH
                                            + "login/product/productupdate.htm?uuid="
                                            + User.uuid;
                                    if (MyIo.HttpGet(urlApi).equals("\"success\"")) {
                                        Message msg = new Message();
                                        msg.what = 11;
                                        handler.sendMessage(msg);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 12;
                                        handler.sendMessage(msg);
                                    }

                                }
                            }).start();
                        }

                        break;
                    // Update succeeded. Every checked row gets the current time as its update time
                    // and is unchecked.
                    case 11:
                        listView.setEnabled(true);
                        String date = MyString.toDatabaseDateFormat() + "";
                        // Walks addList, not idList, so the rows changed are the ones whose flag
                        // is true. Every flag is then reset to false.
                        for (int j = 0; j < addList.size(); j++) {
                            if (addList.get(j)) {
                                HashMap<String, Object> map = list.get(j);
                                map.put("updateTime", date);
                                list.set(j, map);
                            }
                            addList.set(j, false);
                        }
                        progressbarLayout.setVisibility(View.GONE);
                        DefaultToast.shortToast(GoodsManagementActivity.this, "产品更新成功");
                        adp.notifyDataSetChanged();
                        break;

                    // Update failed. The list is enabled again and the checked flags are kept, so
                    // the user can retry.
                    case 12:
                        listView.setEnabled(true);
                        progressbarLayout.setVisibility(View.GONE);
                        DefaultToast.shortToast(GoodsManagementActivity.this, "产品更新失败，请您重试。");
                        break;

                    // updatePage was already incremented by updateCreatTime, so updatePage - 1 is
                    // the page just fetched. With 3 pages the first message reads page 1 of 3.
                    case 101:
                        DialogUtils.setMessage("正在更新第" + (updatePage - 1) + "/" + allPage + "页商品");
                        try {
                            JSONObject jsObject = new JSONObject(msg.obj.toString());
                            JSONArray jsArray = jsObject
                                    .getJSONArray("common");
                            int arrCount = jsArray.length();
                            // This local shadows the ids field. Ids here are joined with
                            // underscores, for example "7_8_9", unlike the commas of message 10.
                            String ids = "";
                            for (int i = 0; i < arrCount; i++) {
                                JSONObject itemObject = jsArray.getJSONObject(i);
                                if (i == arrCount - 1) {
                                    ids += itemObject.getString("id");
                                } else {
                                    ids += itemObject.getString("id") + "_";
                                }
                            }

                            // Posting the ids as a new message defers the network step to message
                            // 102, which starts its own thread.
                            Message msgIds = handler.obtainMessage();
                            msgIds.what = 102;
                            msgIds.obj = ids;
                            handler.sendMessage(msgIds);

                        } catch (Exception e) {
                            Log.i("ERR", e.toString());
                        }
                        break;
                    case 102:

                        // Final copy so the request thread below can read it.
                        final String ids = msg.obj.toString();

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String apiString = MyString.APP_SERVER_PATH
                                        + "login/product/allupdate.htm?uuid="
                                        + User.uuid + "&ids=" + ids;
                                // The raw reply goes back as message 103 whether or not the
                                // request succeeded.
                                String result = MyIo.HttpGet(apiString);
                                Message msgUpdate = handler.obtainMessage();
                                msgUpdate.what = 103;
                                msgUpdate.obj = result;
                                handler.sendMessage(msgUpdate);
                            }
                        }).start();
                        break;

                    // Checks one page's update result, then continues the chain with the next
                    // page.
                    case 103:
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            // A reply whose "success" is not "1" only shows a toast naming the
                            // page. The chain still continues.
                            if (!jsonObject.getString("success").equals("1")) {
                                DefaultToast.shortToast(GoodsManagementActivity.this, "第" + (updatePage - 1) + "页商品更新失败");
                            }

                            // Requests the next page. That call posts 101 again or, past the last
                            // or tenth page, 104.
                            updateCreatTime();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            try {
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                            } catch (Exception e1) {

                            }
                        }
                        break;
                    // End of the bulk update. Closes the dialog, re-enables the title button, and
                    // shows the result toast after a delay.
                    case 104: {

                        progressDialog.dismiss();
                        top_nav1_search.setEnabled(true);

                        // The toast and the reset of updatePage run one second later on this
                        // handler.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // updatePage is past 10 only when the cap ended the chain.
                                // Example: 15 pages ends with updatePage 12 and the
                                // first-ten-pages toast, while 3 pages ends with 5 and the plain
                                // toast.
                                if (updatePage > 10) {
                                    DefaultToast.shortToast(GoodsManagementActivity.this, "商品更新完成,只能更新前10页数据");
                                } else {
                                    DefaultToast.shortToast(GoodsManagementActivity.this, "商品更新完成");
                                }
                                // Reset so the next bulk update starts from page 1.
                                updatePage = 1;
                            }

                        }, 1000);

                        break;
                    }
                }
            }
        };
    }

    /**
     * Result code 100 for request 1 restarts the list from page 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 100) {
            // Resetting page and clearing the rows before the reload makes message 1 treat the
            // reply as a first page and attach the adapter again.
            page = 1;
            isUpdate = true;
            list.clear();
            // init is called from a new thread here, and init starts its own request thread.
            new Thread(new Runnable() {
                public void run() {
                    GoodsManagementActivity.this.init();
                }
            }).start();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * After the default back handling, finish and the same slide-out animation as the back button
     * are applied.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }


    /**
     * Binds each row map of list to a row view and wires that row's delete, on/off sale, image,
     * edit and checkbox actions. Each listener captures the row's position and id at bind time.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id. Nothing stable from the server is used.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused as they are. Every field and listener below is set
            // again for the new position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.goods_guanli_item,
                        null);
            }

            TextView tv1 = (TextView) convertView.findViewById(R.id.spItemTitle_guanli);
            TextView tv2 = (TextView) convertView.findViewById(R.id.spItemPrice_guanli);
            final TextView tv3 = (TextView) convertView.findViewById(R.id.xiaoshouleixing_guanli);
            TextView tv4 = (TextView) convertView.findViewById(R.id.shenhezhuangtai_guanli);


            TextView tv5 = (TextView) convertView.findViewById(R.id.release_time_guanli);
            final TextView tv6 = (TextView) convertView.findViewById(R.id.shangjia_goods);
            final TextView tv7 = (TextView) convertView.findViewById(R.id.xiajia_goods);
            TextView edittv = (TextView) convertView.findViewById(R.id.edit_goods);

            ImageView iv = (ImageView) convertView.findViewById(R.id.spItemLogo_guanli);
            RelativeLayout goods_checkbox_layout = (RelativeLayout) convertView.findViewById(R.id.goods_checkbox_layout);
            final CheckBox goods_checkBox = (CheckBox) convertView.findViewById(R.id.goods_checkBox);
            // Restores the checked state from addList by position, which requires addList to be at
            // least as long as list.
            goods_checkBox.setChecked(addList.get(position));

            // Tags carry the position so a row's image, layout and checkbox can be found by tag.
            iv.setTag("iv" + position);
            goods_checkbox_layout.setTag("layout" + position);
            goods_checkBox.setTag("checkbox" + position);
            final HashMap<String, Object> itemMap = list.get(position);

            final String id = itemMap.get("id").toString();
            // Formats the stored update time with MyString.strToDatestr and keeps the first 16
            // characters of the result.
            tv5.setText("更新时间：" + MyString.strToDatestr(itemMap.get("updateTime").toString()).substring(0, 16));
            String imgUrlString;
            // Wide screens of 720 pixels or more get the middle-size image by switching the
            // prefix, and narrower screens get the small one. Removing "null" turns a missing
            // picture into an empty path.
            if (HardInfo.disWidth >= 720) {
                imgUrlString = itemMap
                        .get("picture1").toString().trim()
                        .replace("small_", "middle_").replace("null", "");
            } else {
                imgUrlString = itemMap
                        .get("picture1").toString().trim()
                        .replace("middle_", "small_").replace("null", "");
            }
            // xUtils loads the image asynchronously into the view.
            x.image().bind(iv, MyString.toSelecctImagPath(imgUrlString));

            final String productsid = itemMap.get("id").toString();
            tv1.setText(itemMap.get("title").toString());
            // Rows with the negotiable-price placeholder show it without the currency symbol.
            if (itemMap.get("sellPrice").toString().equals("面议")) {
                tv2.setText("价        格：" + itemMap.get("sellPrice").toString());
            } else {
                tv2.setText("价        格：" + getString(R.string.rmb) + itemMap.get("sellPrice").toString());
            }

            // sellType "1" shows the online-purchase label. Any other value shows the other label.
            if (itemMap.get("sellType").toString().equals("1")) {
                tv3.setText("销售类型：在线购商品 ");
            } else {
                tv3.setText("销售类型：非在线购商品 ");
            }

            // Audit state 0, 1 and 2 map to pending, passed and rejected. Any other value leaves
            // the text unchanged.
            if (itemMap.get("isaduit").toString().equals("0")) {
                tv4.setText("审核状态：未审核");
            } else if (itemMap.get("isaduit").toString().equals("1")) {
                tv4.setText("审核状态：审核通过");
            } else if (itemMap.get("isaduit").toString().equals("2")) {
                tv4.setText("审核状态：审核未通过");
            }


            // Delete. It asks for confirmation, calls the delete endpoint on a new thread, posts 9
            // or 7 for the result, and then posts 6.
            tv7.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // vip "0" blocks the action with a notice dialog. A null vip lets it continue.
                    if (User.vip != null && User.vip.equals("0")) {
                        ShowMsgDialog("你现在是云中购非会员商户，不允许删除商品。如有问题请与客服联系。");
                    } else {
                        new AlertDialog.Builder(GoodsManagementActivity.this)
                                .setTitle("确认删除商品 ?")
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                progressbarLayout
                                                        .setVisibility(View.VISIBLE);
                                                new Thread(new Runnable() {
                                                    public void run() {
                                                        String shangjiaUrl = MyString.APP_SERVER_PATH
                                                                + "login/product/productsdelete.htm?uuid="
                                                                + User.uuid
                                                                + "&productsid="
                                                                + productsid;
                                                        String resout = MyIo
                                                                .HttpGet(shangjiaUrl);
                                                        // On a session reply auto login is started, yet the
                                                        // reply is still tested below and posts 7, since it
                                                        // is not "true".
                                                        if (resout.indexOf("sessionId参数") >= 0) {
                                                            User.autoLogin(GoodsManagementActivity.this);
                                                        }
                                                        // Success here is the plain text "true", without
                                                        // quotes, unlike the update endpoints.
                                                        if (resout.equals("true")) {
                                                            Message msg = new Message();
                                                            msg.what = 9;
                                                            msg.obj = position;
                                                            handler.sendMessage(msg);
                                                        } else {
                                                            Message msg = new Message();
                                                            msg.what = 7;
                                                            msg.obj = "shanchu";
                                                            handler.sendMessage(msg);
                                                        }
                                                        // Posted after the result message, so the progress
                                                        // bar hides after the list has been changed or the
                                                        // failure toast has been queued.
                                                        Message msg = new Message();
                                                        msg.what = 6;
                                                        handler.sendMessage(msg);
                                                    }
                                                }).start();
                                            }
                                        })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                            }
                                        }).show();
                    }
                }
            });

            // Any sellFlag other than "1" offers the offer-up action, and "1" offers the
            // offer-down action.
            if (!itemMap.get("sellFlag").toString().equals("1")) {
                tv6.setText("上架");
                tv6.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (User.vip != null && User.vip.equals("0")) {
                            ShowMsgDialog("你现在是云中购非会员商户，不允许上架商品。如有问题请与客服联系。");
                        } else {
                            new AlertDialog.Builder(GoodsManagementActivity.this)
                                    .setTitle("确认上架商品 ?")
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    progressbarLayout
                                                            .setVisibility(View.VISIBLE);
                                                    new Thread(new Runnable() {
                                                        public void run() {
                                                            String shangjiaUrl = MyString.APP_SERVER_PATH
                                                                    + "login/product/productofferup.htm?uuid="
                                                                    + User.uuid
                                                                    + "&productsid="
                                                                    + productsid;
                                                            String resout = MyIo
                                                                    .HttpGet(shangjiaUrl);
                                                            // As with delete, a session reply still falls
                                                            // through to the failure message 7.
                                                            if (resout.indexOf("sessionId参数") >= 0) {
                                                                User.autoLogin(GoodsManagementActivity.this);
                                                            }
                                                            // A "true" reply posts message 5 with this row's
                                                            // position, which marks the row as on sale.
                                                            if (resout
                                                                    .equals("true")) {
                                                                Message msg = new Message();
                                                                msg.what = 5;
                                                                msg.obj = position;
                                                                handler.sendMessage(msg);
                                                            } else {
                                                                Message msg = new Message();
                                                                msg.what = 7;
                                                                msg.obj = "shangjia";
                                                                handler.sendMessage(msg);
                                                            }
                                                            Message msg = new Message();
                                                            msg.what = 6;
                                                            handler.sendMessage(msg);
                                                        }
                                                    }).start();
                                                }
                                            })
                                    .setNegativeButton("取消",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                }
                                            }).show();
                        }
                    }
                });
            } else if (itemMap.get("sellFlag").toString().equals("1")) {
                // Offer down. A "true" reply posts message 8, which sets sellFlag to "0" so the
                // next bind shows the offer-up action.
                tv6.setText("下架");
                tv6.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (User.vip != null && User.vip.equals("0")) {
                            ShowMsgDialog("你现在是云中购非会员商户，不允许下架商品。如有问题请与客服联系。");
                        } else {
                            new AlertDialog.Builder(GoodsManagementActivity.this)
                                    .setTitle("确认下架商品 ?")
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    progressbarLayout
                                                            .setVisibility(View.VISIBLE);
                                                    new Thread(new Runnable() {
                                                        public void run() {
                                                            String shangjiaUrl = MyString.APP_SERVER_PATH
                                                                    + "login/product/productofferdown.htm?uuid="
                                                                    + User.uuid
                                                                    + "&productsid="
                                                                    + productsid;
                                                            String resout = MyIo
                                                                    .HttpGet(shangjiaUrl);
                                                            // Unlike delete and offer-up, a session reply here
                                                            // posts no result, only message 6, which hides the
                                                            // progress bar.
                                                            if (resout.indexOf("sessionId参数") >= 0) {
                                                                User.autoLogin(GoodsManagementActivity.this);
                                                                Message msg = new Message();
                                                                msg.what = 6;
                                                                handler.sendMessage(msg);
                                                            } else {
                                                                if (resout
                                                                        .equals("true")) {
                                                                    Message msg = new Message();
                                                                    msg.what = 8;
                                                                    msg.obj = position;
                                                                    handler.sendMessage(msg);
                                                                } else {
                                                                    Message msg = new Message();
                                                                    msg.what = 7;
                                                                    msg.obj = "xiajia";
                                                                    handler.sendMessage(msg);
                                                                }
                                                                Message msg = new Message();
                                                                msg.what = 6;
                                                                handler.sendMessage(msg);
                                                            }
                                                        }
                                                    }).start();
                                                }
                                            })
                                    .setNegativeButton("取消",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                }
                                            }).show();
                        }
                    }
                });
            }

            // Tapping the image opens the detail screen, except for products whose audit was
            // rejected.
            iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (itemMap.get("isaduit").toString().equals("2")) {
                        DefaultToast.shortToast(GoodsManagementActivity.this,
                                "该商品审核未通过，暂不能查看商品详情");
                    } else {
                        Intent intent = new Intent(
                                GoodsManagementActivity.this,
                                Goods_Online_Detail_View.class);
                        // The product id travels under the extra key "shopid".
                        intent.putExtra("shopid", itemMap.get("id").toString());
                        GoodsManagementActivity.this.startActivity(intent);
                        GoodsManagementActivity.this.overridePendingTransition(
                                R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            });

            // Editing is blocked for vip "0". Otherwise the release screen opens with the product
            // id under "productid".
            edittv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (User.vip != null && User.vip.equals("0")) {
                        ShowMsgDialog("你现在是云中购非会员商户，不允许发布商品。如有问题请与客服联系。");
                    } else {
                        Intent intent = new Intent(
                                GoodsManagementActivity.this,
                                ReleaseGoodsActivity.class);
                        intent.putExtra("productid", itemMap.get("id").toString());
                        GoodsManagementActivity.this.startActivity(intent);
                        GoodsManagementActivity.this.overridePendingTransition(
                                R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            });

            // Toggles the row's checked flag. Unchecking removes the id from idList, and checking
            // adds it only if it is not already there, so idList holds each checked id at most
            // once.
            goods_checkbox_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The checkbox view state decides the direction. addList and the box are then
                    // set to the same new value.
                    if (goods_checkBox.isChecked()) {
                        addList.set(position, false);
                        goods_checkBox.setChecked(false);
                        isChecked = false;
                        // Removes each entry equal to this row's id.
                        for (int i = 0; i < idList.size(); i++) {
                            if (idList.get(i).toString().equals(id)) {
                                idList.remove(i);
                            }
                        }
                    } else {
                        addList.set(position, true);
                        goods_checkBox.setChecked(true);
                        isChecked = true;
                        // Scans for the id first so a repeated check does not add it twice.
                        if (idList.size() != 0) {

                            boolean isAdd = false;
                            for (int i = 0; i < idList.size(); i++) {
                                if (idList.get(i).toString().equals(id)) {
                                    isAdd = true;
                                    break;
                                }
                            }
                            if (!isAdd) {
                                idList.add(id);
                            }

                        } else {
                            idList.add(id);
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Shows a cancelable notice with a fixed title and the given text, closed by its confirm
     * button or a touch outside.
     */
    public void ShowMsgDialog(String msg) {
        View v = LayoutInflater.from(this).inflate(R.layout.mobile_dialog, null);
        final Dialog mobileShowDialog = new Dialog(this, com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);

        // The dialog is five sixths of the screen width, for example 900 pixels on a 1080-pixel
        // screen, and as tall as its content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) * 5 / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);

        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        alter_dialog_title.setText("云中购提醒：");

        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        // The content view is made visible before the message is set.
        alter_dialog_content.setVisibility(View.VISIBLE);
        alter_dialog_content.setText(msg);
        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mobileShowDialog.dismiss();

            }
        });
        // The dialog is built anew on every call, and nothing keeps a reference to it after it is
        // shown.
        mobileShowDialog.show();
    }
}
