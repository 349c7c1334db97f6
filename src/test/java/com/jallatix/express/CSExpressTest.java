/*
 * Robolectric tests of the staff screens of the express service, each run with user type "1"
 * logged in before and logged out after. Activities are built through ExpressSteps.open, either
 * from the intent that ExpressSteps.started captures after a click launched them or from a
 * hand-made intent with an "oid" extra, which lets a detail test skip the home. After each action
 * that reaches the server, StartSteps.settle is called before toasts, field texts or the extras of
 * the next started intent are checked. The tabs of CSMainActivity are reached by finding their
 * fragments by type in its support fragment manager.
 */
package com.jallatix.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.express.activitys.CSDistanceExpressActivity;
import com.jallatix.express.activitys.CSExpressDetailActivity;
import com.jallatix.express.activitys.CSMainActivity;
import com.jallatix.express.activitys.CSTakeExpressActivity;
import com.jallatix.express.activitys.ChangeOnlinePay;
import com.jallatix.express.fragment.cswaitExpressFragment;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The staff side of the express service (快递通-客服): its home with the count of unclaimed
 * bookings, grabbing one, picking one up (tracking number checked with the server, weight and
 * price), and the nearest booth's bookings that the pickup reply hands on. CSMainActivity is built
 * from the plain intent that the system messages ("kuaiditong") build.
 */
public class CSExpressTest extends AppTest {

    @Before
    public void logIn() {
        StartSteps.logIn("1");
    }

    @After
    public void logOut() {
        StartSteps.logOut();
    }

