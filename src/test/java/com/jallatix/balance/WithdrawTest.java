/*
 * Robolectric tests that drive the wallet's withdraw flow end to end. They cover the buyer's
 * quick-pay card form with its pay-password dialog round trip, the amount checks, the SMS-code
 * path used when there is no pay password, the seller's older withdraw screen, and whether the
 * form and card details are on screen. Each test reaches the withdraw screen by tapping through
 * from a wallet screen, so it runs the same navigation a user would. Static flags such as
 * BaseActivity.payPassword and User.userType are assigned directly, so they choose which branch a
 * screen takes.
 */
package com.jallatix.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.yunzhonggou.yiwukan.R;

import org.junit.Test;

/** Withdrawing from the wallet to a quick-pay card (BuyerwithDrawCash) and the old seller card. */
public class WithdrawTest extends BalanceTest {

    /**
     * Opens the buyer wallet, taps 提现 and takes the BuyerwithDrawCash it started. It returns only
     * once the amount field holds text or has a hint, so the form has been filled before a test
     * starts typing.
     */
    private static BuyerwithDrawCash openWithdraw() {
        BuyerBalance wallet = WalletTest.openBuyerWallet();
        click(wallet, "提现");
        final BuyerwithDrawCash w = next(wallet, BuyerwithDrawCash.class);
        idleUntil(() -> text(w, R.id.draw_cash_edit_money).length() > 0
                || ((android.widget.EditText) w.findViewById(R.id.draw_cash_edit_money)).getHint() != null);
        return w;
    }

    @Test
    public void withdrawsWithThePayPassword() {
        BuyerwithDrawCash w = openWithdraw();
        assertEquals("工商银行", text(w, R.id.draw_cash_bank_name));
        assertEquals("尾号(2233)", text(w, R.id.draw_cash_bank_code));
        type(w, R.id.draw_cash_edit_money, "100");
        // a wallet with a pay password asks for it; the server refuses a wrong one
        click(w, "确认提现");
        // The first password is refused by the server; the toast is awaited instead of read at
        // once because the answer comes back asynchronously.
        FinanceTest.answerPassword(w, "111111");
        assertTrue(idleUntil(() -> "密码输入错误".equals(toast())));
        click(w, "确认提现");
        // On the second confirm the screen starts PassDialogActivity for the password, and its
        // intent is checked before being replayed.
        Intent ask = started(w);
        assertEquals(PassDialogActivity.class.getName(), ask.getComponent().getClassName());
        // The dialog is built from the very intent the withdraw screen sent, so it runs as it
        // would when started for a result.
        PassDialogActivity d = org.robolectric.Robolectric.buildActivity(PassDialogActivity.class, ask).setup().get();
        type(d, R.id.check_balance_pass_edit, "246810");
        d.findViewById(R.id.check_balance_pass_btn).performClick();
        // 111111 is the result code the dialog sets on a confirmed password. The withdraw screen
        // is handed that code and the result intent by hand, because Robolectric does not deliver
        // activity results on its own.
        assertEquals(111111, shadowOf(d).getResultCode());
        shadowOf(w).receiveResult(ask, 111111, shadowOf(d).getResultIntent());
        idleUntil(() -> w.isFinishing());
        PointOperation done = next(w, PointOperation.class);
        assertEquals("提现成功", text(done, R.id.infomation));
        // its bar is on top with a back control that shows
        assertOnScreen("back", done.findViewById(R.id.top_nav1_back));
        assertTrue(((android.widget.ImageButton) done.findViewById(R.id.top_nav1_back)).getDrawable() != null);
        // Compares top edges: the bar's title must sit above the success message.
        assertTrue(top(done.findViewById(R.id.top_nav1_title)) < top(done.findViewById(R.id.infomation)));
    }

    @Test
    public void amountRules() {
        // The checks fire in a fixed order: an empty amount, then below 1 yuan, then above the
        // 50000 single limit, then above the balance. 20000 passes the first three and fails only
        // on the balance.
        BuyerwithDrawCash w = openWithdraw();
        click(w, "确认提现");
        assertEquals("请输入提现金额", toast());
        type(w, R.id.draw_cash_edit_money, "0.5");
        click(w, "确认提现");
        assertEquals("提现金额必须大于1元", toast());
        type(w, R.id.draw_cash_edit_money, "60000");
        click(w, "确认提现");
        assertEquals("提现金额单次不能超过50000元", toast());
        type(w, R.id.draw_cash_edit_money, "20000");
        click(w, "确认提现");
        assertEquals("提现金额不能超过总金额", toast());
        // No refusal may start another screen.
        assertNull(started(w));
    }

