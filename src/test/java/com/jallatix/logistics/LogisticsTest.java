/*
 * Drives the freight-line screens under Robolectric with AppTest's setup, opening each next screen
 * from the intent the previous one started. allLines builds the all-lines list with isShow set to
 * true. From it the tests follow a line to its detail, then to the company page and the pickup
 * map, go through the city picker to one city's list, and open the parcel lookup. Every text check
 * reads a TextView by id through the text helper.
 */
package com.jallatix.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.express.ExpressSteps;
import com.jallatix.kuaidi100.kuaidi_Activity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Freight lines (直通物流): all lines (as the mine tab's entry opens them, isShow=true) or one
 * city's, a line's detail, its company page with reviews, and the pickup point's map page.
 */
public class LogisticsTest extends AppTest {

    /**
     * The isShow extra puts the list in all-lines mode, the only mode in which
     * theCityPickerShowsThatCitysLines expects the search_city picker to show.
     */
    private static LogisticsActivity allLines() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LogisticsActivity.class);
        i.putExtra("isShow", true);
        return ExpressSteps.open(LogisticsActivity.class, i);
    }

    /**
     * Casts the view with that id to TextView, so an id of a non-text view throws
     * ClassCastException instead of returning text.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aLineOpensItsDetailAndCompany() {
        LogisticsActivity lines = allLines();
        assertEquals("直通车", text(lines, R.id.top_nav1_title));
        ListView lv = (ListView) lines.findViewById(R.id.logistics_lv);
        assertEquals(2, lv.getAdapter().getCount());
        // Clicks position 1, the second of the two lines, passing the row view the adapter builds
        // for it; the detail and company checks below expect that line's 远航物流 data.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        LogisticsDetailActivity detail = ExpressSteps.open(LogisticsDetailActivity.class,
                ExpressSteps.started(lines, LogisticsDetailActivity.class));
        assertEquals("远航物流", text(detail, R.id.companyName_tv));
        assertTrue(com.jallatix.StartSteps.text(detail.getWindow().getDecorView(), "物流详情") != null);

        detail.findViewById(R.id.toDetail_rl).performClick();
        Intent company = ExpressSteps.started(detail, LogisticsCompanyActivity.class);
        assertEquals("2", company.getStringExtra("companyId"));
        LogisticsCompanyActivity page = ExpressSteps.open(LogisticsCompanyActivity.class, company);
        assertEquals("远航物流", text(page, R.id.top_nav1_title));
        assertEquals(2, ((ListView) page.findViewById(R.id.eval_listView)).getAdapter().getCount());
        com.jallatix.StartSteps.text(page.getWindow().getDecorView(), "拨打电话").performClick();
        // The call button is expected to start an intent whose data is the company's number as a
        // tel: URI.
        assertEquals("tel:13500000002", org.robolectric.Shadows.shadowOf(page).getNextStartedActivity().getDataString());

        // Both rows belong to the same detail screen, so the map check runs after the company
        // checks without reopening the detail.
        detail.findViewById(R.id.takeAdd_rl).performClick();
        Intent map = ExpressSteps.started(detail, LogisticsMapActivity.class);
        assertEquals("120.08", map.getStringExtra("ln"));
        ExpressSteps.open(LogisticsMapActivity.class, map);
    }

    @Test
    public void theCityPickerShowsThatCitysLines() {
        LogisticsActivity lines = allLines();
        assertTrue(lines.findViewById(R.id.search_city).isShown());
        lines.findViewById(R.id.search_city).performClick();
        LogisticsCityActivity cities = ExpressSteps.open(LogisticsCityActivity.class,
                ExpressSteps.started(lines, LogisticsCityActivity.class));
        ListView lv = (ListView) cities.findViewById(R.id.logistics_city_lv);
        assertEquals("上海", lv.getAdapter().getItem(0));
        lv.performItemClick(null, 0, 0);
        Intent shanghai = ExpressSteps.started(cities, LogisticsActivity.class);
        assertEquals("上海", shanghai.getStringExtra("cityName"));
        LogisticsActivity cityLines = ExpressSteps.open(LogisticsActivity.class, shanghai);
        // A list opened for one city hides the picker that the all-lines list shows, while still
        // listing its two lines.
        assertFalse(cityLines.findViewById(R.id.search_city).isShown());
        ListView lv2 = (ListView) cityLines.findViewById(R.id.logistics_lv);
        assertEquals(2, lv2.getAdapter().getCount());
    }

    @Test
    public void parcelLookupOpensFromTheLines() {
        LogisticsActivity lines = allLines();
        lines.findViewById(R.id.top_nav1_zhongchou).performClick();
        ExpressSteps.started(lines, kuaidi_Activity.class);
    }
}
