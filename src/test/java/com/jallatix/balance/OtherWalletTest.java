/*
 * Drives the wallet's secondary entries in Robolectric: each test opens a screen, clicks a button
 * by its label and checks the toast, the next started activity or the text that screen shows.
 * Several cases first set User.userType to "1" so the wallet is opened as a seller's, and most
 * start from WalletTest.openBuyerWallet so the wallet's content is already visible. The recharge
 * and Yeepay cases fill their forms field by field, so each click shows which validation message
 * comes next.
 */
package com.jallatix.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jallatix.js.AndroidWebJsActivity;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The wallet's other entries: pay by code, partner pages, the withdrawal chooser, recharges. */
public class OtherWalletTest extends BalanceTest {

    @Test
    public void sellerPaysByCode() {
        // userType is set before the wallet is built because the row's visibility is checked
        // straight after setup.
        User.userType = "1";
        BuyerBalance wallet = WalletTest.openBuyerWallet();
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.with_to_pay_layout).getVisibility());
        click(wallet, "付款");
        MyCodePayActivity a = next(wallet, MyCodePayActivity.class);
        // The code text is the login of the test account, the same value WalletTest decodes from
        // the QR image.
        assertEquals("zhangsan", text(a, R.id.my_code_pay_code));
    }

    @Test
    public void opensThePartnerFinancePages() {
        BuyerBalance wallet = WalletTest.openBuyerWallet();
        click(wallet, "信用贷款");
        // started(wallet) reads the intent that the last click produced, so each partner check
        // must follow its own click.
        Intent loan = started(wallet);
        assertEquals(AndroidWebJsActivity.class.getName(), loan.getComponent().getClassName());
        assertEquals("花豹", loan.getStringExtra("title"));
        click(wallet, "金投行");
        Intent bank = started(wallet);
        assertEquals(AndroidWebJsActivity.class.getName(), bank.getComponent().getClassName());
        // Only the end of the URL is compared, so the host part may differ; the query carries the
        // uuid u1001.
        assertTrue(bank.getStringExtra("targetid").endsWith("/finances?uuid=u1001"));
    }

    @Test
    public void sellerWithBothCardKindsChoosesWhereToWithdraw() {
        User.userType = "1";
        final BuyerBalance wallet = WalletTest.openBuyerWallet();
        // the seller's old withdrawal cards arrive from login/trade/balance.htm
        idleUntil(() -> wallet.findViewById(R.id.qianbao_info).getVisibility() == View.VISIBLE);
        click(wallet, "提现");
        withDrawCashNew chooser = next(wallet, withDrawCashNew.class);
        click(chooser, "提现到快捷卡");
        assertEquals(BuyerwithDrawCash.class.getName(), started(chooser).getComponent().getClassName());
        // A fresh chooser is opened for the second path, so each option is checked from the same
        // starting state.
        click(wallet, "提现");
        chooser = next(wallet, withDrawCashNew.class);
        click(chooser, "提现到提现卡");
        withDrawCash old = next(chooser, withDrawCash.class);
        assertEquals("农业银行", text(old, R.id.draw_cash_bank_name));
    }

    @Test
    public void rechargeIsClosed() {
        BuyerBalance wallet = WalletTest.openBuyerWallet();
        click(wallet, "充值");
        // Recharge only shows this toast; the null from started(wallet) below confirms that no
        // screen was opened.
        assertEquals("此功能正在改造升级，敬请期待", toast());
        assertNull(started(wallet));
    }

    @Test
    public void cardRechargeStaysUnpaid() {
        UserCharge none = Robolectric.buildActivity(UserCharge.class).setup().get();
        // Without intent extras there is no bound card, so the first click stops at the card
        // message.
        click(none, "去充值");
        assertEquals("请先设置银行卡", toast());
        bankInfo card = new bankInfo();
        card.setBankType("ICBC");
        card.setCardNo("6222020200112233");
        card.setCid(101);
        card.setMobileId("13800138000");
        card.setStatus("1");
        java.util.ArrayList<bankInfo> cards = new java.util.ArrayList<>();
        cards.add(card);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserCharge.class);
        i.putExtra("isBindBank", 2);
        i.putExtra("bindlist", cards);
        UserCharge form = Robolectric.buildActivity(UserCharge.class, i).setup().get();
        // The label joins the bank name for ICBC with the last four digits of 6222020200112233,
        // giving 工商银行(2233).
        assertEquals("工商银行(2233)", text(form, R.id.user_charge_toselectbank_name));
        click(form, "去充值");
        assertEquals("请输入充值金额", toast());
        // A lone "." counts as no amount and gives the same message as an empty field.
        type(form, R.id.user_charge_money_edit, ".");
        click(form, "去充值");
        assertEquals("请输入充值金额", toast());
        type(form, R.id.user_charge_money_edit, "100.29");
        click(form, "去充值");
        // yuan to fen without losing a fen to float arithmetic
        assertEquals(10029, shadowOf(form).peekNextStartedActivity().getIntExtra("countMoney", 0));
        // peek leaves the started intent in place, so next(form, ...) can still take the pay
        // screen from it.
        next(form, UserChargePay.class);
        assertTrue(idleUntil(() -> "支付未完成".equals(toast())));
    }

    @Test
    public void cardRechargeIntoTheProductStaysUnpaid() {
        bankInfo card = new bankInfo();
        card.setCid(101);
        card.setMobileId("13800138000");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserChargePayLicai.class);
        i.putExtra("bankInfo", card);
        // countMoney is in fen, as UserCharge passes it, so 10000 stands for 100 yuan.
        i.putExtra("countMoney", 10000);
        final UserChargePayLicai a = Robolectric.buildActivity(UserChargePayLicai.class, i).setup().get();
        // the charge answers unpaid: no trade number, the screen closes
        assertTrue(idleUntil(() -> a.isFinishing()));
        assertEquals("充值失败，信息有误", toast());
    }

    @Test
    public void exchangeRatesOpenFromTheOldPersonalCentre() {
        com.jallatix.activity.MoreActivity more = Robolectric.buildActivity(com.jallatix.activity.MoreActivity.class).setup().get();
        // The old personal centre's rate entry is clicked by id, not by a label.
        more.findViewById(R.id.pre_rate).performClick();
        ExchangeRateMainActivity rates = next(more, ExchangeRateMainActivity.class);
        assertEquals("汇率", text(rates, R.id.top_nav1_title));
        rates.findViewById(R.id.top_nav1_back).performClick();
        assertTrue(rates.isFinishing());
    }

    @Test
    public void ccbRechargeStaysUnpaid() {
        CCBCharge form = Robolectric.buildActivity(CCBCharge.class).setup().get();
        // the title stands above the amount, which says what it takes
        assertTrue(top(form.findViewById(R.id.layout_top_title)) < top(form.findViewById(R.id.ccb_charge_money_edit)));
        assertTrue(((android.widget.EditText) form.findViewById(R.id.ccb_charge_money_edit)).getHint() != null);
        // This first click, made with the amount empty, is not checked; only the second, with 100
        // typed, must open the pay screen.
        click(form, "去充值");
        type(form, R.id.ccb_charge_money_edit, "100");
        click(form, "去充值");
        final CCBChargePay pay = next(form, CCBChargePay.class);
        assertTrue(idleUntil(() -> pay.isFinishing()));
        assertEquals("支付未开通", toast());
    }

    @Test
    public void bindsACardWithYeepay() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BuyerBindYiBao.class);
        i.putExtra("phone", "13800138000");
        i.putExtra("aid", "101");
        final BuyerBindYiBao a = Robolectric.buildActivity(BuyerBindYiBao.class, i).setup().get();
        // A click with no code typed is refused; once the six-digit code is typed, the bind goes
        // ahead and the screen finishes.
        click(a, "确认支付");
        assertEquals("请输入正确的验证码", toast());
        type(a, R.id.user_charge_pay_code, "123456");
        click(a, "确认支付");
        assertTrue(idleUntil(() -> a.isFinishing()));
        // After a successful bind, the wallet is the screen started next.
        assertEquals(BuyerBalance.class.getName(), started(a).getComponent().getClassName());
    }
}
