/*
 * Shows a paged, pull-to-refresh list of articles fetched from the server, and opens a detail
 * screen with the tapped item's id. onCreate checks connectivity, builds the views and the message
 * handler, then starts the list's refresh, whose onRefresh callback loads page 1. onLoadMore loads
 * further pages while fewer items are held than the server's reported total. Each request reports
 * its outcome to mHandler as message 1, 2 or 3, which stops the refresh or load-more indicator and
 * turns load-more on or off. getData and ShowDialog share finishOnDialogDismiss so that an error
 * or empty-result dialog also closes the screen when it is dismissed.
 */
package com.jallatix.index;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.activity.NetBaseActivity;
import com.jallatix.buyerorder.views.RecycleViewDivider;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.index.adapter.ZhiDeMaiListAdapter;
import com.jallatix.index.model.ZhiDeMaiBean;
import com.jallatix.index.util.DensityUtil;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class ZhideMaiProListAct extends NetBaseActivity {

    private TextView top_nav1_title;
    private ImageButton top_nav1_back;

    private LinearLayout loadingView;
    private SwitchXRecyclerView youxuangou_XRecyclerView;
    private ZhiDeMaiListAdapter adpater;

    /**
     * 1-based page number sent as currPage; it is reset to 1 on refresh and advanced by one per
     * load-more.
     */
    private int cpage = 1;
    /**
     * Total item count last reported by the server; load-more stops once list holds this many
     * items.
     */
    private int count = 0;
    /**
     * Set by getData before showing a dialog that should also close the screen; read by the
     * dialog's dismiss listener.
     */
    private boolean finishOnDialogDismiss = false;

    /**
     * Request parameters, reused for every request and cleared before each one.
     */
    private Map<String, Object> map = new HashMap<>();

    /**
     * Items shown so far; page 1 replaces it with the server's list and later pages are appended
     * to it.
     */
    private List<ZhiDeMaiBean.PageBean.DatasBean> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youxuangou_layout);

        // With no connection this returns before setHandler and initView, so no list is built or
        // loaded; finishOnDialogDismiss is still false here, so dismissing the dialog leaves the
        // screen open.
        if (!MyIo.isConnect2(x.app())) {
            ShowDialog("网络错误");
            return;
        }

        setHandler();
        initView();
        initListener();
        // Posted so it runs after onCreate returns, when the loading listener is already attached;
        // nothing else in onCreate calls getData, so the first load depends on this refresh
        // reaching the onRefresh callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                youxuangou_XRecyclerView.setRefreshing(true);
            }
        });
        setUI();
    }


    private void initView() {
        top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);
        top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
        ((View) top_nav1_title.getParent()).setVisibility(View.VISIBLE);
        loadingView = (LinearLayout) findViewById(R.id.loading_view);

        youxuangou_XRecyclerView = (SwitchXRecyclerView) findViewById(R.id.youxuangou_XRecyclerView);
        youxuangou_XRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        youxuangou_XRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds an 8dp light grey gap between rows, converted to pixels for the current screen
        // density.
        youxuangou_XRecyclerView.addItemDecoration(new RecycleViewDivider(x.app(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(x.app(), 8), Color.parseColor("#EEEEEE")));

        adpater = new ZhiDeMaiListAdapter(x.app());
        youxuangou_XRecyclerView.setAdapter(adpater);
        adpater.switchMode(true);
    }

    private void initListener() {
        top_nav1_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });


        // A tap on an item opens the detail screen with that item's id.
        adpater.setOnItemClickListener(new ZhiDeMaiListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent(ZhideMaiProListAct.this,
                        ZhiDeiMaiDetail.class);
                // The callback's position is one ahead of the index in list, so position 1 opens
                // list.get(0).
                intent.putExtra("id", list.get(postion-1).getId());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

            @Override
            public void onDianZanClic(View view, int postion) {

            }

            @Override
            public void onCaiClic(View view, int postion) {
            }
        });



        youxuangou_XRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Both loading callbacks defer their work through mHandler by 1 ms instead of
                // running it inside the list's own callback.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting the page first makes onSuccess take its cpage==1 branch and
                        // replace the list instead of appending to it.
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
                        // For example, with count 25 and 20 items held, cpage goes from 2 to 3 and
                        // page 3 is requested; with 25 held, message 3 ends loading and disables
                        // further load-more.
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
     * 获取数据
     */
    private void getData(final int type) {
        // Each request asks for ten items of the current page with sort 1; the loading view stays
        // up until the callback hides it.
        String youxuangouURL=MyString.APP_SERVER_PATH+"promo/article_list/index.htm";
        map.clear();
        map.put("currPage",cpage);
        map.put("pageSize",10);
        map.put("sort",1);
        loadingView.setVisibility(View.VISIBLE);
        XUtilsHttp.Post(youxuangouURL, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loadingView.setVisibility(View.GONE);
                // An empty body is treated as a server error, and the screen closes once the
                // dialog is dismissed.
                if (result.equals("")) {
                    finishOnDialogDismiss = true;
                    ShowDialog("服务器错误");
                } else {
                    // getPage() on the parsed response supplies both the total and this page's
                    // items.
                    ZhiDeMaiBean zhiDeMaiBean = JSON.parseObject(result, ZhiDeMaiBean.class);
                    if(zhiDeMaiBean!=null){
                        // The total is refreshed on every response, so load-more follows the
                        // server's latest count.
                        count=zhiDeMaiBean.getPage().getTotal();
                        // Page 1 swaps in the server's list object itself; later pages add to
                        // whatever list then holds.
                        if(cpage==1){
                            list.clear();
                            list=zhiDeMaiBean.getPage().getDatas();
                        }else{
                            list.addAll(zhiDeMaiBean.getPage().getDatas());
                        }
                        // An empty first page closes the screen once the dialog is dismissed.
                        if(list!=null&&list.size()==0){
                            finishOnDialogDismiss = true;
                            ShowDialog("没有数据");
                        }
                        // The adapter is handed list only when it has items and holds no more than
                        // the reported total.
                        if (list.size() > 0&&list.size()<=count) {
                            adpater.setDatas(list);
                            adpater.notifyDataSetChanged();
                        }
                        // type tells which indicator to stop: 1 for a refresh, any other value for
                        // load-more.
                        if(type==1){
                            mHandler.sendEmptyMessage(1);
                        }else{
                            mHandler.sendEmptyMessage(2);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingView.setVisibility(View.GONE);
                // A failed refresh just stops the indicator; a failed load-more steps cpage back
                // so the next attempt asks for the same page again, e.g. a failed page 3 leaves
                // cpage at 2 and the retry increments it to 3.
                if(type==1){
                    mHandler.sendEmptyMessage(1);
                }else{
                    cpage--;
                    mHandler.sendEmptyMessage(2);
                }
            }
        });
    }



    @Override
    public void onBackPressed() {
        // Leaves with the same slide-out animation as the back button in the top bar.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    private void setUI() {
        top_nav1_title.setText("值得买");

    }

    private void setHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 ends a refresh and re-enables load-more, which message 3 may have
                // turned off earlier.
                if (msg.what == 1) {
                    youxuangou_XRecyclerView.refreshComplete();
                    youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
                } else if (msg.what == 2) {
                    // Message 2 ends one load-more; message 3 also disables load-more because list
                    // already holds count items.
                    youxuangou_XRecyclerView.loadMoreComplete();
                } else if (msg.what == 3) {
                    youxuangou_XRecyclerView.loadMoreComplete();
                    youxuangou_XRecyclerView.setLoadingMoreEnabled(false);
                }
            }
        };
    }


    @Override
    public void ShowDialog(String content) {
        View v = LayoutInflater.from(this).inflate(R.layout.mobile_dialog, null);
        final Dialog mobileShowDialog = new Dialog(this, com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);//获取自定义AlertDialog样式
        mobileShowDialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        mobileShowDialog.setCancelable(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) * 5 / 6, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        alter_dialog_title.setText("云中购提示");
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
        // Every way of closing the dialog ends in a dismiss, so this listener decides after any of
        // them whether to finish the screen as well.
        mobileShowDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (finishOnDialogDismiss) {
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
            }
        });
        mobileShowDialog.show();
    }


}
