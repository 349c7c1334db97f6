/*
 * Shows a paged, pull-to-refresh product list from the promo product endpoint, filtered by the
 * search text held in StoreGoodsActivity.nString, in a list or two-column layout. onCreate
 * registers a receiver for "goods_item" broadcasts that swap the layout manager. onCreateView
 * builds the view once: handler, views, listeners, then setUI, which starts the first refresh. The
 * refresh and load-more callbacks post to mHandler and call getData, which fetches a page, merges
 * it into list and the adapter, and sends handler message 1, 2 or 3 to end the loading state. The
 * fields cpage, count and list are shared by these steps and carry the paging state between them.
 */
package com.jallatix.newgoodsstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jallatix.index.BaseFragment;
import com.jallatix.index.util.UIUtils;
import com.jallatix.newserach.adapter.YouXuanGouSearchAdapter;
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

@Deprecated
public class YouXuanGouFragment extends BaseFragment {
        /**
         * Page number sent as currPage. Refresh resets it to 1 and load-more increments it before
         * fetching. A load-more that fails offline or with an error decrements it again, so the
         * next attempt asks for the same page.
         */
        private int cpage = 1;
        private ImageView goTop_image;
        private ImageView foot_sprint;
        private LinearLayout loadingView;
        private SwitchXRecyclerView youxuangou_XRecyclerView;
        private LinearLayout nonetLiner;
        private Button jiazai_again;
        /**
         * Total number of items reported by the server's numfound, updated on every successful
         * response. Load-more fetches another page only while list holds fewer items than this.
         */
        private int count = 0;
        /**
         * Query parameters for the list request, reused across requests and cleared before each
         * fill so no stale keys are sent.
         */
        private Map < String, Object > map = new HashMap < String, Object > ();
        /**
         * Items currently shown. A page-1 response replaces the reference and later pages append
         * to it. Item clicks read from it at adapter position minus one.
         */
        private List < YouXuanGouBean.ResultlistBean > list = new ArrayList < > ();
        private YouXuanGouSearchAdapter adpater;
        /**
         * Layout manager created in initView. The back-to-top click passes it to
         * UIUtils.MoveToPosition.
         */
        private RecyclerView.LayoutManager layoutManager;
        /**
         * Cached root view, so inflation and wiring happen only on the first onCreateView of this
         * fragment instance.
         */
        private View mainview;
    
        MyBroadcastReceiver mBroadcastReceiver;
    
