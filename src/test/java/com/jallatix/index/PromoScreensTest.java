/*
 * Opens the 值得买 list and detail screens and the 优选购 screen directly under Robolectric, with no
 * login. The like and dislike buttons on an article row must not open the article. A row tap
 * starts ZhiDeiMaiDetail with the article id, and the detail shows the title and price and starts
 * the goods page. The 优选购 tests read industry tabs and pager goods, once with the server path
 * changed.
 */
package com.jallatix.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The 值得买 and 优选购 screens. The home tab's links to them are never shown, so they are opened
 * with the intents those links build.
 */
public class PromoScreensTest extends AppTest {

    @Test
    public void zhiDeMaiArticleListOpensTheArticleWithItsPriceAndBuysIt() {
        ZhideMaiProListAct articles = Robolectric.buildActivity(ZhideMaiProListAct.class).setup().get();
        StartSteps.settle();
        View list = articles.findViewById(R.id.youxuangou_XRecyclerView);
        assertNotNull(StartSteps.text(list, "蜂蜜挑选"));
        // Each row shows its date in time_tv, checked here for 春茶上新.
        assertEquals("2023-11-15", ((TextView) StartSteps.row(StartSteps.text(list, "春茶上新")).findViewById(R.id.time_tv)).getText().toString());
        // 赞 and 踩 take their own press: the article does not open
        described(StartSteps.row(StartSteps.text(list, "春茶上新")), "赞").performClick();
        described(StartSteps.row(StartSteps.text(list, "春茶上新")), "踩").performClick();
        // No activity may have started after the two presses; the plain row tap below must then
        // start the detail with id 301.
        assertNull(org.robolectric.Shadows.shadowOf(articles).getNextStartedActivity());
        StartSteps.row(StartSteps.text(list, "春茶上新")).performClick();
        Intent intent = StartSteps.started(articles, ZhiDeiMaiDetail.class);
        assertEquals("301", intent.getStringExtra("id"));

        // The detail is built from the list's intent, so it reads the same id and must show the
        // article's title and its ￥88.00 price.
        ZhiDeiMaiDetail detail = Robolectric.buildActivity(ZhiDeiMaiDetail.class, intent).setup().get();
        StartSteps.settle();
        assertEquals("春茶上新", ((TextView) detail.findViewById(R.id.layout_top_title)).getText().toString());
        assertEquals("￥88.00", ((TextView) detail.findViewById(R.id.zhide_web_price)).getText().toString());
        StartSteps.text(detail.getWindow().getDecorView(), "去购买").performClick();
        // 去购买 opens the goods page for shop 9101.
        assertEquals("9101", StartSteps.started(detail, Goods_Online_Detail_View.class).getStringExtra("shopid"));
    }

    @Test
    public void youXuanGouListsGoodsOfAnIndustryAndOpensThem() {
        YouXuanGouProListAct promo = Robolectric.buildActivity(YouXuanGouProListAct.class).setup().get();
        StartSteps.settle();
        View pager = promo.findViewById(R.id.viewPager);
        assertNotNull(StartSteps.text(promo.findViewById(R.id.hsv_content_yipinpai), "土特产"));
        StartSteps.row(StartSteps.text(pager, "土蜂蜜")).performClick();
        // Tapping the 土蜂蜜 row in the pager opens the goods page with shopid 9102.
        assertEquals("9102", StartSteps.started(promo, Goods_Online_Detail_View.class).getStringExtra("shopid"));
    }

    @Test
    public void youXuanGouIndustryWithoutGoodsStaysOpen() {
        YouXuanGouProListAct promo = Robolectric.buildActivity(YouXuanGouProListAct.class).setup().get();
        StartSteps.settle();
        ((View) StartSteps.text(promo.findViewById(R.id.hsv_content_yipinpai), "土特产").getParent()).performClick();
        StartSteps.settle();
        // Tapping 土特产, an industry without goods, must leave the screen open.
        assertFalse(promo.isFinishing());
    }

    @Test
    public void youXuanGouReadsIndustriesAnsweredOnePerLine() {
        // The server address of the test's own answer (backend/lines/), set while the screen asks;
        // its industry tabs may ask for their goods under it too (backend/lines/promo/product_list/)
        String server = MyString.APP_SERVER_PATH;
        // APP_SERVER_PATH is a static field, so it is changed only for the build and restored in
        // finally, even if setup throws, so later tests use the usual path.
        MyString.APP_SERVER_PATH = server + "lines/";
        YouXuanGouProListAct promo;
        try {
            promo = Robolectric.buildActivity(YouXuanGouProListAct.class).setup().get();
        } finally {
            MyString.APP_SERVER_PATH = server;
        }
        // Both 茶叶 and 土特产 must be read from the one-per-line answer, and the screen must not
        // close.
        StartSteps.settle();
        assertFalse(promo.isFinishing());
        assertNotNull(StartSteps.text(promo.findViewById(R.id.hsv_content_yipinpai), "茶叶"));
        assertNotNull(StartSteps.text(promo.findViewById(R.id.hsv_content_yipinpai), "土特产"));
    }
}
