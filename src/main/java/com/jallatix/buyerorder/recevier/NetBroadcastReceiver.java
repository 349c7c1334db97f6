package com.jallatix.buyerorder.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallatix.buyerorder.utils.NetUtil;

/**
 * Network change receiver: tells the screen it was registered on (a NetEvevt) the new network
 * state, as NetUtil gives it.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context instanceof NetEvevt) {
            ((NetEvevt) context).onNetChange(NetUtil.getNetWorkState(context));
        }
    }

    public interface NetEvevt {
        void onNetChange(int netMobile);
    }
}
