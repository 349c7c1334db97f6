/*
 * Drives the courier screens. home() logs in, opens HomeDispatcherActivity from the mine tab's
 * shortcut, and waits until the courier's name shows, so each test starts from a loaded home.
 * Every navigation takes the launched intent with StartSteps.started and builds the next activity
 * from it, so extras carry over as on a device. Asynchronous answers are awaited with idleUntil,
 * and dialogs are read through ShadowDialog.getLatestDialog.
 */
package com.jallatix.vegetables.activitys;

import static com.jallatix.vegetables.activitys.BuyVegetablesTest.logIn;
import static com.jallatix.vegetables.activitys.BuyVegetablesTest.shows;
import static com.jallatix.vegetables.activitys.BuyVegetablesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The courier's side: pick up an order by its number, deliver it with a discount; the order lists. */
public class DispatchOrderTest extends AppTest {

    static HomeDispatcherActivity home() {
        logIn();
        HomeDispatcherActivity h = Robolectric.buildActivity(HomeDispatcherActivity.class,
                BuyVegetablesTest.fromMineTab("买菜-配送员", HomeDispatcherActivity.class)).setup().get();
        // Waiting for 李师傅 means the home's server answer has arrived, so the counters are filled
        // before a test reads them.
        assertTrue(idleUntil(() -> shows(h, "李师傅")));
        return h;
    }


