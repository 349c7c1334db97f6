/*
 * Takes a seller from the mine tab's 销售订单 shortcut into the order list and ships a paid order
 * through the dialog that its fahuo_image opens. The dialog's confirm button is pressed twice:
 * first with no carrier, to check the message, then with radiobutton1 and a waybill number. After
 * that the row's status_tv must turn to 已发货.
 */
package com.jallatix.sellerorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.index.MainIndexActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** My sales: the mine tab's seller shortcut "销售订单" starts SellerOrderActivity. */
public class SellerOrderActivityTest extends AppTest {

    @Test
    public void paidOrderIsShippedWithCarrierAndNumber() {
        StartSteps.logIn("1", "5001");
        MainIndexActivity main = StartSteps.openTab(4);
        ((View) StartSteps.text(main.findViewById(R.id.seller_recyclerView), "销售订单").getParent()).performClick();
        Intent intent = StartSteps.started(main, SellerOrderActivity.class);
        // The click only records the started intent; the activity is built from that intent here
        // so that it receives the same extras.
        SellerOrderActivity a = Robolectric.buildActivity(SellerOrderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = a.findViewById(R.id.DingDanxRecyclerView);
        // fahuo_image exists only after the order list has loaded and bound a row that offers it,
        // so the click waits for it.
        assertTrue(runUntil(() -> list.findViewById(R.id.fahuo_image) != null));
        list.findViewById(R.id.fahuo_image).performClick();
        Dialog ship = ShadowDialog.getLatestDialog();
        // no carrier chosen yet: the dialog says what is missing
        ship.findViewById(R.id.sureButton_kuaidi).performClick();
        assertEquals(View.VISIBLE, ship.findViewById(R.id.seller_TextMessage).getVisibility());
        ship.findViewById(R.id.radiobutton1).performClick();
        ((EditText) ship.findViewById(R.id.seller_EditTextSl)).setText("SF0000000001");
        ship.findViewById(R.id.sureButton_kuaidi).performClick();
        // The status is read from the list after the shipping call has answered, so it is waited
        // for rather than read at once.
        assertTrue(runUntil(() -> "已发货".equals(((TextView) list.findViewById(R.id.status_tv)).getText().toString())));
    }
}
