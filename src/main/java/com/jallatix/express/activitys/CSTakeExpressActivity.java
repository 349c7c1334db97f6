/*
 * Shows a paged list of express orders, requested with status "0" and type "2", and lets the user
 * claim one after confirming in a dialog. The XRecyclerView's refresh and load-more callbacks post
 * to mHandler, which runs getDataTake for page 1 or the next page. The response replaces or
 * extends listTaking and then sends message 1 or 2 to the handler built in setHandler, which ends
 * the list's spinner. Claiming goes from ShowDialog to toTakeOrder, which removes the order from
 * listTaking by id. A detail screen opened for result removes a row by index, and the static
 * isRefresh flag makes onResume reload.
 */
package com.jallatix.express.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.express.Utils.DataAPI;
import com.jallatix.express.adapter.CSExpressTakingListAdapter;
import com.jallatix.express.models.express;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_cs_take_express_layout)
public class CSTakeExpressActivity extends BaseActivity {

    @ViewInject(R.id.layout_top_title)
    private TextView title;

    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;

    @ViewInject(R.id.xRecyclerView)
    private SwitchXRecyclerView xRecyclerView;

    /**
     * Backing list for the adapter; getDataTake may replace this reference on refresh, so callers
     * always read the field again.
     */
    List<express.ListBean> listTaking = new ArrayList<express.ListBean>();

    CSExpressTakingListAdapter expressAdapter;
    /**
     * 1-based page number sent as cpage; refresh resets it to 1, load-more increases it, and a
     * failed load-more takes it back by one.
     */
    int page = 1;
    /**
     * Total number of orders reported by the last response, compared with the list size to decide
     * if more pages exist.
     */
    int count;

