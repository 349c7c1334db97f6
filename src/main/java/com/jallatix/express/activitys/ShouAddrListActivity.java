/*
 * Lists the user's receiver-address history ten records per page, lets the user search it, and
 * hands a picked record back with result code 9999. getData fetches a page into list, appending
 * unless cpage is 1. It then posts message 1 or 2 to mHandler so the recycler view stops its
 * refresh or load-more spinner, and the count in the response decides when paging ends. toSearch
 * replaces the list with one unpaged search result and turns paging off until the 搜索全部 button
 * turns it back on. Picking a record also writes it into ExpressActivity's static fields and
 * finishes EditAddressActivity.instance.
 */
package com.jallatix.express.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.express.adapter.ShouAddrListAdapter;
import com.jallatix.express.models.shoujianren;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_express_shou_list_addr_layout)
public class ShouAddrListActivity extends BaseActivity {
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.layout_top_compalin)
    private Button search_all;
    @ViewInject(R.id.search_edit_shou)
    private EditText search_edit;
    @ViewInject(R.id.xRecyclerView)
    private SwitchXRecyclerView xRecyclerView;
    private ShouAddrListAdapter adapter;
    @ViewInject(R.id.recycler_view_empty)
    private TextView recycler_view_empty;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    /**
     * Rows shown by the adapter. Refresh and search replace the reference with the response's
     * list, and load-more appends to it.
     */
    List<shoujianren.ListBean> list = new ArrayList<>();
    /**
     * Total record count from the last getData response; load-more stops once list holds this many
     * rows.
     */
    int count = 0;
    /**
     * Page number sent to the server, starting at 1; reset to 1 on refresh and incremented before
     * each load-more.
     */
    int cpage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("收件人历史");
        initView();
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's search action or an Enter key event; event may be null
                // for editor actions, so it is checked before use.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 处理事件
                    toSearch(null);
                    return true;
                }
                return false;
            }
        });
    }

    public void toSearch(View b) {
        // Without a uuid the login screen opens and no request is sent.
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            return;
        }
        // Paging and pull-to-refresh are switched off so a refresh or load-more cannot mix paged
        // history into the search results.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setPullRefreshEnabled(false);

        loading_view.setVisibility(View.VISIBLE);
        map.clear();
        map.put("uuid", User.uuid);
        map.put("query", search_edit.getText().toString());
        String DataAPI = MyString.APP_SERVER_PATH + "login/express/searchOrder.htm";
        XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A session error opens the login screen, but the body is still parsed below.
                if (result.indexOf("sessionId参数") > 0) {
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                shoujianren Olist = JSON.parseObject(result, shoujianren.class);
                if (Olist != null) {
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.clear();
                    // Search results replace the list outright; count and cpage keep their values.
                    list = Olist.getList();

                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    if ((list == null ? 0 : list.size()) >= 0) {
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                    }

                    if ((list == null ? 0 : list.size()) == 0) {
                        recycler_view_empty.setVisibility(View.VISIBLE);
                    } else {
                        recycler_view_empty.setVisibility(View.GONE);
                    }
                    // The loading view is hidden only when the body parses to an object.
                    loading_view.setVisibility(View.GONE);
                }
            }
        });
    }

    private void getData(final int type) {
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            // Still sends the completion message for the requested type, so the refresh or
            // load-more spinner stops although nothing is fetched.
            mHandler.sendEmptyMessage(type == 1 ? 1 : 2);
            return;
        }
        map.clear();
        map.put("uuid", User.uuid);
        map.put("cpage", cpage);
        // Page size 10 together with count sets how many load-more steps there are.
        map.put("pageSize", 10);
        map.put("userId", User.userId);
        String DataAPI = MyString.APP_SERVER_PATH + "login/express/receiverAddress.htm";
        XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (result.indexOf("sessionId参数") > 0) {
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                shoujianren Olist = JSON.parseObject(result, shoujianren.class);
                if (Olist != null) {
                    // count comes from every response, whichever page was asked for.
                    count = Olist.getCount();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // Page 1 replaces the list and later pages append to it; a page whose list is
                    // null adds nothing.
                    if (cpage == 1) {
                        list.clear();
                        list = Olist.getList();
                    } else if (Olist.getList() != null)
                        list.addAll(Olist.getList());
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // The adapter is updated only while the list does not exceed count. With count
                    // 25, pages give 10, 20 and then 25 rows, and each update goes through.
                    if ((list == null ? 0 : list.size()) >= 0 && list.size() <= count) {
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                    }

                    if ((list == null ? 0 : list.size()) == 0) {
                        recycler_view_empty.setVisibility(View.VISIBLE);
                    } else {
                        recycler_view_empty.setVisibility(View.GONE);
                    }
                    // type 1 ends the refresh and re-enables load-more; type 2 ends the load-more.
                    if (type == 1)
                        mHandler.sendEmptyMessage(1);
                    else
                        mHandler.sendEmptyMessage(2);
                }
            }
        });
    }

    private void initView() {
        // Looks the two views up again by id before configuring them.
        xRecyclerView = (SwitchXRecyclerView) findViewById(R.id.xRecyclerView);
        recycler_view_empty = (TextView) findViewById(R.id.recycler_view_empty);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Both listeners defer the fetch to mHandler by 1 ms instead of running it inside
                // the listener call.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cpage = 1;
                        getData(1);
                    }
                }, 1);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Fetches the next page only while fewer rows than count are held; with
                        // count 25 and 25 rows it sends message 3, which ends paging.
                        if (list != null && list.size() < count) {
                            cpage++;
                            getData(2);
                        } else {
                            mHandler.sendEmptyMessage(3);
                        }

                    }
                }, 1);
            }
        });
        adapter = new ShouAddrListAdapter(x.app());
        xRecyclerView.setAdapter(adapter);
        adapter.switchMode(false);
        adapter.setOnItemClickListener(new ShouAddrListAdapter.MyItemClickListener() {
            @Override
            public void onItemIntentClick(View view, int postion) {
                // The row position counts the list's refresh header, so position 1 is element 0.
                // Records with an empty state are rejected with a toast.
                postion--;
                if (list.size() > postion) {
                    if (list.get(postion) != null && list.get(postion).getState().length() != 0) {
                        // EditAddressActivity.instance must be non-null here; it is finished first
                        // and cleared after this activity finishes.
                        EditAddressActivity.instance.finish();
                        Intent result = new Intent(ShouAddrListActivity.this, ExpressActivity.class);
                        result.putExtra("name", list.get(postion).getReceiveName());
                        result.putExtra("phone", list.get(postion).getMobile());
                        result.putExtra("guhua", list.get(postion).getPhone());
                        result.putExtra("sheng", list.get(postion).getState());
                        result.putExtra("shengId", list.get(postion).getStateid());
                        result.putExtra("address", list.get(postion).getAddress());
                        result.putExtra("guonei", "guonei");
                        result.putExtra("spaceType", 0);
                        // The same values go into ExpressActivity's static fields, which also
                        // receive city and district that the result intent does not carry;
                        // targetList marks that the choice came from this list.
                        ExpressActivity.spaceType = 0;
                        ExpressActivity.ShouName = list.get(postion).getReceiveName();//收货人姓名
                        ExpressActivity.ShouPhone = list.get(postion).getMobile();
                        ExpressActivity.ShouGuhua = list.get(postion).getPhone();
                        ExpressActivity.ShouSheng = list.get(postion).getState();//省
                        ExpressActivity.ShouShi = list.get(postion).getCity();//市
                        ExpressActivity.ShouXian = list.get(postion).getDistrict();//县
                        ExpressActivity.ShouShengId = list.get(postion).getStateid();
                        ExpressActivity.ShouAddress = list.get(postion).getAddress();//详细地址
                        ExpressActivity.targetList = true;//收件人列表点击过来
                        // Result code 9999 separates a receiver choice from the sender screen's
                        // 8888.
                        setResult(9999, result);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        EditAddressActivity.instance = null;
                    } else {
                        DefaultToast.shortToast(ShouAddrListActivity.this, "地址有误,请选择其他地址");
                    }
                }


            }
        });
        // onCreate never calls getData directly; setting the refreshing state here sets off the
        // refresh listener that loads page 1.
        xRecyclerView.setRefreshing(true);
        search_all.setVisibility(View.VISIBLE);
        search_all.setText("搜索全部");
        // Turns paging and refresh back on after a search, then refreshes, which resets cpage to 1
        // and replaces the search results with history.
        search_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xRecyclerView.setLoadingMoreEnabled(true);
                xRecyclerView.setPullRefreshEnabled(true);
                xRecyclerView.setRefreshing(true);
            }
        });
    }

    @Override
    public void setHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    xRecyclerView.refreshComplete();
                    xRecyclerView.setLoadingMoreEnabled(true);
                } else if (msg.what == 2) {
                    xRecyclerView.loadMoreComplete();

                } else if (msg.what == 3) {
                    xRecyclerView.loadMoreComplete();
                    xRecyclerView.setLoadingMoreEnabled(false);
                }
            }
        };
    }
}
