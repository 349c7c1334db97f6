/*
 * Reads the red bag's details from the launching intent and shows its name and amount. On submit,
 * it builds a signed Alipay order and runs the payment on a worker thread. The SDK's result map
 * comes back to the main thread through mHandler as message 12, where the status picks the
 * outcome. Status 9000 toasts, broadcasts the amount and closes the screen. Status 8000 only
 * reports that confirmation is pending, and any other status reports failure.
 */
package com.jallatix.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jallatix.alipay.OrderInfoUtil2_0;
import com.jallatix.alipay.PayResult;
import com.jallatix.utils.DefaultToast;
import com.yunzhonggou.yiwukan.R;

import java.util.Map;

import org.xutils.x;

/**
 * Pays a red bag (extras payname, userid, payprice, otherid, paytime) through Alipay. Once paid,
 * the broadcast "to_get_redbag" carries the amount ("money"): the red-bag form closes and the chat
 * sends the red-bag message. Anything but a paid answer leaves the red bag unpaid.
 */
public class ChangeOnlineRedBagPay extends BaseActivity {

    private String payname;
    private String userid;
    private String payprice;
    private String otherid;
    private String paytime;
    private LinearLayout loading_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_bag_pay_layout);
        Intent getData = getIntent();
        payname = getData.getStringExtra("payname");
        userid = getData.getStringExtra("userid");
        payprice = getData.getStringExtra("payprice");
        otherid = getData.getStringExtra("otherid");
        paytime = getData.getStringExtra("paytime");
        ((TextView) findViewById(R.id.layout_top_title)).setText("在线支付");
        loading_view = (LinearLayout) findViewById(R.id.loading_view);
        ((TextView) findViewById(R.id.red_bag_pay_name)).setText(payname);
        ((TextView) findViewById(R.id.red_bag_pay_price)).setText(Html.fromHtml("支付金额" + " <font color=\"#FE6C0C\"><b>" + payprice + "元</b></font>"));
        Button submit = (Button) findViewById(R.id.red_bag_pay_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        loading_view.setVisibility(View.VISIBLE);
        // The second argument joins the three ids with underscores, so userid 12, otherid 34 and
        // paytime 99 give "12_34_99"; the subject is "红包-" followed by payname.
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(payprice, userid + "_" + otherid + "_" + paytime,
                "红包-" + payname, false, "");
        // The order string is the encoded parameters, then "&", then the signature computed over
        // the same map.
        final String orderInfo = OrderInfoUtil2_0.buildOrderParam(params) + "&" + OrderInfoUtil2_0.getSign(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs off the main
                // thread; passing true asks the SDK to show its own loading UI.
                PayTask alipay = new PayTask(ChangeOnlineRedBagPay.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = mHandler.obtainMessage();
                msg.what = 12;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void setHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only message 12, the one pay() sends, is handled here; the loading view is
                // hidden whatever the status turns out to be.
                if (msg.what == 12) {
                    loading_view.setVisibility(View.GONE);
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        DefaultToast.shortToast(x.app(), "红包已发出");
                        Intent it = new Intent("to_get_redbag");
                        it.putExtra("money", payprice);
                        sendBroadcast(it);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // Neither 8000 nor a failure sends the broadcast or closes the screen, so
                        // the submit button can be pressed again.
                        DefaultToast.shortToast(x.app(), "支付结果确认中");
                    } else {
                        DefaultToast.shortToast(x.app(), "支付失败");
                    }
                }
            }
        };
    }
}
