/*
 * Checks the forum search. BlogSearch takes a keyword and keeps it in a history list. Depending on
 * the chosen type it opens BlogSearchBlog for posts or BlogSearchUser for users, whose rows open a
 * thread or a profile. Two tests point MyString.APP_SERVER_PATH at a loopback ServerSocket, so
 * they decide when a request is answered or dropped relative to the results screen's pause and
 * resume. Both restore the static path in a finally block, so the change does not outlast the test
 * even when it fails.
 */
package com.jallatix.yiwukan;

import static com.jallatix.yiwukan.YiwukanSteps.intent;
import static com.jallatix.yiwukan.YiwukanSteps.next;
import static com.jallatix.yiwukan.YiwukanSteps.onScreen;
import static com.jallatix.yiwukan.YiwukanSteps.open;
import static com.jallatix.yiwukan.YiwukanSteps.started;
import static com.jallatix.yiwukan.YiwukanSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** Searching the forum for posts or users, as a board's menu ("搜    索") opens the search. */
public class BlogSearchTest extends AppTest {

    /**
     * Logs in and types the key without submitting, so each test chooses the search type and
     * submits itself.
     */
    private static BlogSearch search(String key) {
        YiwukanSteps.logIn("1");
        BlogSearch search = open(BlogSearch.class, intent(BlogSearch.class));
        ((EditText) search.findViewById(R.id.blogSearchEditText)).setText(key);
        return search;
    }

