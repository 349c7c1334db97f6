/*
 * Rates a takeaway order in two ways: from the 去评价 button in the 订单 tab's list, and from the order
 * detail screen, whose button depends on how long ago the order was placed. In both cases the
 * rating screen is built by hand from the intent the caller started for a result. Its result is
 * then fed back with receiveResult, which runs the caller's result handling without a real
 * activity stack. takenOrderDetail rewrites the order time in the started intent before it builds
 * the detail, so one server order can stand for an order placed any number of minutes ago.
 */
package com.jallatix.waimai;

import static com.jallatix.StartSteps.settle;
import static com.jallatix.StartSteps.text;
import static com.jallatix.StartSteps.toast;
import static com.jallatix.waimai.WaimaiSteps.openWaimai;
import static com.jallatix.waimai.WaimaiSteps.shows;
import static com.jallatix.waimai.WaimaiSteps.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.yunzhonggou.yiwukan.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Rating a finished takeaway order from its row in the 订单 tab. */
public class RatingTest extends AppTest {

    @Test
    public void aRatingIsSentAndItsRowNoLongerAsksForOne() {
        Waimai_Activity a = openWaimai();
        tab(a, 1);
        assertTrue(idleUntil(() -> shows(a, "去评价")));
        text(a.getWindow().getDecorView(), "去评价").performClick();
        // The request keeps the intent that receiveResult later needs to route the answer back to
        // the list.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(request);
        waimai_order_commet_activity rate = Robolectric.buildActivity(waimai_order_commet_activity.class,
                request.intent).setup().get();
        assertTrue(shows(rate, "小李快餐"));

        // nothing written: not sent
        rate.findViewById(R.id.waimai_commet_layout_save).performClick();
        // Saving with an empty input only shows a toast, and the screen stays open.
        assertEquals("请输入评价内容", toast());
        assertFalse(rate.isFinishing());

        ((EditText) rate.findViewById(R.id.waimai_commet_layout_input)).setText("很好吃，送得也快");
        rate.findViewById(R.id.waimai_commet_layout_save).performClick();
        assertTrue(idleUntil(rate::isFinishing));
        // A saved rating finishes with result code 1988, the code that is passed back to the list
        // in receiveResult below.
        assertEquals(1988, shadowOf(rate).getResultCode());
        // the rated order is the list's second row
        assertEquals(1, shadowOf(rate).getResultIntent().getIntExtra("postion", 10000));

        // The result is handed back together with the original request intent and the rating
        // screen's own result data, which carries the row position.
        shadowOf(a).receiveResult(request.intent, 1988, shadowOf(rate).getResultIntent());
        settle();
        View left = text(a.getWindow().getDecorView(), "去评价");
        // text returns null when no shown view reads the text, so null means no row still asks for
        // a rating.
        assertEquals(null, left);
    }

    /** The detail of 小李快餐's taken order, opened from its row as ordered minutes ago. */
    static waimai_order_item_activity takenOrderDetail(int minutesAgo) {
        Waimai_Activity a = openWaimai();
        tab(a, 1);
        assertTrue(idleUntil(() -> shows(a, "2026-12-15 12:00:00")));
        WaimaiSteps.clickRow(a, "2026-12-15 12:00:00");
        Intent intent = StartSteps.started(a, waimai_order_item_activity.class);
        order o = (order) intent.getSerializableExtra("order");
        // minutesAgo * 60000L is computed as a long. With minutesAgo 30 the time is now minus
        // 1,800,000 ms, written as yyyy-MM-dd HH:mm:ss in the default time zone.
        o.ordertime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
        // The changed order is put back under the same key, so the screen built next reads the new
        // time.
        intent.putExtra("order", o);
        waimai_order_item_activity d = Robolectric.buildActivity(waimai_order_item_activity.class, intent).setup().get();
        settle();
        return d;
    }

    @Test
    public void fromTheDetailATakenOrderIsRatedOnlyWithinItsWindow() {
        // within three minutes: not yet, the button calls service to withdraw the order
        assertTrue(shows(takenOrderDetail(1), "申请退单"));
        // hours later the order has completed itself
        waimai_order_item_activity late = takenOrderDetail(5 * 60);
        // texts lists every shown text as the failure message if the check fails.
        assertTrue(WaimaiSteps.texts(late), shows(late, "订单超过3小时自动完成"));
        // Five hours after ordering, the button view that rates or withdraws is gone.
        assertEquals(View.GONE, late.findViewById(R.id.waimai_order_layout_set_time).getVisibility());

        waimai_order_item_activity d = takenOrderDetail(30);
        assertTrue(WaimaiSteps.texts(d), shows(d, "去评价"));
        // At thirty minutes this same view starts the rating screen for a result.
        d.findViewById(R.id.waimai_order_layout_set_time).performClick();
        ShadowActivity.IntentForResult request = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(waimai_order_commet_activity.class.getName(), request.intent.getComponent().getClassName());
        // back without rating: still to be rated
        shadowOf(d).receiveResult(request.intent, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(shows(d, "去评价"));
        waimai_order_commet_activity rate = Robolectric.buildActivity(waimai_order_commet_activity.class,
                request.intent).setup().get();
        ((EditText) rate.findViewById(R.id.waimai_commet_layout_input)).setText("味道不错");
        rate.findViewById(R.id.waimai_commet_layout_save).performClick();
        assertTrue(idleUntil(rate::isFinishing));
        // The rating screen's real result intent is passed, the same data the order list receives.
        shadowOf(d).receiveResult(request.intent, 1988, shadowOf(rate).getResultIntent());
        // A single successful result switches the detail to both the rated state and the completed
        // state.
        assertTrue(shows(d, "已评价") && shows(d, "订单已完成"));
    }
}
