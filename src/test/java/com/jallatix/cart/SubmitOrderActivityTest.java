package com.jallatix.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.AppTest;
import com.jallatix.buyerorder.NewBuyerOrderActivity;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Checking out the cart: the cart tab (CartFragment) starts SubmitOrderActivity with the chosen items. */
public class SubmitOrderActivityTest extends AppTest {

    @Before
    public void logIn() {
        User.uuid = "uuid-buyer";
        User.userId = "9001";
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
    }

    private SubmitOrderActivity open(final RecyclerView[] list) {
        CartBean item = new CartBean();
        item.setItemid(880001);
        item.setItemnum(2);
        item.setItemname("卡通保温杯");
        ArrayList<CartBean> items = new ArrayList<>();
        items.add(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class);
        intent.putExtra("ResultPrice", 12345L);
        intent.putExtra("cartidstr", "501,");
        intent.putExtra("ioList", items);
        SubmitOrderActivity a = Robolectric.buildActivity(SubmitOrderActivity.class, intent).setup().get();
        list[0] = a.findViewById(R.id.xRecyclerView);
        assertTrue(runUntil(() -> list[0].getAdapter() != null && list[0].getAdapter().getItemCount() >= 3));
        return a;
    }

    @Test
    public void addressFreightAndSubmitLandOnMyOrders() {
        RecyclerView[] list = new RecyclerView[1];
        final SubmitOrderActivity a = open(list);
        assertEquals("￥ 123.45", ((TextView) a.findViewById(R.id.sell_price_all)).getText().toString());
        list[0].measure(0, 0);
        list[0].layout(0, 0, 1080, 2000);
        list[0].getChildAt(1).performClick();
        assertTrue(runUntil(() -> "￥ 131.45".equals(((TextView) a.findViewById(R.id.sell_price_all)).getText().toString())));
        assertEquals("￥8.00", ((TextView) a.findViewById(R.id.sell_price_feight)).getText().toString());
        a.findViewById(R.id.submit_btn).performClick();
        assertTrue(runUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewBuyerOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("index", -1));
    }

    @Test
    public void submitWithoutAnAddressIsRefused() {
        RecyclerView[] list = new RecyclerView[1];
        SubmitOrderActivity a = open(list);
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择收货地址", toast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.submit_btn).getVisibility());
    }
}
