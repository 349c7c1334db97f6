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

    private RecyclerView goodsList;

    private ShouCangJiaActivity open() {
        StartSteps.logIn("0", "9001");
        MainIndexActivity main = StartSteps.openTab(4);
        TextView entry = StartSteps.shortcut(main, R.id.buyer_recyclerView, "收藏夹");
        ((View) entry.getParent()).performClick();
        Intent intent = StartSteps.started(main, ShouCangJiaActivity.class);
        final ShouCangJiaActivity a = Robolectric.buildActivity(ShouCangJiaActivity.class, intent).setup().get();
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
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Goods_Online_Detail_View.class.getName(), next.getComponent().getClassName());
        assertEquals("2001", next.getStringExtra("shopid"));
    }

    @Test
    public void removingAFavouriteAsksFirstThenReloads() {
        open();
        goodsList.findViewById(R.id.shouCangItemDeleteButton).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确认删除", ((TextView) d.findViewById(R.id.alter_dialog_title)).getText().toString());
        d.findViewById(R.id.alterDialog_sureButton).performClick();
        assertTrue(runUntil(() -> {
            Toast t = ShadowToast.getLatestToast();
            return t != null && "删除成功".equals(((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString());
        }));
    }
}
