/*
 * Loads a list of hot search keywords from the server and lets the user tap one to search for it.
 * getData fetches the keyword list on a worker thread and passes the raw text to the main-thread
 * Handler as message 1. The Handler parses the "common" array, drops all-digit targets, fills the
 * shared list and attaches Myadapter. A tap starts the search screen with the keyword and records
 * it through the DBHelper, which is opened in setUI and closed in onDestroy.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.db.DBHelper;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotSearch extends Activity {

	TextView titleTextView;
	ImageButton backButton;
	Handler handler;
	ProgressBar progressBar;
	ListView listView;
	List<String> list = new ArrayList<String>();
	Myadapter myadapter;
	String text = "";
	DBHelper mDbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_search);

		setUI();
		setHandler();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	void setUI() {
		// The helper is opened for the current User.userId and stays open for the activity's life
		// until onDestroy closes it.
		mDbHelper = new DBHelper(this, User.userId);
		mDbHelper.open();

		progressBar = (ProgressBar) findViewById(R.id.hotsearchpb);
		listView = (ListView) findViewById(R.id.hotsearchlistview);
		listView.setDivider(null);

		titleTextView = (TextView) findViewById(R.id.top_nav1_title);
		titleTextView.setText("热点关键字");
		backButton = (ImageButton) findViewById(R.id.top_nav1_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped keyword is kept in the field text; the background thread below reads
				// a copy taken at tap time.
				text = list.get(position);
				Intent intent = new Intent(HotSearch.this,
						StoreGoodsSearch2_TabActivity.class);
				// Both replace calls run before the keyword is sent, so a tapped "red shoe"
				// becomes "redshoe"; "searchid" is always 0 from this screen.
				intent.putExtra("keywords", text.replace(" ", "").replace(" ", ""));
				intent.putExtra("searchid", 0);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				new Thread(new Runnable() {
					final String text = HotSearch.this.text;

					@Override
					public void run() {
						// The same stripped keyword is passed to both calls, and add runs only
						// when KeyExist returns true.
						if (mDbHelper.KeyExist(text.replace(" ", "").replace(" ",""))) {
							mDbHelper.add(text.replace(" ", "").replace(" ", ""), "");
						}
					}
				}).start();
			}
		});
	}

	void setHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// Only message 1, which getData sends, is handled; any other code just reaches the
				// superclass.
				switch (msg.what) {
				case 1:
					try {
						JSONObject jb = new JSONObject(msg.obj.toString());
						JSONArray jsonArray = jb.getJSONArray("common");
						int count = jsonArray.length();
						for (int i = 0; i < count; i++) {
							String target = jsonArray.getJSONObject(i)
									.getString("target");
							// Targets made up only of digits are skipped: "123" is dropped, while
							// "a12" or "12 a" is added to the list.
							Pattern p = Pattern.compile("^[0-9]+$");
							Matcher m = p.matcher(target);
							if (!m.find()) {
								list.add(target);
							}
						}
						// The adapter is set and the list shown only after the whole array parsed.
						// On a JSONException the progress bar is hidden and a message is shown.
						myadapter = new Myadapter();
						listView.setAdapter(myadapter);
						listView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					} catch (JSONException e) {
						e.printStackTrace();
						progressBar.setVisibility(View.GONE);
						Toast.makeText(HotSearch.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String apiString = MyString.APP_SERVER_PATH
						+ "hot/keywordlist.htm";
				// The request runs on this worker thread, and the Handler created in onCreate on
				// the main thread receives the response body.
				String resString = MyIo.HttpGet(apiString);

				Message msg = new Message();
				// Must match the case 1 branch of the Handler, or the response is ignored.
				msg.what = 1;
				msg.obj = resString;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		mDbHelper.close();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	/**
	 * Reads the activity's list directly, so the rows show whatever the Handler added before
	 * setAdapter.
	 */
	class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and only the text view is updated for the new position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.hotsearchitem, null);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.hotsearch_text);
			textView.setText(list.get(position));
			return convertView;
		}
	}
}
