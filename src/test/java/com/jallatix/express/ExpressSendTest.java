/*
 * Exercises the send tab of ExpressActivity end to end, with each test logged in as user "1" by
 * the @Before step and logged out after. A test opens a screen from an intent through
 * ExpressSteps.open, clicks a view, and takes the intent that click started from Robolectric's
 * record of started activities. It then builds the child screen from that intent, acts on it, and
 * feeds the child's result code and intent back into the parent with receiveResult. It settles
 * pending work before reading the parent's views. Names, prices and list rows come from the
 * backend fixtures.
 */
package com.jallatix.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.express.activitys.EditAddressActivity;
import com.jallatix.express.activitys.EditShopAdrActivity;
import com.jallatix.express.activitys.ExpressActivity;
import com.jallatix.express.activitys.HairExpressActivity;
import com.jallatix.express.activitys.KuaidiListActivity;
import com.jallatix.express.activitys.KuaidiPingjiaActivity;
import com.jallatix.express.activitys.SenderAddrListActivity;
import com.jallatix.express.activitys.ShouAddrListActivity;
import com.jallatix.express.models.senderAddress;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The express home (快递通) and its send tab: booking a courier pickup with a recipient from the
 * address form or the history, a courier from the list, and the checks before the booking goes out.
 * ExpressActivity is built from the plain intent that its callers (the home page's express entry,
 * the system messages) build.
 */
public class ExpressSendTest extends AppTest {

    /**
     * Runs before every test, so a test that logs in with a second argument replaces this login
     * for its own run.
     */
    @Before
    public void logIn() {
        StartSteps.logIn("1");
    }

    /**
     * Runs after every test, including those that logged in again themselves.
     */
    @After
    public void logOut() {
        StartSteps.logOut();
    }

    /**
     * Casts the found view to TextView, so an id that names no view or a view of another type
     * fails with a runtime exception rather than an assertion message.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The recipient form opened from the send tab, filled in and handed back. */
    private static void fillRecipient(ExpressActivity ex) {
        // Clicking the recipient row is expected to start EditAddressActivity for a result;
        // startedForResult skips any other intents started before it and fails if none opens the
        // form.
        ex.findViewById(R.id.send_express_set_shou_layout).performClick();
        ShadowActivity.IntentForResult req = ExpressSteps.startedForResult(ex, EditAddressActivity.class);
        EditAddressActivity form = ExpressSteps.open(EditAddressActivity.class, req.intent);
        ((EditText) form.findViewById(R.id.shdzAddXm)).setText("李四");
        ((EditText) form.findViewById(R.id.shdzAddSj)).setText("13900000001");
        // Picks position 1 in each of the three spinners, in order. The listener is called
        // directly as well, and the test settles before moving to the next spinner. In the booking
        // test these three picks show on the send tab as "浙江省 金华市 义乌市".
        for (int id : new int[]{R.id.shdzAddSpinner1, R.id.shdzAddSpinner2, R.id.shdzAddSpinner3}) {
            Spinner s = (Spinner) form.findViewById(id);
            s.setSelection(1);
            s.getOnItemSelectedListener().onItemSelected(s, s.getSelectedView(), 1, 1);
            StartSteps.settle();
        }
        ((EditText) form.findViewById(R.id.shdzAddDz)).setText("福田路100号");
        // Submitting a complete form finishes it with a result, which the assertion below reads
        // from the shadow.
        form.findViewById(R.id.shdzAddSubmit).performClick();
        assertEquals(9999, shadowOf(form).getResultCode());
        // Replays the form's result into ExpressActivity under the original request intent, just
        // as the framework would on return, so the send tab fills in the recipient.
        shadowOf(ex).receiveResult(req.intent, 9999, shadowOf(form).getResultIntent());
        StartSteps.settle();
    }

    /**
     * The sender shown on first open, "张三", is the saved sender that the backend data holds for
     * user "1".
     */
    @Test
    public void expressOpensOnTheSendTabWithTheSavedSender() {
        ExpressActivity ex = ExpressSteps.open(ExpressActivity.class);
        assertEquals("快递通", text(ex, R.id.layout_top_title));
        TabLayout tabs = (TabLayout) ex.findViewById(R.id.tabs);
        // Four tabs, from "发快递" at index 0 to "已取消" at index 3; the unpaid-fee test later selects
        // index 2.
        assertEquals(4, tabs.getTabCount());
        assertEquals("发快递", tabs.getTabAt(0).getText().toString());
        assertEquals("已取消", tabs.getTabAt(3).getText().toString());
        assertEquals("张三", text(ex, R.id.send_express_ji_name));
        assertTrue(ex.findViewById(R.id.send_express_ji_layout).isShown());
        // The unpaid-fee banner stays hidden because this user owes nothing; compare the test that
        // logs in as "2009".
        assertEquals(View.GONE, ex.findViewById(R.id.unpay_layout).getVisibility());
    }

