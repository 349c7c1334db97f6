/*
 * Shows a shop's selected goods in a paged pull-to-refresh list with three sort tabs. When the
 * view is first created it builds the views and then asks the server for the user's info to learn
 * the shop id; only after that does setUI start the first refresh. Each refresh or load-more posts
 * a task to mHandler that calls getData with the active tab's sort settings. getData posts the
 * query, merges the page into list, hands it to the adapter and sends handler message 1, 2 or 3 to
 * end the spinner. The fields cpage, count, list, map and fragmentId are shared state across all
 * these callbacks.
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
import com.jallatix.accuratemarket.adapter.GoodsAccurateTimeListAdapter;
import com.jallatix.accuratemarket.model.BeiShouCangGoodsTimeBean;
import com.jallatix.accuratemarket.model.ShopInfoBean;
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
import com.jallatix.yiwukan.OneGoodsClientActivity;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class GoodsAccurateFragment extends BaseFragment implements View.OnClickListener{

    private LinearLayout nonetLiner;
    private Button jiazai_again;
    private Button zonghe_btn,sale_btn,price_btn;
    private SwitchXRecyclerView youxuangou_XRecyclerView;
    private String serachString;
    private GoodsAccurateTimeListAdapter adpater;
    /**
     * 1-based page number sent to the server: reset to 1 on refresh, raised by one on load-more,
     * and lowered again when a load-more request fails so the same page is retried.
     */
    private int cpage = 1;
    /**
     * Total number of items the server reports; load-more asks for another page only while list
     * holds fewer rows than this.
     */
    private int count = 0;
    /**
     * One parameter map reused by both requests; each request clears it before filling it so keys
     * from the other request are not sent.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    private String shopId;
    /**
     * Rows shown by the adapter: replaced by the reply on page 1, appended to on later pages, and
     * indexed by the item click handler.
     */
    private List<BeiShouCangGoodsTimeBean.CommonBean> list = new ArrayList<BeiShouCangGoodsTimeBean.CommonBean>();//商家精选商品
    private View mainview;
    private LinearLayout loadingView;
    /**
     * Selected tab, 1, 2 or 3, which picks the sort parameters in both loading callbacks; it stays
     * 0 until setUI or a tab click sets it, and neither switch has a case for 0, so no goods
     * request is made before then.
     */
    private int fragmentId ;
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
        // The view is inflated and wired only once and then cached, so the fragment keeps its list
        // and paging state when its view is created again.
        if (mainview == null){
            mainview = inflater.inflate(R.layout.accurate_fragment_layout,container,false);
            // The handler is created first because setUI, reached from getShopData, posts through
            // mHandler.
            setHandler();
            initView();
            initListener();
            getShopData();//获取shopId
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned again.
        ViewGroup parent = (ViewGroup) mainview.getParent();
        if (parent != null){
            parent.removeView(mainview);
        }
        return mainview;
    }

    private void initView() {
        zonghe_btn = (Button) mainview.findViewById(R.id.zonghe_btn); //综合
        zonghe_btn.setOnClickListener(this);
        sale_btn = (Button) mainview.findViewById(R.id.sale_btn);//销量
        sale_btn.setOnClickListener(this);
        price_btn = (Button) mainview.findViewById(R.id.price_btn);//价格
        price_btn.setOnClickListener(this);
        loadingView = (LinearLayout) mainview.findViewById(R.id.loading_view);
        youxuangou_XRecyclerView = (SwitchXRecyclerView) mainview.findViewById(R.id.youxuangou_XRecyclerView);
        youxuangou_XRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        youxuangou_XRecyclerView.setItemAnimator(new DefaultItemAnimator());
        nonetLiner = (LinearLayout) mainview.findViewById(R.id.net_liner);//网络
        jiazai_again = (Button) mainview.findViewById(R.id.jiazai_again);//再加载
        adpater = new GoodsAccurateTimeListAdapter(getActivity());
        adpater.switchMode(true);
        youxuangou_XRecyclerView.setAdapter(adpater);
    }

    private void initListener() {
        jiazai_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyIo.isConnect2(x.app())) {
                    youxuangou_XRecyclerView.setPullRefreshEnabled(true);
                    youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
                    nonetLiner.setVisibility(View.GONE);
                }else {
                    DefaultToast.shortToast(x.app(), "检查是否有网络连接");
                }
            }
        });
        adpater.setOnItemClickListener(new GoodsAccurateTimeListAdapter.MyItemClickListener() {

            @Override
            public void onItemClick(View view, int postion) {
                // The click position is one higher than the list index, so row 0 of list is
                // reached with position 1; the item's id goes to the detail screen as the "ID"
                // extra.
                String ID = String.valueOf(list.get(postion-1).getFavolitenId());
                //详情跳转
                Intent intent = new Intent(x.app(), OneGoodsClientActivity.class);
                intent.putExtra("ID", ID);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        youxuangou_XRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //刷新
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting cpage to 1 makes getData replace list rather than append to
                        // it; type 1 marks the request as a refresh so the matching completion
                        // runs.
                        cpage = 1;
                        // Tab 1 sorts by "time" and tab 2 by "pros", both without a day limit; tab
                        // 3 sorts by "time" with tags false, which adds day=30.
                        switch (fragmentId){
                            case 1:
                                    getData(1, true, "time");
                                break;
                            case 2:
                                    getData(1, true, "pros");
                                break;
                            case 3:
                                    getData(1, false, "time");
                                break;
                        }
                    }
                }, 1);
            }
            @Override
            public void onLoadMore() {
                //加载
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: count 25 with pages of 10: after page 1 list has 10 < 25 so
                        // page 2 is asked for; after page 2 it has 20 so page 3 follows; after
                        // page 3 it has 25, which is not less, so message 3 ends loading instead.
                        if (list != null && list.size() < count) {
                            cpage++;
                            switch (fragmentId){
                                case 1:
                                        getData(2, true, "time");
                                    break;
                                case 2:
                                        getData(2, true, "pros");
                                    break;
                                case 3:
                                        getData(2, false, "time");
                                    break;
                            }
                        } else {
                            //没有更多数据，停止加载更多
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                }, 1);

            }
        });
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.zonghe_btn:
               // Tapping the tab that is already active does nothing; the price tab has no such
               // check, so tapping it again reloads the list.
               if (fragmentId != 1) {
                   zonghe_btn.setTextColor(Color.parseColor("#fe6c0c"));
                   sale_btn.setTextColor(Color.parseColor("#727172"));
                   price_btn.setTextColor(Color.parseColor("#727172"));
                   fragmentId = 1;
                   // fragmentId is set before refresh() because the refresh goes through
                   // onRefresh, which reads it to choose the sort.
                   youxuangou_XRecyclerView.refresh();
                   youxuangou_XRecyclerView.getLayoutManager().smoothScrollToPosition
                           (youxuangou_XRecyclerView,null,2);
               }
               break;
           case R.id.sale_btn:
               if (fragmentId != 2) {
                   sale_btn.setTextColor(Color.parseColor("#fe6c0c"));
                   zonghe_btn.setTextColor(Color.parseColor("#727172"));
                   price_btn.setTextColor(Color.parseColor("#727172"));
                   fragmentId = 2;
                   youxuangou_XRecyclerView.refresh();
                   youxuangou_XRecyclerView.getLayoutManager().smoothScrollToPosition
                           (youxuangou_XRecyclerView,null,1);
               }
               break;
           case R.id.price_btn:
               price_btn.setTextColor(Color.parseColor("#fe6c0c"));
               sale_btn.setTextColor(Color.parseColor("#727172"));
               zonghe_btn.setTextColor(Color.parseColor("#727172"));
               fragmentId = 3;
               youxuangou_XRecyclerView.refresh();
               youxuangou_XRecyclerView.getLayoutManager().smoothScrollToPosition
                       (youxuangou_XRecyclerView,null,1);
               break;
       }
    }

    private void getShopData() {
        // Without a connection the shop id cannot be fetched, so the hosting activity is closed
        // instead.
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
                // The marker counts wherever it is found in the reply, including at the start.
                if (result.indexOf("sessionId参数")>=0){
                    Intent intent = new Intent(x.app(),LoginActivity.class);
                    intent.putExtra("isLogin",false);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }else {
                    ShopInfoBean shopInfoBean = JSON.parseObject(result, ShopInfoBean.class);
                    // If the reply cannot be parsed into shop info, the activity closes after a
                    // toast.
                    if (shopInfoBean == null) {
                        DefaultToast.shortToastImage(x.app(), "数据异常", 0);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }else {
                        shopId = shopInfoBean.getShopId();
                        // setUI runs only after shopId is known, because every goods request sends
                        // it.
                        setUI();
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                DefaultToast.shortToastImage(x.app(), "获取数据失败", 0);
                // The activity closes one second later, leaving the failure toast on screen
                // meanwhile.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                }, 1000);

            }
        });
    }

    private void getData(final int type, boolean tags, String fenlei) {
        if (!MyIo.isConnect2(x.app())) {
            // Offline, only the spinner matching the request type is ended, so the list does not
            // stay stuck in its loading state.
            if (type == 1) {
                DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                youxuangou_XRecyclerView.refreshComplete();
            } else {
                DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                youxuangou_XRecyclerView.loadMoreComplete();
            }
        } else {
            serachString = MyString.APP_SERVER_PATH + "login/favoliten/newproductlist.htm";
            map.clear();
            // tags is false only for tab 3, which limits the query with day=30.
            if (!tags) {
                map.put("day", "30");
            }
            map.put("uuid", User.uuid);
            map.put("shopId", shopId);
            map.put("sort", fenlei);
            // Pages hold 10 items; together with cpage the server returns items from (cpage-1)*10
            // onward, e.g. cpage 3 asks for items 21-30.
            map.put("pagesize", "10");
            map.put("cpage", cpage);
            loadingView.setVisibility(View.VISIBLE);
            XUtilsHttp.Post(serachString, map, new com.jallatix.creditpayment.Utils.XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // An empty reply is treated as a server error and closes the activity;
                    // getActivity() is checked because the fragment may already be detached when
                    // the callback arrives.
                    if (result.equals("")) {
                        DefaultToast.shortToast(x.app(), "服务器错误");
                        if (getActivity() != null) {
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        }
                        return;
                    }
                    BeiShouCangGoodsTimeBean goodsBean = JSON.parseObject(result, BeiShouCangGoodsTimeBean.class);
                    if (goodsBean != null) {
                        // count is refreshed from every reply, so load-more follows the server's
                        // latest total.
                        count = goodsBean.getThreadSum();
                        // On page 1 the old rows are dropped and list takes the reply's list, or a
                        // new empty list when the reply has none; later pages append only when the
                        // reply has rows.
                        if (cpage == 1) {
                            list.clear();
                            list = goodsBean.getCommon() != null ? goodsBean.getCommon() : new ArrayList<BeiShouCangGoodsTimeBean.CommonBean>();
                        } else if (goodsBean.getCommon() != null) {
                            list.addAll(goodsBean.getCommon());
                        }
                        if (list != null && list.size() == 0) {
                            adpater.setData(list);
                            adpater.notifyDataSetChanged();
                        }
                        // The adapter is also updated when list is non-empty and holds no more
                        // than count. An empty result clears the rows shown.
                        if (list.size() > 0 && list.size() <= count) {
                            adpater.setData(list);
                            adpater.notifyDataSetChanged();
                        }
                        // The handler ends the spinner: message 1 after a refresh also turns
                        // load-more back on, and message 2 after a load-more only ends it.
                        if (type == 1) {
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(2);
                        }
                    }
                    // The loading overlay is hidden 200 ms later whether or not the reply parsed.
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
                    // A failed refresh just ends the spinner; a failed load-more also steps cpage
                    // back so the next load-more asks for the same page again.
                    if (type == 1) {
                        youxuangou_XRecyclerView.refreshComplete();
                    } else {
                        cpage--;
                        youxuangou_XRecyclerView.loadMoreComplete();
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                        }
                    }, 100);
                }
            });
        }
    }

    private void setUI() {
        // Offline, pull and load-more are turned off and the retry panel is shown; the retry
        // button or onResume turn them back on once a connection exists.
        if (!MyIo.isConnect2(x.app())) {
            youxuangou_XRecyclerView.setPullRefreshEnabled(false);
            youxuangou_XRecyclerView.setLoadingMoreEnabled(false);
            nonetLiner.setVisibility(View.VISIBLE);
        } else {
            // Tab 1 is chosen before refresh() so the first load sorts by "time" without a day
            // limit.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    fragmentId = 1;
                    youxuangou_XRecyclerView.refresh();
                }
            });
        }
    }
    private void setHandler() {
        // Message codes: 1 ends a refresh and allows load-more again, 2 ends a load-more, 3 ends a
        // load-more and turns it off because every item is loaded.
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
        // Coming back with a connection restores pull and load-more and hides the no-network panel
        // that setUI may have shown.
        if (MyIo.isConnect2(x.app())) {
            youxuangou_XRecyclerView.setPullRefreshEnabled(true);
            youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
            nonetLiner.setVisibility(View.GONE);
        }

    }

    @Override
    public void ShowDialog(String content) {
        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.mobile_dialog, null,false);

        final Dialog mobileShowDialog = new Dialog(getActivity(), com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);

        // The dialog content is five sixths of the screen width, e.g. 900 px on a 1080 px screen,
        // with height fitted to its content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth((x.app())) * 5 / 6,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();

        mobileShowDialog.getWindow().setAttributes(lp);

        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);

        TextView mTextView = (TextView)v.findViewById(R.id.alter_dialog_title);
        mTextView.setText("优品汇提示");

        TextView alter_dialog_content = (TextView)v.findViewById(R.id.alter_dialog_content);
        alter_dialog_content.setVisibility(View.VISIBLE);
        // The passed text goes into the content view, which is made visible; the title is always
        // the same fixed string.
        alter_dialog_content.setText(content);
        Button alterDialog_sureButton = (Button)v.findViewById(R.id.alterDialog_sureButton);
        // The confirm button only closes the dialog; tapping outside or pressing back closes it
        // too, since both cancel options are on.
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileShowDialog.dismiss();
            }
        });
        mobileShowDialog.show();
    }
}
