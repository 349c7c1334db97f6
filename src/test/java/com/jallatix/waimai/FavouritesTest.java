/*
 * Favourites tests start from openFavourites, which opens tab 2 of the 外卖 activity, clicks its
 * shoucang entry and waits for 老王面馆 and 小李快餐. Tests then open a favourite's menu from its row, or
 * switch to edit mode and delete checked shops.
 */
package com.jallatix.waimai;

import static com.jallatix.StartSteps.started;
import static com.jallatix.StartSteps.text;
import static com.jallatix.StartSteps.toast;
import static com.jallatix.waimai.WaimaiSteps.clickRow;
import static com.jallatix.waimai.WaimaiSteps.next;
import static com.jallatix.waimai.WaimaiSteps.openWaimai;
import static com.jallatix.waimai.WaimaiSteps.shows;
import static com.jallatix.waimai.WaimaiSteps.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.jallatix.AppTest;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;

/** The buyer's favourite takeaway shops, from 我的 → 我收藏的餐厅: list, open one, remove one. */
public class FavouritesTest extends AppTest {

    static waimai_collect_activity openFavourites() {
        Waimai_Activity a = openWaimai();
        tab(a, 2);
        a.findViewById(R.id.waimai_my_gragment_shoucang).performClick();
        waimai_collect_activity c = next(a, waimai_collect_activity.class);
        assertTrue(idleUntil(() -> shows(c, "老王面馆") && shows(c, "小李快餐")));
        return c;
    }

    @Test
    public void theFavouritesShowAndOpenTheirMenu() {
        waimai_collect_activity c = openFavourites();
        // The row's subline reads the sale price 20 and the delivery fee 2.
        assertTrue(WaimaiSteps.texts(c), shows(c, "起送价为20元, 配送费2元"));
        clickRow(c, "小李快餐");
        // The row click starts Food_Activity with the favourite shop as the shop extra; 小李快餐
        // carries id 12.
        shop favourite = (shop) started(c, Food_Activity.class).getSerializableExtra("shop");
        assertEquals("12", favourite.id);
        // its logo comes from the stand-in
        assertTrue(favourite.shop_logo, favourite.shop_logo.startsWith(System.getProperty("jallatix.server") + "/waimai/"));
    }

    @Test
    public void aCheckedShopIsRemoved() {
        waimai_collect_activity c = openFavourites();
        c.findViewById(R.id.waimai_collect_layout_edit).performClick();
        View row = text(c.getWindow().getDecorView(), "老王面馆");
        // Climbs from the name's TextView to the view directly under the AdapterView, the whole
        // row, where layout_shop_check is then looked up.
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        ((CheckBox) row.findViewById(R.id.layout_shop_check)).setChecked(true);
        c.findViewById(R.id.waimai_collect_del).performClick();
        // Only one shop is checked before delete, and the test waits for the server's 删除成功 toast.
        assertTrue(idleUntil(() -> "删除成功".equals(toast())));
    }

    @Test
    public void withNoShopCheckedNothingIsRemoved() {
        waimai_collect_activity c = openFavourites();
        c.findViewById(R.id.waimai_collect_layout_edit).performClick();
        c.findViewById(R.id.waimai_collect_del).performClick();
        assertTrue(idleUntil(() -> "没有商铺被选中".equals(toast())));
        assertTrue(shows(c, "老王面馆") && shows(c, "小李快餐"));
    }
}
