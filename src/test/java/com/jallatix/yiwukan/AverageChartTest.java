/*
 * Drives the visitor-statistics screens under Robolectric: AverageChart draws a daily chart into
 * one layout and, after its toggle, a monthly chart into another, while Statistics_detail lists
 * one day's visitors, whose rows open a shop or a goods page. Each test logs in first. It then
 * reaches the screens as a user would, through the grid item, the buttons and next, or opens them
 * directly by intent. It waits with idleUntil for the asynchronous loads before asserting. Setting
 * User.uuid to uuid-seller-new gives the data of a new shop, as the tests' own comments describe
 * it.
 */
package com.jallatix.yiwukan;

import static com.jallatix.yiwukan.YiwukanSteps.intent;
import static com.jallatix.yiwukan.YiwukanSteps.next;
import static com.jallatix.yiwukan.YiwukanSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;

/** Visitor statistics, as the user centre's "访问统计" opens them: daily and monthly charts, then the visitors. */
public class AverageChartTest extends AppTest {

    @Test
    public void theChartsAndTheVisitorsOfTheWeek() {
        YiwukanSteps.logIn("1");
        UserInfoActivity centre = YiwukanSteps.open(UserInfoActivity.class, intent(UserInfoActivity.class));
        ((GridView) centre.findViewById(R.id.nologin_grid)).performItemClick(null, 2, 2);
        AverageChart charts = next(centre, AverageChart.class);
        LinearLayout days = (LinearLayout) charts.findViewById(R.id.chartlayout);
        // The chart layout gains exactly one child once the daily data is drawn, and only then is
        // the first loading view expected to be hidden.
        assertTrue(idleUntil(() -> days.getChildCount() == 1));
        assertEquals(View.GONE, charts.findViewById(R.id.average_chart_loading1).getVisibility());

        Button toggle = (Button) charts.findViewById(R.id.tongjiButton);
        // The toggle swaps the layouts: the monthly one becomes visible, the daily one is gone,
        // and the button's label changes to 每日统计表.
        toggle.performClick();
        LinearLayout months = (LinearLayout) charts.findViewById(R.id.chartyearlayout);
        assertTrue(idleUntil(() -> months.getChildCount() == 1));
        assertEquals(View.VISIBLE, months.getVisibility());
        assertEquals(View.GONE, days.getVisibility());
        assertEquals("每日统计表", toggle.getText().toString());

        charts.findViewById(R.id.xiangqingButton).performClick();
        Statistics_detail visitors = next(charts, Statistics_detail.class);
        ListView list = (ListView) visitors.findViewById(R.id.seven_listview);
        // Two visitors are expected for the day shown in the title. Row 0 is the shop itself (本商铺)
        // and row 1 a goods item, and each opens its own detail screen.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertEquals("2026-12-09", ((TextView) visitors.findViewById(R.id.statistics_title)).getText().toString());
        View shop = list.getAdapter().getView(0, null, list);
        assertEquals("本商铺", ((TextView) shop.findViewById(R.id.statistics_detail_title)).getText().toString());
        shop.findViewById(R.id.detail_layout).performClick();
        assertEquals("2001", started(visitors, StoreDetailViewActivity.class).getStringExtra("shopid"));
        View goods = list.getAdapter().getView(1, null, list);
        goods.findViewById(R.id.detail_layout).performClick();
        // Both detail screens get their id through the same shopid extra: the shop's id for row 0
        // and the goods row's id for row 1.
        assertEquals("50001", started(visitors, Goods_Online_Detail_View.class).getStringExtra("shopid"));
    }

    /** A new shop: days without a total (JSON null) or with a decimal one, and no month yet. */
    @Test
    public void aNewShopWithoutTotalsOrMonthsKeepsTheScreen() {
        YiwukanSteps.logIn("1");
        User.uuid = "uuid-seller-new";
        // Opened by intent rather than from the user centre, so only the logged-in user and the
        // uuid decide what loads.
        AverageChart charts = YiwukanSteps.open(AverageChart.class, intent(AverageChart.class));
        LinearLayout days = (LinearLayout) charts.findViewById(R.id.chartlayout);
        assertTrue(idleUntil(() -> days.getChildCount() == 1));
        assertEquals(View.GONE, charts.findViewById(R.id.average_chart_loading1).getVisibility());

        charts.findViewById(R.id.tongjiButton).performClick();
        // With no month data nothing is drawn, so the test waits for the second loading view to go
        // rather than for a chart child. The monthly layout stays visible but empty.
        assertTrue(idleUntil(() -> charts.findViewById(R.id.average_chart_loading2).getVisibility() == View.GONE));
        assertEquals(0, ((LinearLayout) charts.findViewById(R.id.chartyearlayout)).getChildCount());
        assertEquals(View.VISIBLE, charts.findViewById(R.id.chartyearlayout).getVisibility());
    }

    /** A new shop with visits on fewer than seven days: each date of the popup opens that date. */
    @Test
    public void aWeekOfFewerThanSevenDatesOpensTheDateTapped() {
        YiwukanSteps.logIn("1");
        User.uuid = "uuid-seller-new";
        Statistics_detail visitors = YiwukanSteps.open(Statistics_detail.class, intent(Statistics_detail.class));
        ListView list = (ListView) visitors.findViewById(R.id.seven_listview);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        TextView title = (TextView) visitors.findViewById(R.id.statistics_title);
        int shown = 0;
        // Only the visible date buttons stand for days with visits, and three are expected. The
        // title layout is clicked before each tap to open the popup, and the tapped date must
        // become the title.
        for (Button date : visitors.dateButtons) {
            if (date.getVisibility() == View.VISIBLE) {
                shown++;
                visitors.findViewById(R.id.statistics_title_layout).performClick();
                date.performClick();
                assertEquals(date.getText().toString(), title.getText().toString());
            }
        }
        assertEquals(3, shown);
        // Not asserted: it lets the load started by the last tap settle, waiting until isLock is
        // false, before the test ends.
        idleUntil(() -> !visitors.isLock);
    }
}
