/*
 * Walks from the user centre into MyInfo and through it. It waits for the centre to load, clicks
 * grid item 0 and checks the profile fields. It then follows the shop link and loads the follow
 * list, opens a followed user and unfollows that user. onScreen and the top/bottom comparisons
 * check the layout: the views are on screen and the follow rows stack.
 */
package com.jallatix.yiwukan;

import static com.jallatix.yiwukan.YiwukanSteps.intent;
import static com.jallatix.StartSteps.text;
import static com.jallatix.yiwukan.YiwukanSteps.next;
import static com.jallatix.yiwukan.YiwukanSteps.onScreen;
import static com.jallatix.yiwukan.YiwukanSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;

/** My profile, as the user centre's first entry opens it: forum data, shop, the people I follow. */
public class MyInfoTest extends AppTest {

    @Test
    public void theProfileShowsTheShopAndThePeopleIFollow() {
        YiwukanSteps.logIn("1");
        UserInfoActivity centre = YiwukanSteps.open(UserInfoActivity.class, intent(UserInfoActivity.class));
        TextView points = (TextView) centre.findViewById(R.id.userinfo_user_jifen);
        // The centre's points text grows past three characters only once its own load is done; the
        // test waits for that before leaving.
        assertTrue(idleUntil(() -> points.getText().length() > 3));
        ((GridView) centre.findViewById(R.id.nologin_grid)).performItemClick(null, 0, 0);
        MyInfo me = next(centre, MyInfo.class);

        // The profile's scroll view becomes visible only after the profile data has loaded.
        assertTrue(idleUntil(() -> me.findViewById(R.id.myInfoScrollView).getVisibility() == View.VISIBLE));
        assertEquals("积分:1280", ((TextView) me.findViewById(R.id.myinfo_user_jifen)).getText().toString());
        assertEquals("小王", ((TextView) me.findViewById(R.id.myInfoUserName)).getText().toString());
        assertEquals("小王饰品店", ((TextView) me.findViewById(R.id.myInfoShopNameTitleName1)).getText().toString());
        assertEquals("认证商家", ((TextView) me.findViewById(R.id.myInfoUserIntro)).getText().toString());
        assertTrue(onScreen(me.findViewById(R.id.myInfoUserName)));
        text(me.getWindow().getDecorView(), "进入商铺").performClick();
        // "进入商铺" opens the store detail for shop 2001.
        assertEquals("2001", started(me, StoreDetailViewActivity.class).getStringExtra("shopid"));

        LinearLayout follows = (LinearLayout) me.findViewById(R.id.guanZhuListLayout);
        assertTrue(idleUntil(() -> follows.getChildCount() == 2));
        View second = follows.getChildAt(1);
        assertTrue(onScreen(follows.getChildAt(0)));
        assertTrue(onScreen(second));
        // The second follow must start at or below the first one's bottom edge.
        assertTrue("follows stand one under another", second.getTop() >= follows.getChildAt(0).getBottom());
        second.findViewById(R.id.guanZhuListItemUserName).performClick();
        // Tapping the second follow's name opens that user's page for author 303.
        assertEquals("303", started(me, BlogUserIndex.class).getStringExtra("authorid"));

        // Button 2 unfollows; when it succeeds, button 1, the follow button, shows again.
        second.findViewById(R.id.guanZhuListItemButton2).performClick();
        assertTrue(idleUntil(() -> second.findViewById(R.id.guanZhuListItemButton1).getVisibility() == View.VISIBLE));
        assertEquals("已取消关注", YiwukanSteps.toast());
    }
}
