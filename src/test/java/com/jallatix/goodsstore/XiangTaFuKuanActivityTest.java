/*
 * Checks the shop-payment screen under Robolectric, with each test starting from open(), which
 * signs in and builds the activity with the payprice, payname, shopid and memo extras. One test
 * reads the shop name and the amount back, with 元 appended to 12.50, then submits and waits for
 * the 支付失败 toast while the screen stays open. The other finds the back button by its description,
 * checks it has an image, and checks that a tap finishes the screen.
 */
package com.jallatix.goodsstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Paying a shop an amount, with the extras the shop page's pay form hands on. */
public class XiangTaFuKuanActivityTest extends GoodsstoreTest {

    private static XiangTaFuKuanActivity open() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XiangTaFuKuanActivity.class);
        intent.putExtra("payprice", "12.50");
        intent.putExtra("payname", "义乌小商品一号店");
        intent.putExtra("shopid", "1001");
        intent.putExtra("memo", "货款");
        return Robolectric.buildActivity(XiangTaFuKuanActivity.class, intent).setup().get();
    }

    @Test
    public void unpaidTransferStaysOnTheScreen() {
        XiangTaFuKuanActivity pay = open();
        assertEquals("义乌小商品一号店", text(pay, R.id.shoukuanShopName_tv));
        assertEquals("12.50元", text(pay, R.id.payMoney_tv));
        click(pay, R.id.submit_pay);
        assertTrue(runUntil(() -> "支付失败".equals(toast())));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void backLeavesThePage() {
        XiangTaFuKuanActivity pay = open();
        android.widget.ImageButton back = (android.widget.ImageButton) described(pay.getWindow().getDecorView(), "返回");
        assertTrue(back.getDrawable() != null);
        back.performClick();
        assertTrue(pay.isFinishing());
    }
}
