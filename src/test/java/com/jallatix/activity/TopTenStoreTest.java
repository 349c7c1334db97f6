/*
 * Tests the top-ten shops vote in steps that the search helper runs in order: log in as the given
 * user, open TopTenStore and check its web page and title bar, then search a booth number on
 * TopTenStoreSearch and wait for loading to end. The tests then read result rows, vote, or check
 * the empty result and the bound-mobile rule. The user logged in decides the vote outcome: "test"
 * can vote, "nomobile" is sent to bind a mobile first.
 */
package com.jallatix.activity;

import static com.jallatix.AccountSteps.loginAs;
import static com.jallatix.AccountSteps.next;
import static com.jallatix.AccountSteps.toast;
import static com.jallatix.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.js.AndroidWebShiDaActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The top-ten shops vote: the web page (as the "mine" tab's 十大经营户 opens it), booth search, vote. */
public class TopTenStoreTest extends AppTest {

    private static TopTenStoreSearch search(String user, String booth) {
        loginAs(user);
        TopTenStore page = Robolectric.buildActivity(TopTenStore.class,
                new Intent(RuntimeEnvironment.getApplication(), TopTenStore.class)).setup().get();
        // The page's WebView must load the same URL that AndroidWebShiDaActivity declares.
        assertEquals(AndroidWebShiDaActivity.URL, shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        View root = page.getWindow().getDecorView();
        View bar = (View) com.jallatix.StartSteps.text(root, "十大经营户").getParent();
        // The bar is found as the parent of the 十大经营户 label and must take less than a quarter of
        // the window height; for a 1920-pixel window that means under 480.
        assertTrue("the title bar leaves the page its room", com.jallatix.yiwukan.YiwukanSteps.onScreen(bar) && bar.getHeight() < root.getHeight() / 4);
        com.jallatix.StartSteps.text(root, "搜索").performClick();
        final TopTenStoreSearch search = next(page, TopTenStoreSearch.class);
        ((EditText) search.findViewById(R.id.userNameEditText)).setText(booth);
        search.findViewById(R.id.picture_search_bt).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Searching is over once the progress bar is GONE; by then the list or the
                // empty-result view is set.
                return search.findViewById(R.id.toptenstoresearch_pb).getVisibility() == View.GONE;
            }
        }));
        return search;
    }

    private static View row(TopTenStoreSearch search, int position) {
        ListView list = (ListView) search.findViewById(R.id.toptenstoresearch_listview);
        // Builds the row straight from the adapter with a throwaway FrameLayout as parent, so rows
        // can be read whether or not the list has laid them out.
        return list.getAdapter().getView(position, null, new FrameLayout(search));
    }

    @Test
    public void findsABoothAndVotesForIt() {
        TopTenStoreSearch search = search("test", "10086");
        ListView list = (ListView) search.findViewById(R.id.toptenstoresearch_listview);
        // Booth 10086 gives two shops.
        assertEquals(2, list.getAdapter().getCount());
        View first = row(search, 0);
        assertEquals("测试商铺", ((TextView) first.findViewById(R.id.toptenstore_item_shopname)).getText().toString());
        assertEquals("128票", ((TextView) first.findViewById(R.id.toptenstore_item_ticket_num)).getText().toString());
        // The vote control is found by its 投票 description, searching the whole window rather than
        // one row.
        described(search.getWindow().getDecorView(), "投票").performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "成功投票".equals(toast());
            }
        }));
    }

    @Test
    public void unknownBoothShowsNoResult() {
        TopTenStoreSearch search = search("test", "0");
        // Booth 0 finds nothing, so the empty-result view is shown.
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_result_null).getVisibility());
    }

    @Test
    public void votingNeedsABoundMobile() {
        TopTenStoreSearch search = search("nomobile", "10086");
        // The click goes to a row built by row, so the vote button's listener has to be attached
        // in the adapter's getView for this to reach the screen.
        row(search, 0).findViewById(R.id.toptenstore_item_zan).performClick();
        assertEquals("请先绑定手机号,才能使用投票功能!", toast());
        // After the refusal, the screen started next must be BindMobileActivity.
        next(search, BindMobileActivity.class);
    }
}
