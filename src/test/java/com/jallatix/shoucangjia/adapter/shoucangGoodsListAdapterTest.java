/*
 * Binds one holder of shoucangGoodsListAdapter to rows of the recorded favourites JSON and checks
 * the price text. A priced product shows its fen as yuan with two decimals, while row 1, and also
 * row 0 once its sellPrice is cleared, show the text that asks the buyer to contact the seller.
 */
package com.jallatix.shoucangjia.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.jallatix.shoucangjia.model.GoodsShouCangBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A favourite product's price, from login/favoliten/jsonMap_productlist.htm: fen shown in yuan,
 * or "ask the seller" for goods sold by negotiation (sellType 0) or without a price.
 */
@RunWith(RobolectricTestRunner.class)
public class shoucangGoodsListAdapterTest {

    @Test
    public void pricesAreYuanOrAskTheSeller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String json = new java.util.Scanner(getClass().getClassLoader().getResourceAsStream("backend/login/favoliten/jsonMap_productlist.htm"), "UTF-8").useDelimiter("\\A").next();
        GoodsShouCangBean page = JSON.parseObject(json, GoodsShouCangBean.class);
        shoucangGoodsListAdapter adapter = new shoucangGoodsListAdapter(activity);
        adapter.setData(page.getList());
        // One holder is reused for every bind, so each bind must rewrite goods_price rather than
        // keep the previous row's text.
        shoucangGoodsListAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("塑料收纳盒", row.goods_title.getText().toString());
        assertEquals("￥：12.00元", row.goods_price.getText().toString());
        adapter.onBindViewHolder(row, 1);
        assertEquals("价格请与商家联系", row.goods_price.getText().toString());
        // Clearing sellPrice on the priced row 0 shows that a missing price alone leads to the
        // ask-the-seller text.
        page.getList().get(0).setSellPrice(null);
        adapter.onBindViewHolder(row, 0);
        assertEquals("价格请与商家联系", row.goods_price.getText().toString());
    }
}
