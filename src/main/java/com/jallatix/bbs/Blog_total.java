/*
 * Shows the forum board list: onCreate wires the views and adapter, builds the handler, then
 * getForumList fetches the list on a worker thread and posts the raw text back. handleMessage runs
 * on the main thread, parses the JSON array into forumList maps and refreshes the adapter. Tapping
 * a board opens Blog_theme with its fid, and the bbs_total_jujiao text opens Blog_jujiao; both get
 * where.
 */
package com.jallatix.bbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Forum home: the boards from bbs/forumlist.htm and the featured threads. Tapping a board opens
 * Blog_theme with its fid; "where" is handed on as the callers give it.
 */
public class Blog_total extends Activity {
	MyIo io = new MyIo();
	Button backButton;
	TextView bbs_total_jujiao;
	ProgressBar bbs_total_progressbar;
	ListView bbs_total_listview;
	Handler handler;
	/**
	 * Touched only on the main thread: appended in handleMessage and read by the adapter and the
	 * item click listener.
	 */
	ArrayList<HashMap<String, Object>> forumList = new ArrayList<HashMap<String, Object>>();
	ForumAdapter forumAdapter;
	/**
	 * Read from the starting Intent with 1 as default and passed unchanged to each screen opened
	 * from here.
	 */
	int where;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_total);
		where = getIntent().getIntExtra("where", 1);
		bbs_total_progressbar = (ProgressBar) findViewById(R.id.bbs_total_progressbar);
		bbs_total_listview = (ListView) findViewById(R.id.bbs_total_listview);
		bbs_total_jujiao = (TextView) findViewById(R.id.bbs_total_jujiao);
		backButton = (Button) findViewById(R.id.bbs_total_back);
		forumAdapter = new ForumAdapter();
		bbs_total_listview.setAdapter(forumAdapter);
		// Must run before getForumList, because the worker thread posts through handler and would
		// hit a null field otherwise.
		setHandler();
		getForumList();

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		bbs_total_jujiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Blog_total.this, Blog_jujiao.class);
				intent.putExtra("where", where);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		bbs_total_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent intent = new Intent(Blog_total.this, Blog_theme.class);
				intent.putExtra("fid", forumList.get(pos).get("fid").toString());
				intent.putExtra("where", where);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	void getForumList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String resString = io.HttpGet(MyString.APP_SERVER_PATH + "bbs/forumlist.htm");
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = resString;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void setHandler() {
		// Created with the no-argument constructor during onCreate, so it is bound to the main
		// thread's Looper and handleMessage may touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				bbs_total_progressbar.setVisibility(View.GONE);
				try {
					// Text that isn't a JSON array, or an item missing fid or name, throws into
					// the toast; items added before the error stay in the list.
					JSONArray jsonArray = new JSONArray((String) msg.obj);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("fid", item.getString("fid"));
						map.put("name", item.getString("name"));
						forumList.add(map);
					}
				} catch (Exception e) {
					Toast.makeText(Blog_total.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
				// Runs after success and failure alike, so rows parsed before an error are still
				// shown.
				forumAdapter.notifyDataSetChanged();
			}
		};
	}

	class ForumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return forumList.size();
		}

		@Override
		public Object getItem(int position) {
			return forumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates bbs_total_item only when no row is offered for reuse; the name is set each
			// time since a reused row still holds its old text.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.bbs_total_item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.bbs_total_item_name);
			name.setText(forumList.get(position).get("name").toString());
			return convertView;
		}
	}
}