    @Test
    public void aTypedOrderIsPickedUpThenDeliveredWithADiscount() {
        HomeDispatcherActivity h = home();
        h.findViewById(R.id.dispatch_input_qh).performClick();
        Dialog typed = ShadowDialog.getLatestDialog();
        assertEquals("取货", text(typed.getWindow().getDecorView(), R.id.alterDialog_sureButton));
        // An empty order number is refused with a toast.
        typed.findViewById(R.id.alterDialog_sureButton).performClick();
        assertEquals("请输入订单号", StartSteps.toast());
        ((EditText) typed.findViewById(R.id.alter_dialog_edit_order)).setText("MCT20261216003");
        typed.findViewById(R.id.alterDialog_sureButton).performClick();
        // picked up: the pending counter goes from 4 to 5 and the order shows in the scan dialog
        assertTrue(idleUntil(() -> "5".equals(text(h.getWindow().getDecorView(), R.id.daipeisong_tv))));
        // The latest dialog is now the one showing the picked-up order.
        Dialog scanned = ShadowDialog.getLatestDialog();
        View v = scanned.getWindow().getDecorView();
        assertEquals("土豆", text(v, R.id.greensName));
        assertEquals("x4", text(v, R.id.greenNumber));
        assertEquals("已取件", text(v, R.id.orderDetails_tv));
        assertEquals("国际商贸城一区C座5号", text(v, R.id.detailed_address_tv));
        scanned.findViewById(R.id.lookorder_btn).performClick();
        // The order number travels in the "order" extra.
        Intent detail = StartSteps.started(h, DispatchOrderDetailsActivity.class);
        assertEquals("MCT20261216003", detail.getStringExtra("order"));

        DispatchOrderDetailsActivity d = Robolectric.buildActivity(DispatchOrderDetailsActivity.class, detail).setup().get();
        View dv = d.getWindow().getDecorView();
        // Waits for the details to load; a picked-up order shows the confirm-receipt control.
        assertTrue(idleUntil(() -> "已取件".equals(text(dv, R.id.status_tv))));
        assertEquals("赵六  13500000005", text(dv, R.id.buyer_info_tv));
        assertEquals(View.VISIBLE, d.findViewById(R.id.querenshouhuo_tv).getVisibility());
        // the discount: a number of yuan, less than the order's 12.00
        EditText discount = (EditText) d.findViewById(R.id.youhui_et);
        // "abc" is not an amount.
        discount.setText("abc");
        d.findViewById(R.id.youhui_btn).performClick();
        assertEquals("请输入正确的金额！", StartSteps.toast());
        // 12 equals the order's price and is refused, so the discount must be strictly lower.
        discount.setText("12");
        d.findViewById(R.id.youhui_btn).performClick();
        assertEquals("优惠金额必须小于订单价格！", StartSteps.toast());
        // 2 is accepted and shown as 2.00, and the button is hidden so a discount cannot be
        // applied twice.
        discount.setText("2");
        d.findViewById(R.id.youhui_btn).performClick();
        assertEquals("2.00", text(dv, R.id.jianmianMoney_tv));
        assertEquals(View.GONE, d.findViewById(R.id.youhui_btn).getVisibility());

        d.findViewById(R.id.querenshouhuo_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认收货吗？", text(confirm.getWindow().getDecorView(), R.id.alter_dialog_content));
        // Confirming closes the details, toasts 收货成功！ and opens the order list with index 1.
        confirm.findViewById(R.id.alterDialog_sureButton).performClick();
        assertTrue(idleUntil(() -> d.isFinishing()));
        assertEquals("收货成功！", StartSteps.toast());
        Intent list = StartSteps.started(d, DispatchingGreensListActivvity.class);
        assertEquals(1, list.getIntExtra("index", -1));
    }

    @Test
    public void theCountersOpenTheOrderListsByStatus() {
        HomeDispatcherActivity h = home();
        // Each counter opens the same list activity; the intent it sends decides which orders are
        // listed.
        h.findViewById(R.id.daipeisong_liner).performClick();
        Intent pending = StartSteps.started(h, DispatchingGreensListActivvity.class);
        DispatchingGreensListActivvity l = Robolectric.buildActivity(DispatchingGreensListActivvity.class, pending).setup().get();
        assertTrue(idleUntil(() -> shows(l, "MCT20261216003") && shows(l, "MCT20261216004")));
        h.findViewById(R.id.tuihuo_liner).performClick();
        Intent returned = StartSteps.started(h, DispatchingGreensListActivvity.class);
        DispatchingGreensListActivvity r = Robolectric.buildActivity(DispatchingGreensListActivvity.class, returned).setup().get();
        assertTrue(idleUntil(() -> shows(r, "MCT20261214001") && shows(r, "MCT20261214002")));
        // Tapping a row opens its details, with the row's number as "order".
        StartSteps.row(StartSteps.text(r.getWindow().getDecorView(), "MCT20261214001")).performClick();
        assertEquals("MCT20261214001", StartSteps.started(r, DispatchOrderDetailsActivity.class).getStringExtra("order"));
    }

    @Test
    public void aSearchStaysInTheTabsStatus() {
        HomeDispatcherActivity h = home();
        h.findViewById(R.id.tuihuo_liner).performClick();
        DispatchingGreensListActivvity l = Robolectric.buildActivity(DispatchingGreensListActivvity.class,
                StartSteps.started(h, DispatchingGreensListActivvity.class)).setup().get();
        assertTrue(idleUntil(() -> shows(l, "MCT20261214001")));
        // the search stands in the title bar above the orders (it stood below them)
        android.view.View root = l.getWindow().getDecorView();
        // getLocationInWindow gives y at index 1; the search control must sit above the first
        // order row.
        int[] bar = new int[2];
        int[] row = new int[2];
        StartSteps.text(root, "搜索").getLocationInWindow(bar);
        StartSteps.text(root, "MCT20261214001").getLocationInWindow(row);
        assertTrue(bar[1] < row[1]);
        StartSteps.text(root, "搜索").performClick();
        // An empty search is refused before any screen opens.
        assertEquals("输入不能为空", StartSteps.toast());
        ((EditText) l.findViewById(R.id.goods_search_input_box)).setText("MCT20261214");
        StartSteps.text(root, "搜索").performClick();
        Intent search = StartSteps.started(l, DispatchListSearchAct.class);
        // The search carries the tab's type "5", so only that tab's orders return, and the pending
        // MCT20261216003 must not show.
        assertEquals("5", search.getStringExtra("type"));
        DispatchListSearchAct s = Robolectric.buildActivity(DispatchListSearchAct.class, search).setup().get();
        // the returned orders, not the pending ones
        assertTrue(idleUntil(() -> shows(s, "MCT20261214001") && shows(s, "MCT20261214002")));
        assertTrue(!shows(s, "MCT20261216003"));
    }

    @Test
    public void aSearchWithoutOrdersEmptiesTheList() {
        HomeDispatcherActivity h = home();
        h.findViewById(R.id.tuihuo_liner).performClick();
        DispatchingGreensListActivvity l = Robolectric.buildActivity(DispatchingGreensListActivvity.class,
                StartSteps.started(h, DispatchingGreensListActivvity.class)).setup().get();
        ((EditText) l.findViewById(R.id.goods_search_input_box)).setText("MCT20261214");
        StartSteps.text(l.getWindow().getDecorView(), "搜索").performClick();
        DispatchListSearchAct s = Robolectric.buildActivity(DispatchListSearchAct.class,
                StartSteps.started(l, DispatchListSearchAct.class)).setup().get();
        assertTrue(idleUntil(() -> shows(s, "MCT20261214001")));
        // a second search, for a number without orders
        EditText box = (EditText) s.findViewById(R.id.goods_search_input_box);
        box.setText("MCT20260000");
        // IME_ACTION_SEARCH runs the search as the keyboard's search key would.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // A search that finds nothing shows 没有搜索到相关订单 and clears the earlier rows.
        assertTrue(idleUntil(() -> shows(s, "没有搜索到相关订单")));
        assertTrue(!shows(s, "MCT20261214001") && !shows(s, "MCT20261214002"));
    }

    @Test
    public void aScannedOrderToDeliverShowsItsConsignee() {
        HomeDispatcherActivity h = home();
        h.findViewById(R.id.peisong_liner).performClick();
        // Scanning starts CaptureActivity with from "6".
        Intent scan = StartSteps.started(h, com.jallatix.creditpayment.ZXingCodeNew.CaptureActivity.class);
        assertEquals("6", scan.getStringExtra("from"));
        // receiveResult hands back request code 20000 with the scanned number, as if the scanner
        // had returned it.
        org.robolectric.Shadows.shadowOf(h).receiveResult(scan, 20000, new Intent().putExtra("result", "MCT20261216003"));
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        View v = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("收货人：", text(v, R.id.tv1));
        assertEquals("赵六", text(v, R.id.orderDetails_tv));
        assertEquals("13500000005", text(v, R.id.address_tv));
        // For delivery the dialog shows the consignee, and the pickup section stays hidden.
        assertEquals(View.GONE, v.findViewById(R.id.quhuo_liner).getVisibility());
        v.findViewById(R.id.vieworder_btn).performClick();
        assertEquals("MCT20261216003", StartSteps.started(h, DispatchOrderDetailsActivity.class).getStringExtra("order"));
        // scanned again, the dialog's 关闭 closes it
        h.findViewById(R.id.peisong_liner).performClick();
        // A second scan shows the dialog again; 关闭 must close it.
        org.robolectric.Shadows.shadowOf(h).receiveResult(StartSteps.started(h, com.jallatix.creditpayment.ZXingCodeNew.CaptureActivity.class),
                20000, new Intent().putExtra("result", "MCT20261216003"));
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()));
        described(v, "关闭").performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDeliveredOrderIsTakenBack() {
        HomeDispatcherActivity h = home();
        h.findViewById(R.id.yisongda_liner).performClick();
        DispatchingGreensListActivvity l = Robolectric.buildActivity(DispatchingGreensListActivvity.class,
                StartSteps.started(h, DispatchingGreensListActivvity.class)).setup().get();
        assertTrue(idleUntil(() -> shows(l, "MCT20261215001")));
        StartSteps.row(StartSteps.text(l.getWindow().getDecorView(), "MCT20261215001")).performClick();
        DispatchOrderDetailsActivity d = Robolectric.buildActivity(DispatchOrderDetailsActivity.class,
                StartSteps.started(l, DispatchOrderDetailsActivity.class)).setup().get();
        View dv = d.getWindow().getDecorView();
        // A delivered order no longer offers confirm-receipt, only the return action.
        assertTrue(idleUntil(() -> "已送达".equals(text(dv, R.id.status_tv))));
        assertEquals(View.GONE, d.findViewById(R.id.querenshouhuo_tv).getVisibility());
        d.findViewById(R.id.tuihuo_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认退货吗？", text(confirm.getWindow().getDecorView(), R.id.alter_dialog_content));
        // Confirming the return closes the details, toasts 退货成功！ and opens the list with index 2.
        confirm.findViewById(R.id.alterDialog_sureButton).performClick();
        assertTrue(idleUntil(() -> d.isFinishing()));
        assertEquals("退货成功！", StartSteps.toast());
        // on to the returned orders
        assertEquals(2, StartSteps.started(d, DispatchingGreensListActivvity.class).getIntExtra("index", -1));
    }
}
