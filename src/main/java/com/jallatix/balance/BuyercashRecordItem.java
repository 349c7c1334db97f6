/*
 * Shows the details of one withdrawal record that arrives in the launching Intent under the key
 * "record": bank name and logo, card suffix, apply time, amount and status.
 */
package com.jallatix.balance;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatix.utils.DateUtil;
import com.yunzhonggou.yiwukan.R;

import org.xutils.x;

public class BuyercashRecordItem extends  BaseActivity {

    private TextView tixian_bank, tixian_money, tixian_time, tixian_status, tixian_bank_;
    private ImageView bank_logo;
    private com.jallatix.balance.record_ record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_record_item_layout);
        // Read with getSerializableExtra, so the sender must put a Serializable record_; every
        // later line depends on this extra being present.
        record = (record_) getIntent().getSerializableExtra("record");
        tixian_status = (TextView) findViewById(R.id.tixian_status);//申请状态
        tixian_money = (TextView) findViewById(R.id.tixian_money);//提现金额
        tixian_bank_ = (TextView) findViewById(R.id.tixian_bank_);//提现银行
        tixian_bank = (TextView) findViewById(R.id.tixian_bank);//提现银行和尾号
        tixian_time = (TextView) findViewById(R.id.tixian_time);//提现日期
        bank_logo = (ImageView) findViewById(R.id.bank_logo);//提现银行的logo
        // 设置提现的银行，logo和尾号
        BankList bankL = BankList.getName(record.bankType.trim());
        if(bankL == null){
            tixian_bank_.setText(record.bankType);
            // The label is the bank text plus the last four characters of cardNo, e.g. a card
            // ending in 4321 shows as the bank name followed by (4321).
            tixian_bank.setText(record.bankType+"("+(record.cardNo.substring(record.cardNo.length() - 4))+")");
        }else{
            x.image().bind(bank_logo, "assets://bank/"+ bankL.getBankPic()+".png");
            tixian_bank_.setText(bankL.getBankName());
            tixian_bank.setText(bankL.getBankName() + "(" + (record.cardNo.substring(record.cardNo.length() - 4)) + ")");
        }
        tixian_time.setText(DateUtil.parseToStringDateTime(record.applyTime));
        // Divided by 100 and shown with two decimals, like the list but without the minus sign,
        // e.g. 12345 shows as 123.45.
        tixian_money.setText(String.format("%.2f",record.transAmount/(double)100));
        tixian_status.setText(CashStatus.getName(Integer.valueOf(record.status)));
    }

    @Override
    public void goback(View w) {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }
}
