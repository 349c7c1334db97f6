/*
 * Shows a paged, two-column voting list loaded from the server, with sub-market filters, four sort
 * orders, a search by name or booth number, a vote action and a strip of sponsor image links.
 * onCreate wires the filter and sort buttons, moves the header block into the list and ends with
 * the first load. List loads (setUserData) and searches (toSearch) both fill the shared
 * searchDatas list that the adapter draws, using searchPage and currentPage as their page
 * counters. Load-more goes through the XRecyclerView listener, which pages only the normal list.
 * isSearch is set by toSearch and cleared by setUserData, and it tells the listener which mode is
 * active.
 */
package com.jallatix.laobanniang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.activity.NetBaseActivity;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.AdvertWebView;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.index.util.UIUtils;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/*
老板娘专区
 */
public class LaoBanNiangActivity extends NetBaseActivity {

    /**
     * The pull-to-refresh grid; once onCreate moves top_linearlayout into it as a header view, the
     * filters scroll with the rows.
     */
    private SwitchXRecyclerView smoothListView;

    /**
     * Filled once by getTongji from the statistics response; if that request fails they keep
     * whatever text the layout gives them.
     */
    private TextView laobannian_renshu, laobannian_toupiao;//统计人数，统计投票
    /**
     * Used in onPause, the cancel button and toSearch to close the soft keyboard, and each use
     * checks it for null first.
     */
    private InputMethodManager imm;
    private RelativeLayout allview; //容器
    /**
     * Read from the launching Intent's "isScreenAdvert" extra and false when that extra is absent;
     * when true, goBack and onBackPressed send the user to MainIndexActivity instead of the
     * default back behaviour.
     */
    private boolean isScreenAdvert;

    /*
    搜索
     */
    private Button activity_laobanniang_cancel_search;//取消按钮
    private EditText edit;//输入框
    /**
     * The only backing list for both the voting list and the search results; every successful load
     * hands this same instance to the adapter, and the item click handlers index into it.
     */
    private List<VoteModel.VoteListBean> searchDatas = new ArrayList<>();
    boolean isSearch;
    /**
     * Incremented by onLoadMore, reset to 1 by every filter, sort, cancel and search action, and
     * stepped back by setUserData when a later page fails.
     */
    private int searchPage = 1; //列表页码
    /**
     * Sent as cpage by toSearch; the cancel button and the keyboard search action reset it to 1.
     */
    private int currentPage = 1; //搜索页码
    /**
     * Holds the row count of the last page received by either request; zero on a page after the
     * first ends loading without touching the list.
     */
    private int searchCount = 0;
    /**
     * Loading overlay shown when a list, search or vote request starts and hidden again in each of
     * their success and error callbacks.
     */
    private LinearLayout loadView;
    private ListAdapter laobanniangAdapter; //适配器

    private String orderflag = "1";  //排序方式：0-形象 1-最新 2-市业 3-总排名
    /**
     * The button whose code matches this value is the highlighted one, and clicking it again sends
     * no request.
     */
    private String subMarket = "1";//1-全部, 1001-一区, 1003-二区, 1004-三区, 1006-四区, 1007-五区, 1008-篁园, 2011-生产

    /*
    头部
     */
    private LinearLayout top_linearlayout;
    /**
     * Scroll-to-top button, hidden until the scroll sum in mLastY passes one screen height.
     */
    private ImageButton laobanniang_activity_to_top;
    /**
     * Sub-market filter buttons; a click gives the chosen one #a33bb8 text and sets #727172 on the
     * other seven.
     */
    private Button laobannian_yiqu, laobannian_erqu, laobannian_sanqu, laobannian_siqu, laobannian_wuqu, laobannian_huangyuan, laobannian_shengchan, laobannian_all;

    /**
     * Sort buttons; the chosen one gets the button_zi background and white text, and the others
     * lose their background and use #a33bb8 text.
     */
    private Button laobannian_shiye, laobannian_zongpaiming, laobannian_xingxiang, laobannian_zuixin;

    private ImageView laobanniang_banner; //广告图

    /**
     * Running sum of vertical scroll deltas, used as the list's scroll offset; only the
     * scroll-to-top click resets it to 0.
     */
    float mLastY = 0;

