/*
 * Shows one paged list of delivery orders whose status is the "tab" argument, loaded 20 rows at a
 * time from the server by getData. Pull-to-refresh and three order broadcasts reset to page 1.
 * Load-more asks for the next page until the loaded count reaches the server's total. The HTTP
 * callbacks update the shared listData, cpage and countSize, then post codes to mHandler, which
 * ends the list's refresh or load-more state on the main thread. Tapping a row opens that order's
 * detail screen.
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
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.index.BaseFragment;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.vegetables.activitys.DispatchOrderDetailsActivity;
import com.jallatix.vegetables.adapter.DispatchGreensListAdapter;
import com.jallatix.vegetables.model.OrderBean;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class DispatchGreensFragment extends BaseFragment {
    private View mainview;
    /**
     * One-based page number sent as currPage; reset to 1 on refresh, raised on load-more and
     * lowered again when that page fails.
     */
    private int cpage=1;
    private int type;
    private List<OrderBean.DataBean.DatasBean> listData=new ArrayList<>();
    /**
     * Total number of orders the server reports for this status, compared with listData's size to
     * decide whether more pages exist.
     */
    private int countSize;
    private DispatchGreensListAdapter buyVegetableslistAdapter;
    private BroadcastReceiver orderBReceiver;
    private SwitchXRecyclerView xRecyclerView;
    private LinearLayout loadview;
    private TextView recycler_view_empty;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is built here, before onCreateView, because the loading listener and HTTP
        // callbacks set up in setUI post to it.
        setHander();
    }
    private void setHander(){
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Code 1 ends a first-page load and turns load-more back on, so it works again
                // after code 3 turned it off; code 2 ends a later-page load; code 3 means every
                // order is loaded, so it shows a toast and disables load-more.
                if(msg.what==1){
                    xRecyclerView.refreshComplete();
                    xRecyclerView.setLoadingMoreEnabled(true);
                }else if(msg.what==2){
                    xRecyclerView.loadMoreComplete();
                }else if(msg.what==3){
                    xRecyclerView.loadMoreComplete();
                    DefaultToast.longToast(x.app(),"数据已加载完全");
                    xRecyclerView.setLoadingMoreEnabled(false);
                }
            }
        };
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mainview and reused when the fragment's view is rebuilt, so
        // setUI, the adapter and the receiver are set up once per fragment instance.
        if(mainview==null) {
            // Inflate the layout for this fragment
            mainview= inflater.inflate(R.layout.mct_fragment_list_vegetables, container, false);
            type=getArguments().getInt("tab");
            setUI();
        }
        ViewGroup parent = (ViewGroup) mainview.getParent();
        // A view can belong to only one parent, so the kept view is detached from its old
        // container before it is returned for the new one.
        if (parent != null) {
            parent.removeView(mainview);
        }
        return mainview;
    }

    private void setUI(){
        recycler_view_empty= (TextView) mainview.findViewById(R.id.recycler_view_empty);
        loadview= (LinearLayout) mainview.findViewById(R.id.loading_view);
        loadview.setVisibility(View.VISIBLE);
        buyVegetableslistAdapter = new DispatchGreensListAdapter(x.app());
        buyVegetableslistAdapter.setOnItemClickListener(new DispatchGreensListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Shifts the clicked position down by one before indexing listData; the size check
                // skips positions past the end of the list.
                int i=postion-1;
                if(listData!=null && listData.size()>i){
                    Intent intent=new Intent(getActivity(), DispatchOrderDetailsActivity.class);
                    intent.putExtra("order",listData.get(i).getOrderId());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }
            }
        });
        xRecyclerView=(SwitchXRecyclerView)mainview.findViewById(R.id.xRecyclerView);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        xRecyclerView.setAdapter(buyVegetableslistAdapter);
        Drawable drawable= ContextCompat.getDrawable(getActivity(),R.drawable.line_divider);
        xRecyclerView.addItemDecoration(xRecyclerView.new DividerItemDecoration(drawable));
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                cpage=1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Posted through mHandler with a 1 ms delay, so the page decision runs in a later
                // main-thread turn rather than inside the list's callback.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With a total of 45, pages bring the list to 20, 40 and then 45 rows; at
                        // 45 this check fails and code 3 stops further load-more.
                        if(listData!=null && listData.size()<countSize){
                            cpage++;
                            getData();
                        }else{
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                },1);
            }
        });
        // Called after setLoadingListener so the refresh it starts reaches onRefresh, which makes
        // the first request for page 1.
        xRecyclerView.setRefreshing(true);
        orderBReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action=intent.getAction();
                // Each of the three registered actions does the same thing: reload from page 1 so
                // the list reflects the changed order.
                if("mct_order_songda".equals(action)){
                    cpage=1;
                    getData();
                }else if("mct_order_tuihuo".equals(action)){
                    cpage=1;
                    getData();
                }else if("mct_order_pay".equals(action)){
                    cpage=1;
                    getData();
                }
            }
        };
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("mct_order_songda");
        intentFilter.addAction("mct_order_pay");
        intentFilter.addAction("mct_order_tuihuo");
        // Registered on the host activity and unregistered in onDestroy; this runs once per
        // instance because setUI runs only when mainview is first inflated.
        getActivity().registerReceiver(orderBReceiver,intentFilter);
    }
    private void getData(){
        String Url= MyString.MCT_APP_SERVER+"login/delivery/list";
        Map<String,Object>params=new HashMap<>();
        params.put("orderStatus",type);
        params.put("pageSize","20");
        params.put("currPage",cpage);
        params.put("uuid", User.uuid);
        XUtilsHttp.Post(Url, params, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result,getActivity());
                OrderBean orderbean= JSON.parseObject(result, OrderBean.class);
                if(orderbean.isResultFlag()){
                    // The total is refreshed on every successful page, so load-more compares
                    // against the server's latest count.
                    countSize=orderbean.getData().getTotal();
                    if(cpage==1){
                        listData.clear();
                        // A first page replaces the list object, which may come back null and is
                        // then replaced by an empty list below; a later page is appended only when
                        // it has rows.
                        listData= orderbean.getData().getDatas();
                    }else{
                        if(orderbean.getData().getDatas()!=null)
                            listData.addAll(orderbean.getData().getDatas());
                    }
                    if(listData==null){
                        listData=new ArrayList<OrderBean.DataBean.DatasBean>();
                    }
                    // The adapter is handed the list only while it holds no more rows than the
                    // reported total.
                    if(listData.size()>=0 && listData.size()<=countSize){
                        buyVegetableslistAdapter.setDatas(listData);
                        buyVegetableslistAdapter.notifyDataSetChanged();
                    }
                    if(listData!=null && listData.size()==0){
                        recycler_view_empty.setVisibility(View.VISIBLE);
                    }else{
                        recycler_view_empty.setVisibility(View.GONE);
                    }
                    // On success the handler code is sent 200 ms later; the failure branches send
                    // it at once.
                    if(cpage==1)
                        mHandler.sendEmptyMessageDelayed(1,200);
                    else
                        mHandler.sendEmptyMessageDelayed(2,200);
                }else{
                    DefaultToast.shortToast(getActivity(),"获取数据失败");
                    if(cpage==1)
                        mHandler.sendEmptyMessage(1);
                    else{
                        // Undoes the increment from onLoadMore so the same page is requested again
                        // on the next load-more.
                        cpage--;
                        mHandler.sendEmptyMessage(2);
                    }
                }
                // Hides the full-screen loading view shown in setUI once an answer arrives,
                // whether or not its flag is set.
                loadview.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                DefaultToast.shortToast(getActivity(),"获取数据失败");
                if(cpage==1)
                    mHandler.sendEmptyMessage(1);
                else{
                    // Same rollback as the unsuccessful-flag branch: the failed page number is
                    // taken back so that page is retried.
                    cpage--;
                    mHandler.sendEmptyMessage(2);
                }
                loadview.setVisibility(View.GONE);
            }
        });
    }
    @Override
    public void onDestroy() {
        // Null only if setUI never ran; otherwise it undoes the registration made in setUI.
        if(orderBReceiver!=null)
            getActivity().unregisterReceiver(orderBReceiver);
        super.onDestroy();
    }
}
