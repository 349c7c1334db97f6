/*
 * Shows one record passed in the "record" Intent extra: bank name and logo, the last four card
 * digits, apply time, amount and status. Both goback and onBackPressed close the screen with a
 * slide-right transition.
 */
package com.jallatix.balance;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatix.balance.models.TiXianBean;
import com.jallatix.utils.DateUtil;
import com.yunzhonggou.yiwukan.R;

import org.xutils.x;

/**
 * 提现记录详情
 *
 */
public class cashRecordItem extends BaseActivity {
    private TiXianBean.TradeListBean record;
    private TextView tixian_status;
    private TextView tixian_money;
    private TextView tixian_bank_;
    private TextView tixian_bank;
    private TextView tixian_time;
    private ImageView bank_logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_record_item_layout);
        // The extra is read as a TiXianBean.TradeListBean and used below without a null check, so
        // the starting Intent has to carry a record under "record".
        record = (TiXianBean.TradeListBean) getIntent().getSerializableExtra("record");
        tixian_status = (TextView) findViewById(R.id.tixian_status);
        tixian_money = (TextView) findViewById(R.id.tixian_money);
        tixian_bank_ = (TextView) findViewById(R.id.tixian_bank_);
        tixian_bank = (TextView) findViewById(R.id.tixian_bank);
        tixian_time = (TextView) findViewById(R.id.tixian_time);
        bank_logo = (ImageView) findViewById(R.id.bank_logo);
        BankList bankL = BankList.getName(record.getBankType());
        if (bankL == null) {
            tixian_bank_.setText(record.getBankType());
            // Only the last four characters of the card number are shown; for example "12345678"
            // gives "(5678)". A shorter card number makes substring throw.
            tixian_bank.setText(record.getBankType() +
                    "(" + record.getCardNo().substring(record.getCardNo().length() - 4) + ")");
        } else {
            x.image().bind(bank_logo,
                    "assets://bank/" + bankL.getBankPic() + ".png");
            tixian_bank_.setText(bankL.getBankName());
            tixian_bank.setText(bankL.getBankName() +
                    "(" + record.getCardNo().substring(record.getCardNo().length() - 4) + ")");
        }
        // applyTime has to parse with Long.valueOf before it is formatted.
        tixian_time.setText(DateUtil.parseToStringDateTime(Long.valueOf(record.getApplyTime())));
        // Divided by 100 and shown with two decimals and no minus sign; for example 5000 gives
        // "50.00".
        tixian_money.setText(String.format("%.2f", (double) record.getTransAmount() / 100));
        tixian_status.setText(CashStatus.getName(Integer.valueOf(record.getStatus())));

    }

    @Override
    public void goback(View w) {
        finish();
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
        super.onBackPressed();
    }
}
