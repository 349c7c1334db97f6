/*
 * Shows one tab's orders in a pull-to-refresh list, paged 20 rows at a time. The "tab" argument
 * from mctOrderFragment selects the orderStatus sent to the server. A refresh resets cpage to 1
 * and getData posts the request; its callback replaces or appends listData, updates the adapter
 * and the empty label, then sends mHandler a code (1 refresh done, 2 load-more done, 3 nothing
 * left) to end the list's spinners. Row clicks index listData and open the order detail, payment
 * or product screens. A broadcast receiver registered in setUI and removed in onDestroy reloads
 * page 1, but only on tab 0.
 */
package com.jallatix.vegetables.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.index.BaseFragment;
import com.jallatix.utils.AmountUtils;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.vegetables.activitys.BuyVegetablesActivity;
import com.jallatix.vegetables.activitys.ChangeOnlineMCTPay;
import com.jallatix.vegetables.activitys.VegetablesDetailActivity;
import com.jallatix.vegetables.activitys.VegetablesOrderDetailActivity;
import com.jallatix.vegetables.adapter.buyVegetablesOrderListAdapter;
import com.jallatix.vegetables.model.OrderBean;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * 订单列表页面
 */
public class orderListFragment extends BaseFragment {
    /**
     * Tab index 0–3 from the "tab" argument; selects orderStatus in getData and limits broadcast
     * reloads to tab 0.
     */
    private int type;
    private View mainview;
    private SwitchXRecyclerView xRecyclerView;
    private buyVegetablesOrderListAdapter buyVegetableslistAdapter;
    private TextView recycler_view_empty;
    private LinearLayout loadview;
    /**
     * Orders shown by the adapter: replaced when page 1 loads, extended when later pages load.
     */
    private List<OrderBean.DataBean.DatasBean> listData = new ArrayList<>();
    /**
     * Total row count reported by the server; load-more compares it with listData's size to decide
     * whether pages remain.
     */
    private int countSize;
    /**
     * Page number the next request asks for.
     */
    private int cpage = 1;//开始页码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler exists before onCreateView, so loading callbacks set up in setUI always have
        // it to post to.
        setHander();
    }

    private void setHander() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // 刷新完成
                    xRecyclerView.refreshComplete();
                    // Load-more is turned back on after each refresh because code 3 switches it
                    // off once all rows are loaded.
                    xRecyclerView.setLoadingMoreEnabled(true);
                } else if (msg.what == 2) {
                    // 加载完成
                    xRecyclerView.loadMoreComplete();
                } else if (msg.what == 3) {
                    // 加载完所有数据，设置已全部 加载
                    xRecyclerView.loadMoreComplete();
                    DefaultToast.longToast(x.app(), "数据已加载完全");
                    xRecyclerView.setLoadingMoreEnabled(false);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mainview == null) {
            mainview = inflater.inflate(R.layout.mct_fragment_list_vegetables, container, false);
            // Read before setUI, because getData and the receiver both depend on type.
            type = getArguments().getInt("tab");
            setUI();
        }
        // Detached from any earlier parent so the cached view can be attached again.
        ViewGroup parent = (ViewGroup) mainview.getParent();
        if (parent != null) {
            parent.removeView(mainview);
        }
        return mainview;
    }

    private void setUI() {
        recycler_view_empty = (TextView) mainview.findViewById(R.id.recycler_view_empty);
        loadview = (LinearLayout) mainview.findViewById(R.id.loading_view);
        loadview.setVisibility(View.VISIBLE);
        buyVegetableslistAdapter = new buyVegetablesOrderListAdapter(x.app());
        buyVegetableslistAdapter.setOnItemClickListener(new buyVegetablesOrderListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Row positions are one ahead of listData indexes: position 1 maps to
                // listData.get(0). The size check ignores positions beyond the loaded rows.
                int i = postion - 1;
                if (listData != null && listData.size() > i) {
                    ((BuyVegetablesActivity) getActivity()).setCurrentWhere(2);
                    Intent intent = new Intent(getActivity(), VegetablesOrderDetailActivity.class);
                    intent.putExtra("orderId", listData.get(i).getOrderId());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }

            @Override
            public void onPayClick(View view, int postion) {
                int i = postion - 1;
                if (listData != null && listData.size() > i) {
                    Intent intent = new Intent(x.app(),ChangeOnlineMCTPay.class);
                    intent.putExtra("orderid", listData.get(i).getOrderId());
                    //分转元
                    intent.putExtra("payprice", AmountUtils.changeF2Y(Long.valueOf(listData.get(i).getTotalSellFee())));
                    intent.putExtra("payname", "示例商城-买菜通支付");
                    intent.putExtra("userid", User.userId);
                    intent.putExtra("paytime", String.valueOf(DateUtils.toDatabaseDateFormat()));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }

            @Override
            public void onShowProductDetail(View view, int postion) {
                int i = postion-1;
                if (listData != null && listData.size() > i){
                    Intent intent = new Intent(getActivity(), VegetablesDetailActivity.class);
                    intent.putExtra("productId", listData.get(i).getProductId());
                    intent.putExtra("title", listData.get(i).getProductName());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        xRecyclerView = (SwitchXRecyclerView) mainview.findViewById(R.id.xRecyclerView);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        xRecyclerView.setAdapter(buyVegetableslistAdapter);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.line_divider);
        xRecyclerView.addItemDecoration(xRecyclerView.new DividerItemDecoration(drawable));
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Page 1 makes getData's callback replace listData instead of appending to it.
                cpage = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Requests a further page only while rows remain. With 20 of 45 loaded, cpage
                // becomes 2; with 40 of 40 loaded, code 3 ends loading instead.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listData != null && listData.size() < countSize) {
                            cpage++;
                            getData();
                        } else {
                            //已加载全部数据
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                }, 1);
            }
        });
        // Called after the adapter and listener are attached, so any refresh it starts goes
        // through onRefresh above.
        xRecyclerView.setRefreshing(true);

        orderBReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // For all three actions, only tab 0 (orderStatus "0") reloads from page 1; the
                // other tabs ignore them.
                if ("mct_order_cancel".equals(action)) {
                    /**
                     * 取消订单（刷新）
                     */
                    Logger.getLogger(getClass()).d("BroadcastReceiver = mct_order_cancel =%s", action);
                    if (type == 0) {
                        cpage = 1;
                        getData();
                    }
                } else if ("mct_order_pay".equals(action)) {
                    /**
                     * 支付订单（刷新）
                     */
                    if (type == 0) {
                        cpage = 1;
                        getData();
                    }
                } else if ("mct_order_refresh".equals(action)) {
                    if (type == 0) {
                        cpage = 1;
                        getData();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mct_order_cancel");// 取消订单
        intentFilter.addAction("mct_order_pay");// 支付成功
        intentFilter.addAction("mct_order_refresh");// 刷新订单
        // Registered on the activity; onDestroy unregisters it on the same activity.
        getActivity().registerReceiver(orderBReceiver, intentFilter);
    }

    private BroadcastReceiver orderBReceiver;


    /**
     * 获取列表数据
     */
    private void getData() {
        String Url = MyString.MCT_APP_SERVER + "login/order/list";
        Map<String, Object> map = new HashMap<>();
        // A type outside 0–3 sends no orderStatus.
        if (type == 0) {
            //预订单
            map.put("orderStatus", "0");
        } else if (type == 1) {
            //配送中
            map.put("orderStatus","9");
        } else if (type == 2) {
            //已送达
            map.put("orderStatus","8");
        } else if (type == 3) {
            //已取消
            map.put("orderStatus","10");
        }
        map.put("pageSize","20");
        map.put("currPage",cpage);
        map.put("uuid", User.uuid);
        // Captured so the callback knows which page this response answers, even if cpage has
        // changed since the request.
        final int page = cpage;
        XUtilsHttp.Post(Url, map, new XutilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result, getActivity());
                OrderBean orderbean = JSON.parseObject(result, OrderBean.class);
                // A false result flag is treated like a network error: a toast, then rollback of
                // the page counter.
                if (orderbean.isResultFlag()) {
                    countSize = orderbean.getData().getTotal();
                    // Page 1 swaps in the server's list; later pages append to the current one.
                    if (page == 1) {
                        listData.clear();
                        listData = orderbean.getData().getDatas();
                    } else {
                        listData.addAll(orderbean.getData().getDatas());
                    }
                    // Guards against a null list from page 1, so the size checks below work.
                    if (listData == null){
                        listData = new ArrayList<>();
                    }
                    // The adapter is updated only when the loaded rows do not exceed the server
                    // total; for example, 40 rows against a total of 30 leaves the adapter
                    // unchanged.
                    if (listData.size()>=0 && listData.size() <= countSize){
                        buyVegetableslistAdapter.setDatas(listData);
                        buyVegetableslistAdapter.notifyDataSetChanged();
                    }
                    if (listData != null && listData.size() == 0){
                        recycler_view_empty.setVisibility(View.VISIBLE);
                    }else{
                        recycler_view_empty.setVisibility(View.GONE);
                    }
                    // Ends the matching spinner after 200 ms: code 1 after page 1, code 2 after
                    // later pages.
                    if (page == 1) {
                        mHandler.sendEmptyMessageDelayed(1, 200);
                    } else {
                        mHandler.sendEmptyMessageDelayed(2, 200);
                    }
                } else {
                    DefaultToast.shortToast(getActivity(), "获取数据失败");
                    onLoadFailed(page);
                }
                // Runs on both branches, so the loading view is hidden after any server reply.
                loadview.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                DefaultToast.shortToast(getActivity(), "获取数据失败");
                onLoadFailed(page);
                loadview.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Undoes the load-more increment so the next load-more retries the same page. Example: page 3
     * fails while cpage is 3, so cpage returns to 2. The rollback is skipped if cpage no longer
     * equals the failed page, and the matching spinner is ended either way.
     */
    private void onLoadFailed(int page) {
        if (page > 1 && cpage == page) {
            cpage--;
        }
        mHandler.sendEmptyMessage(page == 1 ? 1 : 2);
    }

    @Override
    public void onDestroy() {
        if (orderBReceiver != null) {
            // Unregistered on the activity it was registered with, before the base class is
            // destroyed.
            getActivity().unregisterReceiver(orderBReceiver);// 取消广播
        }
        super.onDestroy();
    }
}
