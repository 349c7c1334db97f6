/*
 * Opens the buyer's and the seller's wallet directly and checks what each shows once its data has
 * loaded: balance, card count, the pay-password flag and the pay code. openBuyerWallet is shared
 * with the other balance tests, which start from a wallet whose content view is already visible.
 * Account variations come from User fields set before the activity is built: uuid "locked",
 * mobileStatus false and userType "1".
 */
package com.jallatix.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The buyer's and the seller's wallet, as the "钱包" item of the mine tab opens them. */
public class WalletTest extends BalanceTest {

    /**
     * Builds the wallet and waits for its content view; the wait's result is not asserted, so a
     * wallet that never loads shows up in the caller's own checks.
     */
    static BuyerBalance openBuyerWallet() {
        // MoreFragmentNew, item "钱包"
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BuyerBalance.class);
        final BuyerBalance a = Robolectric.buildActivity(BuyerBalance.class, i).setup().get();
        idleUntil(() -> a.findViewById(R.id.realcontent).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void buyerWalletShowsBalanceAndCards() {
        BuyerBalance a = openBuyerWallet();
        assertEquals("12345.00", text(a, R.id.moeny_show));
        // The card count carries the measure word 张: two bound cards give 2张.
        assertEquals("2张", text(a, R.id.bindsize));
        // payPassword is a static field on BaseActivity, set by the wallet's load; for this
        // account it must be true.
        assertTrue(BaseActivity.payPassword);
    }

    @Test
    public void lockedAccountShowsTheErrorLayout() {
        User.uuid = "locked";
        // Built without waiting for realcontent, since for a locked account the error layout shows
        // and realcontent stays gone.
        final BuyerBalance a = Robolectric.buildActivity(BuyerBalance.class).setup().get();
        assertTrue(idleUntil(() -> a.findViewById(R.id.balance_error_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, a.findViewById(R.id.realcontent).getVisibility());
    }

    @Test
    public void investingNeedsABoundMobile() {
        // Without a bound mobile, 投资理财 shows a toast and starts the bind-mobile screen.
        User.mobileStatus = false;
        BuyerBalance a = openBuyerWallet();
        click(a, "投资理财");
        assertEquals("请先绑定手机号,才能使用此功能!", toast());
        assertEquals("com.jallatix.activity.BindMobileActivity", started(a).getComponent().getClassName());
    }

    @Test
    public void sellerWalletShowsBalance() {
        User.userType = "1";
        // creditpayment MainActivity.toMoney for userType "1"
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SellerBalance.class);
        // The seller's balance is read from the same moeny_show id as the buyer's, with its own
        // amount.
        final SellerBalance a = Robolectric.buildActivity(SellerBalance.class, i).setup().get();
        assertTrue(idleUntil(() -> a.findViewById(R.id.realcontent).getVisibility() == View.VISIBLE));
        assertEquals("56789.00", text(a, R.id.moeny_show));
        assertTrue(BaseActivity.payPassword);
    }

    /** The first image view under v that shows a bitmap, or null. */
    private static android.widget.ImageView image(View v) {
        // Only an ImageView holding a BitmapDrawable counts, since the QR decode below needs its
        // bitmap; the search goes depth first and returns the first match in child order.
        if (v instanceof android.widget.ImageView
                && ((android.widget.ImageView) v).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
            return (android.widget.ImageView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.ImageView found = image(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void payShowsTheLoginAsAQrCode() throws Exception {
        User.userType = "1";
        BuyerBalance wallet = openBuyerWallet();
        click(wallet, "付款");
        MyCodePayActivity pay = next(wallet, MyCodePayActivity.class);
        android.widget.ImageView img = image(pay.getWindow().getDecorView());
        assertOnScreen("pay code", img);
        android.graphics.Bitmap code = ((android.graphics.drawable.BitmapDrawable) img.getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row, which is the form RGBLuminanceSource
        // takes.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it;
        // the decoded text must equal the login, zhangsan.
        com.google.zxing.BinaryBitmap read = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals("zhangsan", new com.google.zxing.qrcode.QRCodeReader().decode(read).getText());
    }

    @Test
    public void theWalletScrollsToItsLastButtons() {
        BuyerBalance a = openBuyerWallet();
        View root = a.getWindow().getDecorView();
        // The last buttons must be reachable on screen, and 支付密码 must lead to the safety screen
        // for this account.
        assertOnScreen("充值", withText(root, "充值"));
        assertOnScreen("充值记录", withText(root, "充值记录"));
        assertOnScreen("支付密码", withText(root, "支付密码"));
        click(a, "支付密码");
        assertEquals(UserSafeBalance.class.getName(), started(a).getComponent().getClassName());
    }
}
