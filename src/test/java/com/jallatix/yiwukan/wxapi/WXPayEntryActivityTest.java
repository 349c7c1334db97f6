/*
 * Checks under Robolectric how WXPayEntryActivity handles a payment answer. answer() fills a
 * PayResp, sends it through the SDK's MMessageActV2 channel, reads back the intent that was
 * started, and checks that the manifest resolves it to the activity. listen() registers a receiver
 * for the success broadcast. Each test calls listen() first, then builds the activity with the
 * answer intent, and checks the toast and the flag the receiver sets.
 */
package com.jallatix.yiwukan.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.jallatix.AppTest;
import com.jallatix.yiwukan.YiwukanSteps;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat's answer to a payment: WeChat starts WXPayEntryActivity (through the SDK's own message
 * channel); only errCode 0 broadcasts "com.jallatix.weixin.pay.succ".
 */
public class WXPayEntryActivityTest extends AppTest {

    /** The intent WeChat sends back after a payment with this result code, built by the SDK. */
    private static Intent answer(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx201612150001";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // The intent that send() started is read back from the shadow application's record of
        // started activities instead of being built by hand, so the test uses the SDK's own intent
        // format.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // WeChat calls <applicationId>.wxapi.WXPayEntryActivity; the manifest leads it to the screen.
        assertEquals(WXPayEntryActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);
        return intent;
    }

    private static boolean[] listen() {
        // A one-element array lets the anonymous receiver set a flag that the test reads later
        // through the same array.
        final boolean[] paid = {false};
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                paid[0] = true;
            }
        }, new IntentFilter("com.jallatix.weixin.pay.succ"));
        return paid;
    }

    @Test
    public void anUnpaidAnswerSaysSoAndBroadcastsNothing() {
        // The receiver must be registered before the activity is built, or a broadcast sent during
        // setup() would not be caught.
        boolean[] paid = listen();
        // setup() drives the activity through create, start and resume with the answer intent
        // before get() returns it.
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, answer(-2)).setup().get();
        assertEquals("支付失败", YiwukanSteps.toast());
        assertTrue(runUntil(result::isFinishing));
        assertFalse(paid[0]);
    }

    @Test
    public void aPaidAnswerBroadcastsSuccess() {
        boolean[] paid = listen();
        Robolectric.buildActivity(WXPayEntryActivity.class, answer(0)).setup().get();
        assertEquals("支付成功", YiwukanSteps.toast());
        // The broadcast is not read at once: idleUntil keeps checking the flag until the receiver
        // has run.
        assertTrue(idleUntil(() -> paid[0]));
    }
}