    /**
     * Static, so it can be set while this screen is not in front; onResume clears it and starts a
     * refresh.
     */
    static boolean isRefresh;
    express expressTake;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("抢单");
        // A missing uuid opens login, but setup below still runs.
        if (User.uuid.length()==0){
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent,true,true);
        }
        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        expressAdapter = new CSExpressTakingListAdapter(x.app());
        expressAdapter.setOnItemClickListener(new CSExpressTakingListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The adapter reports positions one higher than the list index, so position 1 is
                // listTaking[0].
                int i = postion - 1;
                if (listTaking == null || listTaking.size() < i) return;
                Intent intent = new Intent(x.app(), CSExpressDetailActivity.class);
                intent.putExtra("oid", String.valueOf(listTaking.get(i).getId()));
                intent.putExtra("postion", i);
                startActivityForResult(intent,2000);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
            @Override
            public void onItemSubmitClick(View view, int postion) {
                //抢单
                int i = postion - 1;
                if (listTaking == null || listTaking.size() < i) return;
                // The dialog receives the order's id, which is what toTakeOrder sends and later
                // uses to find the row to remove.
                ShowDialog(i,listTaking.get(i).getId());

            }
        });
        xRecyclerView.setAdapter(expressAdapter);

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Loading is posted to mHandler instead of running inside the callback; refresh
                // always restarts from page 1 and replaces the list.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getDataTake(1);
                    }
                }, 1);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // For example, with count 25 and pages of 10, pages 2 and 3 load, and at
                        // 25 items message 3 ends load-more.
                        if (listTaking != null && listTaking.size() < count) {
                            page++;
                            getDataTake(2);
                        } else {
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                }, 1);

            }
        });
        // Starts the first load through the refresh callback, which shows the refresh spinner.
        xRecyclerView.setRefreshing(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2000 carries the row's list index in "postion" (1 if the extra is missing),
        // and that row is removed.
        if(resultCode == 2000 && data != null){
            int postion = data.getIntExtra("postion", 1);
            listTaking.remove(postion);
            expressAdapter.setData(listTaking);
            expressAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh) {
            isRefresh = false;
            xRecyclerView.setRefreshing(true);
        }
    }


    /**
     * 获取抢单商品数据
     * @param type  1：刷新，2：加载更多
     */
    private void getDataTake(final int type) {
        if (User.uuid.length()==0){
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent,true,true);
        }
        // The loading overlay is hidden 200 ms after either callback finishes.
        loading_view.setVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uuid", User.uuid);
        map.put("status", "0");
        // Each request asks for one page of 10 orders.
        map.put("cpage", page);
        map.put("type", "2");
        map.put("pageSize", "10");
        XUtilsHttp.Post(DataAPI.CSexpressListAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                express expressList = JSON.parseObject(result,express.class);
                if (expressList != null) {
                    count = expressList.getCount();
                    // A refresh replaces the list with the server's list, which may be null;
                    // load-more appends only a non-null page.
                    if (type == 1) {
                        listTaking.clear();
                        listTaking = expressList.getList();
                    } else if (expressList.getList() != null) {
                        listTaking.addAll((expressList.getList()));
                    }
                }
                // A null list from the server, or a null response on refresh, ends up as an empty
                // list so the adapter and size checks do not fail.
                if (listTaking == null) {
                    listTaking = new ArrayList<express.ListBean>();
                }
                expressAdapter.setData(listTaking);
                expressAdapter.notifyDataSetChanged();
                // Message 1 ends a refresh and turns load-more back on; message 2 ends a
                // load-more.
                if (type == 1) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loading_view.setVisibility(View.GONE);
                    }
                }, 200);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (type == 1) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    // The page was increased before the request, so a failed load-more takes it
                    // back to retry the same page next time.
                    page--;
                    mHandler.sendEmptyMessage(2);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loading_view.setVisibility(View.GONE);
                    }
                }, 200);
            }
        });
    }


    @Override
    public void setHandler() {
        // Message codes: 1 ends a refresh and enables load-more, 2 ends a load-more, and 3 ends
        // load-more, shows "数据已加载完全" and disables further loading.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    xRecyclerView.refreshComplete();
                    xRecyclerView.setLoadingMoreEnabled(true);
                } else if (msg.what == 2) {
                    xRecyclerView.loadMoreComplete();
                } else if (msg.what == 3) {
                    xRecyclerView.loadMoreComplete();
                    DefaultToast.longToast(CSTakeExpressActivity.this,"数据已加载完全");
                    xRecyclerView.setLoadingMoreEnabled(false);
                }
            }
        };
    }

    /**
     * Builds a cancelable confirm dialog; only the confirm button calls toTakeOrder, and both
     * buttons close the dialog.
     */
    public void ShowDialog(final int postion,final int id) {
        final Dialog exitShowDialog;
        exitShowDialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.alterdialog_layout, null);
        exitShowDialog.setContentView(v);
        exitShowDialog.setCanceledOnTouchOutside(true);
        exitShowDialog.setCancelable(true);
        TextView title = (TextView) v.findViewById(R.id.alter_dialog_title);
        title.setText("提示");
        TextView content = (TextView) v.findViewById(R.id.alter_dialog_content);
        content.setText("确认要抢这单");
        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setText("确定");
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTakeOrder(postion,id);
                exitShowDialog.dismiss();
            }
        });
        Button alterDialog_cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        alterDialog_cancelButton.setText("取消");
        alterDialog_cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitShowDialog.dismiss();
            }
        });
        exitShowDialog.show();
    }

    private void removeTakenOrder(int id) {
        // Removes only the first row with a matching order id; if none matches, the list is
        // unchanged.
        for (int j = 0; j < listTaking.size(); j++) {
            if (listTaking.get(j).getId() == id) {
                listTaking.remove(j);
                break;
            }
        }
    }

    /**
     * 抢单
     */
    private void toTakeOrder(final int postion,final int id) {
        loading_view.setVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<String, Object>();
        map.clear();
        map.put("id", id);
        map.put("uuid", User.uuid);

        XUtilsHttp.Post(DataAPI.CStakingAPI, map,  new com.jallatix.utils.XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading_view.setVisibility(View.GONE);
                // "success" is checked before "hasTaked", and each must appear after the first
                // character of the raw response; a claimed order's row is removed at once.
                if (result.indexOf("success") > 0) {
                    DefaultToast.longToast(CSTakeExpressActivity.this,"接单成功");
                    removeTakenOrder(id);
                    expressAdapter.setData(listTaking);
                    expressAdapter.notifyDataSetChanged();
                } else if (result.indexOf("hasTaked") > 0) {
                    DefaultToast.longToast(CSTakeExpressActivity.this,"订单已被处理");
                    // The order was already claimed elsewhere, so its row is removed 500 ms later
                    // by its order id.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeTakenOrder(id);
                            expressAdapter.setData(listTaking);
                            expressAdapter.notifyDataSetChanged();
                        }
                    }, 500);
                } else {
                    DefaultToast.shortToast(CSTakeExpressActivity.this,"接单失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                DefaultToast.shortToast(CSTakeExpressActivity.this,"网络错误");
                loading_view.setVisibility(View.GONE);
            }
        });

    }

}
