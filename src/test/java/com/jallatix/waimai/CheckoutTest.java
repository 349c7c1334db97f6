/*
 * Checkout tests build the same starting state through checkout. That state is a logged-in user,
 * the phone-state permission, preferences holding the mobile and optionally a chosen address, and
 * a filled cart for the shop laowang describes. Pressing the menu's 去结算 opens go_pay_activity,
 * whose total must read ￥22. Each test goes on from there: submitting cash or online orders,
 * binding a mobile, picking or adding an address, writing notes, or losing the cart midway.
 * Results from sub-screens come back through receiveResult, and idleUntilStarted collects the next
 * activity the pay screen starts.
 */
package com.jallatix.waimai;

import static com.jallatix.StartSteps.prefs;
import static com.jallatix.StartSteps.started;
import static com.jallatix.StartSteps.toast;
import static com.jallatix.waimai.WaimaiSteps.fillCart;
import static com.jallatix.waimai.WaimaiSteps.next;
import static com.jallatix.waimai.WaimaiSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Checking out a takeaway cart: from the menu's 去结算 to the order or the online payment. */
public class CheckoutTest extends AppTest {

    /**
     * The shop is open 0000 to 2359 with a sale_price of 20 and a sale_extra_price of 2. The
     * checkout total ￥22 is the ￥ 20 cart plus that fee. FoodMenuTest and OrdersTest reuse it,
     * changing id, shopname or is_runing.
     */
    static shop laowang() {
        shop s = new shop();
        s.id = "11";
        s.shopname = "老王面馆";
        s.sale_price = "20";
        s.is_runing = "1";
        s.address = "篁园市场A区3号";
        s.start_time = "0000";
        s.end_time = "2359";
        s.shop_msg = "满20元起送";
        s.content = "手工面";
        s.market_ids = "1";
        s.sale_phone1 = "13800000011";
        s.sale_phone2 = "";
        s.sale_extra_price = "2";
        s.shop_logo = "";
        return s;
    }

    /** A buyer with a bound mobile and a chosen address (as the address list saves it) at the menu's 去结算. */
    static go_pay_activity checkout(boolean mobile, boolean address) {
        return checkout("20002", mobile, address);
    }

    static go_pay_activity checkout(String userId, boolean mobile, boolean address) {
        StartSteps.logIn("0", userId);
        // the order carries the device id: the phone-state permission the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // waimai_address_id is reset to 0 on every call, so a checkout without an address starts
        // empty even after an earlier call stored 31. commit writes synchronously, so the values
        // are in place before any activity reads them.
        prefs().edit().putString("mobile", mobile ? "13800000001" : "").putInt("waimai_address_id", 0).commit();
        if (address) {
            // With address true, the whole set of waimai_address_* keys is written, as the address
            // list would store them.
            prefs().edit().putInt("waimai_address_id", 31).putString("waimai_address_username", "张三")
                    .putString("waimai_address_info", "商贸城一区 A区3号楼201").putInt("waimai_address_sex", 1)
                    .putInt("waimai_address_market", 1).putString("waimai_address_phone", "13800000001").commit();
        }
        // fillCart writes this user's rows to the local cart. The menu showing ￥ 20 confirms it
        // read them before 去结算 is pressed.
        fillCart(userId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Food_Activity.class);
        intent.putExtra("shop", laowang());
        Food_Activity menu = Robolectric.buildActivity(Food_Activity.class, intent).setup().get();
        // the cart's sum shows once the menu has read the cart
        assertTrue(idleUntil(() -> shows(menu, "￥ 20")));
        menu.findViewById(R.id.food_main_go_pay).performClick();
        go_pay_activity pay = next(menu, go_pay_activity.class);
        // If ￥22 never shows, the assertion message lists every text on the pay screen.
        assertTrue(WaimaiSteps.texts(pay), idleUntil(() -> shows(pay, "￥22")));
        return pay;
    }

    @Test
    public void aCashOrderIsSubmittedAndItsDetailOpens() {
        go_pay_activity pay = checkout(true, true);
        assertTrue(shows(pay, "张三") && shows(pay, "牛肉面") && shows(pay, "配送费"));
        pay.findViewById(R.id.go_pay_layout_submit).performClick();
        Intent order = idleUntilStarted(pay);
        assertEquals(waimai_order_item_activity.class.getName(), order.getComponent().getClassName());
        assertEquals("201612161105000011", order.getStringExtra("orderid"));
        waimai_order_item_activity detail = Robolectric.buildActivity(waimai_order_item_activity.class, order).setup().get();
        assertTrue(idleUntil(() -> shows(detail, "老王面馆") && shows(detail, "等待餐厅确认")));
        // the shop's cart is emptied
        assertEquals(0, WaimaiSteps.cartRows());
    }

