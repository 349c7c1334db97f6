/*
 * Shows one tab's product list, loaded page by page from the server, and lets the user open a
 * product or add one more unit of it to the cart. Pull-to-refresh resets cpage to 1 and load-more
 * raises it, and both end in getData. getData's POST callback rebuilds or extends listData, feeds
 * the adapter, then posts a message to mHandler, which ends the refresh or load-more animation.
 * Adding to the cart reads the current quantity from the cart shared in
 * BuyVegetablesActivity.myCart and sends that quantity plus one. On success it replaces that
 * shared cart and broadcasts a count update.
 */
package com.jallatix.vegetables.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.BaseFragment;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.vegetables.activitys.BuyVegetablesActivity;
import com.jallatix.vegetables.activitys.VegetablesDetailActivity;
import com.jallatix.vegetables.adapter.buyVegetablesListAdapter;
import com.jallatix.vegetables.model.MyCart;
import com.jallatix.vegetables.model.vegetablesBean;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class vegetableListFragment extends BaseFragment {

    /**
     * Page sent as currPage: starts at 1, is reset to 1 by refresh, is raised by load-more, and is
     * lowered again when a later page fails.
     */
    private int cpage = 1;
    private TextView recycler_view_empty;
    /**
     * Total item count from the last successful response; load-more stops once listData holds this
     * many items.
     */
    private int countSize;

    private View mainview;

    //适配器
    private buyVegetablesListAdapter buyVegetableslistAdapter;
    // 列表数据
    private List<vegetablesBean.DataBean.DatasBean> listData = new ArrayList<vegetablesBean.DataBean.DatasBean>();
    /**
     * Tab value read from the "tab" argument and sent as defineType, so each instance requests its
     * own product type.
     */
    private int type;

    private LinearLayout loadview;
    private SwitchXRecyclerView xRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHander();
    }

    private void setHander() {
        // Created in onCreate, so it runs on the main looper; getData's callbacks only signal it
        // with codes 1, 2 or 3 instead of changing the list's loading state themselves.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // 关闭刷新
                    xRecyclerView.refreshComplete();
                    // Re-enables load-more after a refresh, because code 3 switches it off once
                    // every item is loaded.
                    xRecyclerView.setLoadingMoreEnabled(true);
                } else if (msg.what == 2) {
                    // 关闭加载的动画
                    xRecyclerView.loadMoreComplete();
                } else if (msg.what == 3) {
                    // 关闭加载的动画
                    xRecyclerView.loadMoreComplete();
                    // Code 3 means listData already holds countSize items.
                    DefaultToast.longToast(x.app(), "数据已加载完全");
                    // 设置不可加载
                    xRecyclerView.setLoadingMoreEnabled(false);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so the list and its data survive when the
        // fragment's view is recreated; setUI runs only on the first inflate.
        if (mainview == null) {
            mainview = inflater.inflate(R.layout.mct_fragment_list_vegetables, container, false);
            type = getArguments().getInt("tab");
            setUI();
        }
        ViewGroup parent = (ViewGroup) mainview.getParent();
        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned again.
        if (parent != null) {
            parent.removeView(mainview);
        }
        return mainview;
    }

    private void setUI() {
        recycler_view_empty = (TextView) mainview.findViewById(R.id.recycler_view_empty);
        loadview = (LinearLayout) mainview.findViewById(R.id.loading_view);
        // The loading overlay stays visible until the first getData callback hides it.
        loadview.setVisibility(View.VISIBLE);

        buyVegetableslistAdapter = new buyVegetablesListAdapter(x.app());
        buyVegetableslistAdapter.setOnItemClickListener(new buyVegetablesListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Adapter positions are one ahead of listData indices: position 1 opens listData
                // item 0.
                int i = postion - 1;
                if (listData != null && listData.size() > i) {
                    ((BuyVegetablesActivity) getActivity()).setCurrentWhere(0);
                    Intent intent = new Intent(getActivity(), VegetablesDetailActivity.class);
                    intent.putExtra("productId", listData.get(i).getId());
                    intent.putExtra("title", listData.get(i).getTitle());
                    startActivity(intent);
                    getActivity().overridePendingTransition(
                            R.anim.push_left_in, R.anim.push_left_out);
                }
            }

            @Override
            public void onBuyCarClick(View view, int postion) {
                int i = postion - 1;
                if (listData != null && listData.size() > i) {
                    // Adds one more unit of this product to the cart.
                    addCart(listData.get(i).getId());
                }
            }
        });

        xRecyclerView = (SwitchXRecyclerView) mainview.findViewById(R.id.xRecyclerView);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        xRecyclerView.setAdapter(buyVegetableslistAdapter);
        //自定义的分隔线
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.line_divider);
        xRecyclerView.addItemDecoration(xRecyclerView.new DividerItemDecoration(drawable));
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                cpage = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Example with countSize 25 and pages of 10: after pages 1 and 2, listData has 20
                // items, so page 3 is fetched; after that, 25 is not below 25, and code 3 ends
                // loading.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (listData != null && listData.size() < countSize) {
                            cpage++;
                            getData();
                        } else {
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                }, 1);

            }
        });
        // Starts in the refreshing state, which triggers onRefresh and so the first request for
        // page 1.
        xRecyclerView.setRefreshing(true);
    }

    /**
     * Finds how many units of a product the shared cart holds by scanning its entries for a
     * matching productId. Returns the first match's quantity, or 0 when there is no cart, the
     * cart's resultFlag is false, or the product is absent.
     */
    private long getCartCount(String detailId) {
        int i;
        int coutCart;
        long productSum = 0;
        if (BuyVegetablesActivity.myCart != null && BuyVegetablesActivity.myCart.isResultFlag()) {
            coutCart = BuyVegetablesActivity.myCart.getData().size();
            for (i = 0; i < coutCart; i++) {
                if (detailId.equals(BuyVegetablesActivity.myCart.getData().get(i).getProductId())) {
                    productSum = BuyVegetablesActivity.myCart.getData().get(i).getQuantity();
                    break;
                }
            }
            return productSum;
        } else {
            return 0;
        }
    }

    private void getData() {
        String Url = MyString.MCT_APP_SERVER
                + "foods/product_list/index";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("defineType", type);
        // Pages hold 10 items; onLoadMore compares listData's size with countSize to decide
        // whether another page exists.
        map.put("pageSize", "10");
        map.put("currPage", cpage);
        map.put("sort", "");

        XUtilsHttp.Post(Url, map, new XutilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                vegetablesBean vegetablesbean = JSON.parseObject(result,
                        vegetablesBean.class);
                if (vegetablesbean.isResultFlag()) {
                    countSize = vegetablesbean.getData().getTotal();
                    // Page 1 replaces the list with the response's items; later pages append to
                    // it.
                    if (cpage == 1) {
                        listData.clear();
                        listData = vegetablesbean.getData().getDatas();
                    } else {
                        listData.addAll(vegetablesbean.getData().getDatas());
                    }
                    // A response without items leaves listData null here, so it is replaced with
                    // an empty list and the empty-state view is shown.
                    if (listData == null) {
                        listData = new ArrayList<>();
                    }
                    if (listData.size() >= 0 && listData.size() <= countSize) {
                        buyVegetableslistAdapter.setDatas(listData);
                        buyVegetableslistAdapter.notifyDataSetChanged();
                    }

                    if (listData != null && listData.size() == 0) {
                        recycler_view_empty.setVisibility(View.VISIBLE);
                    } else {
                        recycler_view_empty.setVisibility(View.GONE);
                    }
                    // Code 1 ends the pull-to-refresh; code 2 ends load-more.
                    if (cpage == 1) {
                        mHandler.sendEmptyMessageDelayed(1, 0);
                    } else {
                        mHandler.sendEmptyMessageDelayed(2, 0);
                    }
                } else {
                    DefaultToast.shortToast(getActivity(), vegetablesbean.getMessage());
                    if (cpage == 1) {
                        mHandler.sendEmptyMessageDelayed(1, 0);
                    } else {
                        // Rolls the page back so the next load-more asks for the same page again:
                        // a failure on page 3 leaves cpage at 2, and the next onLoadMore raises it
                        // to 3.
                        cpage--;
                        mHandler.sendEmptyMessageDelayed(2, 0);
                    }
                }
                // The loading overlay is hidden after every response, successful or not.
                loadview.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                DefaultToast.shortToastImage(x.app(), getString(R.string.server_error), 2);
                if (cpage == 1) {
                    mHandler.sendEmptyMessageDelayed(1, 0);
                } else {
                    // Same page rollback as for an unsuccessful result.
                    cpage--;
                    mHandler.sendEmptyMessageDelayed(2, 0);
                }
                loadview.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Sends the product's new cart quantity, its current count plus one, or opens the login screen
     * when there is no user id.
     */
    private void addCart(String DetailId) {
        loadview.setVisibility(View.VISIBLE);
        // An empty User.uuid means no logged-in user, so the overlay shown just above is hidden
        // again and the login screen opens instead.
        if ("".equals(User.uuid)) {
            loadview.setVisibility(View.GONE);
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(
                    R.anim.push_left_in, R.anim.push_left_out);
        } else {
            String Url = MyString.MCT_APP_SERVER + "login/foods/newAddToCart"; // 加入购物车
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("uuid", User.uuid);
            map.put("productId", DetailId);
            // Sends the new total quantity, not an increment: a product already held twice is sent
            // as 3.
            map.put("quantity", getCartCount(DetailId) + 1);
            XUtilsHttp.Post(Url, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result, getActivity());
                    MyCart myCart = JSON.parseObject(result, MyCart.class);
                    if (myCart.isResultFlag()) {
                        // The response carries the whole cart, which replaces the shared copy that
                        // getCartCount reads on the next add.
                        BuyVegetablesActivity.myCart = myCart;
                        DefaultToast.shortToast(getActivity(), "成功加入购物车");
                        Intent it = new Intent();
                        // Broadcast with action mct_cart_count so receivers elsewhere can refresh
                        // the displayed cart count.
                        it.setAction("mct_cart_count");
                        getActivity().sendBroadcast(it);
                    } else {
                        DefaultToast.shortToast(getActivity(), myCart.getMessage());
                    }
                    loadview.setVisibility(View.GONE);
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadview.setVisibility(View.GONE);
                    DefaultToast.shortToast(getActivity(), "获取购物车数据失败");
                }
            });


        }
    }

}