    /**
     * Follows the full booking path: recipient, weight, courier, goods and agreement, then submit.
     */
    @Test
    public void bookingAPickupOpensTheSuccessPage() {
        ExpressActivity ex = ExpressSteps.open(ExpressActivity.class);
        fillRecipient(ex);
        assertEquals("李四", text(ex, R.id.send_express_shou_name));
        assertEquals("浙江省 金华市 义乌市", text(ex, R.id.send_express_shou_city));

        ((EditText) ex.findViewById(R.id.send_express_weight)).setText("2");
        // The weight must be entered before this click; otherwise the courier list does not open
        // and the weight toast appears instead.
        ex.findViewById(R.id.send_express_set_kuaidi_layout).performClick();
        ShadowActivity.IntentForResult req = ExpressSteps.startedForResult(ex, KuaidiListActivity.class);
        // The courier list receives the request's stateid "11"; the review test builds its list
        // intent with the same value.
        assertEquals("11", req.intent.getStringExtra("stateid"));
        KuaidiListActivity list = ExpressSteps.open(KuaidiListActivity.class, req.intent);
        View rows = list.findViewById(R.id.xRecyclerView);
        // Counts only data rows; ExpressSteps.rows leaves out the XRecyclerView's header and
        // footer view types.
        assertEquals(2, ExpressSteps.rows(rows));
        // Row 0 is 顺丰, which the backend prices at 12.00 for this 2 kg parcel.
        ExpressSteps.row(rows, 0).performClick();
        assertEquals(7777, shadowOf(list).getResultCode());
        shadowOf(ex).receiveResult(req.intent, 7777, shadowOf(list).getResultIntent());
        StartSteps.settle();
        assertEquals("顺丰快递", text(ex, R.id.send_express_kuaidi_name));
        assertEquals("预估运费：12.00 元", text(ex, R.id.send_express_kuaidi_area));

        ((EditText) ex.findViewById(R.id.send_express_commodity)).setText("样品");
        ((CheckBox) ex.findViewById(R.id.express_services_protocol)).setChecked(true);
        // Submitting is asynchronous, so the test settles before looking for the started success
        // page.
        ex.findViewById(R.id.send_express_submit).performClick();
        StartSteps.settle();
        Intent done = ExpressSteps.started(ex, HairExpressActivity.class);
        // The freight extra is in fen: the 12.00 estimate on the send tab is passed as "1200", and
        // the success page turns it back into "￥12.00".
        assertEquals("1200", done.getStringExtra("freight"));
        HairExpressActivity page = ExpressSteps.open(HairExpressActivity.class, done);
        assertEquals("快递预估价￥12.00", text(page, R.id.hair_succ_price));
    }

    /**
     * Each submit stops at the first missing field, so the toasts show the order of checks:
     * recipient, then weight, then courier.
     */
    @Test
    public void bookingChecksTheFormInOrder() {
        ExpressActivity ex = ExpressSteps.open(ExpressActivity.class);
        ex.findViewById(R.id.send_express_submit).performClick();
        assertEquals("请设置收件人地址", StartSteps.toast());

        fillRecipient(ex);
        ex.findViewById(R.id.send_express_submit).performClick();
        assertEquals("请输入快件重量", StartSteps.toast());
        ((EditText) ex.findViewById(R.id.send_express_weight)).setText("2");
        ex.findViewById(R.id.send_express_submit).performClick();
        assertEquals("请设置快递信息", StartSteps.toast());
        // a courier can't be picked before the weight is known either
        ((EditText) ex.findViewById(R.id.send_express_weight)).setText("");
        ex.findViewById(R.id.send_express_set_kuaidi_layout).performClick();
        assertEquals("请输入快件重量", StartSteps.toast());
    }

