package com.jallatix.waimai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jallatix.StartSteps;
import com.jallatix.waimai.db.foodcar;
import com.yunzhonggou.yiwukan.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.xutils.DbManager;
import org.xutils.x;

/** Steps the takeaway tests share: the 外卖 screen as the more tab opens it, its tabs, the next screen. */
final class WaimaiSteps {
    private WaimaiSteps() {
    }

    /** Logs buyer 20002 in and opens 外卖 as MoreFragment's takeaway entry does (a plain intent). */
    static Waimai_Activity openWaimai() {
        StartSteps.logIn("0", "20002");
        Waimai_Activity a = Robolectric.buildActivity(Waimai_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Waimai_Activity.class)).setup().get();
        StartSteps.settle();
        return a;
    }

    /** Switches to the bottom tab (0 首页, 1 订单, 2 我的), as a tap on it does. */
    static void tab(Waimai_Activity a, int index) {
        ((FragmentTabHost) a.findViewById(R.id.tabhost)).setCurrentTab(index);
        StartSteps.settle();
    }

    /** Builds the screen that from started last, from the intent it started it with. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = StartSteps.started(from, screen);
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        StartSteps.settle();
        return a;
    }

    /** The request for a result with which from started this screen (other started screens skipped). */
    static ShadowActivity.IntentForResult forResult(Activity from, Class<?> screen) {
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        for (int round = 0; round < 20 && asked[0] == null; round++) {
            ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent().getClassName().equals(screen.getName())) {
                asked[0] = next;
            } else if (next == null) {
                StartSteps.settle();
            }
        }
        if (asked[0] == null) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to start for a result");
        }
        return asked[0];
    }

    /** Clicks the shown view with this text. */
    static void click(Activity a, String text) {
        TextView v = StartSteps.text(a.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no shown view reads " + text);
        }
        v.performClick();
        StartSteps.settle();
    }

    /** Clicks the list row that holds the shown text, as a tap on the row. */
    static void clickRow(Activity a, String text) {
        View v = StartSteps.text(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        StartSteps.settle();
    }

    /** Whether a shown view of the screen (or of its open dialog) reads the text. */
    static boolean shows(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return StartSteps.text(root, text) != null;
    }

    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    /** The cart of shop 11 as the menu saves it: two 牛肉面 at 6 and one 炸酱面 at 8 (20, the minimum). */
    static void fillCart(String loginid) {
        DbManager db = cart();
        try {
            db.delete(foodcar.class);
            db.save(row("101", "牛肉面", "6", 2, loginid));
            db.save(row("102", "炸酱面", "8", 1, loginid));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static DbManager cart() {
        x.Ext.init(RuntimeEnvironment.getApplication());
        return x.getDb(new DbManager.DaoConfig().setDbName("waimai.db").setDbVersion(2));
    }

    static int cartRows() {
        try {
            java.util.List<foodcar> rows = cart().selector(foodcar.class).findAll();
            return rows == null ? 0 : rows.size();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static foodcar row(String id, String name, String price, int count, String loginid) {
        foodcar car = new foodcar();
        car.foodid = id;
        car.foodname = name;
        car.foodprice = price;
        car.foodcount = count;
        car.shopid = "11";
        car.loginid = loginid;
        return car;
    }

    /** The shown texts of the screen, for failure messages. */
    static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            sb.append('[').append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
