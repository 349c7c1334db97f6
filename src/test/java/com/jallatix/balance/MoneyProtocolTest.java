/*
 * Opens the agreement screen with each "from" extra the test covers and checks which title it
 * shows: "1" gives the service agreement and "2" gives the income notes.
 */
package com.jallatix.balance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The demand product's agreement (InputMoney, from "1") and income notes (YiWuBao, from "2"). */
public class MoneyProtocolTest extends AppTest {

    /**
     * Builds the screen with only the "from" extra set, then reads the top bar's title once setup
     * has run.
     */
    private static String title(String from) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MoneyProtocolActivity.class);
        i.putExtra("from", from);
        MoneyProtocolActivity a = Robolectric.buildActivity(MoneyProtocolActivity.class, i).setup().get();
        return ((TextView) a.findViewById(R.id.layout_top_title)).getText().toString();
    }

    @Test
    public void showsTheAgreementOrTheIncomeNotes() {
        assertEquals("涌金钱包1号服务协议", title("1"));
        assertEquals("收益须知", title("2"));
    }
}
