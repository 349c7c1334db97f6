package com.jallatix.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.cart.SubmitOrderActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Before;
import org.junit.Test;

/** The cart tab (address 3): goods by shop, checking items prices them, checkout. */
public class CartFragmentTest extends AppTest {

    @Before
    public void setUp() {
        StartSteps.logOut();
    }

    private static void check(MainIndexActivity main, String goods) {
        TextView title = StartSteps.text(main.findViewById(R.id.xRecyclerView), goods);
        assertNotNull(goods, title);
        MySelfListFragmentTest.row(title).findViewById(R.id.cart_pro_item_check).performClick();
        StartSteps.settle();
    }

    @Test
    public void loggedOutTheCartAsksToLogIn() {
        MainIndexActivity main = StartSteps.openTab(3);
        View prompt = main.findViewById(R.id.shopcarisnot_login);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.performClick();
        StartSteps.started(main, LoginActivity.class);
    }

    @Test
    public void checkedGoodsArePricedAndCheckedOut() {
        StartSteps.logIn("0");
        MainIndexActivity main = StartSteps.openTab(3);
        assertNotNull(StartSteps.text(main.findViewById(R.id.xRecyclerView), "童乐玩具"));
        View commit = main.findViewById(R.id.settle_accounts_new);
        assertFalse(commit.isEnabled());

        check(main, "保温杯");
        assertEquals("￥25.00", ((TextView) main.findViewById(R.id.shopping_cart_total_cost_content_new)).getText().toString());
        assertTrue(commit.isEnabled());

        commit.performClick();
        Intent order = StartSteps.started(main, SubmitOrderActivity.class);
        assertEquals(2500L, order.getLongExtra("ResultPrice", 0));
        assertEquals("701", order.getStringExtra("cartidstr"));
    }

    @Test
    public void goodsUnderTheMinimumQuantityCannotBeCheckedOut() {
        StartSteps.logIn("0");
        MainIndexActivity main = StartSteps.openTab(3);
        check(main, "折叠伞");
        assertFalse(main.findViewById(R.id.settle_accounts_new).isEnabled());
        assertNotNull(StartSteps.text(main.findViewById(R.id.xRecyclerView), "购买数量不能少于最小起购量5"));
    }

    @Test
    public void deletingNeedsACheckedItem() {
        StartSteps.logIn("0");
        MainIndexActivity main = StartSteps.openTab(3);
        main.findViewById(R.id.delCart).performClick();
        assertEquals("请先选择要删除的商品", StartSteps.toast());
    }
}
