/*
 * Drives the wealth-hub screens under Robolectric: each test either walks in through openHub, from
 * the buyer wallet into the hub, or builds a screen directly with the extras its caller would
 * pass, then types, clicks and checks the toast or the next started activity. answerPassword and
 * fixedTermBuy are the shared steps. answerPassword finishes a pay-password round trip by building
 * the requested dialog activity and handing its result back, so it must follow a click that asked
 * for a password. Some tests set static fields of User and BaseActivity before a screen is built.
 * Each test asserts validation toasts in the order that screen checks them.
 */
package com.jallatix.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The wealth hub 涌金钱包: demand product (1号), fixed-term products (2号), newcomer product. */
public class FinanceTest extends BalanceTest {

    /**
     * Shared entry for most tests. It clicks 投资理财 in the buyer wallet and takes the started
     * activity as the hub. It then waits until the amount view holds more than one character, so
     * callers get a hub whose figures have arrived rather than an empty placeholder.
     */
    static IndexYongJin openHub() {
        BuyerBalance wallet = WalletTest.openBuyerWallet();
        click(wallet, "投资理财");
        final IndexYongJin hub = next(wallet, IndexYongJin.class);
        idleUntil(() -> text(hub, R.id.yongjin_moeny_show).length() > 1);
        return hub;
    }

    /** Answers the pay-password dialog that the screen asked for. */
    static void answerPassword(Activity a) {
        // Tests that expect a payment or redemption to go through use this password; the
        // wrong-password branch is reached by passing another one to the overload below.
        answerPassword(a, "246810");
    }

    /** Answers the dialog with this password (the stand-in takes 111111 as a wrong one). */
    static void answerPassword(Activity a, String password) {
        // The intent the screen last started is the password request. The assertion fails early if
        // the click asked for something else or asked for nothing.
        Intent ask = started(a);
        assertEquals(PassDialogActivity.class.getName(), ask.getComponent().getClassName());
        // The dialog activity is built from that same intent, so it sees whatever extras the
        // asking screen put there.
        PassDialogActivity d = Robolectric.buildActivity(PassDialogActivity.class, ask).setup().get();
        type(d, R.id.check_balance_pass_edit, password);
        d.findViewById(R.id.check_balance_pass_btn).performClick();
        // The dialog's result intent goes back to the asking screen as an activity result with
        // request code 111111, standing in for the system return that Robolectric does not perform
        // between separately built activities.
        shadowOf(a).receiveResult(ask, 111111, shadowOf(d).getResultIntent());
    }

