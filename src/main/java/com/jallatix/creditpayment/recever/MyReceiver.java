/*
 * Broadcast receiver that ignores every intent delivered to it, since onReceive has an empty body.
 */
package com.jallatix.creditpayment.recever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
    }


}
