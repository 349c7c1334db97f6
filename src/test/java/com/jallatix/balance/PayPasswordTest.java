/*
 * Walks the pay-password screens reached from the wallet's 支付密码 button: setting a first password,
 * changing it and resetting a forgotten one, plus the checks each form makes before it sends.
 * Which screen opens depends on the account: with User.uuid "nopass" the button goes straight to
 * the set form, otherwise to the safety screen that offers change and forget. Success is shown in
 * a dialog, read through dialogText, rather than in a toast.
 */
package com.jallatix.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Setting, changing and resetting the wallet's pay password. */
public class PayPasswordTest extends BalanceTest {

    /**
     * Returns the success dialog's message, or null while no dialog is showing, so a condition
     * built on it stays false until the answer's dialog appears.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing()
                ? ((TextView) d.findViewById(R.id.pass_set_succ_content)).getText().toString() : null;
    }

    @Test
    public void setsThePayPassword() {
        // uuid "nopass" picks an account without a pay password, which sends the wallet's button
        // to UserPassSet.
        User.uuid = "nopass";
        BuyerBalance wallet = WalletTest.openBuyerWallet();
        click(wallet, "支付密码");
        UserPassSet a = next(wallet, UserPassSet.class);
        // The phone field is prefilled with the account's mobile, not typed by the test.
        assertEquals("13800138000", text(a, R.id.set_user_pass_input_phone));
        type(a, R.id.set_user_pass_input_pass, "135790");
        type(a, R.id.set_user_pass_input_pass1, "135790");
        type(a, R.id.set_user_pass_input_code, "123456");
        a.findViewById(R.id.set_user_pass_btn).performClick();
        assertTrue(idleUntil(() -> "设置安全密码成功".equals(dialogText())));
    }

    @Test
    public void setRules() {
        UserPassSet a = Robolectric.buildActivity(UserPassSet.class).setup().get();
        // Each click reports only the first unmet rule, in this order: password, confirmation,
        // match, then the code; a four-digit code is refused while the six-digit one in
        // setsThePayPassword passes.
        a.findViewById(R.id.set_user_pass_btn).performClick();
        assertEquals("请输入密码", toast());
        type(a, R.id.set_user_pass_input_pass, "135790");
        a.findViewById(R.id.set_user_pass_btn).performClick();
        assertEquals("请确认您的密码", toast());
        type(a, R.id.set_user_pass_input_pass1, "135791");
        a.findViewById(R.id.set_user_pass_btn).performClick();
        assertEquals("两次密码输入不一致", toast());
        type(a, R.id.set_user_pass_input_pass1, "135790");
        type(a, R.id.set_user_pass_input_code, "1234");
        a.findViewById(R.id.set_user_pass_btn).performClick();
        assertEquals("请正确输入验证码", toast());
    }

    @Test
    public void changesThePayPassword() {
        BuyerBalance wallet = WalletTest.openBuyerWallet();
        click(wallet, "支付密码");
        UserSafeBalance safe = next(wallet, UserSafeBalance.class);
        click(safe, "修改支付密码");
        UserPassEdit a = next(safe, UserPassEdit.class);
        // The empty form stops first at the original password.
        a.findViewById(R.id.edit_user_pass_btn).performClick();
        assertEquals("请输入原始密码", toast());
        type(a, R.id.edit_user_pass_src, "135790");
        type(a, R.id.edit_user_pass_dest1, "246800");
        type(a, R.id.edit_user_pass_dest2, "246801");
        a.findViewById(R.id.edit_user_pass_btn).performClick();
        assertEquals("两次密码输入不一致", toast());
        type(a, R.id.edit_user_pass_dest2, "246800");
        a.findViewById(R.id.edit_user_pass_btn).performClick();
        assertTrue(idleUntil(() -> "修改安全密码成功".equals(dialogText())));
    }

    @Test
    public void resetsAForgottenPayPassword() {
        BuyerBalance wallet = WalletTest.openBuyerWallet();
        click(wallet, "支付密码");
        UserSafeBalance safe = next(wallet, UserSafeBalance.class);
        click(safe, "忘记支付密码");
        UserPassForget a = next(safe, UserPassForget.class);
        type(a, R.id.forget_user_pass_input_pass, "112233");
        type(a, R.id.forget_user_pass_input_pass1, "112233");
        // Without a code, the reset stops at the code message; with 654321 it goes on and a dialog
        // appears, whose text is not checked.
        a.findViewById(R.id.forget_user_pass_btn).performClick();
        assertEquals("请正确输入验证码", toast());
        type(a, R.id.forget_user_pass_input_code, "654321");
        a.findViewById(R.id.forget_user_pass_btn).performClick();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    }

    /** Fails unless each field of the form says what it takes. */
    private static void assertHints(android.app.Activity a, int... ids) {
        // Each field is named in the failure message by its resource entry name, so a missing hint
        // points at the exact field.
        for (int id : ids) {
            CharSequence hint = ((android.widget.EditText) a.findViewById(id)).getHint();
            assertTrue(a.getResources().getResourceEntryName(id), hint != null && hint.length() > 0);
        }
    }

    @Test
    public void thePayPasswordFormsSayWhatEachFieldTakes() {
        BuyerBalance wallet = WalletTest.openBuyerWallet();
        click(wallet, "支付密码");
        UserSafeBalance safe = next(wallet, UserSafeBalance.class);
        click(safe, "修改支付密码");
        assertHints(next(safe, UserPassEdit.class), R.id.edit_user_pass_src, R.id.edit_user_pass_dest1, R.id.edit_user_pass_dest2);
        // The same safety screen opens both forms, so it is clicked again rather than reopened.
        click(safe, "忘记支付密码");
        assertHints(next(safe, UserPassForget.class), R.id.forget_user_pass_input_pass, R.id.forget_user_pass_input_pass1,
                R.id.forget_user_pass_input_code);
        // Switching the uuid before reopening the wallet makes the button lead to the set form
        // instead.
        User.uuid = "nopass";
        wallet = WalletTest.openBuyerWallet();
        click(wallet, "支付密码");
        assertHints(next(wallet, UserPassSet.class), R.id.set_user_pass_input_pass, R.id.set_user_pass_input_pass1,
                R.id.set_user_pass_input_code);
    }
}