    /**
     * Builds the screen in a fixed order. The handler comes first because the loading listener
     * posts to mHandler. Views, statistics and banner follow, then the filter and sort listeners.
     * The list comes last: its header view, adapter and search box must exist before the first
     * setUserData call at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laobanniang_layout_bak);
        setHandler();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        loadView = (LinearLayout) findViewById(R.id.loading_view);
        allview = (RelativeLayout) findViewById(R.id.allview);

        top_linearlayout = (LinearLayout) findViewById(R.id.id_stickynavlayout_linearlayout);
        // Hidden while it still sits inside allview; further down it is moved into the list and
        // made visible there.
        top_linearlayout.setVisibility(View.GONE);

        laobannian_renshu = (TextView) findViewById(R.id.laobannian_renshu);
        laobannian_toupiao = (TextView) findViewById(R.id.laobannian_toupiao);

        laobanniang_banner = (ImageView) findViewById(R.id.laobanniang_banner);
        isScreenAdvert = getIntent().getBooleanExtra("isScreenAdvert", false);
        // The statistics request runs on its own and does not wait for or affect the list load.
        getTongji();

        // The banner is sized to the full screen width at a 1080:460 ratio, e.g. screenWidth 1080
        // gives 1080x460 and 720 gives 720x306 after integer division.
        Glide.with(this).load(R.mipmap.laobanniang_pingxuan).override(screenWidth, screenWidth * 460 / 1080).into(laobanniang_banner);
        setZanZhu();

        laobannian_yiqu = (Button) findViewById(R.id.laobannian_yiqu);
        // Each sub-market listener ignores a click on the market already selected; otherwise it
        // stores the new code, recolors all eight buttons and reloads. These listeners refer to
        // buttons assigned later in onCreate, which works because clicks can only arrive after
        // onCreate has finished.
        laobannian_yiqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!subMarket.equals("1001")) {
                    subMarket = "1001";
                    laobannian_yiqu.setTextColor(Color.parseColor("#a33bb8"));
                    laobannian_erqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_sanqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_siqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_wuqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_huangyuan.setTextColor(Color.parseColor("#727172"));
                    laobannian_shengchan.setTextColor(Color.parseColor("#727172"));
                    laobannian_all.setTextColor(Color.parseColor("#727172"));
                    // Page 1 makes setUserData clear searchDatas, so the new market's rows replace
                    // the old ones rather than being appended.
                    searchPage = 1;
                    setUserData();
                }
            }
        });

        laobannian_erqu = (Button) findViewById(R.id.laobannian_erqu);
        laobannian_erqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!subMarket.equals("1003")) {
                    subMarket = "1003";
                    laobannian_yiqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_erqu.setTextColor(Color.parseColor("#a33bb8"));
                    laobannian_sanqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_siqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_wuqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_huangyuan.setTextColor(Color.parseColor("#727172"));
                    laobannian_shengchan.setTextColor(Color.parseColor("#727172"));
                    laobannian_all.setTextColor(Color.parseColor("#727172"));
                    searchPage = 1;
                    setUserData();
                }
            }
        });

        laobannian_sanqu = (Button) findViewById(R.id.laobannian_sanqu);
        laobannian_sanqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!subMarket.equals("1004")) {
                    subMarket = "1004";
                    laobannian_yiqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_erqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_sanqu.setTextColor(Color.parseColor("#a33bb8"));
                    laobannian_siqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_wuqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_huangyuan.setTextColor(Color.parseColor("#727172"));
                    laobannian_shengchan.setTextColor(Color.parseColor("#727172"));
                    laobannian_all.setTextColor(Color.parseColor("#727172"));
                    searchPage = 1;
                    setUserData();
                }
            }
        });

        laobannian_siqu = (Button) findViewById(R.id.laobannian_siqu);
        laobannian_siqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!subMarket.equals("1006")) {
                    subMarket = "1006";
                    laobannian_yiqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_erqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_sanqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_siqu.setTextColor(Color.parseColor("#a33bb8"));
                    laobannian_wuqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_huangyuan.setTextColor(Color.parseColor("#727172"));
                    laobannian_shengchan.setTextColor(Color.parseColor("#727172"));
                    laobannian_all.setTextColor(Color.parseColor("#727172"));
                    searchPage = 1;
                    setUserData();
                }
            }
        });

        laobannian_wuqu = (Button) findViewById(R.id.laobannian_wuqu);
        laobannian_wuqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!subMarket.equals("1007")) {
                    subMarket = "1007";
                    laobannian_yiqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_erqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_sanqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_siqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_wuqu.setTextColor(Color.parseColor("#a33bb8"));
                    laobannian_huangyuan.setTextColor(Color.parseColor("#727172"));
                    laobannian_shengchan.setTextColor(Color.parseColor("#727172"));
                    laobannian_all.setTextColor(Color.parseColor("#727172"));
                    searchPage = 1;
                    setUserData();
                }
            }
        });

        laobannian_huangyuan = (Button) findViewById(R.id.laobannian_huangyuan);
        laobannian_huangyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!subMarket.equals("1008")) {
                    subMarket = "1008";
                    laobannian_yiqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_erqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_sanqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_siqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_wuqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_huangyuan.setTextColor(Color.parseColor("#a33bb8"));
                    laobannian_shengchan.setTextColor(Color.parseColor("#727172"));
                    laobannian_all.setTextColor(Color.parseColor("#727172"));
                    searchPage = 1;
                    setUserData();
                }
            }
        });

        laobannian_shengchan = (Button) findViewById(R.id.laobannian_shengchan);
        laobannian_shengchan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!subMarket.equals("2011")) {
                    subMarket = "2011";
                    laobannian_yiqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_erqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_sanqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_siqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_wuqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_huangyuan.setTextColor(Color.parseColor("#727172"));
                    laobannian_shengchan.setTextColor(Color.parseColor("#a33bb8"));
                    laobannian_all.setTextColor(Color.parseColor("#727172"));
                    searchPage = 1;
                    setUserData();
                }
            }
        });

        laobannian_all = (Button) findViewById(R.id.laobannian_all);
        laobannian_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The all button restores "1", the value subMarket starts with.
                if (!subMarket.equals("1")) {
                    subMarket = "1";
                    laobannian_yiqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_erqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_sanqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_siqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_wuqu.setTextColor(Color.parseColor("#727172"));
                    laobannian_huangyuan.setTextColor(Color.parseColor("#727172"));
                    laobannian_shengchan.setTextColor(Color.parseColor("#727172"));
                    laobannian_all.setTextColor(Color.parseColor("#a33bb8"));
                    searchPage = 1;
                    setUserData();
                }
            }
        });

        laobannian_shiye = (Button) findViewById(R.id.laobannian_shiye);
        // The sort listeners follow the filter pattern: no request when the chosen order is
        // already active, otherwise the four buttons are restyled and page 1 is reloaded with the
        // new orderflag.
        laobannian_shiye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!orderflag.equals("2")) {
                    orderflag = "2";
                    laobannian_shiye.setBackgroundResource(R.drawable.button_zi);
                    laobannian_shiye.setTextColor(Color.parseColor("#ffffff"));
                    // setBackgroundResource(0) removes the background drawable, so the unselected
                    // state is shown by text color alone.
                    laobannian_zongpaiming.setBackgroundResource(0);
                    laobannian_zongpaiming.setTextColor(Color.parseColor("#a33bb8"));
                    laobannian_xingxiang.setBackgroundResource(0);
                    laobannian_xingxiang.setTextColor(Color.parseColor("#a33bb8"));
                    laobannian_zuixin.setBackgroundResource(0);
                    laobannian_zuixin.setTextColor(Color.parseColor("#a33bb8"));
                    searchPage = 1;
                    setUserData();
                }
            }
        });

        laobannian_zongpaiming = (Button) findViewById(R.id.laobannian_zongpaiming);
        laobannian_zongpaiming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!orderflag.equals("3")) {
                    orderflag = "3";
                    laobannian_zongpaiming.setBackgroundResource(R.drawable.button_zi);
                    laobannian_zongpaiming.setTextColor(Color.parseColor("#ffffff"));
                    laobannian_shiye.setBackgroundResource(0);
                    laobannian_shiye.setTextColor(Color.parseColor("#a33bb8"));
                    laobannian_xingxiang.setBackgroundResource(0);
                    laobannian_xingxiang.setTextColor(Color.parseColor("#a33bb8"));
                    laobannian_zuixin.setBackgroundResource(0);
                    laobannian_zuixin.setTextColor(Color.parseColor("#a33bb8"));
                    searchPage = 1;
                    setUserData();
                }
            }
        });

        laobannian_xingxiang = (Button) findViewById(R.id.laobannian_xingxiang);
        laobannian_xingxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!orderflag.equals("0")) {
                    orderflag = "0";
                    laobannian_xingxiang.setBackgroundResource(R.drawable.button_zi);
                    laobannian_xingxiang.setTextColor(Color.parseColor("#ffffff"));
                    laobannian_shiye.setBackgroundResource(0);
                    laobannian_shiye.setTextColor(Color.parseColor("#a33bb8"));
                    laobannian_zongpaiming.setBackgroundResource(0);
                    laobannian_zongpaiming.setTextColor(Color.parseColor("#a33bb8"));
                    laobannian_zuixin.setBackgroundResource(0);
                    laobannian_zuixin.setTextColor(Color.parseColor("#a33bb8"));
                    searchPage = 1;
                    setUserData();
                }
            }
        });

        laobannian_zuixin = (Button) findViewById(R.id.laobannian_zuixin);
        laobannian_zuixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!orderflag.equals("1")) {
                    orderflag = "1";
                    laobannian_zuixin.setBackgroundResource(R.drawable.button_zi);
                    laobannian_zuixin.setTextColor(Color.parseColor("#ffffff"));
                    laobannian_shiye.setBackgroundResource(0);
                    laobannian_shiye.setTextColor(Color.parseColor("#a33bb8"));
                    laobannian_zongpaiming.setBackgroundResource(0);
                    laobannian_zongpaiming.setTextColor(Color.parseColor("#a33bb8"));
                    laobannian_xingxiang.setBackgroundResource(0);
                    laobannian_xingxiang.setTextColor(Color.parseColor("#a33bb8"));
                    searchPage = 1;
                    setUserData();
                }
            }
        });

        // Two-column grid, declared final so the scroll-to-top listener can pass it to
        // UIUtils.MoveToPosition.
        final GridLayoutManager fm = new GridLayoutManager(x.app(), 2);

        smoothListView = (SwitchXRecyclerView) findViewById(R.id.id_stickynavlayout_cycleview);
        laobanniang_activity_to_top = (ImageButton) findViewById(R.id.laobanniang_activity_to_top);
        laobanniang_activity_to_top.setVisibility(View.GONE);
        laobanniang_activity_to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the first position, hides the button and zeroes the scroll sum so
                // onScrolled counts again from the top.
                UIUtils.MoveToPosition(fm, smoothListView, 0);
                laobanniang_activity_to_top.setVisibility(View.GONE);
                mLastY = 0;
            }
        });

        // Pull-to-refresh and load-more are both enabled; the listener below decides what each one
        // actually does.
        smoothListView.setPullRefreshEnabled(true);
        smoothListView.setLayoutManager(fm);

        // A view can have only one parent, so it is detached from allview before being added as a
        // list header; adding it while still attached would throw.
        allview.removeView(top_linearlayout);
        smoothListView.addHeaderView(top_linearlayout);
        top_linearlayout.setVisibility(View.VISIBLE);

        smoothListView.setLoadingMoreEnabled(true);

        smoothListView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh only closes the refresh indicator after a 1 ms post and does not
                // request new data.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        smoothListView.refreshComplete();
                    }
                }, 1);
            }

            @Override
            public void onLoadMore() {
                // Posted through mHandler, so the work runs on the main thread after the current
                // callback returns.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // In search mode the load-more footer is only closed; both branches of the
                        // null check do the same thing.
                        if (isSearch) {
                            if (searchDatas != null) {
                                smoothListView.loadMoreComplete();
                            } else {
                                smoothListView.loadMoreComplete();
                            }
                        } else {
                            if (searchDatas != null) {
                                // Outside search mode the next list page is requested; setUserData
                                // appends it and closes the footer itself, or steps searchPage
                                // back if the request fails.
                                searchPage++;
                                setUserData();
                            } else {
                                smoothListView.loadMoreComplete();
                            }
                        }
                    }
                }, 1);
            }
        });
        // Built with the application context from x.app(); the rows are only handed over later,
        // through setDatas in the load callbacks.
        laobanniangAdapter = new ListAdapter(x.app());
        laobanniangAdapter.setOnItemClickListener(new ListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The adapter position is shifted by 2 before indexing searchDatas, e.g. position
                // 5 opens the entry at index 3. Positions 0 and 1 give a negative index and are
                // ignored, as is any click while the list is empty.
                int i = postion - 2;
                if (i >= 0 && searchDatas.size() != 0) {
                    Intent intent = new Intent(x.app(), LaoBanNiangDetail.class);
                    intent.putExtra("userId", searchDatas.get(i).getRealUserId());
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }

            @Override
            public void onItemToupiao(View view, int postion) {
                int i = postion - 2;
                if (i >= 0 && searchDatas.size() != 0) {
                    // An empty User.userId counts as not logged in: the user is sent to
                    // LoginActivity and no vote request is made.
                    if (User.userId.length() == 0) {
                        DefaultToast.shortToast(LaoBanNiangActivity.this, "请先去登录");
                        Intent intent3 = new Intent(LaoBanNiangActivity.this, LoginActivity.class);
                        startActivity(intent3);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        // The entry's real user id is what toTouPiao sends as voteId.
                        toTouPiao(searchDatas.get(i).getRealUserId());
                    }
                }
            }
        });
        smoothListView.setAdapter(laobanniangAdapter);
        // Must run before setUserData, which hides activity_laobanniang_cancel_search; that field
        // is only assigned inside initSearch.
        initSearch();
        setUserData();

        smoothListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down and negative when scrolling up, so mLastY
                // follows the net offset; e.g. on a 1920 px tall screen the button appears once
                // the sum exceeds 1920.
                mLastY += dy;
                if (mLastY > ScreenUtils.getScreenHeight(x.app())) {
                    laobanniang_activity_to_top.setVisibility(View.VISIBLE);
                } else {
                    laobanniang_activity_to_top.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Closes the soft keyboard whenever the activity pauses, so it is not left open.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    //搜索
    private void initSearch() {

        // The cancel button starts hidden; toSearch shows it and setUserData hides it again.
        activity_laobanniang_cancel_search = (Button) findViewById(R.id.activity_laobanniang_cancel_search);
        activity_laobanniang_cancel_search.setVisibility(View.GONE);
        activity_laobanniang_cancel_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the keyboard, empties the box, resets both page counters and
                // reloads the normal list, which also clears isSearch.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                edit.setText("");
                searchPage = 1;
                currentPage = 1;
                setUserData();
            }
        });

        edit = (EditText) findViewById(R.id.activity_laobanniang_edit_search);
        // Both the IME search action and a hardware Enter key start a search from page 1; event is
        // null unless a key triggered the call, hence the null check.
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bl = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchPage = 1;
                    currentPage = 1;
                    toSearch();
                    bl = true;
                }

                // Returning true consumes the action; any other action returns false and gets
                // default handling.
                return bl;
            }
        });
    }

    /**
     * Public and taking a single View, the signature a layout onClick handler needs; it delegates
     * to toSearch.
     */
    public void toseachS(View v) {
        searchPage = 1;
        toSearch();
    }

