package com.jallatix.alipay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import android.util.Base64;

/**
 * The order string handed to Alipay's PayTask.payV2 (app pay, API 2.0): the parameters sorted
 * by name, values URL-encoded, then "&sign=" and the RSA (or RSA2) signature of the plain
 * sorted parameters. The merchant's app id and private key are not part of the source: while
 * they are empty the order goes out unsigned and Alipay answers it unpaid.
 */
public class OrderInfoUtil2_0 {

	public static final String APPID = "";
	public static final String RSA_PRIVATE = "";

	/**
	 * The order's parameters: price in yuan, the order number, its subject, RSA2 or RSA, and the
	 * address Alipay notifies of the payment.
	 */
	public static Map<String, String> buildOrderParamMap(String price, String orderNo, String subject, boolean rsa2,
			String notifyUrl) {
		Map<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("app_id", APPID);
		keyValues.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
				+ price + "\",\"subject\":\"" + subject + "\",\"body\":\"" + subject + "\",\"out_trade_no\":\"" + orderNo + "\"}");
		keyValues.put("charset", "utf-8");
		keyValues.put("method", "alipay.trade.app.pay");
		keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
		keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		keyValues.put("version", "1.0");
		keyValues.put("notify_url", notifyUrl);
		return keyValues;
	}

	/**
	 * "k1=v1&k2=v2..." sorted by name, values URL-encoded.
	 */
	public static String buildOrderParam(Map<String, String> map) {
		return join(map, true);
	}

	/**
	 * "sign=" and the URL-encoded signature of the sorted plain parameters; "sign=" alone while
	 * no private key is set.
	 */
	public static String getSign(Map<String, String> map) {
		String content = join(map, false);
		String sign = "";
		if (RSA_PRIVATE.length() > 0) {
			try {
				PrivateKey key = KeyFactory.getInstance("RSA")
						.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT)));
				Signature signature = Signature.getInstance("RSA2".equals(map.get("sign_type")) ? "SHA256WithRSA" : "SHA1WithRSA");
				signature.initSign(key);
				signature.update(content.getBytes("UTF-8"));
				sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "sign=" + encode(sign);
	}

	private static String join(Map<String, String> map, boolean isEncode) {
		List<String> keys = new ArrayList<String>(map.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			String value = map.get(key);
			sb.append(key).append("=").append(isEncode ? encode(value) : value);
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
