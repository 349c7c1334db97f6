/*
 * Shows a paged, pull-to-refresh product list for the current category, with an optional rotating
 * advert banner as a list header. Creating the view either shows a no-network panel or builds the
 * advert header and starts a refresh. Each refresh or load-more reaches getData, whose callbacks
 * update the shared list and post numbered messages that the handler from setHandler turns into
 * refresh or load-more state changes. Touch handlers turn an adapter position into a list index by
 * subtracting 1, or 2 when the advert header is visible, and use itemCheck to track the one
 * long-pressed item. A broadcast switches the list between a linear and a two-column layout.
 */
package com.jallatix.newgoodsstore;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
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
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.footprint.FootPrintActivity;
import com.jallatix.goodsstore.AdvertWebView;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.index.BaseFragment;
import com.jallatix.index.util.UIUtils;
import com.jallatix.newserach.NewGoodsSerachActivity;
import com.jallatix.newserach.model.GoodsBean;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.FileUtil;
import com.jallatix.utils.ImageCycleView;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.advert;
import com.yunzhonggou.yiwukan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Fragment for the product list; setHandler must run before initView and setUI, because both the
 * paging callbacks and the advert loader post to mHandler.
 */
public class GoodsListFragment extends BaseFragment {

    private SwitchXRecyclerView youxuangou_XRecyclerView;
    private LinearLayout loadingView;
    private ImageView goTop_image;
    private ImageView foot_sprint;
    private RecyclerView.LayoutManager layoutManager;
    private View mainview;
    /**
     * Page number sent to the server; starts at 1, is reset to 1 on refresh, and is rolled back by
     * one when a load-more request fails.
     */
    private int cpage = 1;
    /**
     * Total number of matching products reported by the server; load-more only fetches another
     * page while the list holds fewer items than this.
     */
    private int count = 0;
    private LinearLayout nonetLiner;
    private Button jiazai_again;
    /**
     * Query parameters for the list request; reused and cleared before each request.
     */
    private Map<String, Object> map = new HashMap<>();
    /**
     * Backing list for the adapter; on the first page it is replaced by the list the server
     * returned, and later pages are appended to it.
     */
    private List<GoodsBean.PrslistBean> list = new ArrayList<>();
    private GoodsTypeListAdapter adpater;
    private Intent adintent;
    /**
     * Sum of the vertical scroll distances since the last jump to the top; controls when the
     * go-top button appears.
     */
    private float mLastY = 0;
    /**
     * Adapter position of the long-pressed (checked) item, or -1 when none is checked; the list
     * index is this value minus 1, or minus 2 when the advert header is visible.
     */
    private int itemCheck=-1;

    ImageOptions advertImageOptions;
    /**
     * Cache file for the advert JSON, keyed by the category value in StoreGoodsActivity.sString.
     */
    String advert_path;
    String advert_date;
    LinearLayout layout_advert;
    private ImageCycleView ad_view_fenlei;
    private ArrayList<advert> mAdvert = null;
    /**
     * Banner height in pixels, in the ratio 200:640 to the screen width.
     */
    int advert_height;

    /**
     * Receives the "goods_item" broadcast that toggles the list layout; registered in onCreate and
     * unregistered in onDestroy.
     */
    MyBroadcastReceiver mBroadcastReceiver;

