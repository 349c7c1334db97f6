/*
 * Checks how CaptureActivity routes a decoded text, chosen by the "from" extra of the intent that
 * starts it. scan builds and sets up the activity with that extra, hands the text to handleDecode,
 * asserts that the activity finished, and returns its shadow. A test then reads either the result
 * code and result intent left for the caller, or the activity the scanner started next.
 */
package com.jallatix.creditpayment.ZXingCodeNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jallatix.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The scanner hands a decoded code on by the caller's "from": back as "result" with the result
 * code each caller checks, or on to the screen that handles it.
 */
public class CaptureActivityTest extends AppTest {

	private static ShadowActivity scan(String from, String text) {
		Intent intent = new Intent().putExtra("from", from);
		Activity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		((CaptureActivity) activity).handleDecode(text);
		// Each route, whether it returns a result or forwards to another screen, must end the
		// scanner, so this check runs in every case.
		assertTrue(activity.isFinishing());
		return shadowOf(activity);
	}

	@Test
	public void resultGoesBackWithTheCodeTheCallerChecks() {
		// These are parallel arrays: froms[i] expects codes[i], so "4" must return 6666 and "9"
		// must return 9000. Reordering one array without the other breaks the pairs.
		String[] froms = {"1", "4", "5", "6", "7", "8", "9"};
		int[] codes = {1001, 6666, 10000, 20000, 30000, 40000, 9000};
		for (int i = 0; i < froms.length; i++) {
			ShadowActivity shadow = scan(froms[i], "YT1234567890");
			assertEquals(codes[i], shadow.getResultCode());
			assertEquals("YT1234567890", shadow.getResultIntent().getStringExtra("result"));
		}
	}

	@Test
	public void homeScanOpensTheScreenForTheCode() {
		// With from "2" the shape of the text picks the screen. A login QR link opens
		// CodeLoginActivity with the whole text, a pay link opens the pay screen with its shopId
		// value (1001 here), and anything else opens AdvertWebView with erweima set to "1".
		Intent next = scan("2", "http://m.market.example/login/qr/scan?t=abc").getNextStartedActivity();
		assertEquals("com.jallatix.activity.CodeLoginActivity", next.getComponent().getClassName());
		assertEquals("http://m.market.example/login/qr/scan?t=abc", next.getStringExtra("result"));

		next = scan("2", "http://m.market.example/pay?shopId=1001&x=1").getNextStartedActivity();
		assertEquals("com.jallatix.activity.CodePayActitity", next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra("shopid"));

		next = scan("2", "plain text").getNextStartedActivity();
		assertEquals("com.jallatix.goodsstore.AdvertWebView", next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("erweima"));

		// With from "3" the same text is taken as a parcel number and handed on as postid.
		next = scan("3", "YT1234567890").getNextStartedActivity();
		assertEquals("com.jallatix.kuaidi100.KuaidiSearchActivity", next.getComponent().getClassName());
		assertEquals("YT1234567890", next.getStringExtra("postid"));
	}
}
