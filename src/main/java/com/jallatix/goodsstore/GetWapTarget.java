/*
 * Opens from a URI and, after one second, forwards to goods detail when the URI holds "pid=",
 * store detail when it holds "sid=", or the main index otherwise, then finishes. getParam extracts
 * the value after the key. onDestroy cancels the delayed jump if the screen closes first.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jallatix.index.MainIndexActivity;
import com.yunzhonggou.yiwukan.R;

/**
  * 获取活动目标值
  * GetWapTarget
 */
public class GetWapTarget extends Activity {

	String url;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_wap_target_layout);

		// 获取URI数据
		url = getIntent().getDataString();
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 判断解析跳转
				if (url.contains("pid=")) {
					Intent intent = new Intent(GetWapTarget.this,
							Goods_Online_Detail_View.class);
					intent.putExtra("shopid", getParam(url, "pid="));
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (url.contains("sid=")) {
					Intent intent = new Intent(GetWapTarget.this,
							StoreDetailViewActivity.class);
					intent.putExtra("shopurl", "fchl");
					intent.putExtra("isAdvert", true);
					intent.putExtra("shopid", getParam(url, "sid="));
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					Intent intent = new Intent(GetWapTarget.this,
							MainIndexActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}, 1000);

	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private static String getParam(String url, String key) {
		// The value runs from just after the first occurrence of key to the next '&' or the end;
		// e.g. "a?pid=12&x=1" gives "12".
		int start = url.indexOf(key) + key.length();
		int end = url.indexOf('&', start);
		return end < 0 ? url.substring(start) : url.substring(start, end);
	}

}
