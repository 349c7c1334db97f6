package com.jallatix.exposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.exposure.activitys.ExposureActivity;
import com.jallatix.exposure.activitys.ExposureWantActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The exposure board (曝光台): records, search, and a shop filing a new exposure. */
public class ExposureTest extends AppTest {

    @After
    public void logOut() {
        StartSteps.logOut();
    }

    private static ExposureActivity openBoard(String userType) {
        StartSteps.logIn(userType);
        final ExposureActivity board = Robolectric.buildActivity(ExposureActivity.class).setup().get();
        idleUntil(() -> StartSteps.text(board.findViewById(R.id.xRecyclerView), "退货不退款") != null);
        return board;
    }

    @Test
    public void recordsAreListedAndSearched() {
        ExposureActivity board = openBoard("0");
        View list = board.findViewById(R.id.xRecyclerView);
        assertNotNull(StartSteps.text(list, "拿货不付尾款"));
        assertNotNull(StartSteps.text(list, "曝光人：小王饰品店  2026-12-12"));
        // buyers cannot file an exposure
        assertEquals(View.GONE, board.findViewById(R.id.exposure_want).getVisibility());

        ((EditText) board.findViewById(R.id.exposure_edit_search)).setText("赵某");
        board.findViewById(R.id.exposure_to_search).performClick();
        View found = board.findViewById(R.id.xRecyclerViewSearch);
        idleUntil(() -> StartSteps.text(found, "拿货不付尾款") != null);
        assertNull(StartSteps.text(found, "退货不退款"));

        ((EditText) board.findViewById(R.id.exposure_edit_search)).setText("无此人");
        board.findViewById(R.id.exposure_to_search).performClick();
        idleUntil(() -> board.findViewById(R.id.recycler_view_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, board.findViewById(R.id.recycler_view_empty).getVisibility());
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
        final ExposureWantActivity want = Robolectric.buildActivity(ExposureWantActivity.class, intent).setup().get();
        type(want, R.id.exposure_want_biaoti, "订货后失联");
        type(want, R.id.exposure_want_buyName, "孙某");
        type(want, R.id.exposure_want_baoguang, "付了定金后不再联系，货压在仓库。");
        want.findViewById(R.id.exposure_submint).performClick();
        idleUntil(want::isFinishing);
        assertEquals(101, shadowOf(want).getResultCode());

        shadowOf(board).receiveResult(intent, 101, shadowOf(want).getResultIntent());
        assertEquals("提交成功", StartSteps.toast());
    }

    @Test
    public void filingNeedsTitleBuyerAndContent() {
        StartSteps.logIn("1");
        ExposureWantActivity want = Robolectric.buildActivity(ExposureWantActivity.class).setup().get();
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
