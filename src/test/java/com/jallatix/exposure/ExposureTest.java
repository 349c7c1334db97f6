/*
 * Robolectric tests of the exposure board and of the form a shop uses to file an exposure, each
 * run as a logged-in user type and logged out afterwards. Most tests build ExposureActivity
 * through openBoard, wait for its first records, then drive search, load-more, the title bar's
 * back and filing by clicking views and checking text, toasts and visibility. Filing spans two
 * activities: the intent the board starts builds the form, and the form's result code and intent
 * are handed back to the board through its shadow.
 */
package com.jallatix.exposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.exposure.activitys.ExposureActivity;
import com.jallatix.exposure.activitys.ExposureWantActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The exposure board (曝光台): records, search, and a shop filing a new exposure. */
public class ExposureTest extends AppTest {

    /**
     * Paired with the logIn that each test does, so the next test starts with no user left logged
     * in.
     */
    @After
    public void logOut() {
        StartSteps.logOut();
    }

    /**
     * Logs in as the given user type and builds the board through setup(), returning only once
     * "退货不退款" is in the list, so callers assert against a loaded first page; tests pass "0" when
     * the file button must be hidden and "1" when a shop files.
     */
    private static ExposureActivity openBoard(String userType) {
        StartSteps.logIn(userType);
        final ExposureActivity board = Robolectric.buildActivity(ExposureActivity.class).setup().get();
        // The lambda captures board, which is why it is declared final.
        idleUntil(() -> StartSteps.text(board.findViewById(R.id.xRecyclerView), "退货不退款") != null);
        return board;
    }

