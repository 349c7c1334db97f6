/*
 * Shows a paged product list for one category in a pull-to-refresh recycler view, posting page,
 * page size and sort values to a promo list endpoint and merging each page into the list field
 * that backs the adapter. The refresh and load-more listeners set the page counter and call
 * getData. getData's network callback updates the list and the server total, then sends a message
 * to mHandler, which ends the refresh or load-more state on the view. A broadcast with the action
 * "switch_youxuangou_item" swaps the layout manager according to the adapter's switch mode.
 */
package com.jallatix.index;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.footprint.FootPrintActivity;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.index.adapter.YouXuanGouListAdapter;
import com.jallatix.index.model.YouXuanGouBean;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * The inflated root view is cached in a field, so the adapter, the list and the loaded data
 * outlive a recreated view; onCreateView sets them up only once.
 */
public class YouXuanGouProListFragment extends BaseFragment {

    private View mainview; //全局View
    private SwitchXRecyclerView youxuangou_XRecyclerView; // listview扩展
    /**
     * Page number sent as currPage. When it is 1, the next response replaces the list; higher
     * values append to it.
     */
    private int cpage = 1; //当前显示页数
    /**
     * Category id read from the "typeid" argument. When it is 0, the "s" parameter is left out of
     * the request.
     */
    private int fragmentId = 0;
    /**
     * Total item count reported by the server. Load-more fetches another page only while the list
     * holds fewer items than this.
     */
    private int count = 0;
    private ImageView foot_sprint;
    private Map<String, Object> map = new HashMap<String, Object>(); // 提交参数集合
    private YouXuanGouListAdapter adpater; // 列表适配器
    private LinearLayout loadingView;
    private LinearLayout nonetLiner; // 未连接网络时的布局
    /**
     * On page 1 this field is reassigned to the parsed response's list, so later pages append to
     * that list object.
     */
    private List<YouXuanGouBean.ResultlistBean> list = new ArrayList<YouXuanGouBean.ResultlistBean>(); //提交数据集合
    private Button jiazai_again;
    MyBroadcastReceiver mBroadcastReceiver;

