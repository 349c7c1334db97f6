/*
 * Tests a seller's incoming orders in Seller_DingDanActivity. Each test starts from open(), which
 * stores a seller login, builds the screen with no extras and waits for two orders. Some tests
 * check or click rows bound fresh through getView. Others click the rows the list has drawn.
 * Shipping, refunding and changing a price each go through a dialog found with dialog(), and end
 * on a toast.
 */
package com.jallatix.goodsstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A seller's incoming orders, opened from the mine menu (no extras). */
public class Seller_DingDanActivityTest extends GoodsstoreTest {

    static Seller_DingDanActivity open() {
        // userType "1" makes the stored login a seller's.
        logIn("1");
        Seller_DingDanActivity orders = Robolectric.buildActivity(Seller_DingDanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Seller_DingDanActivity.class)).setup().get();
        ListView rows = (ListView) orders.findViewById(R.id.seller_dingdan_listview);
        // The wait's result is not checked here; the tests that follow fail on their own reads if
        // fewer rows arrive.
        runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2);
        return orders;
    }

    @Test
    public void listsOrdersWithTheirState() {
        Seller_DingDanActivity orders = open();
        ListView rows = (ListView) orders.findViewById(R.id.seller_dingdan_listview);
        // Row 1 is already shipped, and row 0 still waits for the seller to ship.
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("已发货", ((TextView) second.findViewById(R.id.seller_indent_zt)).getText().toString());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("等待卖家发货", ((TextView) first.findViewById(R.id.seller_indent_zt)).getText().toString());
    }

    /** Stopping at the bottom twice before the next page answers asks for that page once. */
    @Test
    public void stoppingAtTheBottomTwiceLoadsTheNextPageOnce() {
        Seller_DingDanActivity orders = open();
        ListView rows = (ListView) orders.findViewById(R.id.seller_dingdan_listview);
        // Selecting the last row scrolls to the bottom. The wait makes sure it is visible before
        // the idle events are sent.
        rows.setSelection(rows.getCount() - 1);
        assertTrue(runUntil(() -> rows.getLastVisiblePosition() == rows.getCount() - 1));
        android.widget.AbsListView.OnScrollListener scroll = org.robolectric.Shadows.shadowOf(rows).getOnScrollListener();
        // Two idle events arrive before settle lets any answer in. The next page must be asked for
        // only once, so the list grows from 2 to exactly 3, not 4.
        scroll.onScrollStateChanged(rows, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        scroll.onScrollStateChanged(rows, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        assertEquals(3, rows.getAdapter().getCount());
        // Order "201612030003" is the next page's first order, at position 2.
        assertEquals("201612030003", ((java.util.Map<?, ?>) rows.getAdapter().getItem(2)).get("orderId"));
    }

    @Test
    public void shipNeedsCarrierAndTrackingNumber() {
        Seller_DingDanActivity orders = open();
        ListView rows = (ListView) orders.findViewById(R.id.seller_dingdan_listview);
        // The first drawn order's 发货 opens the shipping form.
        assertTrue(runUntil(() -> rows.getChildCount() > 0));
        // 发货 is clicked on the first drawn row, so the dialog belongs to the order on screen.
        com.jallatix.StartSteps.text(rows.getChildAt(0), "发货").performClick();
        Dialog ship = dialog();
        // Confirming with nothing filled in must show seller_TextMessage with some text instead of
        // sending.
        com.jallatix.StartSteps.text(ship.getWindow().getDecorView(), "确定").performClick();
        assertTrue(((TextView) ship.findViewById(R.id.seller_TextMessage)).getText().length() > 0);
        assertTrue(ship.findViewById(R.id.seller_TextMessage).isShown());
        ((RadioButton) ship.findViewById(R.id.radiobutton1)).setChecked(true);
        ((EditText) ship.findViewById(R.id.seller_EditTextSl)).setText("SF1000001");
        // radiobutton1 picks the carrier and "SF1000001" is the tracking number; sureButton_kuaidi
        // sends both.
        ship.findViewById(R.id.sureButton_kuaidi).performClick();
        // The list is drawn again from the marked order: its first shown row says it is shipped.
        assertTrue(runUntil(() -> rows.getChildCount() > 0 && ((TextView) rows.getChildAt(0)
                .findViewById(R.id.seller_indent_zt)).getText().toString().endsWith("已发货")));
        // The toast is read once the redrawn row shows the shipped state.
        assertEquals("操作成功", toast());
    }

    @Test
    public void productOpensTheOrderDetail() {
        Seller_DingDanActivity orders = open();
        ListView rows = (ListView) orders.findViewById(R.id.seller_dingdan_listview);
        View first = rows.getAdapter().getView(0, null, rows);
        // Each order row holds its own ListView of products. Clicking product 0 opens the detail
        // of order "201612010001".
        ListView products = (ListView) first.findViewById(R.id.order_listview_item);
        products.performItemClick(null, 0, 0);
        Intent intent = next(orders);
        assertEquals(Seller_DingDanXqActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("201612010001", intent.getStringExtra("orderId"));
        Seller_DingDanXqActivity detail = Robolectric.buildActivity(Seller_DingDanXqActivity.class, intent).setup().get();
        // the handler's message 0 shows the loaded order: wait for the screen, not the worker's field
        assertTrue(runUntil(() -> detail.findViewById(R.id.xq_image).getVisibility() == View.VISIBLE));
        // The decor view is searched so texts in the title bar count too.
        View root = detail.getWindow().getDecorView();
        org.junit.Assert.assertNotNull(com.jallatix.StartSteps.text(root, "塑料收纳盒"));
        org.junit.Assert.assertNotNull(com.jallatix.StartSteps.text(root, "订单详情"));
        // laid out in the frame after the handler
        assertTrue(runUntil(() -> detail.findViewById(R.id.indent_xq_orderid_content).getHeight() > 0));
    }

    @Test
    public void refundAnUnshippedOrder() {
        Seller_DingDanActivity orders = open();
        ListView rows = (ListView) orders.findViewById(R.id.seller_dingdan_listview);
        // the row on screen, bound again as the list binds it when it redraws
        View first = rows.getAdapter().getView(0, rows.getChildAt(0), rows);
        // settle lets any work started by binding the row run before the refund click.
        settle();
        com.jallatix.StartSteps.text(first, "退款").performClick();
        Dialog confirm = dialog();
        // The dialog's left button ("确定") refunds; the right one ("取消") closes it.
        com.jallatix.StartSteps.text(confirm.getWindow().getDecorView(), "确定").performClick();
        // The success toast arrives only after the refund's request answers, hence runUntil.
        assertTrue(runUntil(() -> "操作成功".equals(toast())));
    }

    @Test
    public void orderPictureOpensItsProduct() {
        Seller_DingDanActivity orders = open();
        ListView rows = (ListView) orders.findViewById(R.id.seller_dingdan_listview);
        // The picture on the first drawn row opens Goods_Online_Detail_View for shop "2001".
        rows.getChildAt(0).findViewById(R.id.seller_goodspic).performClick();
        Intent intent = next(orders);
        assertEquals(Goods_Online_Detail_View.class.getName(), intent.getComponent().getClassName());
        assertEquals("2001", intent.getStringExtra("shopid"));
    }

    @Test
    public void changeTheOrdersPrice() {
        Seller_DingDanActivity orders = open();
        ListView rows = (ListView) orders.findViewById(R.id.seller_dingdan_listview);
        View first = rows.getAdapter().getView(0, null, rows);
        // The price button on a freshly bound row opens the dialog; daixiuyouhui gets 2 and
        // savexiugaijiage sends it.
        first.findViewById(R.id.seller_xiugaijiage_indent).performClick();
        Dialog price = dialog();
        ((EditText) price.findViewById(R.id.daixiuyouhui)).setText("2");
        price.findViewById(R.id.savexiugaijiage).performClick();
        assertTrue(runUntil(() -> "修改价格成功".equals(toast())));
    }
}
