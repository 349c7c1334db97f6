/*
 * A product search results screen. It takes a keyword from the launching Intent and reports it,
 * with user, market and device identifiers, to a stats endpoint. It then loads paged results by
 * POST into a pull-to-refresh list that can switch between one column and two. onCreate runs
 * setHandler, then setUI, which calls initListener. When online, setUI starts a refresh, so
 * onRefresh calls getData(1) and each load-more calls getData(2). Those requests share cpage,
 * count and list, and report completion back through Handler messages 1 to 3, while the adapter's
 * static mIsLine flag carries the layout choice.
 */
package com.jallatix.newserach;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.activity.MBaseActivity;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.footprint.FootPrintActivity;
import com.jallatix.goodsstore.GoodsStoreSearchActivity;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.index.util.UIUtils;
import com.jallatix.newserach.adapter.YouXuanGouSearchAdapter;
import com.jallatix.index.model.YouXuanGouBean;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Fchlutils;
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
 * Holds paging state across requests, so refresh and load-more callbacks must go through getData
 * to keep cpage, count and list in step.
 */
public class OnlyYouXuanGouSerachActivity extends MBaseActivity {

    /**
     * Static, so each onCreate overwrites it for every instance. It is null when the Intent lacks
     * a "keywords" extra; the stats call is then skipped and null goes into the query map.
     */
    public static String keywords;
    private TextView title;
    private ImageButton back;
    private ImageButton top_nav1_change;

    private SwitchXRecyclerView youxuangou_XRecyclerView;
    private YouXuanGouSearchAdapter adpater;
    private LinearLayout loadingView;
    /**
     * Starts false and flips together with the adapter's static mIsLine on each press of the
     * change button.
     */
    private boolean isSingleLine;

    /**
     * Keeps the manager chosen in setUI for the go-to-top scroll; the change button hands new
     * managers to the list without updating this field.
     */
    private RecyclerView.LayoutManager layoutManager;