    private void toSearch() {
        // isSearch is set once the input is not empty and stays true until setUserData runs.
        // onLoadMore reads it to decide whether to fetch another page.
        if (edit.getText().toString().trim().length() == 0) {
            // Blank or whitespace-only input only shows a toast, and isSearch and the list stay as
            // they are.
            DefaultToast.shortToast(this, "输入不能为空");
        } else {
            isSearch = true;
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            loadView.setVisibility(View.VISIBLE);
            activity_laobanniang_cancel_search.setVisibility(View.VISIBLE);

            // Searches ask for 30 rows per page, three times the page size of the normal list.
            String Url = MyString.APP_SERVER_PATH + "searchUser.htm";
            Map<String, Object> map = new HashMap<>();
            // MyString.hasDigit picks the request field: text it reports as digit-free is sent as
            // userName, anything else as boothNo. The trimmed text is used both for the check and
            // for the value.
            if (!MyString.hasDigit(edit.getText().toString().trim())) {
                map.put("userName", edit.getText().toString().trim());
            } else {
                map.put("boothNo", edit.getText().toString().trim());
            }
            map.put("cpage", currentPage);
            map.put("pagesize", "30");
            initXutils.Post(Url, map, new XutilsCallBack<String>() {
                VoteModel sresult;

                @Override
                public void onSuccess(String result) {
                    try {
                        sresult = JSON.parseObject(result, VoteModel.class);
                        searchCount = sresult.getListUser().size();
                        // On a later page with no rows, loading stops and the results already
                        // shown stay.
                        if (searchCount == 0 && currentPage > 1) {
                            smoothListView.loadMoreComplete();
                            loadView.setVisibility(View.GONE);
                            return;
                        }

                        // Page 1 replaces whatever was shown before, normal list or earlier
                        // search, with the new results.
                        if (currentPage > 1) {
                            searchDatas.addAll(sresult.getListUser());
                        } else {
                            searchDatas.clear();
                            searchDatas.addAll(sresult.getListUser());
                        }

                        // The adapter is given the same searchDatas instance again and redrawn in
                        // full.
                        laobanniangAdapter.setDatas(searchDatas);
                        laobanniangAdapter.notifyDataSetChanged();
                        // Page 1 comes from a fresh query, so the refresh indicator is closed;
                        // later pages close the load-more footer instead.
                        if (currentPage > 1) {
                            smoothListView.loadMoreComplete();
                        } else {
                            smoothListView.refreshComplete();
                        }


                    } catch (Exception e) {
                        // Any exception while parsing or reading the response, including a missing
                        // listUser, ends up here; the list is left unchanged and the overlay is
                        // still hidden below.
                        e.printStackTrace();
                    }
                    loadView.setVisibility(View.GONE);

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed search keeps the current list and leaves currentPage unchanged.
                    DefaultToast.shortToast(LaoBanNiangActivity.this, "获取用户列表失败");
                    loadView.setVisibility(View.GONE);
                }
            });
        }
    }

