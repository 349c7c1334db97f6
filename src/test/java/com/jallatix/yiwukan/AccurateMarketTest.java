/*
 * Tests the 精准营销 screen from the user centre and the customer lists it leads to, with its tab host
 * and child activities running under the shadows named in @Config. Sellers log in through
 * YiwukanSteps, and the screen is entered by clicking the second cell of the centre's grid. Each
 * tab's child activity is then reached through getLocalActivityManager. Paged lists are driven to
 * their end with scrollToEnd or with real touch drags, and the test then waits until the adapter
 * holds the next page's rows.
 */
package com.jallatix.yiwukan;

import static com.jallatix.yiwukan.YiwukanSteps.intent;
import static com.jallatix.yiwukan.YiwukanSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The old "精准营销" screen, as the user centre's second entry opens it: its tabs (goods collected,
 * users who collected the shop, all customers) and the customers of one product.
 */
@Config(shadows = {RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.NoSandbox.class,
        RealTabs.GoodsCollectChild.class, RealTabs.StoreCollectChild.class})
public class AccurateMarketTest extends AppTest {

    private static AccurateMarketActivity open() {
        // Seller "1" is the default seller, whose lists fill one page.
        YiwukanSteps.logIn("1");
        return enter();
    }

    /** As open(), for the seller whose shop (2099) has twelve collected goods: two pages in each list. */
    private static AccurateMarketActivity openWithTwoPages() {
        YiwukanSteps.logIn("1");
        // The commit has to come before User.setUserBySp, which reloads the static user from these
        // preferences with the new bbsId.
        YiwukanSteps.prefs().edit().putString("bbsId", "30099").commit();
        User.setUserBySp(YiwukanSteps.prefs());
        return enter();
    }

    private static AccurateMarketActivity enter() {
        // The centre's grid is clicked at position 1 with a null view, and next() builds the
        // screen that this click started.
        UserInfoActivity centre = YiwukanSteps.open(UserInfoActivity.class, intent(UserInfoActivity.class));
        ((GridView) centre.findViewById(R.id.nologin_grid)).performItemClick(null, 1, 1);
        return next(centre, AccurateMarketActivity.class);
    }

    private static ListView list(android.app.Activity screen, int id) {
        ListView list = (ListView) screen.findViewById(id);
        // Requiring at least two rows shows that data has arrived, not just that an empty adapter
        // was set.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2));
        return list;
    }

