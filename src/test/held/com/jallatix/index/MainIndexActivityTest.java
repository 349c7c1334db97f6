package com.jallatix.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.yunzhonggou.yiwukan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main tab screen: the address extra picks the tab, a new start switches it, back goes home. */
public class MainIndexActivityTest extends AppTest {

    @Before
    public void setUp() {
        StartSteps.logOut();
    }

    private static Intent start(int address) {
        return new Intent(RuntimeEnvironment.getApplication(), MainIndexActivity.class).putExtra("address", address);
    }

    @Test
    public void addressPicksTheTabAndANewStartSwitchesIt() {
        ActivityController<MainIndexActivity> controller = Robolectric.buildActivity(MainIndexActivity.class, start(3)).setup();
        StartSteps.settle();
        MainIndexActivity main = controller.get();
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(R.id.tabhost);
        assertEquals(3, tabs.getCurrentTab());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("购物车") instanceof CartFragment);
        assertEquals(3, MainIndexActivity.address);

        controller.newIntent(start(1));
        StartSteps.settle();
        assertEquals(1, tabs.getCurrentTab());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("消息") instanceof MySelfListFragment);
        assertEquals(1, MainIndexActivity.address);

        controller.newIntent(start(2));
        StartSteps.settle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("分类") instanceof SortFragment);
        assertEquals(2, MainIndexActivity.address);
    }

    @Test
    public void backOnATabGoesHomeAndBackAtHomeLeaves() {
        MainIndexActivity main = StartSteps.openTab(4);
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(R.id.tabhost);
        assertEquals(4, tabs.getCurrentTab());

        main.onBackPressed();
        StartSteps.settle();
        assertEquals(0, tabs.getCurrentTab());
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
        assertTrue(MainIndexActivity.come_menu);
        View back = main.findViewById(R.id.more_back);
        assertEquals(View.VISIBLE, back.getVisibility());

        back.performClick();
        assertFalse(MainIndexActivity.come_menu);
        assertTrue(main.isFinishing());
    }
}
