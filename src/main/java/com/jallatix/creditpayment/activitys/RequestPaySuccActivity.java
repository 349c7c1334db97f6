package com.jallatix.creditpayment.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * "Request sent": the amount, the due date and whether it asks the partner to pay me (transType 2)
 * or tells them I will pay (transType 1).
 */
@ContentView(R.layout.activity_request_pay_succ_layout)
public class RequestPaySuccActivity extends BaseActivity {

    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.request_pay_succ_type)
    private TextView type;
    @ViewInject(R.id.request_pay_succ_money)
    private TextView money;
    @ViewInject(R.id.request_pay_succ_time)
    private TextView time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("发送成功");
        type.setText("2".equals(getIntent().getStringExtra("transType")) ? "收款请求已发送" : "付款请求已发送");
        money.setText("金额：" + getIntent().getStringExtra("money") + "元");
        time.setText("约定日期：" + getIntent().getStringExtra("time"));
    }

    /** Back to the credit-pay home. */
    public void toFinish(View v) {
        onBackPressed();
    }
}
