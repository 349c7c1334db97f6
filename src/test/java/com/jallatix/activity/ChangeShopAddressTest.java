/*
 * Covers the booth relocation form. open logs in as test and launches the form with the current
 * address in the "shopaddress" extra. The main test picks a market from a popup list, fills the
 * booth type and number, and submits. It then follows next to the record screen and checks that it
 * shows the booth number from the extra rather than the one typed, the chosen type and a pending
 * status. The other tests check the bar layout, that an incomplete form shows a toast and starts
 * nothing, and that a booth number already in use is refused.
 */
package com.jallatix.activity;

import static com.jallatix.AccountSteps.loginAs;
import static com.jallatix.AccountSteps.next;
import static com.jallatix.AccountSteps.settle;
import static com.jallatix.AccountSteps.toast;
import static com.jallatix.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Booth relocation: apply, then the record; opened as the profile's shop-address row opens it. */
public class ChangeShopAddressTest extends AppTest {

    private static ChangeShopAddress open() {
        loginAs("test");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeShopAddress.class);
        intent.putExtra("shopaddress", "义乌国际商贸城二区 10086");
        return Robolectric.buildActivity(ChangeShopAddress.class, intent).setup().get();
    }

    @Test
    public void appliesForANewBoothAndShowsTheRecord() {
        final ChangeShopAddress change = open();
        // the market's 展开 (the first) opens its list and turns to 收起; a tap on the word lands on its row
        android.view.View market = described(change.getWindow().getDecorView(), "展开");
        ((android.view.View) market.getParent()).performClick();
        // The content description tracks the list state: 收起 while the list is open, 展开 once it is
        // closed.
        assertEquals("收起", market.getContentDescription());
        // The popup the click showed is read from the application shadow; its content view is the
        // ListView of markets.
        android.widget.ListView list = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Picking position 3, the fourth entry, closes the list and writes 义乌国际商贸城三区 into
        // shicang_tv, as the next two assertions check.
        list.performItemClick(null, 3, 3);
        assertEquals("展开", market.getContentDescription());
        assertEquals("义乌国际商贸城三区", ((TextView) change.findViewById(R.id.shicang_tv)).getText().toString());
        ((TextView) change.findViewById(R.id.ABtan_tv)).setText("A摊");
        ((EditText) change.findViewById(R.id.input_swh_edt)).setText("20188");
        change.findViewById(R.id.commit_btn).performClick();
        // The form finishing marks an accepted submit; only then is the started record screen
        // looked for.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return change.isFinishing();
            }
        }));
        // The record loads after setup, so the wait is on boothno_tv gaining text before its
        // fields are compared.
        final ChangeShopAddressList record = next(change, ChangeShopAddressList.class);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) record.findViewById(R.id.boothno_tv)).getText().length() > 0;
            }
        }));
        assertEquals("10086", ((TextView) record.findViewById(R.id.boothno_tv)).getText().toString());
        assertEquals("A摊", ((TextView) record.findViewById(R.id.boothmodel_tv)).getText().toString());
        assertEquals("搬迁审核中", ((TextView) record.findViewById(R.id.shenghestatus_tv)).getText().toString());
    }

    /** The title and the bar's 商铺搬迁记录 stand apart (the title ran under the button); the button opens the record. */
    @Test
    public void theRecordButtonOfTheBarOpensTheRecord() {
        ChangeShopAddress change = open();
        android.view.View root = change.getWindow().getDecorView();
        TextView title = com.jallatix.StartSteps.text(root, "商铺搬迁");
        TextView record = com.jallatix.StartSteps.text(root, "商铺搬迁记录");
        // The title's right edge lying at or left of the button's left edge means the two do not
        // overlap horizontally.
        assertTrue(title.getRight() <= record.getLeft());
        record.performClick();
        next(change, ChangeShopAddressList.class);
    }

    @Test
    public void incompleteFormIsNotSent() {
        ChangeShopAddress change = open();
        ((EditText) change.findViewById(R.id.input_swh_edt)).setText("20188");
        change.findViewById(R.id.commit_btn).performClick();
        settle();
        assertEquals("请确认填写是否完整", toast());
        assertNull(shadowOf(change).getNextStartedActivity());
    }

    @Test
    public void takenBoothNumberIsRefused() {
        final ChangeShopAddress change = open();
        ((TextView) change.findViewById(R.id.shicang_tv)).setText("义乌国际商贸城三区");
        ((TextView) change.findViewById(R.id.ABtan_tv)).setText("全摊");
        ((EditText) change.findViewById(R.id.input_swh_edt)).setText("1");
        change.findViewById(R.id.commit_btn).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "您输入的商铺号已经存在，请重新输入！".equals(toast());
            }
        }));
        assertNull(shadowOf(change).getNextStartedActivity());
    }
}
