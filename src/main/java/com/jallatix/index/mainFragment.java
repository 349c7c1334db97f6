/*
 * Builds and drives the home screen fragment of a shopping app: a top advert carousel, a market
 * directory grouped by district and floor, a product strip, and builders for crowdfunding,
 * hot-category and recommended-list sections. Data comes from HTTP requests, from daily file
 * caches on external storage, or from bundled assets, and each result is posted as a Message to
 * the inherited mHandler, whose switch on msg.what parses the JSON and builds views on the main
 * thread. Most grids are built by setTableLayout, which splits a list of maps into rows and hands
 * each cell to a type-specific builder. onCreate must run before onCreateView, because initView
 * already posts to the handler that initHanlder creates. Taps on banners, menu items and cells
 * open other activities, some of them gated on login, user type or app version.
 */
package com.jallatix.index;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.qihoo.updatesdk.lib.UpdateHelper;
import com.jallatix.activity.TopTenStore;
import com.jallatix.balance.BuyerBalance;
import com.jallatix.bbs.Blog_total;
import com.jallatix.buyerorder.NewBuyerOrderActivity;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.ZXingCodeNew.CaptureActivity;
import com.jallatix.crowdfunding.activitys.ZhongchouDetailActivity;
import com.jallatix.crowdfunding.activitys.ZhongchouFragmentActivity;
import com.jallatix.crowdfunding.model.crowdfuningModel;
import com.jallatix.express.activitys.ExpressActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.AdvertWebView;
import com.jallatix.goodsstore.GoodsStoreSearchActivity;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.goodsstore.ReleaseGoodsActivity;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.index.adapter.main_zhide_adapter;
import com.jallatix.index.models.guessLove;
import com.jallatix.index.models.hotTypes;
import com.jallatix.index.model.ZhiDeMaiBean;
import com.jallatix.index.view.TableBorderLayout;
import com.jallatix.jupianyi.JuPianYiFragmentActivity;
import com.jallatix.jupianyi.YiPinPaiFragmentActivity;
import com.jallatix.laobanniang.LaoBanNiangActivity;
import com.jallatix.newarea.AreaDetails;
import com.jallatix.newgoodsstore.StoreGoodsActivity;
import com.jallatix.newmangment.ShopsGoodsMangmentActivity;
import com.jallatix.newserach.NewGoodsSerachActivity;
import com.jallatix.recharge.RechargeMobileActivity;
import com.jallatix.recharge.RechargeMobileActivityNew;
import com.jallatix.sellerorder.SellerOrderActivity;
import com.jallatix.utils.Fchlutils;
import com.jallatix.utils.FileUtil;
import com.jallatix.utils.ImageCycleView;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.advert;
import com.jallatix.utils.initXutils;
import com.jallatix.vegetables.activitys.BuyVegetablesActivity;
import com.jallatix.yiwukan.AverageChart;
import com.jallatix.yiwukan.BlogView;
import com.jallatix.yiwukan.WebMap;
import com.jallatix.yiwukan.WebViewActivity;
import com.jallatix.yiwukan.ZhiTongChe;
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
 * Home screen fragment. It implements OnClickListener so that one onClick switch on view ids
 * serves the menu items, the scan button and the section headers wired in initView. The fields
 * mHandler, sp, spEditor, islogin and imageOptions that it uses are inherited from BaseFragment.
 */
public class mainFragment extends BaseFragment implements  OnClickListener {
    private static final String TAG = "mainFragment";
    /**
     * Minimum version code required before the express entry opens, set by getVersion from the
     * server's android_isShow value. It stays 0 until that call succeeds, and 0 turns off the
     * version gates in onClick and in the mid carousel listener.
     */
    int SysVersion;
    /**
     * Date string from MyString.toDateFormat, taken when the top adverts are requested. It is
     * written to the advert_time preference only after the response file is saved, so the cached
     * file is reused only while that string still matches.
     */
    String advert_date;
    /**
     * Shared by getMidAdvert and initShichang. Each one sets these fields before its cached read,
     * and its background thread stamps and writes whatever values the fields hold when it runs.
     */
    String advert_mid_date;
    String advert_mid_path;
    String advert_path;

    /**
     * Items of the recommended list, parsed by initZhideData from the cache or the server.
     * refreshViewsZHI hands them to the table's adapter.
     */
    private List<ZhiDeMaiBean.PageBean.DatasBean> dataList;

    private LinearLayout dingdan_layout;

    private LinearLayout ditu_layout;

    private Button erweima;


    FragmentManager fms;
    private LinearLayout geren_layout;
    private EditText goods_search_input_box;
    /**
     * Directory container. setShiChang can add area tiles here, and handler case 6 appends a
     * header row and a body for each district.
     */
    private LinearLayout goodsstore_shichang;
    private LinearLayout huafei_layout;
    /**
     * Holds the two hot-category tables built by handler case 600.
     */
    private LinearLayout index_hot_type;
    /**
     * Container inside layout_jupianyi for the product strip table. Case 200 empties it before
     * adding a new table.
     */
    private LinearLayout index_page_type;
    private ImageView index_search_to_top;
    LayoutInflater inflater;
    private boolean isLoadZhide;
    private boolean isOverData;
    private LinearLayout kuaiditong_layout;
    private View layout_guess;
    /**
     * Hot-category section. It is hidden by case 600 when the reply is unusable, and by setHotType
     * when the request fails.
     */
    private View layout_hot;

    /**
     * Product strip section, attached to layout_main in initView. It is hidden when case 200 finds
     * no items or cannot parse them, or when the download in setJupianyi fails.
     */
    private View layout_jupianyi;
    /**
     * Static banner shown in place of the mid carousel when case 222 has no entries or bad JSON.
     */
    private View layout_jupianyibanner;
    private LinearLayout layout_main;
    private View layout_menu;

    private View layout_shichang;
    private View layout_viewpager;

    /**
     * Mid carousel section, shown or hidden by handler case 222.
     */
    private View layout_viewpager_mid;
    private View layout_youxuangou;
    private View layout_zhidemai;
    private View layout_zhongchou;
    private LinearLayout luntan_layout;
    /**
     * Top carousel. Handler case 2 fills it, onResume starts it and onStop passes it to
     * pushImageCycle.
     */
    private ImageCycleView mAdView;
    private ImageCycleView mAdViewMid;

    MainIndexActivity mainActivity;
    private View mainview;

    myFragmentPagerAdapter mfpa;
    /**
     * No-network bar, shown or hidden again on every resume.
     */
    private LinearLayout nonetLiner;
    private LinearLayout qianbao_layout;
    /**
     * Screen width in pixels, read once in onCreate. Every banner, cell and image size below is
     * derived from it.
     */
    private int screenWidth;
    private LinearLayout shangchuan_layout;

    private LinearLayout shangjia_layout;
    private LinearLayout shangpinguanli_layout;
    private LinearLayout shoucang_layout;

    private RelativeLayout to_guess;
    private RelativeLayout to_hottype;
    private RelativeLayout to_jupianyi;
    private RelativeLayout to_youxuangou;
    private RelativeLayout to_zhidemai;
    private RelativeLayout to_zhongchou;
    private LinearLayout tongji_layout;
    private LinearLayout tousu_layout;
    private LinearLayout youxuangou_dots;
    private ViewPager youxuangou_page;
    /**
     * Table for the recommended list, filled through refreshViewsZHI.
     */
    private TableBorderLayout zhidemaiTable;
    private LinearLayout zhitongche_layout;
    /**
     * Page dots for the crowdfunding pager, one per page, rebuilt by case 300.
     */
    private LinearLayout zhongchou_dots;
    /**
     * Crowdfunding pager. Case 300 sets its height and installs a new zhongchouViewPageAdapter.
     */
    private ViewPager zhongchou_page;

    /**
     * Market id from the shichang_id preference, with the string resource as the default. It
     * selects the top advert and directory requests and the map chosen in onClick.
     */
    private String shichang_id = "";

    /**
     * Top carousel entries. getData clears the list before each load and handler case 2 appends to
     * it, so a click position indexes the same list the carousel was given.
     */
    private List<advert> mAdvert = new ArrayList<advert>();

    /**
     * Mid carousel entries. getMidAdvert clears the list and case 222 appends, following the same
     * rule as mAdvert.
     */
    private List<advert> mAdvertMid = new ArrayList<advert>();

    private List<guessLove> searchDatas = new ArrayList<>();

    private int searchPage = 1;

    /**
     * Fragments built once by initYXG for use with myFragmentPagerAdapter.
     */
    List<Fragment> listfragment;

    /**
     * Pre-built crowdfunding pages. Handler case 300 clears and refills this list, and
     * zhongchouViewPageAdapter serves these views by position.
     */
    ArrayList<View> viewContainter = new ArrayList<View>();

    /**
     * Crowdfunding products from the latest case 300 reply. The parsed list replaces this one
     * outright rather than being merged into it.
     */
    private List<crowdfuningModel.CrowdfundingProductListBean> Zhouchoulist = new ArrayList<crowdfuningModel.CrowdfundingProductListBean>();


    float mLastY = 0;

