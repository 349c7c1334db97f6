package com.jallatix.balance;

import android.view.View;

import com.jallatix.StartSteps;
import com.jallatix.index.MainIndexActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;

/** The wallet as the app's start reaches it: the mine tab's 钱包 shortcut (with the start tests' steps). */
public class WalletFromStartTest extends BalanceTest {

    @Test
    public void mineTabOpensTheWallet() {
        StartSteps.logIn("0");
        MainIndexActivity main = StartSteps.openTab(4);
        // 钱包 is the fifth shortcut, on the grid's second row
        android.support.v7.widget.RecyclerView shortcuts = (android.support.v7.widget.RecyclerView) main.findViewById(R.id.buyer_recyclerView);
        shortcuts.scrollToPosition(4);
        StartSteps.settle();
        android.widget.TextView item = StartSteps.text(shortcuts, "钱包");
        org.junit.Assert.assertNotNull(item);
        ((View) item.getParent()).performClick();
        final BuyerBalance wallet = org.robolectric.Robolectric.buildActivity(BuyerBalance.class,
                StartSteps.started(main, BuyerBalance.class)).setup().get();
        org.junit.Assert.assertTrue(idleUntil(() -> "12345.00".equals(text(wallet, R.id.moeny_show))));
    }
}
