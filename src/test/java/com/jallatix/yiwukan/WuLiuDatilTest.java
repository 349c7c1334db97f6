/*
 * Builds CheYunDan and WuLiuDatil directly, with the extras their callers pass. For a trip it
 * checks the header line, the waybill rows, and the intent a row tap starts. For the lookup it
 * checks which stage panels show: a signed waybill has the third stage and no "no record" panel,
 * while an unknown number shows only that panel. All three tests wait for the server's reply
 * before asserting.
 */
package com.jallatix.yiwukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A through-train trip's waybills (CheYunDan, with the extras ZhiTongChe puts on a trip row) and
 * the waybill lookup (WuLiuDatil, extra yundanhao).
 */
public class WuLiuDatilTest extends AppTest {

    /**
     * The lookup needs only the waybill number, under the extra "yundanhao".
     */
    private static WuLiuDatil open(String yundanhao) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WuLiuDatil.class);
        intent.putExtra("yundanhao", yundanhao);
        return Robolectric.buildActivity(WuLiuDatil.class, intent).setup().get();
    }

    @Test
    public void aTripListsItsWaybillsAndOpensOne() {
        // These are the same extras ZhiTongChe puts on a trip row: the trip id, the vehicle
        // sequence and the day.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheYunDan.class);
        intent.putExtra("id", "601");
        intent.putExtra("seqNum", "01");
        intent.putExtra("date", "2026-12-15");
        CheYunDan trip = Robolectric.buildActivity(CheYunDan.class, intent).setup().get();
        ListView rows = (ListView) trip.findViewById(R.id.cheyundan_listview);
        // The list fills once the trip's waybills arrive.
        assertTrue(idleUntil(() -> rows.getAdapter().getCount() == 2));
        // The header joins the date, two spaces, the sequence and "号车".
        assertEquals("2026-12-15  01号车", ((TextView) trip.findViewById(R.id.cheyundan_info)).getText().toString());

        // Row 0 is built through the adapter so its number can be read and the row passed as the
        // clicked view.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("YD202612150001", ((TextView) row.findViewById(R.id.cheyundan_item_num)).getText().toString());
        rows.performItemClick(row, 0, 0);
        Intent next = shadowOf(trip).getNextStartedActivity();
        assertEquals(WuLiuDatil.class.getName(), next.getComponent().getClassName());
        // The tapped row's waybill number goes on as the lookup's "yundanhao".
        assertEquals("YD202612150001", next.getStringExtra("yundanhao"));
    }

    @Test
    public void aSignedWaybillShowsAllThreeStages() {
        WuLiuDatil detail = open("YD202612150001");
        View signed = detail.findViewById(R.id.wuliudetai_layout3);
        TextView signTime = (TextView) detail.findViewById(R.id.wuliudetail_time3);
        // The panels are filled after the reply, so the third stage's time is waited for before
        // the panels are checked.
        assertTrue(idleUntil(() -> signTime.getText().length() > 0));
        assertEquals(View.VISIBLE, signed.getVisibility());
        assertEquals("2026-12-15 16:30", signTime.getText().toString());
        assertEquals("已从义乌发出，配送中。司机：张师傅,随机手机：13800000011",
                ((TextView) detail.findViewById(R.id.wuliudetail_content2)).getText().toString());
        // The "no record" panel stays hidden for a known waybill.
        assertEquals(View.GONE, detail.findViewById(R.id.wuliudetai_layout4).getVisibility());
    }

    @Test
    public void anUnknownWaybillShowsTheNoRecordPanelOnly() {
        WuLiuDatil detail = open("YD000");
        View none = detail.findViewById(R.id.wuliudetai_layout4);
        // For an unknown number only the fourth panel turns visible; the stage panels stay GONE.
        assertTrue(idleUntil(() -> none.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, detail.findViewById(R.id.wuliudetai_layout1).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.wuliudetai_layout3).getVisibility());
    }
}
