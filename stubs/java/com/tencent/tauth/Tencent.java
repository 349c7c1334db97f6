/*
 * Stand-in for the QQ SDK's Tencent (sign-in, not rebuilt): nobody is signed in to QQ, so a share
 * answers onError at once and no activity result is QQ's.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "not signed in to QQ", null));
    }

    public void logout(Context context) {
    }
}
