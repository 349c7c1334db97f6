/*
 * Checks where a VIEW intent carrying a share link leads. Each test resolves the link against the
 * app's manifest, launches the activity that accepts it, and reads the next activity that activity
 * starts. A pid parameter leads to the product page and a sid parameter to the shop page, with the
 * id under the extra "shopid" in both cases. A link with neither parameter leads to the home
 * activity.
 */
package com.jallatix.goodsstore;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.jallatix.index.MainIndexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A shared link opened from outside (a VIEW intent) goes to the product or the shop it names. */
public class GetWapTargetTest extends GoodsstoreTest {

    /**
     * Resolves the intent as the system would, limited to this app's package. The assertion
     * therefore also proves the manifest's filter accepts the link before the activity is built
     * with that resolved component.
     */
    static Intent open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        view.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0);
        assertEquals(GetWapTarget.class.getName(), target.activityInfo.name);
        view.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        GetWapTarget wap = Robolectric.buildActivity(GetWapTarget.class, view).setup().get();
        // The forward can come after setup, so the loop waits until a started intent is queued
        // before next() takes it.
        runUntil(() -> org.robolectric.Shadows.shadowOf(wap).peekNextStartedActivity() != null);
        return next(wap);
    }

    @Test
    public void productLinkOpensTheProduct() {
        Intent product = open("jallatix://share?pid=2001");
        assertEquals(Goods_Online_Detail_View.class.getName(), product.getComponent().getClassName());
        assertEquals("2001", product.getStringExtra("shopid"));
    }

    @Test
    public void productLinkWithMoreParametersOpensThatProduct() {
        // Extra query parameters after pid do not change which product is chosen.
        assertEquals("2001", open("jallatix://share?pid=2001&from=timeline").getStringExtra("shopid"));
    }

    @Test
    public void shopLinkOpensTheShop() {
        Intent shop = open("jallatix://share?sid=1001");
        assertEquals(StoreDetailViewActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1001", shop.getStringExtra("shopid"));
    }

    @Test
    public void otherLinksOpenTheHome() {
        // With neither pid nor sid in the link, neither detail page is chosen.
        assertEquals(MainIndexActivity.class.getName(), open("jallatix://share").getComponent().getClassName());
    }
}
