/*
 * Drives the shop statistics screens through Robolectric, with each test starting from openHome.
 * openHome logs in as a seller, taps the statistics shortcut in the seller list of the tab at
 * index 4, and builds the home screen from the intent that tap produced. Sub-screens are reached
 * the same way through open, which clicks a home-screen view and builds whichever activity that
 * click requested, so each screen receives the extras its real caller set. Tests then check
 * figures, charts and lists against the data the test backend returns, and logOut after each test
 * clears the login openHome set.
 */
package com.jallatix.accessstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.accessstatistics.activitys.AccessBehaviorActivity;
import com.jallatix.accessstatistics.activitys.AccesstatsicsActivity;
import com.jallatix.accessstatistics.activitys.AccesstatsticsHomeActivity;
import com.jallatix.accessstatistics.activitys.AreaDistributionActivity;
import com.jallatix.accessstatistics.activitys.PagerViewActivity;
import com.jallatix.accessstatistics.activitys.SessionReferrerActivity;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.index.MainIndexActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

/** The shop's traffic statistics, opened from the seller shortcut 访问统计 on the mine tab. */
public class AccessStatisticsTest extends AppTest {

    /**
     * Runs after every test, including the one that logs out on its own, so no login carries into
     * the next test's setup.
     */
    @After
    public void logOut() {
        StartSteps.logOut();
    }

    /** The statistics home as the seller shortcut opens it, with its figures loaded. */
    static AccesstatsticsHomeActivity openHome() {
        StartSteps.logIn("1");
        // The shortcut is looked up by its visible label inside the seller list, so a renamed
        // label breaks every test that calls openHome.
        MainIndexActivity main = StartSteps.openTab(4);
        TextView item = StartSteps.text(main.findViewById(R.id.seller_recyclerView), "访问统计");
        ((View) item.getParent()).performClick();
        // The home screen is built from the intent the row click produced rather than a fresh one,
        // so it sees the same extras as in the app.
        Intent intent = StartSteps.started(main, AccesstatsticsHomeActivity.class);
        final AccesstatsticsHomeActivity home = Robolectric.buildActivity(AccesstatsticsHomeActivity.class, intent).setup().get();
        // The figures load after setup; waiting for a known value in page_view_tv means every
        // caller starts from a filled screen, not placeholders.
        idleUntil(() -> "0.8%".equals(text(home, R.id.page_view_tv)));
        return home;
    }

    /**
     * Generic over the screen type so callers get the concrete activity without a cast; clicked is
     * the id of the view on from whose listener starts screen, and settle lets the new screen's
     * first load run before any assertion.
     */
    private static <T extends Activity> T open(Activity from, int clicked, Class<T> screen) {
        from.findViewById(clicked).performClick();
        Intent intent = StartSteps.started(from, screen);
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        StartSteps.settle();
        return opened;
    }

    @Test
    public void overviewShowsTheShopsFiguresBySource() {
        AccesstatsticsHomeActivity home = openHome();
        View rows = home.findViewById(R.id.chart_recyclerView);
        assertEquals("饰品行业", text(home, R.id.introduction));
        assertEquals("(近30天 2026-11-15 至 2026-12-15)", text(home, R.id.start_time));
        assertNotNull(StartSteps.text(rows, "1280"));
        assertNotNull(StartSteps.text(rows, "-3.2%↓"));
        assertNotNull(StartSteps.text(rows, "5.1%↑"));
        // the figures stand in columns, whatever the length of their names
        assertEquals(left(StartSteps.text(rows, "1280")), left(StartSteps.text(rows, "356")));
        assertEquals(left(StartSteps.text(rows, "-3.2%↓")), left(StartSteps.text(rows, "5.1%↑")));

        // Switching to the PC source reloads the rows; waiting for "410" and then finding "1280"
        // gone shows the list was replaced rather than appended to.
        home.findViewById(R.id.pc).performClick();
        idleUntil(() -> StartSteps.text(rows, "410") != null);
        assertNull(StartSteps.text(rows, "1280"));
    }

    /**
     * getLocationOnScreen fills a two-element array with x then y; only x is returned, so equal
     * results mean two views share a left edge.
     */
    private static int left(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[0];
    }