    @Test
    public void collectedGoodsLeadToTheirCustomers() {
        AccurateMarketActivity market = open();
        // The first tab's child is the goods-collected screen, which holds both the default list
        // and the 30-day list.
        GoodsCollectActivity goods = (GoodsCollectActivity) market.getLocalActivityManager().getCurrentActivity();
        ListView byTime = list(goods, R.id.goodscollect_listview);
        YiwukanSteps.clickRow(byTime, 0);
        // The row's intent is read from the application's shadow, not from the child activity's.
        Intent customers = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OneGoodsClientActivity.class.getName(), customers.getComponent().getClassName());
        OneGoodsClientActivity one = YiwukanSteps.open(OneGoodsClientActivity.class, customers);
        YiwukanSteps.clickRow(list(one, R.id.onegoodsclient_listview), 0);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtherChatListActivity.class.getName(), chat.getComponent().getClassName());
        // The customer row opens a chat whose otherId is that customer, 20002.
        assertEquals("20002", chat.getStringExtra("otherId"));

        market.findViewById(R.id.accurate_30).performClick();
        list(goods, R.id.goodscollect_listview1);
    }

    /** Scrolls the list to its last row, as a user does, and lets it settle there. */
    private static void scrollToEnd(ListView list) {
        // setSelection jumps to the last row, and idling lets layout run before the scroll
        // listener is told that the scroll stopped.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The listener is taken by reflection from the list's mOnScrollListener field and told the
        // list came to rest. This second idle runs whatever that callback posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLast30DayPageLoadsWhenScrolledTo() {
        AccurateMarketActivity market = openWithTwoPages();
        GoodsCollectActivity goods = (GoodsCollectActivity) market.getLocalActivityManager().getCurrentActivity();
        list(goods, R.id.goodscollect_listview);
        market.findViewById(R.id.accurate_30).performClick();
        ListView month = list(goods, R.id.goodscollect_listview1);
        // The month list must hold exactly eleven rows before the scroll and twenty after it.
        assertTrue(idleUntil(() -> month.getAdapter().getCount() == 11));
        scrollToEnd(month);
        // The stand-in answers every page of this shop with the same ten goods.
        assertTrue(idleUntil(() -> month.getAdapter().getCount() == 20));
    }

    @Test
    public void aProductsSecondPageOfCustomersFollowsTheFirst() {
        YiwukanSteps.logIn("1");
        Intent intent = intent(OneGoodsClientActivity.class);
        intent.putExtra("ID", "50101");
        OneGoodsClientActivity one = YiwukanSteps.open(OneGoodsClientActivity.class, intent);
        ListView customers = list(one, R.id.onegoodsclient_listview);
        // The first page shows ten customers, and the second brings the total to twelve, so index
        // 11 is the last row.
        assertTrue(idleUntil(() -> customers.getAdapter().getCount() == 10));
        scrollToEnd(customers);
        assertTrue(idleUntil(() -> customers.getAdapter().getCount() == 12));
        // getView builds the row straight from the adapter, so the check works even while that row
        // is off screen.
        View last = customers.getAdapter().getView(11, null, customers);
        assertEquals("xiaoqian", ((TextView) last.findViewById(R.id.allclientitemNickName)).getText().toString());
        assertEquals("13800000112", ((TextView) last.findViewById(R.id.allclientitemMobile)).getText().toString());
    }

    @Test
    public void theShopsCollectorsAndAllCustomers() {
        AccurateMarketActivity market = open();
        // Tab 1 holds the shop's collectors and tab 2 all customers. Idling after each switch lets
        // the child activity start before it is read.
        market.getTabHost().setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        privateMessage(market.getLocalActivityManager().getCurrentActivity(), R.id.storecollect_listview);
        market.getTabHost().setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        privateMessage(market.getLocalActivityManager().getCurrentActivity(), R.id.allclient_listview);
    }

    /** Twenty customers fill two pages: dragging to the end of the first shows the second. */
    @Test
    public void twoFullPagesOfCustomersAreBothShown() {
        YiwukanSteps.logIn("1");
        // Setting the static uuid after login picks the seller with twenty customers.
        // AllClientActivity is opened directly, without the tabs.
        User.uuid = "uuid-seller-twenty";
        AllClientActivity clients = YiwukanSteps.open(AllClientActivity.class, intent(AllClientActivity.class));
        ListView list = (ListView) clients.findViewById(R.id.allclient_listview);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10));
        // drags up until the last row shows; the finger lifts there and the list comes to rest
        int drags = 0;
        do {
            // Each drag goes down at y 400, moves to 200 and then 0, and lifts at 0 at event time
            // 2000 ms. The loop repeats up to five drags until the last row is visible.
            list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 400, 0));
            list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 200, 0));
            list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, 0, 0));
            list.onTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 50, 0, 0));
            shadowOf(Looper.getMainLooper()).idle();
        } while (list.getLastVisiblePosition() < list.getCount() - 1 && ++drags < 5);
        // The wait's own result is not asserted, and the assertEquals below reports the count if
        // it never reaches twenty.
        idleUntil(() -> list.getAdapter().getCount() == 20);
        assertEquals(20, list.getAdapter().getCount());
        // Index 19 is the last of twenty rows, so it comes from the second page.
        View last = list.getAdapter().getView(19, null, list);
        assertEquals("老吴", ((TextView) last.findViewById(R.id.allclientitemNickName)).getText().toString());
    }

    /** A customer row's 私信 opens the message form to that customer. */
    private static void privateMessage(android.app.Activity tab, int id) {
        list(tab, id);
        shadowOf(Looper.getMainLooper()).idle();
        // 私信 is looked up only inside the list view, so the first shown row's button is the one
        // tapped.
        com.jallatix.StartSteps.text(tab.findViewById(id), "私信").performClick();
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The message form must be BlogSendMsg, started through the application.
        assertEquals(BlogSendMsg.class.getName(), send.getComponent().getClassName());
    }
}
