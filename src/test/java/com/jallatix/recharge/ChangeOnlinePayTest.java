package com.jallatix.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.AppTest;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Paying a top-up order, opened by the top-up screen with the extras it puts. */
public class ChangeOnlinePayTest extends AppTest {

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
    }

    @Test
    public void faceValueAndPriceShowAndAlipayStaysUnpaid() {
        User.uuid = "uuid-buyer";
        User.userId = "9001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeOnlinePay.class);
        intent.putExtra("orderid", "RC201612160001");
        intent.putExtra("srcprice", "50");
        intent.putExtra("payprice", "49.80");
        intent.putExtra("payname", "13812345678");
        intent.putExtra("userid", "9001");
        intent.putExtra("paytime", "20161216100000");
        ChangeOnlinePay a = Robolectric.buildActivity(ChangeOnlinePay.class, intent).setup().get();
        String shown = ((TextView) a.findViewById(R.id.waimai_online_pay_price)).getText().toString();
        assertTrue(shown, shown.contains("50元") && shown.contains("49.80元"));
        assertEquals("13812345678", ((TextView) a.findViewById(R.id.waimai_online_pay_shopname)).getText().toString());
        a.findViewById(R.id.waimai_online_pay_zhifubao).performClick();
        a.findViewById(R.id.waimai_online_pay_submit).performClick();
        assertTrue(runUntil(() -> "支付失败".equals(toast())));
    }
}
