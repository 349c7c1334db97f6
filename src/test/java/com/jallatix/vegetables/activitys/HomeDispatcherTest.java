package com.jallatix.vegetables.activitys;

import static com.jallatix.vegetables.activitys.BuyVegetablesTest.shows;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.index.MainIndexActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;

/** The courier's home ("买菜-配送员" in the mine tab): name and counters from the delivery index. */
public class HomeDispatcherTest extends AppTest {

    @Test
    public void theCourierSeesTheirCounters() {
        HomeDispatcherActivity a = DispatchOrderTest.home();
        assertTrue(shows(a, "4") && shows(a, "7") && shows(a, "1"));
        // the title bar's back control shows (it was an empty grey box)
        assertTrue(((android.widget.ImageView) a.findViewById(com.yunzhonggou.yiwukan.R.id.back_iamgeBtn)).getDrawable() != null);
    }

    @Test
    public void withoutTheLoginsRightsTheMineTabListsNeither() {
        StartSteps.logIn("0");
        MainIndexActivity main = StartSteps.openTab(4);
        assertTrue(StartSteps.shortcut(main, R.id.buyer_recyclerView, "钱包") != null);
        assertNull(StartSteps.shortcut(main, R.id.buyer_recyclerView, "买菜通"));
        assertNull(StartSteps.shortcut(main, R.id.buyer_recyclerView, "买菜-配送员"));
    }
}
