package com.jallatix.waimai.jpush;

import com.jallatix.creditpayment.application.PaymentApplication;

/**
 * The app's application class. PaymentApplication's onCreate initialises xUtils; the statics are
 * the log switch and the flag that tells the cart screens to reload.
 */
public class JallatixApplication extends PaymentApplication {
    public static boolean isShowLog = false;
    public static boolean toUpdateShopCar = false;
}
