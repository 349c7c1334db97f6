/*
 * Shows cancelled express orders from the CS list endpoint, requested with status "5" and type
 * "2", ten per page, in a pull-to-refresh list with load-more, and opens CSExpressDetailActivity
 * for a tapped row. The list's loading callbacks call getDataWait; its HTTP callback merges the
 * page into listWait, updates countWait and the adapter, then posts a delayed completion message
 * that mHandler turns into stopping the spinner or disabling paging. A refresh starts again from
 * page 1 and replaces the list, and a load-more advances pageWait and appends.
 */
package com.jallatix.express.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.express.Utils.DataAPI;
import com.jallatix.express.activitys.CSExpressDetailActivity;
import com.jallatix.express.activitys.CSMainActivity;
import com.jallatix.express.adapter.CSExpressListAdapter;
import com.jallatix.express.models.express;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 已取消
 */
@ContentView(R.layout.express_layout_list_cancel)
public class cscancelExpressFragment extends BaseFragment {

    @ViewInject(R.id.xRecyclerView)
    private SwitchXRecyclerView xRecyclerViewWait;

    private boolean isPrepared;

    @ViewInject(R.id.recycler_view_empty)
    private TextView view_empty;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //要加载的内容
        xRecyclerViewWait.setLayoutManager(new LinearLayoutManager(x.app()));
        // onRefresh fetches at once rather than through mHandler, while load-more and every
        // completion message still need mHandler from setHandler.
        xRecyclerViewWait.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageWait = 1;
                getDataWait(1);
            }

            @Override
            public void onLoadMore() {

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Paging continues while fewer rows are held than the server total: with
                        // 20 of 30 loaded, pageWait goes from 2 to 3; once all 30 are held,
                        // message 3 shows a toast and turns load-more off.
                        if (listWait != null && listWait.size() < countWait) {
                            pageWait++;
                            getDataWait(2);
                        } else {
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                }, 1);
            }
        });

        expressWaitAdapter = new CSExpressListAdapter(x.app());
        expressWaitAdapter.setOnItemClickListener(new CSExpressListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent(x.app(), CSExpressDetailActivity.class);
                // The reported position runs one ahead of the list index, so position 1 maps to
                // listWait.get(0).
                intent.putExtra("oid", String.valueOf(listWait.get(postion - 1).getId()));
                toIntent(intent, false, true);
            }

            @Override
            public void onItemSubmitClick(View view, int postion) {

            }
        });

        xRecyclerViewWait.setAdapter(expressWaitAdapter);
        // Starts the first load through the loading listener's onRefresh, which fetches page 1.
        xRecyclerViewWait.setRefreshing(true);

    }

    /**
     * Server total from the latest successful response, compared with the size of listWait before
     * each load-more.
     */
    int countWait;

    //刷新自己
    public void refreshData() {

        // Null until the layout is injected, so an early call is ignored.
        if (xRecyclerViewWait != null) {
            xRecyclerViewWait.setRefreshing(true);
        }

    }


    CSExpressListAdapter expressWaitAdapter;
    List<express.ListBean> listWait = new ArrayList<>();

    /**
     * type is 1 for a refresh and 2 for a load-more, choosing whether the response replaces or
     * extends listWait and which completion message follows.
     */
    private void getDataWait(final int type) {

        Map<String, Object> map = new HashMap<>();
        map.put("uuid", User.uuid);
        map.put("status", "5");
        map.put("type", "2");
        map.put("cpage", pageWait);
        map.put("pageSize", "10");

        XUtilsHttp.Post(DataAPI.CSexpressListAPI, map, new XutilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                // Requires a CSMainActivity host; the cast throws for any other activity.
                if (getActivity() != null) {
                    ((CSMainActivity) getActivity()).setVisib(View.GONE);
                }


                express expressList = JSON.parseObject(result, express.class);

                if (expressList != null) {
                    countWait = expressList.getCount();
                    // On refresh the response list replaces listWait outright, and a null list
                    // becomes empty below; on load-more a missing list leaves the rows unchanged.
                    if (type == 1) {
                        listWait.clear();
                        listWait = expressList.getList();
                    } else if (expressList.getList() != null) {
                        listWait.addAll(expressList.getList());
                    }
                }

                if (listWait == null) {
                    listWait = new ArrayList<>();
                }
                // Only the upper bound matters because a size is never below zero; a list longer
                // than countWait is not pushed to the adapter.
                if (listWait.size() >= 0 && listWait.size() <= countWait) {
                    expressWaitAdapter.setData(listWait);
                    expressWaitAdapter.notifyDataSetChanged();//重新加载数据
                }

                if (type == 1) {
                    // Completion is posted 200 ms later, so the empty view below is updated before
                    // the spinner stops.
                    mHandler.sendEmptyMessageDelayed(1, 200);
                } else {
                    mHandler.sendEmptyMessageDelayed(2, 200);
                }

                if (listWait != null && listWait.size() == 0) {
                    view_empty.setVisibility(View.VISIBLE);
                } else {
                    view_empty.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed load-more steps pageWait back, for example from 4 to 3, so the next
                // load-more asks for the same page again; a failed refresh leaves it at 1.
                if (type != 1 && pageWait > 1) pageWait--;
                mHandler.sendEmptyMessageDelayed(type == 1 ? 1 : 2, 200);
            }
        });

    }

    /**
     * cpage value for the next request; a refresh sets it back to 1.
     */
    int pageWait = 1;


    //消息：1是刷新完成，2是加载更多完成，3是已全部加载
    @Override
    public void setHandler() {
        // 初始化
        mHandler = new Handler() {
            @Override
            // 接收到消息之后，对应做出的改变
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        xRecyclerViewWait.refreshComplete();
                        // Each finished refresh re-enables paging that message 3 may have turned
                        // off.
                        xRecyclerViewWait.setLoadingMoreEnabled(true);
                        break;
                    case 2:
                        xRecyclerViewWait.loadMoreComplete();
                        break;
                    //全部加载完毕
                    case 3:
                        xRecyclerViewWait.loadMoreComplete();
                        DefaultToast.longToast(getActivity(), "数据已加载完全");
                        xRecyclerViewWait.setLoadingMoreEnabled(false);
                        break;


                }
            }
        };

    }


}
