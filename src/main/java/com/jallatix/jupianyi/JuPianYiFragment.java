/*
 * Shows a two-column, pull-to-refresh list of goods for one tag, loaded page by page from the
 * server, and opens a goods detail screen when an item is tapped. The tag id arrives in the
 * fragment arguments, and getData builds each request from it and the shared page counter cpage.
 * getData appends the parsed results to list and hands that same list to the adapter. Refresh and
 * first display reset cpage to 1, while load-more raises it only while list is shorter than the
 * reported total count. Each completed request ends by sending mHandler a code that tells the
 * recycler view to stop its refresh or load-more indicator.
 */
package com.jallatix.jupianyi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.crowdfunding.activitys.BaseFragment;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.utils.MyString;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class JuPianYiFragment extends BaseFragment {

    View view;
    String targetid;
    String tagname;
    JupianyiListAdapter adapter;
    private TextView recycler_view_empty;
    private SwitchXRecyclerView xRecyclerView;

    /**
     * Items of all pages loaded so far; the adapter is given this same list object, so item clicks
     * index into it.
     */
    List<jupianyi.ResultlistBean> list = new ArrayList<jupianyi.ResultlistBean>();
    /**
     * Total number of results the server reports for the tag, used to decide whether load-more
     * should request another page.
     */
    int count = 0;
    /**
     * Page to request next, starting at 1; getData reads it when building its URL, so it must be
     * set before each call.
     */
    int cpage = 1;
    /**
     * Posts the load requests on the main thread and receives codes 1, 2 and 3 that finish refresh
     * or load-more.
     */
    Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Missing arguments leave targetid and tagname empty, so the request then carries an empty
        // tagid.
        Bundle args = getArguments();
        targetid = args != null ? args.getString("id") : "";
        tagname = args != null ? args.getString("tagname") : "";
        super.onCreate(savedInstanceState);
        // The handler must exist before onCreateView posts the first load through it.
        setHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in the field and reused when the fragment's view is recreated,
        // so initView and the adapter are set up only once.
        if (view == null) {
            view = inflater.inflate(R.layout.jupianyi_acyivity, null);
            initView();
        }

        // A reused view may still be attached to its old container; detaching it lets the caller
        // add it again, since adding a view that already has a parent throws
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        // Each view creation reloads page 1 as a refresh (type 1), run after the current
        // main-thread work finishes.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                cpage = 1;
                getData(1);
            }
        });

        return view;
    }


    /**
     * type 1 is a page-1 refresh and type 2 a load-more; it only chooses the completion code and
     * whether cpage is rolled back on error. For example cpage 3 and tag 42 request
     * cheap/cheaplist2new.htm?cpage=3&tagid=42 followed by the market code.
     */
    private void getData(final int type) {
        String DataAPI = MyString.APP_SERVER_PATH
                + "cheap/cheaplist2new.htm?cpage=" + cpage + "&tagid="
                + targetid + "&marketCode=" + getString(R.string.shichang_id);

        XUtilsHttp.Post(DataAPI, null, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                jupianyi kuaidiJ = JSON.parseObject(result,
                        jupianyi.class);

                if (kuaidiJ != null) {
                    count = kuaidiJ.getNumfound();
                    // Page 1 empties the list first, and each page's items are then appended to it.
                    if (cpage == 1) {
                        if (list != null) {
                            list.clear();
                        }
                        adapter.notifyDataSetChanged();
                    }
                    if (kuaidiJ.getResultlist() != null) {
                        list.addAll(kuaidiJ.getResultlist());
                    }
                    // An empty result after loading shows the empty-state text view in place of
                    // the list.
                    if (list != null && list.size() == 0) {
                        xRecyclerView.setEmptyView(recycler_view_empty);
                    }

                    // The adapter is only updated while the list is non-null and holds no more
                    // items than the reported total.
                    if (list != null && list.size() <= count) {
                        adapter.setDatas(list);
                        adapter.notifyDataSetChanged();
                    }

                    // Code 1 finishes a refresh and re-enables load-more; code 2 finishes a
                    // load-more.
                    if (type == 1) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed load-more undoes the cpage increment made in onLoadMore, so the next
                // attempt asks for the same page again.
                if (type == 2) {
                    cpage--;
                }
                mHandler.sendEmptyMessage(type == 1 ? 1 : 2);
            }

        });

    }


    private void initView() {
        recycler_view_empty = (TextView) view
                .findViewById(R.id.recycler_view_empty);

        xRecyclerView = (SwitchXRecyclerView) view
                .findViewById(R.id.xRecyclerView);
        // Two columns per row; the adapter sizes each image to half the screen width to match.
        xRecyclerView.setLayoutManager(new GridLayoutManager(x.app(), 2));
        xRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new JupianyiListAdapter(x.app());

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {

                // Refresh restarts at page 1; the 1 ms post runs the request from the handler
                // instead of inside the listener callback.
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
                        // With count 25 and 20 items loaded, cpage goes up by one and the next
                        // page is fetched; at 25 items code 3 ends load-more and disables it until
                        // a refresh re-enables it.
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

        xRecyclerView.setAdapter(adapter);
        // false selects the TYPE_COL view type in the adapter.
        adapter.switchMode(false);
        adapter.setOnItemClickListener(new JupianyiListAdapter.MyItemClickListener() {

            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent(x.app(),
                        Goods_Online_Detail_View.class);
                // positions include the list header
                intent.putExtra("shopid", list.get(pos - 1).getPid());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }

            @Override
            public void onItemShowWebClick(View view, int pos) {
                int i = pos - 1;
            }
        });

    }

    private void setHandler() {

        // A Handler built without a Looper binds to the thread running onCreate, the main thread,
        // so the recycler view calls below run there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    xRecyclerView.refreshComplete();
                    xRecyclerView.setLoadingMoreEnabled(true);
                } else if (msg.what == 2) {
                    xRecyclerView.loadMoreComplete();
                } else if (msg.what == 3) {
                    xRecyclerView.loadMoreComplete();
                    // Code 3 ends load-more and turns it off because all count items are already
                    // held.
                    xRecyclerView.setLoadingMoreEnabled(false);
                }
            };
        };
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
