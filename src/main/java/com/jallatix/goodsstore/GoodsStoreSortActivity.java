/*
 * Lists the product categories passed in by the launching screen and opens the product list screen
 * for one category or for all products. The category list and shop id come from the intent.
 * Tapping a category marks only that entry as checked and sends its type id and name. The all
 * entry clears every check and sends type id 0. changeColor keeps the colour of the all label and
 * the check flags in step, then refreshes the adapter.
 */
package com.jallatix.goodsstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallatix.models.shopSortBean;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class GoodsStoreSortActivity extends CheckWifiActivity {
    private TextView title;
    private ImageButton back;
    private SortListAdapter sortListAdapter;
    private TextView all_sort_tv;
    private RecyclerView recycler_view_sort;
    private List<shopSortBean> listBean=new ArrayList<>();
    private String shopid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sort_layout);
        // A missing extra gives null, which is replaced below with an empty list so later size
        // calls and the adapter work.
        listBean= (List<shopSortBean>) getIntent().getSerializableExtra("sortList");
        shopid=getIntent().getStringExtra("shopid");
        if(listBean==null){
            listBean=new ArrayList<>();
        }
        setUI();
    }

    private void setUI() {
        title= (TextView) findViewById(R.id.layout_top_title);
        title.setText("商品分类");
        back= (ImageButton) findViewById(R.id.layout_top_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The right push animation reverses the left push used when the list screen opens.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        all_sort_tv= (TextView) findViewById(R.id.all_sort_tv);
        all_sort_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the all label and unchecks every category before leaving.
                changeColor(1);
                Intent intent = new Intent(x.app(), GoodsStoreSortListActivity.class);
                intent.putExtra("shopid", shopid);
                // Type id 0 makes the list screen send no category filter.
                intent.putExtra("typeid", 0);
                intent.putExtra("typename","全部商品");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        recycler_view_sort= (RecyclerView) findViewById(R.id.recycler_view_sort);
        sortListAdapter=new SortListAdapter(x.app());
        sortListAdapter.setData(listBean);

        LinearLayoutManager layoutManager=new LinearLayoutManager(x.app());
        recycler_view_sort.setLayoutManager(layoutManager);
        recycler_view_sort.setAdapter(sortListAdapter);
        sortListAdapter.setOnItemClickListener(new SortListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Turns the all label black; the notifyDataSetChanged inside only schedules a
                // rebind, so the check flags set by the loop below are the ones drawn.
                changeColor(2);
                int size=listBean.size();
                // Leaves exactly one category checked, the one at the tapped position.
                for (int i = 0; i <size ; i++) {
                    if(postion==i) {
                        listBean.get(i).setCheck(true);
                    }else{
                        listBean.get(i).setCheck(false);
                    }
                }
                Intent intent=new Intent(x.app(),GoodsStoreSortListActivity.class);
                intent.putExtra("shopid",shopid);
                // The tapped position indexes listBean directly for the id and name sent on.
                intent.putExtra("typeid",listBean.get(postion).getTypeId());
                intent.putExtra("typename",listBean.get(postion).getTypeName());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

    }

    /**
     * Type 1 means the all entry was chosen; any other value only resets its colour to black and
     * leaves the check flags to the caller.
     */
    private  void changeColor(int type){
        if(type==1){
            all_sort_tv.setTextColor(ContextCompat.getColor(x.app(), R.color.orangefont));
            int size=listBean.size();
            for (int i = 0; i <size ; i++) {
                listBean.get(i).setCheck(false);
            }
        }else{
            all_sort_tv.setTextColor(ContextCompat.getColor(x.app(), R.color.black));
        }
        sortListAdapter.notifyDataSetChanged();
    }

}
