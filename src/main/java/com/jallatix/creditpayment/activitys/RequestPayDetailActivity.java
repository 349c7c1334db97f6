/*
 * onCreate reads detailid and calls getDetail. getDetail posts uuid and the id, keeps the "detail"
 * object from the JSON answer, and calls show to fill the texts and choose the action buttons from
 * the status. Confirm and refuse post the same id with a flag and reload the detail on success.
 * Pay, evaluate and complain open other screens carrying the id. map, uuid, userinfo and toIntent
 * are inherited from BaseActivity. The same map is cleared and refilled by each request.
 */
package com.jallatix.creditpayment.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.MyString;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.models.changerecord;
import com.yunzhonggou.yiwukan.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One credit-pay trade (extra detailid): who, how much, its status and dates, and what can be done
 * next. Statuses as the trade record tabs list them: "0" pending, "1" refused, "2" in progress,
 * "3" done, "5" closed, "7" overdue. A pending trade is confirmed or refused, one in progress or
 * overdue is paid, a done one is evaluated, and those three can be complained about.
 */
@ContentView(R.layout.activity_request_pay_detail_layout)
public class RequestPayDetailActivity extends BaseActivity {

    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.request_pay_detail_name)
    private TextView name;
    @ViewInject(R.id.request_pay_detail_type)
    private TextView type;
    @ViewInject(R.id.request_pay_detail_money)
    private TextView money;
    @ViewInject(R.id.request_pay_detail_status)
    private TextView status;
    @ViewInject(R.id.request_pay_detail_time)
    private TextView time;
    @ViewInject(R.id.request_pay_detail_confirm_layout)
    private LinearLayout confirmLayout;
    @ViewInject(R.id.request_pay_detail_pay)
    private Button pay;
    @ViewInject(R.id.request_pay_detail_evaluate)
    private Button evaluate;
    @ViewInject(R.id.request_pay_detail_complain)
    private Button complain;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;

    /**
     * Taken from the starting intent and used by every request and every screen opened from here.
     */
    private String detailId;
    /**
     * Null until the first successful load. The buttons that use it become visible only through
     * show, which runs after it is set.
     */
    private changerecord.PageBean detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("交易详情");
        detailId = getIntent().getStringExtra("detailid");
        getDetail();
    }

    private void getDetail() {
        loading_view.setVisibility(View.VISIBLE);
        // The map is shared by all requests, so old parameters are cleared before this one is
        // built.
        map.clear();
        map.put("uuid", uuid);
        map.put("id", detailId);
        XUtilsHttp.Post(MyString.detailTransAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                loading_view.setVisibility(View.GONE);
                JSONObject json = JSON.parseObject(result);
                // A null parse result and a missing detail both count as bad data. A reload after
                // confirm or refuse replaces the object, so show reflects the new status.
                detail = json == null ? null : json.getObject("detail", changerecord.PageBean.class);
                if (detail == null) {
                    DefaultToast.shortToast(RequestPayDetailActivity.this, "交易信息错误");
                    return;
                }
                show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
                DefaultToast.shortToast(RequestPayDetailActivity.this, "获取交易信息失败");
            }
        });
    }

    private void show() {
        // A null status becomes "", which matches no status check, so all action buttons hide.
        String s = detail.getStatus() == null ? "" : detail.getStatus();
        // For type "1" the shop's contact is shown and the trade is labelled a payment. Any other
        // type shows the receiver's name as a collection.
        name.setText("1".equals(detail.getType()) ? detail.getShopContacter() : detail.getReceiverName());
        type.setText("1".equals(detail.getType()) ? "付款" : "收款");
        // sellFee is in cents. "12345" gives 123.45元.
        money.setText(String.format("%.2f", Double.valueOf(detail.getSellFee()) / 100) + "元");
        // Indexed by the status digit. Slots 4 and 6 are empty texts.
        String[] names = {"待确认", "已拒绝", "进行中", "已完成", "", "已关闭", "", "已逾期"};
        // Only a single digit 0–7 is looked up. "3" gives 已完成, "4" gives an empty text, and "9" or
        // "12" is shown as it stands.
        status.setText(s.matches("[0-7]") ? names[Integer.parseInt(s)] : s);
        // The create time is read as a 14-digit yyyyMMddHHmmss value, and only its day part is
        // shown.
        time.setText("创建时间：" + DateUtils.parseToStrDate(detail.getCreateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd"));
        confirmLayout.setVisibility("0".equals(s) ? View.VISIBLE : View.GONE);
        pay.setVisibility("2".equals(s) || "7".equals(s) ? View.VISIBLE : View.GONE);
        evaluate.setVisibility("3".equals(s) ? View.VISIBLE : View.GONE);
        // Complain shows for in-progress, done and overdue trades.
        complain.setVisibility("2".equals(s) || "3".equals(s) || "7".equals(s) ? View.VISIBLE : View.GONE);
    }

    /**
     * Flag "1" asks the server to confirm the trade. Both this method and toRefuse take a View so
     * they can serve as click handlers.
     */
    public void toConfirm(View v) {
        confirmOrRefuse("1");
    }

    public void toRefuse(View v) {
        // Flag "0" refuses the trade.
        confirmOrRefuse("0");
    }

    private void confirmOrRefuse(String flag) {
        loading_view.setVisibility(View.VISIBLE);
        map.clear();
        map.put("uuid", uuid);
        map.put("id", detailId);
        map.put("flag", flag);
        XUtilsHttp.Post(MyString.confirmOrRefusedAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                loading_view.setVisibility(View.GONE);
                JSONObject json = JSON.parseObject(result);
                // The request counts as successful only when "result" is exactly "success". The
                // detail is then reloaded so the status and buttons update.
                if (json != null && "success".equals(json.getString("result"))) {
                    DefaultToast.shortToast(RequestPayDetailActivity.this, "操作成功");
                    getDetail();
                } else {
                    DefaultToast.shortToast(RequestPayDetailActivity.this, "操作失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
                DefaultToast.shortToast(RequestPayDetailActivity.this, "操作失败");
            }
        });
    }

    public void toPay(View v) {
        Intent intent = new Intent(x.app(), ChangeOnlinePay.class);
        intent.putExtra("orderid", detailId);
        // Uses the same cents-to-yuan formatting as show. A sellFee of "5000" sends "50.00".
        intent.putExtra("payprice", String.format("%.2f", Double.valueOf(detail.getSellFee()) / 100));
        intent.putExtra("payname", "诚信付-交易支付");
        // With no user object, an empty user id is sent.
        intent.putExtra("userid", userinfo.getUser() == null ? "" : userinfo.getUser().getUserId());
        intent.putExtra("paytime", String.valueOf(DateUtils.toDatabaseDateFormat()));
        toIntent(intent, false, true);
    }

    public void toEvaluate(View v) {
        Intent intent = new Intent(x.app(), CommetActivity.class);
        intent.putExtra("detailid", detailId);
        toIntent(intent, false, true);
    }

    public void toComplain(View v) {
        Intent intent = new Intent(x.app(), ComplainActivity.class);
        intent.putExtra("detailid", detailId);
        toIntent(intent, false, true);
    }
}