    @Test
    public void hubShowsRatesAndHoldings() {
        IndexYongJin hub = openHub();
        // The hub total and the 4.5% rate come from the test data loaded behind openHub.
        assertEquals("10500.00", text(hub, R.id.yongjin_moeny_show));
        assertNotNull(withText(hub.getWindow().getDecorView(), "4.5%"));
        // the title bar and the 推荐/我的 tabs are above the pages; 我的 lists my holdings on screen
        assertTrue(top(hub.findViewById(R.id.index_yongjin_my)) < top(withText(hub.getWindow().getDecorView(), "4.5%")));
        // Clicking the 我的 tab should move the pager to page index 1, its second page, which holds
        // the user's holdings.
        click(hub, "我的");
        final android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) hub.findViewById(R.id.index_yongjin_page);
        assertEquals(1, pages.getCurrentItem());
        assertTrue(idleUntil(() -> withText(pages, "涌金2号30天") != null));
        // the holding lies whole within its page (the page slides in on a drawn screen) once
        // scrolled to: the newcomer and 1号 holdings are listed above it
        View held = withText(pages, "涌金2号30天");
        // at starts as the row's bounds in its own coordinates, from (0,0) to (width,height). A
        // copy goes to requestRectangleOnScreen so that at still holds those local bounds for the
        // conversion below.
        android.graphics.Rect at = new android.graphics.Rect(0, 0, held.getWidth(), held.getHeight());
        held.requestRectangleOnScreen(new android.graphics.Rect(at), true);
        // This converts at into the pager's coordinates. For example, a 40-pixel row scrolled to
        // y=300 gives bottom 340, which must not pass the pager's height, or the row would be cut
        // off.
        pages.offsetDescendantRectToMyCoords(held, at);
        // The rectangle is the failure message, so a clipped row reports where it ended up. A zero
        // width or height would mean the row was never laid out.
        assertTrue(at.toString(), held.getHeight() > 0 && held.getWidth() > 0 && at.bottom <= pages.getHeight());
    }

    @Test
    public void redeemsFromTheDemandProduct() {
        IndexYongJin hub = openHub();
        click(hub, "涌金钱包1号");
        final YiWuBao product = next(hub, YiWuBao.class);
        // The rate text shows four decimals once the product data has loaded. Until then the
        // clicks below could act on an empty screen.
        assertTrue(idleUntil(() -> "4.5000".equals(text(product, R.id.financing_Rate))));
        // each figure reads beside its caption
        assertNotNull(withText((View) product.findViewById(R.id.financing_Rate).getParent(), "七日年化收益率(%)："));
        click(product, "转出");
        final OutputMoney out = next(product, OutputMoney.class);
        assertTrue(idleUntil(() -> "2000.00".equals(text(out, R.id.output_money_yue))));
        // With nothing typed, the amount check comes first (请输入正确的金额, "enter a correct amount").
        click(out, "确定");
        assertEquals("请输入正确的金额", toast());
        // 0.5 parses as an amount but is under the 1 yuan minimum, which is checked before the
        // balance.
        type(out, R.id.output_money_edit, "0.5");
        click(out, "确定");
        assertEquals("提取金额不能小于1元", toast());
        // 2000.009 goes out as 2000.01, above the 2000.00 held
        type(out, R.id.output_money_edit, "2000.009");
        click(out, "确定");
        assertEquals("提取金额不能大于余额", toast());
        // 3000 is plainly above the 2000.00 shown, so it gets the same toast as the rounding case
        // above it.
        type(out, R.id.output_money_edit, "3000");
        click(out, "确定");
        assertEquals("提取金额不能大于余额", toast());
        type(out, R.id.output_money_edit, "100");
        click(out, "确定");
        // A valid 100 leads to the password request. After the right password the screen finishes
        // and starts PointOperation with the success text.
        answerPassword(out);
        assertTrue(idleUntil(() -> out.isFinishing()));
        assertEquals("提取成功", text(next(out, PointOperation.class), R.id.infomation));
    }

    @Test
    public void demandProductHistoryAndNotes() {
        IndexYongJin hub = openHub();
        click(hub, "涌金钱包1号");
        final YiWuBao product = next(hub, YiWuBao.class);
        idleUntil(() -> "4.5000".equals(text(product, R.id.financing_Rate)));
        // The detail list and the notes link are both opened from the product screen. Robolectric
        // leaves the product activity able to take clicks while the detail screen is up.
        click(product, "交易明细");
        final YiwubaoDetail detail = next(product, YiwubaoDetail.class);
        final ListView list = (ListView) detail.findViewById(R.id.yiwubao_detail_listview);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2));
        click(product, "收益须知");
        Intent notes = started(product);
        assertEquals(MoneyProtocolActivity.class.getName(), notes.getComponent().getClassName());
        // The "from" extra of "2" is what the notes screen receives when opened from this product.
        assertEquals("2", notes.getStringExtra("from"));
        click(product, "返回");
        assertTrue(product.isFinishing());
    }

    @Test
    public void balanceInvestmentInTheDemandProductStaysUnpaid() {
        // only a seller may invest from the balance
        User.userType = "1";
        // Both the static flag and the intent extra are set, matching how the product screen
        // starts InputMoney.
        BaseActivity.payPassword = true;
        // YiWuBao's 转入 (financingIn) starts it this way
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), InputMoney.class);
        i.putExtra("payPassword", true);
        final InputMoney a = Robolectric.buildActivity(InputMoney.class, i).setup().get();
        idleUntil(() -> a.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        // The agreement box is checked before the amount, so an empty form first reports 请先同意协议
        // ("agree to the agreement first").
        a.findViewById(R.id.tosubmit).performClick();
        assertEquals("请先同意协议", toast());
        ((android.widget.CheckBox) a.findViewById(R.id.input_money_services_protocol_cb)).setChecked(true);
        a.findViewById(R.id.tosubmit).performClick();
        assertEquals("请输入正确的金额", toast());
        // 50 passes parsing but fails the 100 yuan floor for investing.
        type(a, R.id.input_edit, "50");
        a.findViewById(R.id.tosubmit).performClick();
        assertEquals("投资金额应大于100元", toast());
        // pay from the balance instead of the card
        click(a, "选择银行卡");
        Intent ask = started(a);
        YiwubaoSelectPay pay = Robolectric.buildActivity(YiwubaoSelectPay.class, ask).setup().get();
        click(pay, "余额");
        // The balance choice goes back as an activity result with request code 100899. After that
        // the amount is compared against the balance, not a card.
        shadowOf(a).receiveResult(ask, 100899, shadowOf(pay).getResultIntent());
        // 12345.009 goes out as 12345.01, above the 12345.00 held
        type(a, R.id.input_edit, "12345.009");
        a.findViewById(R.id.tosubmit).performClick();
        assertEquals("投资金额不能大于余额", toast());
        type(a, R.id.input_edit, "200");
        a.findViewById(R.id.tosubmit).performClick();
        // Password 111111 gets 支付密码错误 ("wrong pay password"). A second submit must then ask for
        // the password again.
        answerPassword(a, "111111");
        assertTrue(idleUntil(() -> "支付密码错误".equals(toast())));
        // paying from the balance answers unpaid: the screen stays, nothing is bought
        a.findViewById(R.id.tosubmit).performClick();
        answerPassword(a);
        assertTrue(idleUntil(() -> "投资失败".equals(toast())));
        // After 投资失败 the screen neither finishes nor starts anything, so the user can retry.
        assertFalse(a.isFinishing());
        assertNull(started(a));
    }

    @Test
    public void cardInvestmentStaysUnpaid() {
        // Built with no extras, so the default card payment path is taken.
        final InputMoney a = Robolectric.buildActivity(InputMoney.class).setup().get();
        idleUntil(() -> a.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        ((android.widget.CheckBox) a.findViewById(R.id.input_money_services_protocol_cb)).setChecked(true);
        // a lone decimal point is no amount
        type(a, R.id.input_edit, ".");
        // Here the amount is checked when the code is requested. A lone "." fails with the
        // at-least-100 message.
        a.findViewById(R.id.input_money_code_send).performClick();
        assertEquals("投资金额至少大于100", toast());
        type(a, R.id.input_edit, "200");
        a.findViewById(R.id.input_money_code_send).performClick();
        // Only a 1300.00 charge succeeds in the test data, so asking for a code for 200 fails with
        // 发送失败 ("send failed").
        assertTrue(idleUntil(() -> "发送失败，请重试".equals(toast())));
        type(a, R.id.input_money_edit_code, "123456");
        // Because the code request failed, submitting a code only reports waiting for verification
        // and nothing is started.
        a.findViewById(R.id.tosubmit).performClick();
        assertEquals("正在等待系统验证,请稍后", toast());
        assertNull(started(a));
    }

    @Test
    public void cardInvestmentAsksForANewCodeAfterTheAmountChanged() {
        final InputMoney a = Robolectric.buildActivity(InputMoney.class).setup().get();
        idleUntil(() -> a.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        ((android.widget.CheckBox) a.findViewById(R.id.input_money_services_protocol_cb)).setChecked(true);
        // only the test data charge 1300.00, with a trade that pays
        type(a, R.id.input_edit, "1300");
        a.findViewById(R.id.input_money_code_send).performClick();
        assertTrue(idleUntil(() -> "发送成功".equals(toast())));
        type(a, R.id.input_edit, "1400");
        type(a, R.id.input_money_edit_code, "123456");
        a.findViewById(R.id.tosubmit).performClick();
        assertEquals("金额已修改，请重新获取验证码", toast());
        assertFalse(a.isFinishing());
        assertNull(started(a));
    }

    @Test
    public void cardInvestmentChargesTheChosenCard() {
        final InputMoney a = Robolectric.buildActivity(InputMoney.class).setup().get();
        idleUntil(() -> a.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        click(a, "选择银行卡");
        Intent ask = started(a);
        YiwubaoSelectPay pay = Robolectric.buildActivity(YiwubaoSelectPay.class, ask).setup().get();
        final ListView list = (ListView) pay.findViewById(R.id.set_def_bank_listview);
        // The card list should hold exactly two bound cards. The second, position 1, is picked.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        shadowOf(list).performItemClick(1);
        // The pick goes back with request code 100099. The screen then shows the card's tail
        // number and stores its account id in aid.
        shadowOf(a).receiveResult(ask, 100099, shadowOf(pay).getResultIntent());
        assertEquals("尾号(5566)", text(a, R.id.draw_cash_bank_code));
        // the charge and its confirmation send the shown card's account
        assertEquals("102", a.aid);
    }

    @Test
    public void riskQuestionnaireComesFirst() {
        // A uuid the test data treat as not yet assessed, so 涌金钱包2号 opens the questionnaire
        // instead of the product list.
        User.uuid = "newbie";
        IndexYongJin hub = openHub();
        click(hub, "涌金钱包2号");
        final RiskAssessment q = next(hub, RiskAssessment.class);
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) q.findViewById(R.id.viewpager);
        // Jumping to the last page, index 4, reaches 提交 with nothing answered, which must be
        // refused.
        pages.setCurrentItem(4, false);
        idleUntil(() -> true);
        click(q, "提交");
        assertEquals("请先答完所有题目", toast());
        // each question's answer by its words, a page of two at a time (swiped to)
        String[] answers = {"40至60岁", "1至5年", "10%至30%", "本金亏损10%以内", "1至3年", "稳定增值",
                "10万至50万元", "债券或基金", "继续持有", "愿承担一定风险"};
        // Five pages of two questions each: page p takes answers[2p] and answers[2p+1], so p from
        // 0 to 4 covers all ten answers.
        for (int p = 0; p < 5; p++) {
            pages.setCurrentItem(p, false);
            // An always-true condition lets the pager switch pass through idleUntil before the
            // answers are clicked.
            idleUntil(() -> true);
            click(q, answers[2 * p]);
            click(q, answers[2 * p + 1]);
        }
        // 提交 comes after the last question
        assertTrue(top(withText(pages, "提交")) > top(withText(pages, "愿承担一定风险")));
        click(q, "提交");
        assertTrue(idleUntil(() -> q.isFinishing()));
        Intent list = started(q);
        assertEquals(RegularFinancial.class.getName(), list.getComponent().getClassName());
        // These ten answers must yield the 稳健型 level, which is passed on to the product list.
        assertEquals("稳健型", list.getStringExtra("level"));
    }

    @Test
    public void balanceBuyOfAFixedTermProductStaysUnpaid() {
        BaseActivity.payPassword = true;
        IndexYongJin hub = openHub();
        click(hub, "涌金钱包2号");
        final RegularFinancial products = next(hub, RegularFinancial.class);
        final ListView list = (ListView) products.findViewById(R.id.select_bank_listview);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // The first row is the 30-day product, as the name check below confirms.
        shadowOf(list).performItemClick(0);
        RegularFinancialItem item = next(products, RegularFinancialItem.class);
        assertEquals("涌金2号30天", text(item, R.id.yongjin_erhao_item_layout_name));
        assertNotNull(withText((View) item.findViewById(R.id.yongjin_erhao_item_layout_yield).getParent(), "预期年化收益率："));
        click(item, "立即购买");
        final RegularFinancialBuy buy = next(item, RegularFinancialBuy.class);
        // the bound card shows once the balance answer is in (a later answer would undo 余额)
        assertTrue(idleUntil(() -> text(buy, R.id.newuser_buy_bankname).endsWith(")")));
        click(buy, "选择银行卡");
        Intent ask = started(buy);
        YiwubaoSelectPay pay = Robolectric.buildActivity(YiwubaoSelectPay.class, ask).setup().get();
        click(pay, "余额");
        shadowOf(buy).receiveResult(ask, 100899, shadowOf(pay).getResultIntent());
        click(buy, "立即购买");
        assertEquals("请输入正确的金额", toast());
        type(buy, R.id.yongjin_erhao_buy_price, "500");
        click(buy, "立即购买");
        // 500 is below the product's minimum purchase.
        assertEquals("投资金额应大于最小购买金额", toast());
        type(buy, R.id.yongjin_erhao_buy_price, "1050");
        // 1050 clears the minimum but 1050 mod 100 is 50, so the step check rejects it; 1100
        // passes both checks.
        click(buy, "立即购买");
        assertEquals("请按100的倍数购买", toast());
        type(buy, R.id.yongjin_erhao_buy_price, "1100");
        click(buy, "立即购买");
        answerPassword(buy, "111111");
        assertTrue(idleUntil(() -> "支付密码错误".equals(toast())));
        // paying from the balance answers unpaid
        click(buy, "立即购买");
        answerPassword(buy);
        assertTrue(idleUntil(() -> "购买失败".equals(toast())));
        assertFalse(buy.isFinishing());
        assertNull(started(buy));
    }

    @Test
    public void fixedTermCardBuyAsksForANewCodeAfterTheAmountChanged() {
        final RegularFinancialBuy buy = fixedTermBuy();
        assertTrue(idleUntil(() -> text(buy, R.id.newuser_buy_bankname).endsWith(")")));
        // only the test data charge 1300.00, with a trade that pays
        type(buy, R.id.yongjin_erhao_buy_price, "1300");
        buy.findViewById(R.id.input_money_code_send).performClick();
        // A non-empty tradeNo shows the 1300 order was made and the code sent. Only then is the
        // amount changed.
        assertTrue(idleUntil(() -> buy.tradeNo.length() > 0));
        type(buy, R.id.yongjin_erhao_buy_price, "1400");
        type(buy, R.id.input_money_edit_code, "123456");
        click(buy, "立即购买");
        assertEquals("金额已修改，请重新获取验证码", toast());
        assertFalse(buy.isFinishing());
        assertNull(started(buy));
    }

    @Test
    public void fixedTermProductsSortByRisk() {
        IndexYongJin hub = openHub();
        click(hub, "涌金钱包2号");
        final RegularFinancial products = next(hub, RegularFinancial.class);
        final ListView list = (ListView) products.findViewById(R.id.select_bank_listview);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // Before sorting, the 30-day product is listed first.
        assertEquals("涌金2号30天", firstProduct(list));
        click(products, "风险");
        // the menu's options lie under its tabs, the risk options first
        android.view.ViewGroup menu = (android.view.ViewGroup) products.findViewById(R.id.dropDownMenu);
        // The menu's second child holds the option panels, and the risk list is that panel's first
        // child.
        ListView risk = (ListView) ((android.view.ViewGroup) menu.getChildAt(1)).getChildAt(0);
        assertEquals(View.VISIBLE, risk.getVisibility());
        // Option index 2 is 风险由高到低 ("risk high to low"), after which the 90-day product should
        // lead.
        shadowOf(risk).performItemClick(2);
        assertNotNull(withText(products.findViewById(R.id.dropDownMenu), "风险由高到低"));
        assertTrue(idleUntil(() -> "涌金2号90天".equals(firstProduct(list))));
    }

    private static String firstProduct(ListView list) {
        // The row is built straight from the adapter with no recycled view, so it reads position
        // 0's data even if the list has not laid out its children.
        View row = list.getAdapter().getView(0, null, list);
        return ((android.widget.TextView) row.findViewById(R.id.licai_erhao_item_name)).getText().toString();
    }

    /** The buy page of the 30-day fixed-term product, opened with the product its list hands on. */
    private static RegularFinancialBuy fixedTermBuy() {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RegularFinancialBuy.class);
        // The info carries the fields the buy page reads from the list's hand-off: id, name, start
        // amount and added amount.
        erhaoInfo info = new erhaoInfo();
        info.setPid("11");
        info.setProductname("涌金2号30天");
        info.setStartmoney("1000");
        info.setAddmoney("100");
        i.putExtra("info", info);
        return Robolectric.buildActivity(RegularFinancialBuy.class, i).setup().get();
    }

    @Test
    public void readsTheFixedTermAgreements() {
        RegularFinancialBuy buy = fixedTermBuy();
        click(buy, "服务条款及风险提示");
        MoneyProtocolActivityERHao terms = next(buy, MoneyProtocolActivityERHao.class);
        // the list of agreements scrolls down to its last one
        assertOnScreen("last agreement", withText(terms.getWindow().getDecorView(), "客户权益须知（电子银行版）"));
        click(terms, "风险承受能力评估问卷");
        Intent page = started(terms);
        assertEquals("com.jallatix.goodsstore.AdvertWebView", page.getComponent().getClassName());
        // The questionnaire opens in the goodsstore web view, with a target URL ending in the
        // questionnaire page path.
        assertTrue(page.getStringExtra("targetid").endsWith("/mobile/finances/questionnaire.html"));
    }

    @Test
    public void redeemsAFixedTermHolding() {
        IndexYongJin hub = openHub();
        click(hub, "涌金钱包2号");
        final RegularFinancial products = next(hub, RegularFinancial.class);
        idleUntil(() -> !"".equals(text(products, R.id.licai_erhao_money)));
        click(products, "投资记录");
        final RegularFinancialDetail held = next(products, RegularFinancialDetail.class);
        final ListView list = (ListView) held.findViewById(R.id.yiwubao_detail_listview);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // The flag is switched off just before the redeem dialog opens, so this dialog runs
        // without the pay-password step.
        BaseActivity.payPassword = false;
        // the row's 赎回 button of the first holding
        list.getAdapter().getView(0, null, list).findViewById(R.id.erhao_detail_item_cancel).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.submit).performClick();
        assertEquals("请输入金额", toast());
        ((EditText) d.findViewById(R.id.input_money)).setText("3000");
        d.findViewById(R.id.submit).performClick();
        assertEquals("赎回金额不能高于购买金额", toast());
        // 2000.009 goes out as 2000.01, above the 2000.00 held
        ((EditText) d.findViewById(R.id.input_money)).setText("2000.009");
        d.findViewById(R.id.submit).performClick();
        assertEquals("赎回金额不能高于购买金额", toast());
        ((EditText) d.findViewById(R.id.input_money)).setText(".");
        d.findViewById(R.id.submit).performClick();
        assertEquals("请输入金额", toast());
        ((EditText) d.findViewById(R.id.input_money)).setText("500");
        ((EditText) d.findViewById(R.id.input_code)).setText("12345");
        d.findViewById(R.id.submit).performClick();
        assertEquals("验证码不对", toast());
        ((EditText) d.findViewById(R.id.input_code)).setText("123456");
        d.findViewById(R.id.submit).performClick();
        assertTrue(idleUntil(() -> held.isFinishing()));
        assertEquals("操作成功", toast());
    }

    @Test
    public void newcomerProductByCardStaysUnpaid() {
        IndexYongJin hub = openHub();
        click(hub, "新手专享");
        final NewUserBalance a = next(hub, NewUserBalance.class);
        // The bound card shows as bank name with its tail number as soon as the page opens.
        assertEquals("工商银行(2233)", text(a, R.id.newuser_buy_bankname));
        a.findViewById(R.id.newuser_buy_send_code).performClick();
        // Asking for a code with no amount gets 金额输入有误 ("amount input wrong").
        assertEquals("金额输入有误", toast());
        type(a, R.id.newuser_buy_edit_money, "1000");
        a.findViewById(R.id.newuser_buy_send_code).performClick();
        // For 1000 the test data return an unpaid order, so only 支付未完成 ("payment not completed")
        // appears.
        assertTrue(idleUntil(() -> "支付未完成".equals(toast())));
    }

    @Test
    public void newcomerProductAsksForANewCodeAfterTheAmountChanged() {
        IndexYongJin hub = openHub();
        click(hub, "新手专享");
        final NewUserBalance a = next(hub, NewUserBalance.class);
        // only the test data make an order of 1300.00, one that pays
        type(a, R.id.newuser_buy_edit_money, "1300");
        a.findViewById(R.id.newuser_buy_send_code).performClick();
        // The amount is changed only after tradeNo is filled in for the 1300 order.
        assertTrue(idleUntil(() -> a.tradeNo.length() > 0));
        type(a, R.id.newuser_buy_edit_money, "1400");
        type(a, R.id.newuser_buy_edit_code, "123456");
        a.findViewById(R.id.newuser_buy_submit).performClick();
        assertEquals("金额已修改，请重新获取验证码", toast());
        assertFalse(a.isFinishing());
        assertNull(started(a));
    }

    @Test
    public void sellerTurnsOnAutoInvest() {
        User.userType = "1";
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), YiWuBao.class);
        final YiWuBao product = Robolectric.buildActivity(YiWuBao.class, i).setup().get();
        click(product, "自买理财");
        final AutoPayLicaiYiHaoActivity a = next(product, AutoPayLicaiYiHaoActivity.class);
        idleUntil(() -> a.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        ((android.support.v7.widget.SwitchCompat) a.findViewById(R.id.pay_auto)).setChecked(true);
        assertTrue(idleUntil(() -> "已开启自买理财".equals(text(a, R.id.pay_auto_text))));
    }

    @Test
    public void theDemandProductTransfersInByItsLabel() {
        IndexYongJin hub = openHub();
        click(hub, "涌金钱包1号");
        final YiWuBao product = next(hub, YiWuBao.class);
        View in = withText(product.getWindow().getDecorView(), "转入");
        assertOnScreen("转入", in);
        click(product, "转入");
        next(product, InputMoney.class);
    }

    @Test
    public void aHoldingInIssueRedeemsByItsLabelledButton() {
        IndexYongJin hub = openHub();
        click(hub, "涌金钱包2号");
        final RegularFinancial products = next(hub, RegularFinancial.class);
        click(products, "投资记录");
        final RegularFinancialDetail held = next(products, RegularFinancialDetail.class);
        final View root = held.getWindow().getDecorView();
        // The wait is on the 赎回 text, because the button only appears once the holdings have
        // loaded.
        assertTrue(idleUntil(() -> withText(root, "赎回") != null));
        // the title bar is on top, the holdings under it
        assertTrue(top(held.findViewById(R.id.top_nav1_title)) < top(withText(root, "涌金2号30天")));
        assertOnScreen("赎回", withText(root, "赎回"));
        click(held, "赎回");
        Dialog d = ShadowDialog.getLatestDialog();
        android.widget.TextView payout = (android.widget.TextView) d.findViewById(R.id.alter_dialog_select);
        // the payout chooser says what it is for before a choice is made
        assertTrue(payout.isShown() && payout.getHint() != null && payout.getHint().toString().contains("到账"));
        payout.performClick();
        assertEquals(YiwubaoSelectPay.class.getName(), started(held).getComponent().getClassName());
    }

    @Test
    public void fixedTermProductsListUnderTheirTitle() {
        IndexYongJin hub = openHub();
        click(hub, "涌金钱包2号");
        final RegularFinancial products = next(hub, RegularFinancial.class);
        final View root = products.getWindow().getDecorView();
        assertTrue(idleUntil(() -> withText(root, "涌金2号30天") != null));
        assertOnScreen("back", products.findViewById(R.id.top_nav1_back));
        // The back button must be visible and also have an image, not just take up space.
        assertTrue(((android.widget.ImageButton) products.findViewById(R.id.top_nav1_back)).getDrawable() != null);
        assertTrue(top(products.findViewById(R.id.top_nav1_title)) < top(withText(root, "涌金2号30天")));
        assertOnScreen("first product", withText(root, "涌金2号30天"));
        assertOnScreen("second product", withText(root, "涌金2号90天"));
        assertOnScreen("投资记录", withText(root, "投资记录"));
    }

    @Test
    public void buyingAFixedTermProductShowsTheTitleAboveTheForm() {
        IndexYongJin hub = openHub();
        click(hub, "涌金钱包2号");
        final RegularFinancial products = next(hub, RegularFinancial.class);
        final ListView list = (ListView) products.findViewById(R.id.select_bank_listview);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        shadowOf(list).performItemClick(0);
        RegularFinancialItem item = next(products, RegularFinancialItem.class);
        // 立即购买 comes under the product
        assertTrue(top(item.findViewById(R.id.yongjin_erhao_item_layout_name)) < top(withText(item.getWindow().getDecorView(), "立即购买")));
        click(item, "立即购买");
        final RegularFinancialBuy buy = next(item, RegularFinancialBuy.class);
        assertTrue(idleUntil(() -> text(buy, R.id.newuser_buy_bankname).length() > 0));
        assertTrue(top(buy.findViewById(R.id.top_nav1_title)) < top(buy.findViewById(R.id.newuser_buy_bankname)));
        assertOnScreen("bank", buy.findViewById(R.id.newuser_buy_bankname));
        assertOnScreen("立即购买", withText(buy.getWindow().getDecorView(), "立即购买"));
        java.util.ArrayList<View> back = new java.util.ArrayList<>();
        // Back is found by its content description, so the first view whose description holds 返回
        // is taken.
        item.getWindow().getDecorView().findViewsWithText(back, "返回", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        back.get(0).performClick();
        assertTrue(item.isFinishing());
    }

    @Test
    public void demandProductHistoryShowsItsRows() {
        IndexYongJin hub = openHub();
        click(hub, "涌金钱包1号");
        final YiWuBao product = next(hub, YiWuBao.class);
        click(product, "交易明细");
        final YiwubaoDetail detail = next(product, YiwubaoDetail.class);
        final ListView list = (ListView) detail.findViewById(R.id.yiwubao_detail_listview);
        // The child count counts rows actually laid out, unlike the adapter count, so this checks
        // the records are drawn.
        assertTrue(idleUntil(() -> list.getChildCount() >= 2));
        assertOnScreen("first record", list.getChildAt(0));
        assertOnScreen("second record", list.getChildAt(1));
    }
}
