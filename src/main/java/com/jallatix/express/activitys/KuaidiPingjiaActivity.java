/*
 * Shows a paged list of reviews for the courier company named in the "name" extra. initView wires
 * the list and calls setRefreshing(true), whose refresh listener resets cpage to 1 and requests
 * page one; load-more requests the next page while fewer than count reviews are held. Each reply
 * replaces or extends list, updates the adapter and the empty view, and sends a message that
 * mHandler turns into the matching end of the refresh or load-more indicator. cpage, count and
 * list are the shared paging state.
 */
package com.jallatix.express.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.express.adapter.KuaidiPingjiaListAdapter;
import com.jallatix.express.models.kuaidiPingjia;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 快递评价
 */
@ContentView(R.layout.activity_express_kuaidipingjia_list_layout)
public class KuaidiPingjiaActivity extends BaseActivity {
    @ViewInject(R.id.xRecyclerView)
    private SwitchXRecyclerView xRecyclerView;
    @ViewInject(R.id.recycler_view_empty)
    private TextView recycler_view_empty;
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    private KuaidiPingjiaListAdapter adapter;
    String companyName;//快递名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("快递评价");
        initView();
        // Read after initView, yet still set in time, because the refresh it triggers only posts
        // getData to mHandler, which runs after onCreate returns.
        companyName = getIntent().getStringExtra("name");

    }

    List<kuaidiPingjia.ListBean> list = new ArrayList<>();
    /**
     * Total number of reviews reported by the server; compared with list.size() to decide whether
     * more pages exist.
     */
    int count = 0;
    /**
     * One-based page number, reset to 1 on refresh and incremented before each load-more request.
     */
    int cpage = 1;

    private void getData(final int type) {
        // An empty uuid opens the login screen, but the method carries on and still sends the
        // request.
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        map.clear();
        map.put("uuid", User.uuid);
        map.put("cpage", cpage);
        map.put("pageSize", 10);
        map.put("expressCompany", companyName);
        String DataAPI = MyString.APP_SERVER_PATH + "login/express/getCompanyEvaluate.htm";
        XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A reply containing the session marker text also opens login; parsing continues
                // afterwards regardless.
                if (result.indexOf("sessionId参数") > 0) {
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                kuaidiPingjia Olist = JSON.parseObject(result, kuaidiPingjia.class);
                if (Olist != null) {
                    count = Olist.getCount();
                    if (list == null) {
                        list = new ArrayList<kuaidiPingjia.ListBean>();
                    }
                    // 下拉刷新操作时，先清空数据，然后加入新的数据
                    if (cpage == 1) {
                        list.clear();
                        // The first page replaces list with the server's own list object, which
                        // may be null and is then swapped for an empty list below.
                        list = Olist.getList();
                    } else {
                        list.addAll(Olist.getList());
                    }
                    if (list == null) {
                        list = new ArrayList<kuaidiPingjia.ListBean>();
                    }
                    //适配器初始化追加数据
                    if (list.size() >= 0 && list.size() <= count) {
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();

                    }
                    if (list != null && list.size() == 0) {
                        recycler_view_empty.setVisibility(View.VISIBLE);
                    } else {
                        recycler_view_empty.setVisibility(View.GONE);
                    }
                    // type 1 comes from refresh and type 2 from load-more; on a reply that does
                    // not parse, neither message is sent.
                    if (type == 1) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }
            }
        });
    }

    /*********************************
     * 配置组件
     ******************************/
    private void initView() {
        xRecyclerView = (SwitchXRecyclerView) findViewById(R.id.xRecyclerView);
        recycler_view_empty = (TextView) findViewById(R.id.recycler_view_empty);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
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
                        // With count 25 and pageSize 10, pages 2 and 3 bring list to 20 and then
                        // 25; the next load-more finds 25 not below 25 and sends message 3
                        // instead.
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
        adapter = new KuaidiPingjiaListAdapter(x.app());
        xRecyclerView.setAdapter(adapter);
        adapter.switchMode(false);

        adapter.setOnItemClickListener(new KuaidiPingjiaListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {

            }
        });

        // Starts the first load through the refresh listener, so no separate getData call is
        // needed.
        xRecyclerView.setRefreshing(true);
    }


    @Override
    public void setHandler() {
        // 1 ends a refresh and re-enables load-more, 2 ends a load-more, and 3 ends it and
        // disables load-more once every review is shown.
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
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

            ;
        };

    }
}
