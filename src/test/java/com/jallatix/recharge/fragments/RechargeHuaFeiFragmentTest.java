package com.jallatix.recharge.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.TreeMap;

/**
 * The call-credit face values of the top-up screen: the price list holds fen per face value in
 * fen; a face value is offered only when the list prices it, labelled with its sale price in yuan.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeHuaFeiFragmentTest {

    @Test
    public void pricedFaceValuesAreOfferedWithTheirSalePriceInYuan() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RechargeHuaFeiFragment fragment = new RechargeHuaFeiFragment();
        final int[] checked = {0};
        fragment.listerRadioGroup(new RechargeHuaFeiFragment.MyListener() {
            @Override
            public void checkedChanged(RadioGroup group, int checkedId, boolean isChecked) {
                checked[0] = checkedId;
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RadioButton fifty = activity.findViewById(R.id.haufei_price50);
        RadioButton twenty = activity.findViewById(R.id.haufei_price20);
        assertFalse(fifty.isEnabled());

        TreeMap<String, String> prices = new TreeMap<>();
        prices.put("1000", "998");
        prices.put("5000", "4980");
        fragment.setUiSecond(prices);
        assertTrue(fifty.isEnabled());
        assertEquals("50元\n售价:49.80元", fifty.getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.haufei_price10)).isEnabled());
        // a face value the list does not price stays off
        assertFalse(twenty.isEnabled());

        fifty.performClick();
        assertEquals(R.id.haufei_price50, checked[0]);
        fragment.setUiFirst();
        assertFalse(fifty.isEnabled());
        assertFalse(fifty.isChecked());
    }
}
