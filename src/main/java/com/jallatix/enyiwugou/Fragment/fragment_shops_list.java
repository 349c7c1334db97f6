/*
 * Shows a paged list of shops for one industry, taken from the fragment arguments, in either a
 * one-column list or a two-column staggered grid. onCreate reads the industry, builds the
 * main-thread Handler and starts the first request, while onCreateView inflates the layout only
 * once and wires the top bar and the pull-to-refresh list. getData fetches one page of JSON into
 * the shared listData, and the Handler then tells the adapter and the list to finish refreshing or
 * loading. The cpage and numfound fields carry the paging state across calls.
 */
package com.jallatix.enyiwugou.Fragment;

import android.content.Intent;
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
import com.jallatix.enyiwugou.Adpter.ShopAdapter;
import com.jallatix.enyiwugou.Model.industry;
import com.jallatix.enyiwugou.Model.shop;
import com.jallatix.enyiwugou.Model.shopList;
import com.jallatix.enyiwugou.Utils.MyString;
import com.jallatix.utils.Logger;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class fragment_shops_list  extends BaseFragment{
    /**
     * Backing list shared with ShopAdapter: refresh clears it, each page is appended to it, and
     * item clicks index into it.
     */
    private List<shop> listData=new ArrayList<>();;
    private SwitchXRecyclerView mRecyclerView;
    /**
     * Only 1 or 2 are used: 1 means a LinearLayoutManager list and 2 means a two-column staggered
     * grid; the top-right button switches between them.
     */
    private int mColumnCount = 2;
    industry mIndustry;
    private Handler mHandler;
    /**
     * One-based page number sent as cpage in the request URL; it moves before each request and is
     * undone when a load-more request fails.
     */
    int cpage=1;
    /**
     * Message codes handled by setHandler: refresh after a reload, loadmore after an appended
     * page, overdata once every item the server counts has been loaded.
     */
    private final static int refresh=100;
    private final static int loadmore= 101;
    private final static int overdata= 102;
    /**
     * Total item count reported by the server, compared with listData.size() to detect the last
     * page.
     */
    int numfound;
    private ShopAdapter mAdapter;
    /**
     * Kept between onCreateView calls so the view and its list state are built only once.
     */
    private View rootView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an "industry" Serializable argument; every URL part and the title come from it.
        mIndustry=(industry) getArguments().getSerializable("industry");
        setHandler();
        // Type 0 is the first load and always builds a new adapter; it starts before any view
        // exists.
        getData(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      // Inflates and initialises only on the first call; later calls reuse the same view tree.
      if (rootView == null) {
          rootView = inflater.inflate(R.layout.fragment_shops_list, container, false);

         init();
      }
        // A view that still has a parent cannot be added to another ViewGroup, so the cached view
        // is detached before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    ImageButton changeLine;
    private void init(){
        initTopView();
        mRecyclerView=(SwitchXRecyclerView) rootView.findViewById(R.id.recyclerview);
        // Layout choice follows mColumnCount: 1 or less gives a list, more gives a vertical
        // staggered grid with that many columns.
        if (1 >= mColumnCount) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(mColumnCount, StaggeredGridLayoutManager.VERTICAL));
        }
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Runs the reload through mHandler after a 1 ms delay, on the Handler's looper
                // thread.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // a refresh always reloads from the first page
                        cpage=1;
                        getData(1);
                    }
                },1);

            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request; onError moves it back for type
                        // 2 so a retry asks for the same page.
                        cpage++;
                        getData(2);
                    }
                },1);

            }
        });
    }

    private void initTopView(){

        final ImageButton toSearch=(ImageButton) rootView.findViewById(R.id.layout_top_right_1);
        toSearch.setVisibility(View.VISIBLE);
        toSearch.setImageResource(R.drawable.white_search);
        toSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),SearchActivity.class);
                toIntent(intent,false,true);
            }
        });

      TextView layout_top_title =(TextView) rootView.findViewById(R.id.layout_top_title);
        layout_top_title.setText(mIndustry.getIndustryName());
      changeLine =(ImageButton) rootView.findViewById(R.id.layout_top_right_2);
        changeLine.setVisibility(View.VISIBLE);
        // The icon shows the current mode, change_col for the grid and change_line for the list,
        // and the click handler keeps it in step.
        if (mColumnCount > 1) {
            changeLine.setImageResource(R.drawable.change_col);
        } else {
            changeLine.setImageResource(R.drawable.change_line);
        }
        changeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between one and two columns, switches the adapter's item mode and swaps
                // the layout manager in place, so the loaded data is kept.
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

    /**
     * 消息处理
     */
    private void setHandler() {
        // Created in onCreate, which runs on the main thread, so messages sent from the network
        // callback are handled there and may touch views.
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    // A refresh reloads page 1, so cpage is reset to match.
                    case refresh:
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.refreshComplete();
                        cpage=1;
                        break;
                    case loadmore:
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.refreshComplete();
                        break;
                    // Stops the load-more indicator once numfound items are held.
                    case overdata:
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.loadMoreComplete();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Requests page cpage and merges it into listData; type is 0 for the first load, 1 for
     * pull-to-refresh (replace) and 2 for load-more (append).
     */
    private void getData(final int type){
        // Page size is fixed at 10, so with cpage=3 the server returns items 21 to 30.
        String url= MyString.APP_EN_SERVER_PATH+"shoplistforapp.html?m="+mIndustry.getMarketCode()+"&s="
                +mIndustry.getIndustryCode()+"&f="+mIndustry.getMarketFloor()+
                "&view=image&pageSize=10&cpage="+cpage;
        Logger.getLogger(getClass()).d("商铺列表 url =%s",url);
        XUtilsHttp.Get(url, null, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                shopList shopLists=JSON.parseObject(result,shopList.class);
                // numfound arrives as a string and is converted with Fchlutils.SwitchInt.
                numfound= Fchlutils.SwitchInt(shopLists.getNumfound());
                // Only a refresh clears the list; types 0 and 2 append, so load-more grows it page
                // by page.
                if(type==1){
                    listData.clear();
                }
                // A reply without resultlist adds nothing, but numfound is still compared below.
                if(shopLists.getResultlist()!=null){
                    listData.addAll(shopLists.getResultlist());
                }
                // Example: numfound=25 gives sizes of 10, 20 and then 25 after three pages, and
                // the third page sends overdata.
                if(numfound<=listData.size()){
                        mHandler.sendEmptyMessage(overdata);
                }
                // A new adapter is built only on the first load or when none exists; otherwise the
                // existing adapter keeps pointing at the same listData and the Handler notifies
                // it.
                if(type==0||mAdapter==null){
                    mAdapter = new ShopAdapter(listData,getActivity());
                    mAdapter.switchMode(1 >= mColumnCount);
                    mAdapter.setOnItemClickListener(new ShopAdapter.MyItemClickListener() {
                        @Override
                        public void onItemClick(View view, int postion) {
                            // The reported position is shifted down by one before indexing
                            // listData, so position 0 maps to no shop and is ignored.
                            int i=postion-1;
                            if(i>=0){
                                Intent intent=new Intent(getActivity(),ShopDetailActivity.class);
                                intent.putExtra("shopId",listData.get(i).getShopId());
                                intent.putExtra("title",listData.get(i).getShopName());
                                toIntent(intent,false,true);
                            }
                        }
                    });
                    mRecyclerView.setAdapter(mAdapter);
                }
                if(type==1){
                    mHandler.sendEmptyMessage(refresh);
                }else if(type==2){
                    mRecyclerView.loadMoreComplete();
                    mHandler.sendEmptyMessage(loadmore);
                }
                Logger.getLogger(getClass()).d("end time  url =%s",new Date());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undoes the cpage++ from onLoadMore so the failed page is asked for again.
                if(type==2){
                    cpage--;
                }
                // Both indicators are stopped because the error path does not know whether a
                // refresh or a load-more is showing.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }
        });
    }
}
