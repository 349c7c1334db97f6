/*
 * Opens screens directly with the intent extras they read, since no flow in the app leads to them.
 * The three tests cover: a picture search listing goods similar to an image path and opening one,
 * a topic page whose items open either a product or a shop, and a shop evaluation that refuses
 * empty text and accepts filled text.
 */
package com.jallatix.goodsstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Screens that nothing in the app starts yet, opened with the extras they read. */
public class SmallScreensTest extends GoodsstoreTest {

    @Test
    public void pictureSearchListsLookAlikeGoods() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureSearchActivity.class);
        // `picurl` is the image path the search sends to find look-alike goods.
        intent.putExtra("picurl", "upload/p/2001_2.jpg");
        PictureSearchActivity search = Robolectric.buildActivity(PictureSearchActivity.class, intent).setup().get();
        GridView grid = (GridView) search.findViewById(R.id.proListViewStore);
        assertTrue(runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2));
        // `count - 2` is the first of the last two items, skipping any advert row placed before
        // the results.
        grid.performItemClick(null, grid.getAdapter().getCount() - 2, 0);
        assertEquals("2001", next(search).getStringExtra("shopid"));
    }

    @Test
    public void topicPageOpensGoodsAndShops() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondTopicGridView.class);
        // `id` selects the topic; its title and two items come from the loaded answer.
        intent.putExtra("id", "5");
        SecondTopicGridView topic = Robolectric.buildActivity(SecondTopicGridView.class, intent).setup().get();
        GridView grid = (GridView) topic.findViewById(R.id.second_topic_gridview);
        assertTrue(runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
        assertEquals("秋季专题", text(topic, R.id.top_nav1_title));
        // The first item leads to product 2001 and the second to a shop, so one grid mixes both
        // kinds.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent product = next(topic);
        assertEquals(Goods_Online_Detail_View.class.getName(), product.getComponent().getClassName());
        assertEquals("2001", product.getStringExtra("shopid"));
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals(StoreDetailViewActivity.class.getName(), next(topic).getComponent().getClassName());
    }

    @Test
    public void shopEvaluationNeedsText() {
        signIn();
        GoodsWriteAssessView assess = Robolectric.buildActivity(GoodsWriteAssessView.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsWriteAssessView.class)).setup().get();
        click(assess, R.id.sendButton);
        // The empty-text refusal is checked at once, without waiting, while the successful send
        // needs `runUntil` because it is posted asynchronously.
        assertEquals("请填写评价内容。。。", toast());
        ((EditText) assess.findViewById(R.id.blogReplyContentEditText)).setText("货品不错");
        click(assess, R.id.sendButton);
        assertTrue(runUntil(() -> "评价发表成功".equals(toast())));
    }
}