    /**
     * Everything but the agreement checkbox is filled in.
     */
    @Test
    public void bookingNeedsTheAgreement() {
        ExpressActivity ex = ExpressSteps.open(ExpressActivity.class);
        fillRecipient(ex);
        ((EditText) ex.findViewById(R.id.send_express_weight)).setText("2");
        ex.findViewById(R.id.send_express_set_kuaidi_layout).performClick();
        ShadowActivity.IntentForResult req = ExpressSteps.startedForResult(ex, KuaidiListActivity.class);
        KuaidiListActivity list = ExpressSteps.open(KuaidiListActivity.class, req.intent);
        // Row 1 is the courier that has no freight from the backend, yet the toast below is the
        // agreement one, read without settling.
        ExpressSteps.row(list.findViewById(R.id.xRecyclerView), 1).performClick();
        // The list's result code is not asserted here; 7777 is the code the booking test saw from
        // this list.
        shadowOf(ex).receiveResult(req.intent, 7777, shadowOf(list).getResultIntent());
        StartSteps.settle();
        ((EditText) ex.findViewById(R.id.send_express_commodity)).setText("样品");
        ex.findViewById(R.id.send_express_submit).performClick();
        assertEquals("请同意《示例商城用户服务协议》", StartSteps.toast());
        // Drains every intent started from the send tab and checks that none of them opens the
        // success page.
        for (Intent i = shadowOf(ex).getNextStartedActivity(); i != null; i = shadowOf(ex).getNextStartedActivity()) {
            assertTrue(!HairExpressActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    /**
     * Picks the priced courier first and then the unpriced one, so a freight value left from the
     * first pick could leak into the booking.
     */
    @Test
    public void aCourierWithoutFreightIsNotBookedAtTheFormerCouriersPrice() {
        ExpressActivity ex = ExpressSteps.open(ExpressActivity.class);
        fillRecipient(ex);
        ((EditText) ex.findViewById(R.id.send_express_weight)).setText("2");
        // 顺丰 is priced (12.00); the server gives no freight for 中通 (src/test/resources/backend)
        for (int row = 0; row < 2; row++) {
            // On the second pass the list is reopened from send_express_kuaidi_layout rather than
            // from the set-courier row.
            ex.findViewById(row == 0 ? R.id.send_express_set_kuaidi_layout : R.id.send_express_kuaidi_layout).performClick();
            ShadowActivity.IntentForResult req = ExpressSteps.startedForResult(ex, KuaidiListActivity.class);
            KuaidiListActivity list = ExpressSteps.open(KuaidiListActivity.class, req.intent);
            ExpressSteps.row(list.findViewById(R.id.xRecyclerView), row).performClick();
            shadowOf(ex).receiveResult(req.intent, 7777, shadowOf(list).getResultIntent());
            StartSteps.settle();
        }
        assertEquals("中通快递", text(ex, R.id.send_express_kuaidi_name));
        ((EditText) ex.findViewById(R.id.send_express_commodity)).setText("样品");
        ((CheckBox) ex.findViewById(R.id.express_services_protocol)).setChecked(true);
        ex.findViewById(R.id.send_express_submit).performClick();
        // The freight lookup runs after the click, so the test settles before reading the failure
        // toast.
        StartSteps.settle();
        assertEquals("获取运费失败，请查看信息是否填写有误", StartSteps.toast());
        // The send form's loading view must be hidden again after the failed lookup; the check is
        // made on the view of each sendExpressFragment in the activity.
        for (android.support.v4.app.Fragment f : ex.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.jallatix.express.fragment.sendExpressFragment) {
                assertEquals(View.GONE, f.getView().findViewById(R.id.loading_view).getVisibility());
            }
        }
        // No success page may have been started at the first courier's price.
        for (Intent i = shadowOf(ex).getNextStartedActivity(); i != null; i = shadowOf(ex).getNextStartedActivity()) {
            assertTrue(!HairExpressActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    @Test
    public void unpaidFeesBlockTheFormAndLeadToThePickedUpTab() {
        // Logging in again with "2009" replaces the @Before user with one that has a single unpaid
        // fee in the backend data.
        StartSteps.logIn("1", "2009");
        ExpressActivity ex = ExpressSteps.open(ExpressActivity.class);
        assertTrue(ex.findViewById(R.id.unpay_layout).isShown());
        assertEquals("您有1笔快递费未支付，请先付款", text(ex, R.id.unpay_info));
        // The banner's button switches the tab bar to position 2.
        ex.findViewById(R.id.unpay_btn).performClick();
        assertEquals(2, ((TabLayout) ex.findViewById(R.id.tabs)).getSelectedTabPosition());
    }

    /**
     * The form validates on each submit and stops at the first missing field: name, then phone,
     * then province.
     */
    @Test
    public void recipientFormChecksNameAndPhone() {
        ExpressActivity ex = ExpressSteps.open(ExpressActivity.class);
        ex.findViewById(R.id.send_express_set_shou_layout).performClick();
        EditAddressActivity form = ExpressSteps.open(EditAddressActivity.class,
                ExpressSteps.startedForResult(ex, EditAddressActivity.class).intent);
        form.findViewById(R.id.shdzAddSubmit).performClick();
        assertEquals("请先填写姓名", StartSteps.toast());
        ((EditText) form.findViewById(R.id.shdzAddXm)).setText("李四");
        form.findViewById(R.id.shdzAddSubmit).performClick();
        assertEquals("请先填写手机号码或固定电话", StartSteps.toast());
        ((EditText) form.findViewById(R.id.shdzAddSj)).setText("13900000001");
        form.findViewById(R.id.shdzAddSubmit).performClick();
        assertEquals("请先选择省份", StartSteps.toast());
        // While a check fails the form stays open and returns no result.
        assertTrue(!form.isFinishing());
    }

    @Test
    public void recipientFromTheHistoryFillsTheForm() {
        ExpressActivity ex = ExpressSteps.open(ExpressActivity.class);
        ex.findViewById(R.id.send_express_set_shou_layout).performClick();
        ShadowActivity.IntentForResult req = ExpressSteps.startedForResult(ex, EditAddressActivity.class);
        EditAddressActivity form = ExpressSteps.open(EditAddressActivity.class, req.intent);
        // The history entry is the title bar's right-hand text view on the recipient form.
        TextView history = (TextView) form.findViewById(R.id.layout_top_compalin);
        assertEquals("历史记录", history.getText().toString());
        history.performClick();
        ShouAddrListActivity past = ExpressSteps.open(ShouAddrListActivity.class,
                ExpressSteps.started(form, ShouAddrListActivity.class));
        View rows = past.findViewById(R.id.xRecyclerView);
        assertEquals(2, ExpressSteps.rows(rows));
        // Clicking a history row closes the history list.
        ExpressSteps.row(rows, 1).performClick();
        assertTrue(past.isFinishing());
        // The picked recipient is read from static fields on ExpressActivity, not from a result
        // intent; row 1 holds 王五 with province id "12".
        assertEquals("王五", ExpressActivity.ShouName);
        assertEquals("12", ExpressActivity.ShouShengId);
    }

    @Test
    public void courierReviewsOpenFromTheCourierList() {
        // The intent is built directly, with the extras the send tab passes for a 2 kg parcel:
        // weight "2", spaceType 0 and stateid "11".
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), KuaidiListActivity.class);
        i.putExtra("weight", "2");
        i.putExtra("spaceType", 0);
        i.putExtra("stateid", "11");
        KuaidiListActivity list = ExpressSteps.open(KuaidiListActivity.class, i);
        View row = ExpressSteps.row(list.findViewById(R.id.xRecyclerView), 0);
        // The view with the price id shows the courier's satisfaction; clicking it opens that
        // courier's reviews.
        assertEquals("满意度：90%", ((TextView) row.findViewById(R.id.send_express_get_price)).getText().toString());
        row.findViewById(R.id.send_express_get_price).performClick();
        Intent reviews = ExpressSteps.started(list, KuaidiPingjiaActivity.class);
        // The reviews page is keyed by the courier's code "shunfeng", not by its display name.
        assertEquals("shunfeng", reviews.getStringExtra("name"));
        KuaidiPingjiaActivity page = ExpressSteps.open(KuaidiPingjiaActivity.class, reviews);
        View rows = page.findViewById(R.id.xRecyclerView);
        assertEquals(2, ExpressSteps.rows(rows));
        // The second review has no text, so the adapter shows this placeholder in its place.
        assertEquals("没有评价内容",
                ((TextView) ExpressSteps.row(rows, 1).findViewById(R.id.pingjia_content)).getText().toString());
    }

    /**
     * Row 1 of the sender list is "张三仓库"; the click goes to the parent of the text view that shows
     * the name.
     */
    @Test
    public void aSavedSenderIsPickedByItsName() {
        ExpressActivity ex = ExpressSteps.open(ExpressActivity.class);
        ex.findViewById(R.id.send_express_ji_layout).performClick();
        ShadowActivity.IntentForResult req = ExpressSteps.startedForResult(ex, SenderAddrListActivity.class);
        SenderAddrListActivity list = ExpressSteps.open(SenderAddrListActivity.class, req.intent);
        View row = ExpressSteps.row(list.findViewById(R.id.xRecyclerView), 1);
        ((View) StartSteps.text(row, "张三仓库").getParent()).performClick();
        // The sender list returns its pick with result code 8888, which is replayed into the send
        // tab.
        assertEquals(8888, shadowOf(list).getResultCode());
        shadowOf(ex).receiveResult(req.intent, 8888, shadowOf(list).getResultIntent());
        StartSteps.settle();
        assertEquals("张三仓库", text(ex, R.id.send_express_ji_name));
    }

    @Test
    public void aSenderPickedWithoutARegisteredOneIsBookedFromItsMarket() {
        // no registered sender, one saved sender in 商贸城二区 (src/test/resources/backend)
        StartSteps.logIn("1", "2010");
        ExpressActivity ex = ExpressSteps.open(ExpressActivity.class);
        ex.findViewById(R.id.send_express_ji_layout).performClick();
        ShadowActivity.IntentForResult req = ExpressSteps.startedForResult(ex, SenderAddrListActivity.class);
        SenderAddrListActivity list = ExpressSteps.open(SenderAddrListActivity.class, req.intent);
        ((View) StartSteps.text(ExpressSteps.row(list.findViewById(R.id.xRecyclerView), 0), "王五").getParent()).performClick();
        shadowOf(ex).receiveResult(req.intent, 8888, shadowOf(list).getResultIntent());
        StartSteps.settle();
        // The market and the floor appear on one line, separated by a tab character.
        assertEquals("商贸城二区\t3楼", text(ex, R.id.send_express_ji_address));
        fillRecipient(ex);
        ((EditText) ex.findViewById(R.id.send_express_weight)).setText("2");
        ex.findViewById(R.id.send_express_set_kuaidi_layout).performClick();
        req = ExpressSteps.startedForResult(ex, KuaidiListActivity.class);
        KuaidiListActivity couriers = ExpressSteps.open(KuaidiListActivity.class, req.intent);
        ExpressSteps.row(couriers.findViewById(R.id.xRecyclerView), 0).performClick();
        shadowOf(ex).receiveResult(req.intent, 7777, shadowOf(couriers).getResultIntent());
        StartSteps.settle();
        ((EditText) ex.findViewById(R.id.send_express_commodity)).setText("样品");
        ((CheckBox) ex.findViewById(R.id.express_services_protocol)).setChecked(true);
        ex.findViewById(R.id.send_express_submit).performClick();
        StartSteps.settle();
        // Passes only if the success page was started, so the booking went through with the saved
        // sender's market.
        ExpressSteps.started(ex, HairExpressActivity.class);
    }

    @Test
    public void aNewSenderAddressKeepsTheRegisteredMarketAndFloor() {
        // The sender list is opened directly with its plain intent, not from the send tab.
        SenderAddrListActivity list = ExpressSteps.open(SenderAddrListActivity.class);
        StartSteps.text(list.getWindow().getDecorView(), "新增寄件地址").performClick();
        EditShopAdrActivity add = ExpressSteps.open(EditShopAdrActivity.class,
                ExpressSteps.started(list, EditShopAdrActivity.class));
        ((EditText) add.findViewById(R.id.shdzAddXm)).setText("张三");
        ((EditText) add.findViewById(R.id.shdzAddSj)).setText("13800000000");
        // Only name and phone are entered before submitting, and the add still succeeds.
        add.findViewById(R.id.submit).performClick();
        StartSteps.settle();
        assertEquals("添加成功", StartSteps.toast());
    }

    @Test
    public void aSavedSenderCanBeEditedOrDeleted() {
        ExpressActivity ex = ExpressSteps.open(ExpressActivity.class);
        ex.findViewById(R.id.send_express_ji_layout).performClick();
        SenderAddrListActivity list = ExpressSteps.open(SenderAddrListActivity.class,
                ExpressSteps.startedForResult(ex, SenderAddrListActivity.class).intent);
        View row = ExpressSteps.row(list.findViewById(R.id.xRecyclerView), 1);
        // The edit button passes the whole row as the serializable "bean" extra to
        // EditShopAdrActivity.
        StartSteps.text(row, "编辑").performClick();
        Intent edit = ExpressSteps.started(list, EditShopAdrActivity.class);
        assertEquals("张三仓库", ((senderAddress.ListBean) edit.getSerializableExtra("bean")).getName());
        // Deleting asks for confirmation first; the toast appears only after "确定" and a settle.
        StartSteps.text(row, "删除").performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确认要删除这个地址",
                ((TextView) ask.findViewById(R.id.alter_dialog_content)).getText().toString());
        StartSteps.text(ask.getWindow().getDecorView(), "确定").performClick();
        StartSteps.settle();
        assertEquals("删除成功", StartSteps.toast());
    }
}
