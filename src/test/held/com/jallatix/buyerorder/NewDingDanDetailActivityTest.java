package com.jallatix.buyerorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.pay.OnlinePayActivity;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Order detail as the buyer's order list opens it (orderId, isBuyer "0"). */
public class NewDingDanDetailActivityTest extends AppTest {

    @Before
    public void logIn() {
        User.uuid = "uuid-buyer";
        User.userId = "9001";
    }

    private NewDingDanDetailActivity open(String isBuyer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDingDanDetailActivity.class);
        intent.putExtra("orderId", "201612160001");
        intent.putExtra("isBuyer", isBuyer);
        final NewDingDanDetailActivity a = Robolectric.buildActivity(NewDingDanDetailActivity.class, intent).setup().get();
        assertTrue(runUntil(() -> ((TextView) a.findViewById(R.id.dingdannum_tv)).getText().length() > 0));
        return a;
    }

    @Test
    public void buyerSeesTheSellerAndPaysTheTotalInYuan() {
        NewDingDanDetailActivity a = open("0");
        assertEquals("￥123.45（运费8.00）", ((TextView) a.findViewById(R.id.price_tv)).getText().toString());
        assertEquals("义乌小商品一号店", ((TextView) a.findViewById(R.id.tv2)).getText().toString());
        assertEquals("等待买家付款", ((TextView) a.findViewById(R.id.dingdantype_tv)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.fukuandate_liner).getVisibility());
        a.findViewById(R.id.pay_image).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OnlinePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("123.45", pay.getStringExtra("payprice"));
    }

    @Test
    public void sellerMayChangeThePriceInsteadOfPaying() {
        NewDingDanDetailActivity a = open("1");
        assertEquals(View.GONE, a.findViewById(R.id.seller_liner).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.xiugaijiage_image).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lijizhifu_liner).getVisibility());
    }
}
