/*
 * Screen where the user enters a red packet amount for the recipient named in the payname extra. A
 * TextWatcher caps the input at two decimal places and mirrors it into a preview prefixed with ￥.
 * toPay checks the amount and, if it is valid, opens ChangeOnlineRedBagPay with the payer, the
 * recipient, the raw amount text and a timestamp. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, closes this screen when a "to_get_redbag" broadcast arrives.
 */
package com.jallatix.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.MyString;
import com.jallatix.utils.AmountUtils;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.xutils.x;

public class toRedBagActivity extends BaseActivity {
    private EditText red_bag_edit;
    private TextView red_bag_edit_show;
    private TextView red_bag_name;
    private String payname;
    private String otherid;
    private MyBroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_bag_layout);
        payname = getIntent().getStringExtra("payname");
        otherid = getIntent().getStringExtra("otherid");
        ((TextView) findViewById(R.id.layout_top_title)).setText("发红包");
        red_bag_edit = (EditText) findViewById(R.id.red_bag_edit);
        // The watcher reads red_bag_edit_show only when the text changes. Assigning that field
        // later in onCreate therefore works, because no text is entered before onCreate returns.
        red_bag_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                String temp = edt.toString();


                int posDot = temp.indexOf(".");
                // With no dot, or with a dot at index 0, the text is mirrored unchanged and no
                // decimal limit applies.
                if (posDot <= 0) {
                    red_bag_edit_show.setText("￥" + edt.toString());
                    return;
                }
                // For "12.345", posDot is 2 and 6 - 2 - 1 = 3 decimals, so delete(5, 6) drops the
                // third decimal and leaves "12.34". The delete makes Android call afterTextChanged
                // again, and each pass removes one digit, so pasted "1.2345" becomes "1.235" and
                // then "1.23".
                if (temp.length() - posDot - 1 > 2) {
                    //删除多余的小数
                    edt.delete(posDot + 3, posDot + 4);
                }
                red_bag_edit_show.setText("￥" + edt.toString());
            }
        });

        red_bag_edit_show = (TextView) findViewById(R.id.red_bag_edit_show);
        //发给谁
        red_bag_name = (TextView) findViewById(R.id.red_bag_name);
        red_bag_name.setText(payname);


        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyString.BROADCAST_CHAT_ACTION);
        intentFilter.addAction("to_get_redbag");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    public void toPay(View v){

        // The numeric check runs first, so the conversions below only see text that isNumeric2
        // accepts. The converted amount must be above 0 and at most 1000000000.
        if(!com.jallatix.utils.MyString.isNumeric2(red_bag_edit.getText().toString())){
            DefaultToast.shortToast(x.app(),"请输入正确的金额");
        }else if(AmountUtils.changeY2FByLong(red_bag_edit.getText().toString()) <=0){
            DefaultToast.shortToast(x.app(),"请输入正确的金额");
        }else if(AmountUtils.changeY2FByLong(red_bag_edit.getText().toString()) > 1000000000){
            DefaultToast.shortToast(x.app(),"金额太大");
        }else {
            Intent intent = new Intent(x.app(), ChangeOnlineRedBagPay.class);
            intent.putExtra("payname", payname);
            intent.putExtra("userid", User.userId);
            // The raw text is passed on, not the value converted in the checks above.
            intent.putExtra("payprice", red_bag_edit.getText().toString());
            intent.putExtra("otherid",otherid);
            intent.putExtra("paytime",String.valueOf(DateUtils.toDatabaseDateFormat()));
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        public final String TAG = "MyBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();


            // Only "to_get_redbag" finishes the activity; the other registered action is received
            // and has no effect.
            if ("to_get_redbag".equals(action)) {
                finish();
            }
        }
    }
}
