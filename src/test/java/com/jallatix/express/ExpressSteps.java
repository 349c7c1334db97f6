package com.jallatix.express;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jallatix.StartSteps;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Steps the express tests share: a screen built from its caller's intent, started screens, list rows. */
public final class ExpressSteps {
    private ExpressSteps() {
    }

    /** The screen built from the intent (as its caller starts it) and settled. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        StartSteps.settle();
        return a;
    }

    /** The screen built from the plain intent that its callers build. */
    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The next intent the activity started for a result; fails unless it opens the screen. */
    public static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> screen) {
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        while (r != null && !screen.getName().equals(r.intent.getComponent().getClassName())) {
            r = shadowOf(from).getNextStartedActivityForResult();
        }
        assertNotNull("expected " + screen.getSimpleName() + " to start for a result", r);
        return r;
    }

    /** The latest started intent that opens the screen (earlier ones skipped); fails if none. */
    public static Intent started(Activity from, Class<?> screen) {
        Intent i = shadowOf(from).getNextStartedActivity();
        while (i != null && !screen.getName().equals(i.getComponent().getClassName())) {
            i = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("expected " + screen.getSimpleName() + " to start", i);
        return i;
    }

    /** Data rows of an XRecyclerView (its refresh header and load-more footer not counted). */
    public static int rows(View list) {
        RecyclerView.Adapter<?> a = ((RecyclerView) list).getAdapter();
        int n = 0;
        for (int p = 0; p < a.getItemCount(); p++) {
            if (a.getItemViewType(p) < 10000) {
                n++;
            }
        }
        return n;
    }

    /** The i-th data row of an XRecyclerView (row 0 of the adapter is the refresh header). */
    public static View row(View list, int i) {
        RecyclerView rv = (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i + 1);
        assertNotNull("row " + i, h);
        return h.itemView;
    }
}
