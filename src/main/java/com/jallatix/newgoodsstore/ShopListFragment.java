/*
 * Shows a paged, pull-to-refresh list of shops in a switchable recycler view, with an optional
 * advert carousel as a header row above it. onCreateView builds the view once and calls
 * setHandler, initView, initListener and setUI in that order, because the loaders post to mHandler
 * and the listeners use the adapter made in initView. Refresh and load-more both go through
 * getData, which fetches one page with the category values held statically in StoreGoodsActivity,
 * merges it into list and reports back through handler messages 1 to 3. getAdvert sends message 4
 * with advert JSON taken from a dated file cache or from a background HTTP fetch. Item and advert
 * clicks turn a position into an id and open a shop, goods or web screen.
 */
package com.jallatix.newgoodsstore;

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
import android.view.WindowManager;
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
import com.jallatix.goodsstore.AdvertWebView;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.index.BaseFragment;
import com.jallatix.index.util.UIUtils;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.FileUtil;
import com.jallatix.utils.ImageCycleView;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.newserach.model.ShopsBean;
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
 * mHandler and sp are not declared in this class; they are inherited through BaseFragment, and
 * setHandler assigns mHandler before anything posts to it.
 */
public class ShopListFragment extends BaseFragment {

    /**
     * Cached root view: onCreateView keeps it, so setup and the first load run once per fragment
     * instance even when the view is requested again.
     */
    private View mainview;
    /**
     * Page number sent as "cpage", starting at 1. It is reset to 1 on refresh and raised before a
     * load-more, then lowered again when that request can't be sent or fails, so the next try asks
     * for the same page.
     */
    private int cpage = 1;
    /**
     * Total number of shops the server reports (numfound). Load-more asks for another page only
     * while list.size() is below it.
     */
    private int count = 0;
    /**
     * Query parameters for the shop request; cleared and refilled on each call to getData.
     */
    private Map<String, Object> map = new HashMap<>();
    /**
     * Shops shown by the adapter. The first page replaces this reference with the server's list,
     * and later pages are appended to it.
     */
    private List<ShopsBean.ResultlistBean> list = new ArrayList<>();
    private ShopsTypeListAdapter adpater;
    private LinearLayout loadingView;
    private String serachString;
    private LinearLayout nonetLiner;
    private Button jiazai_again;
    private SwitchXRecyclerView youxuangou_XRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private ImageView goTop_image;


    /**
     * Header holding the advert carousel; it stays null until getAdvert runs, and the item click
     * handlers treat null like a hidden header.
     */
    LinearLayout layout_advert;
    ImageOptions advertImageOptions;
    /**
     * Carousel entries in display order, so a carousel position indexes straight into this list.
     */
    private ArrayList<advert> mAdvert = null;
    private ImageCycleView ad_view_fenlei;
    /**
     * advert_date is today's date from MyString.toDateFormat; advert_path is the cache file on
     * external storage, one file per category sString.
     */
    String advert_date, advert_path;
    int advert_height;


    /**
     * Registers the receiver with the host activity for the "goods_item" action; onDestroy
     * unregisters it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("goods_item");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * For an intent whose action is "goods_item_cuowu", swaps the layout manager to a linear list
     * when the adapter's GetswitchMode is true, or to a two-column vertical staggered grid
     * otherwise.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        public final String TAG = "接收到点击切换布局事件";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("goods_item_cuowu".equals(action)) {
                if (adpater.GetswitchMode()) {
                    youxuangou_XRecyclerView.switchLayoutManager(new LinearLayoutManager(x.app()));
                } else {
                    youxuangou_XRecyclerView.switchLayoutManager(new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL));
                }
            }

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and setup happen only on the first call. Later calls reuse mainview, which may
        // still be attached to the container it was first added to.
        if (mainview == null) {
            mainview = inflater.inflate(R.layout.youxuangou_layout, container, false);
            // setHandler must come first: setUI can start getAdvert and a refresh, and both post
            // to mHandler.
            setHandler();
            initView();
            initListener();
            setUI();
        }
        // Detaching from the old parent is needed because Android throws IllegalStateException
        // when a view that already has a parent is added to another container.
        ViewGroup p = (ViewGroup) mainview.getParent();
        if (p != null) {
            p.removeView(mainview);
        }
        return mainview;
    }


    /**
     * Chooses a linear list or a two-column grid from the adapter's mode and stores the manager in
     * layoutManager for the scroll-to-top button.
     */
    private void initView() {
        goTop_image = (ImageView) mainview.findViewById(R.id.goTop_image);
        loadingView = (LinearLayout) mainview.findViewById(R.id.loading_view);
        youxuangou_XRecyclerView = (SwitchXRecyclerView) mainview.findViewById(R.id.youxuangou_XRecyclerView);
        nonetLiner = (LinearLayout) mainview.findViewById(R.id.net_liner);
        jiazai_again = (Button) mainview.findViewById(R.id.jiazai_again);
        adpater = new ShopsTypeListAdapter(getActivity());
        if (adpater.GetswitchMode()) {
            layoutManager = new LinearLayoutManager(x.app());
            youxuangou_XRecyclerView.switchLayoutManager(layoutManager);
        } else {
            layoutManager = new GridLayoutManager(x.app(), 2);
            youxuangou_XRecyclerView.switchLayoutManager(layoutManager);

        }
        youxuangou_XRecyclerView.setAdapter(adpater);
    }

