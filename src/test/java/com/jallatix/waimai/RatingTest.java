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

import android.view.View;
import android.widget.EditText;

import com.jallatix.AppTest;
import com.yunzhonggou.yiwukan.R;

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
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(request);
        waimai_order_commet_activity rate = Robolectric.buildActivity(waimai_order_commet_activity.class,
                request.intent).setup().get();
        assertTrue(shows(rate, "小李快餐"));

        // nothing written: not sent
        rate.findViewById(R.id.waimai_commet_layout_save).performClick();
        assertEquals("请输入评价内容", toast());
        assertFalse(rate.isFinishing());

        ((EditText) rate.findViewById(R.id.waimai_commet_layout_input)).setText("很好吃，送得也快");
        rate.findViewById(R.id.waimai_commet_layout_save).performClick();
        assertTrue(idleUntil(rate::isFinishing));
        assertEquals(1988, shadowOf(rate).getResultCode());
        // the rated order is the list's second row
        assertEquals(1, shadowOf(rate).getResultIntent().getIntExtra("postion", 10000));

        shadowOf(a).receiveResult(request.intent, 1988, shadowOf(rate).getResultIntent());
        settle();
        View left = text(a.getWindow().getDecorView(), "去评价");
        assertEquals(null, left);
    }
}
