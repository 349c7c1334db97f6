/*
 * Checks BlogUserIndex for author 301: its header fields, following and unfollowing, and the link
 * to that user's list of posts. The helper profile logs in, opens the screen and waits until the
 * name is filled in, so each test starts from loaded profile data.
 */
package com.jallatix.yiwukan;

import static com.jallatix.yiwukan.YiwukanSteps.intent;
import static com.jallatix.StartSteps.text;
import static com.jallatix.yiwukan.YiwukanSteps.next;
import static com.jallatix.yiwukan.YiwukanSteps.open;
import static com.jallatix.yiwukan.YiwukanSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;

/** A forum user's profile as a thread opens it (extra authorid): follow, and their posts. */
public class BlogUserIndexTest extends AppTest {

    private static BlogUserIndex profile() {
        YiwukanSteps.logIn("1");
        Intent intent = intent(BlogUserIndex.class);
        intent.putExtra("authorid", "301");
        BlogUserIndex profile = open(BlogUserIndex.class, intent);
        TextView name = (TextView) profile.findViewById(R.id.userIndexUserName);
        assertTrue(idleUntil(() -> name.getText().length() > 0));
        return profile;
    }

    @Test
    public void showsTheShopOwnerAndFollowsThem() {
        BlogUserIndex profile = profile();
        assertEquals("小王", ((TextView) profile.findViewById(R.id.userIndexUserName)).getText().toString());
        assertEquals("小王饰品店", ((TextView) profile.findViewById(R.id.userIndexShopNameTitleName1)).getText().toString());
        assertEquals("云中购认证商家", ((TextView) profile.findViewById(R.id.userIndexUserIntro)).getText().toString());
        // Two buttons stand for the two states. Each tap must flip which one is visible once the
        // server answers, with the matching toast.
        View follow = profile.findViewById(R.id.userIndexGuanZhuButton1);
        View unfollow = profile.findViewById(R.id.userIndexGuanZhuButton2);
        assertEquals(View.VISIBLE, follow.getVisibility());
        text(profile.getWindow().getDecorView(), "关注").performClick();
        assertTrue(idleUntil(() -> unfollow.getVisibility() == View.VISIBLE));
        assertEquals("关注成功", toast());
        unfollow.performClick();
        assertTrue(idleUntil(() -> follow.getVisibility() == View.VISIBLE));
        assertEquals("已取消关注", toast());
    }

    @Test
    public void listsTheUsersPosts() {
        BlogUserIndex profile = profile();
        text(profile.getWindow().getDecorView(), "他的帖子").performClick();
        // Tapping 他的帖子 must start BlogUserBlogList, which loads the posts asynchronously.
        BlogUserBlogList posts = next(profile, BlogUserBlogList.class);
        ListView list = (ListView) posts.findViewById(R.id.blogUserBlogListView1);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2));
        // Row 1 is expected to be a thread row, so its thread layout is visible.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.blogListThreadLayout).getVisibility());
    }
}
