/*
 * Checks that the points details screen loads a web page keyed to the logged-in user: loginAs
 * returns the uuid, and the loaded URL must end with uuid= followed by that value. The
 * not-logged-in view must stay hidden.
 */
package com.jallatix.activity;

import static com.jallatix.AccountSteps.loginAs;
import static com.jallatix.AccountSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.jallatix.AppTest;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Activity points details: a web page for the logged-in user, from the profile's points row. */
public class TradingDetailsActivityTest extends AppTest {

    @Test
    public void showsThePointsPageOfTheLoggedInUser() {
        String uuid = loginAs("test");
        TradingDetailsActivity details = Robolectric.buildActivity(TradingDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TradingDetailsActivity.class)).setup().get();
        // Lets the screen finish loading before the WebView's last URL is read.
        settle();
        WebView web = (WebView) details.findViewById(R.id.web_view);
        // For example, a uuid of u1 must give exactly ...user-integral-detail?uuid=u1, with no
        // other parameters.
        assertEquals("https://wap.mall.example/user-integral-detail?uuid=" + uuid, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, details.findViewById(R.id.no_login).getVisibility());
    }
}