    private boolean isToTop = false;
    /**
     * Click and image callbacks for the top carousel. A click is routed on the advert type: "1"
     * opens a store page with whichpage 1, "2" opens a goods page, and anything else opens the
     * target in AdvertWebView. Handler case 2 types every entry "3", so clicks on the top banner
     * take the web view branch.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(int position, View imageView) {
            // position indexes mAdvert directly. That list holds the entries handed to
            // setImageResources in case 2.
            advert ad = mAdvert.get(position);
            Intent adintent;
            if (ad.getType().equals("1")) {
                adintent = new Intent(getActivity(), StoreDetailViewActivity.class);
                adintent.putExtra("shopid", ad.getTragetid());
                adintent.putExtra("whichpage", 1);
            } else if (ad.getType().equals("2")) {
                adintent = new Intent(getActivity(), Goods_Online_Detail_View.class);
                adintent.putExtra("shopid", ad.getTragetid());
            } else {
                adintent = new Intent(getActivity(), AdvertWebView.class);
                adintent.putExtra("targetid", ad.getTragetid());
            }
            // All three branches assign adintent, so one start call and the shared slide-in
            // transition serve them all.
            startActivity(adintent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        }

        // Loads each slide through xUtils at full screen width and 200/640 of that width in
        // height. For example, 1080 px wide gives 1080*200/640 = 337 px after integer division. A
        // failed load shows default_pic_loading.
        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            x.image().bind(imageView, imageURL,
                    new ImageOptions.Builder()
                            .setFailureDrawableId(R.drawable.default_pic_loading)
                            .setSize(screenWidth, (screenWidth * 200) / 640).build());

        }
    };

    /**
     * Click and image callbacks for the mid carousel filled by case 222. Types "1" and "2" route
     * as in the top listener. For other types the target string decides: the ranking page opens
     * TopTenStore, forum thread links open BlogView when their id is numeric, and a "#" marker
     * after the first character selects a native screen. The first matching test wins, so a target
     * carrying both "#shida" and "#qianbao" opens TopTenStore.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListenerMid = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(int position, View imageView) {
            Intent adintent;

            advert ad = mAdvertMid.get(position);
            if (ad.getType().equals("1")) {
                adintent = new Intent(getActivity(), StoreDetailViewActivity.class);
                adintent.putExtra("shopid", ad.getTragetid());
                adintent.putExtra("whichpage", 1);
            } else if (ad.getType().equals("2")) {
                adintent = new Intent(getActivity(), Goods_Online_Detail_View.class);
                adintent.putExtra("shopid", ad.getTragetid());
            } else {
                // An exact match on the ranking page target opens the native list instead of a web
                // view.
                if (ad.getTragetid().equals("http://www.marketplace.example/ranknew_all.html")) {
                    adintent = new Intent(getActivity(), TopTenStore.class);
                } else if (ad.getTragetid().indexOf("http://bbs.marketplace.example/thread") >= 0) {
                    try {
                        // The thread id is what remains after removing the fixed thread-link
                        // prefix, the page suffix and a "#jobhot" anchor. For example, thread
                        // number 123 gives "123".
                        String tid = ad.getTragetid().replace("http://bbs.marketplace.example/thread-", "").replace("-1-1.html", "").replace("#jobhot", "");
                        // throws when the thread id is not numeric, falling back to the web view
                        Integer.valueOf(tid);
                        adintent = new Intent(getActivity(), BlogView.class);
                        adintent.putExtra("tid", tid);
                    } catch (Exception e) {
                        adintent = new Intent(getActivity(), AdvertWebView.class);
                        adintent.putExtra("targetid", ad.getTragetid());
                    }
                } else if (ad.getTragetid().indexOf("#") > 0) {
                    if (ad.getTragetid().indexOf("#shida") > 0) {
                        adintent = new Intent(getActivity(), TopTenStore.class);
                    } else if (ad.getTragetid().indexOf("#zuimei") > 0) {
                        adintent = new Intent(getActivity(), LaoBanNiangActivity.class);
                    } else if (ad.getTragetid().indexOf("#qianbao") > 0) {
                        adintent = new Intent(getActivity(), BuyerBalance.class);
                    } else if (ad.getTragetid().indexOf("#huafei") > 0) {
                        adintent = new Intent(getActivity(), RechargeMobileActivity.class);

                    } else if (ad.getTragetid().indexOf("#yxg") > 0) {
                        adintent = new Intent(getActivity(), YouXuanGouProListAct.class);
                    } else if (ad.getTragetid().indexOf("#mct") > 0) {
                        // For the "#mct" marker, a user with an empty uuid gets a log-in toast and
                        // is sent to LoginActivity. Logged-in users get BuyVegetablesActivity.
                        if ("".equals(User.uuid)) {
                            DefaultToast.shortToast(x.app(), "请先登录");
                            adintent = new Intent(getActivity(), LoginActivity.class);
                        } else if ("1".equals(User.userType)) {
                            adintent = new Intent(getActivity(), BuyVegetablesActivity.class);
                        } else {
                            adintent = new Intent(getActivity(), BuyVegetablesActivity.class);
                        }

                    } else if (ad.getTragetid().indexOf("#jupianyi") > 0) {
                        adintent = new Intent(getActivity(), JuPianYiFragmentActivity.class);
                    } else if (ad.getTragetid().indexOf("#kuaidi") > 0) {
                        // For the "#kuaidi" marker, an anonymous user is sent to login and the
                        // method returns at once, skipping the common start at the end.
                        if (User.uuid.equals("")) {
                            adintent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(adintent);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            return;
                        }

                        // The installed version name has its dots removed and is read as an
                        // integer, so "2.3.1" becomes 231. With SysVersion 240 the update dialog
                        // appears and nothing else opens. With SysVersion 0 the check is skipped.
                        int reaVersion = Integer.valueOf(MyString.getVersion(getActivity()).replaceAll("\\.", ""));
                        if (SysVersion > 0 && reaVersion < SysVersion) {
                            checkVersion();
                            return;
                        }

                        // Only user type "1" gets ExpressActivity. Other users see the target in
                        // the web view.
                        if (User.userType.equals("1")) {
                            adintent = new Intent(getActivity(), ExpressActivity.class);
                        } else {
                            adintent = new Intent(getActivity(), AdvertWebView.class);
                            adintent.putExtra("targetid", ad.getTragetid());
                        }
                    } else {
                        adintent = new Intent(getActivity(), AdvertWebView.class);
                        adintent.putExtra("targetid", ad.getTragetid());
                    }
                } else {
                    adintent = new Intent(getActivity(), AdvertWebView.class);
                    adintent.putExtra("targetid", ad.getTragetid());
                }
            }
            // Every branch that does not return assigns adintent, so this single start and
            // transition covers them all.
            startActivity(adintent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            x.image().bind(imageView, imageURL,
                    new ImageOptions.Builder()
                            .setFailureDrawableId(R.drawable.default_pic_loading)
                            .setSize(screenWidth, (screenWidth * 200) / 640).build());

        }
    };
    /**
     * Parsed market directory. Each entry is a map with shichang, shichang_id, chengshi_id and a
     * diquList of districts; each district holds a loucengList of floors, and each floor holds a
     * fenleiList of categories. setShichangData fills it and creatShichangUi reads it. The casts
     * in creatShichangUi work because every nested list is created as an ArrayList.
     */
    ArrayList<HashMap<String, Object>> shichangList = new ArrayList<HashMap<String, Object>>();

    /**
     * Reads the saved market id, the screen width and an inflater, then creates the handler.
     * initHanlder has to run here, before onCreateView, because initView, initShichang and getData
     * post to mHandler while the view is first built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainActivity = (MainIndexActivity) getActivity();
        shichang_id = sp.getString("shichang_id", getString(R.string.shichang_id));
        screenWidth = ScreenUtils.getScreenWidth(x.app());
        inflater = LayoutInflater.from(getActivity());
        initHanlder();


    }

    /**
     * Creates three main_zc_fragment instances with cpage arguments 1, 2 and 3. The null-or-empty
     * guard keeps a repeated call from adding a second set.
     */
    private void initYXG() {
        if (listfragment == null || listfragment.size() <= 0) {
            listfragment = new ArrayList<Fragment>();
            main_zc_fragment zc = new main_zc_fragment();
            Bundle data = new Bundle();
            data.putInt("cpage", 1);
            zc.setArguments(data);
            main_zc_fragment zc1 = new main_zc_fragment();
            Bundle data1 = new Bundle();
            data1.putInt("cpage", 2);
            zc1.setArguments(data1);
            main_zc_fragment zc2 = new main_zc_fragment();
            Bundle data2 = new Bundle();
            data2.putInt("cpage", 3);
            zc2.setArguments(data2);

            listfragment.add(zc);
            listfragment.add(zc1);
            listfragment.add(zc2);
        }
    }

