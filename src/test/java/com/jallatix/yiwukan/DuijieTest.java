/*
 * Tests the shop-connection screens. DuijieForGoodsActivity lists all connections, and each row's
 * state text and buttons depend on who sent the request and how far it has gone.
 * DuijieShenqingActivity shows one request, either to answer it (isDetail false) or to apply from
 * a shop page (isDetail true). Agreeing or applying is refused until the agreement box is ticked,
 * and the agreement text opens as its own screen.
 */
package com.jallatix.yiwukan;

import static com.jallatix.yiwukan.YiwukanSteps.intent;
import static com.jallatix.yiwukan.YiwukanSteps.open;
import static com.jallatix.yiwukan.YiwukanSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;

/**
 * Shop connection (对接): the list of connections (its hosts MoreFragment and MoreActivity open it
 * with a plain intent, and nothing starts them), cancelling a sent request, agreeing to a received
 * one; and applying from a shop's page.
 */
public class DuijieTest extends AppTest {

    /**
     * Builds a fresh row from the adapter on each call, so a state read after an action reflects
     * the adapter's current data rather than an older view.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String state(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.shoppconn_state)).getText().toString();
    }

    @Test
    public void aSentRequestIsCancelledAndAReceivedOneAgreed() {
        YiwukanSteps.logIn("1");
        DuijieForGoodsActivity connections = open(DuijieForGoodsActivity.class, intent(DuijieForGoodsActivity.class));
        ListView all = (ListView) connections.findViewById(R.id.duijie_all_listview);
        // Three rows are expected: a sent request awaiting the other side, a received one, and a
        // finished connection.
        assertTrue(idleUntil(() -> all.getAdapter().getCount() == 3));
        assertEquals("等待对方接受对接请求", state(all, 0));
        assertEquals("对接成功", state(all, 2));

        row(all, 0).findViewById(R.id.shopconn_bt).performClick();
        // The wait rebuilds row 0 until its state becomes 对接取消 after the cancel answer arrives.
        assertTrue(idleUntil(() -> "对接取消".equals(state(all, 0))));

        View received = row(all, 1);
        assertEquals("请求与你对接", ((TextView) received.findViewById(R.id.shoppconn_state)).getText().toString());
        received.findViewById(R.id.shopconn_bt_yellow).performClick();
        // Answering opens the request screen with isDetail false. The lookup's default of true
        // means a missing extra also fails the check.
        Intent detail = started(connections, DuijieShenqingActivity.class);
        assertFalse(detail.getBooleanExtra("isDetail", true));
        DuijieShenqingActivity request = open(DuijieShenqingActivity.class, detail);
        assertEquals("想和贵店对接", ((TextView) request.findViewById(R.id.liuyan_tv)).getText().toString());
        request.findViewById(R.id.duijie_agree).performClick();
        // The first agree is refused because the box is not ticked; tapping checkBoxLayout ticks
        // it.
        assertTrue(idleUntil(() -> "请阅读并确认对接协议".equals(YiwukanSteps.toast())));
        request.findViewById(R.id.checkBoxLayout).performClick();
        request.findViewById(R.id.duijie_agree).performClick();
        assertTrue(idleUntil(() -> "您已同意对方的对接申请".equals(YiwukanSteps.toast())));
        // After agreeing, the connection list must be started again.
        started(request, DuijieForGoodsActivity.class);
    }

    @Test
    public void applyingFromAShopNeedsTheAgreement() {
        YiwukanSteps.logIn("1");
        // The intent the shop page's menu "对接" builds.
        Intent intent = intent(DuijieShenqingActivity.class);
        intent.putExtra("userId", "20003");
        intent.putExtra("shopName", "义乌小商品一号店");
        intent.putExtra("contact", "王先生");
        intent.putExtra("marketInfo", "国际商贸城一区");
        intent.putExtra("mainProduct", "饰品");
        intent.putExtra("isDetail", true);
        DuijieShenqingActivity apply = open(DuijieShenqingActivity.class, intent);
        assertEquals("义乌小商品一号店", ((TextView) apply.findViewById(R.id.shopname)).getText().toString());
        // With isDetail true, the application section is shown.
        assertEquals(View.VISIBLE, apply.findViewById(R.id.shenqing_layout).getVisibility());

        apply.findViewById(R.id.shopconn_apply).performClick();
        assertTrue(idleUntil(() -> "请阅读并确认对接协议".equals(YiwukanSteps.toast())));
        // storeConn_layout opens the agreement text as a separate screen.
        apply.findViewById(R.id.storeConn_layout).performClick();
        started(apply, DuijieAgreementActivty.class);

        apply.findViewById(R.id.checkBoxLayout).performClick();
        // the message goes in the request's query, Chinese as typed
        ((android.widget.EditText) apply.findViewById(R.id.shopconn_message)).setText("想和贵店长期对接 饰品");
        apply.findViewById(R.id.shopconn_apply).performClick();
        assertTrue(idleUntil(() -> "申请已发出，等待对方确认".equals(YiwukanSteps.toast())));
        // A sent application closes the screen.
        assertTrue(apply.isFinishing());
    }
}
