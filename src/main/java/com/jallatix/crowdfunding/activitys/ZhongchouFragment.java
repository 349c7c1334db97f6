/*
 * Shows one target's crowdfunding products as a pull-to-refresh, load-more list fetched ten rows
 * per page. View creation, pull and load-more each post work to mHandler, which sets cpage and
 * calls getData. getData builds the page URL, merges the parsed rows into list, hands them to the
 * adapter, then sends a message back to mHandler to end the matching indicator. cpage and count
 * are shared by all these paths and decide which page is asked for next and when load-more stops.
 * setHandler must run in onCreate before onCreateView posts to mHandler.
 */
package com.jallatix.crowdfunding.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.crowdfunding.adapter.CrowdListAdapter;
import com.jallatix.crowdfunding.model.crowdfuningModel;
import com.jallatix.utils.MyString;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class ZhongchouFragment extends BaseFragment {


    View view;
    String targetid;
    String tagname;
    private SwitchXRecyclerView xRecyclerView;
    Handler mHandler;
    /**
     * Rows shown; on page 1 this field is replaced by the parsed list itself, so it can become
     * null if the answer holds no list, which the later checks guard against.
     */
    List<crowdfuningModel.CrowdfundingProductListBean> list=new ArrayList<>();
    CrowdListAdapter adapter;
    private TextView recycler_view_empty;
    /**
     * count is the server's total row count from the last successful answer; cpage is the 1-based
     * page last asked for.
     */
    int count = 0,cpage=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate; with no Bundle both values become empty
        // strings.
        Bundle b = getArguments();
        targetid = b != null ? b.getString("id") : "";
        tagname = b != null ? b.getString("tagname") : "";
        super.onCreate(savedInstanceState);
        // mHandler is built here, on the thread running onCreate, so its messages and posted
        // runnables run on that thread's looper.
        setHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view and its list wiring are kept across onCreateView calls, so initView
        // runs only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_zhongchou_fragment_layout, null);
            initView();
        }
        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        // Runs on every onCreateView, including when the cached view is reused, and requests
        // the first page again.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                cpage = 1;
                getData(1);
            }
        });
        return view;
    }

    private void getData(final int type) {
        // With cpage 2 and targetid "5" the path ends in crowdfunding/list/0_2_5.htm?pagesize=10;
        // the page size of 10 matches the page arithmetic in onError.
        String DataAPI = MyString.APP_SERVER_PATH+"crowdfunding/list/0_"+cpage+"_"+targetid+".htm?pagesize=10";
        XUtilsHttp.Post(DataAPI, null, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                crowdfuningModel kuaidiJ = JSON.parseObject(result, crowdfuningModel.class);
                if (kuaidiJ != null) {
                    count = kuaidiJ.getTotalnum();
                    // Page 1 replaces the rows; any later page appends to them.
                    if (cpage == 1) {
                        if (list != null) {
                            list.clear();
                        }
                        list = kuaidiJ.getCrowdfundingProductList();
                    } else {
                        list.addAll(kuaidiJ.getCrowdfundingProductList());
                    }
                    if (list != null && list.size() == 0) {
                        xRecyclerView.setEmptyView(recycler_view_empty);
                    }
                    // The adapter is updated only when the list is non-null and holds no more
                    // rows than the server total.
                    if (list != null && list.size() <= count) {
                        adapter.setDatas(list);
                        adapter.notifyDataSetChanged();
                    }
                    // type 1 is a refresh and type 2 a load-more, and each gets its own message so
                    // the right indicator ends.
                    if (type == 1) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                } else {
                    onError(null, true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request, or an answer that gives no model, ends its indicator too; a
                // failed page is asked for again by the next load-more. After a failed refresh the
                // rows shown stay, so load-more goes on after the last page they hold.
                if (type == 1) {
                    if (list != null) {
                        // Rounds up to whole pages: 23 rows give (23+9)/10 = 3, so the next
                        // load-more asks for page 4; 0 rows give 0.
                        cpage = (list.size() + 9) / 10;
                    }
                    mHandler.sendEmptyMessage(1);
                } else {
                    // Undoes the increment made in onLoadMore, so the same page is tried again
                    // next time.
                    cpage--;
                    mHandler.sendEmptyMessage(2);
                }
            }
        });
    }
    private void initView() {
        recycler_view_empty = (TextView) view.findViewById(R.id.recycler_view_empty);
        xRecyclerView = (SwitchXRecyclerView) view.findViewById(R.id.xRecyclerView);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        adapter = new CrowdListAdapter(x.app());
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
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
                        // Once list holds count rows, for example 23 of 23, message 3 ends loading
                        // and turns load-more off until a refresh turns it back on.
                        if (list == null || list.size() >= count) {
                            mHandler.sendEmptyMessage(3);
                        } else {
                            cpage++;
                            getData(2);
                        }

                    }
                }, 1);
            }
        });
        xRecyclerView.setAdapter(adapter);
        adapter.switchMode(false);
        adapter.setOnItemClickListener(new CrowdListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {

                Intent intent = new Intent(x.app(), ZhongchouDetailActivity.class);
                // The click position is one past the row's index in list, so one is taken off
                // before reading the id.
                intent.putExtra("id",  list.get(postion-1).getId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

            @Override
            public void onItemShowWebClick(View view, int postion) {
                int index = postion - 1;
            }
        });
    }
    private void setHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 ends a refresh and re-enables load-more, which message 3 may have
                // turned off.
                if (msg.what == 1) {
                    xRecyclerView.refreshComplete();
                    xRecyclerView.setLoadingMoreEnabled(true);
                } else if(msg.what==2){
                    xRecyclerView.loadMoreComplete();
                }else if(msg.what==3){
                    xRecyclerView.loadMoreComplete();
                    xRecyclerView.setLoadingMoreEnabled(false);
                }
            }
        };
    }
}
