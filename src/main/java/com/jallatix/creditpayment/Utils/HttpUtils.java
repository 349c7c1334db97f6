/*
 * Opens a GET connection with 5-second timeouts, reads the whole body into memory and decodes it
 * as UTF-8. Any status other than 200, or any exception, gives "". The finally block disconnects
 * the connection on every path.
 */
package com.jallatix.creditpayment.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A blocking GET for a background thread: the reply's body as UTF-8 text, or "" when the request
 * fails.
 */
public class HttpUtils {

	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT_IN_MILLIONS = 5000;

	public static String doGet(String urlStr) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.setReadTimeout(TIMEOUT_IN_MILLIONS);
			conn.setConnectTimeout(TIMEOUT_IN_MILLIONS);
			conn.setRequestMethod("GET");
			// Redirects and error statuses such as 404 also return "", the same result as a
			// network failure.
			if (conn.getResponseCode() != 200) {
				return "";
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// Reads 1024-byte chunks until the stream ends. Decoding only once all bytes are in
			// keeps multi-byte UTF-8 characters from being split between chunks.
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			is.close();
			return baos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
