/*
 * Checks StoreGoodsActivity's two ViewPager pages for a category, goods first and shops second.
 * One test reaches it from the home tab's market guide and follows the goods list, the advert
 * carousel and its loaded picture, a goods tap and the shops page. The others build it directly
 * from the category intent, once for a category with no goods or shops and once started offline
 * and then reloaded. The picture helper walks the view tree to find the carousel's first image.
 */
package com.jallatix.newgoodsstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.index.MainIndexActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A category's goods, opened from the home tab's market guide. */
public class StoreGoodsActivityTest extends AppTest {

    @Test
    public void categoryGoodsListAndOpenTheGoods() {
        MainIndexActivity main = StartSteps.openTab(0);
        LinearLayout markets = (LinearLayout) main.findViewById(R.id.goodsstore_shichang);
        markets.getChildAt(0).performClick();
        // The category text is looked up under the market guide only after the first market is
        // clicked, so that click is expected to show it.
        StartSteps.text(markets, "头饰").performClick();
        Intent intent = StartSteps.started(main, StoreGoodsActivity.class);
        StoreGoodsActivity goods = Robolectric.buildActivity(StoreGoodsActivity.class, intent).setup().get();
        StartSteps.settle();

        View list = goods.findViewById(R.id.viewPager);
        assertNotNull(StartSteps.text(list, "折叠伞"));
        // the category's adverts, from the stand-in
        String adverts = System.getProperty("jallatix.server") + "/AdvertSystem/upload/advert/trade1.jpg";
        assertTrue(StartSteps.carouselPictures(list).contains(adverts));
        // and their pictures load (not the placeholder)
        android.widget.ImageView pic = picture(list);
        // runUntil is needed because the picture loads asynchronously; while a placeholder shows,
        // the drawable is not a GlideBitmapDrawable.
        assertTrue(runUntil(() -> pic.getDrawable() instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable));
        StartSteps.row(StartSteps.text(list, "保温杯")).performClick();
        // The goods page is expected to pass the goods id 9001 as the shopid extra to the detail
        // screen.
        assertEquals("9001", StartSteps.started(goods, Goods_Online_Detail_View.class).getStringExtra("shopid"));

        // The category's shops, on the second page.
        ((ViewPager) list).setCurrentItem(1);
        StartSteps.settle();
        assertNotNull(StartSteps.text(list, "童乐玩具"));
        // getChildAt(1) takes the pager's second child view as the shops page, which assumes the
        // child order follows the page order.
        assertTrue(StartSteps.carouselPictures(((ViewPager) list).getChildAt(1)).contains(adverts));
    }

    /** A category without goods or shops (the answers carry no list): both pages open without an error. */
    @Test
    public void emptyCategoryOpensWithoutAnError() {
        StoreGoodsActivity goods = Robolectric.buildActivity(StoreGoodsActivity.class, category("2", "202")).setup().get();
        StartSteps.settle();
        ((ViewPager) goods.findViewById(R.id.viewPager)).setCurrentItem(1);
        StartSteps.settle();
        // This only rules out the server error text as the latest toast; it does not require
        // either page to show any list.
        assertNotEquals(goods.getString(R.string.server_error), StartSteps.toast());
    }

    /** Opened offline; once online, 重新加载 loads the goods, and a tap opens one. */
    @Test
    public void reloadAfterAnOfflineStartLoadsTheGoods() {
        android.net.ConnectivityManager net = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The active network is saved before it is cleared, so it can be put back once the
        // activity has started offline.
        android.net.NetworkInfo online = net.getActiveNetworkInfo();
        Shadows.shadowOf(net).setActiveNetworkInfo(null);
        StoreGoodsActivity goods = Robolectric.buildActivity(StoreGoodsActivity.class, category("1", "102")).setup().get();
        StartSteps.settle();
        Shadows.shadowOf(net).setActiveNetworkInfo(online);
        // Fragment 0 is the goods page, whose 重新加载 button retries the load now that the network is
        // back.
        View page = goods.getSupportFragmentManager().getFragments().get(0).getView();
        page.findViewById(R.id.jiazai_again).performClick();
        StartSteps.settle();
        StartSteps.row(StartSteps.text(page, "保温杯")).performClick();
        assertEquals("9001", StartSteps.started(goods, Goods_Online_Detail_View.class).getStringExtra("shopid"));
    }

    /** The intent the home tab's market guide builds for a category on a floor of 一区. */
    private static Intent category(String floor, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), StoreGoodsActivity.class).putExtra("n", "分类")
                .putExtra("m", "1").putExtra("f", floor).putExtra("s", id).putExtra("whichpage", 1).putExtra("islogin", true);
    }

    /** The first picture a carousel (ImageCycleView) under v shows. */
    static android.widget.ImageView picture(View v) {
        // Searches depth-first: it returns the first ImageView whose parent is a ViewPager, else
        // searches each child in order, and returns null when the tree has none.
        if (v instanceof android.widget.ImageView && v.getParent() instanceof ViewPager) return (android.widget.ImageView) v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.widget.ImageView p = picture(((android.view.ViewGroup) v).getChildAt(i));
            if (p != null) return p;
        }
        return null;
    }
}