    /**
     * Running sum of vertical scroll deltas in pixels since the list was last sent to the top. On
     * a screen 1920 px high, the top button appears once the sum passes 1920 and hides again when
     * it falls back under that.
     */
    private float mLastY = 0;

    private void initListener() {
        goTop_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scroll listener only sees deltas, so after jumping to position 0 the sum is
                // cleared by hand and the button hidden.
                UIUtils.MoveToPosition(layoutManager, youxuangou_XRecyclerView, 0);
                goTop_image.setVisibility(View.GONE);
                mLastY = 0;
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
            public void onClick(View view) {
                // Retry works only when connected: it re-enables pull and load-more, hides the
                // no-network panel and calls setRefreshing(true), which starts a refresh through
                // the loading listener.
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
        // Each handler turns an adapter position into an index in list by subtracting the rows
        // before the shops: 1 when there is no visible advert header, 2 when there is. With the
        // advert showing, postion 3 reads list.get(1).
        adpater.setOnItemClickListener(new ShopsTypeListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent(getActivity(), StoreDetailViewActivity.class);
                if (layout_advert == null || layout_advert.getVisibility() == View.GONE) {
                    intent.putExtra("shopid", list.get(postion - 1).getShopId());
                } else if (layout_advert.getVisibility() == View.VISIBLE) {
                    if (postion - 2 >= 0) {
                        intent.putExtra("shopid", list.get(postion - 2).getShopId());
                    }
                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

            // The three product handlers open goods detail for the first, second or third entry of
            // the shop's srplist; the goods id is put under the "shopid" key.
            @Override
            public void onItemToProduct1(View view, int postion) {
                Intent intent = new Intent(getActivity(), Goods_Online_Detail_View.class);
                if (layout_advert == null || layout_advert.getVisibility() == View.GONE) {
                    intent.putExtra("shopid", list.get(postion - 1).getSrplist().get(0).getId());
                } else if (layout_advert.getVisibility() == View.VISIBLE) {
                    if (postion - 2 >= 0) {
                        intent.putExtra("shopid", list.get(postion - 2).getSrplist().get(0).getId());
                    }
                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

            @Override
            public void onItemToProduct2(View view, int postion) {
                Intent intent = new Intent(getActivity(), Goods_Online_Detail_View.class);
                if (layout_advert == null || layout_advert.getVisibility() == View.GONE) {
                    intent.putExtra("shopid", list.get(postion - 1).getSrplist().get(1).getId());
                } else if (layout_advert.getVisibility() == View.VISIBLE) {
                    if (postion - 2 >= 0) {
                        intent.putExtra("shopid", list.get(postion - 2).getSrplist().get(1).getId());
                    }
                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

            @Override
            public void onItemToProduct3(View view, int postion) {
                Intent intent = new Intent(getActivity(), Goods_Online_Detail_View.class);
                if (layout_advert == null || layout_advert.getVisibility() == View.GONE) {
                    intent.putExtra("shopid", list.get(postion - 1).getSrplist().get(2).getId());
                } else if (layout_advert.getVisibility() == View.VISIBLE) {
                    if (postion - 2 >= 0) {
                        intent.putExtra("shopid", list.get(postion - 2).getSrplist().get(2).getId());
                    }
                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Both callbacks post their work to mHandler with a 1 ms delay, so it runs in a later
        // message rather than inside the recycler view's own callback.
        youxuangou_XRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh always restarts at page 1; type 1 tells getData and the handler
                        // that this was a refresh.
                        cpage = 1;
                        getData(1);
                    }
                }, 1L);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With count 60 and pages of 28, the list holds 28 and then 56, so a third
                        // page is requested; once it holds 60, the next load-more sends message 3
                        // instead.
                        if (list != null && list.size() < count) {
                            cpage++;
                            getData(2);
                        } else {
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                }, 1L);
            }
        });
    }

    /**
     * Builds the advert header and loads its data. The height keeps a 640:200 ratio to the screen
     * width: a width of 1080 gives 200 × 1.6875 = 337.5, cast down to 337 px.
     */
    private void getAdvert() {
        // 获得分类广告
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        advert_height = (int) (200 * (dm.widthPixels / 640.0));
        advertImageOptions = new ImageOptions.Builder().setSize(dm.widthPixels, advert_height)
                .setFailureDrawableId(R.drawable.default_pic_loading)
                .setLoadingDrawableId(R.drawable.default_pic_loading).build();

        layout_advert = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.advert_layout, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                dm.widthPixels, advert_height);
        layout_advert.setLayoutParams(layoutParams);

        mAdvert = new ArrayList<>();
        ad_view_fenlei = (ImageCycleView) layout_advert.findViewById(R.id.ad_view_fenlei);
        ad_view_fenlei.setShowAdvert();

        advert_path = Environment.getExternalStorageDirectory()
                + "/yunzhonggou/ImageCache/advert_" + StoreGoodsActivity.sString + ".json";
        advert_date = MyString.toDateFormat();
        String content = FileUtil.readFile(new File(advert_path));
        Logger.getLogger(getClass()).d("分类广告内容=%s", content);
        // The preference keyed "advert_time_type_area_s" plus sString holds the date of the last
        // cached fetch; its default "0" never matches a date, so the first run always fetches. The
        // cached file is used only when that date is today and it holds more than five characters.
        if (sp.getString("advert_time_type_area_s" + StoreGoodsActivity.sString, "0").equals(advert_date)
                && content.length() > 5) {
            Message msg = mHandler.obtainMessage();
            msg.what = 4;
            msg.obj = content;
            mHandler.sendMessage(msg);
        } else {
            // The network call runs on its own thread. The date is saved only when the file write
            // succeeds, but the response goes to the handler either way.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String apiString = MyString.server("http://203.0.113.12:15221/AdvertSystem/getAdList.php?tradeid=")
                            + StoreGoodsActivity.sString;
                    Logger.getLogger(getClass()).d("网络请求分类广告=%s", apiString);
                    String resString = MyIo.HttpGet(apiString);
                    if (FileUtil.write(advert_path, resString)) {
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString("advert_time_type_area_s" + StoreGoodsActivity.sString, advert_date);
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
     * type 1 is a refresh and type 2 a load-more. When offline, it only toasts and stops the
     * matching spinner, and a load-more also takes back the page it had added.
     */
    private void getData(final int type) {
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
            // Request parameters: the m, f and s category values from StoreGoodsActivity, the
            // current page, an area code from a string resource, and a fixed page size of 28.
            serachString = MyString.APP_SERVER_PATH + "shop/shoplist2.htm";
            map.clear();
            map.put("m", StoreGoodsActivity.mString);
            map.put("f", StoreGoodsActivity.fString);
            map.put("s", StoreGoodsActivity.sString);
            map.put("cpage", cpage);
            map.put("areacode", getString(R.string.shichang_id));
            map.put("pagesize", "28");
            // The loading overlay stays up until the response: it hides 200 ms after a success, or
            // at once on an error.
            loadingView.setVisibility(View.VISIBLE);
            XUtilsHttp.Get(serachString, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // An empty body counts as a server error and closes the host activity with the
                    // slide-right animation, so none of the code below runs.
                    if (result.equals("")) {
                        DefaultToast.shortToast(x.app(), "服务器错误");
                        getActivity().finish();
                        getActivity().overridePendingTransition(
                                R.anim.push_right_in,
                                R.anim.push_right_out);
                        return;
                    }
                    ShopsBean shopsBean = JSON.parseObject(result, ShopsBean.class);
                    if (shopsBean != null) {
                        count = shopsBean.getNumfound();


                        // On page 1 the list is cleared, then replaced by the server's list when
                        // one is present, so a null result leaves it empty. On later pages a null
                        // result adds nothing.
                        if (cpage == 1) {
                            list.clear();
                            if (shopsBean.getResultlist() != null) {
                                list = shopsBean.getResultlist();
                            }
                        } else if (shopsBean.getResultlist() != null) {
                            list.addAll(shopsBean.getResultlist());
                        }

                        if (list != null && list.size() == 0) {

                        }
                        // The adapter receives the list and redraws only while the list is no
                        // larger than the reported total.
                        if (list.size() <= count) {
                            adpater.setDatas(list);
                            adpater.notifyDataSetChanged();
                        }
                        // Message 1 ends the refresh and turns load-more back on; message 2 ends
                        // the load-more.
                        if (type == 1) {
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(2);
                        }
                    }
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                        }
                    }, 200);
                }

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

    /**
     * Offline, both gestures are disabled and the retry panel is shown. Online, the advert is
     * loaded, and setRefreshing(true) fires onRefresh to load the first page.
     */
    private void setUI() {
        if (!MyIo.isConnect2(x.app())) {
            youxuangou_XRecyclerView.setPullRefreshEnabled(false);
            youxuangou_XRecyclerView.setLoadingMoreEnabled(false);
            nonetLiner.setVisibility(View.VISIBLE);
        } else {
            getAdvert();
            youxuangou_XRecyclerView.setRefreshing(true);
        }
    }

    /**
     * Message codes: 1 refresh finished, 2 load-more finished, 3 no more pages, 4 advert JSON
     * string in msg.obj. Advert parsing happens here so the header changes on the handler's
     * thread.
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
                    youxuangou_XRecyclerView.setLoadingMoreEnabled(false);
                    youxuangou_XRecyclerView.setNoMore(true);
                } else if (msg.what == 4) {

                    try {
                        // Expects a JSON array of objects with img, targetid and type. Each img is
                        // a relative path joined to the advert server base returned by
                        // MyString.server.
                        JSONArray jsonArray = new JSONArray(msg.obj.toString());
                        // This local count is the number of adverts and hides the field holding
                        // the shop total.
                        int count = jsonArray.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject jObject = jsonArray.getJSONObject(i);
                            advert m = new advert();
                            m.setImg(MyString.server("http://203.0.113.12:15221/AdvertSystem/")
                                    + jObject.getString("img"));
                            m.setTragetid(jObject.getString("targetid"));
                            m.setType(jObject.getString("type"));
                            mAdvert.add(m);
                        }
                        // The carousel gets its list even when it is empty; the header row is
                        // added only when there is at least one advert.
                        ad_view_fenlei.setImageResources(mAdvert,
                                mAdCycleViewListener);
                        if (count == 0) {
                            layout_advert.setVisibility(View.GONE);
                        } else {
                            layout_advert.setVisibility(View.VISIBLE);
                            youxuangou_XRecyclerView.addHeaderView(layout_advert);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse error the stored date is reset to "0", so the next getAdvert
                        // ignores the cached file and fetches again.
                        sp.edit().putString("advert_time_type_area_s" + StoreGoodsActivity.sString, "0").commit();


                    }


                }

            }

        };
    }


    /**
     * When the network is back, the gestures are turned on again and the panel is hidden, but no
     * load starts until the user pulls or taps retry.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MyIo.isConnect2(x.app())) {
            youxuangou_XRecyclerView.setPullRefreshEnabled(true);
            youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
            nonetLiner.setVisibility(View.GONE);
        }
    }


    /**
     * When this page becomes visible to the user, it calls setVisiableColnum(false) on the host,
     * but only if the host is a StoreGoodsActivity.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getActivity() instanceof StoreGoodsActivity) {
                ((StoreGoodsActivity) getActivity()).setVisiableColnum(false);
            }
        }
    }

    /**
     * Shows a cancelable dialog centred on screen with a fixed title and the given text; its width
     * is five sixths of the screen, so 1080 px gives 900 px. The sure button only dismisses it.
     */
    @Override
    public void ShowDialog(String content) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.mobile_dialog, null);
        Dialog mobileShowDialog = new Dialog(getActivity(), com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(x.app()) * 5 / 6), LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        alter_dialog_title.setText("义乌购提示");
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
     * unregisterReceiver throws IllegalArgumentException when the receiver isn't registered; any
     * exception here is swallowed so that teardown goes on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    MyBroadcastReceiver mBroadcastReceiver;


    private Intent adintent;

    /**
     * Type "1" opens the shop detail with whichpage 0, type "2" opens the goods detail, and any
     * other type opens the web view with the targetid.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(int position, View imageView) {
            advert ad = mAdvert.get(position);
            if (ad.getType().equals("1")) {
                // 跳到店铺
                adintent = new Intent(getActivity(),
                        StoreDetailViewActivity.class);
                adintent.putExtra("shopid", ad.getTragetid());
                adintent.putExtra("whichpage", 0);
            } else if (ad.getType().equals("2")) {
                // 跳到商品
                adintent = new Intent(getActivity(),
                        Goods_Online_Detail_View.class);
                adintent.putExtra("shopid", ad.getTragetid());
            } else {
                adintent = new Intent(getActivity(), AdvertWebView.class);
                adintent.putExtra("targetid", ad.getTragetid());
            }

            startActivity(adintent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // Images load with advertImageOptions, so each one is sized to the header and uses the
            // loading picture while it loads or after it fails.
            x.image().bind(imageView, imageURL, advertImageOptions);
        }
    };

}
