/*
 * Lists the express companies that can carry a parcel of a given weight, lets the user pick one
 * and returns it to the calling screen. onCreate reads weight, spaceType, stateid and fileType
 * from the intent, builds the list view and calls getData, which posts them and fills the adapter
 * from the parsed reply. Pull-to-refresh reruns getData, while load-more stays off since the
 * request carries no page parameters. The list field is shared by the reply callback and both
 * click handlers, which index into it.
 */
package com.jallatix.express.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.express.Utils.DataAPI;
import com.jallatix.express.adapter.KuaidiListAdapter;
import com.jallatix.express.models.kuaidi;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 快递列表页面
 */
@ContentView(R.layout.activity_express_kuaidi_layout)
public class KuaidiListActivity extends BaseActivity {
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.xRecyclerView)
    private SwitchXRecyclerView xRecyclerView;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    KuaidiListAdapter kuaidiAdapter;
    List<kuaidi.KuaidiBean> list = new ArrayList<>();
    String weight;
    /**
     * 0 sends weight and stateid only, and 1 also sends country 9 and fileType. Any other value
     * matches no case, so map is neither cleared nor filled and its earlier entries are posted.
     */
    int spaceType;
    String stateid;
    String fileType;//国际快递时的物品类型


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("快递选择");
        weight = getIntent().getStringExtra("weight");
        spaceType = getIntent().getIntExtra("spaceType", 0);
        stateid = getIntent().getStringExtra("stateid");
        fileType = getIntent().getStringExtra("fileType");
        initView();
        getData();
    }

    private void getData() {
        loading_view.setVisibility(View.VISIBLE);
        switch (spaceType) {
            case 0:
                map.clear();
                map.put("uuid", User.uuid);
                map.put("weight", weight);
                map.put("stateid", stateid);
                break;
            case 1:
                map.clear();
                map.put("uuid", User.uuid);
                map.put("country", 9);
                map.put("weight", weight);
                map.put("fileType", fileType);
                map.put("stateid", stateid);
                break;
        }

        String path = MyString.APP_SERVER_PATH + "login/express/getExpressCompany.htm";
        XUtilsHttp.Post(DataAPI.getExpressCompanyAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                kuaidi kuaidiJ = JSON.parseObject(result, kuaidi.class);
                // A null parse keeps the previous list and adapter contents, but the loader is
                // still hidden and the refresh header closed below.
                if (kuaidiJ != null) {
                    //数组
                    list = kuaidiJ.getKuaidi();
                    //适配器初始化追加数据
                    kuaidiAdapter.setData(list);
                    kuaidiAdapter.notifyDataSetChanged();

                }
                loading_view.setVisibility(View.GONE);
                xRecyclerView.refreshComplete();
            }
        });
    }

    private void initView() {
        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingMoreEnabled(false);
        kuaidiAdapter = new KuaidiListAdapter(x.app());
        kuaidiAdapter.setOnItemClickListener(new KuaidiListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent(KuaidiListActivity.this, SendExpressActivity.class);
                // Adapter positions are one higher than list indexes, so position 1 selects
                // list.get(0); the chosen KuaidiBean travels as the "kuaidi" extra.
                intent.putExtra("kuaidi", list.get(postion - 1));
                // setResult hands this intent's extras to whichever activity started this one for
                // a result, under code 7777; the SendExpressActivity component set on it does not
                // start anything.
                setResult(7777, intent);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }

            @Override
            public void onItemShowWebClick(View view, int postion) {
                //快递评价
                Intent adintent = new Intent(KuaidiListActivity.this, KuaidiPingjiaActivity.class);
                // The reviews screen receives only the company name, which it sends as
                // expressCompany in its own request.
                adintent.putExtra("name", list.get(postion - 1).getName());
                toIntent(adintent, false, true);
            }
        });
        xRecyclerView.setAdapter(kuaidiAdapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Posting with a 1 ms delay runs getData on the handler's queue after the refresh
                // callback has returned, rather than inside it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 1);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void setHandler() {

        // Message 1 ends a refresh and re-enables load-more, 2 ends a load-more, and 3 ends it
        // with a toast and turns load-more off.
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 1) {
                    xRecyclerView.refreshComplete();
                    xRecyclerView.setLoadingMoreEnabled(true);
                } else if (msg.what == 2) {
                    xRecyclerView.loadMoreComplete();
                } else if (msg.what == 3) {
                    xRecyclerView.loadMoreComplete();
                    DefaultToast.longToast(KuaidiListActivity.this, "数据已加载完全");
                    xRecyclerView.setLoadingMoreEnabled(false);
                }
            }

            ;
        };


    }
}
