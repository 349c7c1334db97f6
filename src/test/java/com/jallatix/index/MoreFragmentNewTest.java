package com.jallatix.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.buyerorder.NewBuyerOrderActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.sellerorder.SellerOrderActivity;
import com.jallatix.utils.User;
import com.jallatix.yiwukan.ShezhiActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The mine tab (address 4): profile header, buyer and seller shortcuts, settings and logout. */
public class MoreFragmentNewTest extends AppTest {

    @Before
    @After
    public void logOut() {
        StartSteps.logOut();
    }

    @Test
    public void loggedOutTheHeaderOpensTheLogin() {
        MainIndexActivity main = StartSteps.openTab(4);
        TextView nick = (TextView) main.findViewById(R.id.userinfo_nick_name);
        assertEquals("登录/注册", nick.getText().toString());
        nick.performClick();
        StartSteps.started(main, LoginActivity.class);

        main.findViewById(R.id.userinfo_faceimage).performClick();
        assertEquals(3, StartSteps.started(main, LoginActivity.class).getIntExtra("start", 0));
    }

    @Test
    public void buyerShortcutOpensTheBuyersOrders() {
        StartSteps.logIn("0");
        MainIndexActivity main = StartSteps.openTab(4);
        TextView orders = StartSteps.text(main.findViewById(R.id.buyer_recyclerView), "购买订单");
        assertNotNull(orders);
        ((View) orders.getParent()).performClick();
        StartSteps.started(main, NewBuyerOrderActivity.class);
    }

    @Test
    public void sellerShortcutOpensTheSalesOrders() {
        StartSteps.logIn("1");
        MainIndexActivity main = StartSteps.openTab(4);
        TextView sales = StartSteps.text(main.findViewById(R.id.seller_recyclerView), "销售订单");
        assertNotNull(sales);
        ((View) sales.getParent()).performClick();
        StartSteps.started(main, SellerOrderActivity.class);
    }

    @Test
    public void memberSellersHeaderShowsItsLevelWhole() {
        StartSteps.logIn("1");
        StartSteps.prefs().edit().putString("vip", "1").commit();
        User.setUserBySp(StartSteps.prefs());
        MainIndexActivity main = StartSteps.openTab(4);
        View header = main.findViewById(R.id.storeInfoModifyLayout);
        TextView level = StartSteps.text(header, "高级会员");
        assertNotNull(level);
        int[] at = new int[2];
        int[] top = new int[2];
        level.getLocationInWindow(at);
        header.getLocationInWindow(top);
        assertTrue(level.getHeight() > 0);
        assertTrue(at[1] + level.getHeight() <= top[1] + header.getHeight());
    }

    @Test
    public void settingsOpenAndLogoutAsksThenLogsOut() {
        StartSteps.logIn("0");
        MainIndexActivity main = StartSteps.openTab(4);
        main.findViewById(R.id.shezhi_bt).performClick();
        StartSteps.started(main, ShezhiActivity.class);

        main.findViewById(R.id.pre_logout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.alterDialog_sureButton).performClick();
        StartSteps.settle();
        assertEquals("", User.uuid);
        assertFalse(StartSteps.started(main, LoginActivity.class).getBooleanExtra("isFromMain", true));
    }
}
