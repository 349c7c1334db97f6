/*
 * Shows a list of forum topics fetched from the server, and each row opens BlogView with that
 * row's tid. The worker thread started by getDataForjujiao sends message 5 with the raw response.
 * The handler, created on the main thread, parses it into jujiaoList and then sends message 6 to
 * hide the progress bar and refresh the adapter. The where extra and
 * UserInfoActivity.lasttimestate decide whether leaving opens MainIndexActivity first.
 */
package com.jallatix.bbs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.yiwukan.AnimCommon;
import com.jallatix.yiwukan.BlogView;
import com.jallatix.yiwukan.UserInfoActivity;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Blog_jujiao extends Activity{
	MyIo io = new MyIo();
	Button backButton;
	RelativeLayout Blog_jujiao_title;
	ProgressBar bbs_jujiao_progressbar;
	Handler handler;
	ListView bbs_jujiao_listview;
	/**
	 * Rows for the adapter; each map holds the tid, subject and dd strings, and only the handler
	 * adds to it, on the main thread.
	 */
	ArrayList<HashMap<String, Object>> jujiaoList = new ArrayList<HashMap<String,Object>>();
	jujiaoAdapter jujiaoAdapter;
	/**
	 * Defaults to 1 when the extra is absent; only 0 changes the back navigation and the
	 * item-click transition.
	 */
	int where;
	String fidString;
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_jujiao);
		sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		where = getIntent().getIntExtra("where", 1);
		bbs_jujiao_progressbar = (ProgressBar) findViewById(R.id.bbs_jujiao_progressbar);
		bbs_jujiao_listview = (ListView) findViewById(R.id.bbs_jujiao_listview);
		jujiaoAdapter = new jujiaoAdapter();
		bbs_jujiao_listview.setAdapter(jujiaoAdapter);
		// setHandler must run before getDataForjujiao, because the worker thread reads handler and
		// could otherwise see null.
		setHandler();
		getDataForjujiao();
		
		backButton = (Button) findViewById(R.id.bbs_jujiao_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// When where is 0 and lasttimestate is false, MainIndexActivity opens with address
				// 3 before this screen closes; in every other case it just closes.
				if (where == 0 && !UserInfoActivity.lasttimestate) {
				Intent intent = new Intent(Blog_jujiao.this, MainIndexActivity.class);
				intent.putExtra("address", 3);
				startActivity(intent);
				}
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		bbs_jujiao_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int pos, long id) {
				// Rows without tid never reach the list, because getString throws before the map
				// is added.
				String tid = ((Map) bbs_jujiao_listview.getItemAtPosition(pos))
				.get("tid").toString();
				Intent intent = new Intent(Blog_jujiao.this,
				BlogView.class);
				intent.putExtra("tid", tid);
				intent.putExtra("where", where);
				startActivity(intent);
				// With where 0 the transition is handed to AnimCommon rather than applied here,
				// and an empty User.uuid also closes this screen.
				if (where == 0 && User.uuid.equals("")) {
					finish();
					AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				} else if (where == 0 && !User.uuid.equals("")) {
					AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				}else {
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}

		});
	}
	
	void getDataForjujiao() {
		// Network work stays off the main thread. On failure message 6 is sent so the progress bar
		// hides.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String urlString = MyString.APP_SERVER_PATH
							+ "bbs/jiaodian.htm?dl=dl&dd=dd";
					String resString = io.HttpGet(urlString);
					Message msg = handler.obtainMessage();
					msg.what = 5;
					msg.obj = resString;
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(6);
				}
			}
		}).start();
	}
	
	private void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONArray jsonArray;
				JSONObject RssItemObject = null;

				// 5: response received, 6: list filled and ready to show
				switch (msg.what) {
				case 5:
					try {
						// Every item needs tid, subject and dd. A missing key throws and hides the
						// bar; rows added before it stay in jujiaoList and the list is refreshed.
						jsonArray = new JSONArray(msg.obj.toString());
						// Rows are appended and never cleared, so a second message 5 would add
						// duplicates.
						int count = jsonArray.length();
						for (int i = 0; i < count; i++) {
							RssItemObject = jsonArray.getJSONObject(i);
							HashMap<String, Object> dataMap = new HashMap<String, Object>();
							dataMap.put("tid",
									RssItemObject.getString("tid"));
							dataMap.put("subject",
									RssItemObject.getString("subject"));
							dataMap.put("dd",
									RssItemObject.getString("dd"));
							jujiaoList.add(dataMap);
						}
						// For a response of "[]" (length 2) the loop adds nothing and message 6
						// still runs, leaving an empty list with the bar hidden.
						if (msg.obj.toString().length() < 1) {
							bbs_jujiao_progressbar.setVisibility(View.GONE);
						} else {
							Message msg1 = handler.obtainMessage();
							msg1.what = 6;
							handler.sendMessage(msg1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bbs_jujiao_progressbar.setVisibility(View.GONE);
						jujiaoAdapter.notifyDataSetChanged();
					}
					break;
				case 6:
					bbs_jujiao_progressbar.setVisibility(View.GONE);
					jujiaoAdapter.notifyDataSetChanged();
					break;
				// Uses the back button's id as a message code and repeats the same leave rule.
				case R.id.bbs_jujiao_back:
					if (where==0&&!UserInfoActivity.lasttimestate) {
						Intent intent = new Intent(Blog_jujiao.this, MainIndexActivity.class);
						intent.putExtra("address", 3);
						startActivity(intent);
					}
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					break;
				}
			}
		};
	}
	
	/**
	 * Reads jujiaoList directly, so new rows appear only after notifyDataSetChanged runs from the
	 * handler.
	 */
	class jujiaoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return jujiaoList.size();
		}

		@Override
		public Object getItem(int position) {
			return jujiaoList.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Recycled views are reused; every field is set below, including hiding the image, so
			// no stale content from an earlier row stays visible.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.bbs_theme_item,
						null);
			}
			HashMap<String, Object> itemMap = jujiaoList.get(position);
			TextView tv1 = (TextView) convertView.findViewById(R.id.theme_title);
			TextView tv3 = (TextView) convertView.findViewById(R.id.theme_time);
			ImageView iView = (ImageView) convertView
					.findViewById(R.id.bbs_theme_num_image);

			// subject and dd are always present, because parsing either adds all three keys or
			// throws first.
			tv1.setText(itemMap.get("subject").toString());
			tv3.setText(itemMap.get("dd").toString());
			iView.setVisibility(View.GONE);
			return convertView;
		}

	}
	
	@Override
	public void onBackPressed(){
		// Same leave rule as the back button; super.onBackPressed is not called, so the activity
		// closes through finish alone.
		if (where==0&&!UserInfoActivity.lasttimestate) {
			Intent intent = new Intent(Blog_jujiao.this, MainIndexActivity.class);
			intent.putExtra("address", 3);
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