    @Test
    public void loggedOutTheOverviewAsksToLogIn() {
        // Logs out explicitly, because this screen is built without openHome and without an
        // intent, as a direct launch would build it.
        StartSteps.logOut();
        AccesstatsticsHomeActivity home = Robolectric.buildActivity(AccesstatsticsHomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_login).getVisibility());
    }

    @Test
    public void trendChartDrawsOnePointPerDayInDateOrder() {
        AccesstatsticsHomeActivity home = openHome();
        // visits_liner is the visitor row of the home screen; the trend screen it opens draws the
        // days on the first line of the chart.
        AccesstatsicsActivity trend = open(home, R.id.visits_liner, AccesstatsicsActivity.class);
        LineChartView chart = (LineChartView) trend.findViewById(R.id.chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        java.util.List<PointValue> points = chart.getLineChartData().getLines().get(0).getValues();
        // Three points for three days of test data, in date order; the daily values are checked
        // below.
        assertEquals(3, points.size());
        // visitors of 12-13, 12-14, 12-15
        assertEquals(40f, points.get(0).getY(), 0);
        assertEquals(52f, points.get(1).getY(), 0);
        assertEquals(61f, points.get(2).getY(), 0);
    }

    @Test
    public void trendOpenedFromPcLoadsThePcFigures() {
        AccesstatsticsHomeActivity home = openHome();
        View root = home.getWindow().getDecorView();
        // The source is chosen by its visible label here, and the trend screen is then opened
        // through the parent row of "访客数", so the PC choice must travel through that row's intent.
        StartSteps.text(root, "PC端").performClick();
        StartSteps.settle();
        ((View) StartSteps.text(root, "访客数").getParent()).performClick();
        Intent intent = StartSteps.started(home, AccesstatsicsActivity.class);
        AccesstatsicsActivity trend = Robolectric.buildActivity(AccesstatsicsActivity.class, intent).setup().get();
        // Waits for the chart to turn visible, since its data loads after setup.
        idleUntil(() -> trend.findViewById(R.id.chart).getVisibility() == View.VISIBLE);
        // A checked PC box shows the source chosen on the home screen reached the trend screen.
        assertTrue(((android.widget.CheckBox) trend.findViewById(R.id.PC_checkbox)).isChecked());
        java.util.List<PointValue> points = ((LineChartView) trend.findViewById(R.id.chart)).getLineChartData().getLines().get(0).getValues();
        // the PC visitors of 12-13, 12-14, 12-15
        assertEquals(11f, points.get(0).getY(), 0);
        assertEquals(22f, points.get(2).getY(), 0);
    }

    @Test
    public void mostViewedPagesOpenTheProduct() {
        AccesstatsticsHomeActivity home = openHome();
        PagerViewActivity pages = open(home, R.id.pageview, PagerViewActivity.class);
        View list = pages.findViewById(R.id.area_recyclerView);
        TextView top = StartSteps.text(list, "http://app.mkt.example/product/detail2.htm?productId=9002");
        assertNotNull(top);
        // row finds the list row that holds the text; clicking it starts the product detail with
        // the id taken from the page link as the "shopid" extra, for both the query-parameter link
        // above and the path link below.
        StartSteps.row(top).performClick();
        assertEquals("9002", StartSteps.started(pages, Goods_Online_Detail_View.class).getStringExtra("shopid"));
        StartSteps.row(StartSteps.text(list, "http://www.mkt.example/product/detail/9001.html")).performClick();
        assertEquals("9001", StartSteps.started(pages, Goods_Online_Detail_View.class).getStringExtra("shopid"));
    }

    @Test
    public void pagesRefuseAnEndDateBeforeTheStart() {
        AccesstatsticsHomeActivity home = openHome();
        PagerViewActivity pages = open(home, R.id.pageview, PagerViewActivity.class);
        ((TextView) pages.findViewById(R.id.start_time_tv)).setText("2026-12-10");
        ((TextView) pages.findViewById(R.id.end_time_tv)).setText("2026-12-01");
        pages.findViewById(R.id.gotosearch_btn).performClick();
        assertEquals("请选择正确的时间", StartSteps.toast());
    }

    @Test
    public void sourcesPieHasASliceEachForDirectLinksAndSearch() {
        AccesstatsticsHomeActivity home = openHome();
        // pageview_from opens the sources screen; its pie holds three slices, and the first one is
        // checked against 120.
        SessionReferrerActivity sources = open(home, R.id.pageview_from, SessionReferrerActivity.class);
        PieChartView pie = (PieChartView) sources.findViewById(R.id.chart);
        assertEquals(3, pie.getPieChartData().getValues().size());
        assertEquals(120f, pie.getPieChartData().getValues().get(0).getValue(), 0);
    }

    @Test
    public void behaviourRanksGoodsAndKeywords() {
        AccesstatsticsHomeActivity home = openHome();
        AccessBehaviorActivity behaviour = open(home, R.id.behavior_analysis, AccessBehaviorActivity.class);
        android.support.v7.widget.RecyclerView types = (android.support.v7.widget.RecyclerView) behaviour.findViewById(R.id.key_recyclerView);
        // Both the goods list in key_recyclerView and the keyword list in type_recyclerView must
        // show an entry from the test data.
        assertNotNull(StartSteps.text(types, "不锈钢饭盒"));
        assertNotNull(StartSteps.text(behaviour.findViewById(R.id.type_recyclerView), "饭盒"));
    }

    @Test
    public void areasAreListedMostViewedFirst() {
        AccesstatsticsHomeActivity home = openHome();
        AreaDistributionActivity areas = open(home, R.id.terrain_analysis, AreaDistributionActivity.class);
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) areas.findViewById(R.id.area_recyclerView);
        // getChildAt(0) is the first row laid out, so its name_tv holds the top entry of the list.
        TextView first = (TextView) list.getChildAt(0).findViewById(R.id.name_tv);
        assertEquals("江苏", first.getText().toString());
        assertNotNull(StartSteps.text(list, "浙江"));
    }

    /**
     * Casts to TextView, so id must name a TextView on that activity; the text is returned as a
     * String.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