    @Test
    public void recordsAreListedAndSearched() {
        ExposureActivity board = openBoard("0");
        View list = board.findViewById(R.id.xRecyclerView);
        assertNotNull(StartSteps.text(list, "拿货不付尾款"));
        // The exposer and the date share one text with two spaces between them, so the match is
        // exact.
        assertNotNull(StartSteps.text(list, "曝光人：小王饰品店  2026-12-12"));
        // buyers cannot file an exposure
        assertEquals(View.GONE, board.findViewById(R.id.exposure_want).getVisibility());

        ((EditText) board.findViewById(R.id.exposure_edit_search)).setText("赵某");
        // Results go to xRecyclerViewSearch, a second list, and "退货不退款" must be absent there, so
        // the search filters rather than repeating the whole board.
        board.findViewById(R.id.exposure_to_search).performClick();
        View found = board.findViewById(R.id.xRecyclerViewSearch);
        idleUntil(() -> StartSteps.text(found, "拿货不付尾款") != null);
        assertNull(StartSteps.text(found, "退货不退款"));

        ((EditText) board.findViewById(R.id.exposure_edit_search)).setText("无此人");
        board.findViewById(R.id.exposure_to_search).performClick();
        // A name with no records shows recycler_view_empty; the assert after the wait fails the
        // test if the wait ended without it.
        idleUntil(() -> board.findViewById(R.id.recycler_view_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, board.findViewById(R.id.recycler_view_empty).getVisibility());
    }

    /**
     * A failed load-more (page 2 answers a gateway error) ends its indicator, and the next
     * load-more asks for page 2 again rather than page 3: on the list and on the search.
     */
    @Test
    public void aFailedLoadMoreEndsAndAsksForTheSamePageAgain() {
        // Logs in with the extra "2002", whose first page is recognised by "记录1", so openBoard,
        // which waits for "退货不退款", is not used here.
        StartSteps.logIn("0", "2002");
        final ExposureActivity board = Robolectric.buildActivity(ExposureActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) board.findViewById(R.id.xRecyclerView);
        idleUntil(() -> StartSteps.text(list, "记录1") != null);
        loadMoreTwice(list);

        ((EditText) board.findViewById(R.id.exposure_edit_search)).setText("记录");
        board.findViewById(R.id.exposure_to_search).performClick();
        final RecyclerView found = (RecyclerView) board.findViewById(R.id.xRecyclerViewSearch);
        runUntil(() -> StartSteps.text(found, "记录1") != null);
        loadMoreTwice(found);
    }

    /**
     * Each pass scrolls to the last item, lets the main looper run for a second, then reports an
     * idle scroll so the list starts a load-more. It asserts that the "正在加载..." indicator appears
     * and that runUntil returns true once it is gone. The first pass asks for page 2 and fails; if
     * the page counter had moved on, the second pass would fetch page 3, whose record the final
     * assert forbids.
     */
    private static void loadMoreTwice(final RecyclerView list) {
        for (int i = 0; i < 2; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // Lets the scroll and layout work posted by scrollToPosition run before the idle state
            // is reported.
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            // Called directly, as a scroll listener would receive it when a fling or drag ends.
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            assertNotNull(StartSteps.text(list, "正在加载..."));
            assertEquals(true, runUntil(() -> StartSteps.text(list, "正在加载...") == null));
        }
        assertNull(StartSteps.text(list, "第三页的记录"));
    }

    /**
     * A search answered as a lapsed session (no data) opens the login screen and closes the board,
     * and nothing goes on to parse the missing data into a server-error toast.
     */
    @Test
    public void aSearchOnALapsedSessionOpensTheLogin() {
        final ExposureActivity board = openBoard("0");
        // Changed only after the board has loaded, so the search is the only request sent with the
        // lapsed uuid.
        User.uuid = "uuid-expired";
        ((EditText) board.findViewById(R.id.exposure_edit_search)).setText("钱某");
        board.findViewById(R.id.exposure_to_search).performClick();
        idleUntil(board::isFinishing);
        StartSteps.started(board, LoginActivity.class);
        assertEquals("", StartSteps.toast());
    }

    @Test
    public void theTitleBarsBackClosesTheBoardAndTheForm() {
        ExposureActivity board = openBoard("1");
        back(board).performClick();
        assertEquals(true, board.isFinishing());
        ExposureWantActivity want = Robolectric.buildActivity(ExposureWantActivity.class).setup().get();
        back(want).performClick();
        assertEquals(true, want.isFinishing());
    }

    /**
     * Finds views whose content description is "返回" and asserts exactly one, so a second such view
     * in the layout fails the test instead of being picked at random.
     */
    private static View back(android.app.Activity a) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "返回", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void anEmptySearchIsRefused() {
        ExposureActivity board = openBoard("0");
        ((EditText) board.findViewById(R.id.exposure_edit_search)).setText("  ");
        board.findViewById(R.id.exposure_to_search).performClick();
        assertEquals("输入不能为空", StartSteps.toast());
        assertEquals(View.GONE, board.findViewById(R.id.xRecyclerViewSearch).getVisibility());
    }

    @Test
    public void aShopFilesAnExposure() {
        ExposureActivity board = openBoard("1");
        board.findViewById(R.id.exposure_want).performClick();
        Intent intent = StartSteps.started(board, ExposureWantActivity.class);
        // The form is built from the very intent the board started, so the result passed to
        // receiveResult below is matched to the board's request.
        final ExposureWantActivity want = Robolectric.buildActivity(ExposureWantActivity.class, intent).setup().get();
        type(want, R.id.exposure_want_biaoti, "订货后失联");
        type(want, R.id.exposure_want_buyName, "孙某");
        type(want, R.id.exposure_want_baoguang, "付了定金后不再联系，货压在仓库。");
        want.findViewById(R.id.exposure_submint).performClick();
        idleUntil(want::isFinishing);
        assertEquals(101, shadowOf(want).getResultCode());

        // Hands the form's result code 101 and its result intent back to the board, which then
        // shows "提交成功".
        shadowOf(board).receiveResult(intent, 101, shadowOf(want).getResultIntent());
        assertEquals("提交成功", StartSteps.toast());
    }

    @Test
    public void filingNeedsTitleBuyerAndContent() {
        StartSteps.logIn("1");
        ExposureWantActivity want = Robolectric.buildActivity(ExposureWantActivity.class).setup().get();
        // Each submit reports only the first missing field, in the order title, buyer, content;
        // the content is never typed, so the form stays open.
        want.findViewById(R.id.exposure_submint).performClick();
        assertEquals("请输入标题", StartSteps.toast());
        type(want, R.id.exposure_want_biaoti, "订货后失联");
        want.findViewById(R.id.exposure_submint).performClick();
        assertEquals("请输入买家姓名", StartSteps.toast());
        type(want, R.id.exposure_want_buyName, "孙某");
        want.findViewById(R.id.exposure_submint).performClick();
        assertEquals("请输入曝光内容", StartSteps.toast());
        assertEquals(false, want.isFinishing());
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
