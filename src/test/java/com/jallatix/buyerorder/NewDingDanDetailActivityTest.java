/*
 * Robolectric tests of the order detail screen as each side reaches it. The buyer taps a row in
 * NewBuyerOrderActivity, the seller in SellerOrderActivity, and the detail screen is built from
 * whatever intent the list started. openFromList shares the path for both: open the list, wait for
 * a row, tap it, replay the intent and wait for the order number. The isBuyer extra then decides
 * whether the detail offers paying or a price change.
 */
package com.jallatix.buyerorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.pay.OnlinePayActivity;
import com.jallatix.sellerorder.SellerOrderActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Order detail as the buyer's list (isBuyer "0") and the seller's list (isBuyer "1") open it from a row. */
public class NewDingDanDetailActivityTest extends AppTest {

    /** Taps the first order row of the list screen and opens the detail it starts. */
    private NewDingDanDetailActivity openFromList(Class<? extends Activity> listScreen, final int rowView) {
        // The list screen is built straight from an intent instead of through the tabs.
        Activity list = Robolectric.buildActivity(listScreen, new Intent(RuntimeEnvironment.getApplication(), listScreen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView rows = list.findViewById(R.id.DingDanxRecyclerView);
        // Waits until the given view of a row has been bound, then taps the row that holds it.
        assertTrue(runUntil(() -> rows.findViewById(rowView) != null));
        StartSteps.row(rows.findViewById(rowView)).performClick();
        Intent intent = StartSteps.started(list, NewDingDanDetailActivity.class);
        final NewDingDanDetailActivity a = Robolectric.buildActivity(NewDingDanDetailActivity.class, intent).setup().get();
        // The detail has loaded once the order number is filled in.
        assertTrue(runUntil(() -> ((TextView) a.findViewById(R.id.dingdannum_tv)).getText().length() > 0));
        return a;
    }

    @Test
    public void buyerSeesTheSellerAndPaysTheTotalInYuan() {
        StartSteps.logIn("0", "9001");
        NewDingDanDetailActivity a = openFromList(NewBuyerOrderActivity.class, R.id.shopname_tv);
        assertEquals("0", a.getIntent().getStringExtra("isBuyer"));
        // The detail shows the same yuan total and freight as the list row.
        assertEquals("￥123.45（运费8.00）", ((TextView) a.findViewById(R.id.price_tv)).getText().toString());
        assertEquals("义乌小商品一号店", ((TextView) a.findViewById(R.id.tv2)).getText().toString());
        assertEquals("等待买家付款", ((TextView) a.findViewById(R.id.dingdantype_tv)).getText().toString());
        // An unpaid order hides its payment-date row.
        assertEquals(View.GONE, a.findViewById(R.id.fukuandate_liner).getVisibility());
        a.findViewById(R.id.pay_image).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OnlinePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("123.45", pay.getStringExtra("payprice"));
    }

    @Test
    public void sellerMayChangeThePriceInsteadOfPaying() {
        // User type "1" with id 5001 opens the seller's list.
        StartSteps.logIn("1", "5001");
        NewDingDanDetailActivity a = openFromList(SellerOrderActivity.class, R.id.status_tv);
        assertEquals("1", a.getIntent().getStringExtra("isBuyer"));
        assertEquals(View.GONE, a.findViewById(R.id.seller_liner).getVisibility());
        // The seller sees the price-change button, and the pay panel and seller panel are hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.xiugaijiage_image).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lijizhifu_liner).getVisibility());
    }
}
