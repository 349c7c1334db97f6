/*
 * Shows a paged list of clients fetched from the app server, ten rows per page, and lets the user
 * start a private message to any of them. Each page is fetched and parsed on a worker thread,
 * which then posts a message to a main-thread Handler. The Handler hides the loading view, binds
 * or refreshes the adapter and re-enables paging. The threadFlag field is the gate between these
 * steps: it stays false until the first reply arrives and is cleared while a later page is in
 * flight, so only one loadMore request runs at a time. The cpage field is raised before a request
 * and lowered again if a later page fails.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllClientActivity extends Activity {
    /**
     * 客户
     */

    private ListView listView = null;
    /**
     * Receives both the success and the error message from the worker threads, so all view updates
     * happen on the main thread.
     */
    private Handler handler = null;
    private LinearLayout allclient_load_layout = null;
    private HashMap<String, Object> map = null;
    private SimpleAdapter simpleAdapter = null;
    private MyAdapter adapter = null;
    /**
     * cpage is the 1-based page number sent to the server. The request URL hard-codes pagesize=10,
     * and pagesize itself is only read by the scroll check.
     */
    private int cpage = 1, pagesize = 10;
    int firstIndex = 0, lastIndex = 0; // 初始位置
    /**
     * Every row shown in the list. The first page is added here directly by its worker thread;
     * later pages are appended by the Handler on the main thread.
     */
    private ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>(); // 查询全部信息
    private View readMoreLayout = null;
    private Button showMoreButton = null;// 查询更多
    /**
     * threadSum is the total row count reported by the server, used to work out how many pages
     * exist.
     */
    int allPage = 0, threadSum = 0;// 总共页数
    int systemVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * Gate for paging: true only while no page request is running and at least one reply has
     * arrived.
     */
    boolean threadFlag = false;
    private static final int GET_ALLCLIENT_SUCCESS = 1;
    private static final int GET_ALLCLIENT_ERROR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_client);
        initHandler();
        initUI();
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // These resets run for both outcomes, so the indicator and button recover even
                // after a failed request.
                allclient_load_layout.setVisibility(View.GONE);
                showMoreButton.setText("更多内容");
                showMoreButton.setEnabled(true);
                threadFlag = true;
                switch (msg.what) {
                case GET_ALLCLIENT_SUCCESS:
                    // cpage above 1 means this reply is a later page, whose rows travel in
                    // msg.obj.
                    if (cpage > 1) {
                        if (msg.obj != null) {
                            dataList.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // For the first page the rows are already in dataList, and the adapter
                        // wraps that same list, so later addAll calls show up after
                        // notifyDataSetChanged. The list is bound only when the first page has 1
                        // to 10 rows; an empty page leaves it without an adapter.
                        adapter = new MyAdapter(dataList);
                        if (allPage > 1) {
                        }
                        if (dataList.size() > 0 && dataList.size() <= 10) {
                            listView.setAdapter(adapter);
                        }
                    }
                    break;
                case GET_ALLCLIENT_ERROR:
                    // Undoes the increment made in loadMore, so the same page is requested on the
                    // next attempt; the first page is never lowered below 1.
                    if (cpage > 1) {
                        cpage--;
                    }
                    break;
                default:
                    break;
                }
            }
        };
    }

    private void initUI() {
        listView = (ListView) this.findViewById(R.id.allclient_listview);
        allclient_load_layout = (LinearLayout) this
                .findViewById(R.id.allclient_load_layout);
        readMoreLayout = getLayoutInflater().inflate(
                R.layout.read_more, null);

        showMoreButton = (Button) readMoreLayout
                .findViewById(R.id.read_more_button);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int index, long id) {
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Loads the next page when the last row is visible, no request is running and
                    // pages remain. Example: threadSum 23 gives (23 + 9) / 10 = 3 pages, so
                    // loading continues while cpage is 1 or 2.
                    if (listView.getLastVisiblePosition() == listView.getCount() - 1
                            && threadFlag
                            && cpage < (threadSum + pagesize - 1) / pagesize) {
                        loadMore();
                    }
                    // On API levels below 11 the list is refreshed each time scrolling stops.
                    if (systemVersion < 11) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                firstIndex = firstVisibleItem;
                // lastIndex is two less than one past the last visible position, e.g. first 4 with
                // 6 visible gives 8.
                lastIndex = firstVisibleItem + visibleItemCount - 2;
            }
        });
        showMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading view is shown before loadMore checks threadFlag, so it appears even
                // when a request is already running.
                allclient_load_layout.setVisibility(View.VISIBLE);
                loadMore();
            }
        });
        loadFirstPage();
    }

    // 页面第一次加载
    private void loadFirstPage() {
        allclient_load_layout.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The reply is expected as a JSON object holding a "common" array of rows and a
                // "threadSum" value given as a string.
                Message msg = new Message();
                String GET_ALLCLIENTS_URL = MyString.APP_SERVER_PATH
                        + "login/favoliten/alluserlist.htm?pagesize=10&cpage="
                        + cpage + "&uuid=";
                String getAllClientsResult = MyIo.HttpGet(GET_ALLCLIENTS_URL
                        + User.uuid);
                try {
                    JSONObject jsonObject = new JSONObject(getAllClientsResult);
                    JSONArray jsonArray = jsonObject.getJSONArray("common");
                    threadSum = Integer.valueOf(jsonObject
                            .getString("threadSum"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The map field is reassigned for every row, so each row gets its own map.
                        map = new HashMap<String, Object>();
                        JSONObject jsonObjectSingle = jsonArray
                                .getJSONObject(i);
                        String userName = jsonObjectSingle.getString("userName");
                        int bbsId = jsonObjectSingle.getInt("bbsId");
                        String mobile = jsonObjectSingle.getString("mobile");
                        map.put("userName", userName);
                        map.put("bbsId", bbsId);
                        map.put("mobile", mobile);
                        // Rows go straight into the shared dataList from this thread, before the
                        // Handler binds the adapter.
                        dataList.add(map);
                    }
                    msg.what = GET_ALLCLIENT_SUCCESS;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    // A malformed reply still reaches the Handler, which sets threadFlag back to
                    // true so paging can be tried again.
                    msg.what = GET_ALLCLIENT_ERROR;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    // 加载更多
    private void loadMore() {
        // Skips the call while a request is pending, so repeated scroll or button events do not
        // queue duplicate pages.
        if (threadFlag) {
            showMoreButton.setEnabled(false);
            showMoreButton.setText("数据加载中 ...");
            allclient_load_layout.setVisibility(View.VISIBLE);
            threadFlag = false;
            // Raised before the thread starts, and the thread reads the new value when it builds
            // its URL.
            cpage++;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    String GET_ALLCLIENTS_URL = MyString.APP_SERVER_PATH
                            + "login/favoliten/alluserlist.htm?pagesize=10&cpage="
                            + cpage + "&uuid=";
                    String getAllClientsResult = MyIo
                            .HttpGet(GET_ALLCLIENTS_URL + User.uuid);
                    try {
                        JSONObject jsonObject = new JSONObject(
                                getAllClientsResult);
                        threadSum = Integer.valueOf(jsonObject
                                .getString("threadSum"));
                        JSONArray jsonArray = jsonObject.getJSONArray("common");
                        // This page is collected into its own list and handed over through
                        // msg.obj, so dataList is only changed on the main thread.
                        ArrayList<HashMap<String, Object>> pageList = new ArrayList<HashMap<String, Object>>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            map = new HashMap<String, Object>();
                            JSONObject jsonObjectSingle = jsonArray
                                    .getJSONObject(i);
                            String userName = jsonObjectSingle
                                    .getString("userName");
                            int bbsId = jsonObjectSingle.getInt("bbsId");
                            String mobile = jsonObjectSingle
                                    .getString("mobile");
                            map.put("userName", userName);
                            map.put("bbsId", bbsId);
                            map.put("mobile", mobile);
                            pageList.add(map);
                        }
                        msg.obj = pageList;
                        msg.what = GET_ALLCLIENT_SUCCESS;
                        handler.sendMessage(msg);
                    } catch (JSONException e) {
                        msg.what = GET_ALLCLIENT_ERROR;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    /**
     * Reads whatever list it is given; the Handler passes the activity's dataList, so both share
     * one list.
     */
    class MyAdapter extends BaseAdapter {
        ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();

        public MyAdapter(ArrayList<HashMap<String, Object>> dataList1) {
            this.dataList = dataList1;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int itemIndex = position;
            // Reuses a recycled row view when there is one, otherwise inflates a new one.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.clientitem,
                        null);
            }
            // Every row map must hold the userName, mobile and bbsId keys, which are turned into
            // strings here.
            final String userNick = dataList.get(itemIndex).get("userName").toString();
            final String mobile = dataList.get(itemIndex).get("mobile").toString();
            final String bbsId = dataList.get(itemIndex).get("bbsId").toString();

            TextView allclientitemNickName = (TextView) convertView
                    .findViewById(R.id.allclientitemNickName);
            TextView allclientitemMobile = (TextView) convertView
                    .findViewById(R.id.allclientitemMobile);
            TextView allclientitemprivateMessage = (TextView) convertView
                    .findViewById(R.id.allclientitemprivateMessage);
            allclientitemNickName.setText(userNick);
            // Numbers of six characters or fewer are shown as blank.
            if (mobile.length() > 6)
                allclientitemMobile.setText(mobile);
            else
                allclientitemMobile.setText("");

            allclientitemprivateMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty uuid is treated as logged out: the user goes to LoginActivity with
                    // start 32; otherwise BlogSendMsg opens with the row's bbsId as a string.
                    if (User.uuid.equals("")) {
                        Intent intent = new Intent(AllClientActivity.this,
                                LoginActivity.class);
                        intent.putExtra("start", 32);
                        startActivity(intent);
                        AnimCommon.set(R.anim.push_left_in,
                                R.anim.push_left_out);
                    } else {
                        Intent intent = new Intent(AllClientActivity.this,
                                BlogSendMsg.class);
                        intent.putExtra("bbsId", bbsId);
                        startActivity(intent);
                        AnimCommon.set(R.anim.push_left_in,
                                R.anim.push_left_out);
                    }
                }
            });
            return convertView;
        }

        public void addItem(HashMap<String, Object> item) {
            dataList.add(item);
        }

        /**
         * Swaps the list reference, so later getCount and getView calls read the new list.
         */
        public void setDataList1(ArrayList<HashMap<String, Object>> dataList) {
            this.dataList = dataList;
        }

    }

    @Override
    public void onBackPressed() {
        // Back opens MainIndexActivity with address 2 and then finishes this screen.
        Intent intent = new Intent(AllClientActivity.this,
                MainIndexActivity.class);
        intent.putExtra("address", 2);
        startActivity(intent);
        AllClientActivity.this.finish();
        AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
    }

}
