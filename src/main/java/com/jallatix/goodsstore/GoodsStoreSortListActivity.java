/*
 * Shows one shop's products in a two-column grid, filtered by category and by an optional keyword,
 * with pull to refresh and paging. Every fetch goes through getData, which posts the page number,
 * shop id, category and keyword. The response either replaces the list (page 1) or is appended to
 * it, and is handed to GoodsListAdapter. The handler then ends the refresh or the load-more, or
 * stops paging once the loaded count reaches the server's total. setHandler has to run before
 * setUI and getData, because the loading listener and the request callback both use the handler.
 */
package com.jallatix.goodsstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class GoodsStoreSortListActivity extends CheckWifiActivity{
    private TextView title;
    private ImageButton back;
    private TextView all_sort_tv;
    private SwitchXRecyclerView recycler_view_sort;
    private GoodsListAdapter goodsListAdapter;
    private TextView view_empty;
    private String shopId;
    private EditText sort_edit_search;
    private Button sort_to_search;
    private ImageButton sort_to_search_;
    private List<shop_product_bean.ProductdetaillistBean> listBean=new ArrayList<>();
    private int typeid;
    /**
     * Page sent with each request, starting at 1; refresh, search and clear reset it to 1, and
     * load-more raises it by one.
     */
    private int cpage=1;
    /**
     * Total product count reported by the server, compared with the loaded list size to decide
     * when paging ends.
     */
    private int countSize;
    private Handler handler;
    private InputMethodManager imm;
    private String typename;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sort_list_layout);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        shopId=getIntent().getStringExtra("shopid");
        typeid=getIntent().getIntExtra("typeid",0);
        typename=getIntent().getStringExtra("typename");
        setHandler();
        setUI();
        getData();
    }
    private void setUI() {
        title= (TextView) findViewById(R.id.layout_top_title);
        title.setText(typename);
        back= (ImageButton) findViewById(R.id.layout_top_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsStoreSortListActivity.this.finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        all_sort_tv= (TextView) findViewById(R.id.all_sort_tv);

        view_empty= (TextView) findViewById(R.id.recycler_view_empty);
        recycler_view_sort= (SwitchXRecyclerView) findViewById(R.id.recycler_view_sort);
        recycler_view_sort.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh restarts from the first page, which replaces the list on
                // success.
                cpage = 1;
                getData();
            }
            @Override
            public void onLoadMore() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With 45 products in total and 40 loaded, the page goes up and the next
                        // page is fetched; with 45 loaded, message 3333 ends paging instead.
                        if (listBean == null || listBean.size() >= countSize) {
                            handler.sendEmptyMessage(3333);
                        } else {
                            cpage++;
                            getData();
                        }
                    }
                }, 1);
            }
        });
        goodsListAdapter=new GoodsListAdapter(x.app());

        // Two columns, matching the adapter's half-screen image width.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(x.app(),2);
        recycler_view_sort.setLayoutManager(gridLayoutManager);
        recycler_view_sort.setAdapter(goodsListAdapter);
        goodsListAdapter.setOnItemClickListener(new GoodsListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // the list's refresh header takes the first position
                int position=postion-1;
                // Position 0 is the header and is ignored; later positions map to listBean one
                // lower, so position 1 opens the first product.
                if(position>=0) {
                    Intent intent = new Intent(x.app(), Goods_Online_Detail_View.class);
                    // The product's id is sent under the key shopid.
                    intent.putExtra("shopid", listBean.get(position).getId());
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        sort_edit_search= (EditText) findViewById(R.id.sort_edit_search);
        sort_edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
         {
             @Override
             public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                 boolean flag=false;
                 // Reacts to the keyboard search action or to an Enter key event; event is null
                 // for plain editor actions, hence the null check.
                 if(actionId== EditorInfo.IME_ACTION_SEARCH|| event!=null&& event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
                     // Shows the button that clears the current search.
                     sort_to_search.setVisibility(View.VISIBLE);
                     cpage=1;
                     getData();
                     // Returning true marks the action as handled.
                     flag=true;
                 }
                 return flag;
             }
         }
        );
        sort_to_search= (Button) findViewById(R.id.sort_to_search);
        sort_to_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides itself and empties the box, so the next request sends an empty keyword and
                // gets the unfiltered list.
                sort_to_search.setVisibility(View.GONE);
                sort_edit_search.setText("");
                cpage=1;
                getData();
            }
        });

        sort_to_search_= (ImageButton) findViewById(R.id.sort_to_search_);
        sort_to_search_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads page 1 with whatever keyword is in the box.
                cpage=1;
                getData();
            }
        });

    }

    private void getData(){
        if (imm != null) {
            // The soft keyboard is hidden before every request.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        String apiString= MyString.APP_SERVER_PATH+"shopdetail/newproductlist_w2.htm";
        Map<String, Object> map = new HashMap<>();
        map.put("cpage", cpage);
        map.put("shopId", shopId);
        // Type id 0 means all categories, so no dt filter is sent.
        if (typeid != 0) {
            map.put("dt", typeid);
        }
        // The keyword is always sent, as an empty string when the box is empty.
        map.put("keyword", sort_edit_search.getText().toString());

        XUtilsHttp.Post(apiString, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                shop_product_bean bean= JSON.parseObject(result,shop_product_bean.class);
                if(bean!=null){
                    countSize=bean.getTotalCount();
                    // Page 1 clears the old list, which the adapter may still hold, then takes the
                    // server's list; later pages append, and a null page adds nothing.
                    if(cpage==1){
                        listBean.clear();
                        listBean=bean.getProductdetaillist();
                    }else if(bean.getProductdetaillist()!=null){
                        listBean.addAll(bean.getProductdetaillist());
                    }
                }
                // A null list from page 1 is replaced with an empty one so the size checks below
                // and the adapter work.
                if(listBean==null){
                    listBean=new ArrayList<>();
                }
                // The adapter only gets the list when its size does not exceed the total; with a
                // total of 20 and 25 items loaded, the update is skipped.
                if(listBean.size()>=0&& listBean.size()<=countSize) {
                    goodsListAdapter.setData(listBean);
                    goodsListAdapter.notifyDataSetChanged();
                }
                // 1111 ends a refresh and 2222 ends a load-more, matching how this request was
                // started.
                if(cpage==1)handler.sendEmptyMessage(1111);
                else handler.sendEmptyMessage(2222);
                // The empty view shows only when nothing is loaded.
                if(listBean!=null&&listBean.size()==0){
                    view_empty.setVisibility(View.VISIBLE);
                }else{
                    view_empty.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setHandler(){
        // Created in onCreate on the main thread, so the no-argument constructor binds it to the
        // main looper and the list calls below run on the UI thread.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1111:
                        recycler_view_sort.refreshComplete();
                        // Loading more is turned back on after each refresh because message 3333
                        // turns it off.
                        recycler_view_sort.setLoadingMoreEnabled(true);
                        break;
                    case 2222:
                        recycler_view_sort.loadMoreComplete();
                        break;
                    case 3333:
                        recycler_view_sort.loadMoreComplete();
                        // Tells the user everything is loaded and disables load-more until the
                        // next refresh.
                        DefaultToast.longToast(x.app(), "数据已加载完全");
                        recycler_view_sort.setLoadingMoreEnabled(false);
                        break;
                }
            }
        };
    }

}
