/*
 * Tests of the buyer order row and product row adapters, bound straight to data with no list
 * screen. setUp parses the order rows from the bundled backend resource and hands them to a fresh
 * DingDanListAdapter. Each test creates and binds a view holder, then reads its views. The tests
 * change the parsed beans in place (ship number, close flag, details) to reach branches the sample
 * data does not cover, and setUp rebuilds the data for every test.
 */
package com.jallatix.buyerorder.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.buyerorder.model.DingDanBean;
import com.yunzhonggou.yiwukan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The rules a buyer's order row rests on, with the rows of login/neworder/buy/index.htm: totals
 * and freight in fen shown in yuan, the piece count, and the panel each status and close flag
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DingDanListAdapterTest {
    private Activity activity;
    private List<DingDanBean.ResultlistBean> orders;
    private DingDanListAdapter adapter;

    @Before
    public void setUp() throws Exception {
        // A bare Activity is enough as a context for inflating the rows.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The \A delimiter makes the Scanner return the whole resource as one token.
        String json = new java.util.Scanner(getClass().getClassLoader().getResourceAsStream("backend/login/neworder/buy/index.htm"), "UTF-8").useDelimiter("\\A").next();
        orders = JSON.parseObject(json, DingDanBean.class).getResultlist();
        adapter = new DingDanListAdapter(activity);
        adapter.setData(orders);
    }

    /**
     * Creates a holder for the position's view type under a throwaway FrameLayout parent, then
     * binds that position into it.
     */
    private DingDanListAdapter.ViewHolder bind(int position) {
        DingDanListAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void unpaidOrderShowsYuanTotalsPiecesAndThePayPanel() {
        DingDanListAdapter.ViewHolder row = bind(0);
        assertEquals("￥123.45（运费8.00）", row.price_tv.getText().toString());
        assertEquals("5", row.productnumber_tv.getText().toString());
        assertEquals("2016-12-15 09:30:00", row.dingdandate_tv.getText().toString());
        assertEquals("等待买家付款", row.fukuanstauas_tv.getText().toString());
        assertEquals(View.VISIBLE, row.lijizhifu_liner.getVisibility());
        assertEquals(View.GONE, row.querenshouhuo_liner.getVisibility());
        assertEquals(View.GONE, row.wuliu_liner.getVisibility());
    }

    @Test
    public void shippedOrderShowsCarrierAndNumberAndTheReceiptPanel() {
        DingDanListAdapter.ViewHolder row = bind(1);
        assertEquals("已付款已发货", row.fukuanstauas_tv.getText().toString());
        // The courier field joins the carrier and the tracking number with a colon.
        assertEquals("顺丰:SF1234567890", row.kuaidi_tv.getText().toString());
        assertEquals(View.VISIBLE, row.wuliu_liner.getVisibility());
        assertEquals(View.VISIBLE, row.querenshouhuo_liner.getVisibility());
        assertEquals(View.GONE, row.lijizhifu_liner.getVisibility());

        // without a tracking number the tracking row stays hidden
        orders.get(1).setShipNo("");
        row = bind(1);
        assertEquals(View.GONE, row.wuliu_liner.getVisibility());
    }

    @Test
    public void closedOrderNamesWhoClosedItAndShowsTheFailedPanel() {
        String[] texts = {"买家关闭该订单", "卖家关闭订单", "客服关闭订单", "系统关闭订单"};
        // Close flags 1 to 4 map in order to the four closer texts. Every closed order shows the
        // failed panel and hides tracking and receipt, even though this one was shipped.
        for (int flag = 1; flag <= 4; flag++) {
            orders.get(1).setCloseFlag(String.valueOf(flag));
            DingDanListAdapter.ViewHolder row = bind(1);
            assertEquals(texts[flag - 1], row.fukuanstauas_tv.getText().toString());
            assertEquals(View.VISIBLE, row.jiaoyisibai_liner.getVisibility());
            assertEquals(View.GONE, row.wuliu_liner.getVisibility());
            assertEquals(View.GONE, row.querenshouhuo_liner.getVisibility());
        }
    }

    @Test
    public void aRecycledRowShowsItsOwnTotalForAnOrderWithoutDetails() {
        // The holder bound to order 0 is reused for order 1, whose details are null, so its total
        // must replace order 0's instead of being left over.
        DingDanListAdapter.ViewHolder row = bind(0);
        orders.get(1).setDetails(null);
        adapter.onBindViewHolder(row, 1);
        // Without details, the row still shows the order's own 50.00 total and freight.
        assertEquals("￥50.00（运费0.00）", row.price_tv.getText().toString());
        assertEquals("201612160002", row.dingdannumber_tv.getText().toString());
        assertEquals(View.GONE, row.lijizhifu_liner.getVisibility());
    }

    @Test
    public void productRowsShowUnitPriceInYuanAndTheRemarkPlaceholder() {
        // The product adapter gets the first order's details, one row per product.
        DingdanProductAdapter products = new DingdanProductAdapter(activity);
        products.setData(orders.get(0).getDetails());
        DingdanProductAdapter.ViewHolder first = products.onCreateViewHolder(new FrameLayout(activity), products.getItemViewType(0));
        products.onBindViewHolder(first, 0);
        assertEquals("￥35.00", first.sale_price_tv.getText().toString());
        assertEquals("2", first.number_tv.getText().toString());
        // An empty remark shows the placeholder 买家没有留言.
        assertEquals("买家没有留言", first.beizhu_tv.getText().toString());
        assertEquals(View.VISIBLE, first.shuxing_tv.getVisibility());
        DingdanProductAdapter.ViewHolder second = products.onCreateViewHolder(new FrameLayout(activity), products.getItemViewType(1));
        products.onBindViewHolder(second, 1);
        assertEquals("￥16.15", second.sale_price_tv.getText().toString());
        assertEquals("尽快发货", second.beizhu_tv.getText().toString());
        // The second product hides its attribute text.
        assertEquals(View.GONE, second.shuxing_tv.getVisibility());
    }
}
