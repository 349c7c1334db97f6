/*
 * Opens the favourites screen as a logged-in buyer from the mine tab's 收藏夹 shortcut and checks its
 * goods list, opening a product, and deletion. open() stores the goods RecyclerView in goodsList
 * for the tests and returns once a row has bound. Each deletion is confirmed in a dialog. The last
 * test drives the main looper one task at a time, so that a second shop deletion is confirmed
 * while the list reload started by the first is still outstanding.
 */
package com.jallatix.shoucangjia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My favourites: the mine tab's shortcut "收藏夹" starts ShouCangJiaActivity. */
public class ShouCangJiaActivityTest extends AppTest {

    /**
     * Set by open(), so each test calls open() before using it.
     */
    private RecyclerView goodsList;

    private ShouCangJiaActivity open() {
        StartSteps.logIn("0", "9001");
        MainIndexActivity main = StartSteps.openTab(4);
        TextView entry = StartSteps.shortcut(main, R.id.buyer_recyclerView, "收藏夹");
        ((View) entry.getParent()).performClick();
        Intent intent = StartSteps.started(main, ShouCangJiaActivity.class);
        final ShouCangJiaActivity a = Robolectric.buildActivity(ShouCangJiaActivity.class, intent).setup().get();
        // Idling after setup lets the first page of favourites be requested; runUntil then waits
        // for its answer to bind a row.
        shadowOf(Looper.getMainLooper()).idle();
        goodsList = a.findViewById(R.id.goods_shoucang_list);
        assertTrue(runUntil(() -> goodsList.findViewById(R.id.shouCangItemShopName) != null));
        return a;
    }

    @Test
    public void favouriteGoodsShowWithPricesAndOpenTheProduct() {
        ShouCangJiaActivity a = open();
        assertEquals("塑料收纳盒", ((TextView) goodsList.findViewById(R.id.shouCangItemShopName)).getText().toString());
        // the price is kept in fen: 1200 shows as 12.00
        assertTrue(((TextView) goodsList.findViewById(R.id.shouCangItemJiage)).getText().toString().contains("12.00"));
        ((View) goodsList.findViewById(R.id.shouCangItemShopName).getParent().getParent()).performClick();
        // The click starts the product screen directly, so the intent is read without waiting; the
        // product id 2001 travels as the shopid extra.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Goods_Online_Detail_View.class.getName(), next.getComponent().getClassName());
        assertEquals("2001", next.getStringExtra("shopid"));
    }

    @Test
    public void removingAFavouriteAsksFirstThenReloads() {
        open();
        // The delete button only asks; nothing is sent until the dialog's sure button is pressed.
        goodsList.findViewById(R.id.shouCangItemDeleteButton).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确认删除", ((TextView) d.findViewById(R.id.alter_dialog_title)).getText().toString());
        d.findViewById(R.id.alterDialog_sureButton).performClick();
        assertTrue(runUntil(() -> {
            // The toast carries its own view, so its text is read from toast_message in that view.
            Toast t = ShadowToast.getLatestToast();
            return t != null && "删除成功".equals(((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString());
        }));
    }

    @Test
    public void aShopDeleteConfirmedWhileAnEarlierDeleteReloadsDoesNotCrash() throws InterruptedException {
        ShouCangJiaActivity a = open();
        // shops_btn switches to the shops page. Its list has the same id, goods_shoucang_list, as
        // the goods page, so the list is looked up inside the shops fragment's view.
        a.findViewById(R.id.shops_btn).performClick();
        View page = null;
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.jallatix.shoucangjia.fragments.ShouCangShopsFragment) {
                page = f.getView();
            }
        }
        final RecyclerView shops = page.findViewById(R.id.goods_shoucang_list);
        assertTrue(runUntil(() -> StartSteps.text(shops, "义乌饰品二号店") != null));
        // The first shop's delete is confirmed; while it is on its way the second shop's delete is asked.
        StartSteps.row(StartSteps.text(shops, "义乌小商品一号店")).findViewById(R.id.shouCangItemDeleteButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alterDialog_sureButton).performClick();
        StartSteps.row(StartSteps.text(shops, "义乌饰品二号店")).findViewById(R.id.shouCangItemDeleteButton).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        // The first delete answers (taken task by task up to its 删除成功) and the list reloads from
        // page 1; the second is confirmed before the reload answers.
        long end = System.currentTimeMillis() + 15000;
        while (!"删除成功".equals(StartSteps.toast()) && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertEquals("删除成功", StartSteps.toast());
        // Confirming now makes the second delete overlap the reload that is still pending; the
        // final wait needs the reloaded list to bind a row again after both answers.
        second.findViewById(R.id.alterDialog_sureButton).performClick();
        assertTrue(runUntil(() -> StartSteps.text(shops, "义乌饰品二号店") != null));
    }
}
