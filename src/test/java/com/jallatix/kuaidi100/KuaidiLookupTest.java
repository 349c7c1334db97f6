/*
 * Tests the parcel lookup pair. The lookup screen checks the typed number, keeps a search history
 * and starts the tracking screen with the number as postid. The tracking screen shows the carrier,
 * the number and the timeline rows from the fixture reply, or a failure toast and an empty view.
 * Screens are built with ExpressSteps.open and started intents are read with ExpressSteps.started.
 * Every test runs logged in and logs out afterwards.
 */
package com.jallatix.kuaidi100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.express.ExpressSteps;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Parcel lookup (快递查询): a number typed in the lookup screen (opened by the freight lines'
 * "快递查询" and the old more-menu) opens the tracking timeline, which the order screens open
 * directly with the extra postid.
 */
public class KuaidiLookupTest extends AppTest {

    @Before
    public void logIn() {
        StartSteps.logIn("0");
    }

    @After
    public void logOut() {
        // Logging out after each test keeps this login from carrying into the next test.
        StartSteps.logOut();
    }

    @Test
    public void aTypedNumberShowsItsTrackingTimeline() {
        kuaidi_Activity lookup = ExpressSteps.open(kuaidi_Activity.class);
        ((EditText) lookup.findViewById(R.id.kuaidi_index_search_edit)).setText("SF1234567890");
        lookup.findViewById(R.id.kuaidi_index_search).performClick();
        Intent i = ExpressSteps.started(lookup, KuaidiSearchActivity.class);
        // The typed number is passed on unchanged as postid.
        assertEquals("SF1234567890", i.getStringExtra("postid"));

        KuaidiSearchActivity track = ExpressSteps.open(KuaidiSearchActivity.class, i);
        assertEquals("顺丰快递", ((TextView) track.findViewById(R.id.kuadi_from)).getText().toString());
        assertEquals("SF1234567890", ((TextView) track.findViewById(R.id.kuadi_code)).getText().toString());
        ListView rows = (ListView) track.findViewById(R.id.list_order_logistics);
        // The reply yields three timeline rows; row 0 is the newest entry and is built through the
        // adapter directly, so no layout pass is needed.
        assertEquals(3, rows.getAdapter().getCount());
        View newest = rows.getAdapter().getView(0, null, rows);
        assertEquals("已签收，签收人：李四", ((TextView) newest.findViewById(R.id.tv2)).getText().toString());
    }

    @Test
    public void aShortNumberIsRefusedAndASearchIsRemembered() {
        kuaidi_Activity lookup = ExpressSteps.open(kuaidi_Activity.class);
        ((EditText) lookup.findViewById(R.id.kuaidi_index_search_edit)).setText("123");
        lookup.findViewById(R.id.kuaidi_index_search).performClick();
        // A three-digit number is refused with this toast.
        assertEquals("请输入正确快递单号", StartSteps.toast());

        ((EditText) lookup.findViewById(R.id.kuaidi_index_search_edit)).setText("SF1234567890");
        lookup.findViewById(R.id.kuaidi_index_search).performClick();
        // A newly opened lookup screen shows the history block listing the earlier valid search,
        // so the history outlives the screen that recorded it.
        kuaidi_Activity again = ExpressSteps.open(kuaidi_Activity.class);
        assertTrue(again.findViewById(R.id.kuaidi_search_history_s).isShown());
        assertTrue(StartSteps.text(again.findViewById(R.id.kuaidi_search_history), "SF1234567890") != null);
    }

    @Test
    public void anUnknownNumberSaysTheLookupFailed() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), KuaidiSearchActivity.class);
        // The fixture has no record for "000", and the tracking screen is opened directly with it,
        // as the order screens do.
        i.putExtra("postid", "000");
        KuaidiSearchActivity track = ExpressSteps.open(KuaidiSearchActivity.class, i);
        assertEquals("查询失败", StartSteps.toast());
        assertTrue(track.findViewById(R.id.recycler_view_empty).isShown());
    }
}
