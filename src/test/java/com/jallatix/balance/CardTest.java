/*
 * Tests the wallet's bank cards for buyers and sellers: binding through the add-card forms and the
 * bank pickers, listing and deleting through the swipe lists, and picking a card for a withdrawal.
 * Each test starts from the logged-in buyer that BalanceTest sets up; seller tests set
 * User.userType to "1" before building SellerBalance. Screens are walked with click, next and
 * started, and answers from sub-screens are handed back by hand with receiveResult under the same
 * request intent. The list counts assume the test backend holds two cards for the user.
 */
package com.jallatix.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Binding, listing, picking and deleting bank cards. */
public class CardTest extends BalanceTest {

    /** Taps the delete button that a row of the swipe list slides out. */
    private static void swipeDelete(ListView list, int row) {
        // Builds the row from the adapter; its second child is the slide-out part and that part's
        // first child is the delete button, so this depends on the order of views in the row
        // layout.
        android.view.ViewGroup r = (android.view.ViewGroup) list.getAdapter().getView(row, null, list);
        ((android.view.ViewGroup) r.getChildAt(1)).getChildAt(0).performClick();
    }

    /** Picks a bank the way the add-card screens do: SelectBank answers 20001. */
    private static void chooseBank(android.app.Activity form, Class<? extends android.app.Activity> picker, int row) {
        // Clicking 选择银行 starts the picker; started takes that intent, which is used both to build
        // the picker and to answer the form.
        click(form, "选择银行");
        Intent ask = started(form);
        assertEquals(picker.getName(), ask.getComponent().getClassName());
        android.app.Activity p = Robolectric.buildActivity(picker, ask).setup().get();
        ListView list = (ListView) p.findViewById(R.id.select_bank_listview);
        shadowOf(list).performItemClick(row);
        assertEquals(20001, shadowOf(p).getResultCode());
        // The form gets the picker's result under the request intent it sent, with code 20001.
        shadowOf(form).receiveResult(ask, 20001, shadowOf(p).getResultIntent());
    }

    @Test
    public void bindsAQuickPayCard() {
        BuyerBalance wallet = WalletTest.openBuyerWallet();
        click(wallet, "添加银行卡");
        final BuyerAddBank a = next(wallet, BuyerAddBank.class);
        // The holder's name is already filled in for the logged-in buyer.
        assertEquals("张三", text(a, R.id.choice_bank_name));
        chooseBank(a, SelectBank.class, 3);
        assertEquals("建设银行", text(a, R.id.choice_bank));
        type(a, R.id.choice_bank_num, "6217000010095566");
        type(a, R.id.choice_bank_id, "330782199001011234");
        type(a, R.id.choice_bank_phone, "13800138000");
        type(a, R.id.choice_bank_code, "123456");
        click(a, "确定");
        // The form finishes once binding succeeds; only then is the PointOperation screen it
        // started read.
        assertTrue(idleUntil(() -> a.isFinishing()));
        PointOperation done = next(a, PointOperation.class);
        assertEquals("绑定成功", text(done, R.id.infomation));
    }

    @Test
    public void bindingChecksItsFields() {
        // Built with no intent and no bank chosen, so the checks run on the form alone.
        BuyerAddBank a = Robolectric.buildActivity(BuyerAddBank.class).setup().get();
        type(a, R.id.choice_bank_name, "张三");
        click(a, "确定");
        // With only the name set, the form asks for complete information.
        assertEquals("请输入完整信息", toast());
        type(a, R.id.choice_bank_num, "6217000010095566");
        type(a, R.id.choice_bank_id, "330782199001011234");
        type(a, R.id.choice_bank_code, "12345");
        click(a, "确定");
        // A five-digit code is refused; six digits pass, as the later steps show.
        assertEquals("请输入正确的验证码", toast());
        // a credit card also needs its expiry (YYMM) and the three-digit CVV2
        ((android.widget.RadioButton) a.findViewById(R.id.cardType_credit)).setChecked(true);
        // With the credit type checked, 选择银行 opens SelectBankX, whose row 0 is 工商银行.
        chooseBank(a, SelectBankX.class, 0);
        assertEquals("工商银行", text(a, R.id.choice_bank));
        type(a, R.id.choice_bank_code, "123456");
        type(a, R.id.choice_bank_enddate, "12");
        click(a, "确定");
        // A two-character expiry is refused; four digits, such as 2812, pass.
        assertEquals("请输入四位正确格式的日期", toast());
        type(a, R.id.choice_bank_enddate, "2812");
        type(a, R.id.choice_bank_safe, "1");
        click(a, "确定");
        // A one-digit CVV2 is refused.
        assertEquals("请输入三位安全码", toast());
        // the SMS code goes only to an 11-digit mobile
        type(a, R.id.choice_bank_phone, "1380013");
        a.findViewById(R.id.choice_bank_send).performClick();
        // A seven-digit mobile is refused before any request, and no screen is started.
        assertEquals("手机号码有误，请确认手机号码", toast());
        assertNull(started(a));
    }

