package com.jallatix.recharge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The top-up screens' number field: typed digits are grouped 3-4-4, at most eleven digits fit, and
 * the number sent on is the digits alone.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneEditViewTest {

    @Test
    public void typedDigitsAreGroupedAndSentWithoutSpaces() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneEditView phone = new PhoneEditView(activity, null);
        for (char c : "138123456789".toCharArray()) {
            phone.append(String.valueOf(c));
        }
        assertEquals("138 1234 5678", phone.getText().toString());
        assertEquals("13812345678", phone.getTextWithoutSpace());

        // deleting inside the number regroups what is left
        phone.getText().delete(4, 5);
        assertEquals("138 2345 678", phone.getText().toString());
    }
}