    @Test
    public void onlinePaymentTakesTheFirstOrderDiscountAndGoesToPay() {
        go_pay_activity pay = checkout(true, true);
        pay.findViewById(R.id.go_pay_layout_style_pay_y).performClick();
        assertTrue(shows(pay, "￥21") && shows(pay, "首次下单 在线支付立减1元"));
        pay.findViewById(R.id.go_pay_layout_submit).performClick();
        Intent online = idleUntilStarted(pay);
        assertEquals(waimai_online_pay.class.getName(), online.getComponent().getClassName());
        waimai_online_pay p = Robolectric.buildActivity(waimai_online_pay.class, online).setup().get();
        // the balance (500.00) shows once it is read
        assertTrue(WaimaiSteps.texts(p), idleUntil(() -> shows(p, "(500.00元)")));
        assertTrue(shows(p, "老王面馆") && shows(p, "支付金额 21元"));
        p.findViewById(R.id.waimai_online_pay_submit).performClick();
        // the payment service answers unpaid: the order is not shown as paid
        assertTrue(idleUntil(() -> "支付失败,请重试".equals(toast())));
        assertEquals(null, shadowOf(p).getNextStartedActivity());
        assertFalse(p.isFinishing());
    }

    @Test
    public void withoutAnAddressOrAMobileNothingIsSubmitted() {
        go_pay_activity noAddress = checkout(true, false);
        noAddress.findViewById(R.id.go_pay_layout_submit).performClick();
        assertEquals("请设置您的地址", toast());
        assertEquals(null, shadowOf(noAddress).getNextStartedActivity());

        go_pay_activity noMobile = checkout(false, true);
        noMobile.findViewById(R.id.go_pay_layout_submit).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.toBindMobile) != null);
        assertEquals(null, shadowOf(noMobile).getNextStartedActivity());
    }

    @Test
    public void aBuyerWithoutAMobileBindsOneInTheDialog() {
        go_pay_activity pay = checkout(false, true);
        pay.findViewById(R.id.go_pay_layout_submit).performClick();
        android.app.Dialog bind = ShadowDialog.getLatestDialog();
        ((EditText) bind.findViewById(R.id.input_mobile)).setText("13800000002");
        bind.findViewById(R.id.getCode).performClick();
        // the number is free: the code is sent
        assertTrue(idleUntil(() -> shows(bind.getWindow().getDecorView(), "请注意接收短信验证码")));
        // a wrong code is refused
        ((EditText) bind.findViewById(R.id.input_code)).setText("000000");
        bind.findViewById(R.id.toBindMobile).performClick();
        assertTrue(idleUntil(() -> "绑定失败,请重试".equals(toast())));
        ((EditText) bind.findViewById(R.id.input_code)).setText("123456");
        bind.findViewById(R.id.toBindMobile).performClick();
        assertTrue(idleUntil(() -> "绑定成功".equals(toast())));
        assertFalse(bind.isShowing());
        assertEquals("13800000002", prefs().getString("mobile", ""));
        // now the order goes through
        pay.findViewById(R.id.go_pay_layout_submit).performClick();
        assertEquals(waimai_order_item_activity.class.getName(), idleUntilStarted(pay).getComponent().getClassName());
    }

    @Test
    public void anAddressIsPickedFromTheBuyersList() {
        go_pay_activity pay = checkout(true, false);
        pay.findViewById(R.id.go_pay_layout_address).performClick();
        // the buyer has addresses: the list opens to pick one
        ShadowActivity.IntentForResult request = WaimaiSteps.forResult(pay, waimai_my_address.class);
        assertTrue(request.intent.getBooleanExtra("from_car", false));
        waimai_my_address list = Robolectric.buildActivity(waimai_my_address.class, request.intent).setup().get();
        assertTrue(idleUntil(() -> shows(list, "李四")));
        WaimaiSteps.clickRow(list, "李四");
        assertEquals(201, shadowOf(list).getResultCode());
        shadowOf(pay).receiveResult(request.intent, 201, shadowOf(list).getResultIntent());
        assertTrue(shows(pay, "李四") && shows(pay, "女士") && shows(pay, "商贸城二区 宾王路18号"));
        assertEquals(32, prefs().getInt("waimai_address_id", 0));
    }

    @Test
    public void presetNotesAreAddedToTheOrder() {
        go_pay_activity pay = checkout(true, true);
        pay.findViewById(R.id.go_pay_layout_style_bak).performClick();
        ShadowActivity.IntentForResult request = WaimaiSteps.forResult(pay, waimai_input_order_info_activity.class);
        waimai_input_order_info_activity note = Robolectric.buildActivity(waimai_input_order_info_activity.class,
                request.intent).setup().get();
        WaimaiSteps.click(note, "不要辣");
        WaimaiSteps.click(note, "餐具两份");
        note.findViewById(R.id.waimai_input_order_info_ok).performClick();
        assertEquals(301, shadowOf(note).getResultCode());
        shadowOf(pay).receiveResult(request.intent, 301, shadowOf(note).getResultIntent());
        assertTrue(shows(pay, "不要辣, 餐具两份,"));
    }

    @Test
    public void aNoteStopsAtThirtyCharacters() {
        go_pay_activity pay = checkout(true, true);
        pay.findViewById(R.id.go_pay_layout_style_bak).performClick();
        ShadowActivity.IntentForResult request = WaimaiSteps.forResult(pay, waimai_input_order_info_activity.class);
        waimai_input_order_info_activity note = Robolectric.buildActivity(waimai_input_order_info_activity.class,
                request.intent).setup().get();
        EditText text = (EditText) note.findViewById(R.id.waimai_input_order_info_text);
        text.append("请把餐放在门口的桌子上，到了以后打电话给我，谢谢你啊麻烦了！");
        text.append("多");
        assertEquals("你输入的字数已经超过了限制！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(30, text.getText().length());
    }

    @Test
    public void presetNotesPastThirtyCharactersAreCutThere() {
        go_pay_activity pay = checkout(true, true);
        pay.findViewById(R.id.go_pay_layout_style_bak).performClick();
        ShadowActivity.IntentForResult request = WaimaiSteps.forResult(pay, waimai_input_order_info_activity.class);
        waimai_input_order_info_activity note = Robolectric.buildActivity(waimai_input_order_info_activity.class,
                request.intent).setup().get();
        // the seven presets make 36 characters: the last one is cut off
        for (String preset : StringWaiMai.getOrderInfo()) {
            WaimaiSteps.click(note, preset);
        }
        assertEquals("你输入的字数已经超过了限制！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("不要辣, 少放辣, 多放辣, 不要葱, 不要香菜, 多放饭,",
                ((EditText) note.findViewById(R.id.waimai_input_order_info_text)).getText().toString());
    }

    @Test
    public void aCheckoutWhoseCartWasEmptiedMeanwhileCloses() throws Exception {
        StartSteps.logIn("0", "20002");
        WaimaiSteps.fillCart("20002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Food_Activity.class);
        intent.putExtra("shop", laowang());
        Food_Activity menu = Robolectric.buildActivity(Food_Activity.class, intent).setup().get();
        assertTrue(idleUntil(() -> shows(menu, "￥ 20")));
        menu.findViewById(R.id.food_main_go_pay).performClick();
        Intent checkout = StartSteps.started(menu, go_pay_activity.class);
        // the cart is emptied before the checkout reads it
        WaimaiSteps.cart().delete(com.jallatix.waimai.db.foodcar.class);
        go_pay_activity pay = Robolectric.buildActivity(go_pay_activity.class, checkout).setup().get();
        assertTrue(runUntil(() -> "出现未知错误，请重试".equals(toast())));
        assertTrue(runUntil(pay::isFinishing));
    }

    @Test
    public void aBuyerWithoutAddressesAddsOneThere() {
        go_pay_activity pay = checkout("20003", true, false);
        pay.findViewById(R.id.go_pay_layout_address).performClick();
        ShadowActivity.IntentForResult request = WaimaiSteps.forResult(pay, waimai_my_address_add_frompay.class);
        waimai_my_address_add_frompay form = Robolectric.buildActivity(waimai_my_address_add_frompay.class,
                request.intent).setup().get();
        StartSteps.settle();
        ((EditText) form.findViewById(R.id.waimai_my_fragment_add_name)).setText("王五");
        form.findViewById(R.id.waimai_my_fragment_add_market).performClick();
        ((android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).getChildAt(0).performClick();
        ((EditText) form.findViewById(R.id.waimai_my_fragment_add_address)).setText("B区5号");
        ((EditText) form.findViewById(R.id.waimai_my_fragment_add_phone)).setText("13800000003");
        form.findViewById(R.id.waimai_my_fragment_add_save).performClick();
        assertTrue(idleUntil(form::isFinishing));
        assertEquals(101, shadowOf(form).getResultCode());
        shadowOf(pay).receiveResult(request.intent, 101, shadowOf(form).getResultIntent());
        assertTrue(WaimaiSteps.texts(pay), shows(pay, "王五") && shows(pay, "篁园市场B区5号"));
        assertEquals(33, prefs().getInt("waimai_address_id", 0));
    }

    /**
     * Robolectric's getNextStartedActivity removes the Intent it returns. So the first non-null
     * one is kept in the one-element array, and the condition short-circuits if evaluated again
     * instead of fetching null. On timeout, the message is the screen's texts plus the latest
     * toast.
     */
    static Intent idleUntilStarted(go_pay_activity pay) {
        Intent[] started = new Intent[1];
        idleUntil(() -> started[0] != null || (started[0] = shadowOf(pay).getNextStartedActivity()) != null);
        assertFalse(WaimaiSteps.texts(pay) + toast(), started[0] == null);
        return started[0];
    }
}
