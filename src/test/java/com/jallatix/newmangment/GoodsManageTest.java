/*
 * Tests the seller's goods management screen reached from the mine tab, logged in through
 * StartSteps with 1 and logged out after each test. openGoods opens the screen and waits for the
 * on-sale list. button finds a button inside one goods row. The tests use it to take goods off
 * sale, put back or delete off-shelf goods, and open the edit and promote screens, following each
 * dialog and toast.
 */
package com.jallatix.newmangment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.js.AndroidWebJsActivity;
import com.jallatix.throughtrain.ThroughtrainKeyWordActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The seller's goods management (商品管理 on the mine tab): on-sale and off-shelf goods. */
public class GoodsManageTest extends AppTest {

    @After
    public void logOut() {
        // Runs after every test, so the login made by openGoods does not carry into the next test.
        StartSteps.logOut();
    }

    /** Goods management as the seller shortcut opens it, with the on-sale goods loaded. */
    public static ShopsGoodsMangmentActivity openGoods() {
        StartSteps.logIn("1");
        MainIndexActivity main = StartSteps.openTab(4);
        TextView item = StartSteps.text(main.findViewById(R.id.seller_recyclerView), "商品管理");
        ((View) item.getParent()).performClick();
        Intent intent = StartSteps.started(main, ShopsGoodsMangmentActivity.class);
        final ShopsGoodsMangmentActivity goods = Robolectric.buildActivity(ShopsGoodsMangmentActivity.class, intent).setup().get();
        // Waits until 塑料收纳盒, the on-sale goods the tests act on, is shown, so callers get a loaded
        // list.
        runUntil(() -> StartSteps.text(goods.findViewById(R.id.viewPager), "塑料收纳盒") != null);
        return goods;
    }

    /** The button with this id in the row that shows the title. */
    public static View button(ShopsGoodsMangmentActivity goods, String title, int id) {
        // Finding the row first ties the id to that goods, since every row is expected to carry
        // buttons with the same ids.
        return StartSteps.row(StartSteps.text(goods.findViewById(R.id.viewPager), title)).findViewById(id);
    }

    @Test
    public void onSaleGoodsListAndOpenTheAuditedOne() {
        ShopsGoodsMangmentActivity goods = openGoods();
        View pager = goods.findViewById(R.id.viewPager);
        assertNotNull(StartSteps.text(pager, "价格：12.00"));
        assertNotNull(StartSteps.text(pager, "价格：面议"));
        StartSteps.row(StartSteps.text(pager, "塑料收纳盒")).performClick();
        assertEquals("2001", StartSteps.started(goods, Goods_Online_Detail_View.class).getStringExtra("shopid"));
        // a product not yet audited is not opened
        StartSteps.row(StartSteps.text(pager, "珍珠耳环")).performClick();
        assertNull(org.robolectric.Shadows.shadowOf(goods).getNextStartedActivity());
    }

    @Test
    public void takingAGoodOffSaleAsksThenRemovesIt() {
        ShopsGoodsMangmentActivity goods = openGoods();
        button(goods, "塑料收纳盒", R.id.gotosale_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确认下架吗？", ((TextView) ask.findViewById(R.id.alter_dialog_content)).getText().toString());
        ask.findViewById(R.id.alterDialog_sureButton).performClick();
        // The row goes away only after the confirm request is answered, so the test idles until it
        // is gone before checking the toast.
        idleUntil(() -> StartSteps.text(goods.findViewById(R.id.viewPager), "塑料收纳盒") == null);
        assertNull(StartSteps.text(goods.findViewById(R.id.viewPager), "塑料收纳盒"));
        assertEquals("下架成功", StartSteps.toast());
    }

    @Test
    public void offShelfGoodsCanBePutOnSaleOrDeleted() {
        ShopsGoodsMangmentActivity goods = openGoods();
        ((ViewPager) goods.findViewById(R.id.viewPager)).setCurrentItem(1);
        runUntil(() -> StartSteps.text(goods.findViewById(R.id.viewPager), "不锈钢饭盒") != null);
        // On this page the same gotosale_btn id is expected to read 上架商品, putting the goods back
        // on sale.
        assertEquals("上架商品", ((TextView) button(goods, "不锈钢饭盒", R.id.gotosale_btn)).getText().toString());
        button(goods, "不锈钢饭盒", R.id.delete_goods).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alterDialog_sureButton).performClick();
        idleUntil(() -> StartSteps.text(goods.findViewById(R.id.viewPager), "不锈钢饭盒") == null);
        assertEquals("删除成功", StartSteps.toast());
    }

    @Test
    public void editAndPromoteOpenTheirScreens() {
        ShopsGoodsMangmentActivity goods = openGoods();
        button(goods, "塑料收纳盒", R.id.edit_goods).performClick();
        Intent edit = StartSteps.started(goods, AndroidWebJsActivity.class);
        assertEquals("修改商品", edit.getStringExtra("title"));
        // Only the end of the edit page address is checked, where the goods id 2001 is appended as
        // productId.
        assertEquals(true, edit.getStringExtra("targetid").endsWith("&productId=2001"));

        button(goods, "塑料收纳盒", R.id.zhitonche_btn).performClick();
        Intent promote = StartSteps.started(goods, ThroughtrainKeyWordActivity.class);
        assertEquals("2001", promote.getStringExtra("productId"));
        // The price extra carries the formatted text ￥：12.00, matching the 12.00 in the list, not
        // a bare number.
        assertEquals("￥：12.00", promote.getStringExtra("productPrice"));
    }
}
