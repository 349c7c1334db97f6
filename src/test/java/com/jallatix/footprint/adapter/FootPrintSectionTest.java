/*
 * Builds one footprint day section inside a sectioned RecyclerView adapter under Robolectric, lays
 * the list out by hand and checks what was bound. It checks the heading text, the two ways a price
 * is rendered, and which listener callback each row's clickable view fires. The visit helper
 * builds the footdb records that the section is given.
 */
package com.jallatix.footprint.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jallatix.footprint.models.footdb;
import com.jallatix.third.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A day of the footprint list: its heading, then one row per visited product with the price kept
 * in fen shown in yuan, or "ask the seller" for price type 0.
 */
@RunWith(RobolectricTestRunner.class)
public class FootPrintSectionTest {

    /**
     * Builds one visited-product record. Every record gets the same time string, because the test
     * only shows one day.
     */
    private static footdb visit(int pId, String title, long price, String priceType) {
        footdb f = new footdb();
        f.setpId(pId);
        f.setTitle(title);
        f.setPrice(price);
        f.setPriceType(priceType);
        f.setTime("20161216");
        return f;
    }

    @Test
    public void dayHeadingThenPricedRowsAndClicksReportTheProduct() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
        // The first visit costs 3500 fen, which the section is expected to render as 3500 / 100 =
        // "￥35.00". The second has price type "0", so its price of 0 is replaced by the
        // contact-the-seller text instead of a number.
        FootPrintSection day = new FootPrintSection("2016年12月16日",
                Arrays.asList(visit(880001, "卡通保温杯", 3500, "1"), visit(880002, "定制礼品盒", 0, "0")));
        // Array slots let the anonymous listener record values, since a captured local must be
        // effectively final. Slot 0 receives the product id from onItemClick and slot 1 the title
        // from onItemSearchClick.
        final String[] clicked = new String[2];
        day.setOnItemClickListener(new FootPrintSection.MyItemClickListener() {
            @Override
            public void onItemClick(android.view.View view, String pId) {
                clicked[0] = pId;
            }

            @Override
            public void onItemSearchClick(android.view.View view, String title) {
                clicked[1] = title;
            }
        });
        adapter.addSection(day);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out directly makes the RecyclerView create and bind its rows
        // without a running frame loop. The 1080 by 2000 bounds are tall enough for all three
        // rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);

        // Three children: the heading at position 0, then one row per visit at positions 1 and 2.
        assertEquals(3, list.getChildCount());
        assertEquals("2016年12月16日", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("￥35.00", ((TextView) list.getChildAt(1).findViewById(R.id.news_message)).getText().toString());
        assertEquals("价格请与商家联系", ((TextView) list.getChildAt(2).findViewById(R.id.news_message)).getText().toString());
        // The click on row 1 goes through clickView and reports the id as a string, "880001" from
        // the int 880001. The click on row 2 goes through search_key and reports the title
        // instead.
        list.getChildAt(1).findViewById(R.id.clickView).performClick();
        list.getChildAt(2).findViewById(R.id.search_key).performClick();
        assertEquals("880001", clicked[0]);
        assertEquals("定制礼品盒", clicked[1]);
    }
}
