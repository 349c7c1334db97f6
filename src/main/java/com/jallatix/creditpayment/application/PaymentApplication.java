/*
 * Initializes xUtils with the application at startup, before any x.app(), x.image() or x.view()
 * call.
 */
package com.jallatix.creditpayment.application;

import android.app.Application;

import org.xutils.x;

public class PaymentApplication extends Application {
    @Override public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
