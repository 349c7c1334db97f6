/*
 * Shows shop search results for the keyword in the fragment arguments under "key", ten per page,
 * in a grid or single-column list that the toolbar button switches. It reads the keyword, builds
 * the Handler and starts the first fetch in onCreate, then inflates and wires the view once in
 * onCreateView. getData requests a page, parses the shop count and shop list from the response,
 * appends the shops to listData and attaches the adapter on the first success. It then queues
 * messages that mHandler handles to redraw and stop the indicators. cpage holds the current page
 * and is shared by the loading listener, the callbacks and the handler.
 */
package com.jallatix.enyiwugou.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.Fchlutils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.enyiwugou.Activity.SearchActivity;
import com.jallatix.enyiwugou.Activity.ShopDetailActivity;
import com.jallatix.enyiwugou.Adpter.SearchShopAdapter;
import com.jallatix.enyiwugou.Model.searchShopFirst;
import com.jallatix.enyiwugou.Model.searchShopList;
import com.jallatix.enyiwugou.Utils.MyString;
import com.jallatix.utils.Logger;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class fragment_search_shops_list extends BaseFragment {
    /**
     * Handler message codes: refresh ends pull-to-refresh and resets paging, loadmore ends a page
     * fetch, and overdata marks that every reported shop is loaded.
     */
    private static final int refresh = 100;
    private static final int loadmore = 101;
    private static final int overdata = 102;
    ImageButton changeLine;
    private SwitchXRecyclerView mRecyclerView;
    private Handler mHandler;
    private View rootView;
    /**
     * Given to the adapter on its creation; it is only cleared or appended to, never reassigned.
     */
    private List<searchShopFirst> listData = new ArrayList<searchShopFirst>();
    private SearchShopAdapter mAdapter;
    /**
     * The value 1 means a single-column LinearLayoutManager and 2 means a two-column vertical
     * staggered grid; no other values are set.
     */
    private int mColumnCount = 2;
    int numfound;//总共有多少条数据
    /**
     * Incremented before each load more and decremented when that request fails, so it tracks the
     * last page actually loaded.
     */
    int cpage = 1;
    String keyword;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyword = getArguments().getString("key");
        setHandler();
        // Fetching starts in onCreate, possibly before the view is inflated; the keyword is read
        // first because the URL and title need it.
        getData(0);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and init run only on the first view creation, because rootView is kept
        // afterwards.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pro_list, container, false);
            init();
        }
        // Detach the cached view from any earlier parent so that it can be returned and attached
        // again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void init() {
        initTopView();
        mRecyclerView = (SwitchXRecyclerView) rootView.findViewById(R.id.recyclerview);

        if(1>= mColumnCount){
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }else {
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(mColumnCount, StaggeredGridLayoutManager.VERTICAL));
        }

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                // Each fetch is deferred by 1 ms through mHandler instead of running inside the
                // listener call.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData(1);
                    }
                }, 1);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With cpage at 4, load more requests page 5; a failure restores 4.
                        cpage++;
                        getData(2);
                    }
                }, 1);
            }
        });

    }

    private void initTopView() {
        ImageButton toSearch = (ImageButton) rootView.findViewById(R.id.layout_top_right_1);
        toSearch.setVisibility(View.VISIBLE);
        toSearch.setImageResource(R.drawable.white_search);
        toSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                toIntent(intent, false, true);
            }
        });
        TextView layout_top_title = (TextView) rootView.findViewById(R.id.layout_top_title);
        layout_top_title.setText(keyword);
        changeLine = (ImageButton) rootView.findViewById(R.id.layout_top_right_2);
        changeLine.setVisibility(View.VISIBLE);
        // The button icon shows change_col in grid mode and change_line in list mode.
        if (mColumnCount > 1) {
            changeLine.setImageResource(R.drawable.change_col);
        } else {
            changeLine.setImageResource(R.drawable.change_line);
        }
        changeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switch to the other column count, updating the icon, the adapter's mode (true
                // for a single column) and then the layout manager; the adapter is skipped if no
                // response has created it yet.
                if (1 >= mColumnCount) {
                    mColumnCount = 2;
                    changeLine.setImageResource(R.drawable.change_col);
                    if (mAdapter != null) {
                        mAdapter.switchMode(false);
                    }
                    mRecyclerView.switchLayoutManager(new StaggeredGridLayoutManager(mColumnCount, StaggeredGridLayoutManager.VERTICAL));

                } else {
                    mColumnCount = 1;
                    changeLine.setImageResource(R.drawable.change_line);
                    if (mAdapter != null) {
                        mAdapter.switchMode(true);
                    }

                    mRecyclerView.switchLayoutManager(new LinearLayoutManager(getActivity()));
                }
            }
        });
    }

    private void setHandler() {
        // Bound to the main thread's looper, so adapter updates queued from onSuccess run there
        // after it returns.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case refresh:
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.refreshComplete();
                        // Paging restarts because a refresh loaded page 1.
                        cpage = 1;
                        break;
                    case loadmore:
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.refreshComplete();
                        break;
                    // Stops the load-more indicator when listData has reached the reported shop
                    // count.
                    case overdata:
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.loadMoreComplete();
                        break;
                }
            }
        };
    }

    // type: 0 first load, 1 refresh, 2 load more
    private void getData(final int type) {
        // Uses page 1 for a refresh and cpage otherwise, ten results per page, with the keyword
        // URL-encoded. The total comes from getShopfound and the items from getShoplist.
        String url = MyString.APP_EN_SERVER_PATH + "searchforapp/s.html?q=" + Uri.encode(keyword) + "&view=image&pageSize=10&cpage=" + (type == 1 ? 1 : cpage);
        Logger.getLogger(getClass()).d("商品列表 url =%s", url);

        XUtilsHttp.Get(url, null,new XutilsCallBack<String>(){
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the indicator that matches the request type is stopped; a failed first load
                // (type 0) stops neither.
                if (type == 1) {
                    mRecyclerView.refreshComplete();
                } else if (type == 2) {
                    // Revert the increment made in onLoadMore so that the same page is asked for
                    // next time.
                    cpage--;
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onSuccess(String result) {
                searchShopList lists = JSON.parseObject(result, searchShopList.class);
                numfound = Fchlutils.SwitchInt(lists.getShopfound());
                // A refresh drops the old shops before appending page 1.
                if (type == 1) {
                    listData.clear();
                }
                if (lists.getShoplist() != null) {
                    listData.addAll(lists.getShoplist());
                }
                // With a shop count of 12, the second page of 2 shops brings listData to 12, and
                // overdata is sent; a count of 0 with no shops also sends it.
                if (numfound <= listData.size()) {
                    mHandler.sendEmptyMessage(overdata);
                }
                // The adapter is made once, on the first success; later pages only change
                // listData.
                if (mAdapter == null) {
                    mAdapter = new SearchShopAdapter(listData, getActivity());
                    mAdapter.setOnItemClickListener(new SearchShopAdapter.MyItemClickListener() {
                        @Override
                        public void onItemClick(View view, int postion) {
                            // Click positions are offset by one from listData, so position 0 is
                            // ignored and position 1 opens the first shop with its shopId and
                            // shopName.
                            postion--;
                            if (postion >= 0) {
                                Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
                                intent.putExtra("shopId", listData.get(postion).getShopDetail().getShop().getShopId());
                                intent.putExtra("title", listData.get(postion).getShopDetail().getShop().getShopName());
                                toIntent(intent, false, true);
                            }
                        }
                    });
                    mRecyclerView.setAdapter(mAdapter);
                }
                // Type 0 sends no message here.
                if (type == 1) {
                    mHandler.sendEmptyMessage(refresh);
                } else if (type == 2) {

                    // Load more is ended directly, then again by the loadmore message, which also
                    // ends any refresh indicator.
                    mRecyclerView.loadMoreComplete();
                    mHandler.sendEmptyMessage(loadmore);
                }
                Logger.getLogger(getClass()).d("end time  url =%s", new Date());
            }
        });

    }
}
