/*
 * Opens each record list from the wallet, or from the seller's balance screen, waits for its rows,
 * then checks what a row shows and where a tap leads. The three-tab screen holds withdrawals,
 * recharges and all entries in a ViewPager; the older lists are single ListViews whose adapter
 * count is checked once the request has answered. Two cases cover unusual answers: a seller with
 * no withdrawals, and a pull-to-refresh after the login has lapsed, where the refresh indicator
 * must clear.
 */
package com.jallatix.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The wallet's records: the three-tab screen and the older withdrawal and recharge lists. */
public class RecordsTest extends BalanceTest {

    @Test
    public void walletRecordsInThreeTabs() {
        BuyerBalance wallet = WalletTest.openBuyerWallet();
        click(wallet, "交易记录");
        final CarshDetailNewActivity a = next(wallet, CarshDetailNewActivity.class);
        assertEquals("交易记录", text(a, R.id.top_nav1_title));
        // the withdrawals tab lists both withdrawals; a tap opens the withdrawal. The recharge tab
        // beside it names the same banks and may answer first: -123.45 shows on the withdrawals
        // tab alone
        assertTrue(idleUntil(() -> withText(a.getWindow().getDecorView(), "-123.45") != null));
        // The bank is looked for inside the same row as -123.45, so a 建设银行 on the recharge tab
        // cannot satisfy the check.
        assertNotNull(withText((View) withText(a.getWindow().getDecorView(), "-123.45").getParent(), "建设银行"));
        click(a, "工商银行");
        // the detail itself: RecordItemTest
        cashRecordItem item = next(a, cashRecordItem.class);
        assertEquals("处理成功", text(item, R.id.tixian_status));
        // recharges and all entries
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(2);
        assertTrue(idleUntil(() -> withText(a.getWindow().getDecorView(), "+1000.00") != null));
        assertNotNull(withText(a.getWindow().getDecorView(), "-500.00"));
    }

    @Test
    public void buyerWithdrawalRecords() {
        BuyerBalance wallet = WalletTest.openBuyerWallet();
        click(wallet, "提现记录");
        final BuyercashRecord a = next(wallet, BuyercashRecord.class);
        final ListView list = (ListView) a.findViewById(R.id.cash_record_listview);
        // Two rows are expected, matching the test account's two withdrawals.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // Position 1 is the second row, the 建设银行 card ending in 5566.
        shadowOf(list).performItemClick(1);
        BuyercashRecordItem item = next(a, BuyercashRecordItem.class);
        assertEquals("建设银行(5566)", text(item, R.id.tixian_bank));
    }

    @Test
    public void sellerWithdrawalRecords() {
        User.userType = "1";
        // The seller's screen is built directly, with userType "1" set, and its content must be
        // visible before 交易记录 can be clicked.
        final SellerBalance s = Robolectric.buildActivity(SellerBalance.class).setup().get();
        idleUntil(() -> s.findViewById(R.id.realcontent).getVisibility() == View.VISIBLE);
        click(s, "交易记录");
        final cashRecord a = next(s, cashRecord.class);
        final ListView list = (ListView) a.findViewById(R.id.cash_record_listview);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // Position 0 is the first withdrawal, whose status is 处理成功.
        shadowOf(list).performItemClick(0);
        BuyercashRecordItem item = next(a, BuyercashRecordItem.class);
        assertEquals("处理成功", text(item, R.id.tixian_status));
    }

    /** A seller who has never withdrawn sees the loading panel go once the empty page arrives. */
    @Test
    public void sellerWithoutWithdrawalsStopsLoading() {
        User.userType = "1";
        // This uuid selects a seller whose record page comes back empty.
        User.uuid = "uuid-seller-nocash";
        final SellerBalance s = Robolectric.buildActivity(SellerBalance.class).setup().get();
        idleUntil(() -> s.findViewById(R.id.realcontent).getVisibility() == View.VISIBLE);
        click(s, "交易记录");
        final cashRecord a = next(s, cashRecord.class);
        // The loading panel must go even though no rows arrived, and the adapter is still set,
        // with zero rows.
        assertTrue(idleUntil(() -> a.findViewById(R.id.record_load_layout).getVisibility() == View.GONE));
        assertEquals(0, ((ListView) a.findViewById(R.id.cash_record_listview)).getAdapter().getCount());
    }

    @Test
    public void rechargeRecords() {
        BuyerBalance wallet = WalletTest.openBuyerWallet();
        click(wallet, "充值记录");
        final UserChargeRecord a = next(wallet, UserChargeRecord.class);
        final ListView list = (ListView) a.findViewById(R.id.cash_record_listview);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertNotNull(withText(a.getWindow().getDecorView(), "工商银行"));
    }

    /** A pull-to-refresh once the login has lapsed asks for a login and puts the list back. */
    @Test
    public void rechargeRefreshWithALapsedLoginEnds() {
        BuyerBalance wallet = WalletTest.openBuyerWallet();
        click(wallet, "充值记录");
        final UserChargeRecord a = next(wallet, UserChargeRecord.class);
        final ListView list = (ListView) a.findViewById(R.id.cash_record_listview);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // the first load's 刷新成功 gives way to 下拉刷新, and a pull is taken again
        assertTrue(runUntil(() -> withText(a.getWindow().getDecorView(), "下拉刷新") != null));
        // The uuid is changed only after the first load, so only the refresh request meets the
        // lapsed login.
        User.uuid = "uuid-expired";
        View pull = a.findViewById(R.id.record_cash_refresh);
        // A down, a move of 590 pixels (from y 10 to 600) and an up at the same x make the pull;
        // the times 0, 10 and 20 only keep the events in order.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 600, 0));
        // The indicator shows right after the gesture, before any answer.
        assertNotNull(withText(a.getWindow().getDecorView(), "正在刷新..."));
        // the answer asks for a login
        assertTrue(idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        assertTrue(idleUntil(() -> withText(a.getWindow().getDecorView(), "正在刷新...") == null));
    }

    @Test
    public void withdrawalRecordsListUnderTheirTitle() {
        BuyerBalance wallet = WalletTest.openBuyerWallet();
        click(wallet, "提现记录");
        final BuyercashRecord a = next(wallet, BuyercashRecord.class);
        final android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.cash_record_listview);
        // getChildCount counts laid-out rows, not adapter items, so this waits until both records
        // are actually drawn.
        assertTrue(idleUntil(() -> list.getChildCount() >= 2));
        android.view.View title = withText(a.getWindow().getDecorView(), "提现记录");
        assertOnScreen("提现记录", title);
        // The title must sit above the first row.
        assertTrue(top(title) < top(list.getChildAt(0)));
        assertOnScreen("first record", list.getChildAt(0));
        assertOnScreen("second record", list.getChildAt(1));
    }
}
