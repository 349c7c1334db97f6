/*
 * Exercises the precision-marketing screen. open logs in as the given user, taps the 精准营销 shortcut
 * in the seller list of the tab at index 4, builds the screen from the intent that tap started,
 * and waits until a known goods row appears in the pager. Tests then tap rows on the goods page,
 * or on the collectors page after shops_btn, and check which screen starts with which extras.
 * logOut after each test clears the login.
 */
package com.jallatix.accuratemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.accuratemarket.activitys.AccurateActivity;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.yiwukan.OneGoodsClientActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Precision marketing (精准营销 on the mine tab): my goods buyers favourited, and my shop's collectors. */
public class AccurateTest extends AppTest {

    @After
    public void logOut() {
        StartSteps.logOut();
    }

    /**
     * userId is the second argument to logIn, which lets one test log in with the same id that the
     * collector row carries.
     */
    private static AccurateActivity open(String userId) {
        StartSteps.logIn("1", userId);
        MainIndexActivity main = StartSteps.openTab(4);
        TextView item = StartSteps.text(main.findViewById(R.id.seller_recyclerView), "精准营销");
        ((View) item.getParent()).performClick();
        Intent intent = StartSteps.started(main, AccurateActivity.class);
        final AccurateActivity accurate = Robolectric.buildActivity(AccurateActivity.class, intent).setup().get();
        // Goods load after setup, so every test starts once the 韩版发夹 row is present.
        runUntil(() -> StartSteps.text(accurate.findViewById(R.id.myViewPager), "韩版发夹") != null);
        return accurate;
    }

    @Test
    public void favouritedGoodsOpenTheirCollectors() {
        AccurateActivity accurate = open("2001");
        View pager = accurate.findViewById(R.id.myViewPager);
        assertNotNull(StartSteps.text(pager, "珍珠耳环"));
        StartSteps.row(StartSteps.text(pager, "韩版发夹")).performClick();
        // The tapped goods row starts the client list with the goods id in the "ID" extra.
        assertEquals("50001", StartSteps.started(accurate, OneGoodsClientActivity.class).getStringExtra("ID"));
    }

    @Test
    public void shopCollectorsOpenAChat() {
        AccurateActivity accurate = open("2001");
        accurate.findViewById(R.id.shops_btn).performClick();
        View pager = accurate.findViewById(R.id.myViewPager);
        // shops_btn turns the pager to page 1; its rows load after the switch, hence the wait
        // before the page index is checked.
        runUntil(() -> StartSteps.text(pager, "laoli") != null);
        assertEquals(1, ((ViewPager) pager).getCurrentItem());
        StartSteps.row(StartSteps.text(pager, "laoli")).performClick();
        Intent chat = StartSteps.started(accurate, OtherChatListActivity.class);
        // The collector's id and name reach the chat screen as the "otherId" and "relatedName"
        // extras.
        assertEquals("20003", chat.getStringExtra("otherId"));
        assertEquals("laoli", chat.getStringExtra("relatedName"));
    }

    @Test
    public void aSellerCannotChatWithThemselves() {
        AccurateActivity accurate = open("20003");
        accurate.findViewById(R.id.shops_btn).performClick();
        View pager = accurate.findViewById(R.id.myViewPager);
        runUntil(() -> StartSteps.text(pager, "laoli") != null);
        StartSteps.row(StartSteps.text(pager, "laoli")).performClick();
        // With the logged-in id equal to the collector's id, the tap shows a toast and starts no
        // activity.
        assertEquals("不允许对自己留言", StartSteps.toast());
        assertNull(shadowOf(accurate).getNextStartedActivity());
    }
}
