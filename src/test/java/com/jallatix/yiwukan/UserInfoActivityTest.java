/*
 * Checks the user centre from two sides. With a seller login, it checks the title, the points
 * text, the 13-item menu and the screen each tapped item starts. After logout, it checks that the
 * login button starts LoginActivity. Each tap is followed by started(), which takes the next
 * started intent off the activity's queue, so taps and checks must stay paired in order.
 */
package com.jallatix.yiwukan;

import static com.jallatix.yiwukan.YiwukanSteps.intent;
import static com.jallatix.yiwukan.YiwukanSteps.open;
import static com.jallatix.yiwukan.YiwukanSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.bbs.Blog_total;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.newmangment.ShopsGoodsMangmentActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;

/** The user centre: a merchant's menu and points, and a guest sent to log in. */
public class UserInfoActivityTest extends AppTest {

    @Test
    public void aMerchantSeesThePointsAndTheMerchantMenu() {
        YiwukanSteps.logIn("1");
        UserInfoActivity centre = open(UserInfoActivity.class, intent(UserInfoActivity.class));
        assertEquals("商铺中心", ((TextView) centre.findViewById(R.id.top_nav1_title)).getText().toString());
        TextView points = (TextView) centre.findViewById(R.id.userinfo_user_jifen);
        // The points text arrives only after a load, so it is waited for.
        assertTrue(idleUntil(() -> "积分：1280".equals(points.getText().toString())));
        GridView menu = (GridView) centre.findViewById(R.id.nologin_grid);
        assertEquals(13, menu.getAdapter().getCount());
        // The item view is null and the position is 1; the same number is passed as the row id.
        menu.performItemClick(null, 1, 1);
        started(centre, AccurateMarketActivity.class);
        // "商品管理" opens the screen that holds the goods management lists.
        menu.performItemClick(null, 4, 4);
        started(centre, ShopsGoodsMangmentActivity.class);
        menu.performItemClick(null, 9, 9);
        // The default is 0, so reading 1 proves the centre set "where".
        assertEquals(1, started(centre, Blog_total.class).getIntExtra("where", 0));
        centre.findViewById(R.id.userinfo_nick_name).performClick();
        started(centre, StoreInfoModifyActivity.class);
    }

    @Test
    public void aGuestIsOfferedTheLogin() {
        YiwukanSteps.logOut();
        UserInfoActivity centre = open(UserInfoActivity.class, intent(UserInfoActivity.class));
        centre.findViewById(R.id.dengluButton).performClick();
        // The default is again 0, so 43 proves the "start" extra was set.
        assertEquals(43, started(centre, LoginActivity.class).getIntExtra("start", 0));
    }
}