    /**
     * The inflated view is cached in mainview, so initView and initData run once per fragment
     * instance rather than on every view recreation. A cached view may still be attached to its
     * previous container, and Android throws when a view that has a parent is added again, so it
     * is detached before being returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mainview == null) {
            mainview = inflater.inflate(R.layout.main_index, container, false);
            initView();
            initData();
        }
        ViewGroup parent = (ViewGroup) mainview.getParent();
        if (parent != null) {
            parent.removeView(mainview);
        }

        // Resets the host activity's static address field to 0 each time the view is handed out.
        MainIndexActivity.address = 0;
        return mainview;
    }

    /**
     * Creates the main-thread Handler that every loader posts to. Each msg.what value selects one
     * section's parser and builder, so views are touched only on the main thread. The null guard
     * keeps an existing handler and any messages already queued on it.
     */
    @SuppressLint("HandlerLeak")
    private void initHanlder() {
        if (mHandler == null) {
            mHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // Product strip. Each JSON item becomes a map with picture2, goodsTitle,
                        // startNum, sellPrice, oriPrice and id, and the list is laid out three per
                        // row by setTableLayout type 1. The container is emptied first, so a
                        // second delivery replaces the table rather than adding to it. An empty
                        // array or any parse error hides the whole section.
                        case 200:
                            index_page_type.removeAllViews();
                            try {
                                List<HashMap<String, Object>> tableDatas = new ArrayList<HashMap<String, Object>>();
                                JSONArray jsonArray = new JSONArray(msg.obj.toString());
                                int count = jsonArray.length();
                                for (int i = 0; i < count; i++) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    JSONObject itemJSON = jsonArray.getJSONObject(i);
                                    map.put("picture2", MyString.toSelecctImagPath(itemJSON.getString("picture")));
                                    map.put("goodsTitle", itemJSON.getString("title"));
                                    map.put("startNum", itemJSON.getString("startNum"));
                                    map.put("sellPrice", itemJSON.getString("price"));
                                    map.put("oriPrice", itemJSON.getString("oriPrice"));
                                    map.put("id", itemJSON.getString("pid"));
                                    tableDatas.add(map);
                                }
                                if (count > 0) {
                                    index_page_type.addView(setTableLayout(tableDatas, 3, 1));
                                } else {
                                    layout_jupianyi.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                layout_jupianyi.setVisibility(View.GONE);
                            }

                            break;
                        // Mid carousel. Each entry gets an image URL built from the server prefix
                        // and its img name, plus its targetid and type. The carousel is shown and
                        // the fallback banner hidden, then the two are swapped back if the array
                        // is empty; a JSON error also shows the fallback. Entries are appended, so
                        // the caller must clear mAdvertMid before each load, as getMidAdvert does.
                        case 222:
                            try {
                                JSONObject js = new JSONObject(msg.obj.toString());
                                JSONArray jsonArray = new JSONArray(js.getString("common"));
                                int count = jsonArray.length();
                                for (int i = 0; i < count; i++) {
                                    JSONObject jObject = jsonArray.getJSONObject(i);
                                    advert m = new advert();
                                    m.setImg(MyString.server("http://203.0.113.12:15221/AdvertSystem/") + jObject.getString("img"));
                                    m.setTragetid(jObject.getString("targetid"));
                                    m.setType(jObject.getString("type"));
                                    mAdvertMid.add(m);
                                }
                                mAdViewMid.setImageResources(mAdvertMid, mAdCycleViewListenerMid);

                                layout_viewpager_mid.setVisibility(View.VISIBLE);
                                layout_jupianyibanner.setVisibility(View.GONE);
                                if (count == 0) {
                                    layout_viewpager_mid.setVisibility(View.GONE);
                                    layout_jupianyibanner.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                layout_viewpager_mid.setVisibility(View.GONE);
                                layout_jupianyibanner.setVisibility(View.VISIBLE);
                            }
                            break;
                        // Top carousel, built from the hjh_shouye_1 array. mappath becomes the
                        // image, adurl becomes the target, and the type is fixed at "3". An empty
                        // array or bad JSON hides the carousel.
                        case 2:

                            try {
                                JSONObject js = new JSONObject(msg.obj.toString());
                                JSONArray jsonArray = new JSONArray(js.getString("hjh_shouye_1"));
                                int count = jsonArray.length();
                                for (int i = 0; i < count; i++) {
                                    JSONObject jObject = jsonArray.getJSONObject(i);
                                    advert m = new advert();
                                    m.setImg(MyString.toSelecctImagPath(jObject.getString("mappath"), 800));
                                    m.setTragetid(jObject.getString("adurl"));
                                    m.setType("3");
                                    mAdvert.add(m);
                                }
                                mAdView.setImageResources(mAdvert, mAdCycleViewListener);

                                layout_viewpager.setVisibility(View.VISIBLE);
                                if (count == 0) {
                                    layout_viewpager.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                layout_viewpager.setVisibility(View.GONE);
                            }
                            break;
                        // Directory fallback. The bundled shichang_10.json asset is parsed in
                        // place of a server reply that could not be saved or did not contain
                        // shichang_id.
                        case 4:
                            String results = Fchlutils.getAssetContent(getActivity(), "shichang_10.json");
                            setShichangData(results);
                            break;
                        // Directory reply from the cache or the server. setShichangData parses it
                        // and then posts case 6.
                        case 5:
                            setShichangData(msg.obj.toString());
                            break;
                        // Builds the directory views once shichangList has been filled.
                        case 6:
                            creatShichangUi();
                            break;
                        // Toast asking the user to choose a market before browsing.
                        case 7:
                            com.jallatix.utils.DefaultToast.shortToast(x.app(), "您没有选择市场，请您选择之后再浏览");
                            break;
                        // Crowdfunding. Clears the pages, products and dots, parses the reply with
                        // fastjson and picks a layout by product count. More than three products
                        // are paged three per page. Exactly three, exactly two, and one or none
                        // each make a single page with their own cell type and pager height. Any
                        // exception is only printed, which leaves the cleared section empty.
                        case 300:
                            viewContainter.clear();
                            Zhouchoulist.clear();
                            zhongchou_dots.removeAllViews();
                            try {

                                crowdfuningModel crowdfuning = JSON.parseObject(msg.obj.toString(), crowdfuningModel.class);

                                Zhouchoulist = crowdfuning.getCrowdfundingProductList();
                                int count = Zhouchoulist.size();

                                // Each branch sets the pager height to fit its cell type before
                                // building pages.
                                if (count > 3) {
                                    // The pager height is screenWidth/3 plus 30 dp, the same
                                    // height setItemLayoutZhongchou gives a type 3 cell.
                                    int height = screenWidth / 3 + DensityUtils.dp2px(x.app(), 30);
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, height);
                                    zhongchou_page.setLayoutParams(lp);
                                    // Ceiling division: 7 products give 7/3 = 2, plus 1 for the
                                    // remainder, so 3 pages.
                                    int pageSize = count / 3;
                                    if (count % 3 != 0) {
                                        pageSize = pageSize + 1;
                                    }

                                    // Adds one dot per page, the first orange and the rest grey,
                                    // each with its page index as its id. With more than three
                                    // products pageSize is at least 2, so dots are always drawn in
                                    // this branch.
                                    for (int i = 0; i < pageSize; i++) {
                                        if (pageSize > 1) {
                                            ImageView img = new ImageView(getActivity());
                                            LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(
                                                    DensityUtils.dp2px(x.app(), 10), DensityUtils.dp2px(x.app(), 10));
                                            params_img.setMargins(0, 5, 0, 0);
                                            img.setPadding(5, 0, 5, 0);
                                            if (i == 0) {
                                                img.setImageResource(R.drawable.wuliu_orange_point);
                                            } else {
                                                img.setImageResource(R.drawable.wuliu_gray_point);
                                            }
                                            img.setId(i);
                                            zhongchou_dots.addView(img, params_img);
                                        }
                                    }

                                    // Page p takes products (p-1)*3 through p*3-1 and stops at
                                    // count. With 7 products, page 3 holds only product 6.
                                    for (int p = 1; p <= pageSize; p++) {
                                        List<HashMap<String, Object>> tableDatas = new ArrayList<HashMap<String, Object>>();
                                        for (int i = (p - 1) * 3; i < p * 3; i++) {
                                            if (i == count) {
                                                break;
                                            }
                                            HashMap<String, Object> map = new HashMap<String, Object>();
                                            crowdfuningModel.CrowdfundingProductListBean bean = Zhouchoulist.get(i);
                                            map.put("picture2", MyString.toSelecctImagPath(bean.getPicture()));
                                            map.put("id", bean.getId());
                                            map.put("amount", bean.getAmount());
                                            map.put("startNum", bean.getStartNum());
                                            map.put("crowdfunding", bean.getCrowdfunding());
                                            map.put("metric", bean.getMetric());
                                            map.put("price", bean.getPrice());
                                            map.put("title", bean.getTitle());
                                            tableDatas.add(map);
                                        }

                                        // Each page is a table with three cells per row using type
                                        // 3, so every page is a single row.
                                        viewContainter.add(setTableLayout(tableDatas, 3, 3));
                                    }

                                } else if (count > 2) {
                                    // Exactly three products make one page laid out two per row,
                                    // giving a row of 2 and a row of 1 with the third-width type 3
                                    // cells.
                                    int height = screenWidth / 3 + DensityUtils.dp2px(x.app(), 30);
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, height);
                                    zhongchou_page.setLayoutParams(lp);
                                    List<HashMap<String, Object>> tableDatas = new ArrayList<HashMap<String, Object>>();
                                    for (int i = 0; i < count; i++) {
                                        HashMap<String, Object> map = new HashMap<String, Object>();
                                        crowdfuningModel.CrowdfundingProductListBean bean = Zhouchoulist.get(i);
                                        map.put("picture2", MyString.toSelecctImagPath(bean.getPicture()));
                                        map.put("id", bean.getId());
                                        map.put("amount", bean.getAmount());
                                        map.put("startNum", bean.getStartNum());
                                        map.put("crowdfunding", bean.getCrowdfunding());
                                        map.put("metric", bean.getMetric());
                                        map.put("price", bean.getPrice());
                                        map.put("title", bean.getTitle());
                                        tableDatas.add(map);
                                    }
                                    viewContainter.add(setTableLayout(tableDatas, 2, 3));
                                } else if (count > 1) {
                                    int height = screenWidth / 2 + DensityUtils.dp2px(x.app(), 30);
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, height);
                                    zhongchou_page.setLayoutParams(lp);
                                    List<HashMap<String, Object>> tableDatas = new ArrayList<HashMap<String, Object>>();
                                    for (int i = 0; i < count; i++) {
                                        HashMap<String, Object> map = new HashMap<String, Object>();
                                        crowdfuningModel.CrowdfundingProductListBean bean = Zhouchoulist.get(i);
                                        map.put("picture2", MyString.toSelecctImagPath(bean.getPicture()));
                                        map.put("id", bean.getId());
                                        map.put("amount", bean.getAmount());
                                        map.put("startNum", bean.getStartNum());
                                        map.put("crowdfunding", bean.getCrowdfunding());
                                        map.put("metric", bean.getMetric());
                                        map.put("price", bean.getPrice());
                                        map.put("title", bean.getTitle());
                                        tableDatas.add(map);
                                    }
                                    viewContainter.add(setTableLayout(tableDatas, 2, 4));
                                } else {
                                    int height = DensityUtils.dp2px(x.app(), 120);
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, height);
                                    zhongchou_page.setLayoutParams(lp);
                                    List<HashMap<String, Object>> tableDatas = new ArrayList<HashMap<String, Object>>();
                                    for (int i = 0; i < count; i++) {
                                        HashMap<String, Object> map = new HashMap<String, Object>();
                                        crowdfuningModel.CrowdfundingProductListBean bean = Zhouchoulist.get(i);
                                        map.put("picture2", MyString.toSelecctImagPath(bean.getPicture()));
                                        map.put("id", bean.getId());
                                        map.put("amount", bean.getAmount());
                                        map.put("startNum", bean.getStartNum());
                                        map.put("crowdfunding", bean.getCrowdfunding());
                                        map.put("metric", bean.getMetric());
                                        map.put("price", bean.getPrice());
                                        map.put("title", bean.getTitle());
                                        tableDatas.add(map);
                                    }
                                    zhongchou_dots.setVisibility(View.GONE);
                                    viewContainter.add(setTableLayout(tableDatas, 2, 5));
                                }

                                // A fresh adapter makes the pager rebuild from the refilled
                                // viewContainter.
                                zhongchou_page.setAdapter(new zhongchouViewPageAdapter());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        // Hot categories. The section is built only when the parse result is not
                        // null, count is numeric and count is exactly 8. Items 0 to 3 become a
                        // two-column table of side-by-side cells (type 66), and items 4 to 7
                        // become one row of four stacked cells (type 67). Any other case hides the
                        // section.
                        case 600:
                            hotTypes hotT = JSON.parseObject(msg.obj.toString(), hotTypes.class);

                            if (hotT != null && MyString.isNumeric(hotT.getCount())) {
                                int hotSize = Integer.valueOf(hotT.getCount());
                                if (hotSize == 8) {
                                    index_hot_type.removeAllViews();
                                    List<HashMap<String, Object>> tableDatas2 = new ArrayList<HashMap<String, Object>>();
                                    for (int i = 0; i < 4; i++) {
                                        HashMap<String, Object> map = new HashMap<String, Object>();
                                        hotTypes.CommonBean bean = hotT.getCommon().get(i);
                                        map.put("type", bean.getType());
                                        map.put("typeid", bean.getTypeid());
                                        map.put("img", bean.getImg());
                                        map.put("typeurl", bean.getTypeurl());
                                        tableDatas2.add(map);
                                    }
                                    index_hot_type.addView(setTableLayout(tableDatas2, 2, 66));

                                    tableDatas2 = new ArrayList<HashMap<String, Object>>();
                                    for (int i = 4; i < 8; i++) {
                                        HashMap<String, Object> map = new HashMap<String, Object>();
                                        hotTypes.CommonBean bean = hotT.getCommon().get(i);
                                        map.put("type", bean.getType());
                                        map.put("typeid", bean.getTypeid());
                                        map.put("img", bean.getImg());
                                        map.put("typeurl", bean.getTypeurl());
                                        tableDatas2.add(map);
                                    }
                                    index_hot_type.addView(setTableLayout(tableDatas2, 4, 67));
                                } else {
                                    layout_hot.setVisibility(View.GONE);
                                }

                            } else {
                                layout_hot.setVisibility(View.GONE);
                            }

                            break;

                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * Starts the top advert load and the product strip load. Both finish by posting to the
     * handler, so their results arrive after onCreateView has returned.
     */
    private void initData() {

        getData();

        setJupianyi(true);
    }

    /**
     * Finds and wires the fixed views, inflates each section's layout and starts the directory
     * load. Sections are attached to layout_main only in a delayed post, in the order top
     * carousel, directory, product strip. The other inflated sections are prepared here for the
     * handler cases that fill them.
     */
    private void initView() {
        nonetLiner = (LinearLayout) mainview.findViewById(R.id.net_liner);
        layout_main = (LinearLayout) mainview.findViewById(R.id.layout_main);
        erweima = (Button) mainview.findViewById(R.id.erweima);
        erweima.setOnClickListener(this);


        goods_search_input_box = (EditText) mainview.findViewById(R.id.goods_search_input_box);
        goods_search_input_box.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                // Only ACTION_DOWN opens the search screen, so one tap starts it once. Returning
                // false leaves the event to the EditText.
                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), GoodsStoreSearchActivity.class);
                    intent.putExtra("islogin", islogin);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                }
                return false;
            }
        });

        int height = 200;
        int width = 640;


        // The banner height keeps a 200:640 ratio to the screen width: 720 px wide gives 225 px.
        height = (screenWidth * height) / width;

        layout_viewpager = inflater.inflate(R.layout.image_cycleview, (ViewGroup) mainview.findViewById(android.R.id.content),
                false);
        mAdView = (ImageCycleView) layout_viewpager.findViewById(R.id.ad_view);
        mAdView.setShowAdvert();
        // The same LayoutParams object is used again for the mid carousel below, so both banners
        // share one size.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, height);
        mAdView.setLayoutParams(lp);

        layout_menu = inflater.inflate(R.layout.main_index_menu, (ViewGroup) mainview.findViewById(android.R.id.content), false);
        shangjia_layout = (LinearLayout) layout_menu.findViewById(R.id.shangjia_layout);
        geren_layout = (LinearLayout) layout_menu.findViewById(R.id.geren_layout);
        qianbao_layout = (LinearLayout) layout_menu.findViewById(R.id.qianbao_layout);
        tousu_layout = (LinearLayout) layout_menu.findViewById(R.id.tousu_layout);
        huafei_layout = (LinearLayout) layout_menu.findViewById(R.id.huafei_layout);
        zhitongche_layout = (LinearLayout) layout_menu.findViewById(R.id.zhitongche_layout);
        ditu_layout = (LinearLayout) layout_menu.findViewById(R.id.ditu_layout);
        luntan_layout = (LinearLayout) layout_menu.findViewById(R.id.luntan_layout);

        shoucang_layout = (LinearLayout) layout_menu.findViewById(R.id.shoucang_layout);
        shoucang_layout.setOnClickListener(this);

        luntan_layout.setOnClickListener(this);
        ditu_layout.setOnClickListener(this);
        qianbao_layout.setOnClickListener(this);
        tousu_layout.setOnClickListener(this);
        huafei_layout.setOnClickListener(this);
        zhitongche_layout.setOnClickListener(this);

        layout_shichang = inflater.inflate(R.layout.index_main_shichang, null, false);
        goodsstore_shichang = (LinearLayout) layout_shichang.findViewById(R.id.goodsstore_shichang);
        // Starts the directory load now that goodsstore_shichang exists, because handler case 6
        // adds its rows there.
        initShichang();


        layout_jupianyibanner = inflater.inflate(R.layout.index_main_jupianyi_new, null, false);
        ImageView jupianyi_banner = (ImageView) layout_jupianyibanner.findViewById(R.id.jupianyi_banner);
        // The banner is sized to the full width and to the height returned by
        // ScreenUtils.getImgHeight, and Glide loads the drawable at that size.
        int heightImg = ScreenUtils.getImgHeight(x.app(), 1242, 378);
        LinearLayout.LayoutParams lpj = new LinearLayout.LayoutParams(screenWidth, heightImg);
        layout_jupianyibanner.setLayoutParams(lpj);
        Glide.with(x.app()).load(R.mipmap.jupianyi).override(screenWidth, heightImg).into(jupianyi_banner);
        // A tap on the banner opens the same screen as the to_jupianyi section header.
        jupianyi_banner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentJupianyi = new Intent(getActivity(), JuPianYiFragmentActivity.class);
                startActivity(intentJupianyi);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        layout_jupianyi = inflater.inflate(R.layout.index_main_jupianyi, null, false);
        index_page_type = (LinearLayout) layout_jupianyi.findViewById(R.id.index_page_type);
        to_jupianyi = (RelativeLayout) layout_jupianyi.findViewById(R.id.to_jupianyi);
        to_jupianyi.setOnClickListener(this);

        layout_viewpager_mid = inflater.inflate(R.layout.image_cycleview, (ViewGroup) mainview.findViewById(android.R.id.content),
                false);
        mAdViewMid = (ImageCycleView) layout_viewpager_mid.findViewById(R.id.ad_view);
        mAdViewMid.setLayoutParams(lp);
        mAdViewMid.setShowAdvert();




        layout_guess = inflater.inflate(R.layout.index_main_guess, null, false);
        to_guess = (RelativeLayout) layout_guess.findViewById(R.id.to_guess);
        layout_guess.setVisibility(View.GONE);



        // Posted with a 10 ms delay rather than run inline, so these three sections are attached
        // on a later turn of the main thread's queue. Messages already queued without delay, such
        // as a cached directory or advert reply, are handled first. The attach order stays fixed
        // whatever order the data arrives in.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_main.addView(layout_viewpager);

                layout_main.addView(layout_shichang);

                layout_main.addView(layout_jupianyi);
            }
        }, 10);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Adds four fixed area tiles to the directory container; each opens AreaDetails with diqu 0 to
     * 3. Tiles are two fifths of the screen wide with a 260:444 height ratio, so 1080 px gives 432
     * by 252. All four tiles share one LayoutParams object.
     */
    private void setShiChang() {
        int width = screenWidth * 2 / 5;
        int height = width * 260 / 444;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.setMargins(15, 5, 15, 25);
        ImageView yiqu = new ImageView(getActivity());
        yiqu.setLayoutParams(lp);
        yiqu.setImageResource(R.mipmap.yideng);
        yiqu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AreaDetails.class);
                intent.putExtra("diqu", 0);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        ImageView yiqudong = new ImageView(getActivity());
        yiqudong.setLayoutParams(lp);
        yiqudong.setImageResource(R.mipmap.guangrao);
        yiqudong.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AreaDetails.class);
                intent.putExtra("diqu", 1);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        ImageView erqu = new ImageView(getActivity());
        erqu.setLayoutParams(lp);
        erqu.setImageResource(R.mipmap.jinan);
        erqu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AreaDetails.class);
                intent.putExtra("diqu", 2);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });
        ImageView sanqu = new ImageView(getActivity());
        sanqu.setLayoutParams(lp);
        sanqu.setImageResource(R.mipmap.chongqing);
        sanqu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AreaDetails.class);
                intent.putExtra("diqu", 3);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        goodsstore_shichang.addView(yiqu);
        goodsstore_shichang.addView(yiqudong);
        goodsstore_shichang.addView(erqu);
        goodsstore_shichang.addView(sanqu);
    }

    /**
     * Restarts the top carousel and shows the no-network bar while MyIo.isConnect reports no
     * connection. The check is repeated on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        mAdView.startImageCycle();
        if (MyIo.isConnect(getActivity())) {
            nonetLiner.setVisibility(View.GONE);
        } else {
            nonetLiner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands the carousel to pushImageCycle, the counterpart of startImageCycle in onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        mAdView.pushImageCycle();
    }

    /**
     * Loads the top adverts with a one-day file cache. The cached file is used when the
     * advert_time stamp equals the current date string and the file holds more than 20 characters.
     * Otherwise a thread fetches the list for the saved market id. Either way the text reaches
     * handler case 2.
     */
    private void getData() {
        mAdvert.clear();
        advert_date = MyString.toDateFormat();
        Fchlutils.creatSDDir(Fchlutils.SDPATH + "yunzhonggou/ImageCache");
        advert_path = Environment.getExternalStorageDirectory() + "/yunzhonggou/ImageCache/advert.json";
        String content = Fchlutils.readFile(advert_path);
        if (sp.getString("advert_time", "0").equals(advert_date) && content.length() > 20) {
            Message msg = mHandler.obtainMessage();
            msg.what = 2;
            msg.obj = content;
            mHandler.sendMessage(msg);
        } else {

            // MyIo.HttpGet returns the body directly, so the request runs on its own thread and
            // only the handler touches views.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    String apiString = MyString.server("http://app.marketplace.example/hjh/shouye_1.htm?areacode=") + shichang_id;
                    String resString = MyIo.HttpGet(apiString);
                    // The date stamp is written only after the file is saved. A failed write
                    // leaves the stamp unchanged, so the next load goes to the network again
                    // unless an earlier save that day already set it.
                    if (Fchlutils.writeFile(advert_path, resString)) {
                        spEditor.putString("advert_time", advert_date);
                        spEditor.commit();
                    }
                    // The reply is posted even when it could not be saved. Case 2 hides the
                    // carousel if the reply does not parse.
                    Message msg = mHandler.obtainMessage();
                    msg.what = 2;
                    msg.obj = resString;
                    mHandler.sendMessage(msg);

                }
            }).start();
        }

    }

    /**
     * Loads the mid carousel the same way getData loads the top one, using its own file and the
     * advert_mid_time stamp and posting case 222. The list is cleared first because case 222 only
     * appends. The thread checks mHandler for null before posting.
     */
    @Deprecated
    private void getMidAdvert() {
        mAdvertMid.clear();
        advert_mid_date = MyString.toDateFormat();
        Fchlutils.creatSDDir(Fchlutils.SDPATH + "yunzhonggou/ImageCache");
        advert_mid_path = Environment.getExternalStorageDirectory() + "/yunzhonggou/ImageCache/advert_mid.json";
        String content = Fchlutils.readFile(advert_mid_path);
        if (sp.getString("advert_mid_time", "0").equals(advert_mid_date) && content.length() > 20) {
            Message msg = mHandler.obtainMessage();
            msg.what = 222;
            msg.obj = content;
            mHandler.sendMessage(msg);
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String apiString = MyString.server("http://203.0.113.12:15221/AdvertSystem/getAdList_new.php?shopArea=10001");
                    String resString = MyIo.HttpGet(apiString);
                    if (Fchlutils.writeFile(advert_mid_path, resString)) {
                        spEditor.putString("advert_mid_time", advert_mid_date);
                        spEditor.commit();
                    }
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 222;
                        msg.obj = resString;
                        mHandler.sendMessage(msg);
                    }

                }
            }).start();
        }

    }

    /**
     * Routes taps on menu items and section headers by view id. Entries that need an account check
     * User.uuid and send users with an empty id to LoginActivity instead. Every launch uses the
     * same slide-in transition.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dingdan_layout:
                if (User.uuid.equals("")) {
                    Intent intent3 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent3);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Intent intent03 = new Intent(getActivity(), SellerOrderActivity.class);
                    startActivity(intent03);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;

            case R.id.erweima:
                Intent intent110 = new Intent(getActivity(), CaptureActivity.class);
                intent110.putExtra("from", "2");
                startActivity(intent110);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            // Express entry. It requires login first, then applies the same version gate as the
            // mid carousel's "#kuaidi" marker. After that, only user type "1" opens
            // ExpressActivity; other users stay on this screen.
            case R.id.kuaiditong_layout:
                if (User.uuid.equals("")) {
                    Intent intent3 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent3);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    return;
                }
                int reaVersion = Integer.valueOf(MyString.getVersion(getActivity()).replaceAll("\\.", ""));
                if (SysVersion > 0 && reaVersion < SysVersion) {
                    checkVersion();
                    return;
                }
                if (User.userType.equals("1")) {
                    Intent ex = new Intent(getActivity(), ExpressActivity.class);
                    startActivity(ex);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }

                break;

            case R.id.shangchuan_layout:
                if (User.uuid.equals("")) {
                    Intent intent3 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent3);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    // A null vip value counts as allowed. Only "0" shows the refusal dialog
                    // instead of the release screen.
                    if (User.vip == null ? false : User.vip.equals("0")) {
                        VipShowDialog();
                    } else {
                        Intent intent01 = new Intent(getActivity(), ReleaseGoodsActivity.class);
                        startActivity(intent01);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }

                }
                break;

            case R.id.shangpinguanli_layout:
                if (User.uuid.equals("")) {
                    Intent intent3 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent3);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Intent intent06 = new Intent(getActivity(), ShopsGoodsMangmentActivity.class);
                    startActivity(intent06);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }

                break;

            case R.id.tongji_layout:
                if (User.uuid.equals("")) {
                    Intent intent3 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent3);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Intent intent010 = new Intent(getActivity(), AverageChart.class);
                    startActivity(intent010);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;

            case R.id.zhitongche_layout:
                Intent intent1 = new Intent(getActivity(), ZhiTongChe.class);
                startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            // Three known market ids open the native map with fixed coordinates and zoom. Any
            // other id opens a web map page for that id.
            case R.id.ditu_layout:
                Intent intent02;
                if (shichang_id.equals("10")) {
                    intent02 = new Intent(getActivity(), WebMap.class);
                    intent02.putExtra("shichang", "yiwu");
                    intent02.putExtra("lon", "120.1177");
                    intent02.putExtra("lat", "29.342101");
                    intent02.putExtra("zom", "15");
                } else if (shichang_id.equals("33")) {
                    intent02 = new Intent(getActivity(), WebMap.class);
                    intent02.putExtra("shichang", "xinyang");
                    intent02.putExtra("lon", "114.088529");
                    intent02.putExtra("lat", "32.132583");
                    intent02.putExtra("zom", "17");
                } else if (shichang_id.equals("40")) {
                    intent02 = new Intent(getActivity(), WebMap.class);
                    intent02.putExtra("shichang", "luzhou");
                    intent02.putExtra("lon", "105.422484");
                    intent02.putExtra("lat", "28.917833");
                    intent02.putExtra("zom", "16");
                } else {
                    intent02 = new Intent(getActivity(), WebViewActivity.class);
                    intent02.putExtra("isMap", true);
                    intent02.putExtra("url", MyString.server("http://203.0.113.12:15221/getshichangMap.htm?id=") + shichang_id);
                }
                // isMap is set on every path, the native map included.
                intent02.putExtra("isMap", true);
                startActivity(intent02);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.luntan_layout:
                if (User.uuid.equals("")) {
                    Intent intent3 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent3);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Intent intent032 = new Intent(getActivity(), NewBuyerOrderActivity.class);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    startActivity(intent032);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }

                break;

            case R.id.to_jupianyi:
                Intent intentJupianyi = new Intent(getActivity(), JuPianYiFragmentActivity.class);
                startActivity(intentJupianyi);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.to_yipinpai:
                Intent intentYipinpai = new Intent(getActivity(), YiPinPaiFragmentActivity.class);
                intentYipinpai.putExtra("fenleiId", "0");
                startActivity(intentYipinpai);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            case R.id.to_zhongchou:
                Intent intentZhongchou = new Intent(getActivity(), ZhongchouFragmentActivity.class);
                startActivity(intentZhongchou);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            // Switches the host activity to its tab 2 instead of starting a new screen. It does
            // nothing when the fragment is hosted by another activity.
            case R.id.to_hottype:
                if (getActivity() instanceof MainIndexActivity) {
                    ((MainIndexActivity) getActivity()).setCurrent(2);
                }
                break;

            case R.id.to_youxuangou:
                Intent to_youxuangou = new Intent(getActivity(), YouXuanGouProListAct.class);
                startActivity(to_youxuangou);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            case R.id.to_zhidemai:
                Intent to_zhidemai = new Intent(getActivity(), ZhideMaiProListAct.class);
                startActivity(to_zhidemai);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            case R.id.tousu_layout:
                Intent tousu = new Intent(getActivity(), TousuSearchWebView.class);
                startActivity(tousu);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            case R.id.qianbao_layout:
                if (User.uuid.equals("")) {
                    Intent intent3 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent3);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Intent intent5 = new Intent(getActivity(), BuyerBalance.class);
                    startActivity(intent5);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }

                break;

            case R.id.huafei_layout:
                Intent huafei = new Intent(getActivity(), RechargeMobileActivityNew.class);
                startActivity(huafei);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.shoucang_layout:
                Intent intent017 = new Intent(getActivity(), Blog_total.class);
                startActivity(intent017);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

        }

    }

    /**
     * Shows a cancellable, centred dialog telling a non-member merchant that publishing goods is
     * not allowed. The dialog is 5/6 of the screen wide, which is 900 px on a 1080 px screen, and
     * its confirm button only dismisses it.
     */
    private void VipShowDialog() {

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.mobile_dialog, null);
        final Dialog mobileShowDialog = new Dialog(
                getActivity(),
                com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) * 5 / 6,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);

        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
        TextView title = (TextView) v.findViewById(R.id.alter_dialog_title);
        title.setText("您现在是示例商城非会员商户，不允许发布商品。如有问题请与客服联系");
        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mobileShowDialog.dismiss();
            }
        });
        mobileShowDialog.show();
    }

    /**
     * Resets SysVersion to 0, then fetches the version config and sets SysVersion from
     * android_isShow. A parse failure leaves it at 0, which turns the version gates off, and the
     * gates also stay open until the reply arrives.
     */
    private void getVersion() {
        SysVersion = 0;
        String url = MyString.server("http://203.0.113.12:15221/jallatix_android_apppush_json.htm");
        XUtilsHttp.Get(url, null, new XutilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject js = new JSONObject(result);
                    // android_isShow is read as a string and converted, so "240" gives 240. A
                    // non-numeric value lands in the catch block and leaves 0.
                    SysVersion = Integer.valueOf(js.getString("android_isShow"));
                } catch (Exception e) {
                    e.printStackTrace();
                    SysVersion = 0;
                }
            }
        });
    }

    /**
     * Shows the upgrade prompt used by the express version gate. Cancel only dismisses it; confirm
     * dismisses it and asks UpdateHelper for a manual update of the app's package.
     */
    public void checkVersion() {
        final Dialog dialog_exit = new Dialog(getActivity(), R.style.dialog);
        View v = inflater.inflate(R.layout.alterdialog_layout, null);
        dialog_exit.setContentView(v);
        dialog_exit.setCanceledOnTouchOutside(true);
        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);

        alter_dialog_title.setText("升级提示");
        alter_dialog_content.setText("请更新到最新版本，再继续使用快递通");

        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_exit.dismiss();
            }
        });
        sureButton.setText("确定");
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_exit.dismiss();
                UpdateHelper.getInstance().manualUpdate("com.jallatix.yiwukan");
            }
        });
        dialog_exit.show();
    }

    /**
     * Fragment pager adapter over a list of fragments. getItem and getCount both read the list
     * passed to the constructor, by index and by size.
     */
    public class myFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> listfragment;
        private FragmentManager fragmetnmanager;

        public myFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            fragmetnmanager = fm;
            listfragment = list;
        }

        @Override
        public Fragment getItem(int arg0) {
            return listfragment.get(arg0);
        }

        @Override
        public int getCount() {
            return listfragment.size();
        }
    }

    /**
     * Lets the host trigger the scroll-to-top button. It does nothing while index_search_to_top is
     * null.
     */
    public void clickToTop() {
        if (index_search_to_top != null) index_search_to_top.performClick();
    }


    /**
     * Loads the product strip when the device is online, using cheaplist77.json as a one-day cache
     * under the advert_time_type_all stamp. A fresh cache is used only when isrefresh is true;
     * otherwise the old file is deleted and downloaded again to the same path. Both paths end in
     * handler case 200. When offline, nothing is requested and the section keeps its inflated
     * state.
     */
    private void setJupianyi(boolean isrefresh) {
        if (MyIo.isConnect(getActivity())) {
            String advert_path = Environment.getExternalStorageDirectory() + "/yunzhonggou/ImageCache/cheaplist77.json";
            String advert_date = MyString.toDateFormat();
            String content = Fchlutils.readFile(advert_path);

            // The cache is used only when the stamp equals the current date string, the content is
            // longer than 5 characters and isrefresh is true. initData passes true.
            if (sp.getString("advert_time_type_all", "0").equals(advert_date) && content.length() > 5 && isrefresh) {
                Message msg = mHandler.obtainMessage();
                msg.what = 200;
                msg.obj = content;
                mHandler.sendMessage(msg);
                return;
            } else {
                // The stale file is removed before the download writes to the same path.
                FileUtil.deleteFile(advert_path);
                // The market code here comes from the string resource, not from the saved
                // shichang_id preference.
                String apiString = MyString.APP_SERVER_PATH + "cheap/indexlistnew.htm?marketCode=" + getString(R.string.shichang_id);
                initXutils.DownLoadFile(apiString, advert_path, new XutilsCallBack<File>() {
                    // Stamps the current date, reads the downloaded file back and posts its text
                    // to case 200.
                    @Override
                    public void onSuccess(File f) {

                        String advert_date = MyString.toDateFormat();
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString("advert_time_type_all", advert_date);
                        ed.commit();
                        String content = Fchlutils.readFile(advert_path);
                        Message msg = mHandler.obtainMessage();
                        msg.what = 200;
                        msg.obj = content;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {


                        super.onError(ex, isOnCallback);
                        // A failed download hides the jupianyi section, as a parse failure does.
                        layout_jupianyi.setVisibility(View.GONE);

                    }

                });

            }
        }

    }

    /**
     * Appends a full-width 5 px line in the whitefont colour. setTableLayout uses it above,
     * between and below rows.
     */
    private void setHorizontalSplit(LinearLayout linearLayout) {
        ImageView view = new ImageView(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 5);
        view.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.whitefont));
        linearLayout.addView(view, params);
    }

    /**
     * Adds a white horizontal row to the table and returns it for the cell builders to fill.
     */
    private LinearLayout getRowLayout(TableLayout mainLayout) {
        LinearLayout rowLayout = new LinearLayout(getActivity());
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams rowParams = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        rowLayout.setBackgroundColor(Color.rgb(255, 255, 255));

        mainLayout.addView(rowLayout, rowParams);
        return rowLayout;
    }

    /**
     * Lays out tableDatas as a table with rownum cells per row, starting a new row at each
     * multiple of rownum, with split lines at the top, between rows and at the bottom. For
     * example, 5 items with rownum 3 give a line, a row of 3, a line, a row of 2 and a line. type
     * picks the cell builder: 1 for products, 3, 4 and 5 for crowdfunding sizes, 66 and 67 for hot
     * categories, and anything else for the priceType product cell.
     */
    public View setTableLayout(List<HashMap<String, Object>> tableDatas, int rownum, int type) {
        TableLayout mainLayout = new TableLayout(getActivity());
        LinearLayout rowLayout = null;

        setHorizontalSplit(mainLayout);
        for (int i = 0; i < tableDatas.size(); i++) {
            if (i % rownum == 0) {
                if (i != 0)

                    setHorizontalSplit(mainLayout);
                rowLayout = getRowLayout(mainLayout);
            }
            if (type == 1) {
                // Visibility 0 is View.VISIBLE, so type 1 cells and their spacers are shown.
                setItemLayout(i, rownum, rowLayout, tableDatas, 0);
            } else if (type == 3) {
                setItemLayoutZhongchou(i, rownum, rowLayout, tableDatas, 0, type);
            } else if (type == 4) {
                setItemLayoutZhongchou(i, rownum, rowLayout, tableDatas, 0, type);
            } else if (type == 5) {
                setItemLayoutZhongchou(i, rownum, rowLayout, tableDatas, 0, type);
            } else if (type == 66) {
                setItemLayoutHotType2(i, rownum, rowLayout, tableDatas);
            } else if (type == 67) {
                setItemLayoutHotType4(i, rownum, rowLayout, tableDatas);
            } else {
                setItemLayout(i, rownum, rowLayout, tableDatas);
            }

        }
        setHorizontalSplit(mainLayout);
        return mainLayout;


    }

    /**
     * Builds one crowdfunding cell. Type 3 is a third-width card, type 4 a half-width card, and
     * any other type a full-width 120 dp row with title, unit, minimum quantity and raised and
     * target amounts. An empty map adds an invisible placeholder that keeps the grid aligned.
     * Money values are divided by 100 for display, so price 12345 shows 123.45. Any exception is
     * logged and the rest of that cell is skipped.
     */
    private void setItemLayoutZhongchou(final int index, int columnNum, LinearLayout rowLayout, final List<HashMap<String, Object>> tableDatas, int visibility, int type) {
        try {
            if (type == 3) {
                View vv = inflater.inflate(R.layout.zhongchou_shouye_layout_small, null);
                int height = screenWidth / 3 + DensityUtils.dp2px(x.app(), 30);
                // A cell width of screenWidth/3 - 10 leaves room for the 10 px spacers: on a 1080
                // px screen, three 350 px cells and two spacers take 1070 px.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(screenWidth / 3 - 10, height);
                rowLayout.addView(vv, params1);
                if (tableDatas.get(index).size() == 0) {
                    vv.setVisibility(View.INVISIBLE);
                    return;
                }

                vv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(x.app(), ZhongchouDetailActivity.class);
                        intent.putExtra("id", tableDatas.get(index).get("id").toString());
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                });
                ImageView img = (ImageView) vv.findViewById(R.id.adapter_crowd_order_image);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 3 - 1, screenWidth / 3 - 1);
                img.setLayoutParams(params);
                Glide.with(x.app()).load(tableDatas.get(index).get("picture2").toString()).override(screenWidth / 3 - 1, screenWidth / 3 - 1).placeholder(R.drawable.default_pic_loading).into(img);

                // The progress percent is crowdfunding / amount * 100, truncated to an int for the
                // bar, so 2500 of 10000 gives 25.
                double baifenbi = Double.valueOf(tableDatas.get(index).get("crowdfunding").toString()) / Double.valueOf(tableDatas.get(index).get("amount").toString()) * 100;
                TextView price = (TextView) vv.findViewById(R.id.adapter_crowd_order_price);
                price.setText(String.format("￥%.2f", Double.valueOf(tableDatas.get(index).get("price").toString()) / 100));
                ProgressBar pro = (ProgressBar) vv.findViewById(R.id.adapter_crowd_order_pro);
                pro.setProgress((int) baifenbi);

            } else if (type == 4) {
                View vv = inflater.inflate(R.layout.zhongchou_shouye_layout_small, null);
                int height = screenWidth / 2 + DensityUtils.dp2px(x.app(), 30);
                // A half-width cell is screenWidth/2 - 5 wide, so two cells and one 10 px spacer
                // fill the width exactly: 2*535 + 10 = 1080.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(screenWidth / 2 - 5, height);
                rowLayout.addView(vv, params1);
                if (tableDatas.get(index).size() == 0) {
                    vv.setVisibility(View.INVISIBLE);
                    return;
                }

                vv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(x.app(), ZhongchouDetailActivity.class);
                        intent.putExtra("id", tableDatas.get(index).get("id").toString());
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                });
                ImageView img = (ImageView) vv.findViewById(R.id.adapter_crowd_order_image);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 2 - 5, screenWidth / 2 - 5);
                img.setLayoutParams(params);
                Glide.with(x.app()).load(tableDatas.get(index).get("picture2").toString()).override(screenWidth / 2 - 5, screenWidth / 2 - 5).placeholder(R.drawable.default_pic_loading).into(img);

                double baifenbi = Double.valueOf(tableDatas.get(index).get("crowdfunding").toString()) / Double.valueOf(tableDatas.get(index).get("amount").toString()) * 100;
                TextView price = (TextView) vv.findViewById(R.id.adapter_crowd_order_price);
                price.setText(String.format("￥%.2f", Double.valueOf(tableDatas.get(index).get("price").toString()) / 100));
                ProgressBar pro = (ProgressBar) vv.findViewById(R.id.adapter_crowd_order_pro);
                pro.setProgress((int) baifenbi);

            } else {
                View vv = inflater.inflate(R.layout.zhongchou_shouye_layout, null);
                int height = DensityUtils.dp2px(x.app(), 120);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(screenWidth, height);
                rowLayout.addView(vv, params1);
                if (tableDatas.get(index).size() == 0) {
                    vv.setVisibility(View.INVISIBLE);
                    return;
                }

                vv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(x.app(), ZhongchouDetailActivity.class);
                        intent.putExtra("id", tableDatas.get(index).get("id").toString());
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                });
                ImageView img = (ImageView) vv.findViewById(R.id.adapter_crowd_order_image);
                // The full-width card's image is centre-cropped to a 100 dp square.
                Glide.with(x.app()).load(tableDatas.get(index).get("picture2").toString()).override(DensityUtils.dp2px(x.app(), 100), DensityUtils.dp2px(x.app(), 100)).placeholder(R.drawable.default_pic_loading).centerCrop().into(img);

                TextView name = (TextView) vv.findViewById(R.id.adapter_crowd_order_name);
                name.setText((CharSequence) tableDatas.get(index).get("title"));

                double baifenbi = Double.valueOf(tableDatas.get(index).get("crowdfunding").toString()) / Double.valueOf(tableDatas.get(index).get("amount").toString()) * 100;
                TextView price = (TextView) vv.findViewById(R.id.adapter_crowd_order_price);
                price.setText(String.format("%.2f", (Double.valueOf(tableDatas.get(index).get("price").toString()) / 100)));
                TextView metric = (TextView) vv.findViewById(R.id.adapter_crowd_order_metric);
                metric.setText("元/" + tableDatas.get(index).get("metric").toString());
                TextView count = (TextView) vv.findViewById(R.id.adapter_crowd_order_count);
                count.setText(tableDatas.get(index).get("startNum").toString());
                TextView metric1 = (TextView) vv.findViewById(R.id.adapter_crowd_order_metric1);
                metric1.setText(tableDatas.get(index).get("metric").toString() + "起批");

                ProgressBar pro = (ProgressBar) vv.findViewById(R.id.adapter_crowd_order_pro);
                pro.setProgress((int) baifenbi);
                TextView baifenshu = (TextView) vv.findViewById(R.id.adapter_crowd_order_baifenbi);
                // The same percent is printed rounded with no decimals, so 33.4 shows 33%. The
                // raised and target amounts below are divided by 100 and rounded the same way.
                baifenshu.setText(String.format("%.0f", baifenbi) + "%");
                TextView yichou = (TextView) vv.findViewById(R.id.adapter_crowd_order_yichou);
                yichou.setText("￥" + String.format("%.0f", Double.valueOf(tableDatas.get(index).get("crowdfunding").toString()) / 100));
                TextView mubiao = (TextView) vv.findViewById(R.id.adapter_crowd_order_mubiao);
                mubiao.setText("￥" + String.format("%.0f", Double.valueOf(tableDatas.get(index).get("amount").toString()) / 100));

            }

            // A 10 px spacer follows every cell except the one in the last column. With 3 columns,
            // spacers follow indexes 0 and 1 but not 2.
            if (index % columnNum != columnNum - 1) {
                ImageView view = new ImageView(getActivity());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(10, FrameLayout.LayoutParams.MATCH_PARENT);
                view.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.whitefont));
                rowLayout.addView(view, params);
                view.setVisibility(visibility);
            }
        } catch (Exception e) {
            Logger.getLogger(this.getClass()).d("zhongchou_shouye_layout %s", e.getMessage());
        }
    }

    /**
     * Product cell for type 1: a vertical item that shares the row by weight 100 with its
     * neighbours. It holds a square image screenWidth/columnNum on a side (360 px for 3 columns on
     * a 1080 px screen), then a title line, a price line and a minimum-order line. A tap opens the
     * goods page with the item's id. visibility is applied to both the cell and its spacer.
     */
    private void setItemLayout(final int index, int columnNum, LinearLayout rowLayout, final List<HashMap<String, Object>> tableDatas, int visibility) {
        LinearLayout itemLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                100);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setId(index);
        itemLayout.setBackgroundColor(Color.rgb(255, 255, 255));
        itemLayout.setPadding(0, 0, 0, 0);
        itemLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), Goods_Online_Detail_View.class);
                intent.putExtra("shopid", tableDatas.get(index).get("id").toString());
                startActivity(intent);

                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        ImageView iv = new ImageView(getActivity());
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int width = screenWidth / columnNum;
        ViewGroup.LayoutParams params_img = new ViewGroup.LayoutParams(width, width);
        iv.setPadding(0, 0, 0, 0);

        itemLayout.addView(iv, params_img);
        x.image().bind(iv, tableDatas.get(index).get("picture2").toString(), imageOptions);
        rowLayout.addView(itemLayout, params1);

        if (index % columnNum != columnNum - 1) {
            ImageView view = new ImageView(getActivity());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // This cell's spacer is 20 px wide, twice the width used by the other product cell.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(20, FrameLayout.LayoutParams.MATCH_PARENT);
            view.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.whitefont));
            rowLayout.addView(view, params);
            view.setVisibility(visibility);
        }

        TextView tv = new TextView(getActivity());
        tv.setEllipsize(TruncateAt.END);
        tv.setLines(1);

        tv.setTextColor(Color.rgb(127, 127, 127));
        tv.setPadding(20, 8, 10, 4);
        tv.setText((CharSequence) tableDatas.get(index).get("goodsTitle"));


        TextView tv2 = new TextView(getActivity());
        tv2.setEllipsize(TruncateAt.END);
        tv2.setLines(1);

        tv2.setTextColor(Color.rgb(220, 26, 0));
        tv2.setPadding(20, 0, 10, 4);
        // sellPrice is divided by 100 and printed with String.valueOf, so "1250" shows ￥12.5 and
        // "1200" shows ￥12.0.
        tv2.setText("￥" + String.valueOf(Double.valueOf((String) tableDatas.get(index).get("sellPrice")) / 100));
        TextView tv3 = new TextView(getActivity());
        tv3.setEllipsize(TruncateAt.END);
        tv3.setLines(1);

        tv3.setTextColor(Color.rgb(127, 127, 127));
        tv3.setPadding(20, 0, 10, 14);
        tv3.setText("起购量：" + (CharSequence) tableDatas.get(index).get("startNum"));
        itemLayout.addView(tv);
        itemLayout.addView(tv2);
        itemLayout.addView(tv3);
        itemLayout.setVisibility(visibility);
    }

    /**
     * Product cell for table types that setTableLayout does not name. It differs from the type 1
     * cell by stretching the image with FIT_XY, by using a 10 px spacer in the backgroundfont
     * colour, and by a price line that reads priceType.
     */
    private void setItemLayout(final int index, int columnNum, LinearLayout rowLayout, final List<HashMap<String, Object>> tableDatas) {
        LinearLayout itemLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                100);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setId(index);
        itemLayout.setBackgroundColor(Color.rgb(255, 255, 255));
        itemLayout.setPadding(0, 0, 0, 0);
        itemLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Goods_Online_Detail_View.class);
                intent.putExtra("shopid", tableDatas.get(index).get("id").toString());
                startActivity(intent);

                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        ImageView iv = new ImageView(getActivity());

        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        int width = screenWidth / columnNum;
        ViewGroup.LayoutParams params_img = new ViewGroup.LayoutParams(width, width);
        iv.setPadding(0, 0, 0, 0);
        itemLayout.addView(iv, params_img);

        x.image().bind(iv, tableDatas.get(index).get("picture2").toString(), imageOptions);
        rowLayout.addView(itemLayout, params1);

        if (index % columnNum != columnNum - 1) {
            ImageView view = new ImageView(getActivity());
            view.setScaleType(ImageView.ScaleType.FIT_XY);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(10, FrameLayout.LayoutParams.MATCH_PARENT);
            view.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.backgroundfont));
            rowLayout.addView(view, params);
            view.setVisibility(View.VISIBLE);
        }

        TextView tv = new TextView(getActivity());
        tv.setEllipsize(TruncateAt.END);
        tv.setLines(1);

        tv.setTextColor(Color.rgb(127, 127, 127));
        tv.setPadding(20, 8, 10, 4);
        tv.setText((CharSequence) tableDatas.get(index).get("goodsTitle"));
        TextView tv2 = new TextView(getActivity());
        tv2.setEllipsize(TruncateAt.END);
        tv2.setLines(1);

        tv2.setTextColor(Color.rgb(220, 26, 0));
        tv2.setPadding(20, 0, 10, 4);
        // The map must carry priceType, because its value is compared directly. "0" shows a
        // contact-the-seller message in place of a price.
        if (((String) tableDatas.get(index).get("priceType")).equals("0")) {
            tv2.setText("价格请与商家联系");
        } else {
            tv2.setText("￥" + String.valueOf(Double.valueOf((String) tableDatas.get(index).get("sellPrice")) / 100));
        }


        TextView tv3 = new TextView(getActivity());
        tv3.setEllipsize(TruncateAt.END);
        tv3.setLines(1);

        tv3.setTextColor(Color.rgb(127, 127, 127));
        tv3.setPadding(20, 0, 10, 14);
        tv3.setText("起购量：" + (CharSequence) tableDatas.get(index).get("startNum"));
        itemLayout.addView(tv);
        itemLayout.addView(tv2);
        itemLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Side-by-side hot-category cell: the label and the image each take half of the cell width. On
     * a 1080 px screen with 2 columns that half is 270, so the label box is 270 by 180 and the
     * image is 150 by 150 inside a white 270 by 180 holder with 15 px margins. The item's 2 px
     * left and top padding over its backgroundfont colour shows as a thin border.
     */
    private void setItemLayoutHotType2(final int index, int columnNum, LinearLayout rowLayout, final List<HashMap<String, Object>> tableDatas) {
        LinearLayout itemLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                100);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setId(index);
        itemLayout.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.backgroundfont));
        itemLayout.setPadding(2, 2, 0, 0);
        itemLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Routes on typeid: "0" opens typeurl in the web view, "1" runs a keyword search
                // for it, "2" opens a category listing, and "3" opens the store with that id. Any
                // other typeid does nothing.
                String id = tableDatas.get(index).get("typeid").toString();
                String typeurl = tableDatas.get(index).get("typeurl").toString();
                switch (id) {
                    case "0":
                        // Only targets whose first character is "h" open; other typeid "0" targets
                        // are ignored.
                        if (typeurl.indexOf("h") == 0) {
                            Intent adintent;
                            adintent = new Intent(getContext(), AdvertWebView.class);
                            adintent.putExtra("targetid", typeurl);
                            startActivity(adintent);

                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                        break;
                    case "1":
                        Intent adintent;
                        adintent = new Intent(getContext(), NewGoodsSerachActivity.class);
                        adintent.putExtra("keywords", typeurl);
                        adintent.putExtra("searchid", 0);
                        startActivity(adintent);

                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;

                    case "2":
                        Intent intentfenlei = new Intent(getContext(), StoreGoodsActivity.class);
                        // A typeurl of at least five "_"-separated parts gives parts 2, 3 and 4
                        // as m, f and s. Any other typeurl is used whole for n, m and s.
                        if (typeurl.split("_").length > 4) {
                            intentfenlei.putExtra("n", typeurl);
                            intentfenlei.putExtra("m", typeurl.split("_")[2]);
                            intentfenlei.putExtra("f", typeurl.split("_")[3]);
                            intentfenlei.putExtra("s", typeurl.split("_")[4]);
                            intentfenlei.putExtra("whichpage", 1);

                            intentfenlei.putExtra("islogin", islogin);

                        } else {
                            intentfenlei.putExtra("n", typeurl);
                            intentfenlei.putExtra("m", typeurl);
                            intentfenlei.putExtra("f", "");
                            intentfenlei.putExtra("s", typeurl);
                            intentfenlei.putExtra("whichpage", 1);
                            intentfenlei.putExtra("islogin", islogin);
                        }

                        startActivity(intentfenlei);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        break;

                    case "3":
                        Intent intentshangpu = new Intent(getContext(), StoreDetailViewActivity.class);
                        intentshangpu.putExtra("whichpage", 0);
                        intentshangpu.putExtra("shopid", typeurl);
                        startActivity(intentshangpu);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                }


            }
        });


        int width = screenWidth / columnNum / 2;

        TextView tv = new TextView(getActivity());
        tv.setEllipsize(TruncateAt.END);
        tv.setLines(1);
        ViewGroup.LayoutParams params_text = new ViewGroup.LayoutParams(width, width * 2 / 3);
        tv.setTextColor(Color.rgb(127, 127, 127));
        tv.setPadding(0, 0, 0, 0);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.whitefont));
        tv.setText((CharSequence) tableDatas.get(index).get("type"));
        itemLayout.addView(tv, params_text);


        ImageView iv = new ImageView(getActivity());


        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout l = new LinearLayout(getActivity());
        l.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.whitefont));


        LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(width, width * 2 / 3);
        iv.setPadding(0, 0, 0, 0);
        x.image().bind(iv, tableDatas.get(index).get("img").toString(), new ImageOptions.Builder().setFailureDrawableId(R.drawable.default_pic_loading)
                .setLoadingDrawableId(R.drawable.default_pic_loading)
                .setSize((width * 2 / 3) - 30, (width * 2 / 3) - 30).build());
        LinearLayout.LayoutParams params_img1 = new LinearLayout.LayoutParams((width * 2 / 3) - 30,
                (width * 2 / 3) - 30);
        params_img1.setMargins(15, 15, 15, 15);
        l.addView(iv, params_img1);
        itemLayout.addView(l, params_img);

        rowLayout.addView(itemLayout, params1);

        if (index % columnNum != columnNum - 1) {
            ImageView view = new ImageView(getActivity());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // The spacer is zero wide, so neighbouring cells touch and only the padding border
            // separates them.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT);
            view.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.whitefont));
            rowLayout.addView(view, params);
            view.setVisibility(View.VISIBLE);
        }

        itemLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stacked hot-category cell for the four-column row, with the label above the image, each
     * screenWidth/columnNum wide. On a 1080 px screen that width is 270, giving a 270 by 135 label
     * and a 150 by 150 image placed 65 px from the left (width/3 - 25) inside a 270 by 180 holder.
     * Taps route on typeid exactly as in setItemLayoutHotType2.
     */
    private void setItemLayoutHotType4(final int index, int columnNum, LinearLayout rowLayout, final List<HashMap<String, Object>> tableDatas) {
        LinearLayout itemLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                100);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setId(index);
        itemLayout.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.backgroundfont));
        itemLayout.setPadding(2, 2, 0, 0);
        itemLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String id = tableDatas.get(index).get("typeid").toString();
                String typeurl = tableDatas.get(index).get("typeurl").toString();
                switch (id) {
                    case "0":
                        if (typeurl.indexOf("h") == 0) {
                            Intent adintent;
                            adintent = new Intent(getContext(), AdvertWebView.class);
                            adintent.putExtra("targetid", typeurl);
                            startActivity(adintent);

                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                        break;
                    case "1":
                        Intent adintent;
                        adintent = new Intent(getContext(), NewGoodsSerachActivity.class);
                        adintent.putExtra("keywords", typeurl);
                        adintent.putExtra("searchid", 0);
                        startActivity(adintent);

                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case "2":
                        Intent intentfenlei = new Intent(getContext(), StoreGoodsActivity.class);
                        // Same five-part rule: a typeurl of at least five "_"-separated parts
                        // gives parts 2, 3 and 4 as m, f and s.
                        if (typeurl.split("_").length > 4) {
                            intentfenlei.putExtra("n", typeurl);
                            intentfenlei.putExtra("m", typeurl.split("_")[2]);
                            intentfenlei.putExtra("f", typeurl.split("_")[3]);
                            intentfenlei.putExtra("s", typeurl.split("_")[4]);
                            intentfenlei.putExtra("whichpage", 1);

                            intentfenlei.putExtra("islogin", islogin);

                        } else {
                            intentfenlei.putExtra("n", typeurl);
                            intentfenlei.putExtra("m", typeurl);
                            intentfenlei.putExtra("f", "");
                            intentfenlei.putExtra("s", typeurl);
                            intentfenlei.putExtra("whichpage", 1);
                            intentfenlei.putExtra("islogin", islogin);
                        }

                        startActivity(intentfenlei);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        break;

                    case "3":
                        Intent intentshangpu = new Intent(getContext(), StoreDetailViewActivity.class);
                        intentshangpu.putExtra("whichpage", 0);
                        intentshangpu.putExtra("shopid", typeurl);
                        startActivity(intentshangpu);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                }

            }
        });



        int width = screenWidth / columnNum;
        ViewGroup.LayoutParams params_text = new ViewGroup.LayoutParams(width, width / 2);
        TextView tv = new TextView(getActivity());
        tv.setEllipsize(TruncateAt.END);
        tv.setLines(1);

        tv.setTextColor(Color.rgb(127, 127, 127));
        tv.setPadding(10, 20, 10, 15);
        tv.setGravity(Gravity.CENTER);
        tv.setText((CharSequence) tableDatas.get(index).get("type"));
        tv.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.whitefont));
        itemLayout.addView(tv, params_text);


        ImageView iv = new ImageView(getActivity());
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout l = new LinearLayout(getActivity());
        l.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.whitefont));



        LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(width, width * 2 / 3);
        iv.setPadding(0, 0, 0, 0);


        x.image().bind(iv, tableDatas.get(index).get("img").toString(), new ImageOptions.Builder().setFailureDrawableId(R.drawable.default_pic_loading)
                .setLoadingDrawableId(R.drawable.default_pic_loading)
                .setSize((width * 2 / 3) - 30, (width * 2 / 3) - 30).build());
        LinearLayout.LayoutParams params_img1 = new LinearLayout.LayoutParams((width * 2 / 3) - 30,
                (width * 2 / 3) - 30);
        params_img1.setMargins(width / 3 - 25, 0, 15, 15);
        l.addView(iv, params_img1);
        itemLayout.addView(l, params_img);

        rowLayout.addView(itemLayout, params1);

        if (index % columnNum != columnNum - 1) {
            ImageView view = new ImageView(getActivity());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT);
            view.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.whitefont));
            rowLayout.addView(view, params);
            view.setVisibility(View.VISIBLE);
        }

        itemLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Rebinds the recommended table to a new main_zhide_adapter over the current dataList.
     */
    private void refreshViewsZHI() {
        zhidemaiTable.setAdapter(new main_zhide_adapter(getActivity(), dataList), 1);
    }


    /**
     * Posts a request for 9 crowdfunding products and forwards the reply to case 300, which pages
     * them three at a time. A failed request posts nothing, so the section stays as it was.
     */
    private void setZhongChou() {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("pagesize", 9);

        String DataAPI = MyString.APP_SERVER_PATH + "crowdfunding/list/0_1_1.htm";
        XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Message msg = mHandler.obtainMessage();
                msg.what = 300;
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        });

    }


    /**
     * Requests 8 hot categories and forwards the reply to case 600, which needs exactly 8. A
     * failed request hides the section directly from the callback.
     */
    private void setHotType() {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("pagesize", 8);

        String DataAPI = MyString.server("http://203.0.113.12:15221/show_type_hot_list.htm");
        XUtilsHttp.Get(DataAPI, map, new XutilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Message msg = mHandler.obtainMessage();
                msg.what = 600;
                msg.obj = result;
                mHandler.sendMessage(msg);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                layout_hot.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Serves the pre-built pages in viewContainter. Each view is its own page key: it is added to
     * the pager when instantiated and removed when destroyed. Case 300 installs a new adapter
     * whenever the pages change.
     */
    private class zhongchouViewPageAdapter extends PagerAdapter {

        public int getCount() {
            return viewContainter.size();
        }

        /**
         * Removes the view by position. The page stays in viewContainter, so the same view is
         * added back when the user scrolls back to it.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(viewContainter.get(position));
        }

        public Object instantiateItem(ViewGroup container, int position) {

            ((ViewPager) container).addView(viewContainter.get(position));
            return viewContainter.get(position);
        }

        public boolean isViewFromObject(View arg0, Object arg1) {

            return arg0 == arg1;
        }

        /**
         * Keeps the PagerAdapter default, so the pager does not re-query existing pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        public CharSequence getPageTitle(int position) {
            return ("");
        }
    }

    /**
     * Loads the recommended list, cache first. When isLoadZhide is true and the cache text
     * contains "datas" after its first character, the cache is shown and a second call with false
     * is scheduled after 1 s. false, or a missing or unsuitable cache, requests page 1 with 6
     * items from the server. Passing false also stops the refresh from scheduling itself again.
     */
    private void initZhideData(boolean isLoadZhide) {
        String zhide_path = Environment.getExternalStorageDirectory() + "/yunzhonggou/ImageCache/zhide.json";
        String content = Fchlutils.readFile(zhide_path);
        if (content == null || content.indexOf("datas") <= 0 || !isLoadZhide) {

            String Url = MyString.APP_SERVER_PATH + "promo/article_list/index.htm";
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("sort", "1");
            map.put("pageSize", "6");
            map.put("currPage", "1");
            initXutils.Post(Url, map, new XutilsCallBack<String>() {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);

                    ZhiDeMaiBean yxg = JSON.parseObject(result, ZhiDeMaiBean.class);
                    // A reply is cached and shown only when it parses and has at least one item,
                    // so a bad reply leaves the cached list on screen.
                    if (yxg != null && yxg.getPage().getDatas().size() > 0) {
                        Fchlutils.writeFile(zhide_path, result);
                        dataList = yxg.getPage().getDatas();
                        refreshViewsZHI();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);

                }
            });

        } else {
            ZhiDeMaiBean yxg = JSON.parseObject(content, ZhiDeMaiBean.class);
            if (yxg != null && yxg.getPage().getDatas().size() > 0) {
                dataList = yxg.getPage().getDatas();
                refreshViewsZHI();
            }
            // show the cached list first, then refresh it from the server
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initZhideData(false);
                }
            }, 1000);

        }

    }

    /**
     * Parses the directory JSON into shichangList four levels deep: market, district (diqu), floor
     * (louceng), category (fenlei). It then posts case 6 to build the views. Commas in a
     * district's info become spaces. The list is cleared before it is refilled, so a second reply
     * replaces the first. Any exception drops the reply and parses the bundled xinjiang.json asset
     * instead.
     */
    private void setShichangData(String resultsString) {
        try {
            JSONArray shichangArray = new JSONArray(resultsString);
            int shichangSize = shichangArray.length();
            shichangList.clear();
            for (int i = 0; i < shichangSize; i++) {
                List<HashMap<String, Object>> diquList = new ArrayList<HashMap<String, Object>>();
                HashMap<String, Object> shichangMap = new HashMap<>();
                JSONObject shichangJson = shichangArray.getJSONObject(i);
                String shichang = shichangJson.getString("shichang");
                // This local shichang_id shadows the field, so parsing never changes the saved
                // market id.
                String shichang_id = shichangJson.getString("shichang_id");
                String chengshi_id = shichangJson.getString("chengshi_id");
                JSONArray diquArray = shichangJson.getJSONArray("diqu");
                int diquSize = diquArray.length();
                for (int j = 0; j < diquSize; j++) {
                    List<HashMap<String, Object>> loucengList = new ArrayList<HashMap<String, Object>>();
                    HashMap<String, Object> diquMap = new HashMap<>();
                    JSONObject diquJson = diquArray.getJSONObject(j);
                    String name = diquJson.getString("name");
                    String name_id = diquJson.getString("name_id");
                    String info = diquJson.getString("info").replace(",", " ");
                    JSONArray loucengArray = diquJson.getJSONArray("louceng");
                    int loucengSize = loucengArray.length();
                    for (int k = 0; k < loucengSize; k++) {
                        List<HashMap<String, Object>> fenleiList = new ArrayList<HashMap<String, Object>>();
                        HashMap<String, Object> loucengMap = new HashMap<>();
                        JSONObject loucengJson = loucengArray.getJSONObject(k);
                        String louceng = loucengJson.getString("louceng");
                        JSONArray fenleiArray = loucengJson.getJSONArray("fenlei");
                        int fenleiSize = fenleiArray.length();
                        for (int l = 0; l < fenleiSize; l++) {
                            HashMap<String, Object> fenleiMap = new HashMap<>();
                            JSONObject fenleiJson = fenleiArray.getJSONObject(l);
                            String fenlei_name = fenleiJson.getString("fenlei_name");
                            String fenlei_id = fenleiJson.getString("fenlei_id");
                            fenleiMap.put("fenlei_name", fenlei_name);
                            fenleiMap.put("fenlei_id", fenlei_id);
                            fenleiList.add(fenleiMap);
                        }
                        loucengMap.put("louceng", louceng);
                        loucengMap.put("fenleiList", fenleiList);
                        loucengList.add(loucengMap);
                    }
                    diquMap.put("name", name);
                    diquMap.put("name_id", name_id);
                    diquMap.put("info", info);
                    diquMap.put("loucengList", loucengList);
                    diquList.add(diquMap);
                }
                shichangMap.put("shichang", shichang);
                shichangMap.put("shichang_id", shichang_id);
                shichangMap.put("chengshi_id", chengshi_id);
                shichangMap.put("diquList", diquList);
                shichangList.add(shichangMap);
            }
            // The message carries no payload; case 6 reads shichangList directly.
            Message msg = new Message();
            msg.what = 6;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            String results = Fchlutils.getAssetContent(getActivity(), "xinjiang.json");
            setShichangData(results);
        }
    }

    /**
     * Loads the directory with the same one-day caching as getData, using shichang.json together
     * with the advert_mid_time stamp and the advert_mid_* fields that getMidAdvert also uses. A
     * fresh cache goes straight to case 5. Otherwise a thread fetches the directory for the saved
     * market id. A reply that was saved and mentions shichang_id is stamped and sent to case 5;
     * anything else sends case 4, which parses the bundled asset instead.
     */
    private void initShichang() {
        advert_mid_date = MyString.toDateFormat();
        Fchlutils.creatSDDir(Fchlutils.SDPATH + "yunzhonggou/ImageCache");
        advert_mid_path = Environment.getExternalStorageDirectory() + "/yunzhonggou/ImageCache/shichang.json";
        String content = Fchlutils.readFile(advert_mid_path);
        if (sp.getString("advert_mid_time", "0").equals(advert_mid_date) && content.length() > 20) {

            Message msg = mHandler.obtainMessage();
            msg.what = 5;
            msg.obj = content;
            mHandler.sendMessage(msg);
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String apiString = MyString.server("http://203.0.113.12:15221/toShowFenlei.htm?chengshi_id=") + shichang_id;
                    String resString = MyIo.HttpGet(apiString);
                    // Both conditions are needed to stamp the cache: the file must be written, and
                    // the text must contain shichang_id, a key setShichangData reads for every
                    // market.
                    if (Fchlutils.writeFile(advert_mid_path, resString) && resString.contains("shichang_id")) {
                        spEditor.putString("advert_mid_time", advert_mid_date);
                        spEditor.commit();
                        if (mHandler != null) {
                            Message msg1 = new Message();
                            msg1.what = 5;
                            msg1.obj = resString;
                            mHandler.sendMessage(msg1);
                        }
                    } else {
                        if (mHandler != null) {
                            Message msg1 = new Message();
                            msg1.what = 4;
                            msg1.obj = resString;
                            mHandler.sendMessage(msg1);
                        }
                    }

                }
            }).start();
        }

    }

    /**
     * Builds one collapsible block for each district of every market: a header row with a numbered
     * badge, the district name and its info, and a hidden body that lists each floor with its
     * categories. Tapping a header shows or hides its body. Category rows are 120 px tall on
     * screens wider than 720 px and 90 px otherwise; every row after the first in a floor gets a 5
     * px top margin.
     */
    private void creatShichangUi() {
        for (int i = 0; i < shichangList.size(); i++) {
            ArrayList<HashMap<String, Object>> diquList = null;
            diquList = (ArrayList<HashMap<String, Object>>) shichangList.get(i).get("diquList");
            for (int j = 0; j < diquList.size(); j++) {
                String diquNameString = diquList.get(j).get("name").toString();
                // "null" is removed from the info text, so an info of "null" counts as empty and
                // its line is hidden.
                String shichangInfoString = diquList.get(j).get("info").toString().replace("null", "");
                String name_id = diquList.get(j).get("name_id").toString();
                final LinearLayout daqulaLayout = new LinearLayout(getActivity());
                daqulaLayout.setOrientation(LinearLayout.VERTICAL);
                // The body starts hidden. Each header's listener closes over its own body through
                // this final local.
                daqulaLayout.setVisibility(View.GONE);
                LinearLayout diqulayout = new LinearLayout(getActivity());
                diqulayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lpOne = new LinearLayout.LayoutParams(50, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                LinearLayout.LayoutParams lpTwo = new LinearLayout.LayoutParams(50, LinearLayout.LayoutParams.MATCH_PARENT, 7);
                LinearLayout.LayoutParams lpMagin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lpMagin.setMargins(0, 5, 0, 0);
                LinearLayout.LayoutParams lpMagin1;
                LinearLayout.LayoutParams lpMagin2;
                if (ScreenUtils.getScreenWidth(x.app()) > 720) {
                     lpMagin1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120);
                     lpMagin2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120);
                    lpMagin1.setMargins(0, 5, 0, 0);
                } else {
                     lpMagin1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 90);
                     lpMagin2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 90);
                    lpMagin1.setMargins(0, 5, 0, 0);
                }
                ImageView numberTv = new ImageView(getActivity());
                LinearLayout shichangInfo = (LinearLayout) inflater.inflate(R.layout.shichang, null);
                TextView diquName = (TextView) shichangInfo.findViewById(R.id.shichangName);
                TextView shichanglei = (TextView) shichangInfo.findViewById(R.id.shichangInfo);
                diquName.setText(diquNameString);
                if (shichangInfoString.equals("")) {
                    shichanglei.setVisibility(View.GONE);
                } else {

                    shichanglei.setText(shichangInfoString);
                }

                numberTv.setBackgroundColor(getResources().getColor(R.color.white));
                // Badges exist only for the first 35 districts, indexes 0 to 34. Later districts
                // get a blank white badge.
                switch (j) {
                    case 0:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.first));
                        break;
                    case 1:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.second));
                        break;
                    case 2:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.thirdly));
                        break;
                    case 3:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.fourthly));
                        break;
                    case 4:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.fifth));
                        break;
                    case 5:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.sixth));
                        break;
                    case 6:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.seventh));
                        break;
                    case 7:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.eighth));
                        break;
                    case 8:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.ninth));
                        break;
                    case 9:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.tenth));
                        break;
                    case 10:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.eleven));
                        break;
                    case 11:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.twelve));
                        break;
                    case 12:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.thirteen));
                        break;
                    case 13:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.fourteen));
                        break;
                    case 14:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.fifteen));
                        break;
                    case 15:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.sixteen));
                        break;
                    case 16:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.seventeen));
                        break;
                    case 17:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.eighteen));
                        break;
                    case 18:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.nineteen));
                        break;
                    case 19:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.twenty));
                        break;
                    case 20:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.twentyone));
                        break;
                    case 21:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.twentytwo));
                        break;
                    case 22:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.twentythree));
                        break;
                    case 23:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.twentyfour));
                        break;
                    case 24:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.twentyfive));
                        break;
                    case 25:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.twentysix));
                        break;
                    case 26:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.twentyseven));
                        break;
                    case 27:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.twentyeight));
                        break;
                    case 28:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.twentynine));
                        break;
                    case 29:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.thirty));
                        break;
                    case 30:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.thirtyone));
                        break;
                    case 31:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.thirtytwo));
                        break;
                    case 32:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.thirtythree));
                        break;
                    case 33:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.thirtyfour));
                        break;
                    case 34:
                        numberTv.setImageDrawable(getResources().getDrawable(R.drawable.thirtyfive));
                        break;
                    default:
                        break;
                }
                diqulayout.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (daqulaLayout.getVisibility() == View.VISIBLE) {
                            daqulaLayout.setVisibility(View.GONE);
                        } else {
                            daqulaLayout.setVisibility(View.VISIBLE);
                        }

                    }
                });
                ArrayList<HashMap<String, Object>> loucengList = (ArrayList<HashMap<String, Object>>) diquList.get(j).get("loucengList");
                for (int k = 0; k < loucengList.size(); k++) {
                    final String loucengString = loucengList.get(k).get("louceng").toString();
                    // The floor label must be an integer string. Floors -1 and 1 to 14 pick a
                    // colour; other floors keep the layout's default.
                    int loucengInt = Integer.valueOf(loucengString);

                    LinearLayout loucengLayout = (LinearLayout) inflater.inflate(R.layout.loucheng, null);
                    TextView loucengTv = (TextView) loucengLayout.findViewById(R.id.loucengTv);
                    loucengTv.getPaint().setFakeBoldText(true);
                    loucengTv.setTextSize(20);
                    loucengTv.setText(loucengString + "F");
                    switch (loucengInt) {
                        case -1:
                            loucengTv.setBackgroundColor(getResources().getColor(R.color.floorbone));
                            break;
                        case 1:
                            loucengTv.setBackgroundColor(getResources().getColor(R.color.floorone));
                            break;
                        case 2:
                            loucengTv.setBackgroundColor(getResources().getColor(R.color.floortwo));
                            break;
                        case 3:
                            loucengTv.setBackgroundColor(getResources().getColor(R.color.floorthree));
                            break;
                        case 4:
                            loucengTv.setBackgroundColor(getResources().getColor(R.color.floorfour));
                            break;
                        case 5:
                            loucengTv.setBackgroundColor(getResources().getColor(R.color.floorfive));
                            break;
                        case 6:
                            loucengTv.setBackgroundColor(getResources().getColor(R.color.floorthree));
                            break;
                        case 7:
                            loucengTv.setBackgroundColor(getResources().getColor(R.color.floortwo));
                            break;
                        case 8:
                            loucengTv.setBackgroundColor(getResources().getColor(R.color.floorthree));
                            break;
                        case 9:
                            loucengTv.setBackgroundColor(getResources().getColor(R.color.floorfour));
                            break;
                        case 10:
                            loucengTv.setBackgroundColor(getResources().getColor(R.color.floorfive));
                            break;
                        case 11:
                            loucengTv.setBackgroundColor(getResources().getColor(R.color.floortwo));
                            break;
                        case 12:
                            loucengTv.setBackgroundColor(getResources().getColor(R.color.floorthree));
                            break;
                        case 13:
                            loucengTv.setBackgroundColor(getResources().getColor(R.color.floorfour));
                            break;
                        case 14:
                            loucengTv.setBackgroundColor(getResources().getColor(R.color.floorfive));
                            break;
                        default:
                            break;
                    }
                    LinearLayout fenleiTvContainer = (LinearLayout) loucengLayout.findViewById(R.id.fenleiTvContainer);
                    ArrayList<HashMap<String, Object>> fenleiList = (ArrayList<HashMap<String, Object>>) loucengList.get(k).get("fenleiList");
                    // Floors with no categories are not added, so a body shows only floors that
                    // have something to open.
                    if (fenleiList.size() > 0) {
                        for (int l = 0; l < fenleiList.size(); l++) {
                            String fenlei_name = fenleiList.get(l).get("fenlei_name").toString();
                            final String fenlei_id = fenleiList.get(l).get("fenlei_id").toString();
                            TextView fenleiTv = new TextView(getActivity());
                            fenleiTv.setText(fenlei_name);
                            fenleiTv.setTextColor(Color.rgb(155, 155, 155));
                            fenleiTv.setTextSize(16);
                            fenleiTv.setGravity(Gravity.CENTER);
                            fenleiTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.preference_top_background));
                            fenleiTv.getPaint();
                            if (l == 0) {
                                fenleiTvContainer.addView(fenleiTv, lpMagin2);
                            } else {
                                fenleiTvContainer.addView(fenleiTv, lpMagin1);
                            }
                            fenleiTv.setOnClickListener(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    Intent intent = new Intent(getActivity(), StoreGoodsActivity.class);
                                    // An id of at least five "_"-separated parts gives parts 2,
                                    // 3 and 4 as m, f and s. For example, "a_b_c_d_e" gives m
                                    // "c", f "d", s "e". For any other id, the district's
                                    // name_id, the floor and the category id are passed instead.
                                    if (fenlei_id.split("_").length > 4) {
                                        intent.putExtra("n", fenlei_name);
                                        intent.putExtra("m", fenlei_id.split("_")[2]);
                                        intent.putExtra("f", fenlei_id.split("_")[3]);
                                        intent.putExtra("s", fenlei_id.split("_")[4]);
                                        intent.putExtra("whichpage", 1);
                                        intent.putExtra("islogin", islogin);
                                    } else {
                                        intent.putExtra("n", fenlei_name);
                                        intent.putExtra("m", name_id);
                                        intent.putExtra("f", loucengString);
                                        intent.putExtra("s", fenlei_id);
                                        intent.putExtra("whichpage", 1);
                                        intent.putExtra("islogin", islogin);
                                    }
                                    startActivity(intent);
                                }
                            });
                        }

                        daqulaLayout.addView(loucengLayout);
                    }

                }
                // Header and body are added as siblings, so a shown body appears directly under
                // its header. Inside the header, weights 1 and 7 split the spare width between the
                // badge and the info.
                diqulayout.addView(numberTv, lpOne);
                diqulayout.addView(shichangInfo, lpTwo);
                goodsstore_shichang.addView(diqulayout, lpMagin);
                goodsstore_shichang.addView(daqulaLayout, lpMagin);


            }
        }

    }


}
