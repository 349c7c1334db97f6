/*
 * Shows a seller's product list in a pull-to-refresh, paged RecyclerView and lets the seller list,
 * delist, delete, edit or promote each product. A refresh or load-more posts through mHandler into
 * getData, which posts the page to the product list service and hands the merged rows to the
 * adapter; handler messages then end the refresh or load-more state. The item callbacks fill the
 * shared map, shangjiaUrl, status and itemNumber, show a confirmation dialog, and gotoSale later
 * sends exactly that state and removes the row on success. With typeid 1, each refresh first asks
 * whether the user has the ZTC right and only then loads sellFlag "1" rows; with typeid 2 it loads
 * sellFlag "0" rows directly.
 */
package com.jallatix.newmangment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.buyerorder.views.MyDialog;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.index.BaseFragment;
import com.jallatix.index.util.UIUtils;
import com.jallatix.js.AndroidWebJsActivity;
import com.jallatix.throughtrain.ThroughtrainKeyWordActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 * 商品管理
 * */
public class GoodsManageFragment extends BaseFragment {
    private LinearLayout nonetLiner;//网络错误布局
    private ImageView goTop_image;
    private LinearLayout loadingView;//加载加载布局
    private SwitchXRecyclerView youxuangou_XRecyclerView;
    private GoodsManageAdapter adpater;
    /**
     * Page number sent as cpage; refresh resets it to 1, load-more raises it before the request,
     * and a load-more that fails for lack of network lowers it again.
     */
    private int cpage = 1;
    private Button jiazai_again;
    private MyDialog myDialog;
    MyBroadcastReceiver mBroadcastReceiver;
    /**
     * Endpoint chosen by the last item action; gotoSale posts map to it once the dialog is
     * confirmed.
     */
    private String shangjiaUrl;
    /**
     * Which action is pending for gotoSale: 1 list, 2 delist, 3 delete; only its success toast
     * differs.
     */
    private int status;
    /**
     * Total product count reported by the server as threadSum; load-more stops once list holds
     * this many rows.
     */
    private int count = 0;
    /**
     * Request parameters shared by the item actions and getZTCQuanxian; each of them clears it
     * before filling it.
     */
    private Map<String, Object> map = new HashMap<>();
    private List<GoodsManageBean.CommonBean> list = new ArrayList<>();
    LinearLayoutManager layoutManager;
    /**
     * Running sum of vertical scroll offsets, compared with the screen height to show or hide the
     * back-to-top button.
     */
    private float mLastY = 0;
    private View mainview;
    /**
     * Read from the typeid argument; 1 and 2 select which rows a refresh loads, and any other
     * value starts no request.
     */
    private int fragmentId;
    /**
     * Adapter position of the row acted on; the list index is itemNumber - 1.
     */
    private int itemNumber;
    /**
     * Mirrors setUserVisibleHint so the broadcast receiver refreshes only the page the user is
     * looking at.
     */
    private boolean VisibleToUser;
    /**
     * Result of the last ZTC right check: true when the response contains "true", false otherwise
     * or on a network error.
     */
    public static boolean isHaveQx;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must carry "typeid"; without any arguments this call throws.
        fragmentId = getArguments().getInt("typeid");
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("edit_product");
        // The receiver stays registered until onDestroy, so an "edit_product" broadcast can
        // refresh the list even while the view is detached.
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VisibleToUser = isVisibleToUser;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and wired only once and reused afterwards. setHandler runs first
        // because initData posts to mHandler, and initView runs before initListener because the
        // listeners attach to those views.
        if (mainview==null){
            mainview = inflater.inflate(R.layout.youxuangou_layout, container,false);
            setHandler();
            initView();
            initListener();
            initData();
        }
        // A reused view may still be attached to the container of an earlier onCreateView, so it
        // is detached before being returned.
        ViewGroup parent = (ViewGroup) mainview.getParent();
        if (parent!=null){
            parent.removeView(mainview);
        }
        return mainview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; every creation registers a new receiver and
        // this call removes it.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    private void initView() {
        //goTop_image回到顶部
        goTop_image = (ImageView) mainview.findViewById(R.id.goTop_image);
        //加载布局
        loadingView = (LinearLayout) mainview.findViewById(R.id.loading_view);
        youxuangou_XRecyclerView = (SwitchXRecyclerView) mainview.findViewById(R.id.youxuangou_XRecyclerView);
        // The layout manager is also kept in a field because the back-to-top click scrolls through
        // it.
        layoutManager = new LinearLayoutManager(x.app(), LinearLayoutManager.VERTICAL, false);
        youxuangou_XRecyclerView.setLayoutManager(layoutManager);
        youxuangou_XRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adpater = new GoodsManageAdapter(x.app());
        youxuangou_XRecyclerView.setAdapter(adpater);
        nonetLiner = (LinearLayout) mainview.findViewById(R.id.net_liner);
        jiazai_again = (Button) mainview.findViewById(R.id.jiazai_again);
        myDialog = new MyDialog(getActivity());

    }

    private void initData() {
        //判断是否网路已经打开
        if (!MyIo.isConnect2(x.app())) {
            youxuangou_XRecyclerView.setPullRefreshEnabled(false);
            youxuangou_XRecyclerView.setLoadingMoreEnabled(false);
            nonetLiner.setVisibility(View.VISIBLE);
        } else {
            // Posting defers setRefreshing(true) until the view has been laid out; the refresh
            // then goes through the loading listener and onRefresh.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    youxuangou_XRecyclerView.setRefreshing(true);
                }
            });
        }
    }

    private void initListener() {
        goTop_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回到顶部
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
                // dy is negative when scrolling up, so the sum tracks the distance from the top.
                // With a 1920 px screen, scrolling down 2000 px shows the button, and scrolling
                // back up 100 px (sum 1900) hides it again.
                mLastY = mLastY + dy;
                if (mLastY > ScreenUtils.getScreenHeight(x.app())) {
                    goTop_image.setVisibility(View.VISIBLE);
                } else {
                    goTop_image.setVisibility(View.GONE);
                }
            }
        });
        myDialog.setMyDialogOnClick(new MyDialog.MyDialogOnClick() {
            @Override
            public void ok() {
                myDialog.dialog.dismiss();
                // Runs the action the last item callback set up, using its shangjiaUrl, map,
                // status and itemNumber.
                gotoSale(shangjiaUrl);
            }
        });

        jiazai_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyIo.isConnect2(x.app())) {
                    // Turns back on the pull and load-more that initData turned off when it
                    // started with no network, and loads the list.
                    youxuangou_XRecyclerView.setPullRefreshEnabled(true);
                    youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
                    nonetLiner.setVisibility(View.GONE);
                    youxuangou_XRecyclerView.setRefreshing(true);
                } else {
                    DefaultToast.shortToastImage(getActivity(), "检查是否有网络连接", 2);
                }

            }
        });

        adpater.setOnItemClickListener(new GoodsManageAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Adapter positions are one ahead of list indices, so position 1 is list index 0.
                // Only items whose isaduit is "1" open the detail screen.
                if (list.get(position - 1).getIsaduit().equals("1")) {
                    Intent intent = new Intent(getActivity(), Goods_Online_Detail_View.class);
                    intent.putExtra("shopid", list.get(position - 1).getId());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    DefaultToast.shortToastImage(getActivity(), "该商品审核未通过，暂不能查看商品详情", 2);
                }
            }

            @Override
            public void onItemGotoSaleClick(View view, int position) {
                // sellFlag "0" sets up a listing and "1" a delisting; for any other value no
                // dialog is shown and nothing is sent.
                if (list.get(position - 1).getSellFlag().equals("0")) {
                    shangjiaUrl = MyString.APP_SERVER_PATH + "login/product/productofferup.htm";
                    map.clear();
                    map.put("uuid", User.uuid);
                    map.put("productsid", list.get(position - 1).getId());
                    status = 1;
                    // Saved so gotoSale knows which row to drop from list after the server
                    // confirms.
                    itemNumber = position;
                    myDialog.setTitle("提示");
                    myDialog.setMessage("确认上架吗？");
                    myDialog.dialog.show();
                } else if (list.get(position - 1).getSellFlag().equals("1")) {
                    shangjiaUrl = MyString.APP_SERVER_PATH + "login/product/productofferdown.htm";
                    map.clear();
                    map.put("uuid", User.uuid);
                    map.put("productsid", list.get(position - 1).getId());
                    status = 2;
                    itemNumber = position;
                    myDialog.setTitle("提示");
                    myDialog.setMessage("确认下架吗？");
                    myDialog.dialog.show();
                }
            }

            @Override
            public void onItemDeleteClick(View view, int position) {
                // Delete needs no flag check; like the other actions, nothing is sent until the
                // dialog's ok button is pressed.
                shangjiaUrl = MyString.APP_SERVER_PATH + "login/product/productsdelete.htm";
                map.clear();
                map.put("uuid", User.uuid);
                map.put("productsid", list.get(position - 1).getId());
                status = 3;
                itemNumber = position;
                myDialog.setTitle("提示");
                myDialog.setMessage("确认删除商品吗？");
                myDialog.dialog.show();
            }

            @Override
            public void onItemEditClick(View view, int position) {
                // This guard rejects position 0; the other callbacks index list without it.
                if (position - 1 >= 0) {
                    Intent intentupload = new Intent(getActivity(), AndroidWebJsActivity.class);
                    // The time value t is added to the URL, so every edit request has a distinct
                    // address.
                    String url = MyString.server("https://app.marketplace.example/uploadproduct/index2.htm?uuid=") + User.uuid + "&shopid=" + User.shopId + "&t=" + new Date().getTime() + "&productId=" + list.get(position - 1).getId();
                    intentupload.putExtra("targetid", url);
                    intentupload.putExtra("title", "修改商品");
                    startActivity(intentupload);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }

            @Override
            public void onItmeZhitonche_btnClick(View view, int position) {
                // The promotion screen needs id, title, image path and price, so an item missing
                // any of them gets a toast instead.
                if (null!=list.get(position - 1).getId() && null!=list.get(position - 1).getTitle() && null!=MyString.toSelecctImagPath(list.get(position - 1).getPicture1()) &&null!=list.get(position - 1).getSellPrice() ){
                    {
                        Intent intent = new Intent(getActivity(), ThroughtrainKeyWordActivity.class);
                        intent.putExtra("productId", list.get(position - 1).getId());
                        intent.putExtra("productName", list.get(position - 1).getTitle());
                        intent.putExtra("productPicture", MyString.toSelecctImagPath(list.get(position - 1).getPicture1()));
                        // sellType "0" means the item shows "contact the seller" in place of a
                        // price.
                        if("0".equals(list.get(position - 1).getSellType())){
                            intent.putExtra("productPrice", "价格请与商家联系");
                        }else{
                            // sellPrice is in cents: "12345" is divided by 100 and formatted as
                            // "￥：123.45".
                            intent.putExtra("productPrice", String.format("￥：%.2f", Double.valueOf(list.get(position - 1).getSellPrice()) / 100));
                        }
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }else{
                    DefaultToast.shortToastImage(getActivity(), "当前商品无法发布直通车", 2);
                }

            }
        });

        youxuangou_XRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Both handlers post with a 1 ms delay so the page request starts after the
                // current callback returns.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh always restarts at page 1, which makes getData replace list
                        // rather than append to it.
                        cpage = 1;
                        switch (fragmentId){
                            case 1:
                                // typeid 1 loads nothing here; getZTCQuanxian sends message 1000,
                                // and the handler then calls getData(1, "1").
                                getZTCQuanxian();
                                break;
                            case 2:
                                getData(1, "0");
                                break;
                        }
                    }
                }, 1);
            }
            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (fragmentId){
                            case 1:
                                // With count 25 and 20 rows loaded, cpage goes from 2 to 3 and
                                // another page is fetched; at 25 rows message 3 ends the load-more
                                // and turns it off.
                                if (list != null && list.size() < count) {
                                    cpage++;
                                    getData(2, "1");
                                } else {
                                    mHandler.sendEmptyMessage(3);
                                }
                                break;
                            case 2:
                                if (list != null && list.size() < count) {
                                    cpage++;
                                    getData(2, "0");
                                } else {
                                    mHandler.sendEmptyMessage(3);
                                }
                                break;
                        }
                    }
                }, 1);
            }

        });
    }

    /**
     * type 1 means a refresh and 2 a load-more; it decides which handler message ends the spinner.
     * status is sent as sellFlag and is separate from the status field.
     */
    private void getData(final int type, String status) {
        if (!MyIo.isConnect2(x.app())) {
            if (type == 1) {
                DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                youxuangou_XRecyclerView.refreshComplete();
            } else {
                DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                // onLoadMore already raised cpage, so it is lowered again to let the next
                // load-more ask for the same page.
                cpage--;
                youxuangou_XRecyclerView.loadMoreComplete();
            }
        } else {
            String youxuangouURL = MyString.APP_SERVER_PATH + "login/product/productlist.htm";
            RequestParams params = new RequestParams(youxuangouURL);
            params.addBodyParameter("uuid", User.uuid);
            // Pages hold 10 rows; cpage and count together decide when load-more stops.
            params.addBodyParameter("pageSize", "10");
            params.addBodyParameter("cpage", String.valueOf(cpage));
            params.addBodyParameter("sellFlag",status);
            if (JallatixApplication.isShowLog) {
                Logger.getLogger(getClass()).d("recharge-mobile=%s", params.toString());
            }
            loadingView.setVisibility(View.VISIBLE);
            x.http().post(params, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // A response that mentions the sessionId parameter is treated as an expired
                    // login: the spinner is ended and the login screen opened, and list is left
                    // unchanged.
                    if (result.indexOf("sessionId参数") >= 0) {
                        loadingView.setVisibility(View.GONE);
                        mHandler.sendEmptyMessage(type == 1 ? 1 : 2);
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else {
                        // An empty response closes the hosting activity, not just this page.
                        if (result.equals("")) {
                            DefaultToast.shortToast(x.app(), "服务器错误");
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                            return;
                        }
                        GoodsManageBean goodsManageBean = JSON.parseObject(result, GoodsManageBean.class);
                        if (goodsManageBean != null) {
                            count = goodsManageBean.getThreadSum();
                            // Page 1 replaces list with the parsed rows, so a refresh drops
                            // earlier pages; later pages are appended to it.
                            if (cpage == 1) {
                                list.clear();
                                if (goodsManageBean.getCommon() != null) {
                                    list = goodsManageBean.getCommon();
                                }
                            }else{
                                list.addAll(goodsManageBean.getCommon());
                            }
                            if (list!=null&&list.size()==0){

                            }
                            // The adapter is only handed the list when it holds at most count
                            // items; otherwise it keeps showing its previous rows.
                            if (list.size() <= count) {
                                adpater.setDatas(list);
                                adpater.notifyDataSetChanged();
                            }
                            // Message 1 also turns load-more back on in case message 3 turned it
                            // off on an earlier last page.
                            if (type == 1) {
                                mHandler.sendEmptyMessage(1);
                            } else {
                                mHandler.sendEmptyMessage(2);
                            }
                        }

                        // The loading overlay is hidden 200 ms after the response, both when rows
                        // were parsed and when parsing gave null.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                            }
                        }, 200);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // A failed list request also closes the hosting activity.
                    loadingView.setVisibility(View.GONE);
                    DefaultToast.shortToastImage(x.app(), "网络错误", 2);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
            });
        }
    }


    /**
     * Sends the action set up by the last item callback: opterionURL and map come from that
     * callback, and status and itemNumber choose the toast and the row to remove.
     */
    private void gotoSale(String opterionURL) {
        if (!MyIo.isConnect2(x.app())) {
            DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
        } else {
            loadingView.setVisibility(View.VISIBLE);
            XUtilsHttp.Post(opterionURL, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loadingView.setVisibility(View.GONE);
                    // An expired session opens the login screen, but the checks below still run on
                    // the same response.
                    if (result.indexOf("sessionId参数") >= 0) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                    if (result.equals("") && result.equals("")) {
                        DefaultToast.shortToast(x.app(), "服务器异常，请稍后重试");
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        return;
                    }
                    // Only a body of exactly "true" counts as success; any other response leaves
                    // list and the adapter unchanged and shows no message.
                    if (result.equals("true")) {
                        switch (status) {
                            case 1://上架
                                // In every case the row leaves this page: a listed item no longer
                                // matches a sellFlag "0" page, a delisted one no longer matches a
                                // sellFlag "1" page, and a deleted one is gone.
                                list.remove(itemNumber - 1);
                                adpater.notifyDataSetChanged();
                                DefaultToast.shortToastImage(getActivity(), "上架成功", 1);
                                break;
                            case 2://下架
                                list.remove(itemNumber - 1);
                                adpater.notifyDataSetChanged();
                                DefaultToast.shortToastImage(getActivity(), "下架成功", 1);
                                break;
                            case 3://删除
                                list.remove(itemNumber - 1);
                                adpater.notifyDataSetChanged();
                                DefaultToast.shortToastImage(getActivity(), "删除成功", 1);
                                break;
                        }

                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadingView.setVisibility(View.GONE);
                    DefaultToast.shortToastImage(x.app(), "网络错误", 2);
                }
            });
        }
    }


    /**
     * Message codes: 1 ends a refresh and turns on load-more, 2 ends a load-more, 3 ends a
     * load-more and turns it off, and 1000 loads page 1 of sellFlag "1" after the ZTC right check.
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
                } else if (msg.what == 1000) {//获取到直通车权限
                    // cpage is set again here because this message can arrive after a load-more
                    // has changed it since the refresh began.
                    cpage = 1;
                    getData(1, "1");
                }
            }
        };
    }
    /*
    * 获取直通车权限
    * */
    private void getZTCQuanxian() {
        // map is cleared here, so afterwards it holds only uuid until an item callback refills it.
        String serachString = MyString.APP_SERVER_PATH + "login/ztc/adword/hasZtcRight.htm";
        map.clear();
        map.put("uuid", User.uuid);
        XUtilsHttp.Post(serachString, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Any "true" substring in the response grants the right; the response is not
                // parsed as JSON.
                if (result.indexOf("true")>-1){
                    isHaveQx =true;
                }else{
                    isHaveQx=false;
                }
                // The list is loaded whatever the check returns; only isHaveQx reflects the
                // result.
                mHandler.sendEmptyMessage(1000);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                isHaveQx=false;
                // A failed check counts as no right but still goes on to load the list.
                mHandler.sendEmptyMessage(1000);
            }
        });

    }

    /**
     * Reacts to the "edit_product" broadcast by starting a refresh of the visible page.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // mHandler is null until onCreateView has run setHandler, and hidden pages are skipped
            // so that only the page on screen reloads.
            if (mHandler != null && VisibleToUser) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // setRefreshing(true) starts the same path as a pull-down, through
                        // onRefresh.
                        if (youxuangou_XRecyclerView != null) {
                            youxuangou_XRecyclerView.setRefreshing(true);
                        }
                    }
                });
            }
        }
    }


}