    /**
     * One-based page number. Refresh resets it to 1 and load-more increments it before requesting;
     * an offline or failed load-more decrements it again so the same page is retried.
     */
    private int cpage = 1;
    private ImageView goTop_image;
    private ImageView foot_sprint;
    private LinearLayout nonetLiner;
    private Button jiazai_again;
    /**
     * Total hit count from the last response. While it is 0, a load-more sends message 3 instead
     * of a request.
     */
    private int count = 0;
    /**
     * Reused request parameters, cleared before each POST.
     */
    private Map<String, Object> map = new HashMap<>();
    /**
     * Items in display order. Page 1 replaces this reference with the response's own list, and
     * later pages append to it.
     */
    private List<YouXuanGouBean.ResultlistBean> list = new ArrayList<>();
    private Handler mHandler = null;
    /**
     * Running vertical scroll offset in pixels, compared against the screen height to decide
     * whether the go-to-top button shows.
     */
    private float mLastY = 0;
    private ImageButton top_nav1_show_search;
    private View mainview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youxuangou_fragment_layout_only);
        keywords = getIntent().getStringExtra("keywords");

        Map<String, Object> submitSK = new HashMap<>();
        submitSK.put("uuid", User.uuid);
        submitSK.put("isApp", "true");
        submitSK.put("marketCode", getString(R.string.shichang_id));
        submitSK.put("imei", Fchlutils.getDeviceInfo(x.app()));
        // Runs only for a non-null keyword, which is URI-encoded into the path; the response is
        // not used.
        if (keywords != null) XUtilsHttp.Get(MyString.server("https://stats.market.example/recom/send/-1_") + Uri.encode(keywords) + ".html", submitSK, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
            }
        });
        // Must precede setUI, because setUI posts to mHandler, which would still be null
        // otherwise.
        setHandler();
        setUI();
    }

    private void setUI() {
        title = (TextView) findViewById(R.id.top_nav1_title);
        back = (ImageButton) findViewById(R.id.top_nav1_back);
        top_nav1_show_search = (ImageButton) findViewById(R.id.top_nav1_show_search);
        top_nav1_show_search.setVisibility(View.VISIBLE);
        top_nav1_show_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OnlyYouXuanGouSerachActivity.this, GoodsStoreSearchActivity.class);

                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        top_nav1_change = (ImageButton) findViewById(R.id.top_nav1_change);
        top_nav1_change.setVisibility(View.VISIBLE);
        // Resets the adapter's static flag left by an earlier screen, so it matches isSingleLine's
        // initial false.
        if(YouXuanGouSearchAdapter.mIsLine){
            YouXuanGouSearchAdapter.mIsLine = false;
        }
        title.setText(keywords);
        goTop_image = (ImageView) findViewById(R.id.goTop_image);
        foot_sprint = (ImageView) findViewById(R.id.foot_sprint);
        foot_sprint.setVisibility(View.VISIBLE);
        loadingView = (LinearLayout) findViewById(R.id.loading_view);

        youxuangou_XRecyclerView = (SwitchXRecyclerView) findViewById(R.id.youxuangou_XRecyclerView);
        nonetLiner = (LinearLayout) findViewById(R.id.net_liner);
        jiazai_again = (Button) findViewById(R.id.jiazai_again);
        adpater = new YouXuanGouSearchAdapter(x.app());

        // The adapter's mode picks the starting layout: a vertical list, or a two-column grid.
        if (YouXuanGouSearchAdapter.GetswitchMode()) {
            layoutManager = new LinearLayoutManager(x.app());
            youxuangou_XRecyclerView.setLayoutManager(layoutManager);

        } else {

            layoutManager = new GridLayoutManager(x.app(), 2);
            youxuangou_XRecyclerView.setLayoutManager(layoutManager);
        }
        youxuangou_XRecyclerView.setAdapter(adpater);

        // Listeners must be set before the refresh below, because setRefreshing(true) calls the
        // loading listener's onRefresh.
        initListener();
        // Offline: pull and load-more are disabled and the retry panel shows. Online: the refresh
        // is posted so it runs after onCreate returns, and that triggers the first getData(1).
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

    /**
     * Needs the views found in setUI, and needs the adapter created there for the item listener.
     */
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the static flag so the next screen using the adapter does not inherit
                // line mode.
                YouXuanGouSearchAdapter.mIsLine = false;
                OnlyYouXuanGouSerachActivity.this.finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        top_nav1_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setAction("search_item");
                // Switches between single-line and two-column state, keeping the local field, the
                // adapter flag and the icon in agreement.
                if (isSingleLine) {
                    isSingleLine = false;
                    YouXuanGouSearchAdapter.mIsLine = false;
                    top_nav1_change.setImageResource(R.drawable.change_col);
                    it.putExtra("isSingle", false);
                    it.putExtra("keywords", android.R.attr.type);
                } else {
                    isSingleLine = true;
                    YouXuanGouSearchAdapter.mIsLine = true;
                    top_nav1_change.setImageResource(R.drawable.change_line);
                    it.putExtra("isSingle", true);
                    it.putExtra("keywords", android.R.attr.type);
                }

                // After the flag changes, the adapter's mode picks the new manager; two columns
                // here use a staggered grid rather than the GridLayoutManager from setup.
                if (YouXuanGouSearchAdapter.GetswitchMode()) {
                    youxuangou_XRecyclerView.switchLayoutManager(new LinearLayoutManager(x.app()));
                } else {
                    youxuangou_XRecyclerView.switchLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                }
            }
        });

        goTop_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting mLastY to 0 makes the running offset match the top position again
                // after the jump.
                UIUtils.MoveToPosition(layoutManager, youxuangou_XRecyclerView, 0);
                goTop_image.setVisibility(View.GONE);
                mLastY = 0;
            }
        });
        foot_sprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), FootPrintActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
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
                // Adds dy, which is positive when scrolling down. With a 1920 px screen, 2000 px
                // of scrolling shows the button, and scrolling back 200 px drops the total to 1800
                // and hides it.
                mLastY += dy;
                if (mLastY > ScreenUtils.getScreenHeight(x.app())) {
                    goTop_image.setVisibility(ImageView.VISIBLE);
                } else {
                    goTop_image.setVisibility(ImageView.GONE);
                }
            }
        });
        // Retry re-enables pull and load-more, hides the panel and starts a refresh when a
        // connection exists.
        jiazai_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyIo.isConnect2(x.app())) {
                    youxuangou_XRecyclerView.setPullRefreshEnabled(true);
                    youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
                    nonetLiner.setVisibility(View.GONE);
                    youxuangou_XRecyclerView.setRefreshing(true);
                } else
                    DefaultToast.shortToast(x.app(), "检查是否有网络连接");

            }
        });
        adpater.setOnItemClickListener(new YouXuanGouSearchAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Adapter positions are shifted by one against list, so position 0 is ignored and
                // position 3 opens list.get(2).
                int i = postion - 1;
                if (i < 0) {
                    return;
                }
                if (list.size() == 0) {
                    return;
                }
                if (list.get(i) == null) {
                    return;
                }
                Intent intent = new Intent(x.app(), Goods_Online_Detail_View.class);
                intent.putExtra("shopid", list.get(i).getId());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        youxuangou_XRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The 1 ms post runs the request on the main thread after this callback returns;
                // cpage is reset before page 1 is fetched.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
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
                        // Requests another page only while fewer items are held than the server's
                        // total. With count 25 and 20 loaded, page 3 is requested; at 25 of 25,
                        // message 3 stops loading more.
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


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the static flag as the back button does; super has already started finishing the
        // activity.
        YouXuanGouSearchAdapter.mIsLine = false;
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * type 1 means refresh and type 2 means load-more. The type decides which list indicator is
     * completed and which Handler message follows.
     */
    private void getData(final int type) {

        // Without a connection, no request is made; only the active indicator is stopped, and a
        // load-more rolls back its page increment.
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

            // Sends the keyword, the current page and a fixed page size of 10 as POST parameters.
            String youxuangouURL = MyString.APP_SERVER_PATH + "promo/product_list/index.htm";
            map.clear();
            map.put("q", keywords);
            map.put("currPage", cpage);
            map.put("pageSize", "10");

            // The loading overlay stays until onSuccess or onError hides it.
            loadingView.setVisibility(View.VISIBLE);
            XUtilsHttp.Post(youxuangouURL, map, new com.jallatix.creditpayment.Utils.XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loadingView.setVisibility(View.GONE);
                    // An empty body shows a server-error toast and closes the screen.
                    if (result.equals("")) {
                        DefaultToast.shortToast(x.app(), "服务器错误");
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        return;
                    }

                    // fastjson maps the body onto YouXuanGouBean; a null result returns before any
                    // Handler message is sent.
                    YouXuanGouBean youXuanGouBean = JSON.parseObject(result, YouXuanGouBean.class);
                    if (youXuanGouBean == null) {
                        return;
                    }
                    // Refreshed from every response, so a changed total affects the next load-more
                    // check.
                    count = youXuanGouBean.getNumfound();
                    // Page 1 clears the old items and takes the response's list when it is
                    // present; later pages append their results.
                    if (cpage == 1) {
                        list.clear();
                        if (youXuanGouBean.getResultlist() != null) {
                            list = youXuanGouBean.getResultlist();
                        }
                    } else {
                        list.addAll(youXuanGouBean.getResultlist());
                    }
                    // The adapter is refreshed only when the list holds no more items than the
                    // server's total.
                    if (list.size() <= count) {
                        adpater.setDatas(list);
                        adpater.notifyDataSetChanged();
                    }

                    // Message 1 also re-enables load-more, undoing an earlier message 3 after a
                    // fresh page 1.
                    if (type == 1) {
                        mHandler.sendEmptyMessage(1);
                    } else
                        mHandler.sendEmptyMessage(2);

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    DefaultToast.shortToastImage(x.app(), getString(R.string.server_error), 2);
                    loadingView.setVisibility(View.GONE);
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


    private void setHandler() {
        // Created on the main thread in onCreate, so its messages run on the UI thread that owns
        // the list.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 1 ends a refresh and re-enables load-more, 2 ends a load-more, and 3 ends a
                // load-more and disables further ones once every item is held.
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
        // Restores pull and load-more after the connection returns, but starts no request; the
        // user must pull or scroll to fetch.
        if (MyIo.isConnect2(x.app())) {
            youxuangou_XRecyclerView.setPullRefreshEnabled(true);
            youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
            nonetLiner.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a cancelable, centred alert whose title is fixed and whose body is the given text,
     * sized to five sixths of the screen width; a 1080 px screen gives a 900 px dialog. Its button
     * only dismisses it.
     */
    public void ShowDialog(String content) {
        View v = LayoutInflater.from(this).inflate(
                R.layout.mobile_dialog, null);
        final Dialog mobileShowDialog = new Dialog(this,
                com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        // Touching outside the dialog, or pressing back, also dismisses it.
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(x.app()) * 5 / 6,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow()
                .getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
        TextView alter_dialog_title = (TextView) v
                .findViewById(R.id.alter_dialog_title);
        alter_dialog_title.setText("商城提示");
        TextView alter_dialog_content = (TextView) v
                .findViewById(R.id.alter_dialog_content);
        alter_dialog_content.setVisibility(View.VISIBLE);
        alter_dialog_content.setText(content);
        Button alterDialog_sureButton = (Button) v
                .findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mobileShowDialog.dismiss();
                    }
                });
        mobileShowDialog.show();
    }



}
