/*
 * Drives cart checkout end to end under Robolectric. The shared helper logs in as a buyer, opens
 * the cart tab, ticks one item, presses settle and builds SubmitOrderActivity from the intent the
 * tab started. Each test then lays out the order screen's list, taps a row to choose an address,
 * reads the total and freight labels and presses submit. It checks either the next started
 * activity or the toast. The helper hands the screen's RecyclerView back through a one-element
 * array, so callers and the polling lambdas can reach it after setup.
 */
package com.jallatix.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.buyerorder.NewBuyerOrderActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Checking out the cart: the cart tab (CartFragment) starts SubmitOrderActivity with the chosen items. */
public class SubmitOrderActivityTest extends AppTest {

    /**
     * The array is an out-parameter: the lambda at the end can read element 0 because the array
     * reference itself is effectively final.
     */
    private SubmitOrderActivity open(final RecyclerView[] list) {
        StartSteps.logIn("0", "9001");
        MainIndexActivity main = StartSteps.openTab(3);
        TextView goods = StartSteps.text(main.findViewById(R.id.xRecyclerView), "保温杯");
        // Ticks only the row holding that item's title, so the order carries this one product.
        StartSteps.row(goods).findViewById(R.id.cart_pro_item_check).performClick();
        // Lets the tick's pending work finish before settle is pressed; otherwise the button could
        // read an empty selection.
        StartSteps.settle();
        main.findViewById(R.id.settle_accounts_new).performClick();
        // Building the order screen from the intent the tab asked to start gives it the same
        // extras the program would pass.
        Intent intent = StartSteps.started(main, SubmitOrderActivity.class);
        SubmitOrderActivity a = Robolectric.buildActivity(SubmitOrderActivity.class, intent).setup().get();
        list[0] = a.findViewById(R.id.xRecyclerView);
        // Polls until the adapter exists and holds at least three items, because the tests tap
        // children 1 and 2 and need those rows bound.
        assertTrue(runUntil(() -> list[0].getAdapter() != null && list[0].getAdapter().getItemCount() >= 3));
        return a;
    }

    @Test
    public void addressFreightAndSubmitLandOnMyOrders() {
        RecyclerView[] list = new RecyclerView[1];
        final SubmitOrderActivity a = open(list);
        // Before any address is picked the total shows the goods alone, with no freight added.
        assertEquals("￥ 25.00", ((TextView) a.findViewById(R.id.sell_price_all)).getText().toString());
        // A RecyclerView under test has no size until measured and laid out; without a 1080 by
        // 2000 box, getChildAt would return null.
        list[0].measure(0, 0);
        list[0].layout(0, 0, 1080, 2000);
        // Picking the address in row 1 makes the screen fetch its freight asynchronously, hence
        // the polling below.
        list[0].getChildAt(1).performClick();
        // The goods total of 25.00 plus the 8.00 freight gives the expected 33.00.
        assertTrue(runUntil(() -> "￥ 33.00".equals(((TextView) a.findViewById(R.id.sell_price_all)).getText().toString())));
        assertEquals("￥8.00", ((TextView) a.findViewById(R.id.sell_price_feight)).getText().toString());
        a.findViewById(R.id.submit_btn).performClick();
        // Submitting is asynchronous, so the test waits until a start is queued and only then
        // takes it.
        assertTrue(runUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewBuyerOrderActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check instead of passing as 0.
        assertEquals(0, next.getIntExtra("index", -1));
    }

    /** A second tap on submit while the order is on its way posts no second order. */
    @Test
    public void aSecondTapBeforeTheAnswerPostsNoSecondOrder() {
        RecyclerView[] list = new RecyclerView[1];
        final SubmitOrderActivity a = open(list);
        list[0].measure(0, 0);
        list[0].layout(0, 0, 1080, 2000);
        list[0].getChildAt(1).performClick();
        assertTrue(runUntil(() -> "￥ 33.00".equals(((TextView) a.findViewById(R.id.sell_price_all)).getText().toString())));
        View submit = a.findViewById(R.id.submit_btn);
        // The first tap posts the order.
        submit.performClick();
        // the second tap comes before the answer; a tap clicks a button only while it is enabled
        if (submit.isEnabled()) submit.performClick();
        // Runs the pending answer so every start the taps caused is queued before counting.
        StartSteps.settle();
        int orders = 0;
        // Drains every queued start and counts only those for the orders screen, so unrelated
        // starts neither hide nor add an order.
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (NewBuyerOrderActivity.class.getName().equals(next.getComponent().getClassName())) orders++;
        }
        // Exactly one order screen proves the second tap posted nothing.
        assertEquals(1, orders);
    }

    @Test
    public void submitWithoutAnAddressIsRefused() {
        RecyclerView[] list = new RecyclerView[1];
        SubmitOrderActivity a = open(list);
        // No row was tapped, so no address is chosen when submit is pressed.
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择收货地址", StartSteps.toast());
        // The refused submit leaves the button visible, so the user can pick an address and try
        // again.
        assertEquals(View.VISIBLE, a.findViewById(R.id.submit_btn).getVisibility());
    }

    @Test
    public void anAddressWhoseFreightFailedDoesNotBlockTheFormerAddress() {
        RecyclerView[] list = new RecyclerView[1];
        final SubmitOrderActivity a = open(list);
        // the freight for 3001 comes, the one for 3002 fails (src/test/resources/backend), then 3001 again
        for (int row : new int[]{1, 2, 1}) {
            list[0].measure(0, 0);
            list[0].layout(0, 0, 1080, 2000);
            list[0].getChildAt(row).performClick();
            // Settling after each tap lets that address's freight answer, or its failure, arrive
            // before the next pick.
            StartSteps.settle();
        }
        // Going back to the first address must re-enable submit even though the freight of the
        // address in between failed.
        assertTrue(a.findViewById(R.id.submit_btn).isEnabled());
        a.findViewById(R.id.submit_btn).performClick();
        assertTrue(runUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        assertEquals(NewBuyerOrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
