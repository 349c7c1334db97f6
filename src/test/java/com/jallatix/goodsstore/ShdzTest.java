/*
 * Tests delivery addresses: listing and deleting in Shdz, adding in ShdzAdd and editing in
 * ShdzEdit. openList opens MainIndexActivity on tab 4 through StartSteps and clicks the "收货地址"
 * entry. It then builds Shdz from the intent that click started and waits for the two addresses
 * each test starts from. The address forms fill three spinners, province, city and district, in
 * turn, and each level's entries load after the level above is chosen.
 */
package com.jallatix.goodsstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Delivery addresses, opened from the mine tab's address entry (no extras). */
public class ShdzTest extends GoodsstoreTest {

    static Shdz openList() {
        // The address entry is clicked through the parent of its text, inside buyer_recyclerView.
        com.jallatix.index.MainIndexActivity main = com.jallatix.StartSteps.openTab(4);
        ((View) com.jallatix.StartSteps.text(main.findViewById(R.id.buyer_recyclerView), "收货地址").getParent()).performClick();
        // StartSteps.started gives the intent main started for Shdz, and the list screen is built
        // from it.
        Shdz list = Robolectric.buildActivity(Shdz.class, com.jallatix.StartSteps.started(main, Shdz.class)).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.shdzListView);
        // Exactly two addresses must be listed.
        runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        return list;
    }

    @Test
    public void listsAndDeletesAddresses() {
        // A user is signed in before the list is opened.
        signIn();
        Shdz list = openList();
        ListView rows = (ListView) list.findViewById(R.id.shdzListView);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("王先生", ((android.widget.TextView) first.findViewById(R.id.shdzItemShr)).getText().toString());
        // The drawn row's 删除 asks before deleting.
        assertTrue(runUntil(() -> rows.getChildCount() > 0));
        ((View) com.jallatix.StartSteps.text(rows.getChildAt(0), "删除").getParent()).performClick();
        // The confirmation is the latest dialog, shown by the 删除 click.
        Dialog confirm = dialog();
        confirm.findViewById(R.id.alterDialog_sureButton).performClick();
        // The dialog closes once the delete has been handled.
        assertTrue(runUntil(() -> !confirm.isShowing()));
        // The list is read again from the server after a delete.
        assertTrue(runUntil(() -> rows.getAdapter().getCount() == 2));
    }

    @Test
    public void addAddressNeedsEveryField() {
        signIn();
        Shdz list = openList();
        // The add button is found under the decor view by "添加收货地址".
        described(list.getWindow().getDecorView(), "添加收货地址").performClick();
        Intent intent = next(list);
        assertEquals(ShdzAdd.class.getName(), intent.getComponent().getClassName());
        ShdzAdd add = Robolectric.buildActivity(ShdzAdd.class, intent).setup().get();
        // An empty form is refused at once with "请填写各项内容", before any spinner is filled.
        click(add, R.id.shdzAddSubmit);
        assertEquals("请填写各项内容", toast());
        Spinner province = (Spinner) add.findViewById(R.id.shdzAddSpinner1);
        // Each spinner waits for its three entries and then settles before a pick. That way the
        // pick lands on loaded data and the next level's request can go out.
        runUntil(() -> province.getAdapter() != null && province.getAdapter().getCount() == 3);
        settle();
        province.setSelection(1);
        Spinner city = (Spinner) add.findViewById(R.id.shdzAddSpinner2);
        runUntil(() -> city.getAdapter() != null && city.getAdapter().getCount() == 3);
        settle();
        city.setSelection(1);
        Spinner district = (Spinner) add.findViewById(R.id.shdzAddSpinner3);
        runUntil(() -> district.getAdapter() != null && district.getAdapter().getCount() == 3);
        settle();
        district.setSelection(1);
        settle();
        ((EditText) add.findViewById(R.id.shdzAddXm)).setText("李四");
        ((EditText) add.findViewById(R.id.shdzAddSj)).setText("13900000001");
        ((EditText) add.findViewById(R.id.shdzAddDz)).setText("稠州北路100号");
        ((EditText) add.findViewById(R.id.shdzAddYb)).setText("322000");
        // With every spinner chosen and every text field filled, the submit must succeed.
        click(add, R.id.shdzAddSubmit);
        assertTrue(runUntil(() -> "收货地址添加成功!".equals(toast())));
    }

    @Test
    public void editAddressIsFilledInAndSaved() {
        signIn();
        Shdz list = openList();
        ListView rows = (ListView) list.findViewById(R.id.shdzListView);
        // Clicking bound row 1 opens ShdzEdit for address "3002".
        rows.getAdapter().getView(1, null, rows).performClick();
        Intent intent = next(list);
        assertEquals(ShdzEdit.class.getName(), intent.getComponent().getClassName());
        assertEquals("3002", intent.getStringExtra("aid"));
        ShdzEdit edit = Robolectric.buildActivity(ShdzEdit.class, intent).setup().get();
        runUntil(() -> ((EditText) edit.findViewById(R.id.shdzEditXm)).getText().length() > 0);
        // the saved province, city and district are chosen in turn, each after its list's request
        Spinner district = (Spinner) edit.findViewById(R.id.shdzEditSpinner3);
        // "义乌市" selected in the district spinner shows that province, city and district were
        // chosen in turn.
        assertTrue(runUntil(() -> "义乌市".equals(district.getSelectedItem())));
        settle();
        assertEquals("李四", ((EditText) edit.findViewById(R.id.shdzEditXm)).getText().toString());
        ((EditText) edit.findViewById(R.id.shdzEditXm)).setText("");
        // Clearing only the name must again be refused with the same toast.
        click(edit, R.id.shdzEditSubmit);
        assertEquals("请填写各项内容", toast());
        ((EditText) edit.findViewById(R.id.shdzEditXm)).setText("李四");
        click(edit, R.id.shdzEditSubmit);
        // Putting the name back lets the save go through, which the toast confirms.
        assertTrue(runUntil(() -> "收货地址修改成功!".equals(toast())));
    }
}
