/*
 * Checks the Alipay order string the pay screens send, and how a payment answer is judged. The
 * string is the encoded parameter string from buildOrderParam, then "&", then the sign part from
 * getSign on the same map. The second test runs the SDK's PayTask inside Robolectric and expects
 * status 6001, which is not the 9000 that counts as paid.
 */
package com.jallatix.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The pay screens build the Alipay order as OnlinePayActivity.pay does (param string + "&" +
 * sign) and count it paid only when PayResult's status is "9000".
 */
@RunWith(RobolectricTestRunner.class)
public class OrderInfoUtil2_0Test {

	@Test
	public void orderStringIsSortedEncodedAndSignedLast() {
		Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("12.50", "D1001", "示例购", false,
				"http://account.paysite.example/notify/alipay/app/new-api/order.html");
		// getSign is given the same map as buildOrderParam, and its output goes last, after every
		// sorted key.
		String orderInfo = OrderInfoUtil2_0.buildOrderParam(params) + "&" + OrderInfoUtil2_0.getSign(params);

		// Keys come out sorted, so app_id leads with an empty value and biz_content follows it.
		assertTrue(orderInfo.startsWith("app_id=&biz_content="));
		// biz_content is JSON, so its quotes and colons show up encoded as %22 and %3A.
		assertTrue(orderInfo.contains("%22total_amount%22%3A%2212.50%22"));
		assertTrue(orderInfo.contains("%22out_trade_no%22%3A%22D1001%22"));
		// The notify URL is encoded too: ":" becomes %3A and "/" becomes %2F.
		assertTrue(orderInfo.contains("&method=alipay.trade.app.pay&notify_url=http%3A%2F%2Faccount.paysite.example"));
		assertTrue(orderInfo.contains("&sign_type=RSA&"));
		// no merchant key in the source: the order goes unsigned
		assertTrue(orderInfo.endsWith("&version=1.0&sign="));
	}

	@Test
	public void paymentAnswerIsUnpaid() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("12.50", "D1001", "示例购", false, "");
		// payV2 is given the unsigned parameter string, and its answer map is what PayResult
		// parses.
		Map<String, String> answer = new PayTask(activity).payV2(OrderInfoUtil2_0.buildOrderParam(params), true);
		PayResult payResult = new PayResult(answer);
		assertEquals("6001", payResult.getResultStatus());
		assertFalse("9000".equals(payResult.getResultStatus()));
	}
}
