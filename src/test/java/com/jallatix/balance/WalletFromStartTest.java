package com.jallatix.balance;

import android.view.View;

import com.jallatix.AccountSteps;
import com.jallatix.StartSteps;
import com.jallatix.index.MainIndexActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;

/** The wallet as the app's start reaches it: the mine tab's 钱包 shortcut (with the start tests' steps). */
public class WalletFromStartTest extends BalanceTest {

    /** The wallet that the mine tab's 钱包 shortcut opens, its balance shown. */
    private static BuyerBalance wallet() {
        MainIndexActivity main = StartSteps.openTab(4);
        android.widget.TextView item = StartSteps.shortcut(main, R.id.buyer_recyclerView, "钱包");
        org.junit.Assert.assertNotNull(item);
        ((View) item.getParent()).performClick();
        final BuyerBalance wallet = org.robolectric.Robolectric.buildActivity(BuyerBalance.class,
                StartSteps.started(main, BuyerBalance.class)).setup().get();
        org.junit.Assert.assertTrue(idleUntil(() -> "12345.00".equals(text(wallet, R.id.moeny_show))));
        return wallet;
    }

    @Test
    public void mineTabOpensTheWallet() {
        StartSteps.logIn("0");
        wallet();
    }

    @Test
    public void aNewUserIsAskedToSetAPayPasswordAndToAssessTheirRisk() {
        // the login "newbie" has no pay password yet and risk level "0"
        AccountSteps.loginAs("newbie");
        BuyerBalance wallet = wallet();
        click(wallet, "支付密码");
        next(wallet, UserPassSet.class);

        click(wallet, "投资理财");
        final IndexYongJin hub = next(wallet, IndexYongJin.class);
        idleUntil(() -> text(hub, R.id.yongjin_moeny_show).length() > 1);
        click(hub, "涌金钱包2号");
        next(hub, RiskAssessment.class);
    }
}
