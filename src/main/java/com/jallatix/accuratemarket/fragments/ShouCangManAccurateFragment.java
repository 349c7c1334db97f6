/*
 * Shows a paged list of the users tied to the current shop, which can be switched between an
 * unfiltered list and a 30-day list, and opens a chat screen when a row is tapped. Startup runs in
 * a chain: the user-info request yields the shop id, setUI then triggers a refresh, and the
 * loading listener calls getData with the current tab's filter. getData and the loading listener
 * share cpage, count and list to track paging. Handler messages 1, 2 and 3 close the refresh or
 * load-more indicators once a reply has been handled.
 */
package com.jallatix.accuratemarket.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.accuratemarket.adapter.ShouCangManTimeListAdapter;
import com.jallatix.accuratemarket.model.ShopInfoBean;
import com.jallatix.accuratemarket.model.ShouCangManBean;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.BaseFragment;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * 收藏会员的fragment
 */
public class ShouCangManAccurateFragment extends BaseFragment implements View.OnClickListener {
    private View mainview;
    private Button zonghe_btn;
    private Button sale_btn;
    /**
     * One-based page number sent as "cpage". A refresh resets it to 1, load-more increments it
     * before the request, and a failed load-more request decrements it again.
     */
    private int cpage = 1;
    /**
     * Total row count reported by the server. Load-more compares the list size against it to
     * decide whether another page exists.
     */
    private int count = 0;
    private LinearLayout loadingView;
    private SwitchXRecyclerView youxuangou_XRecyclerView;
    private ShouCangManTimeListAdapter adpater;
    /**
     * Parameter map shared by both requests. It is cleared before each request is built, so no
     * keys carry over from one call to the next.
     */
    private Map<String, Object> map = new HashMap<>();
    /**
     * Rows backing the adapter. A page-1 reply replaces this reference instead of filling the
     * existing list.
     */
    private List<ShouCangManBean.CommonBean> list = new ArrayList<>();
    private LinearLayout nonetLiner;
    private Button jiazai_again;
    /**
     * Comes from the user-info reply. getData sends it, and loading only starts after setUI, which
     * runs once this is set.
     */
    private String shopId;
    private String serachString;
    /**
     * Selects the filter: 1 sends no day limit and 2 sends day=30. It starts at 0, where the
     * refresh and load-more switches match no case.
     */
    private int fragmentId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once. Later calls reuse it and first detach it from
        // its old parent, because a view can have only one parent.
        if (mainview == null) {
            mainview = inflater.inflate(R.layout.accurate_fragmentshops_layout, container, false);
            // The handler is created first because the listeners and setUI post to it.
            setHandler();
            initView();
            initListener();
            // Starts the startup chain; no list request is made here directly.
            getShopData();
        }
        ViewGroup parent = (ViewGroup) mainview.getParent();
        if (parent != null)
            parent.removeView(mainview);
        return mainview;
    }

    private void initView() {
        zonghe_btn= (Button) mainview.findViewById(R.id.zonghe_btn);
        zonghe_btn.setOnClickListener(this);
        sale_btn= (Button) mainview.findViewById(R.id.sale_btn);
        sale_btn.setOnClickListener(this);
        loadingView = (LinearLayout) mainview.findViewById(R.id.loading_view);
        youxuangou_XRecyclerView= (SwitchXRecyclerView) mainview.findViewById(R.id.youxuangou_XRecyclerView);
        youxuangou_XRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        youxuangou_XRecyclerView.setItemAnimator(new DefaultItemAnimator());
        nonetLiner= (LinearLayout) mainview.findViewById(R.id.net_liner);
        jiazai_again= (Button) mainview.findViewById(R.id.jiazai_again);
        adpater = new ShouCangManTimeListAdapter(getActivity());
        adpater.switchMode(true);
        youxuangou_XRecyclerView.setAdapter(adpater);

    }
    private void initListener() {
        jiazai_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying only re-enables pull-to-refresh and load-more and hides the no-network
                // panel; it sends no request itself.
                if(MyIo.isConnect2(x.app())){
                    youxuangou_XRecyclerView.setPullRefreshEnabled(true);
                    youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
                    nonetLiner.setVisibility(View.GONE);
                }else{
                    DefaultToast.shortToast(x.app(),"检查是否有网络连接");
                }
            }
        });
        adpater.setOnItemClickListener(new ShouCangManTimeListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Click positions are one higher than list indices, so position 1 maps to
                // list.get(0). Tapping your own row shows a toast instead of opening a chat.
                if(User.userId.equals(list.get(postion-1).getUserId())){
                    DefaultToast.shortToast(x.app(),"不允许对自己留言");
                }else{
                    relatedUserDialog(list.get(postion-1).getUserName(),String.valueOf(list.get(postion-1).getUserId()));
                }
            }
        });
        youxuangou_XRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The work is posted to the handler rather than run inline, so it executes on a
                // later pass of the main thread.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting the page to 1 makes getData replace the list rather than
                        // append to it.
                        cpage = 1;
                        switch (fragmentId){
                            case 1:
                                getData(1,true,"time");
                                break;
                            case 2:
                                getData(1,false,"time");
                                break;
                        }
                    }
                },1);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with count 25 and pages of 10, 20 rows give 20 < 25, so page 3
                        // is requested. At 25 rows the check fails and message 3 turns off
                        // load-more.
                        if (list != null && list.size() < count) {
                            cpage++;
                            switch (fragmentId){
                                case 1:
                                    getData(2,true,"time");
                                    break;
                                case 2:
                                    getData(2,false,"time");
                                    break;
                            }
                        } else {
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                },1);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.zonghe_btn:
                // Pressing the tab that is already active does nothing. fragmentId is set before
                // setRefreshing so that the refresh uses the new filter.
                if(fragmentId!=1){
                    zonghe_btn.setTextColor(Color.parseColor("#fe6c0c"));
                    sale_btn.setTextColor(Color.parseColor("#727172"));
                    fragmentId=1;
                    youxuangou_XRecyclerView.setRefreshing(true);
                    // Scrolls back to the top so the refreshed list is seen from its start.
                    youxuangou_XRecyclerView.getLayoutManager().smoothScrollToPosition(youxuangou_XRecyclerView,null,2);
                }
                break;
            case R.id.sale_btn:
                if(fragmentId!=2){
                    sale_btn.setTextColor(Color.parseColor("#fe6c0c"));
                    zonghe_btn.setTextColor(Color.parseColor("#727172"));
                    fragmentId=2;
                    youxuangou_XRecyclerView.setRefreshing(true);
                    youxuangou_XRecyclerView.getLayoutManager().smoothScrollToPosition(youxuangou_XRecyclerView,null,2);
                }
                break;
        }
    }
    private void getShopData() {
        // Without a network connection the host activity is closed instead of loading.
        if (!MyIo.isConnect2(x.app())) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return;
        }
        String userInfoApi = MyString.APP_SERVER_PATH + "bbs/getUserInfo.htm";
        map.clear();
        map.put("uid", User.bbsId);
        XUtilsHttp.Get(userInfoApi, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A reply containing this marker anywhere, including at the start, is treated as a
                // lost session and opens the login screen.
                if (result.indexOf("sessionId参数") >= 0) {
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    intent.putExtra("isLogin", false);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    // A reply that parses to null shows an error toast and closes the screen.
                    ShopInfoBean shopInfoBean = JSON.parseObject(result, ShopInfoBean.class);
                    if (shopInfoBean == null) {
                        DefaultToast.shortToastImage(getActivity(), "数据异常", 0);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else {
                        // With the shop id known, setUI can start the first list load.
                        shopId = shopInfoBean.getShopId();
                        setUI();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                DefaultToast.shortToastImage(x.app(), getString(R.string.server_error), 2);
                // After an error toast, the activity is closed one second later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                }, 1000);
            }
        });
    }

    /**
     * type 1 means refresh and 2 means load-more, which decides which indicator is completed. tags
     * false adds the 30-day limit. fenlei is sent as the sort key.
     */
    private void getData(final int type, boolean tags,String fenlei) {
        if (!MyIo.isConnect2(x.app())) {
            // Both branches show the same toast; they differ only in which list indicator they
            // stop.
            if (type == 1) {
                DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                youxuangou_XRecyclerView.refreshComplete();
            } else {
                DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                youxuangou_XRecyclerView.loadMoreComplete();
            }
        } else {
            serachString = MyString.APP_SERVER_PATH + "login/favoliten/shopuserlist.htm";
            map.clear();
            if (!tags) {
                map.put("day", "30");
            }
            map.put("uuid",User.uuid);
            map.put("shopId",shopId);
            map.put("sort", fenlei);
            map.put("pagesize","10");
            // The page is put in as an int, while the other values are strings.
            map.put("cpage", cpage);
            // The overlay is hidden 200 ms after a successful reply, or immediately on an error.
            loadingView.setVisibility(View.VISIBLE);
            XUtilsHttp.Post(serachString, map, new com.jallatix.creditpayment.Utils.XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // An empty reply closes the screen. getActivity is checked because the
                    // fragment may already be detached when the reply arrives.
                    if (result.equals("")) {
                        DefaultToast.shortToast(x.app(), "服务器错误");
                        if (getActivity() != null) {
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        }
                        return;
                    }
                    final ShouCangManBean goodsBean = JSON.parseObject(result, ShouCangManBean.class);

                    if (goodsBean != null) {
                        // The total is refreshed from every page, so count follows the server's
                        // latest figure.
                        count = goodsBean.getThreadSum();
                        if (cpage == 1) {
                            list.clear();
                            // On page 1 the old rows are cleared, and list then points to the
                            // parsed rows, or to a new empty list if there are none.
                            list = goodsBean.getCommon() != null ? goodsBean.getCommon() : new ArrayList<ShouCangManBean.CommonBean>();
                        } else if (goodsBean.getCommon() != null) {
                            // Later pages are appended. A page with no rows leaves the list
                            // unchanged.
                            list.addAll(goodsBean.getCommon());
                        }
                        if(list!=null){
                            if (list.size() == 0) {
                            }
                        }
                        // A list larger than the reported total leaves the adapter showing its
                        // earlier rows.
                        if (list.size()<=count) {
                            adpater.setData(list);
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
                    // Scheduled whether or not the reply parsed.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                        }
                    }, 200);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadingView.setVisibility(View.GONE);
                    com.jallatix.creditpayment.Views.DefaultToast.shortToast(x.app(), getString(R.string.server_error));
                    if (type == 1) {
                        youxuangou_XRecyclerView.refreshComplete();
                    } else {
                        // Undoes the increment made in onLoadMore. Example: if page 3 fails, cpage
                        // returns to 2, so the next load-more asks for page 3 again.
                        cpage--;
                        youxuangou_XRecyclerView.loadMoreComplete();
                    }
                }
            });
        }
    }

    private void setUI() {
        // Offline, both gestures are disabled and the no-network panel is shown. The retry button
        // and onResume undo this once a connection is back.
        if (!MyIo.isConnect2(x.app())) {
            youxuangou_XRecyclerView.setPullRefreshEnabled(false);
            youxuangou_XRecyclerView.setLoadingMoreEnabled(false);
            nonetLiner.setVisibility(View.VISIBLE);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Defaults to the unfiltered tab before the first refresh.
                    fragmentId=1;
                    youxuangou_XRecyclerView.setRefreshing(true);

                }
            });
        }
    }

    private void setHandler() {
        // Message 3 means no more pages: it stops the load-more indicator and disables further
        // load-more until a refresh succeeds and message 1 re-enables it.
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
        // Coming back online while the fragment was paused restores the gestures and hides the
        // offline panel.
        if (MyIo.isConnect2(x.app())) {
            youxuangou_XRecyclerView.setPullRefreshEnabled(true);
            youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
            nonetLiner.setVisibility(View.GONE);
        }
    }

    @Override
    public void ShowDialog(String content) {


        View v = LayoutInflater.from(getActivity()).inflate(R.layout.mobile_dialog, null);
        final Dialog mobileShowDialog = new Dialog(getActivity(), com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);
        // The dialog is five sixths of the screen width, and -2 makes its height wrap the content.
        // Example: a 1080-pixel-wide screen gives 900 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) * 5 / 6, -2);
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
        ((TextView) v.findViewById(R.id.alter_dialog_title)).setText("云中购提示");
        TextView alter_dialog_content = ((TextView) v.findViewById(R.id.alter_dialog_content));
        alter_dialog_content.setVisibility(View.VISIBLE);
        alter_dialog_content.setText(content);

        Button alterDialog_sureButton = (Button)v.findViewById(R.id.alterDialog_sureButton);
        // The confirm button only dismisses the dialog; the dialog can also be cancelled by back
        // or by touching outside it.
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    mobileShowDialog.dismiss();

            }
        });
        mobileShowDialog.show();
    }

    /**
     * Opens the chat screen with the other user's id and name, plus the current user's shop name
     * and user id, and plays the slide-in animation.
     */
    public void relatedUserDialog( String userName,final String relatedUserId){


        Intent intent = new Intent(x.app(), OtherChatListActivity.class);
        intent.putExtra("otherId",relatedUserId);
        intent.putExtra("relatedName",userName);
        intent.putExtra("shopName",User.shopname);
        intent.putExtra("shopUserId",User.userId);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
