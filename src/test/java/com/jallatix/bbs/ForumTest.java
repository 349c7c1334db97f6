/*
 * Robolectric tests of the forum screens: the board list on the forum home, a board's thread list,
 * the pinned and my-posts menu entries, posting and searching, and the featured list. Tests either
 * open the home or go through board(), which always enters the first board, so board-level
 * assertions rely on that board's data (fid 247, two threads). Login state is set up front with
 * YiwukanSteps.logIn or logOut. This decides whether my-posts and posting continue or redirect to
 * LoginActivity, each with its own "start" code.
 */
package com.jallatix.bbs;

import static com.jallatix.yiwukan.YiwukanSteps.clickRow;
import static com.jallatix.yiwukan.YiwukanSteps.intent;
import static com.jallatix.yiwukan.YiwukanSteps.next;
import static com.jallatix.yiwukan.YiwukanSteps.open;
import static com.jallatix.yiwukan.YiwukanSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.yiwukan.BlogPub;
import com.jallatix.yiwukan.BlogSearch;
import com.jallatix.yiwukan.BlogView;
import com.jallatix.yiwukan.YiwukanSteps;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;

/** The forum: its home (boards), a board's threads, pinned threads, my posts, featured threads. */
public class ForumTest extends AppTest {

    /** The forum home as the home screen's and the mine tab's "论坛" open it (no extras). */
    private static Blog_total home() {
        // Builds the forum home from a plain intent for Blog_total, with no extras.
        return open(Blog_total.class, intent(Blog_total.class));
    }

    /**
     * Waits for the three boards to load, then taps row 0 and returns the Blog_theme it started.
     */
    private static Blog_theme board() {
        Blog_total home = home();
        ListView boards = (ListView) home.findViewById(R.id.bbs_total_listview);
        // Boards arrive asynchronously, so the adapter count is polled rather than read once.
        assertTrue(idleUntil(() -> boards.getAdapter().getCount() == 3));
        clickRow(boards, 0);
        return next(home, Blog_theme.class);
    }

    @Test
    public void theHomeListsTheBoardsAndOpensOneWithItsFid() {
        Blog_total home = home();
        ListView boards = (ListView) home.findViewById(R.id.bbs_total_listview);
        assertTrue(idleUntil(() -> boards.getAdapter().getCount() == 3));
        // getView with a null convertView inflates a fresh row for position 1, so its text can be
        // read without any layout.
        View row = boards.getAdapter().getView(1, null, boards);
        assertEquals("诚信付", ((TextView) row.findViewById(R.id.bbs_total_item_name)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.bbs_total_progressbar).getVisibility());
        clickRow(boards, 1);
        Intent theme = started(home, Blog_theme.class);
        // Row 1 passes its board id as the "fid" string extra, together with "where" set to 1.
        assertEquals("250", theme.getStringExtra("fid"));
        assertEquals(1, theme.getIntExtra("where", 0));
    }

    @Test
    public void aBoardShowsItsThreadsAndOpensOne() {
        Blog_theme board = board();
        ListView threads = (ListView) board.findViewById(R.id.bbs_theme_listview);
        assertTrue(idleUntil(() -> threads.getAdapter().getCount() == 2));
        View row = threads.getAdapter().getView(0, null, threads);
        assertEquals("哪家快递到广州最快？", ((TextView) row.findViewById(R.id.theme_title)).getText().toString());
        assertEquals("小王", ((TextView) row.findViewById(R.id.theme_name)).getText().toString());
        assertEquals("5", ((TextView) row.findViewById(R.id.theme_num)).getText().toString());
        clickRow(threads, 0);
        // Tapping the first thread starts BlogView with that thread's tid.
        assertEquals("9101", started(board, BlogView.class).getStringExtra("tid"));
    }

    @Test
    public void thePinnedMenuShowsThePinnedThreads() {
        Blog_theme board = board();
        ListView threads = (ListView) board.findViewById(R.id.bbs_theme_listview);
        assertTrue(idleUntil(() -> threads.getAdapter().getCount() == 2));
        // Tapping the title opens the board's top menu, whose second button switches the screen to
        // the pinned list.
        board.findViewById(R.id.blog_theme_title).performClick();
        board.topView.findViewById(R.id.bbs_theme_ListTopMenuButton2).performClick();
        ListView pinned = (ListView) board.findViewById(R.id.bbs_theme_listviewfocus);
        assertEquals(View.VISIBLE, pinned.getVisibility());
        // The pinned list takes the place of the thread list, and the title changes to 置顶帖子.
        assertEquals(View.GONE, threads.getVisibility());
        assertEquals("置顶帖子", ((TextView) board.findViewById(R.id.bbs_theme_title)).getText().toString());
        assertEquals(2, pinned.getAdapter().getCount());
        View row = pinned.getAdapter().getView(0, null, pinned);
        assertEquals("版规：发帖前请先阅读", ((TextView) row.findViewById(R.id.theme_title)).getText().toString());
    }

