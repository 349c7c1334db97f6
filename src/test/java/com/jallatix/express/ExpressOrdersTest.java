/*
 * Robolectric tests of the customer side of the express service, each run with user type "1"
 * logged in before and logged out after. ExpressActivity is opened on a tab chosen by its "which"
 * extra, and list() reaches a tab's recycler by the class of its fragment. Each flow clicks a row
 * or button, captures the intent that ExpressSteps.started reports, builds the next activity from
 * it, settles and then checks toasts, field texts and extras. clickMenuItem and listIn work
 * through the popup of the menu, and shownRatingBar picks out the rating bar that is visible.
 */
package com.jallatix.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.express.activitys.AutoPayExpressActivity;
import com.jallatix.express.activitys.ChangeOnlinePay;
import com.jallatix.express.activitys.CommetExpressActivity;
import com.jallatix.express.activitys.CommetExpressCompanyActivity;
import com.jallatix.express.activitys.ExpressActivity;
import com.jallatix.express.activitys.HairExpressActivity;
import com.jallatix.express.activitys.SendExpressDetailActivity;
import com.jallatix.express.activitys.SendExpressEditActivity;
import com.jallatix.express.fragment.cancelExpressFragment;
import com.jallatix.express.fragment.overExpressFragment;
import com.jallatix.express.fragment.waitExpressFragment;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The express home's booking tabs (awaiting pickup, picked up, cancelled) and what opens from them:
 * a booking's detail, editing and cancelling it, paying its fee (the pay stand-ins answer unpaid),
 * rating the collector, and the auto-pay switch of the menu.
 */
public class ExpressOrdersTest extends AppTest {

    @Before
    public void logIn() {
        StartSteps.logIn("1");
    }

    @After
    public void logOut() {
        StartSteps.logOut();
    }

