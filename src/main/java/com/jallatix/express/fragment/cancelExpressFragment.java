/*
 * Lists the user's cancelled express orders, requested with status "5", ten per page, from the
 * express list endpoint in a pull-to-refresh list with load-more. The list's refresh or load-more
 * callback calls getDataWait; its HTTP callback updates listWait, countWait and the adapter, then
 * posts a message that mHandler, created in setHandler, turns into stopping the spinner or
 * disabling load-more. pageWait, listWait and countWait are shared by these callbacks: a refresh
 * resets the page to 1 and replaces the list, while a load-more advances the page and appends.
 * Tapping a row opens that order's detail screen.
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
import com.jallatix.express.activitys.ExpressActivity;
import com.jallatix.express.activitys.SendExpressDetailActivity;
import com.jallatix.express.adapter.ExpressListAdapter;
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
public class cancelExpressFragment extends BaseFragment {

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
        // Both callbacks post through mHandler, so setHandler must have created it before the
        // first refresh runs.
        xRecyclerViewWait.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and, with type 1, replaces the list instead of
                // appending.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageWait = 1;
                        getDataWait(1);
                    }
                }, 20);

            }

            @Override
            public void onLoadMore() {

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // countWait is the server's total: with 23 in total and 20 rows loaded,
                        // page 3 is fetched; once all 23 are loaded, message 3 ends paging
                        // instead.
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

        expressWaitAdapter = new ExpressListAdapter(x.app());
        expressWaitAdapter.setOnItemClickListener(new ExpressListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent(x.app(), SendExpressDetailActivity.class);
                // Subtracts one from the reported position, so position 1 opens listWait.get(0);
                // the order id travels as a string under "oid".
                intent.putExtra("oid", String.valueOf(listWait.get(postion - 1).getId()));
                toIntent(intent, false, true);
            }

            @Override
            public void onCheckedChanged(int postion, boolean isChecked) {

            }

            @Override
            public void onBuClick(View view, int positon) {

            }
        });

        xRecyclerViewWait.setAdapter(expressWaitAdapter);
        // Requests a refresh, which the loading listener handles by loading the first page.
        xRecyclerViewWait.setRefreshing(true);

    }

    /**
     * Total number of orders reported by the last successful response; 0 until then.
     */
    int countWait;

    //刷新自己
    public void refreshData() {

        // The view is injected with the layout, so a call made before the view exists does
        // nothing.
        if (xRecyclerViewWait != null) {
            xRecyclerViewWait.setRefreshing(true);
        }

    }


    ExpressListAdapter expressWaitAdapter;
    List<express.ListBean> listWait = new ArrayList<>();

    /**
     * type 1 means refresh and type 2 means load-more; it decides both how the response is merged
     * and which completion message is sent.
     */
    private void getDataWait(final int type) {

        Map<String, Object> map = new HashMap<>();
        map.put("uuid", User.uuid);
        map.put("status", "5");
        map.put("cpage", pageWait);
        map.put("pageSize", "10");

        XUtilsHttp.Post(DataAPI.expressListAPI, map, new XutilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                // Assumes the host activity is an ExpressActivity; the cast fails for any other
                // host.
                if (getActivity() != null) {
                    ((ExpressActivity) getActivity()).setVisib(View.GONE);
                }


                express expressList = JSON.parseObject(result, express.class);

                if (expressList != null) {
                    countWait = expressList.getCount();
                    // A refresh adopts the response list itself, which may be null and is then
                    // replaced by an empty list below; a load-more appends only when the response
                    // carries a list.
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
                // A size is never negative, so this only checks that the list does not exceed
                // countWait; when it does, the adapter keeps showing its previous rows.
                if (listWait.size() >= 0 && listWait.size() <= countWait) {
                    expressWaitAdapter.setData(listWait);
                    expressWaitAdapter.notifyDataSetChanged();//重新加载数据
                }

                if (listWait != null && listWait.size() == 0) {
                    view_empty.setVisibility(View.VISIBLE);
                } else {
                    view_empty.setVisibility(View.GONE);
                }

                // Sent last, after the list and empty view are updated, so the spinner stops on
                // the new content.
                if (type == 1) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Undoes the page increment of a failed load-more so the next attempt asks for the
                // same page: a failed page 3 leaves pageWait at 2. The spinner is still stopped.
                if (type != 1 && pageWait > 1) pageWait--;
                mHandler.sendEmptyMessage(type == 1 ? 1 : 2);
            }
        });

    }

    /**
     * Page sent as cpage in the next request; starts at 1 and is reset to 1 by each refresh.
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
                        // Turns paging back on after message 3 disabled it, so a refresh after
                        // reaching the end lets load-more run again.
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
