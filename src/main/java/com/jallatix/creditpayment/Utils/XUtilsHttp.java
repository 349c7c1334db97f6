package com.jallatix.creditpayment.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * HTTP requests through xUtils: the map's entries are the request's parameters (query for Get,
 * form for Post, multipart with File values for UpLoadFile). The callback runs on the main thread.
 */
public class XUtilsHttp {

	public static <T> void Get(String url, Map<String, ?> map, Callback.CommonCallback<T> callback) {
		x.http().get(params(url, map), callback);
	}

	public static <T> void Post(String url, Map<String, ?> map, Callback.CommonCallback<T> callback) {
		x.http().post(params(url, map), callback);
	}

	public static <T> void UpLoadFile(String url, Map<String, ?> map, Callback.CommonCallback<T> callback) {
		RequestParams params = params(url, map);
		params.setMultipart(true);
		x.http().post(params, callback);
	}

	private static RequestParams params(String url, Map<String, ?> map) {
		RequestParams params = new RequestParams(url);
		if (map != null) {
			for (Map.Entry<String, ?> entry : map.entrySet()) {
				params.addParameter(entry.getKey(), entry.getValue());
			}
		}
		return params;
	}
}
