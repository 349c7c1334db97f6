/*
 * Tests confirming an order from the cart and paying for it. fromCart opens the cart and waits for
 * the full 24.40 total, which means every line is chosen. It then taps "去结算" and builds
 * VegetablesSubmitActivity from the started intent. Two tests submit to the saved address, open
 * the pay screen with the returned order numbers and total, and pay from the balance, which the
 * server answers as unpaid. The third logs in a user with no address. It fills the address form
 * field by field and hands the form's result back by hand, after which the submit goes through.
 */
package com.jallatix.vegetables.activitys;

import static com.jallatix.vegetables.activitys.BuyVegetablesTest.logIn;
import static com.jallatix.vegetables.activitys.BuyVegetablesTest.open;
import static com.jallatix.vegetables.activitys.BuyVegetablesTest.shows;
import static com.jallatix.vegetables.activitys.BuyVegetablesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Confirming a 买菜通 order from the cart: delivery address, submit, then the pay screen (unpaid). */
public class VegetablesSubmitTest extends AppTest {

    /** The order confirmation as the cart's "去结算" opens it, with every cart line chosen. */
    static VegetablesSubmitActivity fromCart() {
        // openCart does not log in, so each caller sets up the user first.
        BuyVegetablesActivity cart = MctCartTest.openCart();
        // Waiting for the full total ensures every line is chosen. With nothing chosen, the cart
        // refuses to check out.
        assertTrue(idleUntil(() -> shows(cart, "青菜") && shows(cart, "￥24.40")));
        cart.findViewById(R.id.vegetables_detail_cart_submit).performClick();
        Intent submit = StartSteps.started(cart, VegetablesSubmitActivity.class);
        return Robolectric.buildActivity(VegetablesSubmitActivity.class, submit).setup().get();
    }


    @Test
    public void theOrderGoesOutToTheSavedAddressAndOpensThePayScreen() {
        logIn();
        VegetablesSubmitActivity s = fromCart();
        assertTrue(idleUntil(() -> "篁园市场A区1号".equals(text(s, R.id.mct_order_submit_buyer_address))));
        assertEquals("张三", text(s, R.id.mct_order_submit_buyer_name));
        assertEquals("13800000001", text(s, R.id.mct_order_submit_buyer_phone));
        // The confirmation shows the amount without the ￥ sign.
        assertEquals("24.40", text(s, R.id.mct_order_submit_price));
        assertTrue(idleUntil(() -> shows(s, "青菜") && shows(s, "西红柿")));
        s.findViewById(R.id.mct_order_submit_btn).performClick();
        assertTrue(idleUntil(() -> s.isFinishing()));
        assertEquals("订单提交成功", StartSteps.toast());
        Intent pay = StartSteps.started(s, ChangeOnlineMCTPay.class);
        // The submit returns two order numbers, and they reach the pay screen joined by a comma.
        assertEquals("MCT20261216101,MCT20261216102", pay.getStringExtra("orderid"));
        assertEquals("24.40", pay.getStringExtra("payprice"));
        ChangeOnlineMCTPay p = Robolectric.buildActivity(ChangeOnlineMCTPay.class, pay).setup().get();
        // contains is used because the price text wraps the amount in other words.
        assertTrue(text(p, R.id.waimai_online_pay_price).contains("24.40元"));
        assertEquals("云中购-买菜通支付", text(p, R.id.waimai_online_pay_shopname));
        // paid from the balance (500.00 yuan): the 买菜通 server answers the orders unpaid
        p.findViewById(R.id.waimai_online_pay_yu_e).performClick();
        // The balance must arrive before confirming. Confirming earlier is refused with "获取余额失败",
        // as the order detail test shows.
        assertTrue(idleUntil(() -> "(500.00元)".equals(text(p, R.id.waimai_online_pay_yue_price_left))));
        p.findViewById(R.id.waimai_online_pay_submit).performClick();
        assertTrue(idleUntil(() -> "支付失败,余额支付未完成".equals(StartSteps.toast())));
        assertTrue(!p.isFinishing());
    }

    @Test
    public void theBalanceSwitchFetchesTheBalanceBeforeConfirming() {
        logIn();
        VegetablesSubmitActivity s = fromCart();
        assertTrue(idleUntil(() -> "篁园市场A区1号".equals(text(s, R.id.mct_order_submit_buyer_address))));
        s.findViewById(R.id.mct_order_submit_btn).performClick();
        assertTrue(idleUntil(() -> s.isFinishing()));
        ChangeOnlineMCTPay p = Robolectric.buildActivity(ChangeOnlineMCTPay.class, StartSteps.started(s, ChangeOnlineMCTPay.class)).setup().get();
        View root = p.getWindow().getDecorView();
        ((View) StartSteps.text(root, "余额支付").getParent()).findViewById(R.id.waimai_online_pay_yue).performClick();
        assertTrue(idleUntil(() -> "(500.00元)".equals(text(p, R.id.waimai_online_pay_yue_price_left))));
        // Confirming is done by tapping the "确认支付" label itself.
        StartSteps.text(root, "确认支付").performClick();
        assertTrue(idleUntil(() -> "支付失败,余额支付未完成".equals(StartSteps.toast())));
        assertTrue(!p.isFinishing());
    }