    /**
     * Registers the layout-switch receiver on the host activity, so it stays active until
     * onDestroy rather than only while the view exists.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("goods_item");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);// 注册广播

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so setup, listeners and the first load run only on the
        // first call; later calls return the same view.
        if (mainview == null) {
            mainview = inflater.inflate(R.layout.youxuangou_layout, container, false);
            setHandler();
            initView();
            initListener();
            setUI();

        }
        // A cached view may still be attached to the container from an earlier call, so it is
        // detached before being returned.
        ViewGroup parent = (ViewGroup) mainview.getParent();
        if (parent != null) {
            parent.removeView(mainview);
        }

        return mainview;
    }

    @SuppressLint("InflateParams")
    private void initView() {
        goTop_image = (ImageView) mainview.findViewById(R.id.goTop_image);
        foot_sprint = (ImageView) mainview.findViewById(R.id.foot_sprint);
        foot_sprint.setVisibility(View.VISIBLE);
        loadingView = (LinearLayout) mainview.findViewById(R.id.loading_view);
        youxuangou_XRecyclerView = (SwitchXRecyclerView) mainview.findViewById(R.id.youxuangou_XRecyclerView);
        nonetLiner = (LinearLayout) mainview.findViewById(R.id.net_liner);
        jiazai_again = (Button) mainview.findViewById(R.id.jiazai_again);

        adpater = new GoodsTypeListAdapter(x.app());

        // The list starts as a two-column grid; the broadcast receiver may later replace this
        // layout manager.
        layoutManager = new GridLayoutManager(x.app(), 2);
        youxuangou_XRecyclerView.setLayoutManager(layoutManager);
        youxuangou_XRecyclerView.setAdapter(adpater);

    }

    private void initListener() {
        goTop_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumping to the top also resets the accumulated scroll, so the button stays
                // hidden until the user scrolls a screen's height again.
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

            // Any scroll clears the checked item and updates the go-top button; the scroll
            // distance is summed because onScrolled reports only the change since the previous
            // call.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // Unchecks the long-pressed item and sets its animation flag before redrawing that
                // one row. The list index is the position minus 2 with the banner shown, or minus
                // 1 without it, so position 5 maps to index 3 or 4.
                if (itemCheck!=-1) {
                    if (layout_advert.getVisibility() == View.VISIBLE) {
                        if (itemCheck - 2 >= 0 && list.size() != 0 && list.size() > itemCheck - 2) {
                            list.get(itemCheck - 2).setCheck(false);
                            list.get(itemCheck - 2).setAnimation(true);
                            adpater.notifyItemChanged(itemCheck);
                            itemCheck = -1;
                        }
                    } else {
                        if (itemCheck - 1 >= 0 && list.size() != 0 && list.size() > itemCheck - 1) {
                            list.get(itemCheck - 1).setCheck(false);
                            list.get(itemCheck - 1).setAnimation(true);
                            adpater.notifyItemChanged(itemCheck);
                            itemCheck = -1;
                        }
                    }
                    // Clears the selection even when the bounds checks above failed, so a stale
                    // position is not reused.
                    itemCheck = -1;
                }
                // Example: with a screen height of 1920 pixels, the button appears once the summed
                // dy passes 1920 and hides again after scrolling back below it.
                mLastY = mLastY + dy;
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
                // Retry re-enables pull and load-more, hides the no-network panel, builds the
                // advert header if the start was offline and starts a refresh.
                if (MyIo.isConnect2(x.app())) {
                    if (layout_advert == null) {
                        getAdvert();
                    }
                    youxuangou_XRecyclerView.setPullRefreshEnabled(true);
                    youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
                    nonetLiner.setVisibility(View.GONE);
                    youxuangou_XRecyclerView.setRefreshing(true);
                } else {
                    DefaultToast.shortToast(x.app(), "检查是否有网络连接");
                }
            }
        });
        adpater.setOnItemClickListener(new GoodsTypeListAdapter.MyItemClickListener() {
            // A tap on the checked item only unchecks it and returns; a tap on any other item
            // unchecks the checked one (if any) and opens the goods detail screen with that item's
            // id.
            @Override
            public void onItemClick(View view, int postion) {

                // With the banner hidden, the adapter position is offset by 1 from the list index;
                // the branch below uses an offset of 2 for the banner.
                if (layout_advert.getVisibility()==View.GONE) {
                    if (postion - 1 < 0) {
                        return;
                    }
                    if (list.size() == 0) {
                        return;
                    }
                    if (list.size() < postion - 1) {
                        return;
                    }
                    // Comparing itemCheck with the tapped position tells a second tap on the same
                    // item (toggle off, no navigation) apart from a tap on a different item.
                    if (itemCheck!=-1) {
                        list.get(itemCheck-1).setCheck(false);
                        list.get(itemCheck-1).setAnimation(true);
                        adpater.notifyItemChanged(itemCheck);
                        if (itemCheck==postion){
                            itemCheck=-1;
                            return;
                        }else {
                            itemCheck=-1;
                        }
                    }
                }else {
                    if (postion - 2 < 0) {
                        return;
                    }
                    if (list.size() == 0) {
                        return;
                    }
                    if (list.size() < postion - 2) {
                        return;
                    }
                    if (itemCheck!=-1) {
                        list.get(itemCheck-2).setCheck(false);
                        list.get(itemCheck-2).setAnimation(true);
                        adpater.notifyItemChanged(itemCheck);
                        if (itemCheck==postion){
                            itemCheck=-1;
                            return;
                        }else {
                            itemCheck=-1;
                        }
                    }
                }
                Intent intent = new Intent(getActivity(), Goods_Online_Detail_View.class);
                // The id extra is taken from the list using the same header offset as the checks
                // above.
                if (layout_advert.getVisibility()==View.GONE) {
                    intent.putExtra("shopid", list.get(postion-1).getId());
                }else if (layout_advert.getVisibility()==View.VISIBLE){
                    if (postion-2>=0){
                        intent.putExtra("shopid", list.get(postion - 2).getId());
                    }
                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

            // A long press checks one item: it ignores a repeat on the already-checked position,
            // unchecks any earlier item, then checks the new one and redraws both rows.
            @Override
            public void onItemLongClick(View view, int position) {
                if (layout_advert.getVisibility()==View.VISIBLE) {
                    if (position-2<0){
                        return;
                    }
                    if (list.size() == 0) {
                        return;
                    }
                    if (list.size() < position - 2) {
                        return;
                    }
                    if (itemCheck==position){
                        return;
                    }

                    // itemCheck is -1 when nothing is checked, so only a positive value means
                    // there is an earlier item to uncheck.
                    if (itemCheck>0){
                        list.get(itemCheck-2).setCheck(false);
                        list.get(itemCheck-2).setAnimation(true);
                        adpater.notifyItemChanged(itemCheck);
                    }

                    // The adapter position is stored, not the list index, because
                    // notifyItemChanged and the later offset math both work from it.
                    itemCheck = position;
                    list.get(itemCheck-2).setCheck(true);
                    list.get(itemCheck-2).setAnimation(true);

                    adpater.notifyItemChanged(itemCheck);
                }else {

                    if (position-1<0){
                        return;
                    }
                    if (list.size() == 0) {
                        return;
                    }
                    if (list.size() < position - 1) {
                        return;
                    }
                    if (itemCheck==position){
                        return;
                    }

                    if (itemCheck>0){
                        list.get(itemCheck-1).setCheck(false);
                        list.get(itemCheck-1).setAnimation(true);
                        adpater.notifyItemChanged(itemCheck);
                    }

                    itemCheck = position;
                    list.get(itemCheck-1).setCheck(true);
                    list.get(itemCheck-1).setAnimation(true);

                    adpater.notifyItemChanged(itemCheck);
                }
            }

            // Unchecks the item, then opens the search screen with search id 0 and the item's
            // title as the keywords.
            @Override
            public void onLookTypeClick(View view, int position) {
                if (layout_advert.getVisibility()==View.GONE) {
                    if (position - 1 < 0) {
                        return;
                    }
                    if (list.size() == 0) {
                        return;
                    }
                    if (list.size() < position - 1) {
                        return;
                    }


                    list.get(position-1).setCheck(false);
                    list.get(position-1).setAnimation(true);
                    adpater.notifyItemChanged(position);
                    itemCheck=-1;
                }else {
                    if (position-2<0){
                        return;
                    }
                    if (list.size() == 0) {
                        return;
                    }
                    if (list.size() < position - 2) {
                        return;
                    }

                    list.get(position-2).setCheck(false);
                    list.get(position-2).setAnimation(true);
                    adpater.notifyItemChanged(position);
                    itemCheck=-1;
                }
                // The bounds checks are repeated because the title lookup uses the same offset
                // index as the uncheck step.
                Intent intent = new Intent(getActivity(), NewGoodsSerachActivity.class);
                intent.putExtra("searchid", 0);
                if (layout_advert.getVisibility()==View.GONE) {
                    if (position - 1 < 0) {
                        return;
                    }
                    if (list.size() == 0) {
                        return;
                    }
                    if (list.size() < position - 1) {
                        return;
                    }
                    intent.putExtra("keywords", list.get(position - 1).getTitle());
                }else {
                    if (position-2<0){
                        return;
                    }
                    if (list.size() == 0) {
                        return;
                    }
                    if (list.size() < position - 2) {
                        return;
                    }
                    intent.putExtra("keywords", list.get(position - 2).getTitle());
                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        youxuangou_XRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Starts over at page 1; type 1 makes getData treat the result as a refresh.
            @Override
            public void onRefresh() {
                // The 1 ms post moves the request out of the loading callback and onto the
                // handler's message queue.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cpage = 1;
                        getData(1);
                    }
                }, 1);
            }

            // Requests the next page only while fewer items are loaded than the server total;
            // otherwise message 3 ends load-more and turns it off.
            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with a total of 60 and pages of 28, pages 2 and 3 are fetched
                        // (28, then 56 items); after page 3 the list holds 60, so the next attempt
                        // sends message 3.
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

    /**
     * Builds the banner header, hidden by default, and fills it from a cached file if that file
     * was written today, otherwise from the network on a background thread. In both cases the JSON
     * reaches the handler as message 4.
     */
    private void getAdvert() {
        // 获得当前屏幕属性
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 广告
        advert_height = (int) (200.0 * (dm.widthPixels / 640.0));
        advertImageOptions = new ImageOptions.Builder().setSize(dm.widthPixels, advert_height).setFailureDrawableId(R.drawable.default_pic_loading).setLoadingDrawableId(R.drawable.default_pic_loading).build();

        layout_advert = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.advert_layout, null);
        layout_advert.setVisibility(View.GONE);
        LinearLayout.LayoutParams LayoutParams1 = new LinearLayout.LayoutParams(dm.widthPixels, advert_height);
        layout_advert.setLayoutParams(LayoutParams1);
        mAdvert = new ArrayList<advert>();
        ad_view_fenlei = (ImageCycleView) layout_advert.findViewById(R.id.ad_view_fenlei);
        ad_view_fenlei.setShowAdvert();
        // The cache file and the preference key both include the category value, so each category
        // keeps its own banner cache and fetch date.
        advert_path = Environment.getExternalStorageDirectory() + "/examplemall/ImageCache/advert_" + StoreGoodsActivity.sString + ".json";
        advert_date = MyString.toDateFormat();
        File advert_File = new File(advert_path);
        String content = FileUtil.readFile(advert_File);
        Logger.getLogger(getClass()).d("分类广告内容=%s", content);
        // Cached content is used only when the stored fetch date equals today's date and the file
        // holds more than 5 characters; otherwise the adverts are fetched again.
        if (sp.getString("advert_time_type_area_p" + StoreGoodsActivity.sString, "0").equals(advert_date) && content.length() > 5) {
            Message msg = mHandler.obtainMessage();
            msg.what = 4;
            msg.obj = content;
            mHandler.sendMessage(msg);
        } else {
            // The HTTP call runs off the main thread; the result goes back through mHandler, so
            // the views are only changed on the handler's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String apiString = MyString.server("http://203.0.113.12:15221/AdvertSystem/getAdList.php?tradeid=") + StoreGoodsActivity.sString;
                    Logger.getLogger(getClass()).d("网络请求分类广告=%s", apiString);
                    String resString = MyIo.HttpGet(apiString);
                    // The fetch date is saved only if the file write succeeds, so a failed write
                    // forces a new fetch next time; the response is parsed either way.
                    if (FileUtil.write(advert_path, resString)) {
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString("advert_time_type_area_p" + StoreGoodsActivity.sString, advert_date);
                        ed.commit();
                    }
                    Message msg = mHandler.obtainMessage();
                    msg.what = 4;
                    msg.obj = resString;
                    mHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * Loads page cpage of the list; type 1 means refresh and type 2 means load-more, which decides
     * which completion call and handler message follow.
     */
    @SuppressLint("TimberArgCount")
    private void getData(final int type) {
        // Without a connection no request is made; the pending refresh or load-more is completed
        // so its spinner stops, and a load-more also rolls back the page it had already advanced.
        if (!MyIo.isConnect2(x.app())) {
            if (type == 1) {
                DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                youxuangou_XRecyclerView.refreshComplete();
            } else {
                DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                cpage--;
                youxuangou_XRecyclerView.loadMoreComplete();
            }
        } else {
            // The request sends the category values from StoreGoodsActivity, the page number, the
            // market code from resources and a fixed page size of 28.
            String serachString = MyString.APP_SERVER_PATH + "product/list2.htm";
            map.clear();
            map.put("m", StoreGoodsActivity.mString);
            map.put("f", StoreGoodsActivity.fString);
            map.put("s", StoreGoodsActivity.sString);
            map.put("cpage", cpage);
            map.put("areacode", getString(R.string.shichang_id));
            map.put("pagesize", "28");
            loadingView.setVisibility(View.VISIBLE);
            XUtilsHttp.Get(serachString, map, new XutilsCallBack<String>() {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // An empty response shows the error message and closes the host activity.
                    if (result.equals("")) {
                        DefaultToast.shortToast(x.app(), "服务器错误");
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        return;
                    }

                    GoodsBean youXuanGouBean = JSON.parseObject(result, GoodsBean.class);
                    if (youXuanGouBean != null) {
                        count = youXuanGouBean.getNumfound();
                        // Page 1 replaces the list contents, and page 2 onward appends to them; if
                        // page 1 has no product list, the list stays cleared.
                        if (cpage == 1) {
                            list.clear();
                            if (youXuanGouBean.getPrslist() != null) {
                                list = youXuanGouBean.getPrslist();
                            }
                        } else {
                            list.addAll(youXuanGouBean.getPrslist());
                        }
                        if (list != null && list.size() == 0) {
                        }
                        // The adapter is given the list only when it is not larger than the
                        // server's total.
                        if (list.size() <= count) {
                            adpater.setDatas(list);
                            adpater.notifyDataSetChanged();
                        }

                        // The handler message ends the matching spinner; message 1 also turns
                        // load-more back on after a refresh.
                        if (type == 1) {
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(2);
                        }

                    }
                    // The loading overlay is hidden 200 ms after the result is handled, whether or
                    // not parsing produced a bean.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                        }
                    }, 200);
                }

                // On a request error the overlay is hidden at once, and a failed load-more rolls
                // cpage back so the same page is requested next time.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadingView.setVisibility(View.GONE);
                    DefaultToast.shortToastImage(x.app(), getString(R.string.server_error), 2);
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
        // Offline start: paging is disabled and the retry panel is shown; the retry button or
        // onResume turns paging back on later. Online start: the banner is built and a refresh
        // starts.
        if (!MyIo.isConnect2(x.app())) {
            youxuangou_XRecyclerView.setPullRefreshEnabled(false);
            youxuangou_XRecyclerView.setLoadingMoreEnabled(false);
            nonetLiner.setVisibility(View.VISIBLE);
        } else {
            getAdvert();
            youxuangou_XRecyclerView.setRefreshing(true);
        }
    }

    private void setHandler() {
        // Message codes: 1 ends a refresh and turns load-more on, 2 ends a load-more, 3 ends
        // load-more and turns it off, 4 carries advert JSON to parse.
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
                } else if (msg.what == 4) {
                    try {
                        JSONArray jsonArray = new JSONArray(msg.obj.toString());
                        int count = jsonArray.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject jObject = jsonArray.getJSONObject(i);
                            advert m = new advert();
                            m.setImg(MyString.server("http://203.0.113.12:15221/AdvertSystem/") + jObject.getString("img"));
                            m.setTragetid(jObject.getString("targetid"));
                            m.setType(jObject.getString("type"));
                            mAdvert.add(m);
                        }
                        ad_view_fenlei.setImageResources(mAdvert, mAdCycleViewListener);
                        // The banner is added as a list header only when at least one advert was
                        // parsed; its visibility is what the touch handlers check to pick the 1 or
                        // 2 offset.
                        if (count == 0) {
                            layout_advert.setVisibility(View.GONE);
                        } else {
                            layout_advert.setVisibility(View.VISIBLE);
                            youxuangou_XRecyclerView.addHeaderView(layout_advert);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure resets the stored fetch date to "0", so the next
                        // getAdvert call ignores the cache file and fetches again.
                        sp.edit().putString("advert_time_type_area_p" + StoreGoodsActivity.sString, "0").commit();
                    }
                }
            }
        };
    }


    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        // Advert type "1" opens the store detail screen, "2" the goods detail screen, and any
        // other type the advert web view, each with the advert's target id.
        @Override
        public void onImageClick(int position, View imageView) {
            advert m = mAdvert.get(position);
            if (m.getType().equals("1")) {
                adintent = new Intent(getActivity(), StoreDetailViewActivity.class);
                adintent.putExtra("shopid", m.getTragetid());
                adintent.putExtra("whichpage", 0);
            } else if (m.getType().equals("2")) {
                adintent = new Intent(getActivity(), Goods_Online_Detail_View.class);
                adintent.putExtra("shopid", m.getTragetid());
            } else {
                adintent = new Intent(getActivity(), AdvertWebView.class);
                adintent.putExtra("targetid", m.getTragetid());
            }
            startActivity(adintent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        // Banner images load at the screen width and banner height set in getAdvert, with the
        // loading drawable shown while loading and on failure.
        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            x.image().bind(imageView, imageURL, advertImageOptions);
        }

    };

    /**
     * Unregistering is wrapped in a catch-all so a receiver that is not registered does not fail
     * the destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * When the connection is back, paging is turned on again, the no-network panel is hidden, and
     * the banner is built if it never was; unlike the retry button, no refresh is started here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MyIo.isConnect2(x.app())) {
            if (layout_advert == null) {
                getAdvert();
            }
            youxuangou_XRecyclerView.setPullRefreshEnabled(true);
            youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
            nonetLiner.setVisibility(View.GONE);
        }

    }

    /**
     * Handles the layout-switch broadcast by reading the adapter's static switch mode.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        public final String TAG = "接收到点击切换布局事件";

        @Override
        public void onReceive(Context context, Intent intent) {
            com.jallatix.creditpayment.Utils.Logger.getLogger(getClass()).d(TAG, "intent:" + intent);
            String action = intent.getAction();
            if ("goods_item".equals(action)) {
                // A true mode gives a single-column linear list; a false mode gives a two-column
                // vertical staggered grid.
                if (GoodsTypeListAdapter.GetswitchMode()) {
                    youxuangou_XRecyclerView.switchLayoutManager(new LinearLayoutManager(x.app()));
                } else {
                    youxuangou_XRecyclerView.switchLayoutManager(new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL));
                }
            }
        }
    }

    /**
     * When the fragment becomes visible, it tells the host activity (if it is a
     * StoreGoodsActivity) to show its column control.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {//处于可见
            if (getActivity() instanceof StoreGoodsActivity) {
                ((StoreGoodsActivity) getActivity()).setVisiableColnum(true);
            }
        }
    }

    //对话框dialog
    @SuppressLint("InflateParams")
    @Override
    public void ShowDialog(String content) {
        // Shows a centred, cancelable alert with a fixed title, the given text and a button that
        // only dismisses it.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.mobile_dialog, null);
        final Dialog mobileShowDialog = new Dialog(getActivity(), com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);
        @SuppressWarnings("deprecation")
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) * 5 / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
        android.view.WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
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
            @Override
            public void onClick(View v) {
                mobileShowDialog.dismiss();
            }
        });
        mobileShowDialog.show();
    }
}
