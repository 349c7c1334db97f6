package com.jallatix.yiwukan;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabActivity and TabHost shadows make a detached tab host and keep tab specs to
 * themselves; these shadows replace them with nothing, so the framework's own tab code runs: the
 * TabHost of the layout (@android:id/tabhost), its TabWidget and the tab activities it starts.
 */
public final class RealTabs {
    private RealTabs() {
    }

    @Implements(TabActivity.class)
    public static class Activity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    /** A tab's activity answers getParent() with the tab activity that started it, as on a device. */
    public static class Child extends org.robolectric.shadows.ShadowActivity {
        @org.robolectric.annotation.RealObject
        private android.app.Activity real;

        @org.robolectric.annotation.Implementation
        @Override
        protected android.app.Activity getParent() {
            return org.robolectric.util.ReflectionHelpers.getField(real, "mParent");
        }
    }

    /** The tab activities that ask for their parent. */
    @Implements(MessageList3.class)
    public static class MessageList3Child extends Child {
    }

    @Implements(GoodsCollectActivity.class)
    public static class GoodsCollectChild extends Child {
    }

    @Implements(StoreCollectActivity.class)
    public static class StoreCollectChild extends Child {
    }

    /** The device's SDK sandbox does not exist here; a tab's activity is never a sandbox one. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSandbox {
        @org.robolectric.annotation.Implementation
        protected static boolean isSdkSandboxActivityIntent(android.content.Context context, android.content.Intent intent) {
            return false;
        }
    }
}
