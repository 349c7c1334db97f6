/*
 * Tests the purchase request screens. A request is browsed from PurchaseListActivity and read in
 * PurchaseListInfoActivity, with its photo shown full screen. Requests are published or edited in
 * PublishPurchaseInfoActivity, and one's own are listed and deleted in MyPurchaseListActivity.
 * Tests that need a user call signIn first; the inherited @After signOut logs out again after each
 * test.
 */
package com.jallatix.goodsstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Purchase requests: browse and read one, publish one, list and delete one's own. */
public class PurchaseListActivityTest extends GoodsstoreTest {

    @Test
    public void browseAndReadARequest() {
        PurchaseListActivity list = Robolectric.buildActivity(PurchaseListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PurchaseListActivity.class)).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.purchase_listview);
        // At least two rows must arrive before any row is read or clicked.
        assertTrue(runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2));
        // The requests are shown under the title bar, not squeezed to nothing.
        assertTrue(runUntil(() -> com.jallatix.StartSteps.text(rows, "求购塑料收纳盒") != null));
        // Row 0 is request "701", and PurchaseListInfoActivity loads it by its "id" extra.
        rows.performItemClick(null, 0, 0);
        Intent intent = next(list);
        assertEquals(PurchaseListInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("701", intent.getStringExtra("id"));
        PurchaseListInfoActivity info = Robolectric.buildActivity(PurchaseListInfoActivity.class, intent).setup().get();
        assertTrue(runUntil(() -> text(info, R.id.purchase_title_name).length() > 0));
        assertEquals("求购塑料收纳盒", text(info, R.id.purchase_title_name));
        // The leading space and the brackets are part of the shown text, so the check is exact.
        assertEquals(" (还剩30天)", text(info, R.id.purchase_validday));
        // The request's photo opens full screen; a sideways swipe closes it.
        click(info, R.id.iamge_title_purchase);
        Intent photo = next(info);
        assertEquals(GoodsImgShow.class.getName(), photo.getComponent().getClassName());
        GoodsImgShow show = Robolectric.buildActivity(GoodsImgShow.class, photo).setup().get();
        // Both events share down time t. The move comes 50 ms later, 300 px to the left at the
        // same height, and that swipe must finish GoodsImgShow.
        long t = android.os.SystemClock.uptimeMillis();
        show.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 400, 300, 0));
        show.onTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 300, 0));
        assertTrue(show.isFinishing());
    }

    @Test
    public void theMenuButtonOpensPublishing() {
        // A buyer login is stored before the list is built.
        signIn();
        PurchaseListActivity list = Robolectric.buildActivity(PurchaseListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PurchaseListActivity.class)).setup().get();
        // The title bar button is found under the decor view by "发布采购/我的采购". Its popup's content
        // view is then searched for the "发布采购" entry.
        described(list.getWindow().getDecorView(), "发布采购/我的采购").performClick();
        View menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        com.jallatix.StartSteps.text(menu, "发布采购").performClick();
        assertEquals(PublishPurchaseInfoActivity.class.getName(), next(list).getComponent().getClassName());
    }

    @Test
    public void publishingNeedsSomeInformation() {
        signIn();
        PublishPurchaseInfoActivity publish = Robolectric.buildActivity(PublishPurchaseInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishPurchaseInfoActivity.class)).setup().get();
        // The toast is checked without waiting, so the empty-form check must answer on the click
        // itself.
        click(publish, R.id.submitButton);
        assertEquals("缺少发布信息，请完善之后提交。", toast());
        // a request without a photo is sent all the same
        ((android.widget.EditText) publish.findViewById(R.id.goodsNameEdit)).setText("求购保温杯");
        ((android.widget.EditText) publish.findViewById(R.id.goodsNumberEdit)).setText("200");
        ((android.widget.EditText) publish.findViewById(R.id.mobleEdit)).setText("13800000009");
        // Name, quantity and mobile are filled and no photo is chosen; the button is found by its
        // text "提交".
        com.jallatix.StartSteps.text(publish.getWindow().getDecorView(), "提交").performClick();
        assertTrue(runUntil(() -> "上传成功".equals(toast())));
    }

    @Test
    public void editingARequestWithoutValidityLoadsItsContact() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishPurchaseInfoActivity.class);
        // Request "702" has no validity; "address" is passed as the int 1.
        intent.putExtra("id", "702");
        intent.putExtra("address", 1);
        PublishPurchaseInfoActivity edit = Robolectric.buildActivity(PublishPurchaseInfoActivity.class, intent).setup().get();
        // A goods name that is filled in shows the request has loaded before its contact is
        // checked.
        assertTrue(runUntil(() -> text(edit, R.id.goodsNameEdit).length() > 0));
        assertEquals("陈先生", text(edit, R.id.nameEdit));
        assertEquals("13700000001", text(edit, R.id.mobleEdit));
    }

    @Test
    public void myRequestsListAndDelete() {
        signIn();
        MyPurchaseListActivity mine = Robolectric.buildActivity(MyPurchaseListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyPurchaseListActivity.class)).setup().get();
        ListView rows = (ListView) mine.findViewById(R.id.ny_purchase_listview);
        assertTrue(runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2));
        // The count is kept so the delete can be measured against it.
        int before = rows.getAdapter().getCount();
        // getView with a null convert view binds a fresh row, so its text is read without
        // depending on what is drawn.
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("求购塑料收纳盒", ((TextView) first.findViewById(R.id.purchase_goods_name)).getText().toString());
        // The delete button is clicked on a drawn child row, which needs the list laid out.
        assertTrue(runUntil(() -> rows.getChildCount() > 0));
        com.jallatix.StartSteps.text(rows.getChildAt(0), "删除").performClick();
        // A count one lower than before shows the row was removed.
        assertTrue(runUntil(() -> rows.getAdapter().getCount() == before - 1));
    }
}
