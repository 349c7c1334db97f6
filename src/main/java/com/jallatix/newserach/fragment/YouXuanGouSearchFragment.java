/*
 * Shows search results for the current keyword in a pull-to-refresh, load-more list, fetched ten
 * rows per page from the promo product list endpoint. onCreateView builds the view once and calls
 * setHandler, initView, initListener and setUI in that order. setHandler has to come first because
 * setUI and the loading listener post their work through mHandler. Refresh and load-more both go
 * through getData, which posts to the server and, on reply, updates the shared list and count,
 * then sends message 1 or 2 to the handler to stop the spinner. A broadcast with action
 * "search_item" swaps the list between linear and two-column layouts.
 */
package com.jallatix.newserach.fragment;

import android.app.Dialog;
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
import com.jallatix.index.BaseFragment;
import com.jallatix.index.util.UIUtils;
import com.jallatix.newserach.NewGoodsSerachActivity;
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

/**
 * Keeps paging state in cpage, count and list, which getData reads and writes across refresh and
 * load-more cycles.
 */
public class YouXuanGouSearchFragment extends BaseFragment {
    private View mainview;
    private SwitchXRecyclerView youxuangou_XRecyclerView;
    /**
     * Sent as currPage. It starts at 1 and is reset to 1 on refresh. It is raised before a
     * load-more request and lowered again when that request cannot run or fails, so the page that
     * failed is asked for again next time.
     */
    private int cpage = 1;//当前页面
    /**
     * Total number of hits the server reports as numfound; load-more keeps fetching only while
     * list holds fewer rows than this.
     */
    private int count = 0; //总条数
    private Button jiazai_again;//重新加载
    /**
     * Request parameters reused for every call; getData clears the map first so no entry from an
     * earlier request is left behind.
     */
    private Map<String, Object> map=new HashMap<>();
    private LinearLayout loadingView;
    private LinearLayout nonetLiner;
    private YouXuanGouSearchAdapter adpater;
    /**
     * Rows handed to the adapter. On the first page this field is replaced by the parsed result
     * list, and later pages are appended to it.
     */
    private List<YouXuanGouBean.ResultlistBean> list = new ArrayList<>();
    private ImageView goTop_image,foot_sprint;//回到顶部
    /**
     * Running sum of vertical scroll in pixels, used to decide when goTop_image appears.
     */
    private float mLastY = 0;
    private RecyclerView.LayoutManager layoutManager;
    MyBroadcastReceiver mBroadcastReceiver;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered on the host activity here and unregistered in onDestroy, so
        // it spans the fragment's whole lifetime, not just the time its view exists.
        super.onCreate(savedInstanceState);
        //注册广播
        mBroadcastReceiver = new MyBroadcastReceiver();
        //动态注册标记为search_item Action的Receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("search_item");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter); // 注册此广播接收器
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in mainview, so setup and the first load run only once;
        // later calls reuse the same view.
        if (mainview == null) {
            mainview = inflater.inflate(R.layout.youxuangou_layout, container, false);
            setHandler();
            initView();
            initListener();
            setUI();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mainview.getParent();
        if (parent != null) {
            parent.removeView(mainview);
        }
        return mainview;
    }