    /**
     * Casts the view with this id to TextView; a missing id or a view of another type throws
     * instead of returning null.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void staffHomeCountsTheUnclaimedBookings() {
        CSMainActivity cs = ExpressSteps.open(CSMainActivity.class);
        assertEquals("快递通", text(cs.getWindow().getDecorView(), R.id.layout_top_title));
        TextView count = (TextView) cs.findViewById(R.id.express_layout_cs_count);
        // isShown is true only when the badge and all its ancestors are visible, so a hidden badge
        // fails even when its text is "2".
        assertTrue(count.isShown());
        assertEquals("2", count.getText().toString());
        assertEquals(3, ((TabLayout) cs.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void grabbingABookingAsksThenClaimsIt() {
        CSMainActivity cs = ExpressSteps.open(CSMainActivity.class);
        cs.findViewById(R.id.cs_express_layout_take).performClick();
        CSTakeExpressActivity take = ExpressSteps.open(CSTakeExpressActivity.class,
                ExpressSteps.started(cs, CSTakeExpressActivity.class));
        View rows = take.findViewById(R.id.xRecyclerView);
        assertEquals(2, ExpressSteps.rows(rows));
        // The row's "抢单" button asks first; getLatestDialog is that question, and its confirm
        // button sends the claim.
        StartSteps.text(ExpressSteps.row(rows, 0), "抢单").performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确认要抢这单", text(ask.getWindow().getDecorView(), R.id.alter_dialog_content));
        ask.findViewById(R.id.alterDialog_sureButton).performClick();
        // Lets the claim request finish before the toast is read.
        StartSteps.settle();
        assertEquals("接单成功", StartSteps.toast());
    }

    @Test
    public void pickingUpABookingLeadsToTheNearestBoothsBookings() {
        CSMainActivity cs = ExpressSteps.open(CSMainActivity.class);
        // Stays null if no cswaitExpressFragment is attached, and the assert below then fails with
        // a clear message rather than a NullPointerException inside row().
        View waiting = null;
        for (Fragment f : cs.getSupportFragmentManager().getFragments()) {
            if (f instanceof cswaitExpressFragment) {
                waiting = f.getView().findViewById(R.id.xRecyclerView);
            }
        }
        assertNotNull(waiting);
        ExpressSteps.row(waiting, 0).performClick();
        Intent i = ExpressSteps.started(cs, CSExpressDetailActivity.class);
        assertEquals("4101", i.getStringExtra("oid"));
        CSExpressDetailActivity detail = ExpressSteps.open(CSExpressDetailActivity.class, i);
        // The pickup section is shown because booking 4101 still awaits pickup.
        assertTrue(detail.findViewById(R.id.layout_show_to_qujian).isShown());

        // a weight without a price calculated for it is refused
        ((EditText) detail.findViewById(R.id.send_express_cs_detail_real_weight)).setText("2");
        detail.findViewById(R.id.CS_Detail_submit).performClick();
        StartSteps.settle();
        assertEquals("请先设置正确的价格", StartSteps.toast());

        ((EditText) detail.findViewById(R.id.send_express_cs_detail_no)).setText("SF3234567890");
        detail.findViewById(R.id.send_express_cs_detail_jifei).performClick();
        StartSteps.settle();
        assertEquals("12.00", text(detail.getWindow().getDecorView(), R.id.send_express_cs_detail_real_money));
        detail.findViewById(R.id.CS_Detail_submit).performClick();
        StartSteps.settle();
        assertEquals("接单成功", StartSteps.toast());
        // A successful pickup starts the nearest booth's bookings, handing on the same order id
        // under "orderid" rather than "oid".
        Intent near = ExpressSteps.started(detail, CSDistanceExpressActivity.class);
        assertEquals("4101", near.getStringExtra("orderid"));

        CSDistanceExpressActivity nearest = ExpressSteps.open(CSDistanceExpressActivity.class, near);
        assertEquals(2, ExpressSteps.rows(nearest.findViewById(R.id.xRecyclerView)));
        nearest.findViewById(R.id.distance_to_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alterDialog_sureButton).performClick();
        Intent pay = ExpressSteps.started(nearest, ChangeOnlinePay.class);
        // The default false means that a missing extra fails the assert just as an explicit false
        // would.
        assertTrue(pay.getBooleanExtra("distance", false));
        // leaving the nearest booth's bookings returns to the staff home's waiting tab
        nearest.onBackPressed();
        // The default -1 separates a missing extra from the waiting tab's index 0.
        assertEquals(0, ExpressSteps.started(nearest, CSMainActivity.class).getIntExtra("which", -1));
    }

    @Test
    public void aPickedUpBookingIsRebilledWithItsTrackingNumber() {
        CSMainActivity cs = ExpressSteps.open(CSMainActivity.class);
        View pickedUp = null;
        for (Fragment f : cs.getSupportFragmentManager().getFragments()) {
            // Found by its fully qualified name; unlike the waiting tab above, pickedUp is not
            // checked for null before row() reads it.
            if (f instanceof com.jallatix.express.fragment.csoverExpressFragment) {
                pickedUp = f.getView().findViewById(R.id.xRecyclerView);
            }
        }
        ExpressSteps.row(pickedUp, 0).performClick();
        Intent i = ExpressSteps.started(cs, CSExpressDetailActivity.class);
        assertEquals("4201", i.getStringExtra("oid"));
        CSExpressDetailActivity detail = ExpressSteps.open(CSExpressDetailActivity.class, i);
        View root = detail.getWindow().getDecorView();
        // A booking that was already picked up opens with its tracking number filled in.
        assertEquals("SF2234567890", text(root, R.id.send_express_cs_detail_no));
        java.util.ArrayList<View> scan = new java.util.ArrayList<>();
        root.findViewsWithText(scan, "扫描单号", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The scan button is found by its content description; get(0) throws if no view carries
        // "扫描单号".
        scan.get(0).performClick();
        assertEquals("单号已录入", StartSteps.toast());
        ((EditText) detail.findViewById(R.id.send_express_cs_detail_real_weight)).setText("2");
        // Here "计费" is found by its text; the other tests click it by id,
        // send_express_cs_detail_jifei.
        StartSteps.text(root, "计费").performClick();
        StartSteps.settle();
        assertEquals("12.00", text(root, R.id.send_express_cs_detail_real_money));
        detail.findViewById(R.id.CS_Detail_submit).performClick();
        StartSteps.settle();
        // This booking is already picked up, so the submit is an update and its toast reads
        // "更新订单成功" instead of "接单成功".
        assertEquals("更新订单成功", StartSteps.toast());
    }

    @Test
    public void aRepeatedTrackingNumberIsRefused() {
        // Built by hand with oid 4101, so the detail opens without going through the staff home.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CSExpressDetailActivity.class);
        i.putExtra("oid", "4101");
        CSExpressDetailActivity detail = ExpressSteps.open(CSExpressDetailActivity.class, i);
        ((EditText) detail.findViewById(R.id.send_express_cs_detail_no)).setText("000");
        ((EditText) detail.findViewById(R.id.send_express_cs_detail_real_weight)).setText("2");
        detail.findViewById(R.id.CS_Detail_submit).performClick();
        StartSteps.settle();
        assertEquals("快递单号重复或错误,请重新输入", StartSteps.toast());
        // After the refusal the submit button is enabled again, so the staff can correct the
        // number and send once more.
        assertTrue(detail.findViewById(R.id.CS_Detail_submit).isEnabled());
    }

    /** The goods name typed on the detail goes with a pickup and with an update (the server refuses a battery). */
    @Test
    public void theGoodsNameTypedIsSentWithThePickupAndTheUpdate() {
        // Each row holds an order id, its tracking number and the toast expected. 4101 is picked
        // up and 4201 is updated with the same number and weight that succeed in the other tests;
        // only the goods name "锂电池" differs, so the failure toast shows that the typed name was
        // sent.
        String[][] orders = {{"4101", "SF3234567890", "接单失败"}, {"4201", "SF2234567890", "更新订单失败"}};
        for (String[] order : orders) {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), CSExpressDetailActivity.class);
            i.putExtra("oid", order[0]);
            CSExpressDetailActivity detail = ExpressSteps.open(CSExpressDetailActivity.class, i);
            ((EditText) detail.findViewById(R.id.send_express_cs_detail_no)).setText(order[1]);
            ((EditText) detail.findViewById(R.id.send_express_cs_detail_real_weight)).setText("2");
            ((EditText) detail.findViewById(R.id.send_express_cs_detail_commodity)).setText("锂电池");
            detail.findViewById(R.id.send_express_cs_detail_jifei).performClick();
            StartSteps.settle();
            detail.findViewById(R.id.CS_Detail_submit).performClick();
            StartSteps.settle();
            assertEquals(order[2], StartSteps.toast());
        }
    }

    /** A domestic booking may be picked up before it is weighed: no weight, no price, an empty fee. */
    @Test
    public void aBookingIsPickedUpWithoutAWeight() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CSExpressDetailActivity.class);
        i.putExtra("oid", "4101");
        CSExpressDetailActivity detail = ExpressSteps.open(CSExpressDetailActivity.class, i);
        // Nothing is typed: no tracking number, weight or price, and the pickup still succeeds.
        detail.findViewById(R.id.CS_Detail_submit).performClick();
        StartSteps.settle();
        assertEquals("接单成功", StartSteps.toast());
    }

    @Test
    public void theStaffDetailCallsTheSender() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CSExpressDetailActivity.class);
        i.putExtra("oid", "4101");
        CSExpressDetailActivity detail = ExpressSteps.open(CSExpressDetailActivity.class, i);
        StartSteps.text(detail.getWindow().getDecorView(), "拨打寄件人电话").performClick();
        // The next started activity is the dial intent, whose data must be "tel:" followed by the
        // phone number the detail shows for the sender.
        Intent dial = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals("tel:" + text(detail.getWindow().getDecorView(), R.id.send_express_ji_phone), dial.getDataString());
    }
}