    @Test
    public void postsAreFoundAndTheKeywordIsKept() {
        BlogSearch search = search("快递");
        // The clear-words button appears once the field holds text.
        assertEquals(View.VISIBLE, search.findViewById(R.id.blogSearchClearWordsButton).getVisibility());
        search.findViewById(R.id.blogSearchSubmitButton).performClick();
        BlogSearchBlog found = next(search, BlogSearchBlog.class);
        ListView posts = (ListView) found.findViewById(R.id.blogSearchBlogListView);
        assertTrue(idleUntil(() -> posts.getAdapter() != null && posts.getAdapter().getCount() >= 2));
        View row = posts.getAdapter().getView(0, null, posts);
        assertEquals("小王", ((TextView) row.findViewById(R.id.blogListUserName)).getText().toString());
        YiwukanSteps.clickRow(posts, 0);
        assertEquals("9101", started(found, BlogView.class).getStringExtra("tid"));

        // A second search screen must list the keyword just submitted as its single history entry.
        // Clearing the history hides the whole list.
        BlogSearch again = open(BlogSearch.class, intent(BlogSearch.class));
        ListView history = (ListView) again.findViewById(R.id.blogSearchListView);
        assertTrue(idleUntil(() -> history.getAdapter().getCount() == 1));
        again.findViewById(R.id.blogSearchClearKeysButton).performClick();
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void usersAreFoundAndOpenTheirProfile() {
        BlogSearch search = search("小王");
        // The type button opens a menu whose second button switches the search to users, so submit
        // opens BlogSearchUser instead of BlogSearchBlog.
        search.findViewById(R.id.blogSearchTypeButton).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.blogSearchMenuLayout).getVisibility());
        search.findViewById(R.id.blogSearchMenuButton2).performClick();
        search.findViewById(R.id.blogSearchSubmitButton).performClick();
        BlogSearchUser found = next(search, BlogSearchUser.class);
        LinearLayout users = (LinearLayout) found.findViewById(R.id.blogSearchUserListLayout);
        assertTrue(idleUntil(() -> users.getChildCount() == 2));
        assertEquals("老李", ((TextView) users.getChildAt(1).findViewById(R.id.blogSearchUserItemUserName)).getText().toString());
        // A layout check: the second user is on screen and placed below the first rather than
        // overlapping it.
        assertTrue(onScreen(users.getChildAt(1)));
        assertTrue("users stand one under another", users.getChildAt(1).getTop() >= users.getChildAt(0).getBottom());
        users.getChildAt(0).findViewById(R.id.blogSearchUserItemLayout).performClick();
        assertEquals("301", started(found, BlogUserIndex.class).getStringExtra("authorid"));
    }

    /**
     * The first page of posts fails while the user is away from the results (a server that holds
     * the request and drops it once the screen has paused): back on them, "查看更多" asks again.
     */
    @Test
    public void aFirstPageFailedWhileAwayIsAskedForAgain() throws Exception {
        YiwukanSteps.logIn("1");
        Intent intent = intent(BlogSearchBlog.class);
        intent.putExtra("keys", "快递");
        String server = MyString.APP_SERVER_PATH;
        // Binds to loopback with a backlog of 1. Accept times out after 15 s, so a request that
        // never comes fails the test instead of hanging it.
        ServerSocket holding = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        holding.setSoTimeout(15000);
        ActivityController<BlogSearchBlog> results;
        Socket asked;
        try {
            // The path must be swapped before setup, because setup starts the first-page request.
            // It is restored right after accept, so only that one request reaches this socket.
            MyString.APP_SERVER_PATH = "http://127.0.0.1:" + holding.getLocalPort() + "/";
            results = Robolectric.buildActivity(BlogSearchBlog.class, intent).setup();
            asked = holding.accept();
        } finally {
            MyString.APP_SERVER_PATH = server;
            holding.close();
        }
        // The screen pauses first and the connection is dropped afterwards, so the failure arrives
        // while the screen is paused.
        results.pause();
        asked.close();
        // Polls for up to 15 s until the app's background work ends. It then idles the main
        // looper, so any posted result runs before resume.
        for (long end = System.currentTimeMillis() + 15000; appThreadRunning() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        results.resume();
        BlogSearchBlog found = results.get();
        // After resume the show-more button must be offered again. Tapping it asks the normal test
        // server for the first page, giving two posts plus the footer.
        assertEquals(View.VISIBLE, found.showMoreButton.getVisibility());
        found.showMoreButton.performClick();
        ListView posts = (ListView) found.findViewById(R.id.blogSearchBlogListView);
        assertTrue(idleUntil(() -> posts.getCount() == 3)); // the first page's two posts and the footer
        View row = posts.getAdapter().getView(0, null, posts);
        assertEquals("小王", ((TextView) row.findViewById(R.id.blogListUserName)).getText().toString());
    }

    /**
     * A further page answered while the user is away from the results is not taken then, so
     * "查看更多" back on them asks for that same page again (page 2, not page 3).
     */
    @Test
    public void aFurtherPageAnsweredWhileAwayIsAskedForAgain() throws Exception {
        YiwukanSteps.logIn("1");
        Intent intent = intent(BlogSearchBlog.class);
        intent.putExtra("keys", "快递");
        ActivityController<BlogSearchBlog> results = Robolectric.buildActivity(BlogSearchBlog.class, intent).setup();
        BlogSearchBlog found = results.get();
        ListView posts = (ListView) found.findViewById(R.id.blogSearchBlogListView);
        // The first page loads from the normal test backend: two posts and the footer make three
        // list items.
        assertTrue(idleUntil(() -> posts.getCount() == 3));
        // The canned search answer is read from a test resource, so the held socket can reply with
        // real page content.
        String answer = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                BlogSearchTest.class.getResource("/backend/bbs/search/list.htm").toURI())), "UTF-8");
        String server = MyString.APP_SERVER_PATH;
        // The backlog is 2, because two requests are made on this socket.
        try (ServerSocket holding = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            holding.setSoTimeout(15000);
            MyString.APP_SERVER_PATH = "http://127.0.0.1:" + holding.getLocalPort() + "/";
            String[] asked = new String[2];
            for (int i = 0; i < 2; i++) {
                found.showMoreButton.performClick();
                try (Socket s = holding.accept()) {
                    // Only the request line is read; it carries the page number checked below.
                    asked[i] = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream())).readLine();
                    // The first answer is written only after pausing, so it arrives while the user
                    // is away. The second is answered with the screen resumed.
                    if (i == 0) {
                        results.pause();
                    }
                    // HTTP/1.0 with no length header: the body ends when the try block closes the
                    // socket.
                    s.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: text/html; charset=UTF-8\r\n\r\n" + answer).getBytes("UTF-8"));
                }
                for (long end = System.currentTimeMillis() + 15000; appThreadRunning() && System.currentTimeMillis() < end; ) {
                    Thread.sleep(20);
                }
                shadowOf(Looper.getMainLooper()).idle();
                if (i == 0) {
                    results.resume();
                }
            }
            // Both requests ask for page 2, because the answer received while paused was not taken
            // and the page did not advance. The trailing space ends the number, so page=20 would
            // not match.
            assertTrue(asked[0], asked[0].contains("page=2 "));
            assertTrue(asked[1], asked[1].contains("page=2 "));
        } finally {
            MyString.APP_SERVER_PATH = server;
        }
        assertEquals(5, posts.getCount()); // both pages' two posts and the footer
    }

    /** A user search the server cannot answer ends its loading, with nothing to show more of. */
    @Test
    public void aFailedUserSearchEndsItsLoading() {
        YiwukanSteps.logIn("1");
        android.content.Intent intent = intent(BlogSearchUser.class);
        // The key busy is the search the test backend cannot answer.
        intent.putExtra("keys", "busy");
        BlogSearchUser found = open(BlogSearchUser.class, intent);
        assertTrue(idleUntil(() -> found.findViewById(R.id.blogSearchUserProgressBar).getVisibility() == View.GONE));
        assertEquals(View.GONE, found.findViewById(R.id.blogSearchUserShowMoreButton).getVisibility());
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        BlogSearch search = search("");
        search.findViewById(R.id.blogSearchSubmitButton).performClick();
        assertEquals("请填写关键字", toast());
    }
}
