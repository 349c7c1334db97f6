/*
 * Opens the through-train screen from the shop home and waits for today's list to hold two trips.
 * Other days are picked from a popup opened by the "展开" arrow's row. Each day has its own layout,
 * list and spinner, so a test reads the views of the day it picked. Two tests change process-wide
 * settings, the default time zone or the "jallatix.server" property, and restore them in finally
 * so later tests are not affected.
 */
package com.jallatix.yiwukan;

import static com.jallatix.yiwukan.YiwukanSteps.next;
import static com.jallatix.yiwukan.YiwukanSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.goodsstore.GoodsStoreActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.TimeZone;

/** The through-train screen as the shop home's "直通车" opens it: the trips of a day, a trip's waybills, the waybill lookup. */
public class ZhiTongCheTest extends AppTest {

    /**
     * next throws unless tapping zhitongche_layout started ZhiTongChe; the two rows mark today's
     * first page as loaded.
     */
    private static ZhiTongChe open() {
        GoodsStoreActivity home = YiwukanSteps.open(GoodsStoreActivity.class, YiwukanSteps.intent(GoodsStoreActivity.class));
        home.findViewById(R.id.zhitongche_layout).performClick();
        ZhiTongChe trips = next(home, ZhiTongChe.class);
        ListView today = (ListView) trips.findViewById(R.id.five_listview);
        assertTrue(idleUntil(() -> today.getAdapter().getCount() == 2));
        return trips;
    }

    @Test
    public void anotherDaysTripOpensItsWaybills() {
        ZhiTongChe trips = open();
        ListView today = (ListView) trips.findViewById(R.id.five_listview);
        // The server's page is shown from its last item to its first.
        View row = today.getAdapter().getView(0, null, today);
        assertEquals("02号车(车牌号：浙G00002)", ((TextView) row.findViewById(R.id.checi_num_item)).getText().toString());

        // The arrow takes no taps itself: a tap on it lands on its row.
        ((View) described(trips.getWindow().getDecorView(), "展开").getParent()).performClick();
        // After the tap, the arrow's description reads "收起", and the day popup is the latest popup
        // window.
        assertTrue(described(trips.getWindow().getDecorView(), "收起") != null);
        View days = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Button second = (Button) days.findViewById(R.id.secondday);
        second.performClick();
        // The picked day's button text becomes the screen's time label.
        assertEquals(second.getText().toString(), ((TextView) trips.findViewById(R.id.checi_time_tv)).getText().toString());
        ListView day = (ListView) trips.findViewById(R.id.second_listview);
        assertTrue(idleUntil(() -> day.getAdapter().getCount() == 2));
        assertEquals(View.VISIBLE, trips.findViewById(R.id.second_layout).getVisibility());
        // Only the picked day's layout shows; today's is hidden.
        assertEquals(View.GONE, trips.findViewById(R.id.five_layout).getVisibility());
        // clickRow builds row 1 and passes the adapter's item id with it.
        YiwukanSteps.clickRow(day, 1);
        Intent waybills = started(trips, CheYunDan.class);
        assertEquals("601", waybills.getStringExtra("id"));
        // Row 1 of the second day is trip 601, sequence 01.
        assertEquals("01", waybills.getStringExtra("seqNum"));
    }

    @Test
    public void aBrokenDayReplyStopsItsSpinner() {
        // The server clock (stand-in) is 2025-12-16 00:00 UTC; the popup's last day is two days before.
        TimeZone zone = TimeZone.getDefault();
        // With the default zone set to UTC, the days the app derives from the server clock are
        // fixed; the finally restores the old default.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            ZhiTongChe trips = open();
            ((View) described(trips.getWindow().getDecorView(), "展开").getParent()).performClick();
            View days = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            days.findViewById(R.id.sevenday).performClick();
            View spinner = trips.findViewById(R.id.seven_pb);
            assertTrue(idleUntil(() -> spinner.getVisibility() == View.GONE));
            // The seventh day's reply cannot be used, so its spinner is hidden and the error toast
            // shows.
            assertEquals("服务器数据错误，请稍后尝试", YiwukanSteps.toast());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aDayThatFailedToLoadShowsItsFirstPageWhenPickedAgain() {
        ZhiTongChe trips = open();
        View spinner = trips.findViewById(R.id.second_pb);
        String server = System.getProperty("jallatix.server");
        // Every request goes to an unreachable local port while this block runs, so the second day
        // fails to load.
        System.setProperty("jallatix.server", "http://127.0.0.1:1");
        try {
            ((View) described(trips.getWindow().getDecorView(), "展开").getParent()).performClick();
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.secondday).performClick();
            assertTrue(idleUntil(() -> spinner.getVisibility() == View.GONE));
            assertEquals("服务器数据错误，请稍后尝试", YiwukanSteps.toast());
        } finally {
            // Restored in finally, so a failed assertion inside the block does not leave the
            // server pointed at the dead port.
            System.setProperty("jallatix.server", server);
        }
        // Picked again once the network is back, the day asks for its first page, not the second (empty).
        ((View) described(trips.getWindow().getDecorView(), "展开").getParent()).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.secondday).performClick();
        assertTrue(idleUntil(() -> spinner.getVisibility() == View.GONE));
        // Two rows prove the repeat pick asked for the first page, since the second page is empty.
        assertEquals(2, ((ListView) trips.findViewById(R.id.second_listview)).getAdapter().getCount());
    }

    @Test
    public void theLookupNeedsAWaybillNumber() {
        ZhiTongChe trips = open();
        trips.findViewById(R.id.query_button).performClick();
        // An empty number is refused with a toast before anything is started.
        assertEquals("请填写运单", YiwukanSteps.toast());
        ((EditText) trips.findViewById(R.id.yundanhao_edittext)).setText("YD202612150001");
        trips.findViewById(R.id.query_button).performClick();
        // The typed number is passed on unchanged as "yundanhao".
        assertEquals("YD202612150001", started(trips, WuLiuDatil.class).getStringExtra("yundanhao"));
    }

    @Test
    public void todaysTripOpensItsWaybills() {
        ZhiTongChe trips = open();
        ListView today = (ListView) trips.findViewById(R.id.five_listview);
        assertEquals("02号车(车牌号：浙G00002)",
                ((TextView) today.getAdapter().getView(0, null, today).findViewById(R.id.checi_num_item)).getText().toString());
        // Row 0 is the trip shown first, 02号车.
        YiwukanSteps.clickRow(today, 0);
        Intent waybills = started(trips, CheYunDan.class);
        assertEquals("602", waybills.getStringExtra("id"));
        // Tapping it hands CheYunDan trip 602 with sequence 02.
        assertEquals("02", waybills.getStringExtra("seqNum"));
    }
}
