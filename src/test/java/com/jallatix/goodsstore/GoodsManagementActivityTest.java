/*
 * Drives a seller's goods list after logging in as user type "1". Each test waits for the list
 * adapter to hold at least two rows, then presses a row's edit button. A member's press starts the
 * upload page in edit mode with the product id, and that page's title and target URL are checked.
 * After the stored vip flag is lowered to "0", the same press only shows a refusal dialog and
 * starts nothing.
 */
package com.jallatix.goodsstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A seller's own goods, then the upload page opened to edit one of them. */
public class GoodsManagementActivityTest extends GoodsstoreTest {

    /**
     * Rows arrive after loading, so callers get the activity only once the adapter reports two or
     * more items; reading rows earlier would find an empty adapter.
     */
    static GoodsManagementActivity open() {
        GoodsManagementActivity goods = Robolectric.buildActivity(GoodsManagementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsManagementActivity.class)).setup().get();
        ListView rows = (ListView) goods.findViewById(R.id.goods_guanli_ListView);
        runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2);
        return goods;
    }

    @Test
    public void editOpensTheUploadPageForTheProduct() {
        logIn("1");
        GoodsManagementActivity goods = open();
        ListView rows = (ListView) goods.findViewById(R.id.goods_guanli_ListView);
        // The goods are shown under the title bar, not squeezed to nothing.
        assertTrue(runUntil(() -> com.jallatix.StartSteps.text(rows, "塑料收纳盒") != null));
        // A null convertView makes the adapter inflate a new row for position 0, independent of
        // what the ListView has laid out.
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("塑料收纳盒", ((TextView) first.findViewById(R.id.spItemTitle_guanli)).getText().toString());
        // The click goes to the laid-out first child, the row the user would actually press, found
        // by its button text.
        com.jallatix.StartSteps.text(rows.getChildAt(0), "编辑").performClick();
        Intent intent = next(goods);
        assertEquals(ReleaseGoodsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2001", intent.getStringExtra("productid"));
        // Builds the upload page from the intent the list started, as the system would, so the
        // checked title and extras come from that hand-off.
        ReleaseGoodsActivity release = Robolectric.buildActivity(ReleaseGoodsActivity.class, intent).setup().get();
        assertEquals("修改商品", text(release, R.id.layout_top_title));
        String url = release.getIntent().getStringExtra("targetid");
        // The URL is passed as the assertion message so a failure shows it; it must carry the
        // product's uuid and end with its productId.
        assertTrue(url, url.contains("uploadproduct/index2.htm?uuid=uuid-2001") && url.endsWith("&productId=2001"));
    }

    @Test
    public void nonMemberSellersMayNotEdit() {
        logIn("1");
        // The login screen saves a non-member seller's vip as "0".
        prefs().edit().putString("vip", "0").commit();
        // Reloads the cached user from preferences so the lowered vip value is seen before the
        // activity opens.
        com.jallatix.utils.User.setUserBySp(prefs());
        GoodsManagementActivity goods = open();
        ListView rows = (ListView) goods.findViewById(R.id.goods_guanli_ListView);
        // The edit button of a freshly inflated row is pressed directly; the refusal is decided on
        // click, not when the row is shown.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.edit_goods).performClick();
        Dialog refused = dialog();
        assertTrue(refused.isShowing());
        assertEquals("你现在是云中购非会员商户，不允许发布商品。如有问题请与客服联系。",
                ((TextView) refused.findViewById(R.id.alter_dialog_content)).getText().toString());
        // No intent was queued, so the refusal also blocked navigation.
        assertEquals(null, next(goods));
    }
}
