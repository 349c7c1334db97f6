/*
 * Drives the delivery-address screens through Robolectric. openAddresses walks from the 外卖
 * activity into waimai_my_address and waits for the entries 张三 and 李四. Each test then builds
 * waimai_my_address_add from the Intent the list asked to start for a result, fills or checks its
 * fields with type and pickMarket, and presses save or delete. It then reads the result Intent the
 * form finished with. Robolectric only records activity starts, so the list and the form are
 * linked only through that Intent and the result handed back.
 */
package com.jallatix.waimai;

import static com.jallatix.StartSteps.settle;
import static com.jallatix.StartSteps.text;
import static com.jallatix.waimai.WaimaiSteps.clickRow;
import static com.jallatix.waimai.WaimaiSteps.next;
import static com.jallatix.waimai.WaimaiSteps.openWaimai;
import static com.jallatix.waimai.WaimaiSteps.shows;
import static com.jallatix.waimai.WaimaiSteps.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.jallatix.AppTest;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The buyer's delivery addresses, from 我的 → 我的送餐地址: list, add, edit, delete. */
public class AddressTest extends AppTest {

    /**
     * Tab 2 is the one carrying 我的外卖 and 我的送餐地址, as the asserts check. getLocationInWindow fills x
     * then y, so comparing index 1 requires the title bar to sit strictly higher than the address
     * entry.
     */
    static waimai_my_address openAddresses() {
        Waimai_Activity a = openWaimai();
        tab(a, 2);
        // the tab's title bar stands above its entries
        assertTrue(shows(a, "我的外卖"));
        int[] bar = new int[2];
        int[] entry = new int[2];
        text(a.getWindow().getDecorView(), "我的外卖").getLocationInWindow(bar);
        text(a.getWindow().getDecorView(), "我的送餐地址").getLocationInWindow(entry);
        assertTrue(bar[1] < entry[1]);
        text(a.getWindow().getDecorView(), "我的送餐地址").performClick();
        // Every caller gets a list that already shows both 张三 and 李四, so later asserts on those
        // rows need no further wait.
        waimai_my_address list = next(a, waimai_my_address.class);
        assertTrue(idleUntil(() -> shows(list, "张三") && shows(list, "李四")));
        return list;
    }

    /**
     * Casts the view found by id to EditText, which throws ClassCastException if the id names
     * another kind of view.
     */
    static void type(waimai_my_address_add form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Picks the first market offered by the market picker. */
    static void pickMarket(waimai_my_address_add form) {
        // The market field opens a PopupWindow, not an activity, so the picker is taken as the
        // application's latest popup and its content's child 0 is clicked. If the popup has no
        // children, getChildAt(0) gives null and the click throws.
        form.findViewById(R.id.waimai_my_fragment_add_market).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) picker.getContentView()).getChildAt(0).performClick();
    }

    @Test
    public void aNewAddressIsSavedAndTheListReloads() {
        waimai_my_address list = openAddresses();
        assertTrue(shows(list, "先生") && shows(list, "女士") && shows(list, "A区3号楼201"));
        list.findViewById(R.id.waimai_my_address_layout_add).performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        // The add button passes addCount 2 to the form.
        assertEquals(2, request.intent.getIntExtra("addCount", 0));
        waimai_my_address_add form = Robolectric.buildActivity(waimai_my_address_add.class, request.intent).setup().get();
        settle();
        type(form, R.id.waimai_my_fragment_add_name, "王五");
        pickMarket(form);
        assertTrue(shows(form, "篁园市场"));
        type(form, R.id.waimai_my_fragment_add_address, "B区5号");
        type(form, R.id.waimai_my_fragment_add_phone, "13800000003");
        form.findViewById(R.id.waimai_my_fragment_add_save).performClick();
        // The result Intent is read only after the form is finishing, since saving closes the form
        // once the save has gone through.
        assertTrue(idleUntil(form::isFinishing));
        address saved = (address) shadowOf(form).getResultIntent().getSerializableExtra("saveAddress");
        assertEquals(33, saved.id);
        assertEquals(1, saved.shichang_id);

        // receiveResult calls onActivityResult on the list with the original request and the
        // form's code and data. The list must then still show its entries.
        shadowOf(list).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(idleUntil(() -> shows(list, "张三")));
    }

    @Test
    public void anAddressIsEditedOrDeletedFromItsRow() {
        waimai_my_address list = openAddresses();
        text(list.getWindow().getDecorView(), "编辑").performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        waimai_my_address_add form = Robolectric.buildActivity(waimai_my_address_add.class, intent).setup().get();
        settle();
        assertTrue(shows(form, "篁园市场"));
        assertEquals("张三", ((EditText) form.findViewById(R.id.waimai_my_fragment_add_name)).getText().toString());
        type(form, R.id.waimai_my_fragment_add_phone, "13900000009");
        form.findViewById(R.id.waimai_my_fragment_add_save).performClick();
        assertTrue(idleUntil(form::isFinishing));
        assertEquals("13900000009",
                ((address) shadowOf(form).getResultIntent().getSerializableExtra("editAddress")).phone);

        // A fresh activity is built from the unchanged Intent, so the delete starts from the
        // address as the list sent it, not from the edited copy.
        waimai_my_address_add del = Robolectric.buildActivity(waimai_my_address_add.class, intent).setup().get();
        settle();
        del.findViewById(R.id.waimai_my_fragment_add_del).performClick();
        assertTrue(idleUntil(del::isFinishing));
        assertEquals(31, ((address) shadowOf(del).getResultIntent().getSerializableExtra("delAddress")).id);
    }

    @Test
    public void eachRequiredFieldIsAskedForInTurn() {
        waimai_my_address list = openAddresses();
        list.findViewById(R.id.waimai_my_address_layout_add).performClick();
        waimai_my_address_add form = Robolectric.buildActivity(waimai_my_address_add.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        settle();
        form.findViewById(R.id.waimai_my_fragment_add_save).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.waimai_my_fragment_add_name, "王五");
        form.findViewById(R.id.waimai_my_fragment_add_save).performClick();
        assertEquals("请填写市场", ShadowToast.getTextOfLatestToast());
        pickMarket(form);
        form.findViewById(R.id.waimai_my_fragment_add_save).performClick();
        assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());
        type(form, R.id.waimai_my_fragment_add_address, "B区5号");
        form.findViewById(R.id.waimai_my_fragment_add_save).performClick();
        assertEquals("请填写电话", ShadowToast.getTextOfLatestToast());
        type(form, R.id.waimai_my_fragment_add_phone, "12345");
        form.findViewById(R.id.waimai_my_fragment_add_save).performClick();
        assertEquals("请填写正确的电话", ShadowToast.getTextOfLatestToast());
        // After settle, isFinishing is still false, so none of the refused saves closed the form.
        settle();
        assertFalse(form.isFinishing());
    }
}