        @Override
            public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registered on the host activity in onCreate and unregistered in onDestroy, so it
            // stays active for the whole fragment lifetime, not just while the view exists.
            mBroadcastReceiver = new MyBroadcastReceiver();
            //动态注册：
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("goods_item");
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        }
    
        @Override
            public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }
    
        @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Order matters: setHandler must run before initListener and setUI because both post
            // to mHandler. initView must run before initListener because the listeners attach to
            // the views it finds.
            if (mainview == null) {
                mainview = inflater.inflate(R.layout.youxuangou_layout, container, false);
                setHandler();
                initView();
                initListener();
                setUI();
            }
            //因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
            ViewGroup parent = (ViewGroup) mainview.getParent();
            if (parent != null) {
                parent.removeView(mainview);
            }
            return mainview;
        }
    
        private void initView() {
                goTop_image = (ImageView) mainview.findViewById(R.id.goTop_image);
                foot_sprint = (ImageView) mainview.findViewById(R.id.foot_sprint);
                foot_sprint.setVisibility(View.VISIBLE);
                loadingView = (LinearLayout) mainview.findViewById(R.id.loading_view);
                youxuangou_XRecyclerView = (SwitchXRecyclerView) mainview.findViewById(R.id.youxuangou_XRecyclerView);
                nonetLiner = (LinearLayout) mainview.findViewById(R.id.net_liner);
                jiazai_again = (Button) mainview.findViewById(R.id.jiazai_again);
                // The adapter's GetswitchMode picks the starting layout: true gives a
                // single-column LinearLayoutManager, false a two-column GridLayoutManager.
                adpater = new YouXuanGouSearchAdapter(x.app());
                if (adpater.GetswitchMode()) {
                     layoutManager = new LinearLayoutManager(x.app());
                    youxuangou_XRecyclerView.setLayoutManager(layoutManager);
                } else {
                  layoutManager = new GridLayoutManager(x.app(), 2);
                    youxuangou_XRecyclerView.setLayoutManager(layoutManager);
                }
                youxuangou_XRecyclerView.setAdapter(adpater);
         
        }
    
        @Override
            public void onDestroy() {
            super.onDestroy();
            // Any exception from unregistering is ignored, so destruction always continues past
            // this point.
            try {
                getActivity().unregisterReceiver(mBroadcastReceiver);
            } catch(Exception e) {
    
            }
        }
    
        /**
         * Vertical scroll distance in pixels accumulated since the last back-to-top. It decides
         * whether the back-to-top button is visible.
         */
        private float mLastY = 0;
    
        private void initListener() {
                goTop_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                            public void onClick(View v) {
                            // After jumping to position 0 the accumulated distance is reset, so
                            // the button stays hidden until the user scrolls more than a screen
                            // again.
                            UIUtils.MoveToPosition(layoutManager, youxuangou_XRecyclerView, 0);
                            goTop_image.setVisibility(View.GONE);
                            mLastY = 0;
                        }
                    });
                foot_sprint.setOnClickListener(new View.OnClickListener() {
                        @Override
                            public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), FootPrintActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    });
                youxuangou_XRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                        }
    
                        @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            // A positive dy means a downward scroll. For example, with a 1920 px
                            // screen, scrolling down 2000 px shows the button, and scrolling back
                            // up 200 px gives 1800 and hides it again.
                            mLastY += dy;
                            if (mLastY > ScreenUtils.getScreenHeight(x.app())) {
                                goTop_image.setVisibility(View.VISIBLE);
                            } else {
                                goTop_image.setVisibility(View.GONE);
                            }
                        }
                    });
                jiazai_again.setOnClickListener(new View.OnClickListener() {
                        @Override
                            public void onClick(View v) {
                            // Retry hides the offline panel, re-enables pull and load-more
                            // and starts a refresh.
                            if (MyIo.isConnect2(x.app())) {
                                youxuangou_XRecyclerView.setPullRefreshEnabled(true);
                                youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
                                nonetLiner.setVisibility(View.GONE);
                                // setRefreshing(true) is the same call setUI uses to start the
                                // first page load once the network is available.
                                youxuangou_XRecyclerView.setRefreshing(true);
                            } else {
                                DefaultToast.shortToast(x.app(), "检查是否有网络连接");
                            }
                        }
                    });
    
                adpater.setOnItemClickListener(new YouXuanGouSearchAdapter.MyItemClickListener() {
                        @Override
                            public void onItemClick(View view, int postion) {
                            // Adapter positions are one ahead of list indexes, so position 0 is
                            // ignored. For example, tapping position 3 opens the detail screen for
                            // list.get(2), passing its id as "shopid".
                            int i = postion - 1;
                            if (i >= 0) { 
                                // Taps while the list is empty, or on a null entry, do nothing.
                                if (list.size() == 0) return;
                                if (list.get(i) == null) return;
                                Intent intent = new Intent(getActivity(), Goods_Online_Detail_View.class);
                                intent.putExtra("shopid", list.get(i).getId());
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                        }
                    });
                youxuangou_XRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                        @Override
                            public void onRefresh() {
                            // The work is posted through mHandler with a 1 ms delay, so the fetch
                            // starts in a later main-thread pass instead of inside the listener
                            // callback.
                            mHandler.postDelayed(new Runnable() {
                                    @Override
                                        public void run() {
                                        // Resetting to page 1 makes onSuccess take the branch that
                                        // replaces the list instead of appending to it.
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
                                        // More pages are fetched only while fewer items are loaded
                                        // than numfound. For example, with count 25: at 20 items
                                        // cpage goes from 2 to 3 and a page is fetched; at 25
                                        // items message 3 ends load-more and disables it.
                                        if ((list != null) && (list.size() < count)) {
                                            cpage++;
                                            getData(2);
                                        } else {
                                            mHandler.sendEmptyMessage(3);
                                        }
                                    }
                                }, 1);
                        }
                    });
        }
    
        /**
         * type 1 means a refresh and type 2 a load-more. The type decides which completion call
         * ends the spinner and whether cpage is rolled back on failure.
         */
        private void getData(final int type) {
                                    //商品搜索url
                                    if (!MyIo.isConnect2(x.app())) {
                                        if (type == 1) {
                                            DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                                            youxuangou_XRecyclerView.refreshComplete();
                                        } else {
                                            DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                                            // Undoes the increment made in onLoadMore, so the same
                                            // page is requested again next time.
                                            cpage--;
                                            youxuangou_XRecyclerView.loadMoreComplete();
                                        }
                                    } else {
                                        String youxuangouURL = MyString.APP_SERVER_PATH + "promo/product_list/index.htm";
                                        map.clear();
                                        // currPage is sent as an int and pageSize as the string
                                        // "10". The search text comes from the static field on
                                        // StoreGoodsActivity.
                                        map.put("q", StoreGoodsActivity.nString);
                                        map.put("currPage", cpage);
                                        map.put("pageSize", "10");
                                        // The loading view stays visible until onSuccess or
                                        // onError hides it.
                                        loadingView.setVisibility(View.VISIBLE);
                                        XUtilsHttp.Get(youxuangouURL, map, new XutilsCallBack < String > () {
                                                @Override
                                                    public void onSuccess(String result) {
                                                    super.onSuccess(result);
                                                    loadingView.setVisibility(View.GONE);
                                                    // An empty body shows an error message and closes the
                                                    // host activity.
                                                    if (result.equals("")) {
                                                        DefaultToast.shortToast(x.app(), "服务器错误");
                                                        getActivity().finish();
                                                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                                                        return;
                                                    }
                                                    // Parsed with fastjson into YouXuanGouBean. The list
                                                    // and the adapter are updated only when the parse
                                                    // yields a bean.
                                                    YouXuanGouBean youXuanGouBean = JSON.parseObject(result, YouXuanGouBean.class);
                                                    if (youXuanGouBean != null) {
                                                        count = youXuanGouBean.getNumfound();
                                                        // For page 1 the list reference becomes the parsed
                                                        // result list itself, and a null result becomes an
                                                        // empty list. Later pages are appended to the
                                                        // existing list.
                                                        if (cpage == 1) {
                                                            list.clear();
                                                            if (youXuanGouBean != null) {
                                                                list = youXuanGouBean.getResultlist();
                                                            }
                                                            if (list == null) {
                                                                list = new ArrayList < > ();
                                                            }
                                                        } else {
                                                            list.addAll(youXuanGouBean.getResultlist());
                                                        }
                                                        if (list != null) {
                                                            if (list.size() == 0) {
                                                                adpater.setDatas(list);
                                                                adpater.notifyDataSetChanged();
                                                            }
                                                        }
                                                        // An empty list is handed to the adapter above. A
                                                        // non-empty list is handed over only when it is no
                                                        // larger than numfound.
                                                        if ((list.size() > 0) && (list.size() <= count)) {
                                                            adpater.setDatas(list);
                                                            adpater.notifyDataSetChanged();
                                                        }
                                                        // Message 1 ends the refresh and re-enables
                                                        // load-more, which message 3 may have turned off.
                                                        // Message 2 only ends the load-more.
                                                        if (type == 1) {
                                                            mHandler.sendEmptyMessage(1);
                                                        } else {
                                                            mHandler.sendEmptyMessage(2);
                                                        }
                                                    }
                                                }
    
                                                @Override
                                                    public void onError(Throwable ex, boolean isOnCallback) {
                                                    super.onError(ex, isOnCallback);
                                                    DefaultToast.shortToastImage(x.app(), getString(R.string.server_error), 2);
                                                    loadingView.setVisibility(View.GONE);
                                                    // Same recovery as the offline case: end the
                                                    // matching spinner, and for a load-more step cpage
                                                    // back by one.
                                                    if (type == 1) {
                                                        youxuangou_XRecyclerView.refreshComplete();
                                                    } else {
                                                        cpage--;
                                                        youxuangou_XRecyclerView.loadMoreComplete();
                                                    }
                                                }
                                            });
            }
        }
    
        private void setUI() {
                // Offline: pull and load-more are disabled and the no-network panel with its retry
                // button is shown. Online: the refresh is posted so it runs after onCreateView has
                // returned the view.
                if (!MyIo.isConnect2(x.app())) {
                    youxuangou_XRecyclerView.setPullRefreshEnabled(false);
                    youxuangou_XRecyclerView.setLoadingMoreEnabled(false);
                    nonetLiner.setVisibility(View.VISIBLE);
                } else {
                    mHandler.post(new Runnable() {
                            @Override
                                public void run() {
                                youxuangou_XRecyclerView.setRefreshing(true);
                            }
                        });
                }
        }
    
        private void setHandler() {
                // Created with the no-argument constructor, so it is bound to the looper of the
                // thread calling setHandler, which is the main thread during onCreateView.
                // Messages: 1 means refresh done, 2 means load-more done, 3 means no more data.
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
    
        @Override
            public void onResume() {
            super.onResume();
            // Only re-enables pull, load-more and hides the no-network panel when the connection
            // is back. It starts no fetch itself, and it leaves the panel as it is when still
            // offline.
            if (MyIo.isConnect2(x.app())) {
                youxuangou_XRecyclerView.setPullRefreshEnabled(true);
                youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
                nonetLiner.setVisibility(View.GONE);
            }
        }
    
        @Override
            public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // When this page becomes visible inside StoreGoodsActivity, the host is told
            // setVisiableColnum(true).
            if (isVisibleToUser)
                if (getActivity() instanceof StoreGoodsActivity)
                    ((StoreGoodsActivity) getActivity()).setVisiableColnum(true);
        }
    
        @Override
            public void ShowDialog(String content) {
            // Builds a centered alert dialog from mobile_dialog that shows the given content. It
            // can be closed by an outside touch, the back key, or the confirm button.
            android.view.View v = android.view.LayoutInflater.from(getActivity()).inflate(R.layout.mobile_dialog, null);
            final android.app.Dialog mobileShowDialog = new android.app.Dialog(getActivity(), com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
            mobileShowDialog.setCanceledOnTouchOutside(true);
            mobileShowDialog.setCancelable(true);
    
            // The content is 5/6 of the screen width and wraps its height. For example, a 1080 px
            // wide screen gives 900 px.
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) * 5 / 6,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);// 布局
            final android.view.WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
            mobileShowDialog.getWindow().setAttributes(lp);
            mobileShowDialog.setContentView(v, params);
            mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
    
            TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
            alter_dialog_title.setText("示例商城提示");
            TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
            alter_dialog_content.setVisibility(View.VISIBLE);
            alter_dialog_content.setText(content);
    
            Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
            alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mobileShowDialog.dismiss();
                }
            });
            mobileShowDialog.show();
        }
    
        /**
         * Swaps the layout manager when a "goods_item" broadcast arrives, reading the adapter's
         * mode at that moment. true gives a linear list, and false gives a two-column vertical
         * StaggeredGridLayoutManager, not the GridLayoutManager used in initView.
         */
        class MyBroadcastReceiver extends BroadcastReceiver {
    
                /**
                 * Tag passed to the logger with each received intent.
                 */
                public final String TAG = "接收到点击切换布局事件";
    
                @Override
                    public void onReceive(Context context, Intent intent) {
                    Logger.getLogger(getClass()).d(TAG, "intent:" + intent);
                    String action = intent.getAction();
                    if ("goods_item".equals(action)) {
                        if (adpater.GetswitchMode()) {
                            youxuangou_XRecyclerView.switchLayoutManager(new LinearLayoutManager(x.app()));
                        } else {
                            youxuangou_XRecyclerView.switchLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                        }
                    }
                }
            }
    }
