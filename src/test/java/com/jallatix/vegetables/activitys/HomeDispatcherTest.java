package com.jallatix.vegetables.activitys;

import static com.jallatix.vegetables.activitys.BuyVegetablesTest.logIn;
import static com.jallatix.vegetables.activitys.BuyVegetablesTest.shows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jallatix.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The courier's home ("买菜-配送员" in the more tab): name and counters from the delivery index. */
public class HomeDispatcherTest extends AppTest {

    @Test
    public void theCourierSeesTheirCounters() {
        logIn();
        HomeDispatcherActivity a = Robolectric.buildActivity(HomeDispatcherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeDispatcherActivity.class)).setup().get();
        assertTrue(idleUntil(() -> shows(a, "李师傅")));
        assertTrue(shows(a, "4") && shows(a, "7") && shows(a, "1"));
    }
}
