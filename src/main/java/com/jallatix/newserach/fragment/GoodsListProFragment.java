/*
 * Shows the goods found for the keyword in NewGoodsSerachActivity.keywords as a pull-to-refresh,
 * load-more list, with sort buttons, item selection and, after the first load, a horizontal strip
 * of advertised shops. A sort button or the first setup sets fragmentId and calls
 * setRefreshing(true). The loading listener's onRefresh or onLoadMore then calls getData, which
 * sends one HTTP GET built from cpage and the sort code. getData parses the reply into GoodsBean,
 * fills list and the adapter, and posts a message to mHandler that ends the refresh or load-more
 * state. setHandler must run before setUI, because setUI posts to mHandler. The "search_item"
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.jallatix.newserach.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import com.jallatix.enyiwugou.Activity.ProductDetailActivity;
import com.jallatix.footprint.FootPrintActivity;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.index.BaseFragment;
import com.jallatix.index.util.UIUtils;
import com.jallatix.models.SearchListAdapter;
import com.jallatix.newserach.NewGoodsSerachActivity;
import com.jallatix.newserach.adapter.GoodsListProAdapter;
import com.jallatix.newserach.model.GoodsBean;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * [商品搜索]
 */
public class GoodsListProFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Layout manager picked in initView; the go-to-top button passes it to UIUtils.MoveToPosition.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Page number sent as "cpage". It is reset to 1 on refresh, raised by one before each
     * load-more, and lowered again when that load fails or has no connection.
     */
    private int cpage = 1;
    private SwitchXRecyclerView youxuangou_XRecyclerView;// 展示的商品列表
    private LinearLayout nonetLiner, loadingView;// 无网络，网络刷新加载
    private Button jiazai_again;
    /**
     * Server total from getNumfound(); load-more stops once list.size() reaches it.
     */
    private int count = 0;
    private ImageView goTop_image, foot_sprint;// 跳到顶部的按钮，用于点击一直返回到顶部
    // 综合、销量、价格
    private Button zonghe_btn, sale_btn, price_btn;
    /**
     * Query parameters, cleared and filled again on each getData call.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    /**
     * Goods shown by the adapter; the adapter position of an item is its index here plus one.
     */
    private List<GoodsBean.PrslistBean> list = new ArrayList<GoodsBean.PrslistBean>();
    /**
     * Chooses the next price order: true gives sort 3 with a down arrow, false gives sort 4 with
     * an up arrow.
     */
    private boolean isFirst = true;
    /**
     * Sort code 1 to 4, sent to the server as "st"; it stays 0 until the first load, and the
     * refresh and load-more switches fetch nothing for any other value.
     */
    private int fragmentId;// 标示一个fragment的id
    /**
     * Latest parsed reply; the handler and the shop strip read the ad shop list from it.
     */
    GoodsBean goodsBean;
    private GoodsListProAdapter adpater;
    private String serachString;// 网络地址
    private float mLastY = 0;// 滑动距离
    private int fromWhere;// 页面来自哪个fragment
    private View mainview;// 当前的fragment的布局
    // 店铺
    private RecyclerView xRecyclerView;
    private RelativeLayout showshangpusousuo;
    private ImageView close_image;
    private SearchListAdapter adapter;
    private List<GoodsBean.AdShopTreoughTrainListBean> datas;
    /**
     * Set to false when the user closes the shop strip, so the handler will not show it.
     */
    private boolean isShow = true;
    /**
     * True until the first successful refresh, so the shop strip is only considered once.
     */
    private boolean isFistAdv = true;
    /**
     * Adapter position of the long-pressed (checked) item, or -1 when none is checked.
     */
    private int itemCheck = -1;// 记录变色的item的位置
    MyBroadcastReceiver mBroadcastReceiver;

    /**
     * Registers for the "search_item" action before any view exists; onDestroy removes the same
     * receiver.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册广播
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("search_item");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    public int getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(int fromWhere) {
        this.fromWhere = fromWhere;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and wired only once and then reused. setHandler comes first because
        // setUI posts to mHandler and every getData result is reported through it.
        if (mainview == null) {
            mainview = inflater.inflate(R.layout.goodssearch_layout, container, false);
            setHandler();// 设置handler
            initView();
            initListener();
            setUI();
        }
        /*
         * 因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
         */
        ViewGroup parent = (ViewGroup) mainview.getParent();
        if (parent != null) {
            parent.removeView(mainview);
        }
        return mainview;
    }

    private void initView() {
        // 跳到顶部按钮
        goTop_image = (ImageView) mainview.findViewById(R.id.goTop_image);
        foot_sprint = (ImageView) mainview.findViewById(R.id.foot_sprint);
        foot_sprint.setVisibility(View.VISIBLE);// 显示足迹按钮
        zonghe_btn = (Button) mainview.findViewById(R.id.zonghe_btn);
        zonghe_btn.setOnClickListener(this);
        sale_btn = (Button) mainview.findViewById(R.id.sale_btn);
        sale_btn.setOnClickListener(this);
        price_btn = (Button) mainview.findViewById(R.id.price_btn);
        price_btn.setOnClickListener(this);
        loadingView = (LinearLayout) mainview.findViewById(R.id.loading_view);
        youxuangou_XRecyclerView = (SwitchXRecyclerView) mainview.findViewById(R.id.youxuangou_XRecyclerView);
        nonetLiner = (LinearLayout) mainview.findViewById(R.id.net_liner);
        jiazai_again = (Button) mainview.findViewById(R.id.jiazai_again);

        // GetswitchMode() true gives a one-column list; false gives a two-column grid.
        adpater = new GoodsListProAdapter(getActivity());
        if (GoodsListProAdapter.GetswitchMode()) {
            layoutManager = new LinearLayoutManager(x.app());
            youxuangou_XRecyclerView.setLayoutManager(layoutManager);
        } else {
            layoutManager = new GridLayoutManager(x.app(), 2);
            youxuangou_XRecyclerView.setLayoutManager(layoutManager);
        }

        youxuangou_XRecyclerView.setAdapter(adpater);

    }

    // 设置上面的店铺列表
    private void setXrecycel() {
        // Looks up the shop strip views and builds its adapter; it is only called from handler
        // message 1, on the first refresh that returns shops.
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
                // The shop id is read by position from goodsBean's current ad list, so it always
                // reflects the latest reply.
                intent.putExtra("shopid", String.valueOf(goodsBean.getAdShopTreoughTrainList().get(postion).getShopId()));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShow = false;
                showshangpusousuo.setVisibility(View.GONE);
            }
        });
    }

    private void initListener() {
        // 监听跳到顶部按钮
        goTop_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mLastY is reset because the scroll listener adds up dy from the top; leaving it
                // would keep the button state wrong after the jump.
                UIUtils.MoveToPosition(layoutManager, youxuangou_XRecyclerView, 0);
                goTop_image.setVisibility(View.GONE);// 隐藏按钮
                mLastY = 0;// 拉动距离为0
            }
        });
        // 监听足迹按钮
        foot_sprint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FootPrintActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // 上下滑动监听
        youxuangou_XRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 九宫格滑动时，岁item动画被重用,这里让重用的动画不再显示
                if (itemCheck != -1) {
                    // Any scroll clears the checked item. For itemCheck 3 this unchecks
                    // list.get(2) and redraws adapter position 3; itemCheck becomes -1 even when
                    // the index is out of range.
                    if ((itemCheck - 1) >= 0 && list.size() != 0 && list.size() > itemCheck - 1) {
                        list.get(itemCheck - 1).setCheck(false);
                        list.get(itemCheck - 1).setAnimation(true);
                        adpater.notifyItemChanged(itemCheck);
                        itemCheck = -1;
                    }
                    itemCheck = -1;
                }
                // mLastY is a running sum of vertical scroll. With a 1920 px screen, scrolling
                // down 2000 px shows the button, and scrolling back up 200 px (sum 1800) hides it.
                mLastY += dy;
                // 显示跳到顶部按钮
                if (mLastY > ScreenUtils.getScreenHeight(x.app())) {
                    goTop_image.setVisibility(View.VISIBLE);
                } else {
                    goTop_image.setVisibility(View.GONE);
                }
            }
        });
        // 从新加载数据
        jiazai_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a connection exists, re-enables the pull gestures, hides the panel and
                // loads the list, with sort 1 unless a sort was picked.
                if (MyIo.isConnect2(x.app())) {
                    youxuangou_XRecyclerView.setPullRefreshEnabled(true);
                    youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
                    nonetLiner.setVisibility(View.GONE);
                    if (fragmentId == 0) {
                        fragmentId = 1;
                    }
                    // The fetch itself runs from the loading listener's onRefresh, which reads
                    // fragmentId; this call only starts the refresh.
                    youxuangou_XRecyclerView.setRefreshing(true);
                } else {
                    DefaultToast.shortToast(x.app(), "检查是否有网络连接");
                }
            }
        });
        // 单击Item事件，条转到详情页
        adpater.setOnItemClickListener(new GoodsListProAdapter.MyItemClickListener() {
            // Position 1 maps to list.get(0); with 28 items only positions 1 to 28 pass the range
            // check.
            @Override
            public void onItemClick(View view, int postion) {
                // 列表位置比数据下标多1，超出数据范围时不处理
                if ((postion - 1) < 0 || list.size() <= (postion - 1)) {
                    return;
                }
                // 已有选中的item时先取消选中，再次点击同一个item只取消选中
                if (itemCheck != -1) {
                    // With item 5 checked, tapping 5 only unchecks it and opens nothing; tapping 7
                    // unchecks 5 and then opens item 7's details.
                    list.get(itemCheck - 1).setCheck(false);
                    list.get(itemCheck - 1).setAnimation(true);
                    adpater.notifyItemChanged(itemCheck);
                    if (itemCheck == postion) {
                        itemCheck = -1;
                        return;
                    }
                    itemCheck = -1;
                }

                // isEn() picks the detail screen: ProductDetailActivity gets the id and title, and
                // Goods_Online_Detail_View gets the id as "shopid" plus fromWhere.
                if (list.get(postion - 1).isEn()) {
                    Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                    intent.putExtra("productId", list.get(postion - 1).getId());
                    intent.putExtra("title", list.get(postion - 1).getTitle());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Intent intent = new Intent(getActivity(), Goods_Online_Detail_View.class);
                    intent.putExtra("shopid", list.get(postion - 1).getId());
                    intent.putExtra("fromWhere", fromWhere);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }

            // Long press checks one item at a time; long-pressing the item that is already checked
            // changes nothing.
            @Override
            public void onItemLongClick(View view, int position) {
                // 超出数据范围时不处理
                if ((position - 1) < 0 || list.size() == 0 || list.size() <= position - 1) {
                    return;
                }
                // 长按的不是当前选中的item时
                if (itemCheck != position) {

                    // The > 0 test skips the -1 "none" value. For example, with item 4 checked, a
                    // long press on 6 unchecks 4 and checks 6, and both rows are redrawn.
                    if (itemCheck > 0) {
                        //将（itemcheck 值 关闭动画和颜色  重置check值为false）
                        list.get(itemCheck - 1).setCheck(false);
                        list.get(itemCheck - 1).setAnimation(true);
                        adpater.notifyItemChanged(itemCheck);
                    }
                    itemCheck = position;
                    //将（itemcheck 值 设置动画和颜色）
                    list.get(itemCheck - 1).setCheck(true);
                    list.get(itemCheck - 1).setAnimation(true);
                    adpater.notifyItemChanged(itemCheck);
                }
            }

            // Unchecks the tapped item, then starts a new search with its title as "keywords" and
            // "searchid" 0.
            @Override
            public void onLookTypeClick(View view, int position) {
                // 列表位置比数据下标多1，超出数据范围时不处理
                if ((position - 1) < 0 || list.size() == 0 || list.size() <= position - 1) {
                    return;
                }
                list.get(position - 1).setCheck(false);
                list.get(position - 1).setAnimation(true);
                adpater.notifyItemChanged(position);
                itemCheck = -1;
                Intent intent = new Intent(getActivity(), NewGoodsSerachActivity.class);
                intent.putExtra("searchid", 0);
                intent.putExtra("keywords", list.get(position - 1).getTitle());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // 上下拉刷新监听
        youxuangou_XRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Posted with a 1 ms delay on mHandler, so the fetch runs on the main thread after
                // the current callback returns; cpage goes back to 1 before the sort switch.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cpage = 1;
                        switch (fragmentId) {
                            case 1:// 综合
                                getData(1, 1);
                                break;
                            case 2:// 销量
                                getData(1, 2);
                                break;
                            case 3:// 价格
                                getData(1, 3);
                                break;
                            case 4:// 价格
                                getData(1, 4);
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
                        // No more pages once list holds count items. With count 60, pages of 28
                        // give 28, 56 and then 60, and the next pull sends message 3, which turns
                        // load-more off.
                        if (list == null || list.size() >= count) {
                            mHandler.sendEmptyMessage(3);
                            return;
                        }
                        // cpage is raised before getData so the query asks for the next page;
                        // getData lowers it again on failure.
                        cpage++;
                        switch (fragmentId) {
                            case 1:// 综合
                                getData(2, 1);
                                break;
                            case 2:// 销量
                                getData(2, 2);
                                break;
                            case 3:// 价格
                                getData(2, 3);
                                break;
                            case 4:// 价格
                                getData(2, 4);
                                break;
                        }
                    }
                }, 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zonghe_btn:
                // Acts only when this sort is not already current; isFirst is reset so the next
                // price press starts with sort 3.
                if (fragmentId != 1) {
                    price_btn.setText("价格");
                    isFirst = true;
                    zonghe_btn.setTextColor(Color.parseColor("#fe6c0c"));
                    sale_btn.setTextColor(Color.parseColor("#727172"));
                    price_btn.setTextColor(Color.parseColor("#727172"));
                    fragmentId = 1;
                    youxuangou_XRecyclerView.setRefreshing(true);
                    youxuangou_XRecyclerView.getLayoutManager().smoothScrollToPosition(youxuangou_XRecyclerView, null, 2);
                }
                break;
            case R.id.sale_btn:
                if (fragmentId != 2) {
                    price_btn.setText("价格");
                    isFirst = true;
                    sale_btn.setTextColor(Color.parseColor("#fe6c0c"));
                    zonghe_btn.setTextColor(Color.parseColor("#727172"));
                    price_btn.setTextColor(Color.parseColor("#727172"));
                    fragmentId = 2;
                    youxuangou_XRecyclerView.setRefreshing(true);
                    youxuangou_XRecyclerView.getLayoutManager().smoothScrollToPosition(youxuangou_XRecyclerView, null, 2);
                }
                break;
            case R.id.price_btn:
                // The price button always reloads, even when price was already the current sort,
                // because each press flips the order.
                price_btn.setTextColor(Color.parseColor("#fe6c0c"));
                sale_btn.setTextColor(Color.parseColor("#727172"));
                zonghe_btn.setTextColor(Color.parseColor("#727172"));
                // Presses go 3 (down arrow), 4 (up arrow), 3 again; choosing another sort sets
                // isFirst back to true.
                if (isFirst) {
                    price_btn.setText("价格↓");
                    isFirst = false;
                    fragmentId = 3;
                } else {
                    price_btn.setText("价格↑");
                    isFirst = true;
                    fragmentId = 4;
                }
                youxuangou_XRecyclerView.setRefreshing(true);
                // Scrolls the list back toward the top so the reloaded first page is in view.
                youxuangou_XRecyclerView.getLayoutManager().smoothScrollToPosition(youxuangou_XRecyclerView, null, 2);
                break;
        }

    }

    /**
     * type 1 means refresh and type 2 means load-more, and it decides which XRecyclerView state is
     * ended; fenlei is the sort code sent as "st".
     */
    private void getData(final int type, int fenlei) {
        if (!MyIo.isConnect2(x.app())) {
            if (type == 1) {
                DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                youxuangou_XRecyclerView.refreshComplete();
            } else {
                DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                // Undoes the increment made in onLoadMore, so the same page is asked for again
                // next time.
                cpage--;
                youxuangou_XRecyclerView.loadMoreComplete();
            }
            return;
        }
        serachString = MyString.APP_SERVER_PATH + "search/s.htm";
        map.clear();
        map.put("q", NewGoodsSerachActivity.keywords);
        map.put("cpage", cpage);
        // Page size of 28 is sent as a string, while cpage and st are sent as ints.
        map.put("pageSize", "28");
        map.put("areacode", getString(R.string.shichang_id));
        map.put("st", fenlei);
        loadingView.setVisibility(View.VISIBLE);
        XUtilsHttp.Get(serachString, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loadingView.setVisibility(View.GONE);
                // An empty body counts as a server error and closes the host activity, not just
                // this list.
                if (result.equals("")) {
                    DefaultToast.shortToast(x.app(), "服务器错误");
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    return;
                }
                goodsBean = JSON.parseObject(result, GoodsBean.class);
                if (goodsBean != null) {
                    // count is updated on every reply; the host tab title shows it only when it is
                    // above 0.
                    count = goodsBean.getNumfound();
                    if (count > 0) {
                        if (getActivity() instanceof NewGoodsSerachActivity) {
                            ((NewGoodsSerachActivity) (getActivity())).setNavTitle(0, "商品(" + count + ")");
                        }
                    }
                    // Page 1 replaces the list with the reply's list, or leaves it empty when the
                    // reply has none; later pages are appended.
                    if (cpage == 1) {
                        list.clear();
                        if (goodsBean.getPrslist() != null) {
                            list = goodsBean.getPrslist();
                        }
                    } else {
                        list.addAll(goodsBean.getPrslist());
                    }

                    // The adapter is only updated when the list holds no more than the server
                    // total.
                    if (list.size() <= count) {
                        adpater.setDatas(list);
                        adpater.notifyDataSetChanged();
                    }

                    // Message 1 ends a refresh and message 2 ends a load-more. A reply that parses
                    // to null sends no message.
                    if (type == 1) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }

                }
            }

            // On failure the loading panel is hidden and the matching state ends; a failed
            // load-more also gives back its page number.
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

    /**
     * Without a connection, both pull gestures are turned off and the no-network panel shows until
     * the retry button or onResume turns them back on.
     */
    private void setUI() {
        if (!MyIo.isConnect2(x.app())) {
            youxuangou_XRecyclerView.setPullRefreshEnabled(false);
            youxuangou_XRecyclerView.setLoadingMoreEnabled(false);
            nonetLiner.setVisibility(View.VISIBLE);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the first refresh starts after the view setup in onCreateView has
                    // finished; sort 1 is the default.
                    fragmentId = 1;
                    youxuangou_XRecyclerView.setRefreshing(true);
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private void setHandler() {
        // Message codes: 1 ends a refresh and may show the shop strip, 2 ends a load-more, and 3
        // ends a load-more and turns it off because every page is loaded.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // The strip is shown only when the reply has at least one ad shop and the user
                    // has not closed it.
                    if (isFistAdv) {
                        datas = goodsBean.getAdShopTreoughTrainList();
                        int dSize = datas == null ? 0 : datas.size();
                        if (dSize > 0 && isShow) {
                            setXrecycel();
                            showshangpusousuo.setVisibility(View.VISIBLE);
                            adapter.setDatas(datas);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Load-more is turned back on here because message 3 may have turned it off
                    // before this refresh.
                    youxuangou_XRecyclerView.refreshComplete();
                    youxuangou_XRecyclerView.setLoadingMoreEnabled(true);
                    isFistAdv = false;
                } else if (msg.what == 2) {
                    youxuangou_XRecyclerView.loadMoreComplete();
                } else if (msg.what == 3) {
                    // Turning load-more off stops further page requests until the next refresh.
                    youxuangou_XRecyclerView.loadMoreComplete();
                    youxuangou_XRecyclerView.setLoadingMoreEnabled(false);
                }
            }
        };
    }

    /**
     * Turns the pull gestures back on when MyIo.isConnect2 returns true on return, but does not
     * load anything itself.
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this page becomes visible inside NewGoodsSerachActivity, calls
        // setVisiableColnum(true) on the host.
        if (isVisibleToUser) {
            if (getActivity() instanceof NewGoodsSerachActivity) {
                ((NewGoodsSerachActivity) (getActivity())).setVisiableColnum(true);
            }
        }
    }

    /**
     * The dialog width is 5/6 of the screen width, so a 1080 px screen gives 900 px; tapping
     * outside or the button closes it.
     */
    @Override
    public void ShowDialog(String content) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.mobile_dialog, null);
        final Dialog mobileShowDialog = new Dialog(getActivity(), com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) * 5 / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    //广播
    class MyBroadcastReceiver extends BroadcastReceiver {
        public final String TAG = "接收到点击切换布局事件";

        /**
         * Swaps the list layout to match GetswitchMode(): true gives a one-column list, false
         * gives a two-column vertical staggered grid.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("search_item".equals(action)) {
                // 按当前模式切换列表或网格布局
                if (GoodsListProAdapter.GetswitchMode()) {
                    youxuangou_XRecyclerView.switchLayoutManager(new LinearLayoutManager(x.app()));
                } else {
                    youxuangou_XRecyclerView.switchLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                }
            }
        }
    }
}
