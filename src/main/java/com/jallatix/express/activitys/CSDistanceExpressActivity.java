/*
 * Shows the nearby pickup bookings carried in the pickup extra and lets the courier open one,
 * claim one, or pay for the current order. The list comes only from the intent, with
 * pull-to-refresh off. Claiming posts the booking id and uuid, then either returns to
 * CSMainActivity on its first tab or drops the taken booking from the list. The static isPay flag
 * is reset on creation and decides on each resume whether the pay button reads as paid. Back and
 * goBack both return to CSMainActivity's first tab and finish this screen.
 */
package com.jallatix.express.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.express.Utils.DataAPI;
import com.jallatix.express.adapter.CSDistanceExpressListAdapter;
import com.jallatix.express.models.pickup;
import com.jallatix.index.util.ToastUtil;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_cs_distance_express_layout)
public class CSDistanceExpressActivity extends BaseActivity {
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    @ViewInject(R.id.xRecyclerView)
    private SwitchXRecyclerView xRecyclerView;
    /**
     * Static and shared: cleared in onCreate and read in onResume and gotoPay, so a value set
     * while the payment screen is open changes the button on return.
     */
    public static boolean isPay =false;
    List<pickup.NearestBoothBean> listTaking = new ArrayList<>();
    CSDistanceExpressListAdapter expressAdapter;
    pickup expressTake;
    /**
     * weight, orderid and payprice come from intent extras; an empty weight blocks payment in
     * gotoPay.
     */
    private String weight;
    String orderid;
    String payprice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("附近的预约单");
        isPay = false;
        weight =getIntent().getStringExtra("weight");
        orderid = getIntent().getStringExtra("orderid");
        payprice = getIntent().getStringExtra("payprice");
        expressTake = (pickup) getIntent().getSerializableExtra("pickup");
        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        xRecyclerView.setPullRefreshEnabled(false);
        expressAdapter = new CSDistanceExpressListAdapter(x.app());
        expressAdapter.setOnItemClickListener(new CSDistanceExpressListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent(x.app(), CSExpressDetailActivity.class);
                // Adapter positions are one higher than list indexes, so postion 1 is
                // listTaking.get(0).
                intent.putExtra("oid", String.valueOf(listTaking.get(postion-1).getId()));
                toIntent(intent,false,true);

            }

