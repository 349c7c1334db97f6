/*
 * Binds rows of SellerOrderListAdapter straight from the recorded order list JSON, with no screen
 * around them, and checks how each order's status, close flag, complaints and details decide its
 * texts and which action views show. setUp parses a fresh list before every test, so a test may
 * change an order's fields before binding and the next test starts from the recorded data again.
 */
package com.jallatix.sellerorder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The rules a seller's order row rests on, with the rows of login/neworder/sell/index.htm: the
 * total in fen shown in yuan and the actions each status offers the seller.
 */
@RunWith(RobolectricTestRunner.class)
public class SellerOrderListAdapterTest {
    private Activity activity;
    private List<SellerDingDanModel.ResultlistBean> orders;
    private SellerOrderListAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The \\A delimiter makes the Scanner return the whole resource as one token.
        String json = new java.util.Scanner(getClass().getClassLoader().getResourceAsStream("backend/login/neworder/sell/index.htm"), "UTF-8").useDelimiter("\\A").next();
        orders = JSON.parseObject(json, SellerDingDanModel.class).getResultlist();
        adapter = new SellerOrderListAdapter(activity);
        adapter.setData(orders);
    }

    /**
     * Each call creates a new holder for the position's view type, so the row is bound from
     * scratch; the recycled-row test reuses one holder instead.
     */
    private SellerOrderListAdapter.ViewHolder bind(int position) {
        SellerOrderListAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void paidOrderOffersShippingAndShowsRefundOnlyWithComplaints() {
        SellerOrderListAdapter.ViewHolder row = bind(0);
        assertEquals("201612010001", row.dingdanbianhao_tv.getText().toString());
        // 2400 fen
        assertEquals("总价：24.0", row.price_tv.getText().toString());
        assertEquals("2016-12-01 12:00", row.dingdandate_tv.getText().toString());
        assertEquals("等待卖家发货", row.status_tv.getText().toString());
        assertEquals(View.VISIBLE, row.fahuo_image.getVisibility());
        assertEquals(View.VISIBLE, row.tuikuan_image.getVisibility());
        // Clearing the first order's complaints and binding a new row shows that tuikuan_image
        // depends on the complaints while the status stays the same.
        orders.get(0).getComplains().clear();
        row = bind(0);
        assertEquals(View.GONE, row.tuikuan_image.getVisibility());
    }

    @Test
    public void unpaidOrderOffersAPriceChangeOnly() {
        // Only the status of the same order changes, so the offered action switches from
        // fahuo_image to xiugaijiage_image.
        orders.get(0).setStatus("0");
        SellerOrderListAdapter.ViewHolder row = bind(0);
        assertEquals("等待买家付款", row.status_tv.getText().toString());
        assertEquals(View.VISIBLE, row.xiugaijiage_image.getVisibility());
        assertEquals(View.GONE, row.fahuo_image.getVisibility());
    }

    @Test
    public void shippedOrderShowsCarrierAndNumber() {
        SellerOrderListAdapter.ViewHolder row = bind(1);
        assertEquals("已发货", row.status_tv.getText().toString());
        assertEquals("顺丰:SF1234567890", row.kuaidi_tv.getText().toString());
        assertEquals(View.VISIBLE, row.wuliu_liner.getVisibility());
    }

    @Test
    public void orderWithoutProductsShowsItsOwnNumberAndStatusInARecycledRow() {
        SellerOrderListAdapter.ViewHolder row = bind(0);
        // Order 1 is bound into the holder already filled by order 0, so every field must be
        // overwritten even when details is null and recycle_dingdan is hidden.
        orders.get(1).setDetails(null);
        adapter.onBindViewHolder(row, 1);
        assertEquals("201612020002", row.dingdanbianhao_tv.getText().toString());
        assertEquals("已发货", row.status_tv.getText().toString());
        assertEquals(View.GONE, row.recycle_dingdan.getVisibility());
    }

    @Test
    public void closedOrderNamesWhoClosedIt() {
        // On the same paid order, close flags 2 and 4 give their own texts instead of 等待卖家发货, so
        // the close flag is read ahead of the paid status.
        orders.get(0).setCloseFlag("2");
        assertEquals("卖家已关闭该订单", bind(0).status_tv.getText().toString());
        orders.get(0).setCloseFlag("4");
        assertEquals("系统已关闭该订单", bind(0).status_tv.getText().toString());
    }
}