    @Test
    public void listsAndDeletesQuickPayCards() {
        BuyerBalance wallet = WalletTest.openBuyerWallet();
        click(wallet, "银行卡");
        final BuyersetDefBank a = next(wallet, BuyersetDefBank.class);
        final ListView list = (ListView) a.findViewById(R.id.set_def_bank_listview);
        // Waits for both cards to arrive before touching any row.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        swipeDelete(list, 0);
        // The buyer list confirms a delete in a dialog; its sure button sends the delete.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.alterDialog_sureButton).performClick();
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1));
        assertEquals("删除成功", toast());
        // A delete sets the static flag BuyerBalance.is_load.
        assertTrue(BuyerBalance.is_load);
    }

    @Test
    public void picksTheCardForAWithdrawal() {
        BuyerBalance wallet = WalletTest.openBuyerWallet();
        click(wallet, "提现");
        BuyerwithDrawCash w = next(wallet, BuyerwithDrawCash.class);
        click(w, "选择银行卡");
        Intent ask = started(w);
        // The card list is built from the intent the withdrawal screen sent, so clicking a row
        // answers that request.
        BuyersetDefBank a = Robolectric.buildActivity(BuyersetDefBank.class, ask).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.set_def_bank_listview);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        shadowOf(list).performItemClick(1);
        // Picking row 1 answers with result code 100099; the buyer side uses 100099, the seller
        // side 10009.
        assertEquals(100099, shadowOf(a).getResultCode());
        shadowOf(w).receiveResult(ask, 100099, shadowOf(a).getResultIntent());
        assertEquals("建设银行", text(w, R.id.draw_cash_bank_name));
        // The card is shown by its last four digits, so card 6217000010095566 appears as 尾号(5566).
        assertEquals("尾号(5566)", text(w, R.id.draw_cash_bank_code));
    }

    @Test
    public void sellerSetsTheDefaultWithdrawalCard() {
        User.userType = "1";
        SellerBalance s = Robolectric.buildActivity(SellerBalance.class).setup().get();
        // Waits for the seller wallet's real content before clicking in it.
        idleUntil(() -> s.findViewById(R.id.realcontent).getVisibility() == android.view.View.VISIBLE);
        click(s, "提现");
        withDrawCash w = next(s, withDrawCash.class);
        click(w, "选择银行卡");
        Intent ask = started(w);
        final setDefBank a = Robolectric.buildActivity(setDefBank.class, ask).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.set_def_bank_listview);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        shadowOf(list).performItemClick(1);
        // The seller list finishes by itself after a pick and answers with 10009.
        assertTrue(idleUntil(() -> a.isFinishing()));
        assertEquals(10009, shadowOf(a).getResultCode());
        shadowOf(w).receiveResult(ask, 10009, shadowOf(a).getResultIntent());
        assertEquals("中国银行", text(w, R.id.draw_cash_bank_name));
    }

    @Test
    public void sellerDeletesAWithdrawalCard() {
        User.userType = "1";
        final SellerBalance s = Robolectric.buildActivity(SellerBalance.class).setup().get();
        idleUntil(() -> s.findViewById(R.id.realcontent).getVisibility() == android.view.View.VISIBLE);
        click(s, "银行卡");
        setDefBank a = next(s, setDefBank.class);
        final ListView list = (ListView) a.findViewById(R.id.set_def_bank_listview);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // No confirmation step: on the seller list the count drops straight after the swipe.
        swipeDelete(list, 1);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1));
        assertEquals("删除成功", toast());
    }

    @Test
    public void sellerDeletesBothWithdrawalCardsInARow() throws InterruptedException {
        User.userType = "1";
        final SellerBalance s = Robolectric.buildActivity(SellerBalance.class).setup().get();
        idleUntil(() -> s.findViewById(R.id.realcontent).getVisibility() == android.view.View.VISIBLE);
        click(s, "银行卡");
        setDefBank a = next(s, setDefBank.class);
        final ListView list = (ListView) a.findViewById(R.id.set_def_bank_listview);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        swipeDelete(list, 0);
        // the first answer is in before the second row is deleted, the rows not yet redrawn
        Thread.sleep(500);
        swipeDelete(list, 1);
        // Both deletes must go through, leaving the list empty.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 0));
    }

    @Test
    public void paymentChooserDeletesAQuickPayCard() {
        // InputMoney, OutputMoney and RegularFinancialBuy open it with request 100
        YiwubaoSelectPay a = Robolectric.buildActivity(YiwubaoSelectPay.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.set_def_bank_listview);
        // Waits for both cards before deleting, as on the other lists.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        swipeDelete(list, 0);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1));
        assertEquals("删除成功", toast());
    }

    @Test
    public void paymentChooserDeletesBothCardsInARowAndOffersToAddOne() throws InterruptedException {
        YiwubaoSelectPay a = Robolectric.buildActivity(YiwubaoSelectPay.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.set_def_bank_listview);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        swipeDelete(list, 0);
        // the first answer is in before the second row is deleted, the rows not yet redrawn
        Thread.sleep(500);
        swipeDelete(list, 1);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 0));
        // With no cards left, the chooser shows its add-bank view.
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.show_add_bank).getVisibility());
    }

    @Test
    public void sellerAddsAWithdrawalCard() {
        User.userType = "1";
        SellerBalance s = Robolectric.buildActivity(SellerBalance.class).setup().get();
        idleUntil(() -> s.findViewById(R.id.realcontent).getVisibility() == android.view.View.VISIBLE);
        click(s, "添加银行卡");
        final addBank a = next(s, addBank.class);
        // Row 1 of the debit table.
        chooseBank(a, SelectBank.class, 1);
        type(a, R.id.choice_bank_name, "李四");
        type(a, R.id.choice_bank_num, "6228480010012345");
        click(a, "确定");
        // Without the code the seller form counts as incomplete.
        assertEquals("请输入完整信息", toast());
        type(a, R.id.choice_bank_code, "123456");
        click(a, "确定");
        assertTrue(idleUntil(() -> a.isFinishing()));
        // The seller form's success toast ends with a full-width exclamation mark, while the buyer
        // flow reports success on a PointOperation screen.
        assertEquals("绑定成功！", toast());
    }

    @Test
    public void theCardListAddsACardFromItsOneButton() {
        User.userType = "1";
        SellerBalance s = Robolectric.buildActivity(SellerBalance.class).setup().get();
        idleUntil(() -> s.findViewById(R.id.realcontent).getVisibility() == android.view.View.VISIBLE);
        click(s, "银行卡");
        setDefBank a = next(s, setDefBank.class);
        // withText looks only into visible views, so the add button must be shown without opening
        // anything first.
        android.view.View add = withText(a.getWindow().getDecorView(), "添加银行卡");
        // The button must be fully on screen after any scrolling, not cut off by the window's
        // edge.
        assertOnScreen("添加银行卡", add);
        add.performClick();
        assertEquals(addBank.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void theAddCardFormsSayWhatEachFieldTakes() {
        BuyerBalance wallet = WalletTest.openBuyerWallet();
        click(wallet, "添加银行卡");
        BuyerAddBank a = next(wallet, BuyerAddBank.class);
        // Every buyer form field must carry a non-empty hint; a failure names the field by its
        // resource entry.
        for (int id : new int[] {R.id.choice_bank_id, R.id.choice_bank_num, R.id.choice_bank_phone, R.id.choice_bank_code,
                R.id.choice_bank_enddate, R.id.choice_bank_safe}) {
            android.widget.EditText field = (android.widget.EditText) a.findViewById(id);
            assertTrue(a.getResources().getResourceEntryName(id), field.getHint() != null && field.getHint().length() > 0);
        }
        // The bank button and the confirm button must both be reachable on the buyer form.
        assertOnScreen("选择银行", withText(a.getWindow().getDecorView(), "选择银行"));
        assertOnScreen("确定", withText(a.getWindow().getDecorView(), "确定"));
        // The same test then checks the seller form, which has only the name, number and code
        // fields.
        User.userType = "1";
        SellerBalance s = Robolectric.buildActivity(SellerBalance.class).setup().get();
        idleUntil(() -> s.findViewById(R.id.realcontent).getVisibility() == android.view.View.VISIBLE);
        click(s, "添加银行卡");
        addBank b = next(s, addBank.class);
        for (int id : new int[] {R.id.choice_bank_name, R.id.choice_bank_num, R.id.choice_bank_code}) {
            android.widget.EditText field = (android.widget.EditText) b.findViewById(id);
            assertTrue(b.getResources().getResourceEntryName(id), field.getHint() != null && field.getHint().length() > 0);
        }
    }
}