            @Override
            public void onItemSubmitClick(View view, int postion) {
                // Same one-position offset; claiming goes through a confirmation dialog first.
                ShowDialog(listTaking.get(postion-1).getId());
            }
        });
        xRecyclerView.setAdapter(expressAdapter);
        listTaking.clear();
        // The field is replaced by the pickup's own list, so later removals act on that list. A
        // null list becomes an empty one so the adapter always receives a list.
        listTaking = expressTake.getNearestBooth();
        if (listTaking==null) {
            listTaking = new ArrayList<>();
        }

        expressAdapter.setData(listTaking);
        expressAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPay){
            // distance_to_pay is injected in the base onCreate, so it is ready here even though it
            // is declared lower in the class.
            distance_to_pay.setText("已成功支付");
        }else {
            distance_to_pay.setText("去付款");
        }
    }

    @Override
    public void goBack(View view) {
        // CSMainActivity's static which and isChange are set before it starts; this screen then
        // finishes with the back animation.
        CSMainActivity.isChange = true;
        Intent target = new Intent(x.app(), CSMainActivity.class);
        CSMainActivity.which =0;
        target.putExtra("which",0);
        toIntent(target,true,false);
    }

    @Override
    public void onBackPressed() {
        CSMainActivity.isChange = true;
        Intent target = new Intent(x.app(), CSMainActivity.class);
        CSMainActivity.which =0;
        target.putExtra("which",0);
        toIntent(target,true,false);
    }

    @Override
    public void setHandler() {
        // Message 1 ends a refresh and turns loading-more on. Message 2 ends a load-more. Message
        // 3 ends it, tells the user everything is loaded and turns loading-more off.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what==1){
                    xRecyclerView.refreshComplete();
                    xRecyclerView.setLoadingMoreEnabled(true);
                }else if (msg.what==2){
                    xRecyclerView.loadMoreComplete();
                }else if (msg.what==3){
                    xRecyclerView.loadMoreComplete();
                    DefaultToast.longToast(CSDistanceExpressActivity.this,"数据已加载完全");
                    xRecyclerView.setLoadingMoreEnabled(false);
                }
            }
        };
    }
    /**
     * Only the confirm button calls toTakeOrder; cancel or a touch outside just dismisses the
     * dialog.
     */
    public void ShowDialog(final int id){

        final Dialog exitShowDialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.alterdialog_layout, null);
        exitShowDialog.setContentView(v);
        exitShowDialog.setCanceledOnTouchOutside(true);
        exitShowDialog.setCancelable(true);
        TextView alterDialog_Title = (TextView) v.findViewById(R.id.alter_dialog_title);
        alterDialog_Title.setText("提示");
        TextView alterDialog_Content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alterDialog_Content.setText("确认要抢这单");

        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setText("确定");
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toTakeOrder(id);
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
    private void toTakeOrder(final int id) {
        loading_view.setVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<String, Object>();
        map.clear();
        map.put("id", id);
        map.put("uuid", User.uuid);
        XUtilsHttp.Post(DataAPI.CStakingAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading_view.setVisibility(View.GONE);
                // The reply is matched by substring, and a match at index 0 is not counted.
                // "success" is checked before "hasTaked", so a reply containing both counts as
                // success.
                if(result.indexOf("success")>0){
                    DefaultToast.longToast(CSDistanceExpressActivity.this,"接单成功");
                    // The toast shows for one second, then the main list opens on its first tab
                    // with isChange set and this screen finishes.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CSMainActivity.isChange = true;
                            Intent target = new Intent(x.app(), CSMainActivity.class);
                            CSMainActivity.which =0;
                            toIntent(target,true,false);
                        }
                    },1000);

                }else if(result.indexOf("hasTaked")>0){
                    DefaultToast.longToast(CSDistanceExpressActivity.this,"订单已被处理");
                    // After 500 ms the taken order is removed from the shown list.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CSMainActivity.isChange = true;
                            // Walks backwards so that removing an entry does not skip the next
                            // one; every entry with this id is removed.
                            for (int i = listTaking.size() - 1; i >= 0; i--) {
                                if (listTaking.get(i).getId() == id) {
                                    listTaking.remove(i);
                                }
                            }
                            expressAdapter.setData(listTaking);
                            expressAdapter.notifyDataSetChanged();
                        }
                    },500);

                }else {
                    // The loading view was already hidden at the top of onSuccess, so every branch
                    // leaves it hidden.
                    DefaultToast.shortToast(CSDistanceExpressActivity.this,"接单失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                DefaultToast.shortToast(CSDistanceExpressActivity.this,"网络错误");
                loading_view.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Injected with the other views in the base onCreate, although declared here.
     */
    @ViewInject(R.id.distance_to_pay)
    private Button distance_to_pay;
    public void gotoPay(View view) {
        // Weight is checked first, then isPay; the confirmation dialog appears only for a
        // non-empty weight and an unpaid order.
        if (TextUtils.isEmpty(weight)){

            ToastUtil.show(this,"请检查重量");
        }else {
            if (isPay) {
                DefaultToast.shortToast(this, "该订单已成功支付");
            }else {
                final Dialog exitShowDialog = new Dialog(this, R.style.dialog);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.alterdialog_layout, null);
                exitShowDialog.setContentView(v);
                exitShowDialog.setCanceledOnTouchOutside(true);
                exitShowDialog.setCancelable(true);
                TextView alterDialog_Title = (TextView) v.findViewById(R.id.alter_dialog_title);
                alterDialog_Title.setText("提示");
                TextView alterDialog_Content = (TextView) v.findViewById(R.id.alter_dialog_content);
                alterDialog_Content.setText("确认去支付该订单");

                Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
                alterDialog_sureButton.setText("确定");
                alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the payment screen without finishing this one, so onResume runs on
                        // return and shows the paid text if isPay was set meanwhile. paytime is
                        // the current time from DateUtils, as a string.
                        Intent intent = new Intent(x.app(), ChangeOnlinePay.class);
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("payprice",payprice);
                        intent.putExtra("payname","云中购");
                        intent.putExtra("comefrom",true);
                        intent.putExtra("distance",true);
                        intent.putExtra("userid",User.userId);
                        intent.putExtra("paytime",String.valueOf(DateUtils.toDatabaseDateFormat()));
                        toIntent(intent, false, true);
                        exitShowDialog.dismiss();
                    }
                });
                Button alterDialog_cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
                alterDialog_cancelButton.setText("取消");
                alterDialog_cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel also leaves this screen for CSMainActivity's first tab, finishing
                        // it, rather than only closing the dialog.
                        CSMainActivity.isChange = true;
                        Intent target = new Intent(x.app(), CSMainActivity.class);
                        CSMainActivity.which = 0;
                        target.putExtra("which", 0);
                        toIntent(target, true, false);
                        exitShowDialog.dismiss();

                    }
                });
                exitShowDialog.show();
            }
        }
    }
}
