/*
 * Exercises MyAnimations.startAnimations on a MenuItemView holding three hidden ImageViews, once
 * with a backdrop image and once with null in its place. The open helper stacks mask, backdrop,
 * centre and menu in one FrameLayout and shows it. It then starts the animation with a Page as its
 * first argument and steps the main looper so the posted work runs, after which the last item must
 * be visible.
 */
package com.jallatix.menu.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The arc menu opened on a page: its items come out, with or without the round backdrop. */
@RunWith(RobolectricTestRunner.class)
public class MyAnimationsTest {

    /**
     * Supplies the context and the OnItemMenuClickListener that startAnimations takes as its first
     * argument; menu item clicks are ignored.
     */
    static class Page extends ContextWrapper implements OnItemMenuClickListener {
        Page(Activity activity) {
            super(activity);
        }

        @Override
        public void onmenuclick(int item) {
        }
    }

    private static MenuItemView open(boolean withBackdrop) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        MenuItemView menu = new MenuItemView(activity);
        // Each item starts GONE, so a VISIBLE third child afterwards can only come from the
        // animation.
        for (int i = 0; i < 3; i++) {
            ImageView item = new ImageView(activity);
            item.setVisibility(View.GONE);
            menu.addView(item, 60, 60);
        }
        ImageView backdrop = new ImageView(activity);
        ImageView centre = new ImageView(activity);
        View mask = new View(activity);
        page.addView(mask, 400, 400);
        page.addView(backdrop, 400, 400);
        page.addView(centre, 60, 60);
        page.addView(menu, 400, 400);
        activity.setContentView(page);
        // Lets pending main-looper work, layout included, run before the animation starts on the
        // shown views.
        shadowOf(Looper.getMainLooper()).idle();
        MyAnimations.startAnimations(new Page(activity), menu, withBackdrop ? backdrop : null, centre,
                new ImageButton(activity), mask, 300);
        // Forty steps of 50 ms advance the looper clock by 2,000 ms in all, running each delayed
        // step posted within that span.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return menu;
    }

    @Test
    public void itemsComeOutWithAndWithoutABackdrop() {
        assertEquals(View.VISIBLE, open(true).getChildAt(2).getVisibility());
        MenuItemView plain = open(false);
        assertEquals(6, plain.getStatus());
        assertEquals(View.VISIBLE, plain.getChildAt(2).getVisibility());
    }
}
