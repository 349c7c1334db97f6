/*
 * Fetches the forum section list from the server on a background thread, logs the raw response and
 * checks that it parses as a JSON array, logging any parse failure.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import org.json.JSONArray;
import org.json.JSONException;

//论坛板块列表
public class ForumList extends Activity {
	/**
	 * Built from MyString.APP_SERVER_PATH when the activity object is created.
	 */
	private String GET_FORUMLIST_URL = MyString.APP_SERVER_PATH+"bbs/forumlist.htm";
	ListView listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_list);
		setUI();

	}

	private void setUI() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// The blocking HTTP call runs on this worker thread rather than the UI thread.
				String forumListResult = MyIo.HttpGet(GET_FORUMLIST_URL);
				Log.i("forumList", forumListResult);
				try {
					new JSONArray(forumListResult);
				} catch (JSONException e) {
					Log.e("forumList", "Failed to parse forum list", e);
					
				}
				
				
			}
		}).start();
	}

}