    @Test
    public void myPostsAskAGuestToLogIn() {
        YiwukanSteps.logOut();
        Blog_theme board = board();
        board.topView.findViewById(R.id.bbs_theme_ListTopMenuButton3).performClick();
        // A guest who taps my posts is sent to LoginActivity with start 42.
        assertEquals(42, started(board, LoginActivity.class).getIntExtra("start", 0));
    }

    @Test
    public void myPostsListTheLoggedInUsersPosts() {
        YiwukanSteps.logIn("1");
        Blog_theme board = board();
        board.topView.findViewById(R.id.bbs_theme_ListTopMenuButton3).performClick();
        ListView mine = (ListView) board.findViewById(R.id.bbs_theme_mylistview);
        // The my-posts list appears only after its data loads, so both its visibility and its row
        // count are polled.
        assertTrue(idleUntil(() -> mine.getVisibility() == View.VISIBLE && mine.getAdapter().getCount() == 2));
        assertEquals("我的帖子", ((TextView) board.findViewById(R.id.bbs_theme_title)).getText().toString());
    }

    @Test
    public void postingFromMyPostsReloadsTheThreads() {
        YiwukanSteps.logIn("1");
        Blog_theme board = board();
        ListView threads = (ListView) board.findViewById(R.id.bbs_theme_listview);
        // Waits for board.isOver and the two threads, so the reload that follows is not confused
        // with the first load.
        assertTrue(runUntil(() -> board.isOver && threads.getAdapter().getCount() == 2));
        board.topView.findViewById(R.id.bbs_theme_ListTopMenuButton3).performClick();
        ListView mine = (ListView) board.findViewById(R.id.bbs_theme_mylistview);
        assertTrue(idleUntil(() -> mine.getVisibility() == View.VISIBLE && mine.getAdapter().getCount() == 2));
        // button2 on the board's menu view starts BlogPub; result code 100 stands for a finished
        // post and triggers the thread reload.
        board.view.findViewById(R.id.button2).performClick();
        shadowOf(board).receiveResult(started(board, BlogPub.class), 100, new Intent());
        assertTrue(runUntil(() -> threads.getVisibility() == View.VISIBLE && threads.getAdapter().getCount() == 2));
        // My posts were cleared for the reload: none of their old rows stays on screen to be tapped.
        assertEquals(0, mine.getChildCount());
    }

    @Test
    public void theMenuOpensSearchAndNewPost() {
        YiwukanSteps.logIn("1");
        Blog_theme board = board();
        board.view.findViewById(R.id.button1).performClick();
        started(board, BlogSearch.class);
        board.view.findViewById(R.id.button2).performClick();
        // board() always opens the first board, so the new post carries that board's fid, 247.
        assertEquals("247", started(board, BlogPub.class).getStringExtra("fid"));
    }

    @Test
    public void aGuestIsSentToLogInBeforePosting() {
        YiwukanSteps.logOut();
        Blog_theme board = board();
        board.view.findViewById(R.id.button2).performClick();
        // The posting guard uses start 30, a different code from the my-posts redirect.
        assertEquals(30, started(board, LoginActivity.class).getIntExtra("start", 0));
    }

    @Test
    public void theFeaturedThreadsOpenFromTheHome() {
        Blog_total home = home();
        // The featured entry on the home opens Blog_jujiao.
        home.findViewById(R.id.bbs_total_jujiao).performClick();
        Blog_jujiao featured = next(home, Blog_jujiao.class);
        ListView rows = (ListView) featured.findViewById(R.id.bbs_jujiao_listview);
        assertTrue(idleUntil(() -> rows.getAdapter().getCount() == 2));
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("焦点：市场新区开业", ((TextView) row.findViewById(R.id.theme_title)).getText().toString());
        clickRow(rows, 1);
        // Row 1 of the featured list opens thread 9202.
        assertEquals("9202", started(featured, BlogView.class).getStringExtra("tid"));
    }
}
