/*
 * Shows the signed-in user's crowdfunding orders in a paged pull-to-refresh list and sends taps to
 * a detail screen, a payment screen or a confirmation dialog that posts the order to a server
 * endpoint. onCreate builds the Handler, then the list and its loading listener, then asks for a
 * refresh. Refresh and load-more post work to the Handler, which runs getData. getData's callbacks
 * answer with Handler message codes that end the refresh or load-more spinners. The list, cpage
 * and count fields are shared between these steps and hold the loaded rows, the current page and
 * the server's total.
 */
package com.jallatix.crowdfunding.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.crowdfunding.adapter.OrderListAdapter;
import com.jallatix.crowdfunding.model.orderList;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_zhongchou_order_list_layout)
public class ZhongchouOrderListActivity extends BaseActivity {
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.xRecyclerView)
    private SwitchXRecyclerView xRecyclerView;
    @ViewInject(R.id.recycler_view_empty)
    private TextView recycler_view_empty;
    OrderListAdapter adapter;
    Dialog dialog_exit;
    /**
     * Rows shown by the adapter. A page-1 response replaces this reference with the server's page,
     * and any later page is appended to it.
     */
    List<orderList.PagerBean> list = new ArrayList<>();
    /**
     * Total order count from the last successful response. Load-more stops asking once list holds
     * this many rows.
     */
    int count = 0;
    /**
     * One-based page number sent to the server. It is raised before each load-more and lowered
     * again when that load fails.
     */
    int cpage = 1;
    Handler mHandler;
    boolean isMore;//是否是更多界面
    /**
     * Set when the confirmation dialog opens, so that coming back to this screen in onResume
     * reloads the list.
     */
    boolean isFresh;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("我的众筹");
        isMore=getIntent().getBooleanExtra("ismore",false);
        // Order matters here: the Handler must exist before initView, because the loading listener
        // posts to it. The listener must also be in place before setRefreshing is called.
        setHandler();
        initView();
        xRecyclerView.setRefreshing(true);
    }

    @Override
    public void goBack(View view) {
        // Both back paths behave the same: a screen opened as the "ismore" variant simply
        // finishes, and otherwise the crowdfunding fragment screen is launched through toIntent.
        if (isMore){
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }else{
            Intent intent = new Intent(x.app(), ZhongchouFragmentActivity.class);//指定要跳转的界面
            toIntent(intent, true, false);
        }
    }

    @Override
    public void onBackPressed() {
        if (isMore){
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }else{
            Intent intent = new Intent(x.app(), ZhongchouFragmentActivity.class);//指定要跳转的界面
            toIntent(intent, true, false);
        }
    }

    /**
     * type 1 means a refresh and type 2 means a load-more. The value only picks which Handler
     * message ends the request and whether cpage is rolled back after a failure.
     */
    private void getData(final int type){

        // Without a uuid the user is sent to login. No request is made and no Handler message is
        // sent.
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, true,true);
        }else {
            // map is shared with the other requests, so it is cleared first to keep keys such as
            // orderId or userId out of this request.
            map.clear();
            map.put("uuid", User.uuid);
            map.put("cpage", cpage);
            // Ten rows per page, so cpage 3 asks for rows 21 to 30.
            map.put("pageSize", 10);

            String DataAPI = MyString.APP_SERVER_PATH + "login/crowdfunding/order/list.htm";

            XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // A response carrying the session-parameter marker text past its first
                    // character is treated as an expired login.
                    if (result.indexOf("sessionId参数") > 0) {
                        Intent intent = new Intent(x.app(), LoginActivity.class);
                        toIntent(intent, true,true);
                    } else {
                        orderList Olist = JSON.parseObject(result, orderList.class);
                        if (Olist != null) {
                            count = Olist.getTotalCount();
                            // A first page replaces the rows, and any other page is appended to
                            // the rows already loaded.
                            if (cpage == 1) {
                                list.clear();
                                list = (Olist.getPager() != null) ? Olist.getPager() : new ArrayList<orderList.PagerBean>();
                            }else {
                                list.addAll(Olist.getPager());
                            }
                            if (list != null && (new Integer(list.size())==0)) {
                                xRecyclerView.setEmptyView(recycler_view_empty);
                            }

                            // The adapter is only updated when the loaded count does not exceed
                            // the server's total.
                            if (list.size()<=count) {
                                adapter.setDatas(list);
                                adapter.notifyDataSetChanged();
                            }
                            // Message 1 ends a refresh and turns load-more back on. Message 2 ends
                            // a load-more.
                            if (type == 1) {
                                mHandler.sendEmptyMessage(1);
                            } else {
                                mHandler.sendEmptyMessage(2);
                            }
                        } else {
                            if (type == 1) {
                                mHandler.sendEmptyMessage(1);
                            } else {
                                // The page is rolled back so the next load-more asks for the same
                                // page again. For example, if page 3 fails, cpage returns to 2 and
                                // the next scroll requests 3 again.
                                cpage--;
                                mHandler.sendEmptyMessage(2);
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    if (type == 1) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        cpage--;
                        mHandler.sendEmptyMessage(2);
                    }
                }

            });

        }

    }

    private void initView(){
        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));

        adapter = new OrderListAdapter(x.app());
        // Both callbacks defer their work through the Handler with a 1 ms delay, so getData always
        // starts from a Handler post.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // A refresh always restarts from the first page, whatever was
                                // loaded before.
                                cpage = 1;
                                getData(1);
                            }
                        }
                        , 1);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // More pages are requested only while fewer rows than the server
                                // total are loaded. With count 23 and pageSize 10, pages 1 to 3
                                // are fetched, and after that 23 is not below 23, so message 3
                                // switches load-more off.
                                if ((list != null) && (list.size()<count)){
                                    cpage++;
                                    getData(2);
                                }else {
                                    mHandler.sendEmptyMessage(3);
                                }
                            }
                        }
                        ,1);

            }
        });
        xRecyclerView.setAdapter(adapter);

        adapter.switchMode(false);

        adapter.setOnItemClickListener(new OrderListAdapter.MyItemClickListener() {


            @Override
            public void onItemClick(View view, int postion) {
                // The reported position is moved down by one before indexing list, so position 1
                // maps to the first order.
                int i = postion - 1;
                Intent intent = new Intent(x.app(), ZhongchouOrderDetailActivity.class);//指定要跳转的界面
                intent.putExtra("orderid", list.get(i).getOrderId());
                // -2 stays in place when the project status is missing or is not an integer. Since
                // it never equals 1, such orders only ever open the detail screen.
                int cwStatus = -2;
                try {
                    cwStatus= Integer.valueOf(list.get(i).getProductZC().getCrowdfundingStatus());
                }catch (Exception e){

                }
                intent.putExtra("cwStatus", cwStatus);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }

            @Override
            public void onItemBtnClick(View view, int postion) {
                int i = postion - 1;
                int cwStatus = -2;
                try {
                    cwStatus= Integer.valueOf(list.get(i).getProductZC().getCrowdfundingStatus());
                }catch (Exception e){

                }
                // Status "0" combined with project status 1 opens payment. The price is the total
                // sell fee divided by 100 and formatted with two decimals, so 12345 is sent as
                // "123.45".
                if ((list.get(i).getStatus() != null) && list.get(i).getStatus().equals("0") && (cwStatus == 1)){
                    //如果是未付款，点击付款
                    Intent intent = new Intent(x.app(), ChangeOnlinePay.class);
                    intent.putExtra("orderid", String.valueOf(list.get(i).getOrderId()));
                    intent.putExtra("payprice", String.format("%.2f",(Double.valueOf(list.get(i).getTotalSellFee()).doubleValue() / 100)));
                    intent.putExtra("payname", "云中购");
                    intent.putExtra("userid", User.userId);
                    intent.putExtra("paytime", String.valueOf(DateUtils.toDatabaseDateFormat()));
                    toIntent(intent, false,true);
                }else if ((list.get(i).getStatus() != null) && list.get(i).getStatus().equals("1") && (cwStatus == 1)){
                    isFresh=true;
                    createDialog_exit(i,cwStatus,String.valueOf(list.get(i).getOrderId()));
                }else{
                    Intent intent = new Intent(x.app(), ZhongchouOrderDetailActivity.class);//指定要跳转的界面
                    intent.putExtra("orderid", list.get(i).getOrderId());
                    intent.putExtra("cwStatus", cwStatus);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only reloads after the confirmation dialog has been opened. An ordinary resume keeps the
        // rows already shown.
        if (isFresh) {
            xRecyclerView.setRefreshing(true);
        }
    }

    /**
     * Builds a two-button dialog from alterdialog_layout. Tapping outside it or pressing cancel
     * just dismisses it. postion is already a list index, because the caller has subtracted one.
     */
    private void createDialog_exit(final int postion, final int cwStatus, final String orderid) {
        dialog_exit = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                getApplicationContext().LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.alterdialog_layout, null);
        dialog_exit.setContentView(v);
        dialog_exit.setCanceledOnTouchOutside(true);
        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);

        TextView alter_dialog_title=(TextView)v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content=(TextView)v.findViewById(R.id.alter_dialog_content);
        alter_dialog_title.setText("提示");
        alter_dialog_content.setText("确定申请退款吗？");


        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_exit.dismiss();

            }

        });
        sureButton.setText("确定");
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request is sent and the detail screen opens right away without waiting for
                // the reply. The reply appears later as a toast from the callback.
                tuikuannew(orderid);
                Intent intent = new Intent(x.app(), ZhongchouOrderDetailActivity.class);//指定要跳转的界面
                intent.putExtra("orderid", list.get(postion).getOrderId());
                intent.putExtra("cwStatus", cwStatus);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                dialog_exit.dismiss();

            }

        });
        dialog_exit.show();


    }

    /**
     * Posts uuid and orderId to the older order endpoint. A reply of exactly "true" or "false"
     * shows a toast, and any other text shows nothing.
     */
    @Deprecated
    private void tuikuan(String orderId) {
        String tuikuanURL = MyString.APP_SERVER_PATH + "login/crowdfunding/order/cancel.htm";

        map.clear();
        map.put("uuid", User.uuid);
        map.put("orderId", orderId);

        XUtilsHttp.Post(tuikuanURL, map, new com.jallatix.creditpayment.Utils.XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (result.equals("true")){
                    DefaultToast.shortToast(ZhongchouOrderListActivity.this, "退款成功");
                } else if (result.equals("false")) {
                    DefaultToast.shortToast(ZhongchouOrderListActivity.this, "退款失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                DefaultToast.shortToast(ZhongchouOrderListActivity.this, "网络错误，检测是否有网络连接");

            }
        });
    }

    /**
     * Posts uuid, userId and orderId, then parses the JSON reply into tuikuanresult. A code of 0
     * shows the fixed success toast, and any other code shows the server's message text.
     */
    private void tuikuannew(String orderId) {
        String tuikuanURL = MyString.server("https://account.shop.example/refund/zhongchou/app.html");

        map.clear();
        map.put("uuid", User.uuid);
        map.put("userId", User.userId);
        map.put("orderId", orderId);

        XUtilsHttp.Post(tuikuanURL, map, new com.jallatix.creditpayment.Utils.XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result,ZhongchouOrderListActivity.this);
                tuikuanresult tk=JSON.parseObject(result,tuikuanresult.class);
                if (tk.code==0){
                    DefaultToast.shortToast(ZhongchouOrderListActivity.this, "退款成功");
                } else {
                    DefaultToast.shortToast(ZhongchouOrderListActivity.this, tk.message);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                DefaultToast.shortToast(ZhongchouOrderListActivity.this, "网络错误，检测是否有网络连接");

            }
        });
    }

    @Override
    public void setHandler() {
        // Message codes: 1 ends a refresh and re-enables load-more, 2 ends a load-more, and 3 ends
        // a load-more and disables it once every row is loaded.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    xRecyclerView.refreshComplete();
                    xRecyclerView.setLoadingMoreEnabled(true);
                } else if (msg.what == 2){
                    xRecyclerView.loadMoreComplete();
                } else if (msg.what == 3) {

                    xRecyclerView.loadMoreComplete();
                    xRecyclerView.setLoadingMoreEnabled(false);
                }
            }
        };
    }

    /**
     * Target for fastjson parsing of the reply in tuikuannew. The code and message fields are
     * filled through the setters.
     */
    private static class tuikuanresult{
        private int code;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        private String message;

    }
}
