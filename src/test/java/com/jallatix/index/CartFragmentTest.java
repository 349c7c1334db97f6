/*
 * Exercises the cart tab of MainIndexActivity, reached through StartSteps.openTab(3), as a
 * logged-out visitor and as logged-in accounts. Each test logs in as needed, opens the tab and
 * acts on rows found by their text in xRecyclerView. It then checks the total, the checkout
 * button, toasts or the screen started next. check() ticks a row's own checkbox and settles before
 * the caller reads the result.
 */
package com.jallatix.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.cart.SubmitOrderActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The cart tab (address 3): goods by shop, checking items prices them, checkout. */
public class CartFragmentTest extends AppTest {

    /**
     * Runs both before and after each test, so a login set by one test does not carry into the
     * next.
     */
    @Before
    @After
    public void logOut() {
        StartSteps.logOut();
    }

    /**
     * Finds the row by its goods title and fails with that title as the message when it is absent.
     * It then ticks the cart_pro_item_check inside that row and settles, so the recomputed total
     * and button state can be read.
     */
    private static void check(MainIndexActivity main, String goods) {
        TextView title = StartSteps.text(main.findViewById(R.id.xRecyclerView), goods);
        assertNotNull(goods, title);
        StartSteps.row(title).findViewById(R.id.cart_pro_item_check).performClick();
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
        assertNotNull(StartSteps.text(main.findViewById(R.id.xRecyclerView), "明珠饰品"));
        View commit = main.findViewById(R.id.settle_accounts_new);
        // Nothing is ticked yet, so checkout starts disabled; ticking 保温杯 below both prices it and
        // enables it.
        assertFalse(commit.isEnabled());

        check(main, "保温杯");
        assertEquals("￥25.00", ((TextView) main.findViewById(R.id.shopping_cart_total_cost_content_new)).getText().toString());
        assertTrue(commit.isEnabled());

        commit.performClick();
        Intent order = StartSteps.started(main, SubmitOrderActivity.class);
        // The ￥25.00 total is handed on as 2500, in hundredths of a yuan, alongside the ticked
        // item's cart id 701.
        assertEquals(2500L, order.getLongExtra("ResultPrice", 0));
        assertEquals("701", order.getStringExtra("cartidstr"));
    }

    @Test
    public void goodsUnderTheMinimumQuantityCannotBeCheckedOut() {
        StartSteps.logIn("0");
        MainIndexActivity main = StartSteps.openTab(3);
        check(main, "折叠伞");
        // 折叠伞 is below its minimum order of 5, so ticking it leaves checkout disabled and the row
        // shows the minimum-quantity warning.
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

    @Test
    public void emptyCartSendsTheBuyerShopping() {
        // The second argument to logIn selects an account whose cart is empty, so the empty-cart
        // panel shows and its 去逛逛 link starts the main screen on address 0.
        StartSteps.logIn("0", "2002");
        MainIndexActivity main = StartSteps.openTab(3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.shopcarisnull_new).getVisibility());
        StartSteps.text(main.findViewById(R.id.shopcarisnull_new), "去逛逛").performClick();
        assertEquals(0, StartSteps.started(main, MainIndexActivity.class).getIntExtra("address", -1));
    }

    @Test
    public void goodsPictureOpensTheGoodsAndALongPressDeletesIt() {
        StartSteps.logIn("0");
        MainIndexActivity main = StartSteps.openTab(3);
        View row = StartSteps.row(StartSteps.text(main.findViewById(R.id.xRecyclerView), "保温杯"));
        row.findViewById(R.id.cart_pro_item_img).performClick();
        assertEquals("9001", StartSteps.started(main, Goods_Online_Detail_View.class).getStringExtra("shopid"));

        // The long press opens a dialog; pressing its 删除 and settling must give the 删除成功 toast and
        // drop the row from the list.
        row.findViewById(R.id.cart_pro_item_img).performLongClick();
        StartSteps.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        StartSteps.settle();
        assertEquals("删除成功", StartSteps.toast());
        assertNull(StartSteps.text(main.findViewById(R.id.xRecyclerView), "保温杯"));
    }
}
