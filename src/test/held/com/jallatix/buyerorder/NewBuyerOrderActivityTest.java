package com.jallatix.buyerorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.db.orderdb;
import com.jallatix.pay.OnlinePayActivity;
import com.jallatix.utils.User;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My purchases: the mine tab's "购买订单" shortcut starts NewBuyerOrderActivity (all orders tab). */
public class NewBuyerOrderActivityTest extends AppTest {

    @Before
    public void logIn() {
        User.uuid = "uuid-buyer";
        User.userId = "9001";
        User.shopname = "";
    }

    private RecyclerView list;

    private NewBuyerOrderActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewBuyerOrderActivity.class);
        NewBuyerOrderActivity a = Robolectric.buildActivity(NewBuyerOrderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = a.findViewById(R.id.DingDanxRecyclerView);
        assertTrue(runUntil(() -> list.findViewById(R.id.pay_image) != null));
        return a;
    }

    @Test
    public void unpaidOrderIsPaidOnThePayScreenInYuan() {
        NewBuyerOrderActivity a = open();
        assertEquals("义乌小商品一号店", ((TextView) list.findViewById(R.id.shopname_tv)).getText().toString());
        list.findViewById(R.id.pay_image).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OnlinePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("123.45", pay.getStringExtra("payprice"));
        assertEquals("201612160001", pay.getStringExtra("orderid"));
    }

    @Test
    public void orderPaidOnThisDeviceIsNotPaidTwice() throws Exception {
        orderdb paid = new orderdb();
        paid.setOrderid("201612160001");
        paid.setTime("20161216100000");
        paid.setType(1);
        initXutils.initDB(User.userId + "order.db").saveBindingId(paid);
        NewBuyerOrderActivity a = open();
        list.findViewById(R.id.pay_image).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("该商品已经支付,请勿重复支付，如有问题请联系客服", ((TextView) d.findViewById(R.id.alter_dialog_content)).getText().toString());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void cancellingAskesFirstThenClosesTheOrder() {
        open();
        list.findViewById(R.id.cancel_image).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.alterDialog_sureButton).performClick();
        assertTrue(runUntil(() -> "买家关闭订单".equals(((TextView) list.findViewById(R.id.fukuanstauas_tv)).getText().toString())));
    }
}
