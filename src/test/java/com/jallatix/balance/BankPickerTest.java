/*
 * Checks the two bank pickers: each lists every entry of its bank table, and clicking a row
 * finishes with result 20001 carrying the bank's name and code. The debit picker uses BankList and
 * the credit picker uses BankListX, so the same position can hold a different bank in each.
 */
package com.jallatix.balance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.jallatix.AppTest;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The bank pickers that the add-card screens open (request 20000, answer 20001). */
public class BankPickerTest extends AppTest {

    @Test
    public void debitPickerHandsBackNameAndCode() {
        SelectBank a = Robolectric.buildActivity(SelectBank.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.select_bank_listview);
        // One row per BankList entry, so the list and the table have the same length.
        assertEquals(BankList.getBankList().length, list.getAdapter().getCount());
        // Row 3 of the debit table is 建设银行 with code CCB.
        shadowOf(list).performItemClick(3);
        assertEquals(20001, shadowOf(a).getResultCode());
        assertEquals("建设银行", shadowOf(a).getResultIntent().getStringExtra("bankname"));
        assertEquals("CCB", shadowOf(a).getResultIntent().getStringExtra("bankcode"));
        // the code is what the lists later show the card by
        assertEquals("建设银行", BankList.getName("CCB").getBankName());
    }

    @Test
    public void creditPickerListsTheCreditCardBanks() {
        SelectBankX a = Robolectric.buildActivity(SelectBankX.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.select_bank_listview);
        assertEquals(BankListX.getBankList().length, list.getAdapter().getCount());
        // Row 0 of the credit table has code ICBC.
        shadowOf(list).performItemClick(0);
        assertEquals("ICBC", shadowOf(a).getResultIntent().getStringExtra("bankcode"));
    }
}
