package com.jallatix.goodsstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A shop's complaint history, opened as the complaint screen opens it (extra shopId). */
public class Complaint_history_ActivityTest extends AppTest {

    @Test
    public void listsTheShopsComplaintsWithTheirTypes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Complaint_history_Activity.class);
        intent.putExtra("shopId", "1001");
        Complaint_history_Activity history = Robolectric.buildActivity(Complaint_history_Activity.class, intent)
                .setup().get();
        ListView rows = (ListView) history.findViewById(R.id.complaint__hestory_listview);
        assertTrue(runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2));
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("商品信息错误", ((TextView) first.findViewById(R.id.type_content)).getText().toString());
        assertEquals("义乌小商品一号店", ((TextView) first.findViewById(R.id.store_content)).getText().toString());
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("商品信息错误,贸易纠纷", ((TextView) second.findViewById(R.id.type_content)).getText().toString());
    }
}
