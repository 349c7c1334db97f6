/*
 * Shows the evaluations received by the user whose id arrives in the launch intent, as a paged
 * list with pull-to-refresh and load-more. Both gestures post a runnable on mHandler that sets
 * page and calls loadData, which posts the page request and merges the parsed items into list.
 * Every response then sends mHandler a message code, and setHandler turns that code into the end
 * of the refresh or load-more state. The shared page, count and list fields carry the paging state
 * between these calls.
 */
package com.jallatix.creditpayment.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.MyString;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.creditpayment.adapter.MyEvaluateAdapter;
import com.jallatix.creditpayment.models.evaluate;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my_evalaute_list)
public class NyEvaluateListActivity extends BaseActivity {
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.activity_my_evalute_recyclerview)
    private SwitchXRecyclerView recyclerview;
    /**
     * count is the total item count from the last response, page is the 1-based page requested
     * next, and list holds every item shown so far.
     */
    private MyEvaluateAdapter evaluateAdapter;
    String userId;
    int count;
    int page = 1;
    List<evaluate.MessageBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userId is sent with every request and is compared with the signed-in user before an item
        // click opens its detail.
        userId = getIntent().getStringExtra("userId");

        title.setText("收到的评价");
        recyclerview.setLayoutManager(new LinearLayoutManager(x.app()));
        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh always restarts at page 1 and loads with type 1, which
                        // replaces the list rather than appending.
                        page = 1;
                        loadData(1);
                    }
                }, 1);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // More is loaded only while fewer items are held than the server's count.
                        // For example, 10 items against a count of 25 requests page 2, while 25
                        // against 25 sends message 3, which ends loading.
                        if (list != null && list.size() < count) {
                            page++;
                            loadData(2);
                        } else {
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                }, 1);
            }
        });
        recyclerview.setRefreshing(true);
    }

    /**
     * type 1 replaces the list with the response and any other value appends to it. The shared map
     * is cleared first so keys from an earlier request are not sent again, and each page asks for
     * 10 items.
     */
    private void loadData(final int type) {
        map.clear();
        map.put("uuid", uuid);
        map.put("cpage", String.valueOf(page));
        map.put("pageSize", "10");
        map.put("userId", userId);
        XUtilsHttp.Post(MyString.evaluateListAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // When parsing yields null, count and list keep their earlier values.
                evaluate evaluatelist = JSON.parseObject(result, evaluate.class);
                if (evaluatelist != null) {
                    count = evaluatelist.getCount();
                    if (type == 1) {
                        list.clear();
                        // The response's list replaces the field and may be null, which is why the
                        // null check below follows.
                        list = evaluatelist.getMessage();
                    } else if (evaluatelist.getMessage() != null) {
                        list.addAll(evaluatelist.getMessage());
                    }
                }
                if (list == null) {
                    list = new ArrayList<>();
                }
                // A new adapter over the whole list is set after every page. While the list is
                // empty, the adapter already shown is told of the change.
                if (list.size() > 0 && list.size() <= count) {
                    // This branch also requires the list to be no larger than count, so 31 items
                    // against a count of 30 only runs notify.
                    evaluateAdapter = new MyEvaluateAdapter(list, userId);
                    evaluateAdapter.setOnItemClickListener(new MyEvaluateAdapter.MyItemClickListener() {
                        @Override
                        public void onItemClick(View view, int postion) {
                            // Only the user whose list this is can open an item's detail.
                            // Positions are one ahead of list indexes, so position 1 opens list
                            // item 0.
                            if (userinfo.getUser().getUserId().equals(userId)) {
                                Intent intent = new Intent(x.app(), RequestPayDetailActivity.class);
                                intent.putExtra("detailid", list.get(postion - 1).getId());
                                toIntent(intent, false, true);
                            }
                        }
                    });
                    recyclerview.setAdapter(evaluateAdapter);
                } else if (evaluateAdapter != null) {
                    evaluateAdapter.notifyDataSetChanged();
                }
                if (type == 1) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        });

    }

    @Override
    public void setHandler() {
        // Code 1 ends a refresh and turns load-more back on, code 2 ends a load-more, and code 3
        // ends it, shows "all data loaded" and turns load-more off.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    recyclerview.refreshComplete();
                    recyclerview.setLoadingMoreEnabled(true);
                } else if (msg.what == 2) {
                    recyclerview.loadMoreComplete();
                } else if (msg.what == 3) {
                    recyclerview.loadMoreComplete();
                    DefaultToast.longToast(NyEvaluateListActivity.this, "数据已加载完全");
                    recyclerview.setLoadingMoreEnabled(false);
                }
            }
        };
    }
}
