/*
 * Drives the full-screen picture viewer in two ways: by tapping the avatar on the "mine" tab after
 * a login, and by starting it directly with an intent that carries a list of URLs and a start
 * index. Both tests check the counter label, which reads the position plus one over the number of
 * pictures. The second test also pages the ViewPager and checks that the label follows the page.
 */
package com.jallatix.activity;

import static com.jallatix.AccountSteps.loginAs;
import static com.jallatix.AccountSteps.next;
import static com.jallatix.AccountSteps.openMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.index.MainIndexActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Pictures full screen: the avatar from the "mine" tab, and paging through several pictures. */
public class ImageDetailShowTest extends AppTest {

    @Test
    public void showsTheAvatarFullScreen() {
        loginAs("test");
        MainIndexActivity mine = openMine();
        mine.findViewById(R.id.userinfo_faceimage).performClick();
        ImageDetailShow show = next(mine, ImageDetailShow.class);
        // The viewer opened from the avatar holds a single picture, so the counter reads 1/1.
        assertEquals("1/1", ((TextView) show.findViewById(R.id.numberzhishi_tv)).getText().toString());
        // The back control finishes the viewer instead of starting another screen.
        show.findViewById(R.id.backImage).performClick();
        assertTrue(show.isFinishing());
    }

    @Test
    public void pagingShowsThePictureNumber() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailShow.class);
        intent.putExtra("thisPicUrl", new ArrayList<String>(Arrays.asList(
                "http://img.market.example/a.jpg", "http://img.market.example/b.jpg")));
        // The number extra is a zero-based start index. With two URLs, 1 opens the second picture
        // and the label reads 2/2. Paging to item 0 must then change the label to 1/2.
        intent.putExtra("number", 1);
        ImageDetailShow show = Robolectric.buildActivity(ImageDetailShow.class, intent).setup().get();
        TextView number = (TextView) show.findViewById(R.id.numberzhishi_tv);
        assertEquals("2/2", number.getText().toString());
        ((ViewPager) show.findViewById(R.id.imageViewpager)).setCurrentItem(0);
        assertEquals("1/2", number.getText().toString());
    }
}
