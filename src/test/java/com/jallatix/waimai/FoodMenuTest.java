/*
 * Opens Food_Activity for a shop built in the test and checks what the menu derives from the local
 * cart and the server. It covers the sum still missing to the minimum order, dishes and pictures,
 * favouriting, the closed-shop dialog, an empty menu, rating counts, and adding or removing
 * dishes. menuOf logs in, builds the activity from the shop Intent and settles it. Tests that need
 * a known cart clear or fill it before calling menuOf, since the menu reads the cart when it
 * starts.
 */
package com.jallatix.waimai;

import static com.jallatix.vegetables.activitys.BuyVegetablesTest.logIn;
import static com.jallatix.vegetables.activitys.BuyVegetablesTest.shows;
import static com.jallatix.StartSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jallatix.AppTest;
import com.yunzhonggou.yiwukan.R;
import com.jallatix.waimai.db.foodcar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.xutils.DbManager;

/** A shop's menu, as a row of the shop list opens it, with two bowls already in its cart. */
public class FoodMenuTest extends AppTest {

    @Test
    public void belowTheMinimumOrderTheMissingSumShows() throws Exception {
        logIn();
        DbManager db = WaimaiSteps.cart();
        // The cart is cleared first, so the only row is this one for shop 11 and login 20002,
        // matching the shop's id and the logged-in user.
        db.delete(foodcar.class);
        foodcar car = new foodcar();
        car.foodid = "101";
        car.foodname = "牛肉面";
        car.foodprice = "6";
        car.foodcount = 2;
        car.shopid = "11";
        car.loginid = "20002";
        db.save(car);
        shop s = new shop();
        s.id = "11";
        s.shopname = "老王面馆";
        s.sale_price = "20";
        s.is_runing = "1";
        s.address = "篁园市场A区3号";
        s.start_time = "0000";
        s.end_time = "2359";
        s.shop_msg = "满20元起送";
        s.content = "手工面";
        s.market_ids = "1";
        s.sale_phone1 = "13800000011";
        s.sale_phone2 = "";
        s.sale_extra_price = "2";
        s.shop_logo = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Food_Activity.class);
        intent.putExtra("shop", s);
        Food_Activity a = Robolectric.buildActivity(Food_Activity.class, intent).setup().get();
        // 20 - 2 x 6
        assertTrue(runUntil(() -> shows(a, "还差8元起送")));
        assertTrue(shows(a, "牛肉面") && shows(a, "炸酱面"));
        // the menu's pictures come from the stand-in (row 0 is the first section's header)
        food first = (food) ((android.widget.ListView) a.findViewById(R.id.pinnedListView)).getAdapter().getItem(1);
        assertTrue(first.img, first.img.startsWith(System.getProperty("jallatix.server") + "/waimai/"));
    }

    static Food_Activity menuOf(shop s) {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Food_Activity.class);
        intent.putExtra("shop", s);
        Food_Activity a = Robolectric.buildActivity(Food_Activity.class, intent).setup().get();
        com.jallatix.StartSteps.settle();
        return a;
    }

    @Test
    public void theShopIsKeptAsAFavouriteOnce() {
        Food_Activity a = menuOf(CheckoutTest.laowang());
        a.findViewById(R.id.waimai_shop_info_collect).performClick();
        assertTrue(idleUntil(() -> "收藏成功".equals(toast())));

        // 小李快餐 is a favourite already (the server says so)
        shop xiaoli = CheckoutTest.laowang();
        xiaoli.id = "12";
        xiaoli.shopname = "小李快餐";
        Food_Activity b = menuOf(xiaoli);
        b.findViewById(R.id.waimai_shop_info_collect).performClick();
        assertEquals("该商铺已经被收藏！", toast());
    }

    /** A shop not taking orders says so in the box that offers only 返回. */
    @Test
    public void aClosedShopSaysItIsClosed() {
        shop closed = CheckoutTest.laowang();
        // is_runing 0 marks the shop closed. The dialog is read through ShadowDialog after menuOf
        // has settled the activity.
        closed.is_runing = "0";
        menuOf(closed);
        android.app.Dialog box = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        assertTrue(WaimaiSteps.shows(box.getWindow().getDecorView(), "店铺已打烊/休息中，暂不接单"));
        assertTrue(WaimaiSteps.shows(box.getWindow().getDecorView(), "返回"));
    }

    /** A shop with no dishes yet says so, and its menu does not stay under the loading cover. */
    @Test
    public void aShopWithoutDishesLeavesNoLoadingCover() {
        shop empty = CheckoutTest.laowang();
        // Shop id 13 has no dishes. After the 暂无菜品 toast, the loading cover must be GONE, not
        // merely invisible.
        empty.id = "13";
        Food_Activity a = menuOf(empty);
        assertTrue(idleUntil(() -> "暂无菜品".equals(toast())));
        assertEquals(android.view.View.GONE, a.findViewById(R.id.waimai_food_main_layout_loading).getVisibility());
    }

    @Test
    public void theCommentsTabCountsTheRatings() {
        Food_Activity a = menuOf(CheckoutTest.laowang());
        WaimaiSteps.click(a, "评价");
        // Two ratings in all: one good, one medium, none bad, so the three counts add up to the
        // total.
        assertTrue(idleUntil(() -> shows(a, "全部(2)") && shows(a, "好评(1)") && shows(a, "中评(1)") && shows(a, "差评(0)")));
    }

    /** The menu's cart icon lists what is in the cart; ＋ on a row adds one of it. */
    @Test
    public void theCartListsItsFoodsAndAddsOneMore() {
        // The cart is filled before menuOf so the menu reads it on start. 牛肉面 shows count 2, ＋
        // makes it 3, and the menu sum goes from ￥ 20 to ￥ 26, one more bowl at 6.
        WaimaiSteps.fillCart("20002");
        Food_Activity a = menuOf(CheckoutTest.laowang());
        a.findViewById(R.id.food_main_car_ico).performClick();
        android.app.Dialog cart = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View root = cart.getWindow().getDecorView();
        assertTrue(WaimaiSteps.shows(root, "购物车") && WaimaiSteps.shows(root, "牛肉面") && WaimaiSteps.shows(root, "炸酱面"));
        // The count view is found from the name's parent, so the name and its count must share one
        // parent in the cart row.
        android.view.View row = (android.view.View) com.jallatix.StartSteps.text(root, "牛肉面").getParent();
        assertEquals("2", ((android.widget.TextView) row.findViewById(R.id.waimai_shop_car_select_count)).getText().toString());
        com.jallatix.StartSteps.text(row, "＋").performClick();
        assertEquals("3", ((android.widget.TextView) row.findViewById(R.id.waimai_shop_car_select_count)).getText().toString());
        assertTrue(runUntil(() -> shows(a, "￥ 26")));
    }

    /** ＋ on a dish's row puts one in the cart (the bar counts it); － takes it out again. */
    @Test
    public void aDishIsAddedWithPlusAndRemovedWithMinus() throws Exception {
        // Starts from an empty cart, so one 炸酱面 at 8 gives ￥ 8 and leaves 12 short of the 20
        // minimum, with the bar count at 1.
        WaimaiSteps.cart().delete(foodcar.class);
        Food_Activity a = menuOf(CheckoutTest.laowang());
        assertTrue(runUntil(() -> shows(a, "炸酱面")));
        android.view.View row = (android.view.View) com.jallatix.StartSteps.text(a.getWindow().getDecorView(), "炸酱面").getParent();
        com.jallatix.StartSteps.text(row, "＋").performClick();
        assertTrue(runUntil(() -> shows(a, "￥ 8") && shows(a, "还差12元起送")));
        assertEquals("1", ((android.widget.TextView) a.findViewById(R.id.food_main_car_count)).getText().toString());
        ((android.view.View) com.jallatix.StartSteps.text(row, "－").getParent()).performClick();
        assertTrue(runUntil(() -> shows(a, "您的购物车是空的")));
        assertEquals(0, WaimaiSteps.cartRows());
    }
}