    //主线程的消息队列
    private void setHandler() {
        // Created in onCreate on the main thread, so the no-argument Handler binds to the main
        // looper and the runnables posted by the loading listener run there. handleMessage adds
        // nothing to the default behaviour.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Loads page searchPage of the voting list for the current orderflag and subMarket, 10 rows
     * per page. It always leaves search mode first: isSearch is cleared and the cancel button
     * hidden, so a later load-more pages the normal list again.
     */
    private void setUserData() {
        isSearch = false;
        loadView.setVisibility(View.VISIBLE);
        activity_laobanniang_cancel_search.setVisibility(View.GONE);
        String Url = MyString.APP_SERVER_PATH + "vote/index.htm";
        Map<String, Object> map = new HashMap<>();
        map.put("orderflag", orderflag);
        map.put("pagesize", "10");
        map.put("cpage", searchPage);
        map.put("subMarket", subMarket);
        initXutils.Post(Url, map, new XutilsCallBack<String>() {
            VoteModel sresult;

            @Override
            public void onSuccess(String result) {
                try {
                    sresult = JSON.parseObject(result, VoteModel.class);
                    searchCount = sresult.getVoteList().size();
                    // An empty page beyond the first means the end was reached, and searchPage
                    // stays on it. E.g. pages 1 to 3 full and page 4 empty leaves searchPage at 4,
                    // so the next load-more asks for page 5.
                    if (searchCount == 0 && searchPage > 1) {
                        smoothListView.loadMoreComplete();
                        loadView.setVisibility(View.GONE);
                        return;
                    }

                    // Page 1 comes after a filter, sort, cancel or first load and replaces the
                    // list; higher pages are appended.
                    if (searchPage > 1) {
                        searchDatas.addAll(sresult.getVoteList());
                    } else {
                        searchDatas.clear();
                        searchDatas.addAll(sresult.getVoteList());
                    }
                    laobanniangAdapter.setDatas(searchDatas);
                    laobanniangAdapter.notifyDataSetChanged();
                    if (searchPage > 1) {
                        smoothListView.loadMoreComplete();
                    } else {
                        smoothListView.refreshComplete();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DefaultToast.shortToast(LaoBanNiangActivity.this, "获取用户列表失败");
                // A failed later page is stepped back so the next load-more asks for it again,
                // e.g. a failure on page 3 leaves searchPage at 2 and the retry requests 3. A
                // failed page 1 leaves the current list in place.
                if (searchPage > 1) {
                    searchPage--;
                    smoothListView.loadMoreComplete();
                }
                loadView.setVisibility(View.GONE);
            }
        });
    }

    public void toJieShao(View v) {
        // Opens the introduction page in AdvertWebView, passing its address as the "targetid"
        // extra.
        Intent adintent = new Intent(this, AdvertWebView.class);
        adintent.putExtra("targetid", "http://wap.marketplace.example/beauty-bosses/introduction");
        startActivity(adintent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Login is checked first: an empty userId sends the user to LoginActivity before the account
     * type is looked at.
     */
    public void toBaoMing(View v) {
        //只有 userType 为 1 的账号可以报名，其他账号提示需商铺账号
        if (User.userId.length() == 0) {
            DefaultToast.shortToast(this, "请先去登录");
            Intent intent3 = new Intent(this, LoginActivity.class);
            startActivity(intent3);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            if (User.userType.equals("1")) {
                Intent adintent = new Intent(this, BossLadyIntro.class);
                startActivity(adintent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                // Any other account type gets a dialog and stays on this screen.
                ShowDialog("商铺账号才可以报名");
            }
        }
    }

    /**
     * Sends one vote for voteId on behalf of User.userId with source "1". Callers check the login
     * state before calling, since this method does not.
     */
    private void toTouPiao(String voteId) {
        loadView.setVisibility(View.VISIBLE);
        String Url = MyString.APP_SERVER_PATH + "beauty/addvote.htm";
        Map<String, Object> map = new HashMap<>();
        map.put("source", "1");
        map.put("userId", User.userId);
        map.put("voteId", voteId);

        initXutils.Post(Url, map, new XutilsCallBack<String>() {
            toupiaoResult rest;

            @Override
            public void onSuccess(String result) {
                try {
                    rest = JSON.parseObject(result, toupiaoResult.class);
                    // Success shows a confirmation; otherwise the server's info text is shown only
                    // when it is non-empty, so a rejected vote with empty info shows no dialog. A
                    // null info throws and reaches the catch, which toasts a failure.
                    if (rest.isResult()) {
                        ShowDialog("投票成功");
                    } else if (rest.getInfo().length() > 0) {
                        ShowDialog(rest.getInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DefaultToast.shortToast(LaoBanNiangActivity.this, "投票失败");
                }
                loadView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DefaultToast.shortToast(LaoBanNiangActivity.this, "投票失败");
                loadView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the two totals with an empty parameter map; it shows no loading overlay, and a
     * failure only shows a toast.
     */
    private void getTongji() {
        String Url = MyString.APP_SERVER_PATH + "vote/statistics.htm";
        Map<String, Object> map = new HashMap<>();
        initXutils.Post(Url, map, new XutilsCallBack<String>() {
            tongji tj;

            @Override
            public void onSuccess(String result) {
                try {
                    tj = JSON.parseObject(result, tongji.class);
                    // Each label is a fixed prefix followed by the value from the response.
                    laobannian_renshu.setText("候选总人数 " + tj.getAllUser());
                    laobannian_toupiao.setText("累积投票 " + tj.getAllCount());
                } catch (Exception e) {
                    e.printStackTrace();
                    DefaultToast.shortToast(LaoBanNiangActivity.this, "获取统计数据失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DefaultToast.shortToast(LaoBanNiangActivity.this, "获取统计数据失败");
            }
        });
    }

    /**
     * When the screen was opened with isScreenAdvert, the back button starts MainIndexActivity
     * with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity. That flag removes the activities
     * above an existing MainIndexActivity in the task. Otherwise NetBaseActivity's goBack applies.
     */
    @Override
    public void goBack(View v) {
        if (isScreenAdvert) {
            Intent intent = new Intent(this, MainIndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.goBack(v);
        }
    }

    /**
     * Applies the same rule as goBack to the system back key, so both ways of leaving behave
     * alike.
     */
    @Override
    public void onBackPressed() {
        if (isScreenAdvert) {
            Intent intent = new Intent(this, MainIndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Loads six sponsor images sized from one third of the screen width; a click on each opens
     * StoreDetailViewActivity with that image's own fixed shopid extra.
     */
    private void setZanZhu() {
        int width = screenWidth / 3;

        ImageView lbnzanzhu_zhibao = (ImageView) findViewById(R.id.lbnzanzhu_zhibao);
        // With screenWidth 1080, width is 360 and this image is 370x178: 360*200/414 is 173 by
        // integer division, plus 5.
        Glide.with(this).load(R.mipmap.lbnzanzhu_zhibao).override(width + 10, width * 200 / 414 + 5).into(lbnzanzhu_zhibao);
        lbnzanzhu_zhibao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent3 = new Intent(LaoBanNiangActivity.this, StoreDetailViewActivity.class);
                // The shopid is a hard-coded string passed through unchanged; nothing here looks
                // it up.
                intent3.putExtra("shopid", "530085");
                startActivity(intent3);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        ImageView lbnzanzhu_dingxin = (ImageView) findViewById(R.id.lbnzanzhu_dingxin);
        // This image uses the plain width and a larger height offset, e.g. 360x193 when
        // screenWidth is 1080.
        Glide.with(this).load(R.mipmap.lbnzanzhu_dingxin).override(width, width * 200 / 414 + 20).into(lbnzanzhu_dingxin);
        lbnzanzhu_dingxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent3 = new Intent(LaoBanNiangActivity.this, StoreDetailViewActivity.class);
                intent3.putExtra("shopid", "533177");
                startActivity(intent3);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        ImageView lbnzanzhu_xiaoshi = (ImageView) findViewById(R.id.lbnzanzhu_xiaoshi);
        Glide.with(this).load(R.mipmap.lbnzanzhu_xiaoshi).override(width + 10, width * 200 / 414 + 5).into(lbnzanzhu_xiaoshi);
        lbnzanzhu_xiaoshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent3 = new Intent(LaoBanNiangActivity.this, StoreDetailViewActivity.class);
                intent3.putExtra("shopid", "542000");
                startActivity(intent3);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        ImageView lbnzanzhu_chaoling = (ImageView) findViewById(R.id.lbnzanzhu_chaoling);
        Glide.with(this).load(R.mipmap.lbnzanzhu_chaoling).override(width + 10, width * 200 / 414 + 5).into(lbnzanzhu_chaoling);
        lbnzanzhu_chaoling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent3 = new Intent(LaoBanNiangActivity.this, StoreDetailViewActivity.class);
                intent3.putExtra("shopid", "542440");
                startActivity(intent3);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        ImageView lbnzanzhu_youmei = (ImageView) findViewById(R.id.lbnzanzhu_youmei);
        Glide.with(this).load(R.mipmap.lbnzanzhu_youmei).override(width + 10, width * 200 / 414 + 5).into(lbnzanzhu_youmei);
        lbnzanzhu_youmei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent3 = new Intent(LaoBanNiangActivity.this, StoreDetailViewActivity.class);
                intent3.putExtra("shopid", "542755");
                startActivity(intent3);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        ImageView lbnzanzhu_liting = (ImageView) findViewById(R.id.lbnzanzhu_liting);
        Glide.with(this).load(R.mipmap.lbnzanzhu_liting).override(width + 10, width * 200 / 414 + 5).into(lbnzanzhu_liting);
        lbnzanzhu_liting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent3 = new Intent(LaoBanNiangActivity.this, StoreDetailViewActivity.class);
                intent3.putExtra("shopid", "547264");
                startActivity(intent3);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }
}