    private boolean isline = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered in onCreate and unregistered in onDestroy, so it lives as
        // long as the fragment, not the view.
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("switch_youxuangou_item");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setHandler must run before setUI and before any getData call, because both send work to
        // mHandler.
        if (mainview == null) {
            mainview = inflater.inflate(R.layout.youxuangou_layout, container, false);
            fragmentId = getArguments().getInt("typeid");
            setHandler();
            initView();
            initListener();
            setUI();
        }
        // 防止重复加载时布局被添加多次
        ViewGroup parent = (ViewGroup) mainview.getParent();
        // A cached view can still be attached to the previous container. Returning it without
        // detaching it makes adding it again fail, because a view can have only one parent.
        if (parent != null) {
            parent.removeView(mainview);
        }
        return mainview;

    }

    /**
     * 初始化UI
     */
    private void initView() {
        loadingView = (LinearLayout) mainview.findViewById(R.id.loading_view);

        foot_sprint = (ImageView) mainview.findViewById(R.id.foot_sprint);
        foot_sprint.setVisibility(View.VISIBLE);
        foot_sprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FootPrintActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        youxuangou_XRecyclerView = (SwitchXRecyclerView) mainview.findViewById(R.id.youxuangou_XRecyclerView);
        youxuangou_XRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //没有网络时显示的布局
        nonetLiner = (LinearLayout) mainview.findViewById(R.id.net_liner);
        jiazai_again = (Button) mainview.findViewById(R.id.jiazai_again);
        adpater = new YouXuanGouListAdapter(x.app());

        // The starting layout follows the adapter's switch mode: true gives a single-column list,
        // false gives a two-column grid.
        if (adpater.GetswitchMode()){
            youxuangou_XRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        }else{
            youxuangou_XRecyclerView.setLayoutManager(new GridLayoutManager(x.app(), 2));
        }

        youxuangou_XRecyclerView.setAdapter(adpater);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions from unregistering are swallowed, so a receiver that is not registered
            // does not crash onDestroy.
            getActivity().unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * 设置监听
     */
    private void initListener() {
        jiazai_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the network is back, this only re-enables pulling and load-more and hides
                // the no-network layout. It does not fetch data; the next pull does.
                if (MyIo.isConnect2(x.app())) {
                    youxuangou_XRecyclerView.setPullRefreshEnabled(true);
                    youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
                    nonetLiner.setVisibility(View.GONE);
                } else {
                    DefaultToast.shortToast(x.app(), "检查是否有网络连接");
                }
            }
        });

        adpater.setOnItemClickListener(new YouXuanGouListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Adapter position 1 maps to list index 0. Position 0 gives -1 and returns without
                // opening anything.
                int i = postion - 1;//因为添加了头部所以索引从1开始
                if (i<0){
                    return;
                }
                if (list.size() == 0) {
                    return;
                }
                if (list.get(i) == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), Goods_Online_Detail_View.class);
                intent.putExtra("shopid", list.get(i).getId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        youxuangou_XRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh resets cpage to 1 before fetching, so the response replaces the list
                // instead of appending to it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cpage = 1; // 当前页数
                        getData(1, fragmentId);
                    }
                }, 1);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: count 25 with 20 items loaded fetches page 3; with 25 loaded,
                        // message 3 ends load-more and disables it.
                        if (list != null && list.size() < count) {
                            cpage++;
                            getData(2, fragmentId);
                        } else {
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                }, 1);
            }
        });
    }

    /**
     * @param type     1刷新 2 加载
     * @param fenlei   分类
     */
    private void getData(final int type, int fenlei) {
        // When offline, the spinner for the matching action is stopped: type 1 ends the refresh,
        // any other type ends load-more.
        if (!MyIo.isConnect2(x.app())) {
            if (type == 1) {
                DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                youxuangou_XRecyclerView.refreshComplete();
            } else {
                DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                youxuangou_XRecyclerView.loadMoreComplete();
            }
            return;
        }
        //查询

        String youxuangouURL = MyString.APP_SERVER_PATH + "promo/product_list/index.htm";
        // map is a shared field, so it is cleared before each request; keys from an earlier
        // request must not carry over.
        map.clear();
        // cpage has already been set by the caller: reset to 1 on refresh, incremented on
        // load-more.
        map.put("currPage", cpage);//当前页数
        map.put("pageSize", "10");//每页条数
        map.put("sort", "0");//排序
        if (fenlei != 0) {
            map.put("s", fenlei);
        }
        loadingView.setVisibility(View.VISIBLE);
        XUtilsHttp.Post(youxuangouURL, map, new XutilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loadingView.setVisibility(View.GONE);
                // An empty body is treated as a server error: a toast is shown and the hosting
                // activity is finished.
                if (result.equals("")) {
                    DefaultToast.shortToast(x.app(), "服务器错误");
                    if (getActivity() != null) {
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                    return;
                }
                YouXuanGouBean youXuanGouBean = JSON.parseObject(result, YouXuanGouBean.class);
                if (youXuanGouBean == null) {
                    return;
                }
                // The total is refreshed from numfound on every response, so the load-more limit
                // follows the latest server value.
                count = youXuanGouBean.getNumfound();
                if (cpage == 1) {
                    // The list is cleared first, so if the response has no result list, the
                    // adapter receives an empty list.
                    list.clear();
                    if (youXuanGouBean.getResultlist() != null) {
                        list = youXuanGouBean.getResultlist(); //刷新集合
                    }
                } else {
                    list.addAll(youXuanGouBean.getResultlist()); //上拉加载就加在list上
                }
                if (list != null) if (list.size() == 0) {
                }
                // The adapter is updated only when the list is no larger than the server total.
                if (list.size() <= count) {
                    adpater.setDatas(list);
                    adpater.notifyDataSetChanged();
                }
                // Type 1 sends message 1, which ends the refresh and re-enables load-more. Any
                // other type sends message 2, which ends load-more.
                if (type == 1) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request hides the loading view and closes the hosting activity.
                loadingView.setVisibility(View.GONE);
                if (getActivity() != null) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }

            }
        });


    }

    /**
     * 设置初始化UI
     */
    private void setUI() {
        // With no network, pulling and load-more are disabled and the no-network layout is shown,
        // until the retry button or onResume enables them again.
        if (!MyIo.isConnect2(x.app())) { //没网络置灰刷新
            youxuangou_XRecyclerView.setPullRefreshEnabled(false);
            youxuangou_XRecyclerView.setLoadingMoreEnabled(false);
            nonetLiner.setVisibility(View.VISIBLE);
        } else {
            //自动刷新数据
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    youxuangou_XRecyclerView.setRefreshing(true);
                }
            });
        }

    }



    /**
     * 设置handler
     */
    private void setHandler() {
        // Message codes: 1 ends a refresh and re-enables load-more, undoing a disable by code 3. 2
        // ends a load-more. 3 ends a load-more and disables it once every item is loaded.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    youxuangou_XRecyclerView.refreshComplete();
                    youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
                } else if (msg.what == 2) {
                    youxuangou_XRecyclerView.loadMoreComplete();
                } else if (msg.what == 3) {
                    youxuangou_XRecyclerView.loadMoreComplete();
                    youxuangou_XRecyclerView.setLoadingMoreEnabled(false);

                }
            }
        };
    }

    /**
     * 当有网的事件除法刷新，没网的时候无法刷新
     */
    @Override
    public void onResume() {
        super.onResume();
        // When offline, nothing changes here, so the disabled state and the no-network layout from
        // setUI stay in place.
        if (MyIo.isConnect2(x.app())) {
            youxuangou_XRecyclerView.setPullRefreshEnabled(true);
            youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
            nonetLiner.setVisibility(View.GONE);
        }
    }

    /**
     * 显示错误弹窗
     *
     * @param content
     */
    @Override
    public void ShowDialog(String content) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.mobile_dialog, null);
        final Dialog mobileShowDialog = new Dialog(getActivity(), com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);
        // The dialog is five sixths of the screen width; for example, a 1080 px screen gives 900
        // px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) * 5 / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
        TextView alert_dialog_tv = (TextView) v.findViewById(R.id.alter_dialog_title);
        alert_dialog_tv.setText("云中购提示");

        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_content.setVisibility(View.VISIBLE);
        alter_dialog_content.setText(content);
        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileShowDialog.dismiss();
            }
        });
        mobileShowDialog.show();
    }


    /**
     * 以下为列表布局切换有关
     * 监听点击切换
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        public final String TAG = "接收到点击切换布局事件";

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.getLogger(getClass()).d(TAG, "intent:" + intent);
            String action = intent.getAction();
            // When the switch mode is true, the list becomes a single column. When it is false, it
            // becomes a two-column vertical staggered grid, not the GridLayoutManager used in
            // initView.
            if ("switch_youxuangou_item".equals(action)) {
                if (adpater.GetswitchMode()) {
                    youxuangou_XRecyclerView.switchLayoutManager(new LinearLayoutManager(x.app()));
                } else {
                    youxuangou_XRecyclerView.switchLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                }
            }


        }
    }
}
