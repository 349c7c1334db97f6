/*
 * Shows one status's records in pages of 10. The status extra picks the title and the filter, and
 * setRefreshing starts the first load. Pull-to-refresh sets page 1 and replaces the list;
 * load-more increments page while the list holds fewer rows than the server's count. Each loadData
 * result ends its indicator by sending message 1 or 2 to mHandler, and message 3 marks the end.
 * One list instance is kept and shown by the adapter, so loads change it in place. Back returns to
 * ChangeRecordActivity.
 */
package com.jallatix.creditpayment.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.MyString;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.creditpayment.adapter.ChangeRecordAdapter;
import com.jallatix.creditpayment.models.changerecord;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @description: 交易记录详细列表
 */
@ContentView(R.layout.activity_change_record_item)
public class ChangeRecordItemActivity extends BaseActivity {
    /**
     * Taken from the status extra; it must be present, since a null value throws at the first
     * equals below.
     */
    String status;
    @ViewInject(R.id.activity_change_record_recyclerview)
    private SwitchXRecyclerView recyclerview;
    private ChangeRecordAdapter changeRecordAdapter;
    /**
     * 1-based page sent as cpage; it is changed before a request and restored in onError when the
     * request fails.
     */
    int page=1;
    /**
     * Total rows the server reported on the last successful load; load-more compares the list size
     * with it.
     */
    int count;
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    List<changerecord.PageBean> list = new ArrayList<changerecord.PageBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = getIntent().getStringExtra("status");


        if(status.equals("0")){ //待确认
            title.setText("待确认");
        }else if(status.equals("1")){ //交易拒绝
            title.setText("交易拒绝");
        }else if(status.equals("2")){ //交易进行中
            title.setText("交易进行中");
        }else if(status.equals("3")){ //交易完成
            title.setText("交易完成");
        }else if(status.equals("5")) { //交易关闭
            title.setText("交易关闭");
        } else if(status.equals("6")){ //交易完成
            title.setText("交易完成");
        } else if(status.equals("7")) { //逾期交易
            title.setText("逾期交易");
        } else{
            title.setText("交易");
        }
        recyclerview.setLayoutManager(new LinearLayoutManager(x.app()));
        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() { //下拉刷新
                // mHandler already exists here, created by setHandler during super.onCreate.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        loadData(1);
                    }
                }, 1);
            }

            @Override
            public void onLoadMore() { //上拉加载更多
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with count 25 and 20 rows, page moves from 2 to 3 and loads;
                        // with 25 rows, message 3 ends loading.
                        if(list!=null&&list.size()<count){
                            page ++ ;
                            loadData(2);
                        }else{
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                }, 1);
            }
        });

        // Shows the refresh indicator and, through the listener, loads the first page.
        recyclerview.setRefreshing(true);

    }
    private void loadData(final int type ){
        map.clear();
        map.put("uuid", uuid);
        map.put("cpage",String.valueOf(page));
        // Fixed at 10, the same size onError divides by.
        map.put("pageSize", "10");
        map.put("status", status);
        XUtilsHttp.Post(MyString.changeRecordAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                changerecord record = JSON.parseObject(result, changerecord.class);
                if(record!=null) {
                    // count is refreshed on every successful load, including appends.
                    count = record.getCount();
                    if(type==1){
                        list.clear();
                        // The server's rows replace the local ones in the same list; the server's
                        // list may be null.
                        if(record.getPage()!=null){
                            list.addAll(record.getPage());
                        }
                    }else if(record.getPage()!=null){
                        list.addAll(record.getPage());
                    }
                }
                if(list==null){
                    list = new ArrayList<>();
                }
                // The adapter is built once over the list when it has rows and no more than
                // count; later loads notify it.
                if(changeRecordAdapter!=null){
                    changeRecordAdapter.notifyDataSetChanged();
                }else if(list.size()>0&&list.size()<=count){
                    changeRecordAdapter = new ChangeRecordAdapter(list,x.app());
                    changeRecordAdapter.setOnItemClickListener(new ChangeRecordAdapter.MyItemClickListener(){
                        @Override
                        public void onItemClick(View view, int postion) {
                            //跳转详情
                            Intent intent = new Intent(x.app(), RequestPayDetailActivity.class);
                            // Positions from the adapter run one ahead of list indices, so
                            // position 1 opens the first row.
                            intent.putExtra("detailid",list.get(postion-1).getId());
                            toIntent(intent,false,true);
                        }
                    });
                    recyclerview.setAdapter(changeRecordAdapter);
                }

                // type 1 came from refresh and type 2 from load-more; each message stops the
                // matching indicator.
                if(type==1){
                    mHandler.sendEmptyMessage(1);
                }else {
                    mHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request, or an answer that doesn't parse, ends its indicator too; a
                // failed page is asked for again by the next load-more. After a failed refresh the
                // rows shown stay, so load-more goes on after the last page they hold.
                if(type==1){
                    // Example: 25 rows give (25 + 9) / 10 = 3, so the next load-more asks for page
                    // 4; an empty list gives 0 and then page 1.
                    page = (list.size() + 9) / 10;
                    mHandler.sendEmptyMessage(1);
                }else {
                    page--;
                    mHandler.sendEmptyMessage(2);
                }
            }
        });


    }
    @Override
    public void setHandler(){
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Also turns load-more back on after message 3 disabled it.
                if(msg.what==1){ //下拉刷新完成
                    recyclerview.refreshComplete();
                    recyclerview.setLoadingMoreEnabled(true);
                }else if(msg.what == 2){//上拉加载
                    recyclerview.loadMoreComplete();
                }else if(msg.what == 3){ //数据已加载完全
                    recyclerview.loadMoreComplete();
                    DefaultToast.longToast(ChangeRecordItemActivity.this, "数据已加载完全");
                    // Stays off until a refresh completes and message 1 re-enables it.
                    recyclerview.setLoadingMoreEnabled(false);
                }
            }
        };

    }

    @Override
    public void goBack(View w){
        // Starts ChangeRecordActivity and finishes this screen with the push_right animation; the
        // back key below does the same.
        Intent intent = new Intent(x.app(),ChangeRecordActivity.class);
        toIntent(intent,true,false);
    }
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(x.app(),ChangeRecordActivity.class);
        toIntent(intent,true,false);

    }
}
