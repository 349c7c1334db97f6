/*
 * Checks how MainIndexActivity picks and switches its tabs, starting each test logged out. Tabs
 * are read back through shown(), which looks a fragment up by its tab title and requires it to be
 * added, attached and marked selected. After each switch the static MainIndexActivity.address is
 * checked as well, whether the switch came from the start intent, a new intent, a tap or back.
 */
package com.jallatix.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.yunzhonggou.yiwukan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main tab screen: the address extra picks the tab, a new start or a tap switches it, back goes home. */
public class MainIndexActivityTest extends AppTest {

    @Before
    public void setUp() {
        StartSteps.logOut();
    }

    /**
     * The int address extra is the tab index, from 0 for 首页 through 4 for 我的 as the tests below
     * use them.
     */
    private static Intent start(int address) {
        return new Intent(RuntimeEnvironment.getApplication(), MainIndexActivity.class).putExtra("address", address);
    }

    /** The tab's fragment, when it is the one shown, and its tab marked. */
    private static Fragment shown(MainIndexActivity main, int tab, String title) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(title);
        // A fragment found by tag may still be detached, so finding it alone would not prove the
        // tab is showing.
        assertTrue(title, fragment != null && fragment.isAdded() && !fragment.isDetached());
        assertTrue(((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(tab).isSelected());
        return fragment;
    }

    @Test
    public void addressPicksTheTabAndANewStartOrATapSwitchesIt() {
        ActivityController<MainIndexActivity> controller = Robolectric.buildActivity(MainIndexActivity.class, start(3)).setup();
        StartSteps.settle();
        MainIndexActivity main = controller.get();
        assertTrue(shown(main, 3, "购物车") instanceof CartFragment);
        assertEquals(3, MainIndexActivity.address);

        // newIntent delivers a second start to the same activity, which must move from 购物车 to 消息
        // and unmark tab 3.
        controller.newIntent(start(1));
        StartSteps.settle();
        assertTrue(shown(main, 1, "消息") instanceof MySelfListFragment);
        assertFalse(((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).isSelected());
        assertEquals(1, MainIndexActivity.address);

        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        StartSteps.settle();
        assertTrue(shown(main, 2, "分类") instanceof SortFragment);
        assertEquals(2, MainIndexActivity.address);
    }

    @Test
    public void backOnATabGoesHomeAndBackAtHomeLeaves() {
        MainIndexActivity main = StartSteps.openTab(4);
        shown(main, 4, "我的");

        // The first back on a non-home tab returns to 首页 without finishing; the second, from 首页,
        // finishes the activity.
        main.onBackPressed();
        StartSteps.settle();
        shown(main, 0, "首页");
        assertEquals(0, MainIndexActivity.address);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void openedFromAMenuTheTabShowsABackArrowThatCloses() {
        Intent intent = start(3).putExtra("come_menu", true);
        MainIndexActivity main = Robolectric.buildActivity(MainIndexActivity.class, intent).setup().get();
        StartSteps.settle();
        // come_menu is a static flag set from the extra; the back arrow must clear it as well as
        // finish the screen.
        assertTrue(MainIndexActivity.come_menu);
        View back = main.findViewById(R.id.more_back);
        assertEquals(View.VISIBLE, back.getVisibility());

        back.performClick();
        assertFalse(MainIndexActivity.come_menu);
        assertTrue(main.isFinishing());
    }
}