    /**
     * The first layout manager follows the adapter's static switch mode: linear when GetswitchMode
     * is true, otherwise a two-column grid. It is kept in layoutManager so the go-top button can
     * scroll it.
     */
    private void initView() {
        goTop_image = (ImageView) mainview.findViewById(R.id.goTop_image);
        foot_sprint = (ImageView) mainview.findViewById(R.id.foot_sprint);
        foot_sprint.setVisibility(View.VISIBLE);
        loadingView = (LinearLayout) mainview.findViewById(R.id.loading_view);
        youxuangou_XRecyclerView = (SwitchXRecyclerView) mainview.findViewById(R.id.youxuangou_XRecyclerView);
        nonetLiner = (LinearLayout) mainview.findViewById(R.id.net_liner);
        jiazai_again = (Button) mainview.findViewById(R.id.jiazai_again);
        adpater = new YouXuanGouSearchAdapter(x.app());
        if (YouXuanGouSearchAdapter.GetswitchMode()) {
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
        //取消注册广播接收器
        try {
            // Any exception from unregistering is swallowed, so onDestroy returns normally.
            getActivity().unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    private void initListener() {
        goTop_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back to position 0 and zeroes the scroll sum, so the button stays hidden
                // until the user again scrolls past one screen height.
                UIUtils.MoveToPosition(layoutManager,
                        youxuangou_XRecyclerView, 0);
                goTop_image.setVisibility(View.GONE);
                mLastY = 0.0f;
            }
        });
        foot_sprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FootPrintActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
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
                // dy is positive when scrolling down and negative when scrolling up, so mLastY
                // tracks the net offset. On a 1920 px screen, 2000 px down shows the button, and
                // 200 px back up (1800) hides it.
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
                // Retry only works when connected. It re-enables pull and load-more, hides the
                // offline panel and starts a refresh, which reaches getData(1) through the loading
                // listener.
                if (MyIo.isConnect2(x.app())) {
                    youxuangou_XRecyclerView.setPullRefreshEnabled(true);
                    youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
                    nonetLiner.setVisibility(View.GONE);
                    youxuangou_XRecyclerView.setRefreshing(true);
                } else {
                    DefaultToast.shortToast(x.app(), "检查是否有网络连接");
                }
            }
        });
        //条目
        adpater.setOnItemClickListener(new YouXuanGouSearchAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Adapter positions are one ahead of list indices, so position 1 opens
                // list.get(0). Position 0 and an empty list are ignored. The row's id is sent to
                // the detail screen as "shopid".
                if (postion - 1 >= 0 && list.size() != 0) {
                    if (list.get(postion - 1) != null) {
                        Intent intent = new Intent(getActivity(),
                                Goods_Online_Detail_View.class);
                        intent.putExtra("shopid", list.get(postion - 1).getId());
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    }
                }
            }
        });
        youxuangou_XRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Both loading callbacks defer their work through mHandler with a 1 ms delay
                // instead of running it inside the callback.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh always starts again from page 1, so getData replaces the list
                        // instead of appending to it.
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
                        // More pages are fetched only while fewer rows are held than numfound.
                        // With count 25 and pages of 10, the list grows to 10, 20 and then 25. The
                        // next load-more sends message 3, which stops the spinner and turns
                        // load-more off.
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
    }

    //获取数据
    private void getData(final int type) {
        // type 1 means refresh and type 2 means load-more. It decides which spinner is stopped and
        // whether cpage is rolled back.
        if (!MyIo.isConnect2(x.app())) {
            if (type == 1) {
                DefaultToast.shortToast(x.app(),"网络失去连接，请检查网络是否顺畅！");
                youxuangou_XRecyclerView.refreshComplete();
            } else {
                DefaultToast.shortToast(x.app(),"网络失去连接，请检查网络是否顺畅！");
                // Undoes the increment made in onLoadMore, so the same page is requested on the
                // next try.
                cpage--;
                youxuangou_XRecyclerView.loadMoreComplete();
            }
        } else {
            //请求地址
            String youxuangouURL = MyString.APP_SERVER_PATH
                    + "promo/product_list/index.htm";
            map.clear();
            // The keyword is read from NewGoodsSerachActivity's static keywords field when the
            // request is built, so each request uses whatever value it holds at that moment.
            map.put("q", NewGoodsSerachActivity.keywords);
            map.put("currPage", cpage);
            map.put("pageSize", "10");
            // loadingView is shown for the request and hidden again in both onSuccess and onError.
            loadingView.setVisibility(View.VISIBLE);
            XUtilsHttp.Post(youxuangouURL, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loadingView.setVisibility(View.GONE);
                    // An empty body shows a message and closes the host activity.
                    if (result.equals("")) {
                        DefaultToast.shortToast(x.app(), "服务器错误");
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        return;
                    }
                    // Parsed with fastjson. A null bean skips the list update and sends no handler
                    // message.
                    YouXuanGouBean youXuanGouBean = JSON.parseObject(result, YouXuanGouBean.class);
                    if (youXuanGouBean != null) {
                        count = youXuanGouBean.getNumfound();
                        // cpage, not type, chooses between replacing and appending. A refresh
                        // always has cpage 1, and any load-more has cpage 2 or higher.
                        if (cpage == 1) {
                            list.clear();
                            if (youXuanGouBean.getResultlist() != null) {
                                // When the result list is null, the cleared list is kept, so the
                                // screen shows no rows.
                                list = youXuanGouBean.getResultlist();
                            }
                        } else {
                            // Later pages are appended to the list object the adapter received on
                            // the previous setDatas call.
                            list.addAll(youXuanGouBean.getResultlist());
                        }
                        // The adapter is only updated when there are no more items than numfound.
                        // A result larger than count leaves the rows already shown in place.
                        if (list.size() <= count) {
                            adpater.setDatas(list);
                            adpater.notifyDataSetChanged();
                        }
                        // Message 1 ends a refresh and re-enables load-more; message 2 ends a
                        // load-more.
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
                    if (type == 1) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        // A failed load-more rolls cpage back just like the offline case; a failed
                        // refresh leaves cpage at 1.
                        cpage--;
                        mHandler.sendEmptyMessage(2);
                    }
                }
            });
        }
    }

    /**
     * Runs once, on first view creation. When offline, it disables pull and load-more and shows
     * the retry panel. When online, it starts a refresh, which leads to getData(1).
     */
    private void setUI() {
        if (!MyIo.isConnect2(x.app())) {
            youxuangou_XRecyclerView.setPullRefreshEnabled(false);
            youxuangou_XRecyclerView.setLoadingMoreEnabled(false);
            nonetLiner.setVisibility(View.VISIBLE);
        } else {
            // Posted rather than run directly, so it runs on a later pass of the main thread's
            // message loop.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    youxuangou_XRecyclerView.setRefreshing(true);
                }
            });
        }
    }

    /**
     * Creates the handler that every completion signal goes through; it must exist before setUI or
     * the loading listener use it.
     */
    private void setHandler() {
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
                    // Message 3 comes from onLoadMore once every row is loaded. Load-more stays
                    // off until message 1, onResume or the retry button turns it back on.
                    youxuangou_XRecyclerView.setLoadingMoreEnabled(false);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // On returning to the screen with the network back, pull and load-more are re-enabled and
        // the offline panel is hidden; no data is fetched here.
        if (MyIo.isConnect2(x.app())) {
            youxuangou_XRecyclerView.setPullRefreshEnabled(true);
            youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
            nonetLiner.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a centred, cancelable dialog with a fixed title, the given text and a button that
     * dismisses it. Its width is five sixths of the screen, e.g. 900 px on a 1080 px screen.
     */
    @Override
    public void ShowDialog(String content) {
        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.mobile_dialog, null);

        final Dialog mobileShowDialog = new Dialog(getActivity(),
                com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);

        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(x.app()) * 5 / 6,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // 加载后当前Dialog显示的位置
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow()
                .getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);

        TextView alter_dialog_title = (TextView) v
                .findViewById(R.id.alter_dialog_title);
        alter_dialog_title.setText("示例商城提示");
        TextView alter_dialog_content = (TextView) v
                .findViewById(R.id.alter_dialog_content);
        alter_dialog_content.setVisibility(View.VISIBLE);
        alter_dialog_content.setText(content);
        Button alterDialog_sureButton = (Button) v
                .findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mobileShowDialog.dismiss();
            }
        });
        mobileShowDialog.show();
    }

    /**
     * Handles the layout toggle by reading the adapter's static switch mode at the moment the
     * broadcast arrives.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        public final String TAG = "接收到点击切换布局事件";

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.getLogger(getClass()).d(TAG, "intent:" + intent);
            String action = intent.getAction();
            if ("search_item".equals(action)) {
                // True gives a single-column list; false gives a two-column vertical staggered
                // grid.
                if (YouXuanGouSearchAdapter.GetswitchMode()) {
                    youxuangou_XRecyclerView.switchLayoutManager(new LinearLayoutManager(x.app()));
                } else {
                    youxuangou_XRecyclerView.switchLayoutManager(new StaggeredGridLayoutManager(2,
                            StaggeredGridLayoutManager.VERTICAL));
                }
            }
        }
    }
}
