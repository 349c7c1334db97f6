/*
 * Builds the two withdrawal detail screens straight from an intent carrying one row under
 * "record", and checks the status, amount, bank label and time each shows. cashRecordItem takes a
 * TiXianBean.TradeListBean and BuyercashRecordItem takes a record_, but both format the same way:
 * amounts in fen are shown as yuan with two decimals, and the bank as its name plus the card's
 * last four digits.
 */
package com.jallatix.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.balance.models.TiXianBean;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** One withdrawal, as the record lists hand it on (extra "record"). */
public class RecordItemTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAWithdrawalOfTheRecordsTabs() {
        // CarshDetailFragment's withdrawals tab passes the row's TiXianBean.TradeListBean
        TiXianBean.TradeListBean row = new TiXianBean.TradeListBean();
        row.setBankType("ICBC");
        row.setCardNo("6222020200112233");
        // applyTime is a 14-digit year-to-second string that the screen splits with dashes, a
        // space and colons, as asserted below.
        row.setApplyTime("20261210103000");
        // 50000 fen shows as 500.00.
        row.setTransAmount(50000);
        row.setStatus("1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cashRecordItem.class);
        i.putExtra("record", row);
        cashRecordItem a = Robolectric.buildActivity(cashRecordItem.class, i).setup().get();
        assertEquals("处理成功", text(a, R.id.tixian_status));
        assertEquals("500.00", text(a, R.id.tixian_money));
        // 1234567891 is larger than a float can hold exactly, so the exact 12345678.91 shows that
        // the conversion keeps every digit.
        row.setTransAmount(1234567891);
        // A new activity is built for the changed row because the one already shown read its extra
        // during setup.
        i.putExtra("record", row);
        assertEquals("12345678.91", text(Robolectric.buildActivity(cashRecordItem.class, i).setup().get(), R.id.tixian_money));
        // The amount's label is looked for in the same parent as the value.
        assertNotNull(StartSteps.text((View) a.findViewById(R.id.tixian_money).getParent(), "提现金额(元)："));
        assertEquals("工商银行(2233)", text(a, R.id.tixian_bank));
        assertEquals("2026-12-10 10:30:00", text(a, R.id.tixian_time));
        // the bank's logo comes from the app's assets (assets://bank/...)
        assertTrue(idleUntil(() -> ((android.widget.ImageView) a.findViewById(R.id.bank_logo)).getDrawable() != null));
    }

    @Test
    public void showsAWithdrawalOfTheOlderListsAndAnUnknownBank() {
        // BuyercashRecord, cashRecord and MoneyRecord pass their record_ rows
        record_ row = new record_();
        row.bankType = "XYZ";
        row.cardNo = "6217000010095566";
        row.applyTime = "20261209103000";
        // 12345 fen shows as 123.45.
        row.transAmount = 12345;
        // Status "0" shows as 处理中, while "1" shows as 处理成功.
        row.status = "0";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BuyercashRecordItem.class);
        i.putExtra("record", row);
        BuyercashRecordItem a = Robolectric.buildActivity(BuyercashRecordItem.class, i).setup().get();
        assertEquals("处理中", text(a, R.id.tixian_status));
        assertEquals("123.45", text(a, R.id.tixian_money));
        row.transAmount = 1234567891;
        i.putExtra("record", row);
        assertEquals("12345678.91", text(Robolectric.buildActivity(BuyercashRecordItem.class, i).setup().get(), R.id.tixian_money));
        // a bank that BankList doesn't know is shown by its code
        assertEquals("XYZ(5566)", text(a, R.id.tixian_bank));
        // The title text is searched for across the whole window.
        assertNotNull(StartSteps.text(a.getWindow().getDecorView(), "提现详情"));
    }
}