    /** ExpressActivity on the given tab, as the screens that return to it start it (extra which). */
    private static ExpressActivity express(int which) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ExpressActivity.class);
        i.putExtra("which", which);
        return ExpressSteps.open(ExpressActivity.class, i);
    }

    /**
     * Returns the recycler of the first attached fragment that is an instance of tab; when none is
     * attached it throws an AssertionError naming the tab, so the test reports which tab was not
     * created.
     */
    private static View list(ExpressActivity ex, Class<? extends Fragment> tab) {
        for (Fragment f : ex.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.xRecyclerView);
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the item with the title in the support PopupMenu shown last. */
    private static void clickMenuItem(String title) {
        // The popup is the one the application shadow saw last, so the menu must have been shown
        // just before this call.
        android.widget.PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView items = listIn(w.getContentView());
        for (int p = 0; p < items.getAdapter().getCount(); p++) {
            // Titles are CharSequence values, so each is turned into a String before it is
            // compared; the match is clicked with position and id both set to p.
            if (title.equals(String.valueOf(((android.view.MenuItem) items.getAdapter().getItem(p)).getTitle()))) {
                items.performItemClick(null, p, p);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first, in child order: returns the first ListView at or under v, or null when there is
     * none.
     */
    private static android.widget.ListView listIn(View v) {
        if (v instanceof android.widget.ListView) {
            return (android.widget.ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView found = listIn(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void eachTabListsItsBookings() {
        ExpressActivity ex = express(1);
        // While on tab 1 the test expects both the waiting and the picked-up fragments to have
        // views, whereas the cancelled list is read only after setCurrent(3) and a settle.
        View waiting = list(ex, waitExpressFragment.class);
        assertEquals(2, ExpressSteps.rows(waiting));
        assertEquals("编号：3001", text(ExpressSteps.row(waiting, 0), R.id.express_item_bianhao));
        View pickedUp = list(ex, overExpressFragment.class);
        assertEquals(2, ExpressSteps.rows(pickedUp));
        View unpaid = ExpressSteps.row(pickedUp, 0);
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.express_topay).getVisibility());
        // The first picked-up row is unpaid and shows the fee 15.00, the same figure passed on as
        // payprice in payingAFeeStaysUnpaid.
        assertEquals("15.00", text(unpaid, R.id.express_item_pay));
        ex.setCurrent(3);
        StartSteps.settle();
        assertEquals(2, ExpressSteps.rows(list(ex, cancelExpressFragment.class)));
    }

    @Test
    public void cancelledBookingsOfferNoPayOrRating() {
        ExpressActivity ex = express(2);
        ((View) StartSteps.text(ex.getWindow().getDecorView(), "已取消").getParent()).performClick();
        StartSteps.settle();
        View cancelled = list(ex, cancelExpressFragment.class);
        // Every cancelled row is checked; if the list were empty the loop would assert nothing.
        for (int r = 0; r < ExpressSteps.rows(cancelled); r++) {
            View row = ExpressSteps.row(cancelled, r);
            assertEquals(null, StartSteps.text(row, "去支付"));
            assertEquals(null, StartSteps.text(row, "评价揽件员"));
            assertEquals(null, StartSteps.text(row, "评价快递公司"));
        }
    }

    @Test
    public void aWaitingBookingOpensItsDetailAndCanBeCancelled() {
        ExpressActivity ex = express(1);
        ExpressSteps.row(list(ex, waitExpressFragment.class), 0).performClick();
        Intent i = ExpressSteps.started(ex, SendExpressDetailActivity.class);
        // Row 0 is booking 3001, the same number its list row shows as "编号：3001".
        assertEquals("3001", i.getStringExtra("oid"));
        SendExpressDetailActivity detail = ExpressSteps.open(SendExpressDetailActivity.class, i);
        assertEquals("李四", text(detail.getWindow().getDecorView(), R.id.send_express_detail_shou_name));

        detail.findViewById(R.id.send_express_detail_cancel_yuyue).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.alterDialog_sureButton).performClick();
        StartSteps.settle();
        assertEquals("取消成功", StartSteps.toast());
        // After cancelling, the detail reopens the home on tab 1 and finishes itself; the default
        // 0 keeps a missing extra from passing.
        assertEquals(1, ExpressSteps.started(detail, ExpressActivity.class).getIntExtra("which", 0));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aWaitingBookingCanBeEdited() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SendExpressDetailActivity.class);
        i.putExtra("oid", "3001");
        SendExpressDetailActivity detail = ExpressSteps.open(SendExpressDetailActivity.class, i);
        detail.findViewById(R.id.send_express_detail_yuyue_edit).performClick();
        SendExpressEditActivity edit = ExpressSteps.open(SendExpressEditActivity.class,
                ExpressSteps.started(detail, SendExpressEditActivity.class));
        View root = edit.getWindow().getDecorView();
        assertEquals("李四", text(root, R.id.send_express_shou_name));
        assertEquals("顺丰快递", text(root, R.id.send_express_kuaidi_name));
        ((EditText) edit.findViewById(R.id.send_express_weight)).setText("3");
        // Called directly as the submit click handler, with no view passed.
        edit.toSubmit(null);
        StartSteps.settle();
        // A successful edit goes on to HairExpressActivity, and the edit screen finishes.
        ExpressSteps.started(edit, HairExpressActivity.class);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aWeightWithoutAQuoteIsNotBookedAtTheOldPrice() {
        SendExpressDetailActivity detail = detail("3001");
        detail.findViewById(R.id.send_express_detail_yuyue_edit).performClick();
        SendExpressEditActivity edit = ExpressSteps.open(SendExpressEditActivity.class,
                ExpressSteps.started(detail, SendExpressEditActivity.class));
        ((EditText) edit.findViewById(R.id.send_express_weight)).setText("99");
        // Lets any work started by the new weight run before submit is pressed.
        StartSteps.settle();
        edit.toSubmit(null);
        StartSteps.settle();
        assertEquals("获取运费失败，请查看信息是否填写有误", StartSteps.toast());
        // After the failed quote the loading view is hidden again, and no activity is started, so
        // no booking is made at the old price.
        assertEquals(View.GONE, edit.findViewById(R.id.loading_view).getVisibility());
        assertEquals(null, shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void payingAFeeStaysUnpaid() {
        ExpressActivity ex = express(2);
        // Row 0 of the picked-up list is booking 3101; its pay button passes the order id and fee
        // as strings.
        ExpressSteps.row(list(ex, overExpressFragment.class), 0).findViewById(R.id.express_topay).performClick();
        Intent i = ExpressSteps.started(ex, ChangeOnlinePay.class);
        assertEquals("3101", i.getStringExtra("orderid"));
        assertEquals("15.00", i.getStringExtra("payprice"));
        ChangeOnlinePay pay = ExpressSteps.open(ChangeOnlinePay.class, i);
        // Choosing a pay method comes before submit; the failed payment leaves the pay screen
        // open.
        pay.findViewById(R.id.waimai_online_pay_zhifubao).performClick();
        pay.findViewById(R.id.waimai_online_pay_submit).performClick();
        StartSteps.settle();
        assertEquals("支付失败", StartSteps.toast());
        assertTrue(!pay.isFinishing());
    }

    @Test
    public void ratingTheCollectorNeedsTextThenReturnsToThePickedUpTab() {
        ExpressActivity ex = express(2);
        View row = ExpressSteps.row(list(ex, overExpressFragment.class), 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.express_evaluate).getVisibility());
        row.findViewById(R.id.express_evaluate).performClick();
        Intent i = ExpressSteps.started(ex, CommetExpressActivity.class);
        assertEquals("3102", i.getStringExtra("orderid"));
        CommetExpressActivity rate = ExpressSteps.open(CommetExpressActivity.class, i);
        // The first submit has ratings and text both unset and is refused with "请输入内容".
        rate.toSubmit(null);
        assertEquals("请输入内容", StartSteps.toast());
        ((RatingBar) rate.findViewById(R.id.layout_commet_speed)).setRating(5);
        ((RatingBar) rate.findViewById(R.id.layout_commet_custom)).setRating(4);
        ((EditText) rate.findViewById(R.id.layout_commet_edit)).setText("取件很快");
        rate.toSubmit(null);
        StartSteps.settle();
        assertEquals("评论成功", StartSteps.toast());
        // A saved rating reopens the home on tab 2, the picked-up tab this test started from.
        assertEquals(2, ExpressSteps.started(rate, ExpressActivity.class).getIntExtra("which", 0));
    }

    @Test
    public void menuOpensAutoPayWhichCanBeSwitchedOn() {
        ExpressActivity ex = express(0);
        // The top bar's right button shows the popup menu that clickMenuItem then reads.
        ex.findViewById(R.id.layout_top_right_1).performClick();
        StartSteps.settle();
        clickMenuItem("余额自动支付");
        AutoPayExpressActivity auto = ExpressSteps.open(AutoPayExpressActivity.class,
                ExpressSteps.started(ex, AutoPayExpressActivity.class));
        // Opening auto-pay first reports that it is off; tapping the row with that label turns it
        // on, and the status text changes.
        assertEquals("尚未开启余额自动支付", StartSteps.toast());
        StartSteps.text(auto.getWindow().getDecorView(), "余额自动支付").performClick();
        StartSteps.settle();
        assertEquals("已开启余额自动支付", text(auto.getWindow().getDecorView(), R.id.pay_auto_text));
    }

    private static SendExpressDetailActivity detail(String oid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SendExpressDetailActivity.class);
        i.putExtra("oid", oid);
        return ExpressSteps.open(SendExpressDetailActivity.class, i);
    }

    /** The first shown rating bar under v, or null. */
    private static RatingBar shownRatingBar(View v) {
        // Like listIn, depth-first, but a RatingBar counts only if isShown, so rating bars hidden
        // in the layout are skipped; returns null when none is visible.
        if (v instanceof RatingBar && v.isShown()) {
            return (RatingBar) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RatingBar found = shownRatingBar(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aBookingNotYetPickedUpOffersNoPayOrRating() {
        // Booking 3001 still awaits pickup, so its detail has no pay button and no rating button
        // for the collector or the company.
        View waiting = detail("3001").getWindow().getDecorView();
        assertEquals(null, StartSteps.text(waiting, "去支付"));
        assertEquals(null, StartSteps.text(waiting, "评价揽件员"));
        assertEquals(null, StartSteps.text(waiting, "评价快递公司"));
        SendExpressDetailActivity picked = detail("3101");
        assertNotNull(StartSteps.text(picked.getWindow().getDecorView(), "去支付"));
        // its collector is known: the message mark opens a chat with him
        described(picked.getWindow().getDecorView(), "联系揽件员").performClick();
        ExpressSteps.started(picked, com.jallatix.chat.OtherChatListActivity.class);
    }

    @Test
    public void theCourierCompanyRatingSendsTheStarsShown() {
        SendExpressDetailActivity detail = detail("3102");
        StartSteps.text(detail.getWindow().getDecorView(), "评价快递公司").performClick();
        CommetExpressCompanyActivity rate = ExpressSteps.open(CommetExpressCompanyActivity.class,
                ExpressSteps.started(detail, CommetExpressCompanyActivity.class));
        View root = rate.getWindow().getDecorView();
        assertNotNull(StartSteps.text(root, "快递公司评分"));
        // The result is used without a null check, so the test expects the company rating screen
        // to show exactly the stars it sends.
        shownRatingBar(root).setRating(4);
        ((EditText) rate.findViewById(R.id.layout_commet_edit)).setText("送得很快");
        StartSteps.text(root, "提交评价").performClick();
        StartSteps.settle();
        assertEquals("评论成功", StartSteps.toast());
    }
}
