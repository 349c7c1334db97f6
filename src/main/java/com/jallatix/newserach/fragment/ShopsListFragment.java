/*
 * Shows the shops that match the search keyword held by NewGoodsSerachActivity in a paged
 * pull-to-refresh list, plus a horizontal strip of promoted shops. The first inflate runs
 * setHandler, initView, initListener and setUI in that order, and setUI starts a refresh. Each
 * refresh or load-more reaches getData through the loading listener, and getData sends the HTTP
 * request. A successful response updates the shared fields cpage, count, list and shopsBean, then
 * sends a message to mHandler, which ends the refresh or load-more indicator and, after the first
 * refresh only, may show the promoted strip. A broadcast receiver can swap the list's layout
 * manager according to the adapter's switch mode.
 */
package com.jallatix.newserach.fragment;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.index.BaseFragment;
import com.jallatix.index.util.UIUtils;
import com.jallatix.models.SearchListAdapter;
import com.jallatix.newserach.NewGoodsSerachActivity;
import com.jallatix.newserach.adapter.ShopsListAdapter;
import com.jallatix.newserach.model.GoodsBean;
import com.jallatix.newserach.model.ShopsBean;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

//商铺列表
public class ShopsListFragment extends BaseFragment{

    /**
     * Request URL, rebuilt at the start of every online getData call.
     */
    private String serachString;
    private View mainview;
    private LinearLayout loadingView;
    /**
     * Last parsed response, replaced by every successful request; read by the handler and by taps
     * on the promoted strip.
     */
    ShopsBean shopsBean;
    /**
     * Promoted shops taken from shopsBean on the first successful refresh and given to the strip
     * adapter.
     */
    private List<GoodsBean.AdShopTreoughTrainListBean> datas;
    /**
     * Current 1-based page; load-more raises it before requesting, and an offline or failed
     * load-more lowers it again so the next attempt asks for the same page.
     */
    private int cpage = 1;
    /**
     * Total number of matches reported by the server; load-more keeps requesting only while list
     * holds fewer items than this.
     */
    private int count = 0;
    /**
     * Query parameters, cleared and refilled for each request.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    private SwitchXRecyclerView youxuangou_XRecyclerView;
    private RecyclerView xRecyclerView;
    private ImageView goTop_image;
    /**
     * Items shown in the main list; page 1 replaces it with the response list and later pages
     * append to it.
     */
    private List<ShopsBean.ResultlistBean> list = new ArrayList<>();
    private ShopsListAdapter adpater;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Vertical scroll accumulated since the last jump to the top, compared with the screen height
     * to toggle the go-top button.
     */
    private float mLastY = 0;


    private SearchListAdapter adapter;
    private RelativeLayout showshangpusousuo;
    private ImageView close_image;