    @Test
    public void withoutPayPasswordTheSmsCodeIsNeeded() {
        BuyerwithDrawCash w = openWithdraw();
        // Clearing the static flag after the screen has opened still sends the next confirm down
        // the SMS-code path. A three-digit code is refused and six digits go through.
        BaseActivity.payPassword = false;
        type(w, R.id.draw_cash_edit_money, "100");
        type(w, R.id.draw_cash_edit_bank_code, "123");
        click(w, "确认提现");
        assertEquals("请输入正确的验证码", toast());
        type(w, R.id.draw_cash_edit_bank_code, "123456");
        click(w, "确认提现");
        idleUntil(() -> w.isFinishing());
        // With a valid code the withdrawal succeeds and the screen finishes after starting
        // PointOperation.
        assertEquals(PointOperation.class.getName(), started(w).getComponent().getClassName());
    }

    @Test
    public void passwordDialogRefusesAnEmptyPassword() {
        // The dialog is built with no intent, to test its own check in isolation.
        PassDialogActivity d = org.robolectric.Robolectric.buildActivity(PassDialogActivity.class).setup().get();
        // A password of only spaces counts as empty.
        type(d, R.id.check_balance_pass_edit, "  ");
        d.findViewById(R.id.check_balance_pass_btn).performClick();
        assertEquals("密码不能为空", toast());
        // The dialog stays open after refusing, so the user can try again.
        assertEquals(false, d.isFinishing());
    }

    @Test
    public void sellerWithdrawsToTheOldCardWithSmsCode() {
        // userType "1" makes the app treat the user as a seller.
        com.jallatix.utils.User.userType = "1";
        SellerBalance s = org.robolectric.Robolectric.buildActivity(SellerBalance.class).setup().get();
        // realcontent turns visible only after the balance has loaded, so 提现 is tapped on a ready
        // screen.
        idleUntil(() -> s.findViewById(R.id.realcontent).getVisibility() == android.view.View.VISIBLE);
        click(s, "提现");
        final withDrawCash w = next(s, withDrawCash.class);
        // the card marked defaultno "1" is the one the money goes to
        assertEquals("农业银行", text(w, R.id.draw_cash_bank_name));
        assertEquals("尾号(7889)", text(w, R.id.draw_cash_bank_code));
        // A lone "." is treated as no amount at all.
        type(w, R.id.draw_cash_edit_money, ".");
        click(w, "确认提现");
        assertEquals("请输入提现金额", toast());
        // 50000.009 goes out as 50000.01, above the limit
        type(w, R.id.draw_cash_edit_money, "50000.009");
        click(w, "确认提现");
        assertEquals("提现金额单次不能超过50000元", toast());
        type(w, R.id.draw_cash_edit_money, "100");
        click(w, "确认提现");
        // With a valid amount, the missing SMS code is the next thing refused.
        assertEquals("请输入正确的验证码", toast());
        type(w, R.id.draw_cash_edit_bank_code, "654321");
        click(w, "确认提现");
        idleUntil(() -> w.isFinishing());
        PointOperation done = next(w, PointOperation.class);
        assertEquals("提现成功", text(done, R.id.infomation));
    }

    @Test
    public void theWithdrawFormIsOnScreen() {
        BuyerwithDrawCash w = openWithdraw();
        // Text lookups search the whole window, through the decor view.
        View root = w.getWindow().getDecorView();
        assertOnScreen("提现金额", w.findViewById(R.id.draw_cash_edit_money));
        assertOnScreen("确认提现", withText(root, "确认提现"));
        // a card is set: the add-card cover stays away
        assertNull(withText(root, "请先添加银行卡"));
    }

    @Test
    public void theSellerWithdrawFormShowsNoAddCardCover() {
        // Takes the seller branch, as in the seller withdraw test above.
        com.jallatix.utils.User.userType = "1";
        SellerBalance s = org.robolectric.Robolectric.buildActivity(SellerBalance.class).setup().get();
        idleUntil(() -> s.findViewById(R.id.realcontent).getVisibility() == View.VISIBLE);
        click(s, "提现");
        withDrawCash w = next(s, withDrawCash.class);
        View root = w.getWindow().getDecorView();
        assertNull(withText(root, "请先添加银行卡"));
        assertOnScreen("提现金额", w.findViewById(R.id.draw_cash_edit_money));
        assertOnScreen("确认提现", withText(root, "确认提现"));
    }

    @Test
    public void theChosenCardReadsOnTheMoneyScreens() {
        BuyerwithDrawCash w = openWithdraw();
        assertOnScreen("bank name", w.findViewById(R.id.draw_cash_bank_name));
        assertOnScreen("card tail", w.findViewById(R.id.draw_cash_bank_code));
        // The same card must also show on the money-out screen of a finance product, reached
        // through the finance hub.
        IndexYongJin hub = FinanceTest.openHub();
        click(hub, "涌金钱包1号");
        final YiWuBao product = next(hub, YiWuBao.class);
        click(product, "转出");
        final OutputMoney out = next(product, OutputMoney.class);
        // OutputMoney fills in its card asynchronously, so the bank name is polled for.
        assertTrue(idleUntil(() -> "工商银行".equals(text(out, R.id.draw_cash_bank_name))));
        assertOnScreen("bank name", out.findViewById(R.id.draw_cash_bank_name));
        assertOnScreen("card tail", out.findViewById(R.id.draw_cash_bank_code));
    }
}
