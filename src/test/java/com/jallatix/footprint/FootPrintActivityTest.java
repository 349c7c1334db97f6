/*
 * Fills the footprint database of user "9001" with three products over two days and opens
 * FootPrintActivity the way the settings page starts it. The tests then check the grouping by day,
 * price text, the taps on a row, and clearing. One test instead builds the records by opening two
 * product pages, so it covers how the goods page writes footprints. open waits for the loading
 * view to hide before it reads the list, because the sections are added in the background.
 */
package com.jallatix.footprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.yiwukan.ShezhiActivity;
import com.jallatix.footprint.models.footdb;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.newserach.NewGoodsSerachActivity;
import com.jallatix.utils.User;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.DbManager;

/** Browsing footprints (settings "浏览足迹"), read from the per-user footprint.db that the goods page writes. */
public class FootPrintActivityTest extends AppTest {

    /**
     * The database file name starts with the user id, so User.userId must be set before initDB and
     * must match the user the activity reads for.
     */
    @Before
    public void visitTwoDays() throws Exception {
        User.userId = "9001";
        DbManager db = initXutils.initDB(User.userId + "footprint.db");
        // Saved in this order: one product on 20161215, then two on 20161216. Within a day the
        // list shows the last saved first.
        db.save(row(880001, "20161215", "卡通保温杯", 3500, "1"));
        db.save(row(880002, "20161216", "定制礼品盒", 0, "0"));
        db.save(row(880003, "20161216", "儿童水彩笔", 1615, "1"));
    }

    /**
     * Builds one footprint record. The price is a whole number of fen, and priceType "0" marks a
     * product with no price. The image path is built from the product id.
     */
    private static footdb row(int pId, String day, String title, long price, String priceType) {
        footdb f = new footdb();
        f.setpId(pId);
        f.setTime(day);
        f.setTitle(title);
        f.setPrice(price);
        f.setPriceType(priceType);
        f.setImg("upload/pro/" + pId + ".jpg");
        return f;
    }

    /**
     * The one-element array lets the caller get the RecyclerView back as well as the activity.
     */
    private FootPrintActivity open(final RecyclerView[] list) {
        ShezhiActivity settings = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
        settings.findViewById(R.id.pre_footprint).performClick();
        Intent intent = StartSteps.started(settings, FootPrintActivity.class);
        FootPrintActivity a = Robolectric.buildActivity(FootPrintActivity.class, intent).setup().get();
        list[0] = a.findViewById(R.id.foot_recyclerview);
        // the background task adds the sections, then its message hides the loading view
        assertTrue(runUntil(() -> a.findViewById(R.id.loading_view).getVisibility() == View.GONE));
        // Five items: two day headers and three products.
        assertEquals(5, list[0].getAdapter().getItemCount());
        // Measuring and laying out the list creates its child views, so getChildAt can reach the
        // rows.
        list[0].measure(0, 0);
        list[0].layout(0, 0, 1080, 4000);
        return a;
    }

    @Test
    public void daysAreGroupedNewestFirstAndAProductOpens() {
        RecyclerView[] list = new RecyclerView[1];
        FootPrintActivity a = open(list);
        TextView firstHeader = (TextView) list[0].getChildAt(0).findViewById(R.id.tvTitle);
        assertEquals("2016年12月16日", firstHeader.getText().toString());
        // within a day the latest visit comes first
        assertEquals("儿童水彩笔", ((TextView) list[0].getChildAt(1).findViewById(R.id.news_title)).getText().toString());
        // Child 2 is 定制礼品盒, saved with priceType "0" and price 0, so it shows the contact text
        // instead of a price.
        assertEquals("价格请与商家联系", ((TextView) list[0].getChildAt(2).findViewById(R.id.news_message)).getText().toString());
        // Child 4 is the only product of 20161215, below that day's header at child 3.
        View lastRow = list[0].getChildAt(4);
        // prices are stored in fen
        assertEquals("￥35.00", ((TextView) lastRow.findViewById(R.id.news_message)).getText().toString());
        lastRow.findViewById(R.id.clickView).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Goods_Online_Detail_View.class.getName(), next.getComponent().getClassName());
        // The product id goes to the detail page as the string extra "shopid".
        assertEquals("880001", next.getStringExtra("shopid"));
        lastRow.findViewById(R.id.search_key).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewGoodsSerachActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("卡通保温杯", next.getStringExtra("keywords"));
    }

    @Test
    public void twoProductsViewedAndLeftAreBothFootprints() {
        // Logs in as "0" so that the product pages have a user to write footprints for. The
        // finally block logs out even if an assertion fails.
        StartSteps.logIn("0");
        try {
            for (String id : new String[] {"2001", "2002"}) {
                Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Goods_Online_Detail_View.class);
                intent.putExtra("shopid", id);
                org.robolectric.android.controller.ActivityController<Goods_Online_Detail_View> page =
                        Robolectric.buildActivity(Goods_Online_Detail_View.class, intent).setup();
                // Waits until the product name has loaded before closing the page.
                assertTrue(runUntil(() -> ((TextView) page.get().findViewById(R.id.goods_name_detail)).length() > 0));
                StartSteps.settle();
                // Each page is taken through pause, stop and destroy before the next one opens.
                page.pause().stop().destroy();
            }
            ShezhiActivity settings = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
            ((View) StartSteps.text(settings.getWindow().getDecorView(), "我的足迹").getParent()).performClick();
            Intent intent = StartSteps.started(settings, FootPrintActivity.class);
            FootPrintActivity a = Robolectric.buildActivity(FootPrintActivity.class, intent).setup().get();
            assertTrue(runUntil(() -> a.findViewById(R.id.loading_view).getVisibility() == View.GONE));
            RecyclerView list = a.findViewById(R.id.foot_recyclerview);
            // one day's header and the two products
            assertEquals(3, list.getAdapter().getItemCount());
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            assertTrue(StartSteps.text(list, "塑料收纳盒") != null);
            assertTrue(StartSteps.text(list, "不锈钢饭盒") != null);
        } finally {
            StartSteps.logOut();
        }
    }

    @Test
    public void clearingAsksFirstThenShowsTheEmptyView() {
        RecyclerView[] list = new RecyclerView[1];
        FootPrintActivity a = open(list);
        // Clearing opens a confirmation dialog first; nothing is removed until it is confirmed.
        a.findViewById(R.id.layout_top_clear).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确认清空浏览记录", ((TextView) d.findViewById(R.id.alter_dialog_content)).getText().toString());
        d.findViewById(R.id.alterDialog_sureButton).performClick();
        // Runs the work that the confirm button posted to the main looper before the views are
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.recycler_view_empty).getVisibility());
        assertEquals(View.GONE, list[0].getVisibility());
    }
}