    /**
     * Cleared when the user closes the promoted strip; the strip is only built while this is still
     * true.
     */
    private boolean isShow=true;//默认打开
    private boolean isFistAdv = true;//是否是第一次打开广告条
    private Button jiazai_again;
    private LinearLayout nonetLiner;//无网络提示布局
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册广播接收器，定义一个动作频道用于控件之间的点击事件通信
        mBroadcastReceiver = new MyBroadcastReceiver();
        // The receiver is registered in onCreate and unregistered in onDestroy, so it lives for
        // the whole fragment.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("search_item");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cached across view recreations, so the handler, views and listeners
        // are set up only once per fragment instance.
        if (mainview == null) {
            mainview = inflater.inflate(R.layout.youxuangou_layout, container, false);
            // The handler must exist before setUI and the loading listener run, because both post
            // work to mHandler.
            setHandler();
            initView();
            initListener();
            setUI();
        }
        /**缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。*/
        ViewGroup parent = (ViewGroup) mainview.getParent();
        if (parent != null) {
            parent.removeView(mainview);
        }
        return mainview;
    }

    private void initView() {
        loadingView = (LinearLayout) mainview.findViewById(R.id.loading_view);
        youxuangou_XRecyclerView = (SwitchXRecyclerView) mainview.findViewById(R.id.youxuangou_XRecyclerView);
        goTop_image = (ImageView) mainview.findViewById(R.id.goTop_image);
        nonetLiner = (LinearLayout) mainview.findViewById(R.id.net_liner);
        jiazai_again = (Button) mainview.findViewById(R.id.jiazai_again);
        adpater = new ShopsListAdapter(getActivity());
        // True selects a single-column linear list, false a two-column grid; go-top scrolls with
        // whichever manager is stored here.
        if (adpater.GetswitchMode()){
            layoutManager = new LinearLayoutManager(x.app());
            youxuangou_XRecyclerView.setLayoutManager((LinearLayoutManager) layoutManager);
        }else {
            layoutManager = new GridLayoutManager(x.app(), 2);
            youxuangou_XRecyclerView.setLayoutManager((GridLayoutManager) layoutManager);
        }

        youxuangou_XRecyclerView.setAdapter(adpater);

    }

    /**
     * Builds the horizontal strip of promoted shops; the handler calls it only after the first
     * successful refresh, when promoted data is present and the strip has not been closed.
     */
    private void setXrecycel() {
        showshangpusousuo = (RelativeLayout) mainview.findViewById(R.id.showshangpusousuo);
        close_image = (ImageView) mainview.findViewById(R.id.close_image);

        xRecyclerView = (RecyclerView) mainview.findViewById(R.id.xRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(x.app());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        xRecyclerView.setLayoutManager(manager);
        adapter = new SearchListAdapter(x.app());
        xRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SearchListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent(x.app(), StoreDetailViewActivity.class);
                // The shop id is read from shopsBean at tap time, using the tapped position as the
                // index.
                intent.putExtra("shopid", String.valueOf(shopsBean.getAdShopTreoughTrainList().get(postion).getShopId()));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the strip and records that the user closed it.
                isShow = false;
                showshangpusousuo.setVisibility(View.GONE);
            }
        });
    }

    private void initListener() {
        goTop_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting mLastY keeps the button hidden until the user again scrolls more than
                // a screen height.
                UIUtils.MoveToPosition(layoutManager, youxuangou_XRecyclerView, 0);
                goTop_image.setVisibility(View.GONE);
                mLastY = 0;
            }
        });

        //滚动监听
        youxuangou_XRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Down scrolls add and up scrolls subtract; with a 1920 px screen, scrolling 2000
                // px down shows the button and scrolling back 200 px hides it again.
                mLastY += dy;
                if (mLastY > ScreenUtils.getScreenHeight(x.app())){
                    goTop_image.setVisibility(View.VISIBLE);
                }else{
                    goTop_image.setVisibility(View.GONE);

                }
            }
        });
        jiazai_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyIo.isConnect2(x.app())){
                    // Restores pull and load-more, hides the offline layout and starts a refresh,
                    // which requests page 1 through the refresh listener.
                    youxuangou_XRecyclerView.setPullRefreshEnabled(true);
                    youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
                    nonetLiner.setVisibility(View.GONE);
                    youxuangou_XRecyclerView.setRefreshing(true);
                }else {
                    DefaultToast.shortToast(x.app(),"检查是否有网络连接");
                }
            }
        });
        // Positions from the adapter are one ahead of list, so postion - 1 is the list index;
        // position 1 opens list.get(0).
        adpater.setOnItemClickListener(new ShopsListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent(getActivity(), StoreDetailViewActivity.class);
                // Opens the shop detail page with the shop's id.
                intent.putExtra("shopid", list.get(postion - 1).getShopId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

            @Override
            public void onItemToProduct1(View view, int postion) {
                // The three product callbacks open the first, second and third entry of the shop's
                // srplist, sending the product id under the "shopid" key.
                Intent intent = new Intent(getActivity(), Goods_Online_Detail_View.class);
                intent.putExtra("shopid", list.get(postion - 1).getSrplist().get(0).getId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

            @Override
            public void onItemToProduct2(View view, int postion) {
                Intent intent = new Intent(getActivity(), Goods_Online_Detail_View.class);
                intent.putExtra("shopid", list.get(postion - 1).getSrplist().get(1).getId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

            @Override
            public void onItemToProduct3(View view, int postion) {
                Intent intent = new Intent(getActivity(), Goods_Online_Detail_View.class);
                intent.putExtra("shopid", list.get(postion - 1).getSrplist().get(2).getId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // Both callbacks post to mHandler with a 1 ms delay, so getData runs on the main thread
        // after the current callback returns.
        youxuangou_XRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        // A refresh always restarts at page 1, and type 1 marks it as a refresh
                        // for getData and the handler.
                        cpage = 1;
                        getData(1);
                    }
                }, 1);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        // Example with count 60 and page size 28: after page 1 (28) and page 2
                        // (56) another page is requested; once list holds 60, message 3 ends
                        // load-more.
                        if (list != null && list.size() < count) {
                            cpage += 1;
                            getData(2);
                        } else {
                            mHandler.sendEmptyMessage(3);//没有更多数据了
                        }
                    }
                }, 1);
            }
        });

    }


    /**
     * Type 1 is a refresh and any other value is a load-more; the type decides which indicator is
     * completed and whether cpage is rolled back.
     */
    private void getData(final int type) {
        if (!MyIo.isConnect2(x.app())) {//无网络连接
            if (type == 1) {
                DefaultToast.shortToast(x.app(),"网络失去连接，请检查网络是否顺畅！");
                youxuangou_XRecyclerView.refreshComplete();
            } else {
                DefaultToast.shortToast(x.app(),"网络失去连接，请检查网络是否顺畅！");
                // Undoes the increment made in onLoadMore so the page is not skipped.
                cpage -= 1;
                youxuangou_XRecyclerView.loadMoreComplete();
            }
        } else {
            serachString = MyString.APP_SERVER_PATH+"search/sshop.htm";
            map.clear();
            // Parameters are the keyword from the search activity's static field, the current
            // page, a page size of 28 and the market area code string resource.
            map.put("q", NewGoodsSerachActivity.keywords);
            map.put("cpage", cpage);
            map.put("pageSize", "28");
            map.put("areacode", getString(R.string.shichang_id));
            // The loading overlay is shown for every request and hidden in both onSuccess and
            // onError.
            loadingView.setVisibility(View.VISIBLE);
            XUtilsHttp.Get(serachString, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loadingView.setVisibility(View.GONE);
                    // An empty body is treated as a server error: a message is shown and the
                    // hosting activity is closed.
                    if (result.equals("")) {
                        DefaultToast.shortToast(x.app(), "服务器错误");
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        return;
                    }
                    shopsBean = JSON.parseObject(result, ShopsBean.class);
                    if (shopsBean != null) {
                        // A positive total updates the search activity's tab title; 45 shops give
                        // "商铺(45)".
                        count = shopsBean.getNumfound();
                        //设置个数
                        if(count>0){
                            if (getActivity() instanceof NewGoodsSerachActivity){
                                ((NewGoodsSerachActivity)getActivity()).setNavTitle(1,"商铺("+count+")");
                            }
                        }
                        // Page 1 discards earlier results and takes the response list if present;
                        // later pages append their results.
                        if (cpage == 1) {
                            list.clear();
                            if (shopsBean.getResultlist() != null) {
                                list = shopsBean.getResultlist();
                            }
                        } else {
                            list.addAll(shopsBean.getResultlist());
                        }
                        // The adapter is updated only when the merged list is not larger than the
                        // reported total. Otherwise it keeps showing what it had.
                        if (list.size()<=count){
                            adpater.setDatas(list);
                            adpater.notifyDataSetChanged();
                        }
                        // The message tells the handler which indicator to complete: 1 for
                        // refresh, 2 for load-more.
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
                    loadingView.setVisibility(View.GONE);
                    // Same completion as the offline path but without a toast; a failed load-more
                    // also rolls cpage back.
                    if (type == 1) {
                        youxuangou_XRecyclerView.refreshComplete();
                    } else {
                        cpage -= 1;
                        youxuangou_XRecyclerView.loadMoreComplete();
                    }
                }
            });
        }
    }

    /**
     * Offline, pull and load-more are disabled and the retry layout is shown; online, the refresh
     * is posted so it starts after onCreateView returns.
     */
    private void setUI() {
        if (!MyIo.isConnect2(x.app())) {//无网络连接
            youxuangou_XRecyclerView.setPullRefreshEnabled(false);
            youxuangou_XRecyclerView.setLoadingMoreEnabled(false);
            nonetLiner.setVisibility(View.VISIBLE);
        }else{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    youxuangou_XRecyclerView.setRefreshing(true);
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private void setHandler() {
        // Message 1 follows a successful refresh, 2 a loaded page, and 3 means there is no more
        // data.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // The strip is considered only on the first refresh, and only when the
                    // response holds promoted shops and the user has not closed it.
                    if(isFistAdv==true) {
                        datas = shopsBean.getAdShopTreoughTrainList();
                        int dSize = datas == null ? 0 : datas.size();
                        if (dSize>0){
                            //侧滑布局
                            if (isShow){
                                setXrecycel();
                                showshangpusousuo.setVisibility(View.VISIBLE);
                                adapter.setDatas(datas);
                                adapter.notifyDataSetChanged();
                            }

                        }
                    }
                    youxuangou_XRecyclerView.refreshComplete();
                    // Load-more is re-enabled after every refresh because message 3 may have
                    // turned it off for the previous result set.
                    youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
                    // After this the strip is never rebuilt, even on later refreshes.
                    isFistAdv = false;
                } else if (msg.what == 2) {
                    youxuangou_XRecyclerView.loadMoreComplete();
                } else if (msg.what == 3) {
                    youxuangou_XRecyclerView.loadMoreComplete();
                    // Disabling load-more stops further onLoadMore calls until the next refresh
                    // re-enables them.
                    youxuangou_XRecyclerView.setLoadingMoreEnabled(false);
                }
            }
        };
    }

    //父Activity可见时触发该回调
    @Override
    public void onResume() {
        // When the fragment is visible, the search activity's column switch is hidden. If the
        // network has come back, the list controls are restored and the offline layout is hidden,
        // but no refresh starts until the user pulls or taps retry.
        super.onResume();
        if (getUserVisibleHint() && getActivity() instanceof NewGoodsSerachActivity){
            ((NewGoodsSerachActivity)getActivity()).setVisiableColnum(false);
        }
        if (MyIo.isConnect2(x.app())) {//有网络连接
            youxuangou_XRecyclerView.setPullRefreshEnabled(true);
            youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
            nonetLiner.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint( boolean isVisibleToUser) {
        // Does the same column-switch hiding as onResume when the tab becomes visible; before
        // attachment getActivity() is null, and instanceof then yields false, so nothing is
        // called.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() instanceof NewGoodsSerachActivity ){
            ((NewGoodsSerachActivity)getActivity()).setVisiableColnum(false);
        }
    }
    @Override
    public void ShowDialog(String content) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.mobile_dialog, null);
        final Dialog mobileShowDialog = new Dialog(getActivity(), com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(x.app())* 5 / 6), ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
        TextView title = (TextView) v.findViewById(R.id.alter_dialog_title);
        title.setText("义乌购提示");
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

    MyBroadcastReceiver mBroadcastReceiver;
    /**
     * On the "search_item_cuowu" action, switches the list to a linear manager when the adapter's
     * switch mode is true, otherwise to a two-column vertical staggered grid.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        public final String TAG = "接收到点击切换布局事件";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("search_item_cuowu".equals(action)) {
                if (adpater.GetswitchMode()) {
                    youxuangou_XRecyclerView.switchLayoutManager(new LinearLayoutManager(x.app()));
                } else {
                    youxuangou_XRecyclerView.switchLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed so that destroy always completes.
        try {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }catch (Exception e){

        }
    }
}
