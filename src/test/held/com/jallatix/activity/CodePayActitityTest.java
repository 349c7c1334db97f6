package com.jallatix.activity;

import static com.jallatix.AccountSteps.loginAs;
import static com.jallatix.AccountSteps.settle;
import static com.jallatix.AccountSteps.toast;
import static com.jallatix.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Paying a shop from the balance; the scanner hands on the shop's id as "shopid". */
public class CodePayActitityTest extends AppTest {

    private static CodePayActitity open() {
        loginAs("buyer");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodePayActitity.class);
        intent.putExtra("shopid", "1001");
        final CodePayActitity pay = Robolectric.buildActivity(CodePayActitity.class, intent).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) pay.findViewById(R.id.shoukuanShopName_tv)).getText().length() > 0
                        && ((TextView) pay.findViewById(R.id.yuepay_tv)).getText().length() > 0;
            }
        }));
        return pay;
    }

    @Test
    public void paymentFromTheBalanceIsAnsweredUnpaid() {
        final CodePayActitity pay = open();
        assertTrue(((TextView) pay.findViewById(R.id.shoukuanShopName_tv)).getText().length() > 0);
        ((EditText) pay.findViewById(R.id.payMoney_edt)).setText("12.50");
        pay.findViewById(R.id.submit_pay).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付失败".equals(toast());
            }
        }));
        assertTrue(pay.findViewById(R.id.submit_pay).isEnabled());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void emptyAmountIsNotSent() {
        CodePayActitity pay = open();
        pay.findViewById(R.id.submit_pay).performClick();
        settle();
        assertTrue(pay.findViewById(R.id.submit_pay).isEnabled());
        assertFalse("支付失败".equals(toast()));
    }
}
