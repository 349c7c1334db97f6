/*
 * Shows the booking-success screen with an estimated freight price and a message, both taken from
 * the starting intent. Each exit, whether the back button, the system back key or the view action,
 * opens ExpressActivity with which set to 1 in both the extra and its static field.
 */
package com.jallatix.express.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 寄送成功页面
 */
@ContentView(R.layout.activity_express_hair_succ_layout)
public class HairExpressActivity extends BaseActivity {
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.hair_succ_price)
    private TextView price;
    @ViewInject(R.id.hair_succ_content)
    private TextView content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("预约成功");
        String priceYG = getIntent().getStringExtra("freight");
        // freight arrives as a numeric string in hundredths, so "1250" becomes 12.5 and is printed
        // as 12.50; a missing or non-numeric extra makes Double.valueOf throw, and onCreate fails.
        price.setText("快递预估价￥" + String.format("%.2f", Double.valueOf(priceYG) / 100));
        content.setText(getIntent().getStringExtra("content"));
    }

    @Override
    public void setHandler() {
        mHandler = new Handler() {
            // No messages are handled beyond the default Handler behaviour.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void goBack(View view) {
        Intent intent = new Intent(x.app(), ExpressActivity.class);
        intent.putExtra("which", 1);
        ExpressActivity.which = 1;
        toIntent(intent, true, false);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(x.app(), ExpressActivity.class);
        intent.putExtra("which", 1);
        ExpressActivity.which = 1;
        toIntent(intent, true, false);
    }

    public void toLook(View view) {
        Intent intent = new Intent(x.app(), ExpressActivity.class);
        intent.putExtra("which", 1);
        ExpressActivity.which = 1;
        toIntent(intent, true, false);
    }
}