    @Test
    public void withoutAnAddressTheOrderWaitsForOneFromTheAddressForm() {
        // These preferences describe a buyer with no saved address. They must be loaded before the
        // cart is opened so that every request runs as this user.
        RuntimeEnvironment.getApplication().getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE).edit()
                .putBoolean("logoutFlag", false).putString("uuid", "uuid-buyer-noaddr")
                .putString("userId", "20003").putString("userType", "0").commit();
        User.setUserBySp(RuntimeEnvironment.getApplication().getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE));
        // Clearing the static cart makes the wait in openCart wait for this user's cart.
        BuyVegetablesActivity.myCart = null;
        VegetablesSubmitActivity s = fromCart();
        // The view checked here is visible while no address is set, and it is hidden once one is
        // set. The loading view must also be gone, so the address lookup has finished.
        assertTrue(idleUntil(() -> s.findViewById(R.id.mct_order_submit_buyer_user).getVisibility() == View.VISIBLE
                && s.findViewById(R.id.loading_view).getVisibility() == View.GONE));
        s.findViewById(R.id.mct_order_submit_btn).performClick();
        // The refusal happens on the click itself, so the toast is read without waiting.
        assertEquals("请先设置地址", StartSteps.toast());

        s.findViewById(R.id.mct_order_submit_address_layout).performClick();
        Intent edit = StartSteps.started(s, VegetablesEditAddressActivity.class);
        VegetablesEditAddressActivity e = Robolectric.buildActivity(VegetablesEditAddressActivity.class, edit).setup().get();
        // The form's own load must finish first, since the market picker lists what that load
        // fetched.
        assertTrue(idleUntil(() -> e.findViewById(R.id.loading_view).getVisibility() == View.GONE));
        // each required field in turn
        e.findViewById(R.id.mct_edit_address_submit).performClick();
        assertEquals("请输入姓名", StartSteps.toast());
        ((EditText) e.findViewById(R.id.mct_edit_address_name)).setText("王五");
        e.findViewById(R.id.mct_edit_address_submit).performClick();
        assertEquals("请输入电话", StartSteps.toast());
        ((EditText) e.findViewById(R.id.mct_edit_address_phone)).setText("13900000002");
        e.findViewById(R.id.mct_edit_address_submit).performClick();
        assertEquals("请选择市场大区", StartSteps.toast());
        // the market picker lists the server's markets by name; its "确定" takes the one shown
        e.findViewById(R.id.mct_edit_address_market_layout).performClick();
        // The picker is a PopupWindow, so it is read from the application shadow.
        android.widget.PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.view.ViewGroup pickerRoot = (android.view.ViewGroup) picker.getContentView();
        // Clicking the first child of the picker's content sets the market field to the market
        // named below.
        pickerRoot.getChildAt(0).performClick();
        assertEquals("国际商贸城一区", text(e, R.id.mct_edit_address_market));
        e.findViewById(R.id.mct_edit_address_submit).performClick();
        assertEquals("请输入详细地址", StartSteps.toast());
        ((EditText) e.findViewById(R.id.mct_edit_address_address)).setText("B区8号");
        e.findViewById(R.id.mct_edit_address_submit).performClick();
        // With every field filled, the form finishes on the click itself, without waiting.
        assertTrue(e.isFinishing());

        // Robolectric does not pass a result between activities built separately, so the form's
        // result code and intent are handed to the confirmation screen here.
        shadowOf(s).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        // The address shown is the market name followed by the detail typed, "国际商贸城一区" plus
        // "B区8号".
        assertEquals("国际商贸城一区B区8号", text(s, R.id.mct_order_submit_buyer_address));
        assertEquals("王五", text(s, R.id.mct_order_submit_buyer_name));
        assertEquals(View.GONE, s.findViewById(R.id.mct_order_submit_buyer_user).getVisibility());
        s.findViewById(R.id.mct_order_submit_btn).performClick();
        assertTrue(idleUntil(() -> s.isFinishing()));
        // started checks that the pay screen was started, now that an address is set.
        StartSteps.started(s, ChangeOnlineMCTPay.class);
    }
}
